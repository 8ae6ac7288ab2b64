package com.valmevia.shopathome.shopathome.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.valmevia.shopathome.datalayer.enums.SignInSignUpType;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.fragments.WelcomeGateFragment;
import com.valmevia.shopathome.utilities.fragments.SignInSignUpDialogFragment;
import com.valmevia.shopathome.utilities.interfaces.FragmentTransactionModifier;

/**
 * Activity gates initial access to the app with a login prompt before continuing on to the main
 * app portion of the app. Selected intent extras received by this activity are sent along to the main
 * activity.
 */

public class WelcomeGateActivity extends BaseActivity implements WelcomeGateFragment.WelcomeGateFragmentListener {
    /**
     * Int Intent Extra key selecting how WelcomeGateActivity is presented:
     */
    public static final String EXTRA_WELCOMEGATE_PRESENTATION_TYPE = "WelcomeGatePresentationType";

    /**
     * EXTRA_WELCOMEGATE_PRESENTATION_TYPE key's values for the 2 supported types:
      */
    public static final int EXTRA_VALUE_WELCOMEGATE_PRESENTATION_TYPE_FULL = 0;
    public static final int EXTRA_VALUE_WELCOMEGATE_PRESENTATION_TYPE_SIGN_IN_ONLY = 1;

    @Override
    public void onCloseWelcomeGate() {
        proceedToApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_view);
        setProgressSpinnerViewId(R.id.SingleFragmentView_ProgressSpinner);
    }

    @Override
    public void onRequestShowSignInSignUp(SignInSignUpOptions options, SignInSignUpCompletionListener completionListener) {
        // completionListener is not used here. The type is passed on with
        // usePreferredMobileProvider false.
        showLogInSignUp(options.getSignInSignUpType(), false);
    }

    @Override
    public void onSignInSignUpCompleted(SignInSignUpCompletionListener.SignInSignUpCompletionType completionType) {
        super.onSignInSignUpCompleted(completionType);

        switch (completionType) {
            case Authenticated:
                proceedToApp(); // If the user has successfully been authenticated, then begin the app experience.
                break;
            case PasswordReminderSent:
            case Unauthenticated:
                getSupportFragmentManager().popBackStackImmediate(); // If the user is not authenticated or has requested a password reminder, close the sign in/sign up view and return to the WelcomeGate.
                break;
            default:
                break;
        }
    }

    @Override
    public void onSignInSignUpDialogSwitchViews(SignInSignUpDialogFragment signInSignUpDialogFragment, SignInSignUpOptions switchedToOptions, SignInSignUpCompletionListener completionListener) {
        // Pop the current sign in/sign up entry before showing the other view so the two don't
        // stack up. true selects the preferred mobile provider.
        getSupportFragmentManager().popBackStackImmediate();
        showLogInSignUp(switchedToOptions.getSignInSignUpType(), true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and this check keeps the
        // WelcomeGateFragment from being added more than once.
        if (getPrimaryFragment() == null) {
            // If no fragment was added yet, add the WelcomeGateFragment.
            if (getIntent().getIntExtra(EXTRA_WELCOMEGATE_PRESENTATION_TYPE, EXTRA_VALUE_WELCOMEGATE_PRESENTATION_TYPE_FULL) == EXTRA_VALUE_WELCOMEGATE_PRESENTATION_TYPE_SIGN_IN_ONLY) {
                addFragment(WelcomeGateFragment.getInstance(), getPrimaryFragmentContainerId(), false, null, true, new FragmentTransactionModifier() {
                    @Override
                    public void modifyFragmentTransaction(FragmentTransaction fragmentTransaction) {
                    }
                });
                // This must come after addFragment, because showLogInSignUp does nothing unless
                // the primary fragment is a WelcomeGateFragment. A null type is passed through to
                // showBottomSheet.
                showLogInSignUp(null, false); // Immediately show the log in/sign up dialog.
            }
            else
                addFragment(WelcomeGateFragment.getInstance(), getPrimaryFragmentContainerId(), false, null, true, new FragmentTransactionModifier() {
                    @Override
                    public void modifyFragmentTransaction(FragmentTransaction fragmentTransaction) {
                    }
                });
        }

    }

    @Override
    public void onStartIndeterminateNonIntrusiveProgress() {
        onStartIndeterminateProgress();
    }

    @Override
    public void onStopIndeterminateNonIntrusiveProgress() {
        onStopIndeterminateProgress();
    }

    /**
     * Clears the fragments, finishes this activity, and starts the device-specific main activity
     * with selected extras from the incoming intent.
     */
    private void proceedToApp() {
        // Remove all fragments from the fragment back stack:
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pop one entry at a time until the back stack is empty, so no sign in/sign up view
        // remains when the primary fragment is removed.
        while (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
        if(getPrimaryFragment() != null) {
            fragmentManager.beginTransaction().remove(getPrimaryFragment()).commit(); // Remove the remaining primary fragment from the view now.
        }
        supportFinishAfterTransition(); // Allow this Activity to finish gracefully during the animation transition to the next Activity.

        // Flow to the next Activity:
        Intent nextIntent = AbstractMainActivity.createDeviceSpecificActivityIntent(this);
        // Only the keys listed here are given to forwardIntentExtras. A new extra that should
        // reach the main activity needs its key added to this list.
        PackageHelper.forwardIntentExtras(getIntent(), nextIntent, new String[] {
                getString(R.string.key_initial_url),
                getString(R.string.key_merchant_id),
                getString(R.string.key_special_id),
                getString(R.string.key_destination_code),
                getString(R.string.key_sub_destination_code),
                getString(R.string.key_mall_id)
        });
        startActivity(nextIntent);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // No up arrow is shown, since there is no earlier screen in the app to go back to. The
            // logo is shown in its place.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void showLogInSignUp(SignInSignUpType signInSignUpType, boolean usePreferredMobileProvider) {
        // Does nothing when the primary fragment is missing or is not a WelcomeGateFragment.
        if (getPrimaryFragment() instanceof WelcomeGateFragment) {
            ((WelcomeGateFragment) getPrimaryFragment()).showBottomSheet(signInSignUpType, usePreferredMobileProvider);
        }
    }

    @Override
    protected int getPrimaryFragmentContainerId() {
        return R.id.SingleFragmentView_FragmentContainer;
    }

    @Override
    public void onDisplayTitle(String title) {
        // The title is not displayed in the WelcomeGate.
    }
}
