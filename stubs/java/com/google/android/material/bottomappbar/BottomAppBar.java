// Stand-in for Material Components BottomAppBar (com.google.android.material:material, not on Maven Central):
// only the nested Behavior type that app.ui.layout.DropdownAlignListener names.
package com.google.android.material.bottomappbar;

public class BottomAppBar {
    public static class Behavior {
    }
}
