/*
 * Four visibility levels whose declaration order fixes their ordinals at 0 (public) to 3
 * (private).
 */
package app.property;

public enum Visibility {
	PUBLIC,
	PROTECTED,
	INTERNAL,
	PRIVATE;
}
