/*
 * Shows a hardware information screen built from a skinned layout. The only text set in code is
 * the app's version, and the back button reopens AllerelActivity at fragment type 262. The
 * lifecycle overrides only log before calling through to the superclass.
 */
package allerel.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.locale.ResolutionSkinFragment;
import com.allerel.ceb.ui.AllerelActivity;
import com.flyme.auto.localmusic.bluetooth.R;
import skin.SkinManager;

public class SettingsHardInfoFragment extends ResolutionSkinFragment implements View.OnClickListener {

	public TextView versionText;

	public SettingsHardInfoFragment() {
		super();
	}

	@Override
	public int getBaseLayoutId() {
		return R.layout.fragment_settings_info;
	}

	@Override
	public void bindViews() {
		findSkinViewById(R.id.iv_back).setOnClickListener(this);
		versionText = (TextView) findSkinViewById(R.id.tv_hard_info_version);
		TextView osVersionText = (TextView) findSkinViewById(R.id.tv_hard_info_sys_version);
		TextView btVersionText = (TextView) findSkinViewById(R.id.tv_hard_info_bt_version);
		TextView btNameText = (TextView) findSkinViewById(R.id.tv_hard_info_bt_name);
		TextView videoResolutionText = (TextView) findSkinViewById(R.id.tv_hard_info_resolution);
		TextView videoScreenResolutionText = (TextView) findSkinViewById(R.id.tv_hard_info_video_size);

		// A missing package leaves version null. A null or empty name returns early, which keeps
		// the layout's own text in the version view.
		String version = null;
		try {
			version = this.getActivity().getPackageManager()
					.getPackageInfo("com.flyme.auto.localmusic.bluetooth", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d("Allerel: SettingsHardInfoFragment",
				"updateVersion: version = " + version);

		if ((version == null) || (TextUtils.isEmpty(version))) {
			return;
		}

		// The skin's software version string is used as the format pattern, with the version name
		// as its only argument.
		String format = SkinManager.instance.resources.getText(R.string.settings_about_info_software_version)
				.toString();
		versionText.setText(String.format(format, version));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_back:
			// Going back starts a fresh AllerelActivity intent rather than popping the back stack.
			// Its INLINE_CALL flag matches the flag the about screen sends.
			Intent intent = new Intent(this.getActivity(),
					AllerelActivity.class);
			intent.putExtra("FragmentTypeTag",
					262);
			intent.putExtra("FragmentInlineFlag", "INLINE_CALL");
			this.startActivity(intent);
			break;
		}
	}

	@Override
	public void onPause() {
		Log.d("Allerel: SettingsHardInfoFragment", "onPause()");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d("Allerel: SettingsHardInfoFragment", "onResume()");
		super.onResume();
	}

	@Override
	public void onStop() {
		Log.d("Allerel: SettingsHardInfoFragment", "onStop()");
		super.onStop();
	}
}
