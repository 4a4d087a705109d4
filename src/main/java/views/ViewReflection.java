package views;

import java.lang.reflect.Field;

/**
 * View fields reached by reflection; reflectedField stays null until a lookup fills it.
 */
public final class ViewReflection {
    public static Field reflectedField;
}
