/*
 * Keeps reusable entry and slot objects in two growable arrays, each object holding its own array
 * index. A cursor per array points at an already created object to hand out next; obtain marks it
 * in use, then moves the cursor forward to the next free or newly created object, growing the
 * array by 100 entries or 20 slots at the end. Release marks an object free, resets it, and pulls
 * the cursor back if its index is lower.
 */
package unnamed;

public final class ObjectPool {

	public final PoolEntry entryFactory;
	
	int nextEntry = 0;
	int nextSlot = 0;

	PoolEntryImpl[] entries = new PoolEntryImpl[100];
	PoolSlotImpl[] slots = new PoolSlotImpl[20];

	public ObjectPool() {
		entryFactory = new PoolEntry();
		// Preselecting the first element
		entries[nextEntry] = new PoolEntryImpl(this, nextEntry);
		slots[nextSlot] = new PoolSlotImpl(this, nextSlot);
	
	}

	public PoolEntry obtainEntry() {
		// E.g. on a new pool this returns entry 0, creates entry 1 and leaves nextEntry at 1.
		PoolEntryImpl result = entries[nextEntry];
		nextEntry++;
		result.free = false;

		int index = -1;
		
		for (int i = nextEntry, bound = entries.length; i < bound; i++) {
			if (entries[i] == null) {
				entries[i] = new PoolEntryImpl(this, i);
				index = i;
				break;
			}

			if (entries[i].free) {
				index = i;
				break;
			}
		}
		// No free or empty position after the cursor: grow and create the first new entry at the
		// old length, e.g. 100.
		if (index == -1) {
			int len = entries.length;
			growEntries();
			entries[len] = new PoolEntryImpl(this, len);
			index = len;
		}
		nextEntry = index;

		return result;
	}
	
	void growEntries() {
		PoolEntryImpl[] newPool = new PoolEntryImpl[entries.length + 100];
		System.arraycopy(entries, 0, newPool, 0, entries.length);
		entries = newPool;
	}

	public void releaseEntry(PoolEntry e) {
		// The argument must be a PoolEntryImpl; null or an index outside the array is ignored.
		if (e != null && ((PoolEntryImpl)e).index >= 0 && ((PoolEntryImpl)e).index < entries.length) {
			entries[((PoolEntryImpl)(e)).index].free = true;
			entries[((PoolEntryImpl)(e)).index].reset();
			
			// Moving the cursor back lets the lowest released entry be reused first.
			if (((PoolEntryImpl)e).index < nextEntry) {
				nextEntry = ((PoolEntryImpl)e).index;
			}
		}
	}


	public PoolSlot obtainSlot() {
		PoolSlotImpl result = slots[this.nextSlot];
		result.free = false;
		this.nextSlot++;

		int idx = -1;
		for (int i = nextSlot, bound = slots.length; i < bound; i++) {
			if (slots[i] == null) {
				slots[i] = new PoolSlotImpl(this, i);
				idx = i;
				break;
			} else {
				PoolSlotImpl slot = slots[i];

				if (slot.free) {
					idx = i;
					break;
				}
			}
		}
		if (idx == -1) {
			int len = slots.length;
			growSlots();
			slots[len] = new PoolSlotImpl(this, len);
			idx = len;
		}
		nextSlot = idx;

		return result;
	}
	
	void growSlots() {
		PoolSlotImpl[] tempSlots = new PoolSlotImpl[slots.length + 20];
		System.arraycopy(slots, 0, tempSlots, 0, slots.length);

		slots = tempSlots;
	}

	public void releaseSlot(PoolSlot s) {
		if (s != null && ((PoolSlotImpl)s).index >= 0 && ((PoolSlotImpl)s).index < slots.length) {
			slots[((PoolSlotImpl)(s)).index].free = true;
			slots[((PoolSlotImpl)(s)).index].reset();
			if (((PoolSlotImpl)s).index < nextSlot) {
				nextSlot = ((PoolSlotImpl)s).index;
			}
		}
	}
}
