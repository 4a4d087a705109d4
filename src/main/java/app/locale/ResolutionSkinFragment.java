package app.locale;

import com.allerel.ceb.app.AllerelApplication;

import skin.SkinFragment;

/**
 * Skin fragment whose layout is chosen for the screen resolution from the base layout its subclass
 * supplies.
 */
public abstract class ResolutionSkinFragment extends SkinFragment {
	
	public abstract int getBaseLayoutId();
	
	public abstract void bindViews();

	@Override
	public final int getSkinLayoutId() {
		return AllerelApplication.instance.getResolutionLayoutId(getBaseLayoutId());
	}

	@Override
	public final void applySkin() {
		// A skin refresh is handled by binding the views again.
		bindViews();
	}
}
