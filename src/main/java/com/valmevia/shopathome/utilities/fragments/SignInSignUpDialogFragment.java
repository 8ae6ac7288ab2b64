/*
 * Hosts the sign-in and sign-up screens as a dialog or as an embedded fragment, and relays events
 * from its child screens to the host listener. It puts one child screen in its container on first
 * creation. It swaps in the forgot-password or social-link screens on request, each on the back
 * stack. The child screens' progress, external-link and completion calls pass through to the host,
 * and completion adds a result intent and delayed callbacks. The allowCommit flag, set by the
 * lifecycle methods, decides whether the swaps and the dialog-complete call may happen.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.enums.SignInSignUpType;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;
import com.valmevia.shopathome.utilities.interfaces.ExternalUrlLoadable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDisplayable;

@SuppressWarnings("RedundantIfStatement")
public class SignInSignUpDialogFragment
	extends AbstractLoggableDialogFragment<SignInSignUpDialogFragment.SignInSignUpDialogFragmentListener>
	implements
		ForgotPasswordFragment.ForgotPasswordFragmentListener,
		SAHSignInSignUpFragment.SAHSignInSignUpFragmentListener,
		SocialLinkFragment.SocialLinkFragmentListener

{
	/**
	 * False between onSaveInstanceState and the next onCreate or onResume. While false,
	 * social-link swaps and the dialog-complete call are skipped, because Android rejects fragment
	 * commits made after the state has been saved.
	 */
	private boolean allowCommit = false;
	/**
	 * Stays this default instance when the arguments hold no options.
	 */
	private SignInSignUpOptions signInSignUpOptions = new SignInSignUpOptions();

	/**
	 * Kept only in this field, not in the arguments. A fragment that the system re-creates from
	 * saved state therefore has it null, and completion then goes straight to the fragment
	 * listener.
	 */
	private SignInSignUpCompletionListener signInSignUpCompletionListener;

	public static SignInSignUpDialogFragment getInstance(SignInSignUpOptions signInSignUpOptions, SignInSignUpCompletionListener signInSignUpCompletionListener)
		{
		Bundle args = new Bundle();
		args.putSerializable("signInSignUpOptions", signInSignUpOptions);

		SignInSignUpDialogFragment fragment = new SignInSignUpDialogFragment();
		fragment.signInSignUpCompletionListener = signInSignUpCompletionListener;
		fragment.setFragmentListenerType(SignInSignUpDialogFragmentListener.class);
		fragment.setArguments(args);

		return fragment;
		}

	public SignInSignUpType getSignInSignUpDialogType()
		{
		return signInSignUpOptions.getSignInSignUpType();
		}

	/**
	 * Only these three types count as sign-up. Every other type gets the log-in title in
	 * onCreateView.
	 */
	private boolean isSignUp()
		{
		return
			(getSignInSignUpDialogType() == SignInSignUpType.SignUpAuto ||
				getSignInSignUpDialogType() == SignInSignUpType.SignUpActivityExplicit ||
				getSignInSignUpDialogType() == SignInSignUpType.SignUpDialogExplicit);
		}

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
			{
			if (args.containsKey("signInSignUpOptions"))
				{
				signInSignUpOptions = (SignInSignUpOptions)args.getSerializable("signInSignUpOptions");
				}
			}
		allowCommit = true;
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		View view = inflater.inflate(R.layout.single_fragment_view, container, false);

		// The child manager restores its children after re-creation, so the first screen is added
		// only when the container is empty; otherwise a second copy would stack on top.
		if (getChildFragmentManager().findFragmentById(R.id.SingleFragmentView_FragmentContainer) == null)
			{
			getChildFragmentManager().beginTransaction().replace(R.id.SingleFragmentView_FragmentContainer,
				SAHSignInSignUpFragment.getInstance(signInSignUpOptions).setLoggingEnabled(isLoggingEnabled())).commit();
			}

		// getDialog() is null when the fragment is embedded in a layout rather than shown as a
		// dialog, so the title is pushed to the host only in that case.
		if (getDialog() == null)
			{
			if (isSignUp())
				{
				getFragmentListener().onDisplayTitle(getString(R.string.label_sign_up_button));
				}
			else
				{
				getFragmentListener().onDisplayTitle(getString(R.string.label_log_in_button));
				}
			}

		return view;
		}

	@Override
	public void onForgotPasswordComplete()
		{
		onSignInSignUpCompleted(SignInSignUpCompletionListener.SignInSignUpCompletionType.PasswordReminderSent); // Close the dialog
		}

	@Override
	public void onLoadUrlExternal(String url)
		{
		getFragmentListener().onLoadUrlExternal(url);
		}

	@Override
	public void onResume()
		{
		allowCommit = true;
		super.onResume();
		}

	@Override
	public void onSaveInstanceState(Bundle outState)
		{
		allowCommit = false;
		super.onSaveInstanceState(outState);
		}

	@Override
	public void onShowForgotPassword(String emailAddress)
		{
		// Pops back to an earlier forgot-password entry if one exists. With flags 0 that entry
		// stays on top, so no new screen is built. Otherwise the transaction replaces the
		// container, with slide animations and the class name as tag.
		boolean popped = getChildFragmentManager().popBackStackImmediate(ForgotPasswordFragment.class.getName(), 0);
		final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		if (!popped)
			{
			fragmentTransaction.setCustomAnimations(
				R.anim.fragment_slide_in_from_right,
				R.anim.fragment_slide_out_to_left,
				R.anim.fragment_slide_in_from_left,
				R.anim.fragment_slide_out_to_right)
				.replace(R.id.SingleFragmentView_FragmentContainer, ForgotPasswordFragment.getInstance(emailAddress),
					ForgotPasswordFragment.class.getName());
			}
		// The back-stack name matches the pop above, so a repeat request later finds this entry.
		// Back returns to the previous screen.
		fragmentTransaction.addToBackStack(ForgotPasswordFragment.class.getName());
		fragmentTransaction.commit();
		}

	@Override
	public void onShowSocialLinkConfirm(int authenticationProviderType, String token, String emailAddress, String profilePhotoUrl)
		{
		// Requests that arrive after the fragment is inactive, or while state is saved, are
		// dropped. Unlike onShowForgotPassword, this path checks both.
		if (!getFragmentIsActive()) return;
		if (allowCommit)
			{
			boolean popped = getChildFragmentManager().popBackStackImmediate(SocialLinkFragment.class.getName(), 0);
			final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			if (!popped)
				{
				fragmentTransaction.setCustomAnimations(
					R.anim.fragment_slide_in_from_right,
					R.anim.fragment_slide_out_to_left,
					R.anim.fragment_slide_in_from_left,
					R.anim.fragment_slide_out_to_right)
					.replace(R.id.SingleFragmentView_FragmentContainer, SocialLinkFragment.getInstance(authenticationProviderType, token, emailAddress, profilePhotoUrl),
						SocialLinkFragment.class.getName());
				}
			fragmentTransaction.addToBackStack(SocialLinkFragment.class.getName());
			fragmentTransaction.commit();
			}
		}

	/**
	 * Steps run in order: the RESULT_OK intent with AUTHENTICATIONCHANGED, then the
	 * dialog-complete call if commits are allowed, then the two completion callbacks. With a
	 * completion listener, it runs 200 ms after this call and the fragment listener 300 ms after
	 * that, so 500 ms in total. Without one, the fragment listener is called at once.
	 */
	@Override
	public void onSignInSignUpCompleted(final SignInSignUpCompletionListener.SignInSignUpCompletionType signInSignUpCompletionType)
		{
		// Tells the calling activity that the authentication changed
		getFragmentListener().onSignInSignUpReportResult(AppCompatActivity.RESULT_OK,
			new Intent().putExtra("AUTHENTICATIONCHANGED", true));

		// Signal the dialog completion
		if (allowCommit)
			{
			getFragmentListener().onSignInSignUpDialogComplete(SignInSignUpDialogFragment.this);
			}

		// Notify the completion listener first, then the fragment listener
		if (signInSignUpCompletionListener != null)
			{
			// Copied to a final local so the delayed runnable uses the listener held at the time
			// of the call.
			final SignInSignUpCompletionListener signInSignUpCompletionListener = this.signInSignUpCompletionListener;
			// new Handler() binds to the calling thread's Looper, so both delayed runs happen on
			// that same thread.
			new Handler().postDelayed(new Runnable()
			{
			@Override
			public void run()
				{
				signInSignUpCompletionListener.onSignInSignUpCompleted(signInSignUpCompletionType);

				new Handler().postDelayed(new Runnable()
				{
				@Override
				public void run()
					{
					getFragmentListener().onSignInSignUpCompleted(signInSignUpCompletionType);
					}
				}, 300);
				}
			}, 200);
			}
		else
			{
			getFragmentListener().onSignInSignUpCompleted(signInSignUpCompletionType);
			}
		}

	@Override
	public void onSignInSignUpDialogSwitchViews(SignInSignUpOptions signInSignUpOptions)
		{
		// Passes the current completion listener along so the host can hand it to whatever view it
		// switches to.
		getFragmentListener().onSignInSignUpDialogSwitchViews(this, signInSignUpOptions, signInSignUpCompletionListener);
		}

	@Override
	public void onStart()
		{
		super.onStart();
		// The eight size values go unchanged to the base-class resize method.
		performDialogResize(0.95f, 0.85f, 782, 700, 0.85f, 0.95f, 800, 894);
		}

	@Override
	public void onStartIndeterminateNonIntrusiveProgress()
		{
		getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
		}

	@Override
	public void onStartIndeterminateProgress()
		{
		getFragmentListener().onStartIndeterminateProgress();
		}

	@Override
	public void onStopIndeterminateNonIntrusiveProgress()
		{
		getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
		}

	@Override
	public void onStopIndeterminateProgress()
		{
		getFragmentListener().onStopIndeterminateProgress();
		}

	@Override
	public String getLoggingTitle()
		{
		return null;
		}

	@Override
	public int getPageCode()
		{
		return 0;
		}

	/**
	 * The host activity or parent must implement this. It merges the progress, external-URL,
	 * completion and title interfaces with the three dialog-specific callbacks below.
	 */
	public interface SignInSignUpDialogFragmentListener
		extends
			AbstractBaseDialogFragmentListener,
			IndeterminateProgressReportable,
			ExternalUrlLoadable,
			SignInSignUpCompletionListener,
			TitleDisplayable
			{
			void onSignInSignUpReportResult(int resultCode, Intent data);

			void onSignInSignUpDialogComplete(SignInSignUpDialogFragment signInSignUpDialogFragment);

			void onSignInSignUpDialogSwitchViews(SignInSignUpDialogFragment signInSignUpDialogFragment, SignInSignUpOptions signInSignUpOptions,
				SignInSignUpCompletionListener signInSignUpCompletionListener);
			}

	/**
	 * Turns the bold parts of the given HTML text into clickable links to the terms and conditions
	 * or the privacy policy page.
	 */
	public static void setupTermsAndPrivacyTextLinkListener(Context context, TextView termsAndPrivacyTextView, String textString, int textColor, final ExternalUrlLoadable listener)
		{
		if (context != null && termsAndPrivacyTextView != null && textString != null)
			{
			CharSequence htmlStringAsCharSequence = TextHelper.fromHtml(textString);
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(htmlStringAsCharSequence);
			// Each StyleSpan from the parsed HTML becomes a link. If its text contains "Terms", it
			// links to the terms page, else to the privacy page. For example, "Accept <b>Terms</b>
			// and <b>Privacy</b>" yields two links to those two pages.
			for (StyleSpan styleSpan : spannableStringBuilder.getSpans(0, htmlStringAsCharSequence.length() - 1, StyleSpan.class))
				{
				final int start = spannableStringBuilder.getSpanStart(styleSpan);
				final int end = spannableStringBuilder.getSpanEnd(styleSpan);
				// Each link is the https scheme, then the portal base string, then the page path
				// string.
				String url = "https://" + context.getString(R.string.url_portal_site_base);
				if (htmlStringAsCharSequence.subSequence(start, end).toString().contains("Terms"))
					{
					// Terms & Conditions
					url += context.getString(R.string.url_portal_terms_conditions);
					}
				else
					{
					// Privacy Policy
					url += context.getString(R.string.url_portal_privacy_policy);
					}

				final String finalUrl = url;
				// The clickable span reuses the style span's flags so both cover the same range in
				// the same way. The colour span uses flags 0.
				int flags = spannableStringBuilder.getSpanFlags(styleSpan);
				spannableStringBuilder.setSpan
					(
						new ClickableSpan()
						{
						@Override
						public void onClick(View view)
							{
							// A null listener leaves the text styled and coloured, but tapping it
							// does nothing.
							if (listener != null)
								{
								listener.onLoadUrlExternal(finalUrl);
								}
							}
						}, start, end, flags);
				spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor), start, end, 0);
				}
			termsAndPrivacyTextView.setText(spannableStringBuilder);
			termsAndPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance()); // Required for the link
			}
		}
	}
