/*
 * A property reference with const and lateinit flags that also exposes its setter.
 */
package app.property;

public interface PropertyAccessor extends PropertyReference, PropertyFlags {

	PropertySetter getSetter();

}
