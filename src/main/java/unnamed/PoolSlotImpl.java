package unnamed;

/**
 * A pooled slot with its place in the pool and whether it is free.
 */
final class PoolSlotImpl extends PoolSlot {
    final ObjectPool pool;
    final int index;
    boolean free = true;

    PoolSlotImpl(ObjectPool pool, int index) {
        this.pool = pool;
        this.index = index;
    }

    /** A slot holds no data of its own, so there is nothing to clear. */
    void reset() {
    }
}
