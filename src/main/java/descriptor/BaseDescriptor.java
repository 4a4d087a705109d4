package descriptor;

/**
 * Marker for callable descriptors, without members of its own.
 */
public interface BaseDescriptor {}
