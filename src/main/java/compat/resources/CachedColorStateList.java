package compat.resources;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

/**
 * A cached color state list and the configuration it was loaded under.
 */
public final class CachedColorStateList
{
    public final ColorStateList colorStateList;
    public final Configuration configuration;

    public CachedColorStateList(ColorStateList colorStateList, Configuration configuration)
    {
        this.colorStateList = colorStateList;
        this.configuration = configuration;
    }
}
