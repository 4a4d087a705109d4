// Stand-in for AppCompat MenuItemImpl (androidx.appcompat:appcompat, not on Maven Central), under its shrunk
// name: a menu item; without a menu there is no action view to collapse.
package h;

public class k_2 {
    public boolean collapseActionView() {
        return false;
    }
}
