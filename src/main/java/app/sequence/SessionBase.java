package app.sequence;

/**
 * An abstract DragHelper.Callback subclass that declares no members of its own.
 */
public abstract class SessionBase extends draghelper.DragHelper.Callback {}
