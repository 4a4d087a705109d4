package app.sequence;

/**
 * Abstract base that adds no members to its superclass.
 */
public abstract class SessionBase extends android.support.v4.media.session.a_2 {}
