/*
 * Contract for skinned screens: the layout to inflate and a re-apply hook.
 */
package skin;

public interface SkinListener {
    void applySkin();

    int getSkinLayoutId();
}
