/*
 * Drives an editable customer profile screen with three sections that are saved separately: the
 * email address, the password, and personal information with the address. It also lets the user
 * connect and disconnect Facebook and Google accounts. On start, loadData fetches the current
 * customer once. It keeps originalCustomer as the last server state and updatedCustomer as a
 * working copy, which harvestFormData fills from the form. Both copies are serialized across
 * recreation, so the fetch is skipped when a working copy survives. Each submit method harvests,
 * validates, then builds a CustomerUpdate that changes only its own section and sends it through
 * submitCustomerUpdate, with a start and end button animation around the request. The Options
 * observable and the Presenter are handed to the data-binding layout, which reads its flags from
 * Options and sends clicks, edits and spinner selections to Presenter.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.enums.SignInSignUpType;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpRequestable;
import com.valmevia.shopathome.datalayer.models.Customer;
import com.valmevia.shopathome.datalayer.models.CustomerUpdate;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.State;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.datalayer.providers.CustomerProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.helpers.adapters.KeyValueArrayAdapter;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.MyProfileViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.DialogFragmentDismissable;
import com.valmevia.shopathome.utilities.animations.SimpleAnimatorListener;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;
import com.valmevia.shopathome.utilities.interfaces.AuthenticationRequirable;
import com.valmevia.shopathome.utilities.interfaces.FragmentPopable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.SignOutRequestable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.interfaces.TitleDisplayable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Embeds a CustomerDashboardFragment as a child and implements that child's listener, so progress
 * calls from the dashboard are relayed up to this fragment's own listener.
 */
public class MyProfileFragment
        extends BaseFragment<MyProfileFragment.MyProfileFragmentListener>
        implements CustomerDashboardFragment.CustomerDashboardFragmentListener,
        AuthenticationRequirable, TitleDefinable {

    /**
     * Base duration in milliseconds for the save animations. The progress fades use a quarter of
     * it (50 ms), and the wait after a response uses three times it (600 ms).
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * Flags shown by the layout. The same instance is given to the binding in onCreateView, so
     * every setter call reaches the bound views.
     */
    private Options options = new Options();
    /**
     * Customer as last loaded from or saved to the server. The email and password updates are
     * built from it, so unsaved edits in other sections are not sent with them.
     */
    private Customer originalCustomer;
    /**
     * Working copy that the form edits. It is null until the first fetch completes or state is
     * restored, and every submit path checks it for null before validating.
     */
    private Customer updatedCustomer;

    /**
     * Country spinner data, keyed by the code that is stored in the customer's address. It is
     * built once per view in onCreateView from a fixed list.
     */
    private KeyValueArrayAdapter<String, String> countryAdapter;
    /**
     * State spinner data, rebuilt by loadStates on every country selection. It stays null until
     * the first state list arrives, which setCustomerOnView and harvestFormData guard against.
     */
    private KeyValueArrayAdapter<String, String> stateAdapter;

    private MyProfileViewBinding myProfileViewBinding;

    /**
     * Builds the fragment with the listener interface it expects from its host registered, and
     * with an empty arguments bundle attached.
     */
    public static MyProfileFragment getInstance() {
        MyProfileFragment retval = new MyProfileFragment();

        retval.setFragmentListenerType(MyProfileFragmentListener.class);
        retval.setArguments(new Bundle());

        return retval;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_MyProfile_Update);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_MyProfile_Update);
    }

    /**
     * Dashboard navigation callbacks are left empty on this screen, so choosing one of these
     * entries here does nothing.
     */
    @Override
    public void onCashBackHistoryChosen() {
    }

    @Override
    public void onFavoriteStoresChosen() {
    }

    @Override
    public void onMyProfileChosen() {
    }

    @Override
    public void onSavedDealsChosen() {
    }

    /**
     * Sends two independent requests for the Facebook and Google connection states. Each result
     * updates only its own Options flag, which the bound views observe. A result that arrives
     * after the fragment is inactive is dropped. It runs from loadData and again whenever a
     * connect flow started from the Presenter completes.
     */
    private void loadSocialProviderState() {
        CustomerProvider.getSocialProviderState(
                getContext(),
                AuthenticationProvider.PROVIDER_FACEBOOK,
                new NetworkLoadableTypedCompletable<Boolean>() {
                    @Override
                    public void onGoingToNetwork() {
                    }

                    @Override
                    public void onComplete(Boolean response) {
                        if (!getFragmentIsActive()) {
                            return;
                        }

                        // The setter notifies the binding, so the connected state shown on screen
                        // follows this value.
                        options.setFacebookConnected(response);
                    }
                }
        );

        CustomerProvider.getSocialProviderState(
                getContext(),
                AuthenticationProvider.PROVIDER_GOOGLE,
                new NetworkLoadableTypedCompletable<Boolean>() {
                    @Override
                    public void onGoingToNetwork() {
                    }

                    @Override
                    public void onComplete(Boolean response) {
                        if (!getFragmentIsActive()) {
                            return;
                        }

                        options.setGoogleConnected(response);
                    }
                }
        );
    }

    /**
     * Binds a customer to the form and moves both spinners to that customer's country and state. A
     * lookup position of zero or below is clamped to 0, which selects the first entry. The state
     * spinner is left alone while stateAdapter is null; in that case loadStates selects the state
     * itself once its list arrives.
     */
    private void setCustomerOnView(Customer customer) {
        myProfileViewBinding.setCustomer(customer);

        int position = countryAdapter.getPositionForKey(customer.getAddress().getCountry());

        myProfileViewBinding.MyProfileCountry.setSelection(position <= 0 ? 0 : position);

        if (stateAdapter != null) {
            position = stateAdapter.getPositionForKey(customer.getAddress().getState());

            myProfileViewBinding.MyProfileState.setSelection(position <= 0 ? 0 : position);
        }
    }

    /**
     * Fetches the customer only when no working copy exists. After a restore, the saved copy is
     * rebound instead, so unsaved edits survive recreation. Social connection state is refreshed
     * on every call either way.
     */
    private void loadData() {
        if (updatedCustomer == null) {
            CustomerProvider.getCurrentCustomer(
                    getActivity(),
                    new NetworkLoadableTypedCompletable<Customer>() {
                        @Override
                        public void onGoingToNetwork() {
                            // The blocking progress indicator is shown only for this customer
                            // fetch, not for the state or social lookups.
                            getFragmentListener().onStartIndeterminateProgress();
                        }

                        @Override
                        public void onComplete(Customer customer) {
                            // Progress is stopped before the active check, so the indicator is not
                            // left running when the fragment is gone by the time the response
                            // arrives.
                            getFragmentListener().onStopIndeterminateProgress();

                            if (!getFragmentIsActive()) {
                                return;
                            }

                            getFragmentListener().onDisplayTitle(onDefineTitle());

                            // The fetched customer becomes the baseline and a separate copy
                            // becomes the editable one, so form edits never alter the baseline
                            // that email and password updates are built from.
                            originalCustomer = customer;
                            updatedCustomer = new Customer(originalCustomer);

                            setCustomerOnView(updatedCustomer);

                            // Logging happens only on a fresh fetch, not when a restored working
                            // copy is rebound.
                            logFragment();
                        }
                    }
            );
        } else {
            setCustomerOnView(updatedCustomer);
        }

        loadSocialProviderState();
    }

    /**
     * Loads the state list for a country code and replaces stateAdapter with a new adapter whose
     * keys are state codes and whose labels are state names. Because it runs for each country
     * selection, switching from USA to CANADA swaps the whole list. The customer's current state
     * is then reselected, with positions of zero or below clamped to the first entry.
     */
    private void loadStates(final String country) {
        CustomerProvider.getStatesForCountry(
                getActivity(),
                country,
                new NetworkLoadableTypedCompletable<State[]>() {
                    @Override
                    public void onGoingToNetwork() {
                    }

                    @Override
                    public void onComplete(State[] response) {
                        if (!getFragmentIsActive()) {
                            return;
                        }

                        List<Pair<String, String>> adapterData = new ArrayList<>();

                        for (State state : response) {
                            adapterData.add(new Pair<>(state.getCode(), state.getState()));
                        }

                        // A new adapter is created each time rather than reusing the old one, so
                        // the previous country's states are dropped entirely.
                        stateAdapter = new KeyValueArrayAdapter<>(
                                getActivity(),
                                android.R.layout.simple_spinner_item,
                                adapterData
                        );

                        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        myProfileViewBinding.MyProfileState.setAdapter(stateAdapter);
                        // The state list can arrive before the customer fetch has finished. In
                        // that case nothing is selected here, and setCustomerOnView selects the
                        // state once the customer arrives.
                        if (updatedCustomer != null) {
                            int position = stateAdapter.getPositionForKey(updatedCustomer.getAddress().getState());

                            myProfileViewBinding.MyProfileState
                                    .setSelection(position <= 0 ? 0 : position);
                        }
                    }
                }
        );
    }

    /**
     * Copies every form field, trimmed, into updatedCustomer. It does nothing when the fragment is
     * inactive or no customer is loaded. Spinner values are read only when their adapters exist,
     * so country and state keep their earlier values until the lists are built. It runs at the
     * start of each submit and before instance state is saved.
     */
    private void harvestFormData() {
        if (getFragmentIsActive()) {
            if (updatedCustomer == null) {
                return;
            }

            updatedCustomer.setEmailAddress(myProfileViewBinding.MyProfileEmail.getText().toString().trim());
            // Recomputes the email-changed flag from the harvested, trimmed text, so the flag
            // matches the address just stored even when no text-change event has run.
            myProfileViewBinding.getPresenter().emailOnTextChangedWorker(updatedCustomer.getEmailAddress());

            updatedCustomer.setFirstName(myProfileViewBinding.MyProfileFirstName.getText().toString().trim());
            updatedCustomer.setLastName(myProfileViewBinding.MyProfileLastName.getText().toString().trim());
            // The password is harvested into the working copy for submitPassword;
            // submitPersonalInformation blanks it on its own update before sending.
            updatedCustomer.setPassword(myProfileViewBinding.MyProfilePassword.getText().toString().trim());

            updatedCustomer.getAddress().setAddress1(myProfileViewBinding.MyProfileAddress1.getText().toString().trim());
            updatedCustomer.getAddress().setAddress2(myProfileViewBinding.MyProfileAddress2.getText().toString().trim());
            updatedCustomer.getAddress().setCity(myProfileViewBinding.MyProfileCity.getText().toString().trim());
            // The country key comes from the spinner's current position, for example "USA" when
            // the first entry is selected.
            if (countryAdapter != null) {
                updatedCustomer.getAddress().setCountry(countryAdapter.getKey(myProfileViewBinding.MyProfileCountry.getSelectedItemPosition()).trim());
            }
            updatedCustomer.getAddress().setPostalCode(myProfileViewBinding.MyProfilePostalCode.getText().toString().trim());
            if (stateAdapter != null) {
                updatedCustomer.getAddress().setState(stateAdapter.getKey(myProfileViewBinding.MyProfileState.getSelectedItemPosition()).trim());
            }
        }
    }

    /**
     * Reverses runSaveStartAnimation once a response has been handled. The progress view fades out
     * over 50 ms. On success only, the success view scales and fades in over 200 ms from the same
     * start. The button set then starts 3000 ms in when saved, or at once when not. It overshoots
     * the button back to full size while shrinking the success view, which is hidden at the end.
     * Example: saved=true shows the success view for about 3 s before the button returns, while
     * saved=false restores the button immediately.
     */
    private void runSaveEndAnimation(
            final View button,
            final View progress,
            final View success,
            boolean saved
    ) {
        AnimatorSet successAnimatorSet = new AnimatorSet().setDuration(ANIMATION_DURATION);
        successAnimatorSet.play(
                ObjectAnimator.ofFloat(success, View.SCALE_X, 0.f, 1.f)
        ).with(
                ObjectAnimator.ofFloat(success, View.SCALE_Y, 0.f, 1.f)
        ).with(
                ObjectAnimator.ofFloat(success, View.ALPHA, 0.25f, 1.f)
        );
        successAnimatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is switched on only when this set starts, so the success view stays
                // hidden until its scale-in begins.
                success.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet hideProgressAnimatorSet = new AnimatorSet().setDuration(ANIMATION_DURATION / 4);
        hideProgressAnimatorSet.play(
                ObjectAnimator.ofFloat(progress, View.ALPHA, 1.f, 0.f)
        );
        hideProgressAnimatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Marked invisible once fully faded, so the progress view stays hidden until the
                // next save makes it visible again.
                progress.setVisibility(View.INVISIBLE);
            }
        });

        // The same set that restores the button also shrinks and fades the success view, so the
        // two swap places in one 200 ms motion.
        AnimatorSet buttonAnimatorSet = new AnimatorSet().setDuration(ANIMATION_DURATION);
        buttonAnimatorSet.play(
                ObjectAnimator.ofFloat(button, View.SCALE_Y, 0.5f, 1.f)
        ).with(
                ObjectAnimator.ofFloat(button, View.SCALE_X, 0.1f, 1.f)
        ).with(
                ObjectAnimator.ofFloat(button, View.ALPHA, 0.25f, 1.f)
        ).with(
                ObjectAnimator.ofFloat(success, View.SCALE_X, 1.f, 0.f)
        ).with(
                ObjectAnimator.ofFloat(success, View.SCALE_Y, 1.f, 0.f)
        ).with(
                ObjectAnimator.ofFloat(success, View.ALPHA, 1.f, 0.25f)
        );
        buttonAnimatorSet.setInterpolator(new OvershootInterpolator());
        buttonAnimatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The start animation left the button invisible, so visibility is restored only
                // when the button begins to grow back.
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The success view has shrunk to scale 0 by now and is hidden, leaving the button
                // as the only visible control.
                success.setVisibility(View.INVISIBLE);
            }
        });

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(hideProgressAnimatorSet);

        if (saved) {
            animationSet.play(successAnimatorSet);
        }

        // after(long) delays this set by the given number of milliseconds from the parent set's
        // start. A delay of 3000 ms keeps the success view on screen; a delay of 0 restores the
        // button at once after a failure.
        animationSet.play(buttonAnimatorSet).after(saved ? 3000 : 0);

        animationSet.start();
    }

    /**
     * Shrinks the save button over 200 ms with an anticipating pull-back, and fades the progress
     * view in during the last 50 ms. The fade starts 150 ms in (200 - 200/4), so both finish
     * together at 200 ms. When the whole set ends, the button is made invisible, leaving only the
     * progress view in its place.
     */
    private void runSaveStartAnimation(
            final View button,
            final View progress
    ) {
        AnimatorSet progressAnimatorSet = new AnimatorSet().setDuration(ANIMATION_DURATION / 4);
        progressAnimatorSet.play(
                ObjectAnimator.ofFloat(progress, View.ALPHA, 0.f, 1.f)
        );
        progressAnimatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                progress.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet buttonAnimatorSet = new AnimatorSet().setDuration(ANIMATION_DURATION);
        buttonAnimatorSet.play(
                ObjectAnimator.ofFloat(button, View.SCALE_Y, 1.f, 0.4f)
        ).with(
                ObjectAnimator.ofFloat(button, View.SCALE_X, 1.f, 0.1f)
        ).with(
                ObjectAnimator.ofFloat(button, View.ALPHA, 1.f, 0.25f)
        );
        buttonAnimatorSet.setInterpolator(new AnticipateInterpolator());


        AnimatorSet animationSet = new AnimatorSet();
        animationSet.play(buttonAnimatorSet);
        // The delay is 200 - 50 = 150 ms, so the progress fade ends exactly as the button finishes
        // shrinking.
        animationSet.play(progressAnimatorSet).after(ANIMATION_DURATION - (ANIMATION_DURATION / 4));
        animationSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                button.setVisibility(View.INVISIBLE);
            }
        });
        animationSet.start();
    }

    /**
     * Sends an update and passes the response to the caller's completable before doing anything
     * else. The caller's delayed animation and sign-out handling are therefore scheduled even if
     * this fragment is no longer active. When the status is false and the fragment is still
     * active, the cleaned flag of the returned address is copied into the working copy, and all
     * error messages are shown in a dialog, joined by newlines, with a single OK button.
     */
    private void submitCustomerUpdate(
            CustomerUpdate customerUpdate,
            final TypedCompletable<CustomerUpdate> completable
    ) {
        CustomerProvider.updateCurrentCustomer(
                getActivity(),
                customerUpdate,
                new NetworkLoadableTypedCompletable<CustomerUpdate>() {
                    @Override
                    public void onGoingToNetwork() {
                    }

                    @Override
                    public void onComplete(CustomerUpdate response) {
                        // A null completable is allowed; only the error handling below then runs.
                        if (completable != null) {
                            completable.onComplete(response);
                        }

                        if (!getFragmentIsActive()) {
                            return;
                        }

                        // A true status shows nothing here; each caller shows its own snackbar
                        // after its delay.
                        if (!response.getStatus()) {
                            updatedCustomer.getAddress().setCleaned(response.getCustomer().getAddress().getCleaned());

                            new AlertDialog.Builder(getActivity())
                                    .setMessage(
                                            TextHelper.join("\n", Arrays.asList(response.getErrors()))
                                    )
                                    .setPositiveButton(
                                            android.R.string.ok,
                                            null
                                    )
                                    .show();
                        }
                    }
                }
        );
    }

    /**
     * Saves only the email address. The update is built from originalCustomer with just the email
     * replaced, so other unsaved edits are not sent. It needs a loaded customer and an address
     * that passes validation. The event is logged as soon as the request is sent, before its
     * outcome is known.
     */
    private void submitEmail() {
        harvestFormData();

        if (updatedCustomer != null && validateEmail()) {
            ViewHelper.hideSoftKeyboard(getActivity(), getView());

            runSaveStartAnimation(
                    myProfileViewBinding.MyProfileUpdateEmailAddress,
                    myProfileViewBinding.MyProfileEmailProgress
            );

            final CustomerUpdate customerUpdate = new CustomerUpdate(originalCustomer);
            customerUpdate.getCustomer().setEmailAddress(updatedCustomer.getEmailAddress());

            // Response handling waits 600 ms (three animation durations), so the 200 ms start
            // animation has finished before the end animation runs, even when the response comes
            // back at once.
            submitCustomerUpdate(customerUpdate, new TypedCompletable<CustomerUpdate>() {
                @Override
                public void onComplete(final CustomerUpdate response) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // a changed email address requires signing in again
                                    if (response.getStatus()
                                            && customerUpdate.getCustomer().getEmailAddressChanged()) {
                                        // The sign-out is scheduled before the active check below,
                                        // so it still runs 2000 ms later even if the fragment has
                                        // become inactive in between. It is also shorter than the
                                        // 3000 ms the end animation waits before restoring the
                                        // button.
                                        new Handler().postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getFragmentListener().onRequestSignOut(false);
                                                    }
                                                },
                                                2000
                                        );
                                    }

                                    // Views are touched only while the fragment is active; the
                                    // sign-out scheduled above does not depend on this check.
                                    if (!getFragmentIsActive()) {
                                        return;
                                    }

                                    runSaveEndAnimation(
                                            myProfileViewBinding.MyProfileUpdateEmailAddress,
                                            myProfileViewBinding.MyProfileEmailProgress,
                                            myProfileViewBinding.MyProfileEmailSuccess,
                                            response.getStatus()
                                    );

                                    // Only a successful save shows the snackbar, whose text is
                                    // recolored white by looking up the snackbar's text view by
                                    // id.
                                    if (response.getStatus()) {
                                        Snackbar savedSnackbar = Snackbar
                                                .make(
                                                        myProfileViewBinding.getRoot(),
                                                        getString(R.string.label_email_address) + " " + getString(R.string.label_saved),
                                                        Snackbar.LENGTH_LONG
                                                );
                                        TextView textView = (TextView) savedSnackbar.getView().findViewById(R.id.snackbar_text);
                                        textView.setTextColor(
                                                ResourcesHelper.getColor(
                                                        getContext(),
                                                        android.R.color.white
                                                )
                                        );
                                        savedSnackbar.show();
                                    }
                                }
                            },
                            ANIMATION_DURATION * 3
                    );
                }
            });

            LoggingProvider.logEvent(
                    getContext(),
                    new LoggingData().setTitle(getString(R.string.EventName_Profile_Update_Email))
            );
        }
    }

    /**
     * Saves only the password, following the same pattern as submitEmail: the update is built from
     * originalCustomer with only the password replaced. Unlike the email path, no sign-out follows
     * a successful change.
     */
    private void submitPassword() {
        harvestFormData();

        if (updatedCustomer != null && validatePassword()) {
            ViewHelper.hideSoftKeyboard(getActivity(), getView());

            runSaveStartAnimation(
                    myProfileViewBinding.MyProfileUpdatePassword,
                    myProfileViewBinding.MyProfilePasswordProgress
            );

            CustomerUpdate customerUpdate = new CustomerUpdate(originalCustomer);
            customerUpdate.getCustomer().setPassword(updatedCustomer.getPassword());

            submitCustomerUpdate(customerUpdate, new TypedCompletable<CustomerUpdate>() {
                @Override
                public void onComplete(final CustomerUpdate response) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // An inactive fragment skips both the end animation and the
                                    // snackbar.
                                    if (!getFragmentIsActive()) {
                                        return;
                                    }

                                    runSaveEndAnimation(
                                            myProfileViewBinding.MyProfileUpdatePassword,
                                            myProfileViewBinding.MyProfilePasswordProgress,
                                            myProfileViewBinding.MyProfilePasswordSuccess,
                                            response.getStatus()
                                    );

                                    if (response.getStatus()) {
                                        Snackbar savedSnackbar = Snackbar
                                                .make(
                                                        myProfileViewBinding.getRoot(),
                                                        getString(R.string.label_password) + " " + getString(R.string.label_saved),
                                                        Snackbar.LENGTH_LONG
                                                );
                                        TextView textView = (TextView) savedSnackbar.getView().findViewById(R.id.snackbar_text);
                                        textView.setTextColor(
                                                ResourcesHelper.getColor(
                                                        getContext(),
                                                        android.R.color.white
                                                )
                                        );
                                        savedSnackbar.show();
                                    }
                                }
                            },
                            ANIMATION_DURATION * 3
                    );
                }
            });

            LoggingProvider.logEvent(
                    getContext(),
                    new LoggingData().setTitle(getString(R.string.EventName_Profile_Update_Password))
            );
        }
    }

    /**
     * Saves the name and address fields. The update starts from updatedCustomer, then restores the
     * original email, clears the email-changed flag and blanks the password. A pending email or
     * password edit is therefore neither sent nor treated as a change.
     */
    private void submitPersonalInformation() {
        harvestFormData();

        if (updatedCustomer != null && validatePersonalInformation()) {
            ViewHelper.hideSoftKeyboard(getActivity(), getView());

            // Starting from the working copy sends every harvested personal and address field
            // together in one request.
            CustomerUpdate customerUpdate = new CustomerUpdate(updatedCustomer);
            customerUpdate.getCustomer().setEmailAddress(originalCustomer.getEmailAddress());
            customerUpdate.getCustomer().setEmailAddressChanged(false);
            customerUpdate.getCustomer().setPassword("");

            runSaveStartAnimation(
                    myProfileViewBinding.MyProfileUpdatePersonalInformation,
                    myProfileViewBinding.MyProfilePersonalInformationProgress
            );

            submitCustomerUpdate(customerUpdate, new TypedCompletable<CustomerUpdate>() {
                @Override
                public void onComplete(final CustomerUpdate response) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Nothing is rebound or shown when the fragment is inactive,
                                    // so the working copy keeps its pre-save values in that case.
                                    if (!getFragmentIsActive()) {
                                        return;
                                    }

                                    runSaveEndAnimation(
                                            myProfileViewBinding.MyProfileUpdatePersonalInformation,
                                            myProfileViewBinding.MyProfilePersonalInformationProgress,
                                            myProfileViewBinding.MyProfilePersonalInformationSuccess,
                                            response.getStatus()
                                    );

                                    if (response.getStatus()) {
                                        // The baseline is copied from the server's customer before
                                        // the pending email and password are written back onto
                                        // that response object, so originalCustomer holds only the
                                        // saved values.
                                        originalCustomer = new Customer(response.getCustomer());

                                        // keep the pending email and password edits
                                        response.getCustomer().setEmailAddress(updatedCustomer.getEmailAddress());
                                        response.getCustomer().setEmailAddressChanged(updatedCustomer.getEmailAddressChanged());
                                        response.getCustomer().setPassword(updatedCustomer.getPassword());

                                        // The response object itself becomes the new working copy
                                        // and is rebound, which also moves the spinners to the
                                        // saved country and state.
                                        updatedCustomer = response.getCustomer();
                                        setCustomerOnView(updatedCustomer);

                                        Snackbar savedSnackbar = Snackbar
                                                .make(
                                                        myProfileViewBinding.getRoot(),
                                                        getString(R.string.label_personal_information) + " " + getString(R.string.label_saved),
                                                        Snackbar.LENGTH_LONG
                                                );
                                        TextView textView = (TextView) savedSnackbar.getView().findViewById(R.id.snackbar_text);
                                        textView.setTextColor(
                                                ResourcesHelper.getColor(
                                                        getContext(),
                                                        android.R.color.white
                                                )
                                        );
                                        savedSnackbar.show();
                                    }
                                }
                            },
                            ANIMATION_DURATION * 3

                    );
                }
            });

            LoggingProvider.logEvent(
                    getContext(),
                    new LoggingData().setTitle(getString(R.string.EventName_Profile_Update_Personal_Information))
            );
        }
    }

    /**
     * Validates the harvested email. An empty or whitespace address shows the required error;
     * otherwise the whole address must match the regex string resource, compiled
     * case-insensitively on each call. Only one error shows at a time, and passing clears it.
     */
    private boolean validateEmail() {
        boolean retval = true;

        if (TextHelper.isNullOrWhitespace(updatedCustomer.getEmailAddress())) {
            retval = false;

            myProfileViewBinding.MyProfileEmailContainer.setError(
                    getString(R.string.label_validation_generic_required)
            );
        } else if (!Pattern.compile(
                getString(R.string.regex_email_address),
                Pattern.CASE_INSENSITIVE
        ).matcher(updatedCustomer.getEmailAddress()).matches()) {
            retval = false;

            myProfileViewBinding.MyProfileEmailContainer.setError(
                    getString(R.string.label_validation_generic_email_format)
            );
        } else {
            myProfileViewBinding.MyProfileEmailContainer.setError(null);
        }

        return (retval);
    }

    /**
     * Runs its checks in order: the password is present, the confirmation is present, the two are
     * equal with the confirmation trimmed, and the length is from 6 to 15 characters inclusive.
     * The first failing check sets its error and ends validation. Example: "abc12" entered twice
     * passes the first three checks but fails the length check, since 5 < 6. Both containers'
     * errors are cleared only when every check passes.
     */
    private boolean validatePassword() {
        boolean retval = true;

        if (TextHelper.isNullOrWhitespace(updatedCustomer.getPassword())) {
            retval = false;

            myProfileViewBinding.MyProfilePasswordContainer.setError(
                    getString(R.string.label_validation_generic_required)
            );
        } else if (TextHelper.isNullOrWhitespace(
                myProfileViewBinding.MyProfileConfirmPassword.getText().toString()
        )) {
            retval = false;

            myProfileViewBinding.MyProfileConfirmPasswordContainer.setError(
                    getString(R.string.label_validation_generic_required)
            );
        } else if (!updatedCustomer
                .getPassword()
                .equals(myProfileViewBinding.MyProfileConfirmPassword.getText().toString().trim())
        ) {
            retval = false;

            myProfileViewBinding.MyProfilePasswordContainer.setError(
                    getString(R.string.label_validation_generic_passwords_must_match)
            );
            myProfileViewBinding.MyProfileConfirmPasswordContainer.setError(
                    getString(R.string.label_validation_generic_passwords_must_match)
            );
        } else if (updatedCustomer.getPassword().length() < 6 || updatedCustomer.getPassword().length() > 15) {
            retval = false;

            myProfileViewBinding.MyProfilePasswordContainer.setError(
                    getString(R.string.label_validation_generic_password_length)
            );
        } else {
            myProfileViewBinding.MyProfilePasswordContainer.setError(null);
            myProfileViewBinding.MyProfileConfirmPasswordContainer.setError(null);
        }

        return (retval);
    }

    /**
     * Unlike the email and password checks, every field here is checked without stopping, so all
     * missing fields show errors at once and each passing field has its error cleared. Address2,
     * country, state and the email are not checked here.
     */
    private boolean validatePersonalInformation() {
        boolean retval = true;

        if (TextHelper.isNullOrWhitespace(updatedCustomer.getFirstName())) {
            retval = false;

            myProfileViewBinding.MyProfileFirstNameContainer.setError(
                    getString(R.string.label_validation_generic_required)
            );
        } else {
            myProfileViewBinding.MyProfileFirstNameContainer.setError(null);
        }

        if (TextHelper.isNullOrWhitespace(updatedCustomer.getLastName())) {
            retval = false;

            myProfileViewBinding.MyProfileLastNameContainer.setError(
                    getString(R.string.label_validation_generic_required)
            );
        } else {
            myProfileViewBinding.MyProfileLastNameContainer.setError(null);
        }

        if (TextHelper.isNullOrWhitespace(updatedCustomer.getAddress().getAddress1())) {
            retval = false;

            myProfileViewBinding.MyProfileAddress1Container.setError(
                    getString(R.string.label_validation_generic_required)
            );
        } else {
            myProfileViewBinding.MyProfileAddress1Container.setError(null);
        }

        if (TextHelper.isNullOrWhitespace(updatedCustomer.getAddress().getCity())) {
            retval = false;

            myProfileViewBinding.MyProfileCityContainer.setError(
                    getString(R.string.label_validation_generic_required)
            );
        } else {
            myProfileViewBinding.MyProfileCityContainer.setError(null);
        }

        if (TextHelper.isNullOrWhitespace(updatedCustomer.getAddress().getPostalCode())) {
            retval = false;

            myProfileViewBinding.MyProfilePostalCodeContainer.setError(
                    getString(R.string.label_validation_generic_required)
            );
        } else {
            myProfileViewBinding.MyProfilePostalCodeContainer.setError(null);
        }

        return (retval);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the baseline and the working copy saved by onSaveInstanceState. A non-null
        // working copy makes loadData skip the network fetch.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("originalCustomer")) {
                originalCustomer = (Customer) savedInstanceState.getSerializable("originalCustomer");
            }
            if (savedInstanceState.containsKey("updatedCustomer")) {
                updatedCustomer = (Customer) savedInstanceState.getSerializable("updatedCustomer");
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflated without attaching to the container, because the fragment returns the root view
        // itself.
        myProfileViewBinding = MyProfileViewBinding.inflate(inflater, container, false);

        myProfileViewBinding.setOptions(options);
        myProfileViewBinding.setPresenter(new Presenter());

        // The state and country labels take the first-name field's hint colors and left padding,
        // and the two spinners take its left padding, so they line up with the text inputs. The
        // other padding sides are kept as they were.
        myProfileViewBinding.MyProfileStateLabel.setTextColor(myProfileViewBinding.MyProfileFirstName.getHintTextColors());
        myProfileViewBinding.MyProfileStateLabel.setPadding(
                myProfileViewBinding.MyProfileFirstName.getPaddingLeft(),
                myProfileViewBinding.MyProfileStateLabel.getPaddingTop(),
                myProfileViewBinding.MyProfileStateLabel.getPaddingRight(),
                myProfileViewBinding.MyProfileStateLabel.getPaddingBottom()
        );

        myProfileViewBinding.MyProfileState.setPadding(
                myProfileViewBinding.MyProfileFirstName.getPaddingLeft(),
                myProfileViewBinding.MyProfileState.getPaddingTop(),
                myProfileViewBinding.MyProfileState.getPaddingRight(),
                myProfileViewBinding.MyProfileState.getPaddingBottom()
        );

        myProfileViewBinding.MyProfileCountryLabel.setTextColor(myProfileViewBinding.MyProfileFirstName.getHintTextColors());
        myProfileViewBinding.MyProfileCountryLabel.setPadding(
                myProfileViewBinding.MyProfileFirstName.getPaddingLeft(),
                myProfileViewBinding.MyProfileCountryLabel.getPaddingTop(),
                myProfileViewBinding.MyProfileCountryLabel.getPaddingRight(),
                myProfileViewBinding.MyProfileCountryLabel.getPaddingBottom()
        );

        myProfileViewBinding.MyProfileCountry.setPadding(
                myProfileViewBinding.MyProfileFirstName.getPaddingLeft(),
                myProfileViewBinding.MyProfileCountry.getPaddingTop(),
                myProfileViewBinding.MyProfileCountry.getPaddingRight(),
                myProfileViewBinding.MyProfileCountry.getPaddingBottom()
        );

        // The country list is fixed to two entries. Keys such as "USA" are what gets stored in the
        // customer address, and the second value of each pair is the text shown.
        List<Pair<String, String>> adapterData = new ArrayList<>();
        adapterData.add(new Pair<>("USA", "United States"));
        adapterData.add(new Pair<>("CANADA", "Canada"));

        countryAdapter = new KeyValueArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                adapterData
        );
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        myProfileViewBinding.MyProfileCountry.setAdapter(countryAdapter);

        // The dashboard is added with replace, so a recreated view swaps in a fresh instance into
        // the container instead of adding another one.
        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.MyProfile_CustomerDashboard,
                        CustomerDashboardFragment.getInstance(false)
                )
                .commit();

        return (myProfileViewBinding.getRoot());
    }

    /**
     * Falls back to a generic label while no baseline exists or when its full name is blank.
     */
    @Override
    public String onDefineTitle() {
        return (
                originalCustomer != null && !TextHelper.isNullOrWhitespace(originalCustomer.getFullName())
                        ? originalCustomer.getFullName()
                        : getString(R.string.label_for_you)
        );
    }

    /**
     * Harvests the form first, so unsaved text is serialized with the working copy, and the
     * restored screen keeps those edits.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        harvestFormData();

        outState.putSerializable("originalCustomer", originalCustomer);
        outState.putSerializable("updatedCustomer", updatedCustomer);

        super.onSaveInstanceState(outState);
    }

    /**
     * Loads on every start, so returning to the screen rebinds the working copy and rechecks the
     * social connection state.
     */
    @Override
    public void onStart() {
        super.onStart();

        loadData();
    }

    /**
     * Progress requests from the child dashboard are forwarded unchanged to this fragment's own
     * listener.
     */
    @Override
    public void onStartIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
    }

    @Override
    public void onStartIndeterminateProgress() {
        getFragmentListener().onStartIndeterminateProgress();
    }

    @Override
    public void onStopIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
    }

    @Override
    public void onStopIndeterminateProgress() {
        getFragmentListener().onStopIndeterminateProgress();
    }

    /**
     * Observable UI flags for data binding. Each setter stores its value and notifies the
     * generated BR property id, so bound expressions re-evaluate. All four flags start as false.
     */
    public static class Options extends BaseObservable {
        private boolean confirmPasswordShown = false;
        private boolean facebookConnected = false;
        private boolean googleConnected = false;
        private boolean passwordShown = false;

        @Bindable
        public boolean isConfirmPasswordShown() {
            return confirmPasswordShown;
        }

        @Bindable
        public boolean isFacebookConnected() {
            return facebookConnected;
        }

        @Bindable
        public boolean isGoogleConnected() {
            return googleConnected;
        }

        @Bindable
        public boolean isPasswordShown() {
            return passwordShown;
        }

        public void setConfirmPasswordShown(boolean confirmPasswordShown) {
            this.confirmPasswordShown = confirmPasswordShown;

            notifyPropertyChanged(BR.confirmPasswordShown);
        }

        public void setFacebookConnected(boolean facebookConnected) {
            this.facebookConnected = facebookConnected;

            notifyPropertyChanged(BR.facebookConnected);
        }

        public void setGoogleConnected(boolean googleConnected) {
            this.googleConnected = googleConnected;

            notifyPropertyChanged(BR.googleConnected);
        }

        public void setPasswordShown(boolean passwordShown) {
            this.passwordShown = passwordShown;

            notifyPropertyChanged(BR.passwordShown);
        }
    }

    /**
     * Handler object given to the layout binding. Its public methods take event-listener arguments
     * and act on the enclosing fragment's customers, adapters and binding.
     */
    public class Presenter {
        /**
         * Logs the event, then asks the host to run a Facebook sign-in. Whatever completion type
         * comes back, the social connection states are reloaded.
         */
        public void connectFacebookOnClick(View v) {
            LoggingProvider.logEvent(
                    getContext(),
                    new LoggingData().setTitle(getString(R.string.EventName_Profile_Social_Join_Facebook))
            );

            getFragmentListener().onRequestShowSignInSignUp(
                    new SignInSignUpOptions().setSignInSignUpType(SignInSignUpType.SignInFacebook),
                    new SignInSignUpCompletionListener() {
                        @Override
                        public void onSignInSignUpCompleted(SignInSignUpCompletionType signInSignUpCompletionType) {
                            loadSocialProviderState();
                        }
                    }
            );
        }

        /**
         * Same flow as the Facebook connect, with the Google sign-in type and Google event name.
         */
        public void connectGoogleOnClick(View v) {
            LoggingProvider.logEvent(
                    getContext(),
                    new LoggingData().setTitle(getString(R.string.EventName_Profile_Social_Join_Google))
            );

            getFragmentListener().onRequestShowSignInSignUp(
                    new SignInSignUpOptions().setSignInSignUpType(SignInSignUpType.SignInGoogle),
                    new SignInSignUpCompletionListener() {
                        @Override
                        public void onSignInSignUpCompleted(SignInSignUpCompletionType signInSignUpCompletionType) {
                            loadSocialProviderState();
                        }
                    }
            );
        }

        /**
         * Reads the country key from the spinner's current selection and loads that country's
         * states, replacing the whole state list.
         */
        public void countryOnItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String country = countryAdapter.getKey(
                    myProfileViewBinding.MyProfileCountry.getSelectedItemPosition()
            );

            loadStates(country);
        }

        /**
         * Asks for confirmation first, using the shared warning text formatted with the provider
         * name; cancel closes the dialog and does nothing. On confirm it logs, disconnects with
         * the blocking progress indicator shown, and clears the connected flag only when the call
         * reports true.
         */
        public void disconnectFacebookOnClick(View v) {
            new AlertDialog.Builder(getContext())
                    .setMessage(
                            String.format(
                                    getString(R.string.label_my_profile_disconnect_warning),
                                    getString(R.string.label_social_provider_facebook)
                            )
                    )
                    .setNegativeButton(
                            getString(android.R.string.cancel),
                            null
                    )
                    .setPositiveButton(
                            getString(R.string.label_disconnect),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoggingProvider.logEvent(
                                            getContext(),
                                            new LoggingData().setTitle(getString(R.string.EventName_Profile_Social_Disconnect_Facebook))
                                    );

                                    AuthenticationProvider.disconnectSocialProvider(
                                            getContext(),
                                            AuthenticationProvider.PROVIDER_FACEBOOK,
                                            new NetworkLoadableTypedCompletable<Boolean>() {
                                                @Override
                                                public void onGoingToNetwork() {
                                                    getFragmentListener().onStartIndeterminateProgress();
                                                }

                                                @Override
                                                public void onComplete(Boolean response) {
                                                    // Progress is stopped before the active check, so
                                                    // the indicator does not stay on if the fragment is
                                                    // already gone.
                                                    getFragmentListener().onStopIndeterminateProgress();

                                                    if (!getFragmentIsActive()) {
                                                        return;
                                                    }

                                                    if (response) {
                                                        options.setFacebookConnected(false);
                                                    }
                                                }
                                            }
                                    );
                                }
                            }
                    )
                    .show();
        }

        /**
         * Same confirmation and disconnect flow as the Facebook handler, applied to the Google
         * provider and its flag.
         */
        public void disconnectGoogleOnClick(View v) {
            new AlertDialog.Builder(getContext())
                    .setMessage(
                            String.format(
                                    getString(R.string.label_my_profile_disconnect_warning),
                                    getString(R.string.label_social_provider_google)
                            )
                    )
                    .setNegativeButton(
                            getString(android.R.string.cancel),
                            null
                    )
                    .setPositiveButton(
                            getString(R.string.label_disconnect),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoggingProvider.logEvent(
                                            getContext(),
                                            new LoggingData().setTitle(getString(R.string.EventName_Profile_Social_Disconnect_Google))
                                    );

                                    AuthenticationProvider.disconnectSocialProvider(
                                            getContext(),
                                            AuthenticationProvider.PROVIDER_GOOGLE,
                                            new NetworkLoadableTypedCompletable<Boolean>() {
                                                @Override
                                                public void onGoingToNetwork() {
                                                    getFragmentListener().onStartIndeterminateProgress();
                                                }

                                                @Override
                                                public void onComplete(Boolean response) {
                                                    getFragmentListener().onStopIndeterminateProgress();

                                                    if (!getFragmentIsActive()) {
                                                        return;
                                                    }

                                                    if (response) {
                                                        options.setGoogleConnected(false);
                                                    }
                                                }
                                            }
                                    );
                                }
                            }
                    )
                    .show();
        }

        /**
         * Consumes the editor action only when it equals the configured save action id, which
         * submits the email. Any other action returns false so the default handling continues.
         */
        public boolean emailOnEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean retval = true;

            if (actionId == getResources().getInteger(R.integer.IME_Action_Save)) {
                submitEmail();
            } else {
                retval = false;
            }

            return (retval);
        }

        /**
         * Runs on every text change and hands the text to the same worker that harvestFormData
         * uses.
         */
        public void emailOnTextChanged(CharSequence s, int start, int before, int count) {
            emailOnTextChangedWorker(s.toString());
        }

        private void emailOnTextChangedWorker(String s) {
            if (updatedCustomer != null && originalCustomer != null) {
                updatedCustomer.setEmailAddressChanged(
                        !originalCustomer
                                .getEmailAddress()
                                .equalsIgnoreCase(s.toString().trim())
                );
            }
        }

        /**
         * Same save-action rule as the email field, submitting the password instead.
         */
        public boolean passwordOnEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean retval = true;

            if (actionId == getResources().getInteger(R.integer.IME_Action_Save)) {
                submitPassword();
            } else {
                retval = false;
            }

            return (retval);
        }

        /**
         * Same save-action rule, submitting the personal information section.
         */
        public boolean personalInformationOnEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean retval = true;

            if (actionId == getContext().getResources().getInteger(R.integer.IME_Action_Save)) {
                submitPersonalInformation();
            } else {
                retval = false;
            }

            return (retval);
        }

        /**
         * Toggles the confirm-password flag and switches the field between plain text (a null
         * transformation) and masked input.
         */
        public void showConfirmPasswordOnClick(View v) {
            myProfileViewBinding.getOptions().setConfirmPasswordShown(!myProfileViewBinding.getOptions().isConfirmPasswordShown());

            // keep the cursor position across the transformation change
            android.support.v4.util.Pair<Integer, Integer> selection = new android.support.v4.util.Pair<>(
                    myProfileViewBinding.MyProfileConfirmPassword.getSelectionStart(),
                    myProfileViewBinding.MyProfileConfirmPassword.getSelectionEnd()
            );

            myProfileViewBinding.MyProfileConfirmPassword.setTransformationMethod(
                    myProfileViewBinding.getOptions().isConfirmPasswordShown()
                            ? null
                            : new PasswordTransformationMethod()
            );

            myProfileViewBinding.MyProfileConfirmPassword.setSelection(
                    selection.first,
                    selection.second
            );
        }

        /**
         * Same toggle for the password field. The selection is captured before
         * setTransformationMethod and reapplied after it, so the cursor stays where it was.
         */
        public void showPasswordOnClick(View v) {
            myProfileViewBinding.getOptions().setPasswordShown(!myProfileViewBinding.getOptions().isPasswordShown());

            android.support.v4.util.Pair<Integer, Integer> selection = new android.support.v4.util.Pair<>(
                    myProfileViewBinding.MyProfilePassword.getSelectionStart(),
                    myProfileViewBinding.MyProfilePassword.getSelectionEnd()
            );

            myProfileViewBinding.MyProfilePassword.setTransformationMethod(
                    myProfileViewBinding.getOptions().isPasswordShown()
                            ? null
                            : new PasswordTransformationMethod()
            );

            myProfileViewBinding.MyProfilePassword.setSelection(
                    selection.first,
                    selection.second
            );
        }

        /**
         * Asks the host to sign out, passing true; the email-change path passes false to the same
         * call.
         */
        public void signOutOnClick(View v) {
            getFragmentListener().onRequestSignOut(true);
        }

        /**
         * Buttons run the same submit path as the keyboard save action, including harvesting and
         * validation.
         */
        public void updateEmailAddressOnClick(View v) {
            submitEmail();
        }

        public void updatePasswordOnClick(View v) {
            submitPassword();
        }

        public void updatePersonalInformationOnClick(View v) {
            submitPersonalInformation();
        }
    }

    /**
     * Everything the host must implement for this fragment: sign-in and sign-up requests,
     * dashboard callbacks, dialog dismissal, fragment popping, progress reporting, sign-out and
     * title display. getFragmentListener returns this type.
     */
    public interface MyProfileFragmentListener
            extends
            SignInSignUpRequestable, CustomerDashboardFragment.CustomerDashboardFragmentListener,
            DialogFragmentDismissable, AbstractBaseDialogFragmentListener,
            FragmentPopable, IndeterminateProgressReportable, SignOutRequestable,
            TitleDisplayable {
    }
}
