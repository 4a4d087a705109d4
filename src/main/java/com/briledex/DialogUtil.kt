/*
 * Shows a dialog with a text field and two buttons. Activate passes the typed text to
 * LicenseManager.saveLicense and leaves the dialog open, catching any RuntimeException it throws.
 * Cancel dismisses the dialog.
 */
package com.briledex

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.EditText

/**
 * 激活码输入对话框
 */
object DialogUtil {
    @JvmStatic
    fun showInputDialog(activity: Activity) {
        val dialog = Dialog(activity, R.style.ZQCustomDialog)
        dialog.setContentView(R.layout.dialog_input)
        // The !! asserts make a layout without these ids fail at once with a NullPointerException.
        val input = dialog.findViewById<EditText>(R.id.inputEditText)!!
        dialog.findViewById<Button>(R.id.dialog_input_btn_active)!!.setOnClickListener {
            try {
                LicenseManager.saveLicense(activity, input.text.toString())
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
        dialog.findViewById<Button>(R.id.dialog_input_btn_cancel)!!.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
