package app.property;

/**
 * Root of the named members; it declares no members of its own.
 */
public interface Named {}
