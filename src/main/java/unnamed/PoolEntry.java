package unnamed;

/**
 * An entry handed out by ObjectPool.
 */
public class PoolEntry {
}
