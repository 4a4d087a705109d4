/*
 * Orders keys by primary then secondary, or by secondary then primary when the receiving key's
 * swapOrder is 1.
 */
package app.service;

public final class SortKey implements Comparable {
    public final int primary;
    public final int secondary;
    public final int swapOrder;

    public SortKey(int primary, int secondary, int swapOrder) {
        this.primary = primary;
        this.secondary = secondary;
        this.swapOrder = swapOrder;
    }

    @Override
    public final int compareTo(Object o) {
        SortKey another = (SortKey) o;
        int thisPrimary = this.primary;
        int thisSecondary = this.secondary;
        // Only this key's swapOrder is read. E.g. (2,5) against (2,9) with swapOrder 0 ties on
        // primary and returns 5 - 9 = -4.
        return this.swapOrder == 1
                ? (thisSecondary - another.secondary == 0 ? thisPrimary - another.primary : thisSecondary - another.secondary)
                : (thisPrimary - another.primary == 0 ? thisSecondary - another.secondary : thisPrimary - another.primary);
    }
}
