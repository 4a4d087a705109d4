package android.support.v4.media.session;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Merged helper: link state names for the logs, the inflate and colour-list hooks,
 * and the base of the bottom sheet's drag callback.
 */
public abstract class a_2 {

    public static String C(int state) {
        switch (state) {
            case 258:
                return "connecting";
            case 259:
                return "connected";
            case 260:
                return "disconnected";
            case 261:
                return "failed";
            default:
                return String.valueOf(state);
        }
    }

    public static void X(View view) {
    }

    public static ColorStateList q(Resources resources, XmlPullParser parser, AttributeSet attrs,
            Resources.Theme theme) throws XmlPullParserException, IOException {
        return null;
    }

    public boolean tryCaptureView(View child, int pointerId) {
        return false;
    }

    public void onViewPositionChanged(View child, int left, int top) {
    }

    public void onViewDragStateChanged(int state) {
    }

    public int clampViewPositionVertical(View child, int top) {
        return 0;
    }

    public int clampViewPositionHorizontal(View child, int left) {
        return 0;
    }

    public int getViewVerticalDragRange() {
        return 0;
    }

    public void onViewReleased(View child, float xvel, float yvel) {
    }
}
