/*
 * Runs a combined sign-in and sign-up form whose mode, colors, padding and merchant id come from a
 * serializable SignInSignUpOptions object. The options travel from getInstance through the
 * arguments bundle, are read in onCreate, drive view setup in onCreateView and are written back in
 * onSaveInstanceState, so changes made while running survive recreation. The commit button, the
 * keyboard's Go action and the two social buttons lead through validateForm to signIn, signUp or
 * initiateSocial. Their callbacks report progress, completion, errors and account-link requests to
 * the host through SAHSignInSignUpFragmentListener. The agreement checkbox gates all three action
 * buttons via setButtonStates, and the nested Utils class clears a platform text cache by
 * reflection when the fragment is destroyed.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.enums.SignInSignUpType;
import com.valmevia.shopathome.datalayer.events.SocialAuthenticationEvent;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.databinding.SignInSignUpViewBinding;
import com.valmevia.shopathome.utilities.interfaces.ExternalUrlLoadable;
import com.valmevia.shopathome.utilities.interfaces.ForgotPasswordRequestable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Callbacks such as onStartIndeterminateProgress and onSignInSignUpCompleted are called on
 * getFragmentListener() without casts, matching the listener interface given here as the type
 * argument.
 */
public class SAHSignInSignUpFragment extends AbstractLoggableFragment<SAHSignInSignUpFragment.SAHSignInSignUpFragmentListener> {
    /**
     * Starts as a default options object, so code reading it has an instance even when neither the
     * arguments nor the saved state carry an entry; onCreate may replace it and onStart may change
     * its type.
     */
    private SignInSignUpOptions signInSignUpOptions = new SignInSignUpOptions();
    /**
     * True while the password is shown as plain text; initShowPassword resets it to false each
     * time the view is built and the toggle flips it.
     */
    private boolean passwordShown;
    /**
     * Assigned in onCreateView and read by the helpers and click handlers below, so those run only
     * after the view has been created.
     */
    private SignInSignUpViewBinding signInSignUpViewBinding;

    /**
     * Factory method to get a new instance of the SAHSignInSignUpFragment.
     */
    public static SAHSignInSignUpFragment getInstance(SignInSignUpOptions signInSignUpOptionsParameter){
        // The key "signInSignUpOptions" is the one onCreate reads back and onSaveInstanceState
        // writes, so all three uses must stay identical.
        Bundle arguments = new Bundle();
        arguments.putSerializable("signInSignUpOptions", signInSignUpOptionsParameter);
        SAHSignInSignUpFragment result = new SAHSignInSignUpFragment();
        result.setFragmentListenerType(SAHSignInSignUpFragmentListener.class);
        result.setArguments(arguments);
        return result;
    }

    @Override
    public String getLoggingTitle() {
        // The three sign-up types give the sign-up title; every other type, including SignInAuto,
        // SignInFacebook and SignInGoogle, falls to sign-in. isSignUp lists the same three types,
        // so a new sign-up type must be added in both places.
        switch (signInSignUpOptions.getSignInSignUpType()){
            case SignUpActivityExplicit:
            case SignUpAuto:
            case SignUpDialogExplicit:return getString(R.string.EventValue_Sign_Up);
            default:return getString(R.string.EventValue_Sign_In);
        }
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_SignIn);
    }

    /***
     * This hooks up the "show password" button, configuring the default state of the password to "hidden".
     */
    private void initShowPassword(){
        // Reset because the view is new and its password field starts masked, so the flag matches
        // what the user sees.
        passwordShown = false;

        // The description starts with the show label, telling accessibility services what tapping
        // the toggle will do next.
        signInSignUpViewBinding.SignInSignUpPassword.setContentDescription(getString(R.string.label_show_password));
        signInSignUpViewBinding.SignInSignUpShowPassword.setImageDrawable(ResourcesHelper.getDrawable(getActivity(), R.drawable.icon_show));

        // Each tap updates the flag, the icon, the description and the masking together, so these
        // four never drift apart.
        signInSignUpViewBinding.SignInSignUpShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping first means the branches below describe the new state: after the first
                // tap passwordShown is true and the icon becomes the hide icon.
                passwordShown = !passwordShown;
                if (passwordShown){
                    signInSignUpViewBinding.SignInSignUpPassword.setContentDescription(getString(R.string.label_hide_password));
                    signInSignUpViewBinding.SignInSignUpShowPassword.setImageDrawable(ResourcesHelper.getDrawable(getActivity(), R.drawable.icon_hide));
                } else {
                    signInSignUpViewBinding.SignInSignUpPassword.setContentDescription(getString(R.string.label_show_password));
                    signInSignUpViewBinding.SignInSignUpShowPassword.setImageDrawable(ResourcesHelper.getDrawable(getActivity(), R.drawable.icon_show));
                }

                // The selection is captured before the masking changes, because changing the
                // transformation method can move the cursor; restoring it keeps a caret at
                // position 4 of an 8-character password at position 4.
                Pair<Integer, Integer> selectionIndexes = new Pair<Integer, Integer>(signInSignUpViewBinding.SignInSignUpPassword.getSelectionStart(), signInSignUpViewBinding.SignInSignUpPassword.getSelectionEnd());
                // A null transformation shows the raw characters; a fresh
                // PasswordTransformationMethod masks them again.
                signInSignUpViewBinding.SignInSignUpPassword.setTransformationMethod(passwordShown?null:new PasswordTransformationMethod());
                signInSignUpViewBinding.SignInSignUpPassword.setSelection(selectionIndexes.first, selectionIndexes.second);

                // The logged action names the state just entered, Show or Hide.
                LoggingProvider.logEvent(getContext(), new LoggingData()
                        .setTitle(getString(R.string.EventName_Password_Show_Hide))
                        .addEventData(getString(R.string.EventProperty_Action), getString(passwordShown?R.string.EventValue_Show: R.string.EventValue_Hide)));
            }
        });
    }

    /**
     * This is called to initiate the social sign-in / sign-up process for Facebook or Google.
     * The provider must pass the ID for the provider type - either Facebook or Google.
     * @param provider 1 for Facebook, 2 for Google
     */
    private void initiateSocial(int provider){
        // One callback object serves both providers; its error dialog uses the provider argument
        // captured from this call to name the service.
        NetworkLoadableTypedCompletable<SocialAuthenticationEvent> loadable = new NetworkLoadableTypedCompletable<SocialAuthenticationEvent>() {
            @Override
            public void onGoingToNetwork() {
                // Uses the non-intrusive progress pair, a different pair from the one onCommit
                // starts for email sign-in.
                getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
            }

            @Override
            public void onComplete(SocialAuthenticationEvent event) {
                // Progress is stopped before the active check so the host's indicator ends even if
                // the fragment went away during the login.
                getFragmentListener().onStopIndeterminateNonIntrusiveProgress();

                // From here on nothing is shown or reported once the fragment is no longer active.
                if (!getFragmentIsActive()) return;

                switch (event.getStatus()){
                    case SocialAuthenticationEvent.STATUS_SUCCESS:
                        getFragmentListener().onSignInSignUpCompleted(SignInSignUpCompletionListener.SignInSignUpCompletionType.Authenticated);
                        break;
                    // The event's provider, token, email and photo URL are handed over unchanged
                    // so the host can ask the user to link accounts.
                    case SocialAuthenticationEvent.STATUS_SHOW_LINK: //Requires Account Link
                        getFragmentListener().onShowSocialLinkConfirm(event.getProvider(), event.getToken(), event.getEmailAddress(), event.getProfilePhotoUrl());
                        break;
                    // Any other status shows the problem message, with the provider's friendly
                    // name placed into the format string.
                    default: new AlertDialog.Builder(getContext())
                            .setMessage(String.format(getString(R.string.label_social_sign_in_problem_message), AuthenticationProvider.getProviderFriendlyName(getContext(), provider)))
                            .setNeutralButton("OK", null)
                            .create()
                            .show();
                        break;
                }
            }
        };

        // A provider value matching neither constant starts no login, and the event below is still
        // logged.
        switch (provider){
            case AuthenticationProvider.PROVIDER_FACEBOOK:
                AuthenticationProvider.loginToFacebook(getActivity(), loadable);
                break;
            case AuthenticationProvider.PROVIDER_GOOGLE:
                AuthenticationProvider.loginToGoogle(getActivity(), loadable);
                break;
            default:break;
        }

        // The title joins the social prefix and the sign-up or log-in name chosen by isSignUp with
        // a single space between them.
        LoggingProvider.logEvent(getContext(), new LoggingData()
                .setTitle(getString(R.string.EventName_Social) + " " + (isSignUp()?getString(R.string.EventName_Sign_Up_New_Account):getString(R.string.EventName_Log_In_Existing_Account)))
                .addEventData(getString(R.string.EventProperty_Provider), AuthenticationProvider.getProviderFriendlyName(getContext(), provider))
        );
    }

    /**
     * True if signing up, false if signing in.
     */
    private boolean isSignUp(){
        // Only these three types count as sign-up; SignInAuto, SignInFacebook, SignInGoogle and
        // any other type count as sign-in.
        return signInSignUpOptions.getSignInSignUpType() == SignInSignUpType.SignUpAuto ||
                signInSignUpOptions.getSignInSignUpType() == SignInSignUpType.SignUpActivityExplicit ||
                signInSignUpOptions.getSignInSignUpType() == SignInSignUpType.SignUpDialogExplicit;
    }

    /**
     * Handler for the commit button. Here, we want to decide what we're doing (sign-in, or sign-up) - then validate and process the request.
     */
    private void onCommit(){
        //Validate, then sign in or sign up.
        if (validateForm()){
            // The button stays disabled until SignInSignUpHttpRequestListener.onFailure enables it
            // again, so a second tap cannot send a duplicate request while one is running.
            signInSignUpViewBinding.SignInSignUpCommit.setEnabled(false); //Disable the button before we get the network back.
            getFragmentListener().onStartIndeterminateProgress();
            ViewHelper.hideSoftKeyboard(getActivity(), getView());
            // The same mode test that decided whether validateForm checked password length now
            // picks which request is sent.
            if (isSignUp()){
                signUp();
            } else {
                signIn();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // Arguments supply the options the fragment was created with.
        if (arguments != null && arguments.containsKey("signInSignUpOptions")){
            signInSignUpOptions = (SignInSignUpOptions)arguments.get("signInSignUpOptions");
        }

        // Saved state is read second so it wins; it carries runtime changes such as onStart
        // turning SignInFacebook into SignInAuto, which stops a recreated fragment from launching
        // the social login again.
        if (savedInstanceState != null && savedInstanceState.containsKey("signInSignUpOptions")){
            signInSignUpOptions = (SignInSignUpOptions)savedInstanceState.get("signInSignUpOptions");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the root is returned and the framework
        // places it.
        signInSignUpViewBinding = SignInSignUpViewBinding.inflate(inflater, container, false);
        View result = signInSignUpViewBinding.getRoot();

        // Sign-up mode relabels the switch link and commit button and hides forgot password;
        // sign-in mode hides the email opt-in, shows the agreement and wires forgot password
        // instead.
        if (isSignUp()){
            ViewHelper.setTextViewContent(signInSignUpViewBinding.SignInSignUpSwitchViews, getString(R.string.label_sign_up_already_have_account));
            ViewHelper.setTextViewContent(signInSignUpViewBinding.SignInSignUpCommit, getString(R.string.label_sign_in_sign_up_create_account));

            // A color of 0 is treated as unset throughout this method, so a fully transparent
            // color can never be applied through the options.
            if (signInSignUpOptions.getTextColor() != 0){
                signInSignUpViewBinding.SignInSignUpEmailOptIn.setTextColor(signInSignUpOptions.getTextColor());
            }

            ViewHelper.setTextViewContent(signInSignUpViewBinding.SignInSignUpLabelSeparator, getString(R.string.label_or));
            ViewHelper.setBulkViewVisibility(View.GONE, signInSignUpViewBinding.SignInSignUpForgotPassword);
        } else {
            ViewHelper.setTextViewContent(signInSignUpViewBinding.SignInSignUpSwitchViews, getString(R.string.label_sign_in_dont_have_account));
            ViewHelper.setBulkViewVisibility(View.GONE, signInSignUpViewBinding.SignInSignUpEmailOptInContainer);
            ViewHelper.setBulkViewVisibility(View.VISIBLE, signInSignUpViewBinding.SignInSignUpAgreementContainer);
            ViewHelper.setTextViewContent(signInSignUpViewBinding.SignInSignUpLabelSeparator, getString(R.string.label_or));
            ViewHelper.setBulkViewVisibility(View.VISIBLE, signInSignUpViewBinding.SignInSignUpForgotPassword);
            signInSignUpViewBinding.SignInSignUpForgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email field's current text is passed as typed, even when empty.
                    getFragmentListener().onShowForgotPassword(signInSignUpViewBinding.SignInSignUpEmailAddress.getText().toString());
                }
            });
        }

        // The agreement text takes the custom color in both modes.
        if (signInSignUpOptions.getTextColor() != 0){
            signInSignUpViewBinding.SignInSignUpAgreementText.setTextColor(signInSignUpOptions.getTextColor());
        }

        // Only the top padding is replaced; left, right and bottom keep their layout values, and
        // zero or negative values leave the padding untouched.
        if (signInSignUpOptions.getTopPadding() > 0){
            signInSignUpViewBinding.SignInSignUpMainContainer.setPadding(signInSignUpViewBinding.SignInSignUpMainContainer.getPaddingLeft(),
                    signInSignUpOptions.getTopPadding(),
                    signInSignUpViewBinding.SignInSignUpMainContainer.getPaddingRight(),
                    signInSignUpViewBinding.SignInSignUpMainContainer.getPaddingBottom());
        }

        //Set up the colors.
        if (signInSignUpOptions.getTextColor() != 0) {
            // The separator label and both separator lines share the text color so they read as
            // one divider.
            signInSignUpViewBinding.SignInSignUpLabelSeparator.setTextColor(signInSignUpOptions.getTextColor());
            signInSignUpViewBinding.SignInSignUpSeparatorLeft.setBackgroundColor(signInSignUpOptions.getTextColor());
            signInSignUpViewBinding.SignInSignUpSeparatorRight.setBackgroundColor(signInSignUpOptions.getTextColor());
        }
        if (signInSignUpOptions.getLinkColor() != 0) {
            // The link color applies to the switch link here and to the agreement links in
            // setUpChildViews.
            signInSignUpViewBinding.SignInSignUpSwitchViews.setTextColor(signInSignUpOptions.getLinkColor());
        }

        //Set up the edit text backgrounds.
        if (signInSignUpOptions.getEditTextBackgroundResourceId() != 0) {
            // Setting a background resource can replace a view's padding with the drawable's own,
            // so the same MediumSmall padding is set on all four sides right after, for both
            // fields.
            signInSignUpViewBinding.SignInSignUpEmailAddress.setBackgroundResource(signInSignUpOptions.getEditTextBackgroundResourceId());
            signInSignUpViewBinding.SignInSignUpEmailAddress.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_MediumSmall),
                    getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_MediumSmall),
                    getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_MediumSmall),
                    getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_MediumSmall)
                    );
            signInSignUpViewBinding.SignInSignUpPassword.setBackgroundResource(signInSignUpOptions.getEditTextBackgroundResourceId());
            signInSignUpViewBinding.SignInSignUpPassword.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_MediumSmall),
                    getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_MediumSmall),
                    getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_MediumSmall),
                    getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_MediumSmall)
            );
        }


        //Set up the correct typface for the text boxes.
        TypefaceProvider.setTypeface(getActivity(), TypefaceProvider.TypefaceType.RobotoRegular, signInSignUpViewBinding.SignInSignUpEmailAddress, signInSignUpViewBinding.SignInSignUpPassword);
        // The separator label gets the condensed bold face while both input fields get the regular
        // face.
        TypefaceProvider.setTypeface(getActivity(), TypefaceProvider.TypefaceType.RobotoCondensedBold, signInSignUpViewBinding.SignInSignUpLabelSeparator);

        // Must follow the binding assignment because it reads the password field and toggle
        // button.
        initShowPassword();

        // Listeners are attached after styling; setUpChildViews does nothing when given a null
        // root.
        setUpChildViews(result);

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy of this fragment, whether or not the reflected cache field was
        // found.
        Utils.clearTextLineCache();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the options, including any type change made in onStart, so onCreate restores them
        // on recreation.
        outState.putSerializable("signInSignUpOptions", signInSignUpOptions);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A merchant id above zero fetches merchant data, showing non-intrusive progress while the
        // request runs; zero or negative ids skip the fetch.
        if (signInSignUpOptions.getMerchantId() > 0){
            MerchantProvider.getMerchantData(getActivity(), signInSignUpOptions.getMerchantId(), 0, 0, new NetworkLoadableTypedCompletable<MerchantData>() {
                @Override
                public void onGoingToNetwork() {
                    getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
                }

                @Override
                public void onComplete(MerchantData param) {

                    getFragmentListener().onStopIndeterminateNonIntrusiveProgress();

                    if (!getFragmentIsActive()) return;
                }
            });
        }

        logFragment();

        // The social types launch their login once and are then changed to SignInAuto, so a later
        // onStart, such as after returning from the provider's screen, does not launch it again.
        switch (signInSignUpOptions.getSignInSignUpType()){
            case SignInFacebook:
                initiateSocial(AuthenticationProvider.PROVIDER_FACEBOOK);
                signInSignUpOptions.setSignInSignUpType(SignInSignUpType.SignInAuto);
                break;
            case SignInGoogle:
                initiateSocial(AuthenticationProvider.PROVIDER_GOOGLE);
                signInSignUpOptions.setSignInSignUpType(SignInSignUpType.SignInAuto);
                break;
            default:
                break;
        }

        // Posting defers the agreement checkbox read to a later turn of the main thread instead of
        // reading it during onStart itself.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                setButtonStates(signInSignUpViewBinding.SignInSignUpAgreement.isChecked());
            }
        });
    }

    /**
     * Ties the commit and both social buttons to the agreement: checked enables them with normal
     * colors, unchecked disables them and draws text and icons in black_translucent_25.
     */
    private void setButtonStates(boolean isChecked){
        signInSignUpViewBinding.SignInSignUpCommit.setEnabled(isChecked);
        signInSignUpViewBinding.SignInSignUpSocialFacebook.setEnabled(isChecked);
        signInSignUpViewBinding.SignInSignUpSocialGoogle.setEnabled(isChecked);

        // Enabled icons get a tint argument of 0 while disabled icons get the same translucent
        // color as their text.
        if (isChecked) {
            BindingExtensions.setDrawableLeftAndTint(signInSignUpViewBinding.SignInSignUpSocialFacebook, ResourcesHelper.getDrawable(getContext(), R.drawable.icon_facebook_square_sillouette), 0);
            BindingExtensions.setDrawableLeftAndTint(signInSignUpViewBinding.SignInSignUpSocialGoogle, ResourcesHelper.getDrawable(getContext(), R.drawable.icon_google_g), 0);

            signInSignUpViewBinding.SignInSignUpCommit.setTextColor(ResourcesHelper.getColor(getContext(), android.R.color.white));
            signInSignUpViewBinding.SignInSignUpSocialFacebook.setTextColor(ResourcesHelper.getColor(getContext(), android.R.color.white));
            signInSignUpViewBinding.SignInSignUpSocialGoogle.setTextColor(ResourcesHelper.getColor(getContext(), R.color.text_color));
        } else {
            BindingExtensions.setDrawableLeftAndTint(signInSignUpViewBinding.SignInSignUpSocialFacebook, ResourcesHelper.getDrawable(getContext(), R.drawable.icon_facebook_square_sillouette), ResourcesHelper.getColor(getContext(), R.color.black_translucent_25));
            BindingExtensions.setDrawableLeftAndTint(signInSignUpViewBinding.SignInSignUpSocialGoogle, ResourcesHelper.getDrawable(getContext(), R.drawable.icon_google_g), ResourcesHelper.getColor(getContext(), R.color.black_translucent_25));

            signInSignUpViewBinding.SignInSignUpCommit.setTextColor(ResourcesHelper.getColor(getContext(), R.color.black_translucent_25));
            signInSignUpViewBinding.SignInSignUpSocialFacebook.setTextColor(ResourcesHelper.getColor(getContext(), R.color.black_translucent_25));
            signInSignUpViewBinding.SignInSignUpSocialGoogle.setTextColor(ResourcesHelper.getColor(getContext(), R.color.black_translucent_25));
        }
    }

    /**
     * Initialize our various views.
     */
    private void setUpChildViews(View mainView){
        if (mainView != null) {
            // Shared by the commit and both social buttons; tapping one while it is disabled opens
            // a dialog saying the agreement is required.
            final View.OnClickListener disabledClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.label_sign_in_required_agreement_title)
                            .setMessage(R.string.label_sign_in_required_agreement_message)
                            .setNeutralButton("OK", null)
                            .create()
                            .show();
                }
            };

            signInSignUpViewBinding.SignInSignUpCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommit();
                }
            });

            // The disabled-click listener is set beside the normal one, so a tap before agreeing
            // explains why nothing happens instead of being ignored.
            signInSignUpViewBinding.SignInSignUpCommit.setOnClickWhenDisabledListener(disabledClickListener);

            signInSignUpViewBinding.SignInSignUpSwitchViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host receives the current options to build the other view; the logged
                    // event is named from the mode being left, so in sign-up it logs the switch
                    // from sign up to sign in.
                    getFragmentListener().onSignInSignUpDialogSwitchViews(signInSignUpOptions);
                    LoggingProvider.logEvent(getContext(), new LoggingData()
                            .setTitle(getString(isSignUp()?R.string.EventName_Switch_Sign_Up_To_In:R.string.EventName_Switch_Sign_In_To_Up)));
                }
            });

            signInSignUpViewBinding.SignInSignUpSocialFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initiateSocial(AuthenticationProvider.PROVIDER_FACEBOOK);
                }
            });

            signInSignUpViewBinding.SignInSignUpSocialFacebook.setOnClickWhenDisabledListener(disabledClickListener);

            signInSignUpViewBinding.SignInSignUpSocialGoogle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initiateSocial(AuthenticationProvider.PROVIDER_GOOGLE);
                }
            });

            signInSignUpViewBinding.SignInSignUpSocialGoogle.setOnClickWhenDisabledListener(disabledClickListener);

            // Every toggle re-runs setButtonStates, so after onStart's deferred call this checkbox
            // alone decides whether the three buttons work.
            signInSignUpViewBinding.SignInSignUpAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setButtonStates(isChecked);

                    LoggingProvider.logEvent(getContext(), new LoggingData()
                            .setTitle(getString(R.string.EventName_TCPP_Agreeemnt))
                            .addEventData(getString(R.string.EventProperty_Action), getString(isChecked?R.string.EventValue_Opt_In:R.string.EventValue_Opt_Out)));
                }
            });

            // The opt-in change is only logged here; its checked state is read again when signUp
            // sends the request.
            signInSignUpViewBinding.SignInSignUpEmailOptIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LoggingProvider.logEvent(getContext(), new LoggingData()
                            .setTitle(getString(R.string.EventName_Email_Opt_In_Out))
                            .addEventData(getString(R.string.EventProperty_Action), getString(isChecked?R.string.EventValue_Opt_In:R.string.EventValue_Opt_Out)));
                }
            });

            if (isSignUp()){
                // The link color falls back to sah_blue_light when the options give 0; in sign-up
                // mode each opened URL is also logged as terms when it contains the terms URL and
                // as privacy otherwise.
                SignInSignUpDialogFragment.setupTermsAndPrivacyTextLinkListener(getActivity(), signInSignUpViewBinding.SignInSignUpAgreementText, getString(R.string.label_sign_up_agreement), signInSignUpOptions.getLinkColor() != 0?signInSignUpOptions.getLinkColor():ResourcesHelper.getColor(getContext(), R.color.sah_blue_light), new ExternalUrlLoadable() {
                    @Override
                    public void onLoadUrlExternal(String url) {
                        getFragmentListener().onLoadUrlExternal(url);

                        LoggingProvider.logEvent(getContext(), new LoggingData()
                                .setTitle(getString(url.contains(getString(R.string.url_portal_terms_conditions))?R.string.EventName_View_TC:R.string.EventName_View_PP)));
                    }
                });
            } else {
                // Sign-in mode uses its own agreement text and opens links without logging.
                SignInSignUpDialogFragment.setupTermsAndPrivacyTextLinkListener(getActivity(), signInSignUpViewBinding.SignInSignUpAgreementText, getString(R.string.label_sign_in_agreement), signInSignUpOptions.getLinkColor() != 0?signInSignUpOptions.getLinkColor():ResourcesHelper.getColor(getContext(), R.color.sah_blue_light), new ExternalUrlLoadable() {
                    @Override
                    public void onLoadUrlExternal(String url) {
                        getFragmentListener().onLoadUrlExternal(url);
                    }
                });
            }

            signInSignUpViewBinding.SignInSignUpPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Go action submits and consumes the event; any other action returns
                    // false so default handling continues.
                    if (actionId == EditorInfo.IME_ACTION_GO){
                        onCommit();
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Performs sign in.
     */
    private void signIn(){
        // A new listener per request reports back through onSuccess or onFailure.
        AuthenticationProvider.signInToShopAtHome(getActivity(), signInSignUpViewBinding.SignInSignUpEmailAddress.getText().toString(), signInSignUpViewBinding.SignInSignUpPassword.getText().toString(), new SignInSignUpHttpRequestListener());
        // The refer code is read from the hosting activity's intent, so this needs the fragment to
        // be attached to an activity.
        LoggingProvider.logEvent(getContext(), new LoggingData()
                .setTitle(getString(R.string.EventName_Log_In_Existing_Account))
                .addEventData(getString(R.string.EventProperty_SourceCode), LoggingProvider.getCurrentSourceCode(getContext()))
                .addEventData(getString(R.string.EventProperty_ReferCode), LoggingProvider.getCurrentReferCode(getContext(), getActivity().getIntent()))
        );
    }

    /**
     * Performs sign up.
     */
    private void signUp(){
        // Field text, the opt-in checkbox state and a new listener are passed in one call;
        // completion arrives through that listener.
        AuthenticationProvider.signUpWithShopAtHome(
                getActivity(),
                signInSignUpViewBinding.SignInSignUpEmailAddress.getText().toString(),
                signInSignUpViewBinding.SignInSignUpPassword.getText().toString(),
                signInSignUpViewBinding.SignInSignUpPassword.getText().toString(),
                signInSignUpViewBinding.SignInSignUpEmailOptIn.isChecked(),
        new SignInSignUpHttpRequestListener());
        LoggingProvider.logEvent(getContext(), new LoggingData()
                .setTitle(getString(R.string.EventName_Sign_Up_New_Account))
                .addEventData(getString(R.string.EventProperty_SourceCode), LoggingProvider.getCurrentSourceCode(getContext()))
                .addEventData(getString(R.string.EventProperty_ReferCode), LoggingProvider.getCurrentReferCode(getContext(), getActivity().getIntent()))
        );
    }

    /**
     * Performs form validation and marks the appropriate fields as failed.
     * @return true if the form is valid
     */
    private boolean validateForm(){
        // Trimmed before checking, so an entry of only spaces is reported as required rather than
        // as badly formatted.
        String emailAddress = signInSignUpViewBinding.SignInSignUpEmailAddress.getText().toString().trim();
        if (TextHelper.isNullOrWhitespace(emailAddress)){
            signInSignUpViewBinding.SignInSignUpEmailContainer.setError(getString(R.string.label_validation_generic_required));
            signInSignUpViewBinding.SignInSignUpEmailAddress.requestFocus();
            return false;
        } else if (!Pattern.compile(getString(R.string.regex_email_address), Pattern.CASE_INSENSITIVE).matcher(emailAddress).matches()) {
            signInSignUpViewBinding.SignInSignUpEmailContainer.setError(getString(R.string.label_validation_generic_email_format));
            signInSignUpViewBinding.SignInSignUpEmailAddress.requestFocus();
            return false;
        }

        // The email error is cleared only once the address passes both checks.
        signInSignUpViewBinding.SignInSignUpEmailContainer.setError(null);

        String passwordEntered = signInSignUpViewBinding.SignInSignUpPassword.getText().toString().trim();
        // Checks stop at the first failure and focus that field, so each submit reports one
        // problem at a time.
        if (TextHelper.isNullOrWhitespace(passwordEntered)){
            signInSignUpViewBinding.SignInSignUpPasswordContainer.setError(getString(R.string.label_validation_generic_required));
            signInSignUpViewBinding.SignInSignUpPassword.requestFocus();
            return false;
        } else if (isSignUp()){
            // Only sign-up limits length, counted after trimming: "abcde" (5 characters) and any
            // 16-character password fail, while 6 to 15 characters pass. Sign-in accepts any
            // non-blank password.
            if (passwordEntered.length() < 6 || passwordEntered.length() > 15){
                signInSignUpViewBinding.SignInSignUpPasswordContainer.setError(getString(R.string.label_validation_generic_password_length));
                signInSignUpViewBinding.SignInSignUpPassword.requestFocus();
                return false;
            }
        }

        signInSignUpViewBinding.SignInSignUpPasswordContainer.setError(null);

        return true;
    }

    /**
     * An inner class, so its callbacks read the fragment's binding, mode and listener directly.
     */
    private class SignInSignUpHttpRequestListener implements AuthenticationProvider.ShopAtHomeSignInSignUpListener{

        @Override
        public void onFailure(String[] errors) {
            // No dialog is shown once the fragment is inactive.
            if (!getFragmentIsActive()) return;

            String title = isSignUp()?"Sign Up Problem":"Log In Problem";

            // Undoes what onCommit did before the request, so the user can correct the form and
            // retry.
            signInSignUpViewBinding.SignInSignUpCommit.setEnabled(true);
            getFragmentListener().onStopIndeterminateProgress();

            // Only a single error is matched against known phrases; a null array, an empty one or
            // several messages fall to the generic message.
            if (errors != null && errors.length == 1 ){
                //1. Email is in use.
                String message = errors[0];
                // Lowercasing with Locale.US keeps the phrase test independent of the device
                // locale, so "Email IN USE" matches; the received text is then replaced by a fixed
                // message plus a Forgot Password option.
                if (message.toLowerCase(Locale.US).contains("in use")){
                    new AlertDialog.Builder(getActivity())
                            .setTitle(title)
                            .setMessage("The email address you entered is already in use.")
                            .setPositiveButton("Forgot Password", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getFragmentListener().onShowForgotPassword(signInSignUpViewBinding.SignInSignUpEmailAddress.getText().toString());
                                }
                            })
                            .setNeutralButton("OK", null)
                            .show();
                } else if (message.toLowerCase(Locale.US).contains("not match")){ //2. Password does not match.
                    // Reached when the message contains "not match"; the received text is shown as
                    // is, with the same Forgot Password option carrying the typed email.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton("Forgot Password", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getFragmentListener().onShowForgotPassword(signInSignUpViewBinding.SignInSignUpEmailAddress.getText().toString());
                                }
                            })
                            .setNeutralButton("OK", null)
                            .show();
                } else {
                    // Any other single message is shown unchanged with only an OK button.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(title)
                            .setMessage(message)
                            .setNeutralButton("OK", null)
                            .show();
                }
            } else {
                // The generic wording follows the current mode.
                String message = isSignUp()?"There was a problem signing up. Please try again.":"There was a problem signing in. Please try again.";
                new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setNeutralButton("OK", null)
                        .show();
            }
        }

        @Override
        public void onSuccess() {
            // Reports the same Authenticated completion type that a successful social login sends.
            getFragmentListener().onSignInSignUpCompleted(SignInSignUpCompletionListener.SignInSignUpCompletionType.Authenticated);
        }
    }

    /**
     * A Listener to let the owner of the SignInSignUpDialog know when the user has decided to switch between the views.
     *
     */
    public interface SAHSignInSignUpFragmentListener extends SignInSignUpCompletionListener,
            ExternalUrlLoadable,
            ForgotPasswordRequestable,
            IndeterminateProgressReportable
    {
        /**
         * This method is called when the user wants to switch views between Sign In and Sign Up.
         */
        void onSignInSignUpDialogSwitchViews(SignInSignUpOptions options);
        /**
         * Called when a social login needs account linking, with the provider id, token, email and
         * profile photo URL taken from the SocialAuthenticationEvent.
         */
        void onShowSocialLinkConfirm(
                int providerId,
                String token,
                String emailAddress,
                String profilePhoto
        );
    }

    /**
     * Clears the cached TextLine instances through reflection.
     */
    public static class Utils {
        /**
         * Holds the reflected static field, or null when the lookup failed; being final it is set
         * exactly once, at the end of the static block.
         */
        private static final Field TEXT_LINE_CACHED;
        static {
            Field sCached = null;
            try {
                // Any failure here, for instance the class or field not existing on the running
                // platform, is printed and leaves the field null.
                Class<?> textLineClass = Class.forName("android.text.TextLine");
                sCached = textLineClass.getDeclaredField("sCached");
                // setAccessible lets the later get call read a field that is not public.
                sCached.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TEXT_LINE_CACHED = sCached;
        }

        /**
         * The private constructor stops instances being made; callers use the static method.
         */
        private Utils() {
        }



        public static void clearTextLineCache() {
            // Without the field there is nothing to clear, so the call returns at once.
            if (TEXT_LINE_CACHED == null) {
                return;
            }
            Object cached = null;
            try {
                // The field is static, so get takes null as the instance; any exception is
                // swallowed and leaves cached null, which returns below.
                cached = TEXT_LINE_CACHED.get(null);
            } catch (Exception e) {
            }
            if (cached == null) {
                return;
            }
            // The array is handled reflectively because its element type is not known here; every
            // slot is set to null while the array itself stays in place.
            int size = Array.getLength(cached);
            for (int i = 0; i < size; i++) {
                Array.set(cached, i, null);
            }
        }
    }
}
