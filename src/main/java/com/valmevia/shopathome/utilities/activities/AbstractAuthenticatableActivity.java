package com.valmevia.shopathome.utilities.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.valmevia.shopathome.datalayer.enums.SignInSignUpType;
import com.valmevia.shopathome.datalayer.events.SocialAuthenticationEvent;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpRequestable;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.datalayer.providers.CommunityProvider;
import com.valmevia.shopathome.datalayer.providers.CustomerProvider;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.helpers.interfaces.Completable;
import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.fragments.SignInSignUpDialogFragment;
import com.valmevia.shopathome.utilities.interfaces.Authenticatable;
import com.valmevia.shopathome.utilities.interfaces.SignOutRequestable;

/**
 * A host that signs the user in, up and out. Sign-in and sign-up show SignInSignUpDialogFragment
 * as a dialog, or SignInSignUpActivity for the *ActivityExplicit types, or go straight to the
 * Facebook or Google sign-in for SignInFacebook and SignInGoogle. Whenever the signed-in state is
 * seen to change, onAuthenticationChanged runs here and in every Authenticatable fragment.
 */
public abstract class AbstractAuthenticatableActivity
	extends AbstractBaseActionBarActivity
	implements
		Authenticatable,
		SignInSignUpCompletionListener,
		SignInSignUpDialogFragment.SignInSignUpDialogFragmentListener,
		SignInSignUpRequestable,
		SignOutRequestable
{
	private static final int REQUEST_CODE_SIGN_IN_SIGN_UP_ACTIVITY = 7301;
	private static final String TAG_SIGN_IN_SIGN_UP_DIALOG = SignInSignUpDialogFragment.class.getName();

	private boolean authenticated;
	/**
	 * The listener of a request shown in SignInSignUpActivity, told when that activity returns.
	 */
	private SignInSignUpCompletionListener activityCompletionListener;

	/**
	 * Runs onAuthenticationChanged when the signed-in state differs from the one last seen, after
	 * clearing the caches that hold one account's data under keys without its customer id.
	 */
	private void checkAuthenticationChanged()
	{
		boolean isAuthenticated = AuthenticationProvider.isAuthenticated(this);
		if (isAuthenticated != authenticated)
		{
			authenticated = isAuthenticated;
			CustomerProvider.invalidateCustomerCache(this);
			CommunityProvider.invalidateSocialUserCache(this);
			SavedItemsProvider.invalidateSavedDeals(this);
			SavedItemsProvider.invalidateSavedMerchantIds(this);
			onAuthenticationChanged(isAuthenticated);
		}
	}

	private static void dispatchAuthenticationChanged(FragmentManager fragmentManager, boolean isAuthenticated)
	{
		for (Fragment fragment : fragmentManager.getFragments())
		{
			if (fragment == null || !fragment.isAdded()) continue;
			if (fragment instanceof Authenticatable) ((Authenticatable)fragment).onAuthenticationChanged(isAuthenticated);
			dispatchAuthenticationChanged(fragment.getChildFragmentManager(), isAuthenticated);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook and Google sign-in answer through the activity that started them.
		AuthenticationProvider.processSocialAuthActivityResult(this, requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SIGN_IN_SIGN_UP_ACTIVITY)
		{
			checkAuthenticationChanged();
			if (activityCompletionListener != null)
			{
				activityCompletionListener.onSignInSignUpCompleted(authenticated ? SignInSignUpCompletionType.Authenticated : SignInSignUpCompletionType.Unauthenticated);
				activityCompletionListener = null;
			}
			if (resultCode == RESULT_OK && data != null && data.hasExtra(SignInSignUpActivity.INTENT_RESPONSE_KEY_URL))
			{
				onLoadUrl(data.getStringExtra(SignInSignUpActivity.INTENT_RESPONSE_KEY_URL));
			}
		}
	}

	/**
	 * Tells every Authenticatable fragment, child fragments included.
	 */
	@Override
	public void onAuthenticationChanged(boolean isAuthenticated)
	{
		dispatchAuthenticationChanged(getSupportFragmentManager(), isAuthenticated);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		authenticated = AuthenticationProvider.isAuthenticated(this);
	}

	/**
	 * Shows sign-in or sign-up as the options' type asks. The listener hears how it ended.
	 */
	@Override
	public void onRequestShowSignInSignUp(SignInSignUpOptions options, final SignInSignUpCompletionListener listener)
	{
		final SignInSignUpOptions signInSignUpOptions = (options != null) ? options : new SignInSignUpOptions();
		final SignInSignUpType type = signInSignUpOptions.getSignInSignUpType();
		if (type == SignInSignUpType.SignInFacebook || type == SignInSignUpType.SignInGoogle)
		{
			final int provider = (type == SignInSignUpType.SignInFacebook) ? AuthenticationProvider.PROVIDER_FACEBOOK : AuthenticationProvider.PROVIDER_GOOGLE;
			NetworkLoadableTypedCompletable<SocialAuthenticationEvent> completable = new NetworkLoadableTypedCompletable<SocialAuthenticationEvent>()
			{
				@Override
				public void onComplete(SocialAuthenticationEvent event)
				{
					onStopIndeterminateNonIntrusiveProgress();
					checkAuthenticationChanged();
					boolean success = event != null && event.getStatus() == SocialAuthenticationEvent.STATUS_SUCCESS;
					if (!success && getActivityIsActive())
					{
						new AlertDialog.Builder(AbstractAuthenticatableActivity.this)
							.setMessage(String.format(getString(R.string.label_social_sign_in_problem_message), AuthenticationProvider.getProviderFriendlyName(AbstractAuthenticatableActivity.this, provider)))
							.setPositiveButton(android.R.string.ok, null)
							.show();
					}
					if (listener != null) listener.onSignInSignUpCompleted(success ? SignInSignUpCompletionType.Authenticated : SignInSignUpCompletionType.Unauthenticated);
				}

				@Override
				public void onGoingToNetwork()
				{
					onStartIndeterminateNonIntrusiveProgress();
				}
			};
			if (provider == AuthenticationProvider.PROVIDER_FACEBOOK) AuthenticationProvider.loginToFacebook(this, completable);
			else AuthenticationProvider.loginToGoogle(this, completable);
		}
		else if (type == SignInSignUpType.SignInActivityExplicit || type == SignInSignUpType.SignUpActivityExplicit)
		{
			activityCompletionListener = listener;
			startActivityForResult(new Intent(this, SignInSignUpActivity.class).putExtra(SignInSignUpActivity.INTENT_EXTRA_KEY_OPTIONS, signInSignUpOptions), REQUEST_CODE_SIGN_IN_SIGN_UP_ACTIVITY);
		}
		else if (getActivityIsActive())
		{
			SignInSignUpDialogFragment.getInstance(signInSignUpOptions, listener).show(getSupportFragmentManager(), TAG_SIGN_IN_SIGN_UP_DIALOG);
		}
	}

	/**
	 * Signs out of the site and the social providers. An interactive sign-out shows the progress
	 * spinner while it runs.
	 */
	@Override
	public void onRequestSignOut(final boolean interactive)
	{
		if (interactive) onStartIndeterminateProgress();
		AuthenticationProvider.signOut(this, new Completable()
		{
			@Override
			public void onComplete()
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (interactive) onStopIndeterminateProgress();
						checkAuthenticationChanged();
					}
				});
			}
		});
	}

	@Override
	public void onSignInSignUpCompleted(SignInSignUpCompletionType signInSignUpCompletionType)
	{
		checkAuthenticationChanged();
	}

	/**
	 * Closes the sign-in dialog; an embedded sign-in view is left to its host.
	 */
	@Override
	public void onSignInSignUpDialogComplete(SignInSignUpDialogFragment signInSignUpDialogFragment)
	{
		if (signInSignUpDialogFragment != null && signInSignUpDialogFragment.getDialog() != null) signInSignUpDialogFragment.dismissAllowingStateLoss();
	}

	/**
	 * Replaces the open sign-in dialog by one showing the other view (sign-in or sign-up).
	 */
	@Override
	public void onSignInSignUpDialogSwitchViews(SignInSignUpDialogFragment signInSignUpDialogFragment, SignInSignUpOptions signInSignUpOptions, SignInSignUpCompletionListener signInSignUpCompletionListener)
	{
		onSignInSignUpDialogComplete(signInSignUpDialogFragment);
		onRequestShowSignInSignUp(signInSignUpOptions, signInSignUpCompletionListener);
	}

	@Override
	public void onSignInSignUpReportResult(int resultCode, Intent data)
	{
		checkAuthenticationChanged();
	}

	/**
	 * A change made while another activity was in front (a sign-out there) is caught up here.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		checkAuthenticationChanged();
	}

	/**
	 * Shows the sign-in dialog.
	 */
	public void showSignIn()
	{
		onRequestShowSignInSignUp(new SignInSignUpOptions().setSignInSignUpType(SignInSignUpType.SignInDialogExplicit), null);
	}

	/**
	 * Shows the sign-up dialog.
	 */
	public void showSignUp()
	{
		onRequestShowSignInSignUp(new SignInSignUpOptions().setSignInSignUpType(SignInSignUpType.SignUpDialogExplicit), null);
	}
}
