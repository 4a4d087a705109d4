/*
 * A setter type that is both an Accessor and a Predicate, adding no members.
 */
package app.property;

import function.Predicate;

public interface PropertySetter extends Accessor, Predicate {}
