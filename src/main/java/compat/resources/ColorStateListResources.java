/*
 * Loads ColorStateList resources, keeping a per-Context cache on releases before Android M and
 * using Context.getColorStateList from M on. Before M, the cache is checked under cacheLock and an
 * entry is dropped if its stored Configuration no longer matches. On a miss the XML is inflated
 * through ColorStateListInflater and stored with cacheColorStateList. Plain color values and
 * inflation failures fall back to the framework and are not cached. loadDrawable only delegates to
 * DrawableManager.
 */
package compat.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.util.Xml;

import drawables.DrawableManager;

import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListResources
{
    /**
     * Contexts are weak keys, so their entries can go away with them; each value is a SparseArray
     * from resource id to CachedColorStateList.
     */
    public static final WeakHashMap colorStateListCache = new WeakHashMap(0);
    public static final Object cacheLock = new Object();
    /**
     * Each thread keeps one TypedValue, reused by getValue on every lookup.
     */
    public static final ThreadLocal typedValueCache = new ThreadLocal();

    public static ColorStateList loadColorStateList(Context context, int resId)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return context.getColorStateList(resId);
        }
        ColorStateList list = null;
        ColorStateList cached = null;
        synchronized (cacheLock)
        {
            SparseArray array = (SparseArray)colorStateListCache.get(context);
            if (array != null && array.size() > 0)
            {
                CachedColorStateList entry = (CachedColorStateList)array.get(resId);
                if (entry != null)
                {
                    // A changed configuration, such as a new orientation or locale, removes the
                    // entry so the list is inflated again for the current configuration.
                    if (entry.configuration.equals(context.getResources().getConfiguration()))
                    {
                        cached = entry.colorStateList;
                    }
                    else
                    {
                        array.remove(resId);
                    }
                }
            }
        }
        if (cached != null)
        {
            return cached;
        }
        Resources res = context.getResources();
        TypedValue value = (TypedValue)typedValueCache.get();
        if (value == null)
        {
            value = new TypedValue();
            typedValueCache.set(value);
        }
        // resolveRefs is true, so references are followed to the final value before its type is
        // checked.
        res.getValue(resId, value, true);
        // plain color values (TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT) are left to the framework
        if (value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT)
        {
            Resources resources = context.getResources();
            XmlResourceParser parser = resources.getXml(resId);
            try
            {
                Resources.Theme theme = context.getTheme();
                AttributeSet attrs = Xml.asAttributeSet(parser);
                int type;
                do
                {
                    // Skips to the first start tag; a document with no element throws, and the
                    // catch below handles it.
                    type = parser.next();
                } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
                if (type != XmlPullParser.START_TAG)
                {
                    throw new XmlPullParserException("No start tag found");
                }
                list = ColorStateListInflater.createFromXmlInner(resources, parser, attrs, theme);
            } catch (Exception e)
            {
                // Any inflation failure is logged and swallowed, leaving list null so the fallback
                // below is used.
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            } finally
            {
                // The parser is closed on every path, including failure.
                parser.close();
            }
        }
        if (list != null)
        {
            cacheColorStateList(context, resId, list);
            return list;
        }
        // Fallback for plain colors and failed inflation; its result is not cached.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColorStateList(resId) : context.getResources().getColorStateList(resId);
    }

    public static Drawable loadDrawable(Context context, int resId)
    {
        return DrawableManager.getInstance().getDrawable(context, resId);
    }

    public static void cacheColorStateList(Context context, int resId, ColorStateList cs)
    {
        synchronized (cacheLock)
        {
            SparseArray array = (SparseArray)colorStateListCache.get(context);
            if (array == null)
            {
                array = new SparseArray();
                colorStateListCache.put(context, array);
            }
            // SparseArray.append behaves like put when resId is not past the largest key, so an id
            // already present is overwritten.
            array.append(resId, new CachedColorStateList(cs, context.getResources().getConfiguration()));
        }
    }
}
