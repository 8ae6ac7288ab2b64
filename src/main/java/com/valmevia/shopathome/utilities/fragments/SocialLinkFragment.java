/*
 * Asks for the account password to finish a social sign-in, using the provider type, token, e-mail
 * and photo URL from the fragment arguments. onCreate must read those arguments before
 * onCreateView binds them to the view, which shows the e-mail read-only and the password with a
 * show/hide toggle. On confirm, a non-blank password goes with the token to
 * AuthenticationProvider.socialAuthentication. The network callbacks start and stop progress. A
 * success status reports Authenticated to the listener, status 3 offers a forgot-password dialog,
 * and any other status shows a message naming the provider. The forgot-password link and dialog
 * button both ask the listener to show that screen for the same e-mail.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.events.SocialAuthenticationEvent;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.databinding.SocialLinkViewBinding;
import com.valmevia.shopathome.utilities.interfaces.ExternalUrlLoadable;
import com.valmevia.shopathome.utilities.interfaces.ForgotPasswordRequestable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;

public class SocialLinkFragment extends AbstractLoggableFragment<SocialLinkFragment.SocialLinkFragmentListener>
	{
	/**
	 * Starts as an empty string, so the e-mail field and forgot-password requests get "" when the
	 * argument is absent.
	 */
	private String emailAddress = "";

	private int authenticationProviderType;
	private String token;
	private String profilePhotoUrl;

	/**
	 * True while the password shows as plain text. initShowPassword resets it to false each time
	 * the view is built.
	 */
	private boolean passwordShown;

	private SocialLinkViewBinding socialLinkViewBinding;

	public static SocialLinkFragment getInstance(int authenticationProviderType, String token, String emailAddress, String profilePhotoUrl)
		{
		SocialLinkFragment socialLinkFragment = new SocialLinkFragment();
		socialLinkFragment.setFragmentListenerType(SocialLinkFragmentListener.class);

		Bundle args = new Bundle();
		args.putInt("authenticationProviderType", authenticationProviderType);
		args.putString("token", token);
		args.putSerializable("emailAddress", emailAddress);
		args.putSerializable("profilePhotoUrl", profilePhotoUrl);
		socialLinkFragment.setArguments(args);

		return socialLinkFragment;
		}

	@Override
	public String getLoggingTitle()
		{
		return getString(R.string.PageName_Social_Link);
		}

	@Override
	public int getPageCode()
		{
		return getResources().getInteger(R.integer.PageCode_SocialJoinLink);
		}

	/**
	 * Starts masked with the show icon. Each tap flips the flag, the icon and the description,
	 * then sets or removes the password transformation.
	 */
	private void initShowPassword()
		{
		passwordShown = false;
		socialLinkViewBinding.SocialLinkConfirmPassword.setContentDescription(getString(R.string.label_show_password));
		socialLinkViewBinding.SocialLinkConfirmShowPassword.setImageDrawable(ResourcesHelper.getDrawable(getActivity(), R.drawable.icon_show));
		socialLinkViewBinding.SocialLinkConfirmShowPassword.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				passwordShown = !passwordShown;
				if (passwordShown)
					{
					socialLinkViewBinding.SocialLinkConfirmPassword.setContentDescription(getString(R.string.label_hide_password));
					socialLinkViewBinding.SocialLinkConfirmShowPassword.setImageDrawable(ResourcesHelper.getDrawable(getActivity(), R.drawable.icon_hide));
					}
				else
					{
					socialLinkViewBinding.SocialLinkConfirmPassword.setContentDescription(getString(R.string.label_show_password));
					socialLinkViewBinding.SocialLinkConfirmShowPassword.setImageDrawable(ResourcesHelper.getDrawable(getActivity(), R.drawable.icon_show));
					}
				// The selection is saved before, and restored after, changing the transformation
				// method, so the cursor and any selection stay where the user left them.
				final Pair<Integer, Integer> cursors = new Pair<>(socialLinkViewBinding.SocialLinkConfirmPassword.getSelectionStart(),
					socialLinkViewBinding.SocialLinkConfirmPassword.getSelectionEnd());
				socialLinkViewBinding.SocialLinkConfirmPassword.setTransformationMethod(passwordShown ? null : new PasswordTransformationMethod());
				socialLinkViewBinding.SocialLinkConfirmPassword.setSelection(cursors.first, cursors.second);
				}
			});
		}

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
			{
			if (args.containsKey("authenticationProviderType"))
				{
				// If the key is absent, the type is the shop\'s own account.
				authenticationProviderType = args.getInt("authenticationProviderType", AuthenticationProvider.PROVIDER_SHOPATHOME);
				}

			if (args.containsKey("token"))
				{
				token = args.getString("token", "");
				}

			if (args.containsKey("emailAddress"))
				{
				emailAddress = args.getString("emailAddress");
				}

			if (args.containsKey("profilePhotoUrl"))
				{
				profilePhotoUrl = args.getString("profilePhotoUrl");
				}
			}
		}

	@SuppressWarnings("SpellCheckingInspection")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		socialLinkViewBinding = SocialLinkViewBinding.inflate(inflater, container, false);
		socialLinkViewBinding.setProviderType(authenticationProviderType);
		socialLinkViewBinding.setProfilePhotoUrl(profilePhotoUrl);

		setupViewCommonElements();
		initShowPassword();

		socialLinkViewBinding.SocialLinkConfirmForgotPassword.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				getFragmentListener().onShowForgotPassword(emailAddress);
				}
			});

		socialLinkViewBinding.SocialLinkConfirmConfirm.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				// A blank password stops here with an inline error, and no network call is made.
				if (validateForm())
					{
					AuthenticationProvider.socialAuthentication(getContext(),
						authenticationProviderType, token, emailAddress, socialLinkViewBinding.SocialLinkConfirmPassword.getText().toString(),
						new NetworkLoadableTypedCompletable<SocialAuthenticationEvent>()
							{
							@Override
							public void onComplete(SocialAuthenticationEvent socialAuthenticationEvent)
								{
								// Progress is stopped before the active check, so the indicator
								// clears even when the result arrives after the fragment has gone.
								getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
								if (!getFragmentIsActive()) return; // The fragment may no longer be active when the result arrives
								switch (socialAuthenticationEvent.getStatus())
									{
									case SocialAuthenticationEvent.STATUS_SUCCESS:
										ViewHelper.hideSoftKeyboard(getContext(), socialLinkViewBinding.getRoot());
										getFragmentListener().onSignInSignUpCompleted(SignInSignUpCompletionListener.SignInSignUpCompletionType.Authenticated);
										break;
									case 3: // Password mismatch
										final AlertDialog.Builder passwordMismatchBuilder = new AlertDialog.Builder(getActivity())
											.setTitle(getString(R.string.label_social_link_problem_title))
											.setMessage(getString(R.string.label_social_link_problem_message))
											.setPositiveButton("Forgot Password", new DialogInterface.OnClickListener()
												{
												@Override
												public void onClick(DialogInterface dialog, int which)
													{
													ViewHelper.hideSoftKeyboard(getContext(), socialLinkViewBinding.getRoot());
													getFragmentListener().onShowForgotPassword(emailAddress);
													}
												})
											.setNeutralButton("OK", null);
										passwordMismatchBuilder.show();
										break;
									default:
										final AlertDialog.Builder defaultDialogBuilder = new AlertDialog.Builder(getContext())
											.setMessage(String.format(getString(R.string.label_social_sign_in_problem_message),
												AuthenticationProvider.getProviderFriendlyName(getContext(), authenticationProviderType)))
											.setNeutralButton("OK", null);
										defaultDialogBuilder.create().show();
										break;
									}
								}

							@Override
							public void onGoingToNetwork()
								{
								getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
								}
							});
					}
				}
			});

		return socialLinkViewBinding.getRoot();
		}

	@Override
	public void onStart()
		{
		super.onStart();
		logFragment();
		}

	private void setupViewCommonElements()
		{
		ViewHelper.setTextViewContent(socialLinkViewBinding.SocialLinkConfirmEmail, emailAddress);
		// The e-mail comes from the social provider and is shown disabled, so only the password
		// can be edited here.
		socialLinkViewBinding.SocialLinkConfirmEmail.setEnabled(false);
		}

	/**
	 * Whitespace-only input counts as empty. On failure it sets the container error and focuses
	 * the field. On success it clears any earlier error.
	 */
	private boolean validateForm()
		{
		String fieldText;
		fieldText = socialLinkViewBinding.SocialLinkConfirmPassword.getText().toString();
		if (TextHelper.isNullOrWhitespace(fieldText))
			{
			socialLinkViewBinding.SocialLinkConfirmPasswordContainer.setError(getString(R.string.label_validation_generic_required));
			socialLinkViewBinding.SocialLinkConfirmPassword.requestFocus();
			return false;
			}
		socialLinkViewBinding.SocialLinkConfirmPasswordContainer.setError(null);
		return true;
		}

	/**
	 * The parent must implement this. Besides progress and external URLs, it receives the
	 * forgot-password requests and the Authenticated completion.
	 */
	public interface SocialLinkFragmentListener extends ExternalUrlLoadable, IndeterminateProgressReportable, ForgotPasswordRequestable, SignInSignUpCompletionListener {}
	}
