package holder;

/**
 * Marker for a value held by a sequence wrapper, without members of its own.
 */
public interface Holder {}
