// Stand-in for AppCompat MenuItemImpl (androidx.appcompat:appcompat, not on Maven Central): a menu item;
// without a menu there is no action view to collapse.
package androidx.appcompat.view.menu;

public class MenuItemImpl {
    public boolean collapseActionView() {
        return false;
    }
}
