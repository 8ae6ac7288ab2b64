/*
 * Adds a disk tier behind the expiring RAM cache. Each put writes the value to a file named from
 * the key's hash and records key to file path in diskCachedItems. getWithDisk falls back to that
 * file when RAM misses and puts the value back in RAM. persist rewrites files for all RAM entries
 * and saves a journal of expiration dates and the path index, which the constructor reloads, so a
 * new instance with the same directory and identifier sees earlier entries. Files are deleted when
 * the path index drops their keys.
 */
package com.valmevia.shopathome.datalayer.caching;

import com.valmevia.shopathome.helpers.helpers.IOHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DiskExpiringLruCache<K, V> extends ExpiringLruCache<K, V> {
    private static final String CACHE_FILE_PREFIX = "DLRUC:Cache:";
    private static final String CACHE_GLOBAL_PREFIX = "DLRUC:";
    private final String cacheDirectory;
    private final String cacheUniqueIdentifier;
    private final boolean diskCachingEnabled;
    /**
     * Key to file path; its capacity is RAM count plus disk count, so keys evicted from RAM keep a
     * path until this index also overflows.
     */
    private final LruCache< K ,  String > diskCachedItems;
    private final Class< V > valueClass;

    public DiskExpiringLruCache (
                          final int ramCachedItemsCount,
                          final int diskCachedItemsCount,
                          String cacheDirectory,
                          final Class< V > valueClass,
                          String cacheUniqueIdentifier ) {
        super( ramCachedItemsCount );
        this.cacheDirectory = cacheDirectory;
        this.cacheUniqueIdentifier = cacheUniqueIdentifier;
        diskCachedItems = new LruCache<K, String >( ramCachedItemsCount + diskCachedItemsCount ) {
            @Override
            protected void entryRemoved( boolean evicted, K key, String oldValue, String newValue ) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Only evictions and plain removals delete the file; a replacement keeps it,
                // because writeEntryToDisk always uses the same path for a key and has just
                // rewritten that file before updating the index.
                if ( evicted || newValue == null ) {
                    // Content is read before the file is deleted so diskEntryRemoved can receive
                    // it.
                    V diskRemovedItemContent = getCachedItemFromDisk(oldValue, valueClass);
                    File fileToRemove = new File( oldValue );
                    if ( fileToRemove.exists() ) {
                        fileToRemove.delete();
                    }
                    diskEntryRemoved( evicted, key, diskRemovedItemContent, null );
                }
            }
        };

        // A disk count of zero turns off file writes, disk lookups and index updates in put,
        // remove, evictAll and getWithDisk.
        this.diskCachingEnabled = diskCachedItemsCount > 0;
        this.valueClass = valueClass;
        // Runs last, once directory, identifier and index exist, because building the journal path
        // and refilling the index need them.
        this.loadFromDisk();
    }

    /**
     * Final, so subclasses cannot alter RAM removal; disk removals are reported through
     * diskEntryRemoved instead.
     */
    @Override
    protected final void entryRemoved( boolean evicted, K key, V oldValue, V newValue ) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }

    /**
     * Empty hook, called after a file is deleted, with the content read from it (null for a blank
     * path) and newValue always null.
     */
    protected void diskEntryRemoved( boolean evicted, K key, V oldValue, V newValue ) {
    }

    @Override
    public void evictAll() {
        // The index is emptied first; entries it drops pass through its removal callback, which
        // deletes their files, before RAM entries and expiration dates are cleared.
        if ( diskCachingEnabled ) {
            diskCachedItems.evictAll();
        }

        super.evictAll();
    }

    /**
     * Frees RAM only; expiration dates, index and files stay, so getWithDisk can restore values
     * later.
     */
    public void evictAllWithoutDisk() {
        super.evictAllWithoutDates();
    }

    private < T >T getCachedItemFromDisk( String filePath, Class< T > cacheClass ) {
        if ( !TextHelper.isNullOrWhitespace( filePath ) ) {
            // The format follows the requested class: serializable collections are read with Java
            // serialization and everything else as JSON, matching the choice writeEntryToDisk
            // makes from the value.
            if ( Collection.class.isAssignableFrom( cacheClass ) && Serializable.class.isAssignableFrom( cacheClass ) ) {
                return IOHelper.readObjectFromDisk( filePath, cacheClass );
            }

            return IOHelper.readJsonObjectFromDisk( cacheClass, filePath );
        }

        return null;
    }

    private String getDiskCacheFileNameForKeyValue( K key ) {
        // Example: key "a" in a cache of Object values gives "DLRUC:java.lang.Object:97", since
        // "a".hashCode() is 97.
        return CACHE_GLOBAL_PREFIX + this.valueClass.getName() + ":" + String.valueOf( key.toString().hashCode() );
    }

    private String getJournalFilePath() {
        return cacheDirectory + "/" + CACHE_FILE_PREFIX + cacheUniqueIdentifier;
    }

    public final V getWithDisk(K key) {
        return getWithDisk( key, valueClass );
    }

    public final < T > T getWithDisk( K key, Class< T > cacheClass ) {
        // cacheClass must be valueClass or a subclass of it, otherwise IllegalArgumentException is
        // thrown.
        if ( !this.valueClass.isAssignableFrom( cacheClass ) ) {
            throw new IllegalArgumentException( String.format( "Class %1$s is not an instance of or subclass of class %2$s", valueClass.getCanonicalName(), cacheClass.getCanonicalName() ) );
        }

        // This get removes an expired entry, and the overridden remove also clears its index path,
        // so an expired value is not reloaded from disk either.
        V retVal = get( key );
        T castedVal = null;

        if (retVal != null) {
            castedVal = cacheClass.cast(retVal);
        } else if ( diskCachingEnabled ) {
            // A missing path yields null. A value read back goes into RAM through super.put, which
            // skips the file rewrite this class's put would do; a failed read removes the key so
            // later calls stop trying it.
            castedVal = getCachedItemFromDisk( diskCachedItems.get( key ), cacheClass );
            if ( castedVal != null ) {
                super.put( key, valueClass.cast( castedVal ) );
            } else {
                remove( key );
            }
        }

        return castedVal;
    }

    private void loadFromDisk() {
        // Reads the journal written by persist, with its expirationDates and diskCachedItems
        // parts. RAM values are not restored here; getWithDisk loads them on demand, and a null
        // result leaves the cache empty.
        HashMap cache = IOHelper.readObjectFromDisk( getJournalFilePath(), HashMap.class );
        if ( cache != null ) {
            if ( cache.containsKey( "expirationDates" ) ) {
                Map expirationDates = ( Map ) cache.get( "expirationDates" );
                if ( expirationDates != null && expirationDates.size() > 0 ) {
                    clearExpirationDates();

                    for( Object o : expirationDates.entrySet() ) {
                        Map.Entry<K, Long> entry = ( Map.Entry<K, Long> ) o;
                        putExpirationDate( entry.getKey(), entry.getValue() );
                    }
                }
            }

            if ( cache.containsKey( "diskCachedItems" ) ) {
                Map diskCachedItems = ( Map ) cache.get( "diskCachedItems" );
                if ( diskCachedItems != null && diskCachedItems.size() > 0 ) {
                    // Runs only from the constructor, when the index is still empty, so this clear
                    // deletes no files.
                    this.diskCachedItems.evictAll();

                    for( Object o : diskCachedItems.entrySet() ) {
                        Map.Entry< K, String > entry = ( Map.Entry< K, String > ) o;
                        this.diskCachedItems.put( entry.getKey() , entry.getValue() );
                    }
                }
            }
        }
    }

    public void persist() {
        // Files are rewritten for every RAM entry first, so changes made to those objects after
        // put are saved and their paths are in the index before it is snapshotted for the journal.
        Map< K, V > cache = snapshot();

        for ( Map.Entry< K, V > cacheEntry : cache.entrySet() ) {
            writeEntryToDisk( cacheEntry.getKey(), cacheEntry.getValue() );
        }

        HashMap cacheJournal = new HashMap<>();
        cacheJournal.put( "expirationDates", getExpirationDatesCloned() );
        cacheJournal.put( "diskCachedItems", diskCachedItems.snapshot() );
        IOHelper.writeObjectToDisk(cacheJournal, getJournalFilePath() );
    }

    @Override
    public V put( K key, V value ) {
        // File first, then RAM; ExpiringLruCache.put with a lifetime calls this method too, so
        // timed entries reach disk as well.
        writeEntryToDisk( key, value );
        return super.put( key, value );
    }

    @Override
    public V remove( K key ) {
        if ( diskCachingEnabled ) {
            // The index reports this removal with newValue null, so its callback deletes the file.
            diskCachedItems.remove( key );
        }
        return super.remove( key );
    }

    private void writeEntryToDisk( K key, V value ) {
        if ( diskCachingEnabled ) {
            // The path depends only on the key, so writing the same key again overwrites the
            // earlier file.
            String filePath = cacheDirectory + "/" + getDiskCacheFileNameForKeyValue( key );

            if ( value instanceof Collection && value instanceof Serializable ) {
                IOHelper.writeObjectToDisk(value, filePath );
            } else {
                IOHelper.writeObjectToDiskAsJson(value, filePath );
            }

            diskCachedItems.put( key, filePath );
        }
    }
}
