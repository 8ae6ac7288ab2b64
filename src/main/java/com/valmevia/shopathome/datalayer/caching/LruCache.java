package com.valmevia.shopathome.datalayer.caching;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache bounded by the total size of its entries, which drops the least recently used entries
 * first. It has the API of android.util.LruCache, but get, put, remove, evictAll and trimToSize
 * can be overridden, which the expiring caches beside it do. Keys and values may not be null.
 * The map is guarded by this object; entryRemoved and create run outside that lock.
 */
public class LruCache<K, V> {
    private final LinkedHashMap<K, V> map;
    private final int maxSize;
    private int size;

    /**
     * @param maxSize the largest total size kept; with the default sizeOf, the number of entries
     */
    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // Access order puts the least recently used entry first.
        this.map = new LinkedHashMap<>(0, 0.75f, true);
    }

    /**
     * @param key the key
     * @return the value for the key, made by create when missing, or null; a hit becomes the most
     * recently used entry
     */
    public V get(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            V value = map.get(key);
            if (value != null) {
                return value;
            }
        }

        V created = create(key);
        if (created == null) {
            return null;
        }

        V existing;
        synchronized (this) {
            existing = map.put(key, created);
            if (existing != null) {
                // Another thread stored a value while this one was created; that value stays.
                map.put(key, existing);
            } else {
                size += safeSizeOf(key, created);
            }
        }

        if (existing != null) {
            entryRemoved(false, key, created, existing);
            return existing;
        }
        trimToSize(maxSize);
        return created;
    }

    /**
     * Stores the value as the most recently used entry, then trims the cache to its size.
     *
     * @param key   the key
     * @param value the value
     * @return the value it replaced, or null
     */
    public V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }

        V previous;
        synchronized (this) {
            size += safeSizeOf(key, value);
            previous = map.put(key, value);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, value);
        }
        trimToSize(maxSize);
        return previous;
    }

    /**
     * Drops least recently used entries until the total size is at most maxSize.
     *
     * @param maxSize the size to reach; -1 empties the cache
     */
    public void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
                if (size <= maxSize || map.isEmpty()) {
                    return;
                }

                Map.Entry<K, V> eldest = map.entrySet().iterator().next();
                key = eldest.getKey();
                value = eldest.getValue();
                map.remove(key);
                size -= safeSizeOf(key, value);
            }
            entryRemoved(true, key, value, null);
        }
    }

    /**
     * @param key the key
     * @return the value removed, or null when there was none
     */
    public V remove(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }
        return previous;
    }

    /**
     * Removes every entry, telling entryRemoved of each as evicted.
     */
    public void evictAll() {
        trimToSize(-1);
    }

    /**
     * Called after an entry leaves: evicted for room, or removed or replaced (newValue set) by a
     * call. Does nothing unless overridden.
     *
     * @param evicted  whether it was dropped to make room
     * @param key      the key
     * @param oldValue the value that left
     * @param newValue the value that replaced it, or null
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }

    /**
     * Makes a value for a key that get misses. Returns null unless overridden.
     *
     * @param key the key
     * @return the value to store, or null for none
     */
    protected V create(K key) {
        return null;
    }

    /**
     * The size of one entry, in the units of maxSize. 1 unless overridden.
     *
     * @param key   the key
     * @param value the value
     * @return the entry's size, never negative
     */
    protected int sizeOf(K key, V value) {
        return 1;
    }

    private int safeSizeOf(K key, V value) {
        int entrySize = sizeOf(key, value);
        if (entrySize < 0) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        }
        return entrySize;
    }

    /**
     * @return the total size of the entries
     */
    public synchronized final int size() {
        return size;
    }

    /**
     * @return the largest total size kept
     */
    public synchronized final int maxSize() {
        return maxSize;
    }

    /**
     * @return a copy of the entries, least recently used first
     */
    public synchronized final Map<K, V> snapshot() {
        return new LinkedHashMap<>(map);
    }
}
