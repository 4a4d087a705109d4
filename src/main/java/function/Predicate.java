package function;

/**
 * One-argument function; as a filter test it returns a Boolean.
 */
public interface Predicate {

	Object invoke(Object item);

}
