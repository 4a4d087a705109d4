package app.property;

/**
 * Marker for a classifier, without members of its own.
 */
public interface Descriptor {}
