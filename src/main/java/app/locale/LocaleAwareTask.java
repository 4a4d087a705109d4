package app.locale;

import com.allerel.ceb.app.AllerelApplication;

import skin.SkinFragment;

/**
 * Skin fragment whose layout is chosen from the locale id its subclass supplies.
 */
public abstract class LocaleAwareTask extends SkinFragment {
	
	public abstract int getLocaleId();
	
	public abstract void applyLocale();

	@Override
	public final int getSkinLayoutId() {
		return AllerelApplication.instance.getResolutionLayoutId(getLocaleId());
	}

	@Override
	public final void applySkin() {
		// A skin refresh is handled by re-applying the locale.
		applyLocale();
	}
}
