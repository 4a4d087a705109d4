/*
 * Builds the settings about screen from a skinned layout and keeps its four switches in step with
 * PreferencesHelper: onResume reads each stored value into its switch, and onCheckedChanged writes
 * every change back. onCreate makes the service handler, upgrade handler and dialogs once. onStart
 * attaches a connector and an upgrade session from GlobalServices, and onStop detaches both, so
 * those links exist only between start and stop. The back button picks the next AllerelActivity
 * screen from the launching intent's FragmentResultFlag extra or, failing that, from the last
 * stored connection type.
 */
package allerel.ui.fragment;

import common.ConfigNoticeDialog;
import common.UpgradePromptDialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.locale.ResolutionSkinFragment;
import app.prefs.PreferencesHelper;
import app.config.PropertyReader;
import app.service.AllerelClient;
import app.service.GlobalServices;
import app.service.ProgressHandler;
import app.service.ServiceHandler;
import app.service2.ConnectorBinder;
import app.install.ApkDownloader;
import com.allerel.ceb.app.AllerelApplication;
import com.allerel.ceb.ui.AllerelActivity;
import com.flyme.auto.localmusic.bluetooth.R;
import com.briledex.DialogUtil;
import skin.SkinManager;

/**
 * Settings "about" screen. It shows the app version and four switches whose states live in
 * PreferencesHelper, and it routes back navigation and the hardware-info entry to
 * AllerelActivity.
 */
public class SettingsAboutFragment extends ResolutionSkinFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public TextView versionText;
	public Switch autoBootSwitch;
	public Switch highFrameSwitch;
	public Switch fullscreenSwitch;
	public Switch audioSelectSwitch;

	public ConfigNoticeDialog configNotice;
	public ServiceHandler presenter;
	/**
	 * Set to null in onDestroy, and UpgradeDialogClickListener checks it for null before it starts
	 * a download.
	 */
	public ProgressHandler upgradeHandler;
	public UpgradePromptDialog upgradePrompt;
	/**
	 * Holds no window until its setUpdating(true) is called.
	 */
	public UpgradeProgressDialog upgradeDialog;

	public SettingsAboutFragment() {
		super();
	}

	@Override
	public int getBaseLayoutId() {
		return R.layout.fragment_settings_about;
	}

	@Override
	public void bindViews() {
		findSkinViewById(R.id.iv_back).setOnClickListener(this);

		findSkinViewById(R.id.rl_hard_info).setOnClickListener(this);

		findSkinViewById(R.id.rl_zhq_activation).setOnClickListener(this);

		versionText = (TextView) findSkinViewById(R.id.tv_software_version);

		highFrameSwitch = (Switch) findSkinViewById(R.id.switch_high_frame);
		highFrameSwitch.setOnCheckedChangeListener(this);

		fullscreenSwitch = (Switch) findSkinViewById(R.id.switch_fullscreen_display);
		fullscreenSwitch.setOnCheckedChangeListener(this);

		audioSelectSwitch = (Switch) findSkinViewById(R.id.switch_audio_select);
		audioSelectSwitch.setOnCheckedChangeListener(this);

		autoBootSwitch = (Switch) findSkinViewById(R.id.switch_auto_boot);
		autoBootSwitch.setOnCheckedChangeListener(this);

		// The version lookup comes last, so its early return never skips the listener wiring
		// above. A missing package leaves version null, and the check below then returns early,
		// keeping the layout's own text.
		String version = null;
		try {
			version = this.getActivity().getPackageManager()
					.getPackageInfo("com.flyme.auto.localmusic.bluetooth", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d("Allerel: SettingsAboutFragment",
				"updateVersion: version = " + version);

		if ((version == null) || (TextUtils.isEmpty(version))) {
			return;
		}
		// The skin's version string serves as the format pattern and the version name as its
		// argument, so a pattern with one %s and version 1.2 shows that text with 1.2 in place of
		// the %s.
		String format = SkinManager.instance.resources
				.getText(R.string.settings_about_info_software_version)
				.toString();
		versionText.setText(String.format(format, version));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These objects live as long as the fragment, while onStart and onStop only attach and
		// detach their links.
		this.presenter = new ServiceHandler();
		this.upgradeHandler = new ProgressHandler();
		this.upgradePrompt = new UpgradePromptDialog(this.getActivity(), this);
		this.upgradeDialog = new UpgradeProgressDialog(this.getActivity());
		this.configNotice = new ConfigNoticeDialog(this.getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.upgradeHandler = null;
	}

	@Override
	public void onPause() {
		Log.d("Allerel: SettingsAboutFragment", "onPause()");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d("Allerel: SettingsAboutFragment", "onResume()");
		super.onResume();
		// Only a stored rate of exactly 30 turns high frame on, and the default 60 or any other
		// value leaves it off.
		int curFps = PreferencesHelper.INSTANCE.prefs.getInt("videoFps", 60);
		// Listeners are already attached in bindViews, so a setChecked that changes the state
		// runs onCheckedChanged and writes the value back. For high frame that also shows the
		// config notice.
		highFrameSwitch.setChecked(curFps == 30);
		boolean fullscreen = PreferencesHelper.INSTANCE.prefs.getBoolean(
				"fullscreenDisplay", true);
		fullscreenSwitch.setChecked(fullscreen);
		boolean audioSelect = PreferencesHelper.INSTANCE.prefs.getBoolean(
				"audioSelect", false);
		audioSelectSwitch.setChecked(audioSelect);
		boolean autoBoot = PreferencesHelper.INSTANCE.prefs.getBoolean("autoBoot", true);
		autoBootSwitch.setChecked(autoBoot);
		this.presenter.forwardMode(2);
		// Hides the config notice that the setChecked calls above may have just shown, so it is
		// not left up when the screen opens.
		this.configNotice.setVisible(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The connector is made for presenter here and released by presenter.disconnect in onStop.
		// The upgrade handler gets this fragment as its callback and a fresh session on each
		// start.
		this.presenter.connector = (ConnectorBinder) GlobalServices.service
				.createConnector(this.presenter);
		this.upgradeHandler.callback = this;
		this.upgradeHandler.session = (ApkDownloader) GlobalServices.service
				.openUpgradeSession(this.upgradeHandler);
	}

	@Override
	public void onStop() {
		Log.d("Allerel: SettingsAboutFragment", "onStop()");
		super.onStop();
		// Reverses onStart in turn: the connector is dropped, the session is closed and the
		// callback cleared, and then the handler's pending callbacks and messages are removed with
		// a null token.
		this.presenter.disconnect();
		GlobalServices.service.closeUpgradeSession(this.upgradeHandler);
		this.upgradeHandler.callback = null;
		this.upgradeHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Each case stores one preference key, and any other id does nothing.
		switch (buttonView.getId()) {
		case R.id.switch_auto_boot:
			PreferencesHelper.INSTANCE.putValue("autoBoot",
					isChecked);
			break;
		case R.id.switch_high_frame:
			// On is stored as 30 and off as 60, the same rule onResume reads back, and the config
			// notice is shown for a change in either direction.
			if (isChecked) {
				PreferencesHelper.INSTANCE.putValue("videoFps", 30);
			} else {
				PreferencesHelper.INSTANCE.putValue("videoFps", 60);
			}
			this.configNotice.setVisible(true);
			break;
		case R.id.switch_fullscreen_display:
			PreferencesHelper.INSTANCE.putValue("fullscreenDisplay",
					isChecked);
			break;
		case R.id.switch_audio_select:
			PreferencesHelper.INSTANCE.putValue("audioSelect", isChecked);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_back:
			// Reads FragmentResultFlag from the intent that launched the host activity. When it is
			// absent the value is 0, which falls to the last branch. The values 269 and 1 reopen
			// AllerelActivity with that same value as FragmentTypeTag.
			Intent intent = this.getActivity().getIntent();
			int resultFlag = intent.getIntExtra(
					"FragmentResultFlag", 0);
			if (resultFlag == 269) {
				intent = new Intent(this.getActivity(),
						AllerelActivity.class);
				intent.putExtra("FragmentTypeTag",
						269);
				intent.putExtra("FragmentInlineFlag",
						"INLINE_CALL");
				this.startActivity(intent);
			} else if (resultFlag == 1) {
				intent = new Intent(this.getActivity(),
						AllerelActivity.class);
				intent.putExtra("FragmentTypeTag",
						1);
				intent.putExtra("FragmentInlineFlag",
						"INLINE_CALL");
				this.startActivity(intent);
			} else {
				// Go back to the fragment of the last connection mode
				AllerelClient client = AllerelClient.getInstance();
				Log.d("Allerel: AllerelClient", "updateFragmentFromMode()");
				// With no stored type (0), LINK_MENU_OPTION_CONFIG picks one: CARPLAY anywhere
				// gives 2, otherwise AUTO gives 3, HICAR gives 7, CARLINK gives 8, and none of
				// these gives 2. For example, a string holding AUTO and HICAR but not CARPLAY
				// gives 3.
				int connectType = PreferencesHelper.INSTANCE.prefs.getInt(
						"previous_connect_type", 0);
				int fragmentType = 8;
				if (connectType == 0) {
					PropertyReader properties = PropertyReader.instance;
					String linkOptions = properties.getStringProperty("LINK_MENU_OPTION_CONFIG");
					properties.getStringProperty("MIRROR_MENU_OPTION_CONFIG");
					if (!linkOptions.contains("CARPLAY")) {
						if (linkOptions.contains("AUTO")) {
							connectType = 3;
						} else if (linkOptions.contains("HICAR")) {
							connectType = 7;
						} else if (linkOptions.contains("CARLINK")) {
							connectType = 8;
						} else {
							connectType = 2;
						}
					} else {
						connectType = 2;
					}
				}
				// Types 3 and 7 keep their own fragment type, 8 keeps the starting value 8, and 2
				// or any other value maps to 2, so a stored 5 opens fragment 2.
				if (connectType != 2) {
					if (connectType == 3) {
						fragmentType = 3;
					} else if (connectType == 7) {
						fragmentType = 7;
					} else if (connectType != 8) {
						fragmentType = 2;
					}
				} else {
					fragmentType = 2;
				}
				// This intent is built on the application context rather than an activity, so
				// FLAG_ACTIVITY_NEW_TASK is required for the start to succeed.
				intent = new Intent(AllerelApplication.instance,
						AllerelActivity.class);
				intent.putExtra("FragmentTypeTag", fragmentType);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
				((AllerelApplication) client.storage).startActivity(intent);
			}
			break;
		case R.id.rl_hard_info:
			// Opens AllerelActivity at fragment type 263, with the same inline flag as the other
			// routes.
			intent = new Intent(this.getActivity(), AllerelActivity.class);
			intent.putExtra("FragmentTypeTag",
					263);
			intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
			this.startActivity(intent);
			break;
		case R.id.rl_zhq_activation:
			DialogUtil.showInputDialog(this.getActivity());
			break;
		}
	}
}
