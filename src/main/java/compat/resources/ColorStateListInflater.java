package compat.resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Where AppCompat inflates a colour list itself (ColorStateListInflaterCompat); here it gives none, so
 * ColorStateListResources leaves the list to the framework.
 */
public final class ColorStateListInflater {
    private ColorStateListInflater() {}

    public static ColorStateList createFromXmlInner(Resources resources, XmlPullParser parser, AttributeSet attrs,
            Resources.Theme theme) throws XmlPullParserException, IOException {
        return null;
    }
}
