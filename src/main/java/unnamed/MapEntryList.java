/*
 * Read-only List view over an ArrayMap that presents each key/value pair as an immutable map
 * entry. Every call reads the map's interleaved array, so the view reflects the map's current
 * contents.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.AbstractList;
import java.util.AbstractMap;

public final class MapEntryList extends AbstractList {
    public final ArrayMap backingMap;

    public MapEntryList(ArrayMap arrayMap) {
        this.backingMap = arrayMap;
    }

    @Override
    public final Object get(int i) {
        ArrayMap arrayMap = this.backingMap;
        // Indices are checked against the entry count, not the array length; an index outside 0 to
        // size-1 throws IndexOutOfBoundsException.
        Preconditions.checkElementIndex(i, arrayMap.size);
        // Keys and values are stored interleaved
        int keyIndex = i + i;
        Object[] keysAndValues = arrayMap.keysAndValues;
        Object obj = keysAndValues[keyIndex];
        // A null key or value throws NullPointerException here. Example: entry 2 reads array slots
        // 4 and 5.
        obj.getClass();
        Object obj2 = keysAndValues[keyIndex + 1];
        obj2.getClass();
        return new AbstractMap.SimpleImmutableEntry<>(obj, obj2);
    }

    @Override
    public final int size() {
        return this.backingMap.size;
    }
}
