/*
 * Exposes defaultSlot, fixed at 0, and the static initializer also builds four ThreadLocal objects
 * in a local array when the class loads.
 */
package app.thread;

public abstract class ThreadLocalHolder {
    public static final int defaultSlot;

    static {
        defaultSlot = 0;
        ThreadLocal[] slots = new ThreadLocal[4];
        for (int i = 0; i < 4; i++) {
            slots[i] = new ThreadLocal();
        }
    }
}
