/*
 * Declares no members; it is a NamedDescriptor under a separate type name.
 */
package app.property;

public interface DeclarationInfo extends NamedDescriptor {}
