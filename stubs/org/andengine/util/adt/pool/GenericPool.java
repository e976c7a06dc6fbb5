// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.util.adt.pool;

import java.util.ArrayList;

/** Reuses items: obtain takes a recycled one (or allocates), recycle gives one back. */
public abstract class GenericPool<T> {
    private final ArrayList<T> mAvailableItems = new ArrayList<T>();

    protected abstract T onAllocatePoolItem();

    /** Called with each item given back, before it is stored. */
    protected void onHandleRecycleItem(final T pItem) {
    }

    /** Called with each item handed out (new or reused). */
    protected void onHandleObtainItem(final T pItem) {
    }

    public synchronized T obtainPoolItem() {
        final int n = mAvailableItems.size();
        final T item = n > 0 ? mAvailableItems.remove(n - 1) : onAllocatePoolItem();
        if (item != null) {
            onHandleObtainItem(item);
        }
        return item;
    }

    public synchronized void recyclePoolItem(final T pItem) {
        if (pItem == null) {
            throw new IllegalArgumentException("Cannot recycle null item!");
        }
        onHandleRecycleItem(pItem);
        mAvailableItems.add(pItem);
    }
}
