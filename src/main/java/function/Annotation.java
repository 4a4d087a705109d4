package function;

/**
 * Marker for a value-producing function, without members of its own.
 */
public interface Annotation {}
