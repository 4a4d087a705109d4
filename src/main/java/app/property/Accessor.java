package app.property;

/**
 * Marker for the accessor side of a property, without members of its own.
 */
public interface Accessor {}
