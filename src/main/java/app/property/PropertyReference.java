/*
 * A readable property that exposes its current value, its delegate object and its getter.
 */
package app.property;

import function.Annotation;

public interface PropertyReference extends PropertyFlags, Annotation {

	Object get();

	Object getDelegate();

	PropertyGetter getGetter();

}
