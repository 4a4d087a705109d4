package app.property;

/**
 * Marker for a container of declarations, without members of its own.
 */
public interface Declaration {}
