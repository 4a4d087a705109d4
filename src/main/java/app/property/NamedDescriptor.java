/*
 * Joins the Named and BaseDescriptor contracts into one type without adding members.
 */
package app.property;

import descriptor.BaseDescriptor;

public interface NamedDescriptor extends Named, BaseDescriptor {}
