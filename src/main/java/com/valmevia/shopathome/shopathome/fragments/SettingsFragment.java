/*
 * Settings screen built on a generated view binding; onCreateView inflates it and setUpChildViews
 * wires every row. The push checkbox reads and writes a notification preference through
 * NotificationProvider and resynchronises push registration on each change. The other rows either
 * ask the host listener to navigate or sign out, or build an https URL from string resources and
 * hand it to the listener for in-app or external loading, logging an impression for most of them.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.GCMRegistrationProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.NotificationProvider;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.SettingsViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.HowItWorksChoosable;
import com.valmevia.shopathome.utilities.interfaces.ExternalUrlLoadable;
import com.valmevia.shopathome.utilities.interfaces.SignOutRequestable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.interfaces.UrlLoadable;

public class SettingsFragment extends BaseFragment<SettingsFragment.SettingsFragmentListener> implements TitleDefinable {
    /**
     * Set in onCreateView; setUpChildViews reads it, so it must be assigned first.
     */
    private SettingsViewBinding settingsViewBinding;

    public static SettingsFragment getInstance() {
        SettingsFragment fragment = new SettingsFragment();

        fragment.setFragmentListenerType(SettingsFragmentListener.class);

        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Settings);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settingsViewBinding = SettingsViewBinding.inflate(inflater, container, false);

        // Must run after the binding is inflated because every listener is attached through it.
        setUpChildViews();

        return settingsViewBinding.getRoot();
    }

    @Override
    public String onDefineTitle() {
        return getString(R.string.label_settings_button);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Records a page view each time the screen starts, not only on first creation.
        logFragment();
    }

    private void setUpChildViews() {
        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not write the preference back or trigger a registration sync.
        settingsViewBinding.SettingsViewPushNotificationsCheckBox.setChecked(NotificationProvider.getNotificationsEnabled(getActivity(), NotificationProvider.NotificationType.Push));
        settingsViewBinding.SettingsViewPushNotificationsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new preference is stored first, so the registration sync that follows runs
                // after the changed value is saved.
                NotificationProvider.setNotificationsEnabled(getActivity(), NotificationProvider.NotificationType.Push, isChecked);

                GCMRegistrationProvider.synchronizeGCMRegistration(getActivity(), getActivity().getString(R.string.gcm_sender_id_shopathome));

                // The welcome notification fires only when push is switched on, never on opt-out.
                if (isChecked) {
                    NotificationProvider.triggerNotificationOptInWelcome(getActivity());
                }
            }
        });

        settingsViewBinding.SettingsViewHowItWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentListener().onHowItWorksChosen();
            }
        });

        settingsViewBinding.SettingsViewFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentListener().onLoadUrl("https://" + getString(R.string.url_site_base) + getString(R.string.url_help_faq));
                LoggingProvider.logImpression(getContext(), new LoggingData().setTitle(getString(R.string.label_faqs_title)));
            }
        });

        settingsViewBinding.SettingsViewTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terms and privacy use the portal base and onLoadUrlExternal, unlike the FAQ,
                // EULA and contact rows, which use the site base and onLoadUrl.
                getFragmentListener().onLoadUrlExternal("https://" + getString(R.string.url_portal_site_base) + getString(R.string.url_portal_terms_conditions));
                LoggingProvider.logImpression(getContext(), new LoggingData().setTitle(getString(R.string.label_terms_and_conditions_title)));
            }
        });

        settingsViewBinding.SettingsViewPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentListener().onLoadUrlExternal("https://" + getString(R.string.url_portal_site_base) + getString(R.string.url_portal_privacy_policy));
                LoggingProvider.logImpression(getContext(), new LoggingData().setTitle(getString(R.string.label_privacy_policy_title)));
            }
        });

        settingsViewBinding.SettingsViewEULA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentListener().onLoadUrl("https://" + getString(R.string.url_site_base) + getString(R.string.url_help_eula));
                LoggingProvider.logImpression(getContext(), new LoggingData().setTitle(getString(R.string.label_notice_to_end_user_title)));
            }
        });

        settingsViewBinding.SettingsViewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contact opens its page without logging an impression, unlike the other URL rows.
                getFragmentListener().onLoadUrl("https://" + getString(R.string.url_site_base) + getString(R.string.url_help_contact));
            }
        });

        settingsViewBinding.MyProfileSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out is handed to the host with the argument true.
                getFragmentListener().onRequestSignOut(true);
            }
        });
    }

    /**
     * The host activity must implement all four interfaces, since each row calls one of them.
     */
    public interface SettingsFragmentListener extends HowItWorksChoosable, ExternalUrlLoadable, SignOutRequestable, UrlLoadable {
    }
}
