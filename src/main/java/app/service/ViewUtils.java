package app.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ceb.app.AllerelApplication;

import java.time.format.DateTimeFormatter;

/**
 * Static one-line wrappers around Android framework calls on Context, RecyclerView, MenuItem,
 * TextView and AudioManager, plus a date-time formatter factory. The wrapped framework methods
 * require API level 26, so callers must check the version before using them.
 */
public abstract class ViewUtils {
	public static void startForegroundApplication(AllerelApplication context, Intent service) {
        context.startForegroundService(service);
    }
	public static void setImportantForAutofill(RecyclerView view) {
        // The value 8 is View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS: the view and its
        // children are not offered to autofill.
        view.setImportantForAutofill(8);
    }
	public static DateTimeFormatter createTimeFormatter() {
        // HH is the 24-hour field, so afternoon hours print as 13 to 23, and every field is
        // zero-padded.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    }
	public static void setAlphabeticShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
        item.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }
	public static void setTooltipText(MenuItem item, CharSequence tooltipText) {
        item.setTooltipText(tooltipText);
    }
	public static void startForegroundService(Context context, Intent service) {
        // This is the same call as startForegroundApplication but accepts any Context.
        context.startForegroundService(service);
    }
	public static void abandonAudioFocusRequest(AudioManager manager, AudioFocusRequest request) {
        manager.abandonAudioFocusRequest(request);
    }
	public static void setNumericShortcut(MenuItem item, char numericChar, int numericModifiers) {
        item.setNumericShortcut(numericChar, numericModifiers);
    }
	public static void setIconTintList(MenuItem item, ColorStateList tint) {
        item.setIconTintList(tint);
    }
	public static void setIconTintMode(MenuItem item, PorterDuff.Mode tintMode) {
        item.setIconTintMode(tintMode);
    }
	public static void setContentDescription(MenuItem item, CharSequence contentDescription) {
        item.setContentDescription(contentDescription);
    }
	public static void setAutoSizeTextTypeUniformWithConfiguration(TextView view, int minSize, int maxSize, int stepGranularity) {
        // The final 0 is TypedValue.COMPLEX_UNIT_PX, so all three sizes are in pixels.
        view.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, stepGranularity, 0);
    }
	public static void setFontVariationSettings(TextView view, String fontVariationSettings) {
        view.setFontVariationSettings(fontVariationSettings);
    }
	public static void setAutoSizeTextTypeUniformWithPresetSizes(TextView view, int[] presetSizes) {
        // The unit 0 means the preset sizes are read as pixels.
        view.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, 0);
    }
}
