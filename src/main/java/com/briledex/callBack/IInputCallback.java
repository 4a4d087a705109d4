/*
 * Callback receiving one key code per key event; InputCallback implements it.
 */
package com.briledex.callBack;

public interface IInputCallback {
    void onKey(int keyCode);
}
