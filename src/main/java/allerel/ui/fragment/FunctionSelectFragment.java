/*
 * Binds a ServiceHandler for the started period. On each resume it records 0 as the previous
 * connect type, hides all four rows and re-shows those whose bit is set in getSupportModes. A
 * support value of 0 leaves every row hidden and hands over to the connect-home screen instead.
 * Every service callback is empty, so the screen reacts only to its own lifecycle and to clicks.
 */
package allerel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.service.AllerelClient;
import app.service.ServiceCallback;
import app.service.ServiceHandler;
import com.allerel.ceb.app.AllerelApplication;
import com.allerel.ceb.ui.AllerelActivity;
import com.flyme.auto.localmusic.bluetooth.R;
import skin.SkinFragment;

/**
 * Lists the supported link modes, one row per bit of the position value. A row starts
 * AllerelActivity with that mode's type tag.
 */
public class FunctionSelectFragment extends SkinFragment implements View.OnClickListener, ServiceCallback {

    /**
     * Created in onCreate, connected in onStart and disconnected in onStop.
     */
    public ServiceHandler manager;

    public RelativeLayout hicarLayout;
    public RelativeLayout carplayLayout;
    public RelativeLayout autoLayout;
    public RelativeLayout carlinkLayout;

    @Override
    public final void onConnectChanged(int linkType, int state) {
    }

    @Override
    public final void onUsbConnectChanged(int state) {
    }

    @Override
    public final void onBtStateChanged(int mode) {
    }

    @Override
    public final void onPinCode(String s) {

    }

    @Override
    public final void onDeviceName(String s) {

    }

    @Override
    public final void onRemoteDeviceName(String s) {

    }

    @Override
    public final int getSkinLayoutId() {
        return AllerelApplication.instance.getResolutionLayoutId(R.layout.fragment_function_select);
    }

    @Override
    public final void applySkin() {
        findSkinViewById(R.id.iv_back).setOnClickListener(this);
        findSkinViewById(R.id.iv_settings).setOnClickListener(this);

        // The row fields are assigned only here, and onResume dereferences them, so applySkin must
        // run before the first resume.
        hicarLayout = (RelativeLayout) findSkinViewById(R.id.rl_mode_hicar);
        hicarLayout.setOnClickListener(this);
        carplayLayout = (RelativeLayout) findSkinViewById(R.id.rl_mode_carplay);
        carplayLayout.setOnClickListener(this);
        carlinkLayout = (RelativeLayout) findSkinViewById(R.id.rl_mode_carlink);
        carlinkLayout.setOnClickListener(this);
        autoLayout = (RelativeLayout) findSkinViewById(R.id.rl_mode_auto);
        autoLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Row to tag: hicar 7, carplay 2, carlink 8, auto 3; these are the types HomeFragment maps
        // back to mode bits 0x4, 0x1, 0x8 and 0x2.
        switch (view.getId()) {
            case R.id.rl_mode_hicar:
                Intent intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra("FragmentTypeTag", 7);
                intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
                startActivity(intent);
                break;

            case R.id.rl_mode_carplay:
                intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra("FragmentTypeTag", 2);
                intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
                startActivity(intent);
                break;

            case R.id.rl_mode_carlink:
                intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra("FragmentTypeTag", 8);
                intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
                startActivity(intent);
                break;

            case R.id.rl_mode_auto:
                intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra("FragmentTypeTag", 3);
                intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
                startActivity(intent);
                break;

            case R.id.iv_back:
                AllerelClient.getInstance().startHome();
                break;

            case R.id.iv_settings:
                intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra("FragmentTypeTag", 262);
                intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
                // Settings gets result flag 269 here; HomeFragment passes 1 for the same tag 262.
                intent.putExtra("FragmentResultFlag", 269);
                startActivity(intent);
                break;

            default:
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
        Log.d("Linkbox: FunctionSelectFragment", "onPause()");
        super.onPause();
    }

    @Override
    public final void onResume() {
        Log.d("Linkbox: FunctionSelectFragment", "onResume()");
        super.onResume();
        AllerelClient.getInstance().getClass();
        AllerelClient.getInstance().getClass();
        // Saving 0 means HomeFragment finds no mode bit for it and sends its next USB state 3 to
        // tag 269.
        AllerelClient.savePreviousConnectType(0);
        manager.forwardMode(0);
        // Hiding every row first keeps a mode dropped since the last resume from staying visible.
        hicarLayout.setVisibility(View.GONE);
        carplayLayout.setVisibility(View.GONE);
        carlinkLayout.setVisibility(View.GONE);
        autoLayout.setVisibility(View.GONE);
        int function = manager.getSupportModes();
        if (function == 0) {
            AllerelClient.getInstance().startConnectHomeFragment();
        } else {
            // Each mask is tested on its own, so any combination can show; a value of 6 (0x4 |
            // 0x2) shows the hicar and auto rows only.
            if ((function & 0x4) >= 1) {
                hicarLayout.setVisibility(View.VISIBLE);
            }
            if ((function & 0x1) >= 1) {
                carplayLayout.setVisibility(View.VISIBLE);
            }
            if ((function & 0x8) >= 1) {
                carlinkLayout.setVisibility(View.VISIBLE);
            }
            if ((function & 0x2) >= 1) {
                autoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onStart() {
        Log.d("Linkbox: FunctionSelectFragment", "onStart()");
        super.onStart();
        manager.connect(this);
    }

    @Override
    public final void onStop() {
        Log.d("Linkbox: FunctionSelectFragment", "onStop()");
        super.onStop();
        manager.disconnect();
    }
}
