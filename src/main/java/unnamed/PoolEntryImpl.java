package unnamed;

/**
 * A pooled entry with its place in the pool and whether it is free.
 */
final class PoolEntryImpl extends PoolEntry {
    final ObjectPool pool;
    final int index;
    boolean free = true;

    PoolEntryImpl(ObjectPool pool, int index) {
        this.pool = pool;
        this.index = index;
    }

    /** An entry holds no data of its own, so there is nothing to clear. */
    void reset() {
    }
}
