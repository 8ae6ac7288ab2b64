package com.valmevia.shopathome.datalayer.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.shopathome.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DeviceLocationProvider's custom location: a typed place, geocoded by the replacement
 * server. The Robolectric host has no geocoding service: its Geocoder waits 15 seconds for one,
 * where a device without it fails at once, as here.
 */
@Config(shadows = DeviceLocationProviderTest.GeocoderWithoutService.class)
@RunWith(RobolectricTestRunner.class)
public class DeviceLocationProviderTest {
    /** A Geocoder on a device without a geocoding service. */
    @Implements(Geocoder.class)
    public static class GeocoderWithoutService {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
            throw new IOException("no geocoding service");
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void seedState() {
        AppDriver.serverInSeedState();
    }

    /** The provider caches the last location for the whole process: later tests start without it. */
    @After
    public void forgetTheLocation() {
        DeviceLocationProvider.disableCustomLocation(app);
        ReflectionHelpers.setStaticField(DeviceLocationProvider.class, "deviceLastLocation", null);
    }

    /**
     * A typed place becomes the location that nearby searches start from; a blank entry or a place
     * the geocoder doesn't know changes nothing and is never answered.
     */
    @Test
    public void aTypedPlaceIsGeocodedAndUsedUnlessItIsUnknown() {
        String[] friendly = new String[1];
        DeviceLocationProvider.setCustomLocation(app, true, "Boulder, CO", (enabled, address, friendlyAddress, latitude, longitude) -> friendly[0] = friendlyAddress);
        AppDriver.until("the geocoded place", () -> friendly[0] != null);
        assertEquals("Boulder, Colorado, United States", friendly[0]);

        List<MerchantLocation> nearby = new ArrayList<>();
        MerchantProvider.getNearbyMerchantLocations(app, 0, 0, 10, 250, 0, true, 0, 0, new NetworkLoadableTypedCompletable<Collection<MerchantLocation>>() {
            @Override
            public void onComplete(Collection<MerchantLocation> locations) {
                nearby.addAll(locations);
            }

            @Override
            public void onGoingToNetwork() {
            }
        });
        AppDriver.until("the stores near Boulder", () -> !nearby.isEmpty());
        assertEquals("Ember Pizza Boulder", nearby.get(0).getLocationName());
        assertEquals(0f, nearby.get(0).getDistance(), 0f);

        boolean[] answered = new boolean[1];
        DeviceLocationProvider.setCustomLocation(app, true, "   ", (enabled, address, friendlyAddress, latitude, longitude) -> answered[0] = true);
        DeviceLocationProvider.setCustomLocation(app, true, "Atlantis", (enabled, address, friendlyAddress, latitude, longitude) -> answered[0] = true);
        AppDriver.run(1500);
        assertFalse(answered[0]);
        Location[] location = new Location[1];
        DeviceLocationProvider.getDeviceLastLocation(app, result -> location[0] = result);
        assertEquals(40.015, location[0].getLatitude(), 1e-9);
        assertEquals(-105.2705, location[0].getLongitude(), 1e-9);
        assertTrue(DeviceLocationProvider.isDeviceLocationAvailable(app));
    }
}
