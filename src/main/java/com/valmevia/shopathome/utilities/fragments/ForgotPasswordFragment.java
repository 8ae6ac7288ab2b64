/*
 * Lets the user request a password reset by email, or sign in with Facebook or Google instead.
 * getInstance stores a prefilled address in the arguments, onCreate reads it back, and
 * onCreateView puts it into the email field and wires the send button, the keyboard send action
 * and the two social buttons. Sending runs validateForm first and then
 * AuthenticationProvider.forgotPassword, whose callback drives the host's indeterminate progress
 * and shows a result dialog. Social sign-in uses the non-intrusive progress and reports its
 * outcome through the listener. Each network callback checks that the fragment is still active
 * before it touches the UI.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.events.SocialAuthenticationEvent;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.databinding.ForgotPasswordViewBinding;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordFragment
	extends AbstractLoggableFragment<ForgotPasswordFragment.ForgotPasswordFragmentListener>
	implements TitleDefinable
{
	/* LISTENER DECLARATIONS */

	public interface ForgotPasswordFragmentListener
		extends SignInSignUpCompletionListener, SAHSignInSignUpFragment.SAHSignInSignUpFragmentListener, IndeterminateProgressReportable
	{
		/**
		 * Called once the user dismisses the success dialog after a reset request succeeded, not
		 * when the request is sent.
		 */
		void onForgotPasswordComplete();
	}

	/* GLOBAL VARIABLES */

	private ForgotPasswordViewBinding forgotPasswordViewBinding;
	/**
	 * Prefilled address read from the arguments in onCreate; it stays empty when no arguments were
	 * set, so the field starts blank.
	 */
	private String emailAddress = "";

	/* CLASS */

	public static ForgotPasswordFragment getInstance(String emailAddress)
	{
		ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
		// Registers the listener interface type on the new instance before its arguments are set.
		forgotPasswordFragment.setFragmentListenerType(ForgotPasswordFragmentListener.class);
		Bundle args = new Bundle();
		// The key must match the one read back in onCreate.
		args.putString("emailAddress", emailAddress);
		forgotPasswordFragment.setArguments(args);
		return forgotPasswordFragment;
	}

	/* TitleDefinable IMPLEMENTATIONS */

	@Override
	public String onDefineTitle()
	{
		return this.getString(R.string.label_title_forgot_password);
	}

	/* LoggableFragment IMPLEMENTATIONS */

	@Override
	public String getLoggingTitle()
	{
		return this.getString(R.string.PageName_Forgot_Password);
	}

	@Override
	public int getPageCode()
	{
		return this.getResources().getInteger(R.integer.PageCode_ForgotPassword);
	}

	/* METHODS */

	private void initiateSocial(int providerType)
	{
		/* Validate the provider type (1 = Facebook, 2 = Google) */
		switch (providerType)
		{
			case AuthenticationProvider.PROVIDER_FACEBOOK:
			case AuthenticationProvider.PROVIDER_GOOGLE:
				break;
			default:
				return;
		}

		// Shared by both providers: onGoingToNetwork starts the non-intrusive progress and
		// onComplete stops it.
		NetworkLoadableTypedCompletable<SocialAuthenticationEvent> completable = new NetworkLoadableTypedCompletable<SocialAuthenticationEvent>()
		{
			@Override
			public void onComplete(SocialAuthenticationEvent result)
			{
				// Progress is stopped before the active check so the host's indicator ends even if
				// the fragment has gone away during the request.
				getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
				if (!getFragmentIsActive())
					return;

				// Any status other than success or link confirmation is ignored, so the user stays
				// on this screen with no message.
				switch (result.getStatus())
				{
					case SocialAuthenticationEvent.STATUS_SUCCESS:
						getFragmentListener().onSignInSignUpCompleted(SignInSignUpCompletionListener.SignInSignUpCompletionType.Authenticated);
						break;
					case SocialAuthenticationEvent.STATUS_SHOW_LINK:
						// Provider, token, email and photo URL are passed on so the host can ask
						// the user to link this social account.
						getFragmentListener().onShowSocialLinkConfirm(result.getProvider(), result.getToken(), result.getEmailAddress(), result.getProfilePhotoUrl());
						break;
				}
			}

			@Override
			public void onGoingToNetwork()
			{
				getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
			}
		};

		// The first switch has already returned for any other value, so exactly one login call
		// runs here.
		switch (providerType)
		{
			case AuthenticationProvider.PROVIDER_FACEBOOK:
				AuthenticationProvider.loginToFacebook(this.getActivity(), completable);
				break;
			case AuthenticationProvider.PROVIDER_GOOGLE:
				AuthenticationProvider.loginToGoogle(getActivity(), completable);
				break;
		}

	}

	private void onCommit()
	{

		// When validation fails nothing is sent or logged, because validateForm has already shown
		// the error and focused the field. Otherwise the trimmed address is sent, and the recovery
		// event is logged as soon as the request starts, before any result arrives.
		if (this.validateForm())
		{
			/* Hide the soft keyboard */
			ViewHelper.hideSoftKeyboard(this.getActivity(), this.getView());

			/* Begin the forgot password flow */
			AuthenticationProvider.forgotPassword(this.getActivity(), this.forgotPasswordViewBinding.ForgotPasswordEmailAddress.getText().toString().trim(), new NetworkLoadableTypedCompletable<Boolean>()
			{
				@Override
				public void onComplete(Boolean result)
				{
					// As in initiateSocial, progress is stopped before checking that the fragment
					// is still active.
					getFragmentListener().onStopIndeterminateProgress();
					if (!getFragmentIsActive())
						return;

					// True shows the completion dialog; false shows the valid-email dialog and
					// leaves the user on this form to try again.
					if (result)
					{
						final AlertDialog alertDialog = new AlertDialog.Builder(ForgotPasswordFragment.this.getActivity())
							.setTitle(R.string.label_forgot_password_complete_title)
							.setMessage(R.string.label_forgot_password_complete_message)
							.setNeutralButton(android.R.string.ok, null).create();
						// Completion is tied to dismissal rather than to the OK button, so any way
						// of closing the dialog, including the back key, finishes the flow.
						alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface dialog)
							{
								getFragmentListener().onForgotPasswordComplete();
							}
						});
						alertDialog.show();
					}
					else
					{
						new AlertDialog.Builder(ForgotPasswordFragment.this.getActivity())
							.setTitle(R.string.label_forgot_password_valid_email_title)
							.setMessage(R.string.label_forgot_password_valid_email_message)
							.setNeutralButton(android.R.string.ok, null).show();
					}
				}

				@Override
				public void onGoingToNetwork()
				{
					getFragmentListener().onStartIndeterminateProgress();
				}
			});

			/* Log the event */
			LoggingProvider.logEvent(this.getContext(), new LoggingData().setTitle(this.getString(R.string.EventName_Recover_Password)));

		}
	}

	/* Overrides */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Arguments are absent when the fragment is built without getInstance; the "" default also
		// covers a missing key.
		if (this.getArguments() != null)
		{
			this.emailAddress = this.getArguments().getString("emailAddress", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{

		/* Get the bindings */
		this.forgotPasswordViewBinding = ForgotPasswordViewBinding.inflate(inflater, container, false);
		View fragmentView = this.forgotPasswordViewBinding.getRoot();

		/* Populate fields */
		this.forgotPasswordViewBinding.ForgotPasswordEmailAddress.setText(this.emailAddress);

		/* Add the listeners */
		this.forgotPasswordViewBinding.ForgotPasswordEmailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{

				/* If the send action is selected then commit the form */
				if (actionId == EditorInfo.IME_ACTION_SEND)
				{
					// Returning true consumes the send action; other editor actions return false
					// and get default handling.
					onCommit();
					return true;
				}

				return false;
			}
		});
		this.forgotPasswordViewBinding.ForgotPasswordSendPassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCommit();
			}
		});
		this.forgotPasswordViewBinding.ForgotPasswordSocialFacebook.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				initiateSocial(AuthenticationProvider.PROVIDER_FACEBOOK);
			}
		});
		this.forgotPasswordViewBinding.ForgotPasswordSocialGoogle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				initiateSocial(AuthenticationProvider.PROVIDER_GOOGLE);
			}
		});

		/* Some typefaces */
		TypefaceProvider.setTypeface(this.getActivity(), TypefaceProvider.TypefaceType.RobotoCondensedBold, this.forgotPasswordViewBinding.ForgotPasswordLabelSeparator);

		return fragmentView;

	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Requests the page impression log on every start.
		this.logFragment();
	}

	private boolean validateForm()
	{

		String emailAddress = forgotPasswordViewBinding.ForgotPasswordEmailAddress.getText().toString().trim();

		/* Verify email address */
		if (TextHelper.isNullOrWhitespace(emailAddress))
		{
			// The error is shown on the container around the field, and focus moves to the field
			// so the user can correct it.
			forgotPasswordViewBinding.ForgotPasswordEmailContainer.setError(this.getString(R.string.label_validation_generic_required));
			forgotPasswordViewBinding.ForgotPasswordEmailAddress.requestFocus();
			return false;
		}
		else
		{
			// The pattern comes from a string resource and ignores case; matches() needs the whole
			// trimmed string to fit it, so a partial match fails.
			Pattern emailPattern = Pattern.compile(this.getString(R.string.regex_email_address), Pattern.CASE_INSENSITIVE);
			Matcher emailMatcher = emailPattern.matcher(emailAddress);
			if (!emailMatcher.matches())
			{
				forgotPasswordViewBinding.ForgotPasswordEmailContainer.setError(this.getString(R.string.label_validation_generic_email_format));
				forgotPasswordViewBinding.ForgotPasswordEmailAddress.requestFocus();
				return false;
			}
			else
			{
				// Clearing here removes an error message left by an earlier failed attempt.
				forgotPasswordViewBinding.ForgotPasswordEmailContainer.setError(null);
			}
		}

		return true;

	}

}
