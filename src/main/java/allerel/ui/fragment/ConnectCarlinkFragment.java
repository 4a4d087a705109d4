/*
 * Shows the mode 8 connect screen, where a six-character pin code is spread over six digit views
 * and USB state 3 requests an advertising start through the ServiceHandler. The mConnecting flag
 * links lifecycle and callbacks. The first connecting callback sets it and shows a single toast,
 * while the connected, failed and USB-state paths clear it. Advertising is started on USB state 3,
 * retry and failure, and stopped on success, on a non-empty device name, on cancel, and in onStop
 * when the USB state is 3. The controller is connected in onStart with this fragment as its
 * ServiceCallback and disconnected in onStop.
 */
package allerel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.log.Logger;
import com.allerel.ceb.app.AllerelApplication;
import com.allerel.ceb.ui.AllerelActivity;
import app.audio.LinkMessageHandler;
import app.service.AllerelClient;
import app.service.ServiceCallback;
import app.service.ServiceHandler;
import app.service2.ConnectorBinder;
import skin.SkinManager;
import skin.SkinFragment;
import com.flyme.auto.localmusic.bluetooth.R;

public class ConnectCarlinkFragment extends SkinFragment implements ServiceCallback,
        View.OnClickListener {

    private static final String TAG = "Allerel: ConnectCarlinkFragment";

    public ImageView mSettingsButton;
    public TextView mCancelButton;

    public TextView mCodeDigitView1, mCodeDigitView2, mCodeDigitView3, mCodeDigitView4, mCodeDigitView5, mCodeDigitView6;
    /**
     * Set on the first connecting callback so the toast appears once per attempt. It is cleared by
     * the connected and failed branches and by every call to updateUsbConnectState.
     */
    public boolean mConnecting = false;

    public RelativeLayout mConnectFailLayout;
    public TextView mFailTitleView;
    public LinearLayout mConnectedInfoLayout;

    /**
     * Created in onCreate. onStart, onResume, onStop and the click and callback handlers all call
     * it afterwards.
     */
    public ServiceHandler controller;

    /**
     * Bound to the main looper. Message 4369 is posted, debounced, from onDeviceName.
     */
    public final LinkMessageHandler handler = new LinkMessageHandler(this, Looper.getMainLooper(), 5);

    @Override
    public final int getSkinLayoutId() {
        return AllerelApplication.instance.getResolutionLayoutId(R.layout.fragment_connect_carlink);
    }

    @Override
    public final void applySkin() {
        // The settings and cancel buttons are kept as fields because setButtonsEnabled toggles
        // them while a connection attempt runs.
        mSettingsButton = (ImageView) findSkinViewById(R.id.iv_settings);
        mSettingsButton.setOnClickListener(this);

        mCancelButton = (TextView) findSkinViewById(R.id.tv_cancel);
        mCancelButton.setOnClickListener(this);

        mConnectFailLayout = (RelativeLayout) this.findSkinViewById(R.id.rl_connect_fail);
        mFailTitleView = (TextView) this.findSkinViewById(R.id.tv_fail_title);

        // Each view shows one character of the pin. updateConnectCode returns early until the
        // first of them is assigned.
        mCodeDigitView1 = (TextView) this.findSkinViewById(R.id.tv_code_1);
        mCodeDigitView2 = (TextView) this.findSkinViewById(R.id.tv_code_2);
        mCodeDigitView3 = (TextView) this.findSkinViewById(R.id.tv_code_3);
        mCodeDigitView4 = (TextView) this.findSkinViewById(R.id.tv_code_4);
        mCodeDigitView5 = (TextView) this.findSkinViewById(R.id.tv_code_5);
        mCodeDigitView6 = (TextView) this.findSkinViewById(R.id.tv_code_6);

        mConnectedInfoLayout = (LinearLayout) findSkinViewById(R.id.ll_connected_info);

        View retry = this.findSkinViewById(R.id.tv_fail_retry);
        retry.setOnClickListener(this);
        View cancel = this.findSkinViewById(R.id.tv_fail_cancel);
        cancel.setOnClickListener(this);

        View back = this.findSkinViewById(R.id.iv_back);
        back.setOnClickListener(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = new ServiceHandler();
    }

    @Override
    public final void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public final void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();

        AllerelClient.getInstance();
        AllerelClient.getInstance();
        // Mode 8 is saved as the previous connect type and then forwarded, the same order the
        // other connect screens use with their own values.
        AllerelClient.savePreviousConnectType(8);
        controller.forwardMode(8);

        // Because this runs first, a USB state of 3 already requests an advertising start. It also
        // clears mConnecting, so the setButtonsEnabled call below receives true and enables both
        // buttons.
        updateUsbConnectState(controller.getUsbConnectState());
        ConnectorBinder binder = controller.connector;
        String pinCode = null;
        // The pin is read only when both the binder and its service exist. Otherwise null reaches
        // updateConnectCode and all six digits are cleared.
        if (binder != null) {
            if (binder.service != null) {
                pinCode = binder.service.pinCode;
            }
        }
        updateConnectCode(pinCode);
        setButtonsEnabled(!mConnecting);
    }

    @Override
    public final void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        controller.connect(this);
    }

    @Override
    public final void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        if (controller.getUsbConnectState() == 3) {
            controller.requestStopAdvert();
        }
        controller.disconnect();
    }

    public final void setButtonsEnabled(boolean enabled) {
        // A null settings button means applySkin has not assigned the views yet. The cancel button
        // is assigned in the same method right after it.
        if (mSettingsButton == null) {
            return;
        }

        mSettingsButton.setEnabled(enabled);
        mCancelButton.setEnabled(enabled);
    }

    public final void updateConnectCode(String code) {
        Log.d(TAG, "updateConnectCode: pinCode = " + code);
        if (mCodeDigitView1 == null) {
            return;
        }

        // Example: "123456" puts 1 through 6 into the six views, "12345" is too short and clears
        // them all, and "1234567" shows only its first six characters. A null or empty code also
        // clears, so substring never runs past the end of the string.
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            mCodeDigitView1.setText("");
            mCodeDigitView2.setText("");
            mCodeDigitView3.setText("");
            mCodeDigitView4.setText("");
            mCodeDigitView5.setText("");
            mCodeDigitView6.setText("");
        } else {
            // The connected-info block becomes visible only once a usable code exists, and
            // clearing the code does not hide it again.
            if (!mConnectedInfoLayout.isShown()) {
                mConnectedInfoLayout.setVisibility(View.VISIBLE);
            }
            mCodeDigitView1.setText(code.substring(0,1));
            mCodeDigitView2.setText(code.substring(1,2));
            mCodeDigitView3.setText(code.substring(2,3));
            mCodeDigitView4.setText(code.substring(3,4));
            mCodeDigitView5.setText(code.substring(4,5));
            mCodeDigitView6.setText(code.substring(5,6));
        }
    }

    public final void updateUsbConnectState(int state) {
        Logger.d("updateUsbConnectState: state = ", state, TAG);
        // State 3 requests an advertising start. mConnecting is cleared for every state, not only 3.
        if (state == 3) {
            controller.requestStartAdvert();
        }
        mConnecting = false;
    }

    public final void showConnectFail(boolean show) {
        if (show) {
            String titleFormat = SkinManager.instance.context.getText(R.string.home_fail_title).toString();
            controller.getCurrentTitle();
            CharSequence title = String.format(titleFormat, "");
            mFailTitleView.setText(title);
            mConnectFailLayout.setVisibility(View.VISIBLE);
        } else {
            mConnectFailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (controller.getSupportModes() == 8) {
                    AllerelClient.getInstance().startHome();
                } else {
                    Intent intent = new Intent(getActivity(), AllerelActivity.class);
                    intent.putExtra("FragmentTypeTag", 269);
                    intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
                    startActivity(intent);
                }

                break;
            case R.id.iv_settings:
                Intent settings = new Intent(getActivity(), AllerelActivity.class);
                settings.putExtra("FragmentTypeTag", 262);
                settings.putExtra("FragmentInlineFlag", "INLINE_CALL");
                startActivity(settings);
                break;
            case R.id.tv_cancel:
                // The same mode-3 advertising stop as in onStop, done before leaving for home.
                if (controller.getUsbConnectState() == 3) {
                    controller.requestStopAdvert();
                }
                AllerelClient.getInstance().startHome();
                break;
            case R.id.tv_fail_retry:
                // Retry requests an advertising start before hiding the overlay.
                controller.requestStartAdvert();
                showConnectFail(false);
                break;
            case R.id.tv_fail_cancel:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onConnectChanged(int linkType, int state) {
        Log.d(TAG, "onConnectChanged: linkType = " + linkType + ", state = "
                + Logger.linkStateName(state));
        // 258 connecting, 259 connected, 261 failed
        switch (state) {
            case 258:
                // Both buttons stay disabled for the whole attempt and are re-enabled in the 259
                // or 261 branch. The mConnecting check keeps repeated connecting callbacks from
                // stacking toasts.
                setButtonsEnabled(false);
                controller.getCurrentTitle();
                if (!mConnecting) {
                    Toast.makeText(getActivity(), " 正在连接", Toast.LENGTH_LONG).show();
                    mConnecting = true;
                }
                break;
            case 259:
                // On success, buttons are re-enabled and an advertising stop is requested after
                // switching to the media fragment.
                mConnecting = false;
                showConnectFail(false);
                AllerelClient.getInstance().startH264MediaFragment();
                setButtonsEnabled(true);
                controller.requestStopAdvert();
                break;
            case 261:
                // On failure, buttons are re-enabled and an advertising start is requested before
                // the overlay and toast are shown.
                mConnecting = false;
                setButtonsEnabled(true);
                controller.requestStartAdvert();
                showConnectFail(true);
                Toast.makeText(getActivity(), "ICCOI CarLink 连接失败，重新进行连接", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onUsbConnectChanged(int state) {
        Log.d(TAG, "onUsbConnectChanged: state = " + state);
        // Every USB change goes through updateUsbConnectState, so each one also clears
        // mConnecting, whatever the state.
        updateUsbConnectState(state);
    }

    @Override
    public final void onPinCode(String code) {
        Log.d(TAG, "onPinCode: code = " + code);
        // A pin pushed by the service replaces the one onResume read from the binder.
        updateConnectCode(code);
    }

    @Override
    public final void onDeviceName(String name) {
        Log.d(TAG, "onDeviceName: name = " + name);
        // A non-empty name stops advertising at once. Because any pending 4369 is removed before
        // it is posted again, names arriving at 0 ms and 1500 ms produce a single message at 3500
        // ms.
        if (!TextUtils.isEmpty(name)) {
            controller.requestStopAdvert();
            handler.removeMessages(4369);
            handler.sendEmptyMessageDelayed(4369, 2000L);
        }
    }

    @Override
    public final void onRemoteDeviceName(String data) {

    }

    @Override
    public final void onBtStateChanged(int mode) {
        Logger.d("updateBtState: state = ", mode, TAG);
    }


}
