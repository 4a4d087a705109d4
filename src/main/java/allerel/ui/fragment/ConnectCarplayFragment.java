/*
 * Shows the connect screen for mode 2. The mode is saved and forwarded on resume, and the
 * controller is connected in onStart with this fragment as its ServiceCallback and disconnected in
 * onStop. The hint text is built from the device name held by the binder's service, and when state
 * 261 arrives that name is read again to fill the failure title. USB state 3 reveals the
 * connected-info block, and state 259 hides the failure overlay and opens the H264 media fragment.
 */
package allerel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import app.service.AllerelClient;
import app.service.ServiceCallback;
import app.service.ServiceHandler;
import app.service2.ConnectorBinder;
import skin.SkinManager;
import skin.SkinFragment;
import com.flyme.auto.localmusic.bluetooth.R;

public class ConnectCarplayFragment extends SkinFragment implements ServiceCallback,
        View.OnClickListener {

    private static final String TAG = "Allerel: ConnectCarplayFragment";

    public LinearLayout mConnectedInfoLayout;
    public TextView mConnectedHintView;
    public RelativeLayout mConnectFailLayout;
    public TextView mFailTitleView;

    /**
     * Created in onCreate, before onStart, onResume and onStop call it.
     */
    public ServiceHandler controller;

    @Override
    public final int getSkinLayoutId() {
        return AllerelApplication.instance.getResolutionLayoutId(R.layout.fragment_connect_carplay);
    }

    @Override
    public final void applySkin() {

        ImageView settings = (ImageView) this.findSkinViewById(R.id.iv_settings);
        settings.setOnClickListener(this);

        mConnectFailLayout = (RelativeLayout) this.findSkinViewById(R.id.rl_connect_fail);
        mFailTitleView = (TextView) this.findSkinViewById(R.id.tv_fail_title);

        mConnectedInfoLayout = (LinearLayout) findSkinViewById(R.id.ll_connected_info);

        View retry = this.findSkinViewById(R.id.tv_fail_retry);
        retry.setOnClickListener(this);
        View cancel = this.findSkinViewById(R.id.tv_fail_cancel);
        cancel.setOnClickListener(this);

        View back = this.findSkinViewById(R.id.iv_back);
        back.setOnClickListener(this);

        // updateBtName returns early until this view has been assigned.
        mConnectedHintView = (TextView) findSkinViewById(R.id.tv_connected_hint_content);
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
        // Both the saved previous connect type and the forwarded mode use the same value 2.
        AllerelClient.savePreviousConnectType(2);
        controller.forwardMode(2);

        ConnectorBinder binder = controller.connector;
        String deviceName;
        // With no binder the name is an empty string, and updateBtName falls back to the dongle
        // hint.
        if (binder != null) {
            deviceName = binder.service.deviceName;
        } else {
            deviceName = "";
        }
        updateBtName(deviceName);
        // Reads the USB state once per resume; later changes arrive through onUsbConnectChanged.
        updateUsbConnectState(controller.getUsbConnectState());
    }

    @Override
    public final void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        // Paired with disconnect() in onStop.
        controller.connect(this);
    }

    @Override
    public final void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        // Only mode 3 triggers the advertising stop here, although this screen forwards mode 2.
        if (controller.getUsbConnectState() == 3) {
            controller.requestStopAdvert();
        }
        controller.disconnect();
    }

    public final void updateBtName(String name) {
        Log.d(TAG, "updateBtName: name = " + name);
        if (mConnectedHintView == null) {
            return;
        }

        // A null or empty name shows connect_hint_usb_dongle. Otherwise the name fills
        // connect_hint_carplay, and the result is parsed as HTML.
        if (!TextUtils.isEmpty(name)) {
            String hint_info = getString(R.string.connect_hint_carplay, name);
            mConnectedHintView.setText(Html.fromHtml(hint_info));
        } else {
            mConnectedHintView.setText(R.string.connect_hint_usb_dongle);
        }
    }

    public final void updateUsbConnectState(int state) {
        Logger.d("updateUsbConnectState: state = ", state, TAG);
        // Only state 3 changes the block. Other states leave its visibility unchanged.
        if (state == 3) {
            mConnectedInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showConnectFail(boolean show) {
        if (show) {
            String titleFormat = SkinManager.instance.context.getText(R.string.home_fail_title).toString();
            // The device name is read at the moment the overlay is shown, so the title reflects
            // whatever the service holds then. With no binder the placeholder is filled with an
            // empty string.
            ConnectorBinder binder = controller.connector;
            String deviceName;
            if (binder != null) {
                deviceName = binder.service.deviceName;
            } else {
                deviceName = "";
            }
            CharSequence title = String.format(titleFormat, deviceName);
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
                // Position 1 returns home. Any other position opens AllerelActivity with tag
                // 269.
                if (controller.getSupportModes() == 1) {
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
    public final void onDeviceName(String artist) {
        // Device-name callbacks refresh the hint through the same null and empty rules as
        // onResume.
        updateBtName(artist);
    }

    @Override
    public final void onUsbConnectChanged(int state) {
        Log.d(TAG, "onUsbConnectChanged: state = " + state);
        updateUsbConnectState(state);
    }

    @Override
    public final void onPinCode(String code) {
        // The pin code is only logged, because this screen has no digit views.
        Log.d(TAG, "onPinCode: code = " + code);
    }

    @Override
    public final void onRemoteDeviceName(String data) {
        Log.d(TAG, "onRemoteDeviceName: name = " + data);
    }

    @Override
    public final void onBtStateChanged(int mode) {
        Logger.d("updateBtState: state = ", mode, TAG);
    }

    @Override
    public final void onConnectChanged(int linkType, int state) {
        Log.d(TAG, "onConnectChanged: linkType = " + linkType + ", state = "
                + Logger.linkStateName(state));
        // 258 connecting, 259 connected, 261 failed
        switch (state) {
            case 258:
                controller.getCurrentTitle();
                // A toast is shown on every connecting callback, with no flag to suppress repeats.
                Toast.makeText(getActivity(), " 正在连接", Toast.LENGTH_LONG).show();
                break;
            case 259:
                // The overlay is hidden before switching to the media fragment, so an earlier
                // failure does not remain visible.
                showConnectFail(false);
                AllerelClient.getInstance().startH264MediaFragment();
                break;
            case 261:
                // The failure title is filled with the device name current at this moment.
                showConnectFail(true);
                break;
            default:
                break;
        }
    }
}
