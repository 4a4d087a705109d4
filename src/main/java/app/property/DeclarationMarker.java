/*
 * Declares no members; any DeclarationMarker is just a Descriptor under another name.
 */
package app.property;

public interface DeclarationMarker extends Descriptor {}
