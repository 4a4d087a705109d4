/*
 * Shows the pairing screen for link type 7. A ServiceHandler is bound in onStart with this
 * fragment as callback, type 7 is recorded and forwarded in onResume, and the binding is released
 * in onStop. Service callbacks drive the UI: state changes toggle the connecting flag, the two
 * header buttons and the fail panel; a pin code fills six one-character views; a non-empty device
 * name stops advertising. Views exist only after applySkin, so setButtonsEnabled and updatePinCode
 * return early while their views are null.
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

import app.audio.LinkMessageHandler;
import app.log.Logger;
import app.service.AllerelClient;
import app.service.ServiceCallback;
import app.service.ServiceHandler;
import app.service2.ConnectorBinder;
import app.service2.AllerelServiceManager;
import com.allerel.ceb.app.AllerelApplication;
import com.allerel.ceb.ui.AllerelActivity;
import com.flyme.auto.localmusic.bluetooth.R;
import skin.SkinManager;
import skin.SkinFragment;

public class ConnectHiCarFragment extends SkinFragment implements ServiceCallback, View.OnClickListener {

    /**
     * Created in onCreate, connected in onStart and disconnected in onStop; every request and
     * query in this class goes through it.
     */
    public ServiceHandler manager;

    public RelativeLayout failLayout;
    public TextView failTitle;

    public TextView pinDigit1;
    public TextView pinDigit2;
    public TextView pinDigit3;
    public TextView pinDigit4;
    public TextView pinDigit5;
    public TextView pinDigit6;

    public ImageView settingsButton;
    public TextView cancelButton;

    public LinearLayout connectedInfoLayout;

    /**
     * True from a state-258 callback until the next 259 or 261 state or USB state update; onResume
     * disables the header buttons while it is set.
     */
    public boolean connecting = false;

    /**
     * Bound to the main looper; onDeviceName schedules message 4369 on it.
     */
    public final LinkMessageHandler handler = new LinkMessageHandler(this, Looper.getMainLooper(), 6);

    @Override
    public final void onUsbConnectChanged(int state) {
        Log.d("Linkbox: ConnectHiCarFragment", "onUsbConnectChanged: state = " + state);
        updateUsbConnectState(state);
    }

    @Override
    public final void onBtStateChanged(int mode) {
        Logger.d("updateBtState: state = ", mode, "Linkbox: ConnectHiCarFragment");
    }

    @Override
    public final void onConnectChanged(int linkType, int state) {
        Log.d("Linkbox: ConnectHiCarFragment",
                "onConnectChanged: linkType = " + linkType + ", state = " + Logger.linkStateName(state));
        // Only states 258, 259 and 261 change anything; any other state is only logged.
        switch (state) {
            case 258:
                connecting = true;
                setButtonsEnabled(false);
                manager.getCurrentTitle();
                Toast.makeText(getActivity(), " 正在连接", Toast.LENGTH_LONG).show();
                break;

            case 259:
                // On 259 the fail panel is hidden before the H264 media fragment starts, and
                // advertising stops because the link is up.
                connecting = false;
                showFailPanel(false);
                AllerelClient.getInstance().startH264MediaFragment();
                setButtonsEnabled(true);
                manager.requestStopAdvert();
                break;

            // The fail panel's retry button repeats the advertising start requested here.
            case 261:
                connecting = false;
                setButtonsEnabled(true);
                manager.requestStartAdvert();
                showFailPanel(true);
                Toast.makeText(getActivity(), "HUAWEI HiCar 连接失败，重新进行连接", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public final void onPinCode(String s) {
        Log.d("Linkbox: ConnectHiCarFragment", "onPinCode: code = " + s);
        updatePinCode(s);
    }

    @Override
    public final void onDeviceName(String s) {
        Log.d("Linkbox: ConnectHiCarFragment", "onDeviceName: name = " + s);
        if (!TextUtils.isEmpty(s)) {
            // A null or empty name changes nothing; a real name stops advertising.
            manager.requestStopAdvert();

            // Removing before sending keeps at most one 4369 pending, so a burst of names fires it
            // once, 2000 ms after the last name.
            handler.removeMessages(4369);
            handler.sendEmptyMessageDelayed(4369, 2000L);
        }
    }

    @Override
    public final void onRemoteDeviceName(String s) {
    }

    @Override
    public final int getSkinLayoutId() {
        return AllerelApplication.instance.getResolutionLayoutId(R.layout.fragment_connect_hicar);
    }

    @Override
    public final void applySkin() {
        // Looks up every view from the current skin layout and routes five clickable views to
        // onClick; all view fields stay null until this has run.
        settingsButton = (ImageView) findSkinViewById(R.id.iv_settings);
        settingsButton.setOnClickListener(this);
        cancelButton = (TextView) findSkinViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);

        failLayout = (RelativeLayout) findSkinViewById(R.id.rl_connect_fail);
        failTitle = (TextView) findSkinViewById(R.id.tv_fail_title);

        pinDigit1 = (TextView) findSkinViewById(R.id.tv_code_1);
        pinDigit2 = (TextView) findSkinViewById(R.id.tv_code_2);
        pinDigit3 = (TextView) findSkinViewById(R.id.tv_code_3);
        pinDigit4 = (TextView) findSkinViewById(R.id.tv_code_4);
        pinDigit5 = (TextView) findSkinViewById(R.id.tv_code_5);
        pinDigit6 = (TextView) findSkinViewById(R.id.tv_code_6);

        connectedInfoLayout = (LinearLayout) findSkinViewById(R.id.ll_connected_info);

        findSkinViewById(R.id.tv_fail_retry).setOnClickListener(this);
        findSkinViewById(R.id.tv_fail_cancel).setOnClickListener(this);
        findSkinViewById(R.id.iv_back).setOnClickListener(this);
    }

    public final void setButtonsEnabled(boolean enabled) {
        // Both buttons are assigned together in applySkin, so checking one covers the other.
        if (settingsButton == null) return;

        settingsButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
    }

    public final void showFailPanel(boolean show) {
        if (show) {
            // The skin's title format is filled with an empty string, so a single placeholder in
            // it shows blank.
            String title = SkinManager.instance.resources.getText(R.string.home_fail_title).toString();
            manager.getCurrentTitle();
            failTitle.setText(String.format(title, ""));
            failLayout.setVisibility(View.VISIBLE);
        } else {
            failLayout.setVisibility(View.GONE);
        }
    }

    public final void updatePinCode(String pinCode) {
        Log.d("Linkbox: ConnectHiCarFragment", "updateConnectCode: pinCode = " + pinCode);
        // Returns when applySkin has not run yet and the digit views are still null.
        if (pinDigit1 == null) return;

        // Null, empty or shorter than six characters blanks all six digits and leaves
        // connectedInfoLayout as it is; characters past the sixth are never shown.
        if (TextUtils.isEmpty(pinCode) || (pinCode.length() < 6)) {
            pinDigit1.setText("");
            pinDigit2.setText("");
            pinDigit3.setText("");
            pinDigit4.setText("");
            pinDigit5.setText("");
            pinDigit6.setText("");
            return;
        }

        // The info layout becomes visible on the first code of valid length.
        if (!connectedInfoLayout.isShown()) {
            connectedInfoLayout.setVisibility(View.VISIBLE);
        }
        // Each view gets one character: for "482913" the views show 4, 8, 2, 9, 1, 3.
        pinDigit1.setText(pinCode.substring(0, 1));
        pinDigit2.setText(pinCode.substring(1, 2));
        pinDigit3.setText(pinCode.substring(2, 3));
        pinDigit4.setText(pinCode.substring(3, 4));
        pinDigit5.setText(pinCode.substring(4, 5));
        pinDigit6.setText(pinCode.substring(5, 6));
    }

    /**
     * Only state 3 triggers an advertising start, but any state clears the connecting flag.
     */
    public final void updateUsbConnectState(int state) {
        Logger.d("updateUsbConnectState: state = ", state, "Linkbox: ConnectHiCarFragment");
        if (state == 3) {
            manager.requestStartAdvert();
        }
        connecting = false;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fail_retry:
                manager.requestStartAdvert();
                showFailPanel(false);
                break;

            case R.id.tv_fail_cancel:
                getActivity().finish();
                break;

            case R.id.iv_back:
                // Back goes straight home only when the support value is exactly 4; any other
                // value, even one that contains bit 0x4, opens tag 269.
                if (manager.getSupportModes() == 4) {
                    AllerelClient.getInstance().startHome();
                } else {
                    Intent intent = new Intent(getActivity(), AllerelActivity.class);
                    intent.putExtra("FragmentTypeTag", 269);
                    intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
                    startActivity(intent);
                }
                break;

            case R.id.iv_settings:
                // Opens settings tag 262 without a FragmentResultFlag, unlike the home and
                // function select screens.
                Intent intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra("FragmentTypeTag", 262);
                intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
                startActivity(intent);
                break;

            case R.id.tv_cancel:

                // In mode 3 an advertising stop is requested before going home; onStop does the same.
                if (manager.getUsbConnectState() == 3) {
                    manager.requestStopAdvert();
                }
                AllerelClient.getInstance().startHome();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new ServiceHandler();
    }

    @Override
    public final void onPause() {
        Log.d("Linkbox: ConnectHiCarFragment", "onPause()");
        super.onPause();
    }

    @Override
    public final void onResume() {
        Log.d("Linkbox: ConnectHiCarFragment", "onResume()");
        super.onResume();
        AllerelClient.getInstance().getClass();
        AllerelClient.getInstance().getClass();
        // Saves 7 as the previous connect type, which HomeFragment maps to mode bit 0x4, and
        // forwards mode 7 to the service.
        AllerelClient.savePreviousConnectType(7);
        manager.forwardMode(7);
        // Replays the current USB state, restarting advertising when it is 3; this also clears
        // connecting before the buttons are set below.
        updateUsbConnectState(manager.getUsbConnectState());
        ConnectorBinder binder = manager.connector;
        // The pin is read from the bound service only when both the connector and its service are
        // present; otherwise null blanks the digits.
        String pinCode = null;
        if (binder != null) {
            AllerelServiceManager serviceManager = binder.service;
            if (serviceManager != null) {
                pinCode = serviceManager.pinCode;
            }
        }
        updatePinCode(pinCode);
        setButtonsEnabled(!connecting);
    }

    @Override
    public final void onStart() {
        Log.d("Linkbox: ConnectHiCarFragment", "onStart()");
        super.onStart();
        // Connecting here and disconnecting in onStop limits callbacks to the started period.
        manager.connect(this);
    }

    @Override
    public final void onStop() {
        Log.d("Linkbox: ConnectHiCarFragment", "onStop()");
        super.onStop();

        // Advertising is stopped before disconnect, while the handler is still connected.
        if (manager.getUsbConnectState() == 3) {
            manager.requestStopAdvert();
        }
        manager.disconnect();
    }
}
