/*
 * Checks the common object cache from CacheProvider. put stores a value with a lifetime in
 * seconds. get reads memory only, and getWithDisk falls back to the disk copy. evictAllWithoutDisk
 * empties memory but leaves the disk copy.
 */
package com.valmevia.shopathome.datalayer.caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.valmevia.shopathome.datalayer.models.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The common object cache as the providers use it: answers kept for their lifetime in seconds,
 * in memory and on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Address address(String city) {
        Address address = new Address();
        address.setCity(city);
        return address;
    }

    @Test
    public void entryIsReadBackUntilItsLifetimeEnds() throws Exception {
        CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
        // A one-second lifetime: the 1100 ms sleep below runs 100 ms past it, and then the entry
        // must be gone from memory and from disk.
        cache.put("CacheProviderTest:expiry", address("Albany"), 1);
        Address cached = cache.get("CacheProviderTest:expiry");
        assertEquals("Albany", cached.getCity());

        Thread.sleep(1100);
        assertNull(cache.get("CacheProviderTest:expiry"));
        assertNull(cache.getWithDisk("CacheProviderTest:expiry", Address.class));
    }

    @Test
    public void entryIsReloadedFromDiskWhenMemoryWasFreed() {
        CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
        // An hour's lifetime cannot run out during the test, so only the memory eviction can make
        // get return null.
        cache.put("CacheProviderTest:disk", address("Troy"), 3600);
        cache.evictAllWithoutDisk();
        assertNull(cache.get("CacheProviderTest:disk"));

        assertEquals("Troy", cache.getWithDisk("CacheProviderTest:disk", Address.class).getCity());
        // A plain get finds the entry again, which shows that getWithDisk put the disk copy back
        // into memory.
        Address reloaded = cache.get("CacheProviderTest:disk");
        assertEquals("Troy", reloaded.getCity());
    }
}
