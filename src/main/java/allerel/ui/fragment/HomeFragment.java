/*
 * Waits on the connect-home screen for USB state 3, then opens the screen for the link type used
 * last if the device still supports it, or tag 269 otherwise. The saved previous connect type is
 * mapped to a mode bit and tested against getSupportModes; a support value of 0 shows an error
 * toast and opens nothing. The ServiceHandler is connected in onStart and disconnected in onStop,
 * so the event is handled only while the fragment is started.
 */
package allerel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.log.Logger;
import app.prefs.PreferencesHelper;
import app.service.AllerelClient;
import app.service.ServiceCallback;
import app.service.ServiceHandler;
import com.allerel.ceb.app.AllerelApplication;
import com.allerel.ceb.ui.AllerelActivity;
import com.flyme.auto.localmusic.bluetooth.R;
import skin.SkinFragment;

public class HomeFragment extends SkinFragment implements View.OnClickListener, ServiceCallback {

    public ServiceHandler manager;

    @Override
    public final void onUsbConnectChanged(int state) {
        Logger.d("onUsbConnectChanged: state = ", state, "Linkbox: HomeFragment");
        switch (state) {
            case 3:
                // A support value of 0 ends here with a toast and opens no screen.
                final int current = manager.getSupportModes();

                if (current == 0) {
                    Toast.makeText(getActivity(), "SN获取失败，请联系售后", Toast.LENGTH_LONG).show();
                    return;
                }

                // Reads the type saved by the other screens, defaulting to 0 when none is stored.
                final int lastType = PreferencesHelper.INSTANCE.prefs.getInt("previous_connect_type", 0);
                Logger.d("onUsbConnectChanged: lastMode = ", lastType, "Linkbox: HomeFragment");
                int lastMode;
                int type = 3;
                // Maps a saved type to its mode bit: 2 to 0x1, 3 to 0x2, 7 to 0x4, 8 to 0x8; any
                // other value, 0 included, maps to no bit.
                switch (lastType) {
                    case 2:
                        lastMode = 1;
                        break;

                    case 3:
                        lastMode = 2;
                        break;

                    case 7:
                        lastMode = 4;
                        break;

                    case 8:
                        lastMode = 8;
                        break;

                    default:
                        lastMode = 0;
                        break;
                }
                Logger.d("onUsbConnectChanged: lastFunc = ", lastMode, "Linkbox: HomeFragment");
                // Example: saved type 7 and support 5 give 0x4 & 5 = 4, so tag 7 opens; with
                // support 3 the test gives 0 and tag 269 opens.
                if ((lastMode & current) > 0) {
                    // lastMode holds a single bit here, so this chain turns it back into the type
                    // it came from.
                    if ((lastMode & 0x1) > 0) {
                        type = 2;
                    } else if ((lastMode & 0x2) > 0) {
                        type = 3;
                    } else if ((lastMode & 0x4) > 0) {
                        type = 7;
                    } else if ((lastMode & 0x8) > 0) {
                        type = 8;
                    } else {
                        type = 269;
                    }
                } else {
                    type = 269;
                }

                Intent intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra("FragmentTypeTag", type);
                intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onConnectChanged(int linkType, int state) {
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
        return AllerelApplication.instance.getResolutionLayoutId(R.layout.fragment_connect_home);
    }

    @Override
    public final void applySkin() {
        findSkinViewById(R.id.iv_back).setOnClickListener(this);
        findSkinViewById(R.id.iv_settings).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_settings:
                Intent intent = new Intent(getActivity(), AllerelActivity.class);
                intent.putExtra("FragmentTypeTag", 262);
                intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
                // Settings tag 262 gets result flag 1 here; the function select screen passes 269
                // instead.
                intent.putExtra("FragmentResultFlag", 1);
                startActivity(intent);
                break;

            case R.id.iv_back:
                AllerelClient.getInstance().startHome();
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
        Log.d("Linkbox: HomeFragment", "onPause()");
        super.onPause();
    }

    @Override
    public final void onResume() {
        Log.d("Linkbox: HomeFragment", "onResume()");
        super.onResume();
    }

    @Override
    public final void onStart() {
        Log.d("Linkbox: HomeFragment", "onStart()");
        super.onStart();
        // USB state events reach onUsbConnectChanged only between this connect and the disconnect
        // in onStop.
        manager.connect(this);
    }

    @Override
    public final void onStop() {
        Log.d("Linkbox: HomeFragment", "onStop()");
        super.onStop();
        manager.disconnect();
    }
}
