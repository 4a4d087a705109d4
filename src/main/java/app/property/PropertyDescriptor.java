/*
 * Combines Declaration and Descriptor into one type and adds no members.
 */
package app.property;

public interface PropertyDescriptor extends Declaration, Descriptor {}
