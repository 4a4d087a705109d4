package pool;

/**
 * Element type of a pool built with AllerelClient(int, PoolEntry[]).
 */
public class PoolEntry {
}
