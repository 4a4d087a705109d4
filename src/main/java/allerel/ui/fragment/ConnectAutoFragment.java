/*
 * Shows the connect screen for mode 3. On resume it saves and forwards that mode to a
 * ServiceHandler, fills a hint with the device name held by the controller's binder, and reveals
 * the connected-info block when the USB state is 3. The controller is connected in onStart, with
 * this fragment as the ServiceCallback, and disconnected in onStop. Service callbacks then drive
 * the same update methods that onResume calls directly. Connection state 259 hides the failure
 * overlay and opens the H264 media fragment, while 261 shows the overlay, whose retry and cancel
 * buttons are handled in onClick.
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

public class ConnectAutoFragment extends SkinFragment implements ServiceCallback,
        View.OnClickListener {

    private static final String TAG = "Allerel: ConnectAutoFragment";

    public LinearLayout mConnectedInfoLayout;
    public TextView mConnectedHintView;
    public RelativeLayout mConnectFailLayout;
    public TextView mFailTitleView;

    /**
     * Created in onCreate, which runs before onStart, onResume and onStop, so all three can call
     * it without a null check.
     */
    public ServiceHandler controller;

    @Override
    public final int getSkinLayoutId() {
        return AllerelApplication.instance.getResolutionLayoutId(R.layout.fragment_connect_auto);
    }

    @Override
    public final void applySkin() {

        // Views come from the skinned layout, and the fields set here are the ones the update
        // methods write to later. updateBtName returns early until mConnectedHintView has been
        // assigned.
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
        // The previous connect type is saved before the mode is forwarded, and both calls use the
        // same value 3.
        AllerelClient.savePreviousConnectType(3);
        controller.forwardMode(3);

        ConnectorBinder binder = controller.connector;
        String deviceName;
        // Without a binder the name falls back to an empty string, so updateBtName shows the fixed
        // dongle hint. A binder whose service holds a name fills connect_hint_auto with that name
        // instead.
        if (binder != null) {
            deviceName = binder.service.deviceName;
        } else {
            deviceName = "";
        }
        updateBtName(deviceName);
        // The USB state is read once on each resume to bring the view in line; later changes
        // arrive through onUsbConnectChanged.
        updateUsbConnectState(controller.getUsbConnectState());
    }

    @Override
    public final void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        // Paired with disconnect() in onStop. This fragment is passed as the ServiceCallback whose
        // methods are implemented below.
        controller.connect(this);
    }

    @Override
    public final void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        // The advertising stop is requested before disconnect(), and only when the current mode is 3.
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

        // TextUtils.isEmpty treats null and an empty string alike, so both show the dongle hint. A
        // non-empty name is inserted into the resource text, and the result is parsed as HTML so
        // that any markup in the resource is rendered.
        if (!TextUtils.isEmpty(name)) {
            String hint_info = getString(R.string.connect_hint_auto, name);
            mConnectedHintView.setText(Html.fromHtml(hint_info));
        } else {
            mConnectedHintView.setText(R.string.connect_hint_usb_dongle);
        }
    }

    public final void updateUsbConnectState(int state) {
        Logger.d("updateUsbConnectState: state = ", state, TAG);
        // Only state 3 changes the layout. Any other state leaves its visibility as it was, so the
        // block is never hidden again here.
        if (state == 3) {
            mConnectedInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showConnectFail(boolean show) {
        if (show) {
            String titleFormat = SkinManager.instance.context.getText(R.string.home_fail_title).toString();
            controller.getCurrentTitle();
            // The title is formatted and set before the overlay becomes visible, so the text is
            // already in place when it appears.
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
                // Position 2 returns home through the client. Any other position opens
                // AllerelActivity with tag 269 as an inline call.
                if (controller.getSupportModes() == 2) {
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
                // Retry here only hides the overlay. No advertising start is requested.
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
    public final void onPinCode(String title) {
    }

    @Override
    public final void onDeviceName(String artist) {
        // Device-name callbacks reuse updateBtName, so the hint follows the service after
        // onResume's first read.
        updateBtName(artist);
    }

    @Override
    public final void onUsbConnectChanged(int state) {
        Log.d(TAG, "onUsbConnectChanged: state = " + state);
        updateUsbConnectState(state);
    }

    @Override
    public final void onConnectChanged(int linkType, int state) {
        Log.d(TAG, "onConnectChanged: linkType = " + linkType + ", state = "
                + Logger.linkStateName(state));
        // 258 connecting, 259 connected, 261 failed
        switch (state) {
            case 258:
                controller.getCurrentTitle();
                // A long toast is shown on each connecting callback. No flag guards it, so
                // repeated 258 callbacks each show another toast.
                Toast.makeText(getActivity(), " 正在连接", Toast.LENGTH_LONG).show();
                break;
            case 259:
                // The overlay is hidden before the switch to the media fragment, so a failure
                // shown earlier does not remain on screen.
                showConnectFail(false);
                AllerelClient.getInstance().startH264MediaFragment();
                break;
            case 261:
                showConnectFail(true);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRemoteDeviceName(String data) {
        Log.d(TAG, "onRemoteDeviceName: name = " + data);
    }

    @Override
    public final void onBtStateChanged(int mode) {
        Logger.d("updateBtState: state = ", mode, TAG);
    }


}
