package com.valmevia.shopathome.datalayer.providers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.helpers.helpers.IOHelper;
import com.valmevia.shopathome.helpers.helpers.LocationHelper;
import com.valmevia.shopathome.helpers.helpers.SharedPreferencesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.helpers.objects.ValueBox;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This Provider will provide access to location data
 */
public class DeviceLocationProvider
{
    /**
     * This interface will transmit the result of a call to "forwardGeocodeAddress"
     */
    public interface ForwardGeocodeAddressListener
    {
        /**
         * This method will provide the result of the call to "forwardGeocodeAddress"
         * @param address - address instance
         */
        void onForwardGeocodeAddressComplete (Address address);
    }

    /**
     * the last cached location
     */
    private static Location deviceLastLocation = null;

    /**
     * This function will clear out the custom location settings, causing the device to use its own last know location next time it is requested
     * @param context - context instance
     */
    public static void disableCustomLocation (Context context)
    {
        // Only the enabled flag is removed. The stored address, friendly name and coordinates
        // stay, so getCustomLocation then reports enabled as false alongside the old values.
        SharedPreferences prefs = SharedPreferencesHelper.getSharedPreferences(context);
        prefs.edit()
                .remove(context.getString(R.string.key_preference_custom_location_enabled))
                .apply();
    }

    /**
     * This function will take a street address string and calculate the (hopefully best picked) latitude and longitude coordinates
     * @param context - context instance
     * @param fullUserAddress - full string address
     * @param listener - callback listener
     */
    private static void forwardGeocodeAddress(final Context context, final String fullUserAddress, final ForwardGeocodeAddressListener listener)
    {
        // Geocoder.getFromLocationName blocks on I/O, so the lookup runs on the shared pool and
        // results are posted back to the main looper.
        IOHelper.getThreadPoolExecutor().execute(new Runnable()
        {
            /**
             * Starts executing the active part of the class' code. This method is
             * called when a thread is started that has been created with a class which
             * implements {@code Runnable}.
             */
            @Override
            public void run()
            {
                // Without a listener nothing is looked up at all.
                if (listener != null)
                {
                    // The box lets the nested callbacks share the result, since captured locals
                    // must be effectively final.
                    final ValueBox<Address> fullAddress = new ValueBox<>();
                    try
                    {
                        Geocoder geocoder = new Geocoder(context, Locale.US);
                        // Only the first match is requested, and it is used only if it carries
                        // both coordinates.
                        List<Address> addressList = geocoder.getFromLocationName(fullUserAddress, 1);
                        if (addressList != null && addressList.size() > 0)
                        {
                            Address address = addressList.get(0);
                            if (address != null && address.hasLatitude() && address.hasLongitude())
                            {
                                fullAddress.setValue(address);
                            }
                        }
                    }
                    catch (IOException ioException)
                    {
                        ioException.printStackTrace();
                    }

                    // Any Geocoder miss, including an IOException, falls back to the web geocoding
                    // request.
                    if (fullAddress.hasValue())
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            /**
                             * Starts executing the active part of the class' code. This method is
                             * called when a thread is started that has been created with a class which
                             * implements {@code Runnable}.
                             */
                            @Override
                            public void run()
                            {
                                listener.onForwardGeocodeAddressComplete(fullAddress.getValue());
                            }
                        });
                    }
                    else
                    {
                        // we need to do a direct api call
                        forwardGeocodeAddressWithDirectApiCall(context, fullUserAddress, new TypedCompletable<Address>()
                        {
                            @Override
                            public void onComplete(Address address)
                            {
                                // A failed web lookup arrives as an Address without coordinates
                                // and is dropped here. When both the Geocoder and the web lookup
                                // fail, the listener is never called at all.
                                if (address.hasLatitude() && address.hasLongitude())
                                {
                                    fullAddress.setValue(address);
                                    // Posting keeps delivery on the main thread on both paths,
                                    // whatever thread the HTTP callback runs on.
                                    new Handler(Looper.getMainLooper()).post(new Runnable()
                                    {
                                        /**
                                         * Starts executing the active part of the class' code. This method is
                                         * called when a thread is started that has been created with a class which
                                         * implements {@code Runnable}.
                                         */
                                        @Override
                                        public void run()
                                        {
                                            listener.onForwardGeocodeAddressComplete(fullAddress.getValue());
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * This method will call out to Google's Map API's to run a forward geocoding (coordinate lookup by address)
     * @param context - context instance
     * @param fullUserAddress - full address string
     * @param listener - callback listener
     */
    private static void forwardGeocodeAddressWithDirectApiCall(Context context, String fullUserAddress, final TypedCompletable<Address> listener)
    {
        if (listener != null)
        {
            // A new Address reports hasLatitude() and hasLongitude() as false until they are set,
            // so every failure path below returns an Address that the caller's coordinate check
            // rejects.
            final Address fullAddress = new Address(Locale.US);
            String encodedUserAddress;
            try
            {
                // Encodes the free-text address for the query string, so "1 Main St, Apt 2"
                // becomes "1+Main+St%2C+Apt+2".
                encodedUserAddress = URLEncoder.encode(fullUserAddress, "UTF-8");

                ServiceHelper.httpGet(context, String.format(context.getString(R.string.url_full_google_maps_forward_geocode), encodedUserAddress), null, JSONObject.class, false, new BasicHttpRequestListener<JSONObject>()
                {
                    /**
                     * This method will provide the response from a completed basic http request
                     *
                     * @param statusCode    - The http status code
                     * @param httpResponse - The http response message
                     */
                    @Override
                    protected void onRequestComplete(int statusCode, JSONObject httpResponse)
                    {
                        // Any status other than "ok" (case-insensitive) leaves the address empty.
                        // Only the first result is read below.
                        if (httpResponse.optString("status").equalsIgnoreCase("ok"))
                        {
                            JSONArray results = httpResponse.optJSONArray("results");
                            if (results != null && results.length() > 0)
                            {
                                JSONObject resultsObject = results.optJSONObject(0);
                                if (resultsObject != null)
                                {
                                    // process the address components
                                    JSONArray addressComponentsArray = resultsObject.optJSONArray("address_components");
                                    if (addressComponentsArray != null && addressComponentsArray.length() > 0)
                                    {
                                        for (int i = 0; i < addressComponentsArray.length(); i++)
                                        {
                                            JSONObject currentObject = addressComponentsArray.optJSONObject(i);
                                            if (currentObject != null)
                                            {
                                                JSONArray componentTypesArray = currentObject.optJSONArray("types");
                                                if (componentTypesArray != null && componentTypesArray.length() > 0)
                                                {
                                                    // The checks run in this order and each component
                                                    // sets at most one field, so a component tagged with
                                                    // several types is mapped by the first type listed.
                                                    // A later component of the same kind overwrites an
                                                    // earlier one.
                                                    if (LocationHelper.jsonArrayContainsString(componentTypesArray, "establishment"))
                                                    {
                                                        fullAddress.setFeatureName(currentObject.optString("long_name"));
                                                    }
                                                    else if (LocationHelper.jsonArrayContainsString(componentTypesArray, "subpremise"))
                                                    {
                                                        fullAddress.setFeatureName(currentObject.optString("long_name"));
                                                    }
                                                    else if (LocationHelper.jsonArrayContainsString(componentTypesArray, "street_number"))
                                                    {
                                                        fullAddress.setSubThoroughfare(currentObject.optString("long_name"));
                                                    }
                                                    else if (LocationHelper.jsonArrayContainsString(componentTypesArray, "route"))
                                                    {
                                                        fullAddress.setThoroughfare(currentObject.optString("long_name"));
                                                    }
                                                    else if (LocationHelper.jsonArrayContainsString(componentTypesArray, "neighborhood"))
                                                    {
                                                        // neighborhoods are skipped
                                                    }
                                                    else if (LocationHelper.jsonArrayContainsString(componentTypesArray, "locality"))
                                                    {
                                                        fullAddress.setLocality(currentObject.optString("long_name"));
                                                    }
                                                    else if (LocationHelper.jsonArrayContainsString(componentTypesArray, "administrative_area_level_2"))
                                                    {
                                                        fullAddress.setSubAdminArea(currentObject.optString("long_name"));
                                                    }
                                                    else if (LocationHelper.jsonArrayContainsString(componentTypesArray, "administrative_area_level_1"))
                                                    {
                                                        fullAddress.setAdminArea(currentObject.optString("long_name"));
                                                    }
                                                    else if (LocationHelper.jsonArrayContainsString(componentTypesArray, "country"))
                                                    {
                                                        fullAddress.setCountryName(currentObject.optString("long_name"));
                                                        fullAddress.setCountryCode(currentObject.optString("short_name"));
                                                    }
                                                    else if (LocationHelper.jsonArrayContainsString(componentTypesArray, "postal_code"))
                                                    {
                                                        fullAddress.setPostalCode(currentObject.optString("long_name"));
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // add the position
                                    JSONObject geometryObject = resultsObject.optJSONObject("geometry");
                                    if (geometryObject != null)
                                    {
                                        JSONObject locationObject = geometryObject.optJSONObject("location");
                                        if (locationObject != null)
                                        {
                                            // optDouble yields NaN for a missing key, but
                                            // setLatitude/setLongitude still make
                                            // hasLatitude()/hasLongitude() true. A "location"
                                            // object lacking "lat" or "lng" therefore passes the
                                            // caller's coordinate check with NaN values.
                                            fullAddress.setLatitude(locationObject.optDouble("lat"));
                                            fullAddress.setLongitude(locationObject.optDouble("lng"));
                                        }
                                    }
                                }
                            }
                        }

                        // Called once per completed request, whether or not the response held a
                        // usable result.
                        listener.onComplete(fullAddress);
                    }
                });
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                // Failure paths still complete, with the coordinate-less address, so the caller's
                // check discards it instead of waiting.
                listener.onComplete(fullAddress);
            }
            catch (Resources.NotFoundException resourceNotFoundException)
            {
                resourceNotFoundException.printStackTrace();
                listener.onComplete(fullAddress);
            }
        }
    }

    /**
     * This interface will transmit the result of a call to "getCustomLocation"
     */
    public interface DeviceCustomLocationListener
    {
        /**
         * This method will provide the result of the call to "getCustomLocation"
         * @param enabled - if enabled
         * @param userAddress - the user address
         * @param friendlyAddress - the friendly address
         * @param latitude - latitude
         * @param longitude - longitude
         */
        void onDeviceCustomLocationResponse (boolean enabled, String userAddress, String friendlyAddress, double latitude, double longitude);
    }

    /**
     * This function will return the custom location (if set).
     * @param context - context instance
     * @param listener - callback listener
     */
    public static void getCustomLocation (Context context, DeviceCustomLocationListener listener)
    {
        if (listener != null)
        {
            SharedPreferences prefs = SharedPreferencesHelper.getSharedPreferences(context);
            // A missing flag reads as false, which is the state disableCustomLocation leaves
            // behind.
            boolean enabled = prefs.getBoolean(context.getString(R.string.key_preference_custom_location_enabled), false);
            String friendlyAddress = prefs.getString(context.getString(R.string.key_preference_custom_location_friendly), "");
            String userAddress = prefs.getString(context.getString(R.string.key_preference_custom_location_user), "");

            // parse out the lat/lng stored coordinates
            double latitude = 0.0;
            double longitude = 0.0;
            // setCustomLocation stores the value as "lat;lng", so "12.5;-45.25" gives 12.5 and
            // -45.25. A missing value splits into one empty element, so both coordinates stay 0.0.
            String[] coordinateValues = prefs.getString(context.getString(R.string.key_preference_custom_location_value), "").split(";");
            if (coordinateValues.length == 2)
            {
                latitude = Double.parseDouble(coordinateValues[0]);
                longitude = Double.parseDouble(coordinateValues[1]);
            }

            // Called synchronously on the caller's thread, before this method returns.
            listener.onDeviceCustomLocationResponse(enabled, userAddress, friendlyAddress, latitude, longitude);
        }
    }

    /**
     * This function will request a single fresh location update from the device and cache it as the last location. If the connection fails, the cached last location is returned.
     * @param context - context instance
     * @param listener - completable listener
     */
    public static void getDeviceCurrentLocation (final Context context, final TypedCompletable<Location> listener)
    {
        // The box lets the callbacks, which are created before the client exists, reach it. It is
        // cleared when the connection fails.
        final ValueBox<GoogleApiClient> googleApiClient = new ValueBox<>();
        googleApiClient.setValue(new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
                {
                    @Override
                    public void onConnected(Bundle bundle)
                    {
                        LocationRequest locationRequest = LocationRequest.create();
                        // Asks for a single low-power fix. The listener below runs once and then
                        // disconnects.
                        locationRequest.setNumUpdates(1);
                        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient.getValue(), locationRequest, new LocationListener()
                        {
                            @Override
                            public void onLocationChanged(Location location)
                            {
                                googleApiClient.getValue().disconnect();

                                // A null fix keeps the previous cache, so the listener still
                                // receives a location, possibly the fixed default.
                                if (location != null)
                                {
                                    DeviceLocationProvider.setDeviceLastLocation(location);
                                }

                                if (listener != null)
                                {
                                    listener.onComplete(getDeviceLastLocation());
                                }
                            }
                        });
                    }

                    @Override
                    public void onConnectionSuspended(int i)
                    {
                        // Suspension does not call the listener, so a caller waiting on this
                        // request gets no result from this path. The client reconnects by itself,
                        // so the reference is kept for onConnected.
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener()
                {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult)
                    {
                        // On failure the listener receives whatever is cached, possibly the fixed
                        // default.
                        googleApiClient.setValue(null);

                        if (listener != null)
                        {
                            listener.onComplete(getDeviceLastLocation());
                        }
                    }
                }).build());

        // Connecting is asynchronous, so this method returns before any callback runs.
        googleApiClient.getValue().connect();
    }





    /**
     * This function will return the cached last location current assigned to this instance. This will should only be used in cases where immediate access to the last used location must be used.
     * This value should be set in the background thread by the "getDeviceLastLocation" function.  Because it
     * can sometimes take time to get current location from the API, the last know cached location is returned immediately.
     * @param context - context instance
     * @return the last used location
     */
    public static Location getDeviceLastCachedLocation (Context context)
    {
        // refresh the last cached location to be the best we want to use
        getDeviceLastLocation(context, null);
        // With a custom location enabled, the refresh above has already replaced the cache by this
        // line. Otherwise the device lookup is still connecting, and this returns the previous
        // cached value, or the fixed default on first use.
        return getDeviceLastLocation();
    }

    /**
     * This private method will set the static reference to be the best last location
     * @return the static instance of the class' best last location (which may be device or user set)
     */
    private static Location getDeviceLastLocation ()
    {
        // Lazily filled with a fixed fallback, so this never returns null. Every shown call to
        // setDeviceLastLocation passes a non-null location.
        if (deviceLastLocation == null)
        {
            // let's create and set a fixed default location as a last resort
            deviceLastLocation = new Location("default");
            deviceLastLocation.setLatitude(39.6153270d);
            deviceLastLocation.setLongitude(-104.8956910d);
        }
        return deviceLastLocation;
    }

    /**
     * This method will set the last get'd location.
     * @param deviceLastLocation - the last location to set
     */
    private static void setDeviceLastLocation (Location deviceLastLocation)
    {
        DeviceLocationProvider.deviceLastLocation = deviceLastLocation;
    }

    /**
     * This function will provide the caller with the device's last know location if the last know location is currently cached in this provider.  If it isn't currently available
     * this function will attempt to access updated location data from the Google API and populate on a subsequent call.  Users should know that if the method returning this reference makes a call
     * to the device provider, it won't be possible to know the exact update to the Location.  For this reason async calling actions are strongly recommended.
     * @param context - context instance
     * @param listener - completable listener
     */
    public static void getDeviceLastLocation (final Context context, final TypedCompletable<Location> listener)
    {
        getCustomLocation(context, new DeviceCustomLocationListener()
        {
            @Override
            public void onDeviceCustomLocationResponse(boolean enabled, String userAddress, String friendlyAddress, double latitude, double longitude)
            {
                // An enabled custom location always wins and replaces the cache, even when its
                // stored coordinates were absent and defaulted to 0.0, 0.0.
                if (enabled)
                {
                    Location manualLocation = new Location("custom");
                    manualLocation.setLatitude(latitude);
                    manualLocation.setLongitude(longitude);
                    setDeviceLastLocation(manualLocation);

                    if (listener != null)
                    {
                        listener.onComplete(getDeviceLastLocation());
                    }
                }
                else
                {
                    final ValueBox<GoogleApiClient> googleApiClient = new ValueBox<>();
                    googleApiClient.setValue(new GoogleApiClient.Builder(context)
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
                            {
                                @Override
                                public void onConnected(Bundle bundle)
                                {
                                    // getLastLocation may return null when the device has no
                                    // recent fix, and the cached value is then kept.
                                    Location newLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient.getValue());
                                    // This is a one-shot read, so the client is disconnected right
                                    // after it.
                                    googleApiClient.getValue().disconnect();
                                    if (newLocation != null)
                                    {
                                        setDeviceLastLocation(newLocation);
                                    }

                                    if (listener != null)
                                    {
                                        listener.onComplete(getDeviceLastLocation());
                                    }
                                }

                                @Override
                                public void onConnectionSuspended(int i)
                                {
                                    // the client reconnects automatically, so the reference is kept for onConnected
                                }
                            })
                            .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener()
                            {
                                @Override
                                public void onConnectionFailed(ConnectionResult connectionResult)
                                {
                                    googleApiClient.setValue(null);

                                    if (listener != null)
                                    {
                                        listener.onComplete(getDeviceLastLocation());
                                    }
                                }
                            }).build());

                    googleApiClient.getValue().connect();
                }
            }
        });
    }

    /**
     * This method will check to see if the Device Location is available to be used
     * @param context - context instance
     * @return if device location is available
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isDeviceLocationAvailable (final Context context)
    {
        // set the default value
        final ValueBox<Boolean> locationServicesEnabled = new ValueBox<>(false);

        // getCustomLocation calls its listener synchronously on this thread, so the box is filled
        // before the return below reads it.
        getCustomLocation(context, new DeviceCustomLocationListener()
        {
            @Override
            public void onDeviceCustomLocationResponse(boolean enabled, String userAddress, String friendlyAddress, double latitude, double longitude)
            {
                if (enabled)
                {
                    // if the custom location is enabled, that's good enough
                    locationServicesEnabled.setValue(true);
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        // Starts off, so a missing setting reports location as unavailable.
                        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
                        try
                        {
                            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

                        }
                        catch (Settings.SettingNotFoundException e)
                        {
                            e.printStackTrace();
                        }

                        locationServicesEnabled.setValue(locationMode != Settings.Secure.LOCATION_MODE_OFF);
                    }
                    else
                    {
                        // if android version is below kitkat, we'll check the location providers directly
                        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        // Before KitKat, location counts as available when the manager exists and
                        // either the GPS or the network provider is enabled.
                        locationServicesEnabled.setValue(!(locationManager == null || (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))));
                    }
                }
            }
        });

        return locationServicesEnabled.getValue();
    }

    /**
     * This function will prompt the user if the device settings need to be changed for this activity.
     * @param activity - activity instance
     * @param promptRequestCode - the request code used in the callback result
     */
    public static void promptForLocationSettingsChange (final Activity activity, final int promptRequestCode)
    {
        try
        {
            final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(LocationServices.API)
                    .build();

            // connect() returns at once, so the settings check below is issued while the
            // connection is still being made.
            googleApiClient.connect();

            LocationRequest locationRequest = new LocationRequest();
            // These values (10 s interval, 5 s fastest, high accuracy) describe the request the
            // settings are checked against. No updates are requested here.
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // we add the request to the settings builder
            LocationSettingsRequest.Builder locationSettingsBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // then we prompt the user if a resolution is required
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsBuilder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>()
            {
                @Override
                public void onResult(LocationSettingsResult locationSettingsResult)
                {
                    googleApiClient.disconnect();
                    final Status status = locationSettingsResult.getStatus();
                    // Only RESOLUTION_REQUIRED is acted on, and other states return silently. The
                    // user's answer reaches the activity's onActivityResult under
                    // promptRequestCode.
                    switch (status.getStatusCode())
                    {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        {
                            try
                            {
                                status.startResolutionForResult(activity, promptRequestCode);
                            }
                            catch (IntentSender.SendIntentException e)
                            {
                                // if that fails, nothing to do about it.
                            }
                            break;
                        }
                    }
                }
            });
        }
        catch (Exception exception)
        {
            // Any failure while building or checking is swallowed, so the user simply sees no
            // prompt.
            exception.printStackTrace();
        }
    }

    /**
     * This function will set a specific address to be used as the override location.
     * @param context - context instance
     * @param enabled - if the feature is enabled
     * @param address - the address to resolve
     * @param callback - the callback result listener
     */
    public static void setCustomLocation (final Context context, final boolean enabled, final String address, final DeviceCustomLocationListener callback)
    {
        // A null or blank address stores nothing and never calls back.
        if (!TextHelper.isNullOrWhitespace(address))
        {
            forwardGeocodeAddress(context, address, new ForwardGeocodeAddressListener()
            {
                @Override
                public void onForwardGeocodeAddressComplete(Address deviceAddress)
                {
                    SharedPreferences prefs = SharedPreferencesHelper.getSharedPreferences(context);
                    if (deviceAddress != null)
                    {
                        if (deviceAddress.hasLatitude() && deviceAddress.hasLongitude())
                        {
                            // Locality, admin area and country name are joined with ", " for
                            // display.
                            String friendlyAddress = TextHelper.join(", ", deviceAddress.getLocality(), deviceAddress.getAdminArea(), deviceAddress.getCountryName());
                            // Coordinates are written as "lat;lng", the form getCustomLocation
                            // splits. apply() updates the in-memory preferences at once, so a read
                            // right after sees the new values. "enabled" is stored as given, so an
                            // address can be saved while turned off.
                            prefs.edit().putBoolean(context.getString(R.string.key_preference_custom_location_enabled), enabled)
                                    .putString(context.getString(R.string.key_preference_custom_location_user), address)
                                    .putString(context.getString(R.string.key_preference_custom_location_friendly), friendlyAddress)
                                    .putString(context.getString(R.string.key_preference_custom_location_value), TextHelper.join(";", deviceAddress.getLatitude(), deviceAddress.getLongitude()))
                                    .apply();

                            if (callback != null)
                            {
                                // Runs on the main thread, because forwardGeocodeAddress posts its
                                // result there.
                                callback.onDeviceCustomLocationResponse(enabled, address, friendlyAddress, deviceAddress.getLatitude(), deviceAddress.getLongitude());
                            }
                        }

                    }
                }
            });

        }
    }
}
