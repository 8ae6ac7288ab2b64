/*
 * Adds optional per-key expiry to the LRU cache. put with a lifetime stores an absolute deadline
 * in milliseconds, get removes a key once that deadline has passed, and trimToSize drops expired
 * keys before normal LRU eviction. Deadlines live in a separate map guarded by its own monitor,
 * and keys without a deadline never expire.
 */
package com.valmevia.shopathome.datalayer.caching;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExpiringLruCache<K, V> extends LruCache<K, V> {
    private final LinkedHashMap< K, Long > expirationDates;

    public ExpiringLruCache (final int maxSize) {
        super( maxSize );
        // Access order makes iteration start at the least recently touched key, which trimToSize
        // relies on; since even a lookup reorders the map, reads are locked too.
        expirationDates = new LinkedHashMap<>( 0, 0.75f, true );
    }

    void clearExpirationDates() {
        synchronized ( expirationDates ) {
            getExpirationDates().clear();
        }
    }

    @Override
    public void evictAll() {
        clearExpirationDates();
        super.evictAll();
    }

    /**
     * Keeps deadlines so entries restored later, such as from disk, still expire on time.
     */
    void evictAllWithoutDates(){
        super.evictAll();
    }

    @Override
    public final V get( K key ) {
        Long expirationDate;

        // --- Acquire lock ---
        synchronized (expirationDates) {
            expirationDate = getExpirationDates().get( key );
        }
        // --- Release lock ---

        if ( expirationDate != null && expirationDate < ( new Date() ).getTime() ) {
            // Example: a 60 s put at 1,000,000 ms sets 1,060,000, and a get at 1,060,001 removes
            // the key, so super.get returns null; remove is overridable, so subclasses drop their
            // own records here as well.
            remove( key );
        }
        return super.get( key );
    }

    private LinkedHashMap< K, Long > getExpirationDates() {
        return expirationDates;
    }

    /**
     * Copied under the lock so the caller gets a map it can iterate or serialize without holding
     * the lock.
     */
    LinkedHashMap< K, Long > getExpirationDatesCloned() {
        LinkedHashMap<K, Long> expirationDatesClone = new LinkedHashMap<>();

        // --- Acquire lock ---
        synchronized ( expirationDates ) {
            for ( Map.Entry< K, Long > expirationDate : getExpirationDates().entrySet() ) {
                expirationDatesClone.put( expirationDate.getKey(), expirationDate.getValue() );
            }

            return expirationDatesClone;
        }
        // --- Release lock ---
    }

    public V put( K key, V value, int cacheLifetimeSeconds ) {
        // A lifetime of zero or less sets no deadline and leaves any earlier one for the key;
        // 1000L keeps the product a long, since 3,000,000 s times 1000 would overflow int.
        if ( cacheLifetimeSeconds > 0 ) {
            putExpirationDate( key, new Date().getTime() + ( cacheLifetimeSeconds * 1000L ) );
        }
        return this.put( key, value );
    }

    void putExpirationDate( K key, Long value ) {
        // --- Acquire lock ---
        synchronized ( expirationDates ) {
            getExpirationDates().put( key, value );
        }
        // --- Release lock ---
    }

    @Override
    public V remove( K key ) {
        // --- Acquire lock ---
        synchronized ( expirationDates ) {
            getExpirationDates().remove( key );
        }
        // --- Release lock ---
        return super.remove( key );
    }

    @Override
    public void trimToSize( int maxSize ) {
        // --- Acquire lock ---
        synchronized ( expirationDates ) {
            if ( size() < 0 ) {
                throw new IllegalStateException( getClass().getName() + ".sizeOf() is reporting inconsistent results!");
            }

            Long now = ( new Date() ).getTime();
            {
                // Walks from least recently touched, removing only expired keys and stopping once
                // size is within maxSize; unexpired keys are left for super.trimToSize.
                // iterator.remove comes first so the following remove finds no deadline to delete
                // and does not disturb the iteration.
                Iterator<Map.Entry<K, Long>> iterator = getExpirationDates().entrySet().iterator();
                while (iterator.hasNext()) {
                    if ( size() <= maxSize ) {
                        break;
                    }

                    Map.Entry<K, Long> expiringItem = iterator.next();

                    if (expiringItem.getValue() != null && expiringItem.getValue() < now) {
                        iterator.remove();
                        remove(expiringItem.getKey());
                    }
                }
            }
        }
        // --- Release lock ---

        super.trimToSize( maxSize );
    }
}
