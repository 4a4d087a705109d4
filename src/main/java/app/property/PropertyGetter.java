/*
 * A getter type that is both a DeclarationInfo and an Annotation, with nothing added.
 */
package app.property;

import function.Annotation;

public interface PropertyGetter extends DeclarationInfo, Annotation {}
