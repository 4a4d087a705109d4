package function;

import holder.Holder;

import kotlin.jvm.functions.Function2;

/**
 * Body of a generated sequence, a suspending block run against a kotlin SequenceScope: invoke(scope,
 * continuation) yields items through the scope. A sequence wrapper holds it as its value.
 */
public interface Generator extends Function2, Holder {}
