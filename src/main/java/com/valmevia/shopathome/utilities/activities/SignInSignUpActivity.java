/*
 * The activity hosts the sign-in/sign-up dialog fragment in a single container and reports the
 * outcome to its caller through setResult. Options arrive as a serializable intent extra. The
 * fragment's callbacks switch views, record a URL or result, or finish the activity. Back and the
 * home button both cancel with RESULT_CANCELED.
 */
package com.valmevia.shopathome.utilities.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.fragments.SignInSignUpDialogFragment;

@SuppressWarnings("unused")
public class SignInSignUpActivity extends AbstractAuthenticatableActivity
{
	public static final String INTENT_EXTRA_KEY_OPTIONS = "SIGNINSIGNUPOPTIONS";
	public static final String INTENT_RESPONSE_KEY_AUTHENTICATION_CHANGED = "AUTHENTICATIONCHANGED";
	public static final String INTENT_RESPONSE_KEY_URL = "URL";

	/**
	 * Uses supportFinishAfterTransition so any shared-element exit transition runs before
	 * finishing.
	 */
	private void cancelActivity()
	{
		setResult(RESULT_CANCELED);
		supportFinishAfterTransition();
	}

	@Override
	protected int getPrimaryFragmentContainerId()
	{
		return R.id.SingleFragmentView_FragmentContainer;
	}

	@Override
	public void onBackPressed()
	{
		 cancelActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_fragment_view);
		setProgressSpinnerViewId(R.id.SingleFragmentView_ProgressSpinner);

		// The fragment is created only when no primary fragment is found, so a recreated activity
		// does not stack a second copy.
		if (getPrimaryFragment() == null) // Fresh start
		{
			SignInSignUpOptions signInSignUpOptions = new SignInSignUpOptions();

			if (getIntent() != null &&
				getIntent().getExtras() != null &&
				getIntent().getExtras().containsKey(SignInSignUpActivity.INTENT_EXTRA_KEY_OPTIONS))
			{
				Object object = getIntent().getExtras().getSerializable(SignInSignUpActivity.INTENT_EXTRA_KEY_OPTIONS);
				// If the extra is absent, null or of another type, the default SignInSignUpOptions
				// built above are used.
				if (object != null && SignInSignUpOptions.class.isAssignableFrom(object.getClass())) signInSignUpOptions = (SignInSignUpOptions)object;
			}

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// The first instance gets no completion listener. Listeners are passed only when views
			// are switched.
			fragmentTransaction.replace(getPrimaryFragmentContainerId(), SignInSignUpDialogFragment.getInstance(signInSignUpOptions, null));
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onLoadUrl(String url)
	{
		// Records the URL as an OK result but does not finish. A later setResult call before
		// finishing would replace it.
		Intent intent = new Intent();
		intent.putExtra(INTENT_RESPONSE_KEY_URL, url);
		setResult(RESULT_OK, intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			cancelActivity();
			return true;
		}
		else return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSignInSignUpCompleted(SignInSignUpCompletionListener.SignInSignUpCompletionType signInSignUpCompletionType)
	{
	}

	@Override
	public void onSignInSignUpDialogComplete(SignInSignUpDialogFragment signInSignUpDialogFragment)
	{
		supportFinishAfterTransition();
	}

	@Override
	public void onSignInSignUpDialogSwitchViews(SignInSignUpDialogFragment signInSignUpDialogFragment, SignInSignUpOptions signInSignUpOptions, SignInSignUpCompletionListener signInSignUpCompletionListener)
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Replaces the current fragment without a back stack entry, so back still cancels the
		// activity instead of returning to the previous view.
		fragmentTransaction.replace(getPrimaryFragmentContainerId(), SignInSignUpDialogFragment.getInstance(signInSignUpOptions, signInSignUpCompletionListener));
		fragmentTransaction.commit();
	}

	@Override
	public void onSignInSignUpReportResult(int resultCode, Intent intent)
	{
		// Only stores the result. The activity finishes separately, through
		// onSignInSignUpDialogComplete.
		setResult(resultCode, intent);
	}
}
