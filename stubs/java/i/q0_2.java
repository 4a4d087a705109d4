// Stand-in for AppCompat Toolbar.ExpandedActionViewMenuPresenter (androidx.appcompat:appcompat, not on Maven
// Central), under its shrunk name: the item whose action view is expanded.
package i;

public class q0_2 {
    public h.k_2 c;                  // mCurrentExpandedItem
}
