/*
 * Shows one of a fixed set of pre-built fragments in the fl_connect_mode container, chosen from
 * the USB connect state, the link modes the service reports, the saved previous link type and the
 * extras of incoming intents. onStart adds the activity to GlobalServices.clients, and when
 * GlobalServices.service already exists it calls onServerInitialized at once; that call builds the
 * connector through which link states, the current link type and key forwarding are reached.
 * onResume rebuilds AllerelClient.validModule as a bitmask from menu properties and the system
 * language. While the connected media fragment is on screen, hardware media keys are also sent to
 * the service as link key codes.
 */
package com.allerel.ceb.ui;

import app.service.ServerListener;

import app.service.ServiceHandler;
import app.service.AllerelClient;
import app.service.GlobalServices;
import app.service2.ConnectorBinder;
import app.service2.AllerelServiceManager;
import app.config.PropertyReader;
import app.log.Logger;
import app.prefs.PreferencesHelper;

import allerel.ui.fragment.ConnectAutoFragment;
import allerel.ui.fragment.ConnectCarlinkFragment;
import allerel.ui.fragment.ConnectCarplayFragment;
import allerel.ui.fragment.ConnectHiCarFragment;
import allerel.ui.fragment.FunctionSelectFragment;
import allerel.ui.fragment.H264MediaFragment;
import allerel.ui.fragment.HomeFragment;
import allerel.ui.fragment.SettingsAboutFragment;
import allerel.ui.fragment.SettingsHardInfoFragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.flyme.auto.localmusic.bluetooth.R;

import java.util.ArrayList;

/**
 * Activity that acts as a ServerListener; every read of linkController.connector is null-checked,
 * so it also runs before the connector exists.
 */
public class AllerelActivity extends Activity implements ServerListener {

    private static final String TAG = "Allerel: AllerelActivity";

    /**
     * Asked for when RECORD_AUDIO is missing, so a missing storage grant is requested here too.
     */
    public final String[] requiredPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Asked for on its own when WRITE_EXTERNAL_STORAGE is missing; both requests use code 1.
     */
    public final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Created in initView; its connector field stays null until onServerInitialized assigns it.
     */
    public ServiceHandler linkController;

    /**
     * Each fragment is created once in initView and reused, so the identity checks against
     * findFragmentById in onNewIntent and the key handlers compare against these same instances.
     */
    public HomeFragment defaultFragment;
    public FunctionSelectFragment selectFragment;
    public ConnectCarplayFragment carplayFragment;
    public ConnectAutoFragment autoFragment;
    public ConnectHiCarFragment hicarFragment;
    public ConnectCarlinkFragment carlinkFragment;
    public H264MediaFragment connectedFragment;
    public SettingsAboutFragment aboutFragment;
    public SettingsHardInfoFragment hardInfoFragment;

    /**
     * Set true by the first onServerInitialized and cleared only in onDestroy; bActivityResumed is
     * set with it, cleared in onStop and set again in onResume, but only while this flag is true.
     */
    public boolean bActivityRegistered = false;
    public boolean bActivityResumed = false;

    /**
     * Reads fullscreenDisplay, which defaults to true. True hides both the status and navigation
     * bars with sticky immersive mode; false hides only the status bar and leaves navigation
     * visible. The screen is kept on in both cases.
     */
    public final void applyFullscreen() {
        boolean fullscreen = PreferencesHelper.INSTANCE.prefs.getBoolean("fullscreenDisplay", true);
        int uiOption = fullscreen ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOption);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Window flags are applied before the layout is inflated; onResume applies them again when
        // the activity returns.
        applyFullscreen();

        setContentView(R.layout.activity_allerel);
        initView();

        int audioPermission = checkPermission(
                Manifest.permission.RECORD_AUDIO,
                Process.myPid(),
                Process.myUid());
        if (audioPermission != PackageManager.PERMISSION_GRANTED) {
            // The request is only made from API 23 (M) on, where runtime permissions and
            // requestPermissions exist; on older versions nothing is asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(requiredPermissions, 1);
            }
        }
        int storagePermission = checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Process.myPid(),
                Process.myUid());
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(storagePermissions, 1);
            }
        }
    }

    /**
     * Only builds the objects; nothing is shown until onServerInitialized or onNewIntent calls
     * replaceFragment.
     */
    private void initView() {
        Log.d(TAG, "initView()");
        linkController = new ServiceHandler();

        defaultFragment = new HomeFragment();
        selectFragment = new FunctionSelectFragment();
        carplayFragment = new ConnectCarplayFragment();
        autoFragment = new ConnectAutoFragment();
        hicarFragment = new ConnectHiCarFragment();
        carlinkFragment = new ConnectCarlinkFragment();
        connectedFragment = new H264MediaFragment();
        aboutFragment = new SettingsAboutFragment();
        hardInfoFragment = new SettingsHardInfoFragment();
    }

    /**
     * A null fragment does nothing. From API 24 (N), commitNow applies the swap before returning,
     * so a later findFragmentById sees the new fragment; older versions queue it with commit. Any
     * exception, such as the IllegalStateException thrown when committing after state is saved, is
     * only logged, and the current fragment stays.
     */
    public final void replaceFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fl_connect_mode, fragment);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fragmentTransaction.commitNow();
            } else {
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            Log.d(TAG, "replaceFragment: e = " + e.getMessage());
        }
    }

    @Override
    public final void onServerInitialized() {
        Log.d(TAG, "onServerInitialized()");
        // Runs on every call, including each onStart while the service exists, so the connector is
        // replaced each time.
        linkController.connector = (ConnectorBinder) GlobalServices.service.createConnector(linkController);

        if (!bActivityRegistered) {
            bActivityRegistered = true;
            bActivityResumed = true;
        }
        // Only USB connect state 3 goes through the reconnect choice; any other state shows
        // defaultFragment.
        if (linkController.getUsbConnectState() == 3) {
            int currentSupportModes = linkController.getSupportModes();

            int previousLinkType = PreferencesHelper.INSTANCE.prefs.getInt("previous_connect_type", 0);

            // map the previously used link type to its support bit
            int prevSupportModes = 0;
            // Saved link types 2, 3, 7 and 8 map to bits 1, 2, 4 and 8; any other value, including
            // the default 0, gives 0 and so can never match.
            if (previousLinkType != 0) {
                if (previousLinkType == 2) {
                    prevSupportModes = 1;
                } else if (previousLinkType == 3) {
                    prevSupportModes = 2;
                } else if (previousLinkType == 7) {
                    prevSupportModes = 4;
                } else if (previousLinkType == 8) {
                    prevSupportModes = 8;
                }
            }

            // Example: saved type 3 gives bit 2; with current modes 6, 6 & 2 = 2, so fragmentType
            // becomes 3 and the Auto branch runs. With saved type 2 and modes 2, 2 & 1 = 0, and
            // since the modes are nonzero fragmentType becomes 269. Both 269 and the initial 1
            // fall through to the default case, so selectFragment is shown.
            int fragmentType = 1;
            if ((currentSupportModes & prevSupportModes) > 0) {
                if ((prevSupportModes & 1) > 0) {
                    fragmentType = 2;
                } else if ((prevSupportModes & 2) > 0) {
                    fragmentType = 3;
                } else if ((prevSupportModes & 4) > 0) {
                    fragmentType = 7;
                } else if ((prevSupportModes & 8) > 0) {
                    fragmentType = 8;
                } else {
                    fragmentType = 0;
                }
            } else if (currentSupportModes != 0){
                fragmentType = 269;
            }
            Logger.d("handleBootReconnect: fragmentType = ", fragmentType, "Allerel: AllerelActivity");

            // Each link case reads its own link-state field; with no connector the state stays
            // 260, and only 259 shows connectedFragment instead of that link's connect page.
            switch (fragmentType) {
                case 2: {
                    int linkState = 260;
                    ConnectorBinder connector = linkController.connector;
                    if (connector != null) {
                        linkState = connector.service.carplayLinkState;
                    }
                    if (linkState == 259) {
                        replaceFragment(connectedFragment);
                    } else {
                        replaceFragment(carplayFragment);
                    }
                    break;
                }
                case 3: {
                    int linkState = 260;
                    ConnectorBinder connector = linkController.connector;
                    if (connector != null) {
                        linkState = connector.service.autoLinkState;
                    }
                    if (linkState == 259) {
                        replaceFragment(connectedFragment);
                    } else {
                        replaceFragment(autoFragment);
                    }
                    break;
                }
                case 7: {
                    int linkState = 260;
                    ConnectorBinder connector = linkController.connector;
                    if (connector != null) {
                        linkState = connector.service.hicarLinkState;
                    }
                    if (linkState == 259) {
                        replaceFragment(connectedFragment);
                    } else {
                        replaceFragment(hicarFragment);
                    }
                    break;
                }
                case 8: {
                    int linkState = 260;
                    ConnectorBinder connector = linkController.connector;
                    if (connector != null) {
                        linkState = connector.service.carlinkLinkState;
                    }
                    if (linkState == 259) {
                        replaceFragment(connectedFragment);
                    } else {
                        replaceFragment(carlinkFragment);
                    }
                    break;
                }
                default:
                    replaceFragment(selectFragment);
                    break;
            }
        } else {
            replaceFragment(defaultFragment);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int fragmentType = intent.getIntExtra("FragmentTypeTag", 0);
        String inlineFlag = intent.getStringExtra("FragmentInlineFlag");

        // Stores the new intent so later getIntent calls return it rather than the intent that
        // started the activity.
        setIntent(intent);

        Log.d(TAG, "onNewIntent: fragmentType = " + fragmentType);
        Log.d(TAG, "onNewIntent: inlineFlag = " + inlineFlag);

        // INLINE_CALL maps the type straight to a fragment with no link-state check; type 1 gives
        // the home page, 269 the selection page, 262 and 263 the settings pages, and unknown types
        // are ignored.
        if (!TextUtils.isEmpty(inlineFlag)
                && inlineFlag.equals("INLINE_CALL")) {
            switch (fragmentType) {
                case 1:
                    replaceFragment(defaultFragment);
                    break;
                case 269:
                    replaceFragment(selectFragment);
                    break;
                case 2:
                    replaceFragment(carplayFragment);
                    break;
                case 3:
                    replaceFragment(autoFragment);
                    break;
                case 7:
                    replaceFragment(hicarFragment);
                    break;
                case 8:
                    replaceFragment(carlinkFragment);
                    break;
                case 264:
                    // connectedFragment is only replaced when it is not already in the container,
                    // so a repeated request does not remove and re-add it.
                    if (connectedFragment != getFragmentManager().findFragmentById(R.id.fl_connect_mode)) {
                        replaceFragment(connectedFragment);
                    }
                    break;
                case 262:
                    replaceFragment(aboutFragment);
                    break;
                case 263:
                    replaceFragment(hardInfoFragment);
                    break;
                default:
                    break;
            }
        } else {
            // Reads the same extra again, so the value equals the one read above.
            fragmentType = intent.getIntExtra("FragmentTypeTag", 0);
            {
                ConnectorBinder connector = linkController.connector;
                int currentLinkType = connector != null ? connector.service.linkType : 0;
                Log.d(TAG, "handleExternalCall: getCurrentLinkType = " + currentLinkType);
            }
            // A missing or zero type falls back to the service's current linkType, which uses the
            // same codes 2, 3, 7 and 8 as the cases below; with no connector both stay 0.
            if (fragmentType == 0) {
                ConnectorBinder connector = linkController.connector;
                int currentLinkType = connector != null ? connector.service.linkType : 0;
                if (currentLinkType != 0) {
                    connector = linkController.connector;
                    fragmentType = connector != null ? connector.service.linkType : 0;
                }
            }
            // Only 2, 3, 7 and 8 are handled here, each showing connectedFragment at state 259 and
            // its connect page otherwise; any other value keeps the current fragment.
            switch (fragmentType) {
                case 2: {
                    int linkState = 260;
                    ConnectorBinder connector = linkController.connector;
                    if (connector != null) {
                        linkState = connector.service.carplayLinkState;
                    }
                    if (linkState == 259) {
                        replaceFragment(connectedFragment);
                    } else {
                        replaceFragment(carplayFragment);
                    }
                    break;
                }
                case 3: {
                    int linkState = 260;
                    ConnectorBinder connector = linkController.connector;
                    if (connector != null) {
                        linkState = connector.service.autoLinkState;
                    }
                    if (linkState == 259) {
                        replaceFragment(connectedFragment);
                    } else {
                        replaceFragment(autoFragment);
                    }
                    break;
                }
                case 7: {
                    int linkState = 260;
                    ConnectorBinder connector = linkController.connector;
                    if (connector != null) {
                        linkState = connector.service.hicarLinkState;
                    }
                    if (linkState == 259) {
                        replaceFragment(connectedFragment);
                    } else {
                        replaceFragment(hicarFragment);
                    }
                    break;
                }
                case 8: {
                    int linkState = 260;
                    ConnectorBinder connector = linkController.connector;
                    if (connector != null) {
                        linkState = connector.service.carlinkLinkState;
                    }
                    if (linkState == 259) {
                        replaceFragment(connectedFragment);
                    } else {
                        replaceFragment(carlinkFragment);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // Cleared so that the next onServerInitialized sets both flags again.
        bActivityRegistered = false;

        // linkController is created in onCreate, so it exists here.
        linkController.disconnect();
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d("onKeyDown: keyCode = ", keyCode, "Allerel: AllerelActivity");
        // Key code 290 skips the media-key logic and goes straight to the default handling.
        if (keyCode == 290) {
            return super.onKeyDown(keyCode, event);
        }
        // Media keys are only forwarded while connectedFragment is displayed and a connector
        // exists; they become link key codes 338, 339 and 340 for play/pause, next and previous.
        // The event is still passed to super afterwards in every case.
        if (connectedFragment == getFragmentManager().findFragmentById(R.id.fl_connect_mode)) {
            int eventKeyCode = event.getKeyCode();
            ConnectorBinder connector = linkController.connector;
            if (connector != null) {
                AllerelServiceManager manager = connector.service;
                // media keys are forwarded on release only
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (eventKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        manager.sendKeycode(338);
                    } else if (eventKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                        manager.sendKeycode(339);
                    } else if (eventKeyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                        manager.sendKeycode(340);
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.d("onKeyUp: keyCode = ", keyCode, "Allerel: AllerelActivity");
        if (keyCode == 290) {
            return super.onKeyUp(keyCode, event);
        }
        // Same rule as onKeyDown: forwarding only while connectedFragment is shown and a connector
        // exists, and super still receives the event.
        if (connectedFragment == getFragmentManager().findFragmentById(R.id.fl_connect_mode)) {
            int eventKeyCode = event.getKeyCode();
            ConnectorBinder connector = linkController.connector;
            if (connector != null) {
                AllerelServiceManager manager = connector.service;
                // media keys are forwarded on release only
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (eventKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        manager.sendKeycode(338);
                    } else if (eventKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                        manager.sendKeycode(339);
                    } else if (eventKeyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                        manager.sendKeycode(340);
                    }
                }
            }
        }
        return super.onKeyUp(keyCode, event);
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

        applyFullscreen();

        AllerelClient client = AllerelClient.getInstance();
        PropertyReader propertyReader = PropertyReader.instance;
        String linkMenuOption = propertyReader.getStringProperty("LINK_MENU_OPTION_CONFIG");
        Log.d("Allerel: AllerelClient", "updateValidModule: value = " + linkMenuOption);
        // Link bits: CARPLAY 1, AUTO 2, CARLIFE 4, HICAR 8, CARLINK 0x10; matching is by
        // substring, so an empty string matches nothing.
        int validModule = linkMenuOption.contains("CARPLAY") ? 1 : 0;
        String configWithLanguage = propertyReader.getStringProperty("CONFIG_WITH_LANGUAGE");
        // When CONFIG_WITH_LANGUAGE is "true", AUTO is kept only for a non-zh language, while
        // CARLIFE, HICAR, CARLINK, DLNA and MIRACAST are kept only for zh; with any other value
        // every listed option counts.
        if (linkMenuOption.contains("AUTO")
                && (!configWithLanguage.equals("true") || !AllerelClient.getSystemLanguage().equals("zh"))) {
            validModule |= 2;
        }
        // with language-dependent config, these modules are only offered for Chinese
        if (configWithLanguage.equals("true")) {
            if (AllerelClient.getSystemLanguage().equals("zh")) {
                if (linkMenuOption.contains("CARLIFE")) {
                    validModule |= 4;
                }
                if (linkMenuOption.contains("HICAR")) {
                    validModule |= 8;
                }
                if (linkMenuOption.contains("CARLINK")) {
                    validModule |= 0x10;
                }
            }
        } else {
            if (linkMenuOption.contains("CARLIFE")) {
                validModule |= 4;
            }
            if (linkMenuOption.contains("HICAR")) {
                validModule |= 8;
            }
            if (linkMenuOption.contains("CARLINK")) {
                validModule |= 0x10;
            }
        }
        // Mirror bits: AIRPLAY 0x10000, DLNA 0x20000, ANDROID_CAST 0x40000, MIRACAST 0x80000,
        // DONGLE 0x100000. ANDROID_CAST, AIRPLAY and DONGLE do not depend on language.
        String mirrorMenuOption = propertyReader.getStringProperty("MIRROR_MENU_OPTION_CONFIG");
        if (mirrorMenuOption.contains("AIRPLAY")) {
            validModule |= 0x10000;
        }
        if (configWithLanguage.equals("true")) {
            if (AllerelClient.getSystemLanguage().equals("zh")) {
                if (mirrorMenuOption.contains("DLNA")) {
                    validModule |= 0x20000;
                }
                if (mirrorMenuOption.contains("MIRACAST")) {
                    validModule |= 0x80000;
                }
            }
        } else {
            if (mirrorMenuOption.contains("DLNA")) {
                validModule |= 0x20000;
            }
            if (mirrorMenuOption.contains("MIRACAST")) {
                validModule |= 0x80000;
            }
        }
        if (mirrorMenuOption.contains("ANDROID_CAST")) {
            validModule |= 0x40000;
        }
        if (mirrorMenuOption.contains("DONGLE")) {
            validModule |= 0x100000;
        }
        // With both option strings empty the mask becomes 65537, which is 0x10001, the CARPLAY and
        // AIRPLAY bits. Example: link "CARPLAY,HICAR", mirror "AIRPLAY", config "false" gives 1 |
        // 8 | 0x10000 = 0x10009.
        if (TextUtils.isEmpty(linkMenuOption) && TextUtils.isEmpty(mirrorMenuOption)) {
            validModule = 65537;
        }
        int previousValidModule = client.validModule;
        if (previousValidModule != 0) {
            client.validModule = previousValidModule & validModule;
        }
        // The value stored last is the freshly built mask.
        client.validModule = validModule;

        if (bActivityRegistered && !bActivityResumed) {
            bActivityResumed = true;
        }
    }

    @Override
    public final void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();

        // Removing before adding keeps a single entry for this activity at the end of the shared
        // list, even if it was already there.
        ArrayList<ServerListener> lis = GlobalServices.clients;
        if (lis.contains(this)) {
            lis.remove(this);
        }

        lis.add(this);

        // When the service already exists the fragment choice is made right away, on every start.
        if (GlobalServices.service != null) onServerInitialized();
    }

    @Override
    public final void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();

        // The resumed flag only changes once the server has been initialized at least once.
        if (bActivityRegistered) {
            bActivityResumed = false;
        }

        // Undoes the registration made in onStart.
        ArrayList<ServerListener> list = GlobalServices.clients;
        if (list.contains(this)) {
            list.remove(this);
        }
    }

    /**
     * super is not called, so Back does not finish this activity. startHome runs instead.
     */
    @Override
    public final void onBackPressed() {
        AllerelClient.getInstance().startHome();
    }

}
