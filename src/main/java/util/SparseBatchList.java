/*
 * Keeps two parallel lists: keys sorted ascending, and values at the same indexes. Binary search
 * finds a key in logarithmic time, while an insert shifts both lists.
 */
package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Values under int keys, kept in key order, that can be walked by index like a SparseArray.
 */
public class SparseBatchList<V> {

    private final List<Integer> keys = new ArrayList<>();
    private final List<V> values = new ArrayList<>();

    /** Puts the value under the key, replacing the one already there. */
    public void put(int key, V value) {
        int index = Collections.binarySearch(keys, key);
        if (index >= 0) {
            values.set(index, value);
        } else {
            // For a missing key, binarySearch returns minus the insertion point minus one; for
            // keys [2, 5], key 3 gives -2, so both lists insert at index 1 and stay aligned.
            keys.add(-index - 1, key);
            values.add(-index - 1, value);
        }
    }

    /** The value under the key, or null. */
    public V get(int key) {
        int index = Collections.binarySearch(keys, key);
        // A stored null and a missing key both give null here.
        return index >= 0 ? values.get(index) : null;
    }

    /** The key at this index, in key order. */
    public int keyAt(int index) {
        return keys.get(index);
    }

    public int size() {
        return keys.size();
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }
}
