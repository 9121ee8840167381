package unnamed;

/**
 * A slot handed out by ObjectPool.
 */
public class PoolSlot {
}
