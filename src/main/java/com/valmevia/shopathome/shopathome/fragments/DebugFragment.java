/*
 * Builds a debug screen that shows the app version, the OS release with its SDK level, and the API
 * root addresses, and offers controls that exercise app features on demand. All wiring happens in
 * onCreateView, where each button gets its own click handler that reads its input fields only when
 * clicked. Most notification buttons build a message Bundle of the same shape and pass it to
 * GCMIntentService.processOnMessage. Other controls toggle log toasts, simulate a geofence entry,
 * show the welcome notification, throw an uncaught exception, or clear shared preferences and
 * caches.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.NotificationProvider;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.helpers.SharedPreferencesHelper;
import com.valmevia.shopathome.shopathome.GCMIntentService;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.receivers.ElnotecBroadcastReceiver;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DebugFragment.DebugFragmentListener} interface
 */
public class DebugFragment extends BaseFragment<DebugFragment.DebugFragmentListener> implements TitleDefinable {
    /**
     * The framework needs a public no-argument constructor to re-create fragments; callers should
     * use getInstance, which also configures the listener type.
     */
    public DebugFragment() {}

    /**
     * Construct a new instance of {@link DebugFragment}
     *
     * @return A new instance of fragment {@link DebugFragment}.
     */
    public static DebugFragment getInstance() {
        DebugFragment retval = new DebugFragment();

        // Registers the empty DebugFragmentListener interface with BaseFragment as the type
        // expected of the host.
        retval.setFragmentListenerType(DebugFragmentListener.class);

        retval.setArguments(new Bundle());

        return retval;
    }

    @Override
    public String getLoggingTitle() {
        return null;
    }

    @Override
    public int getPageCode() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.debug_view, container, false);

        ((TextView)rootView.findViewById(R.id.Debug_AppVersion)).setText(PackageHelper.getPackageVersionName(getActivity()));
        ((TextView)rootView.findViewById(R.id.Debug_OSVersion)).setText(Build.VERSION.RELEASE + " " + PackageHelper.getSDKCodename() + ", SDK " + Build.VERSION.SDK_INT);
        ((TextView)rootView.findViewById(R.id.Debug_ApiRootUrl)).setText("https://" + getString(R.string.url_site_base) + "/api");
        ((TextView)rootView.findViewById(R.id.Debug_ApiSecureRootUrl)).setText("https://" + getString(R.string.url_site_base_secure) + "/api");
        // Declared final so the anonymous listeners below can reach it; its initial state comes
        // from the stored logging-toast setting.
        final SwitchCompat toastLogEntries = (SwitchCompat) rootView.findViewById(R.id.Debug_ToastLogEntries);
        toastLogEntries.setChecked(LoggingProvider.isLoggingToastEnabled(getContext()));

        toastLogEntries.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new choice, then reads it back so the switch shows what
                // LoggingProvider reports rather than only the tapped state.
                LoggingProvider.setLoggingToastEnabled(getContext(), isChecked);
                toastLogEntries.setChecked(LoggingProvider.isLoggingToastEnabled(getContext()));
            }
        });

        rootView.findViewById(R.id.Debug_GenerateException).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object nullObj = null;
                // Calling equals on a null reference throws NullPointerException inside this click
                // handler; nothing here catches it, so it propagates out of the UI event as an
                // uncaught exception.
                nullObj.equals(null);
            }
        });

        rootView.findViewById(R.id.Debug_FireGeofenceNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read at click time, so an empty field passes an empty string.
                String elnotecCode = ((EditText)rootView.findViewById(R.id.Debug_GeofenceLocationCode)).getText().toString();

                // A new receiver instance is used directly, with the event type fixed to "entry".
                new ElnotecBroadcastReceiver().processWebhookResponse(getActivity(), elnotecCode, "entry");
            }
        });

        rootView.findViewById(R.id.Debug_FirePushNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every test message uses the same shape: an "AlertBody" display string plus
                // "ExtraData", a JSON object whose keys come from string resources.
                Bundle msg = new Bundle();

                msg.putString("AlertBody",  "This is a test Merchant push notification for ID: " + ((EditText)rootView.findViewById(R.id.Debug_PushMerchantId)).getText().toString());

                HashMap<String, String> messageExtras = new HashMap<>();
                // The destination page code is an integer resource turned into a string by
                // concatenating it with "".
                messageExtras.put(getString(R.string.key_destination_code), "" + getResources().getInteger(R.integer.PageCode_Store));
                messageExtras.put(getString(R.string.key_merchant_id), ((EditText)rootView.findViewById(R.id.Debug_PushMerchantId)).getText().toString());
                // The refer code is a fixed literal and is not read from any field.
                messageExtras.put(getString(R.string.key_refer_code), "8675309");

                msg.putString("ExtraData", ObjectHelper.objectToJSON(messageExtras));

                // A fresh GCMIntentService instance handles the Bundle, with the activity as its
                // context.
                new GCMIntentService().processOnMessage(getActivity(), msg);
            }
        });

        rootView.findViewById(R.id.Debug_WelcomeNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationProvider.triggerNotificationOptInWelcome(getActivity());
            }
        });

        rootView.findViewById(R.id.Debug_SavedDealNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle msg = new Bundle();

                msg.putString("AlertBody", "Test notification: Expiring clipped deal for special id: " + ((EditText)rootView.findViewById(R.id.Debug_SavedDealSpecialId)).getText().toString() + ".");

                HashMap<String, String> messageExtras = new HashMap<>();
                // This message routes to the saved-coupons page and carries the special id under
                // its own key.
                messageExtras.put(getString(R.string.key_destination_code), "" + getResources().getInteger(R.integer.PageCode_SavedCouponsAll));
                messageExtras.put(getString(R.string.key_special_id), ((EditText)rootView.findViewById(R.id.Debug_SavedDealSpecialId)).getText().toString());

                msg.putString("ExtraData", ObjectHelper.objectToJSON(messageExtras));

                new GCMIntentService().processOnMessage(getActivity(), msg);
            }
        });

        rootView.findViewById(R.id.Debug_FavoriteStoreNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle msg = new Bundle();

                msg.putString("AlertBody",  "Test notification: New deal available for favorite merchant id: 123.");

                HashMap<String, String> messageExtras = new HashMap<>();
                messageExtras.put(getString(R.string.key_destination_code), "" + getResources().getInteger(R.integer.PageCode_Favorite_Stores));
                // The merchant id is the fixed value 123, matching the alert text, and no field is
                // read.
                messageExtras.put(getString(R.string.key_merchant_id), "123");

                msg.putString("ExtraData", ObjectHelper.objectToJSON(messageExtras));

                new GCMIntentService().processOnMessage(getActivity(), msg);
            }
        });

        rootView.findViewById(R.id.Debug_CashBackNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle msg = new Bundle();

                msg.putString("AlertBody",  "Test notification: You've got Cash Back.");

                HashMap<String, String> messageExtras = new HashMap<>();
                // Only a destination code is sent here, with no id entry.
                messageExtras.put(getString(R.string.key_destination_code), "" + getResources().getInteger(R.integer.PageCode_History_Cash_Back));

                msg.putString("ExtraData", ObjectHelper.objectToJSON(messageExtras));

                new GCMIntentService().processOnMessage(getActivity(), msg);
            }
        });

        rootView.findViewById(R.id.Debug_BigFlashDealNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle msg = new Bundle();

                msg.putString("AlertBody", "Test notification: Big Flash Deal id: " + ((EditText)rootView.findViewById(R.id.Debug_BigFlashDealId)).getText().toString() + ".");

                HashMap<String, String> messageExtras = new HashMap<>();
                messageExtras.put(getString(R.string.key_destination_code), "" + getResources().getInteger(R.integer.PageCode_BigFlashDealIndividualDeal));
                // The Big Flash Deal message and the special-event message both put their id under
                // the generic-id key; only the destination code tells them apart.
                messageExtras.put(getString(R.string.key_generic_id), ((EditText)rootView.findViewById(R.id.Debug_BigFlashDealId)).getText().toString());

                msg.putString("ExtraData", ObjectHelper.objectToJSON(messageExtras));

                new GCMIntentService().processOnMessage(getActivity(), msg);
            }
        });

        rootView.findViewById(R.id.Debug_SpecialEventNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle msg = new Bundle();

                msg.putString("AlertBody", "Test notification: Special Event ID: " + ((EditText)rootView.findViewById(R.id.Debug_SpecialEventId)).getText().toString() + ".");

                HashMap<String, String> messageExtras = new HashMap<>();
                messageExtras.put(getString(R.string.key_destination_code), "" + getResources().getInteger(R.integer.PageCode_Special_Event));
                messageExtras.put(getString(R.string.key_generic_id), ((EditText)rootView.findViewById(R.id.Debug_SpecialEventId)).getText().toString());

                msg.putString("ExtraData", ObjectHelper.objectToJSON(messageExtras));

                new GCMIntentService().processOnMessage(getActivity(), msg);
            }
        });

        rootView.findViewById(R.id.Debug_ClearSharedPreferences).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every key from the helper's preferences; apply updates the in-memory
                // copy at once and writes to disk in the background.
                SharedPreferencesHelper.getSharedPreferences(getContext()).edit().clear().apply();
                // Re-syncs the switch, which may now show a default because the stored toast
                // setting was cleared.
                toastLogEntries.setChecked(LoggingProvider.isLoggingToastEnabled(getContext()));
            }
        });

        rootView.findViewById(R.id.Debug_ClearCache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheProvider.clearAllCaches(getContext());
            }
        });

        return rootView;
    }

    @Override
    public String onDefineTitle() {
        // The screen title comes from the same string resource as the label of the debug button.
        return getString(R.string.label_debug_button);
    }

    /**
     * Has no methods, so any host can satisfy the listener type.
     */
    public interface DebugFragmentListener {
    }
}
