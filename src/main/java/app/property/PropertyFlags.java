/*
 * A named element that reports whether it is const and whether it is lateinit.
 */
package app.property;

public interface PropertyFlags extends Named {

	boolean isConst();

	boolean isLateinit();

}
