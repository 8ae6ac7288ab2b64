/*
 * Keeps the profile screen's views in step with three bound variables: a presenter that receives
 * user actions, a customer whose fields fill the text inputs and the email-changed notice, and an
 * options object whose flags drive the two password toggles and the Google and Facebook connect
 * controls. Setters and observable change callbacks record what changed as bits in a shared dirty
 * mask under the instance lock, then request a rebind. executeBindings later takes and clears that
 * mask, recomputes the values whose bits are set and applies them to the views. The presenter
 * reaches the views through small reusable listener stubs. Instances come from the static inflate
 * and bind helpers, which check the root tag before construction.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.models.Address;
import com.valmevia.shopathome.datalayer.models.Customer;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.fragments.MyProfileFragment;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

/**
 * The constructor casts fixed slots of the mapped view array to concrete widget types, so each
 * slot must hold a view of that type in the inflated layout or construction throws
 * ClassCastException.
 */
public class MyProfileViewBinding extends ViewDataBinding {
    /**
     * No other layouts are included, so mapBindings receives null here and hasPendingBindings has
     * no child bindings to consult.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 28 to 44 of the array built in the constructor; these views are found
     * by id and exposed as fields, and executeBindings never writes to any of them.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers start after 27, the highest slot the constructor reads for a tagged view,
        // so each of the 45 slots from 0 to 44 is claimed exactly once.
        sViewsWithIds.put(R.id.MyProfile_CustomerDashboard, 28);
        sViewsWithIds.put(R.id.Global_SecondaryShadow, 29);
        sViewsWithIds.put(R.id.MyProfile_FirstNameContainer, 30);
        sViewsWithIds.put(R.id.MyProfile_LastNameContainer, 31);
        sViewsWithIds.put(R.id.MyProfile_Address1Container, 32);
        sViewsWithIds.put(R.id.MyProfile_CityContainer, 33);
        sViewsWithIds.put(R.id.MyProfile_StateLabel, 34);
        sViewsWithIds.put(R.id.MyProfile_State, 35);
        sViewsWithIds.put(R.id.MyProfile_PostalCodeContainer, 36);
        sViewsWithIds.put(R.id.MyProfile_CountryLabel, 37);
        sViewsWithIds.put(R.id.MyProfile_PersonalInformationProgress, 38);
        sViewsWithIds.put(R.id.MyProfile_EmailContainer, 39);
        sViewsWithIds.put(R.id.MyProfile_EmailProgress, 40);
        sViewsWithIds.put(R.id.MyProfile_PasswordContainer, 41);
        sViewsWithIds.put(R.id.MyProfile_Password, 42);
        sViewsWithIds.put(R.id.MyProfile_ConfirmPasswordContainer, 43);
        sViewsWithIds.put(R.id.MyProfile_PasswordProgress, 44);
    }
    // views
    @NonNull
    public final android.view.View GlobalSecondaryShadow;
    /**
     * Public fields give callers direct access to views. Views in slots below 28 are rewritten by
     * executeBindings, while the containers, labels, progress bars, the password field and the
     * state spinner come from the id table and are left entirely to the caller.
     */
    @NonNull
    public final android.widget.EditText MyProfileAddress1;
    @NonNull
    public final android.support.design.widget.TextInputLayout MyProfileAddress1Container;
    @NonNull
    public final android.widget.EditText MyProfileAddress2;
    @NonNull
    public final android.widget.EditText MyProfileCity;
    @NonNull
    public final android.support.design.widget.TextInputLayout MyProfileCityContainer;
    @NonNull
    public final android.widget.EditText MyProfileConfirmPassword;
    @NonNull
    public final android.support.design.widget.TextInputLayout MyProfileConfirmPasswordContainer;
    @NonNull
    public final android.widget.Button MyProfileConnectFacebook;
    @NonNull
    public final android.widget.Button MyProfileConnectGoogle;
    @NonNull
    public final android.widget.Spinner MyProfileCountry;
    @NonNull
    public final android.widget.TextView MyProfileCountryLabel;
    @NonNull
    public final android.widget.FrameLayout MyProfileCustomerDashboard;
    @NonNull
    public final android.widget.Button MyProfileDisconnectFacebook;
    @NonNull
    public final android.widget.Button MyProfileDisconnectGoogle;
    @NonNull
    public final android.widget.EditText MyProfileEmail;
    @NonNull
    public final android.support.design.widget.TextInputLayout MyProfileEmailContainer;
    @NonNull
    public final android.widget.ProgressBar MyProfileEmailProgress;
    @NonNull
    public final android.widget.ImageView MyProfileEmailSuccess;
    @NonNull
    public final android.widget.EditText MyProfileFirstName;
    @NonNull
    public final android.support.design.widget.TextInputLayout MyProfileFirstNameContainer;
    @NonNull
    public final android.widget.EditText MyProfileLastName;
    @NonNull
    public final android.support.design.widget.TextInputLayout MyProfileLastNameContainer;
    @NonNull
    public final android.widget.EditText MyProfilePassword;
    @NonNull
    public final android.support.design.widget.TextInputLayout MyProfilePasswordContainer;
    @NonNull
    public final android.widget.ProgressBar MyProfilePasswordProgress;
    @NonNull
    public final android.widget.ImageView MyProfilePasswordSuccess;
    @NonNull
    public final android.widget.ProgressBar MyProfilePersonalInformationProgress;
    @NonNull
    public final android.widget.ImageView MyProfilePersonalInformationSuccess;
    @NonNull
    public final android.widget.EditText MyProfilePostalCode;
    @NonNull
    public final android.support.design.widget.TextInputLayout MyProfilePostalCodeContainer;
    @NonNull
    public final android.widget.ImageView MyProfileShowConfirmPassword;
    @NonNull
    public final android.widget.ImageView MyProfileShowPassword;
    @NonNull
    public final android.widget.Button MyProfileSignOut;
    @NonNull
    public final android.widget.Spinner MyProfileState;
    @NonNull
    public final android.widget.TextView MyProfileStateLabel;
    @NonNull
    public final android.widget.Button MyProfileUpdateEmailAddress;
    @NonNull
    public final android.widget.Button MyProfileUpdatePassword;
    @NonNull
    public final android.widget.Button MyProfileUpdatePersonalInformation;
    /**
     * These private views are set by executeBindings but are not exposed as fields.
     */
    @NonNull
    private final android.support.design.widget.CoordinatorLayout mRootView;
    @NonNull
    private final android.widget.TextView mEmailChangedNotice;
    @NonNull
    private final android.widget.ImageView mGoogleIcon;
    @NonNull
    private final android.widget.TextView mGoogleLabel;
    @NonNull
    private final android.widget.ImageView mFacebookIcon;
    @NonNull
    private final android.widget.TextView mFacebookLabel;
    // variables
    @Nullable
    private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter mPresenter;
    /**
     * Observed through listener slot 0, so its property notifications arrive in onChangeCustomer;
     * null is allowed and leaves every customer-derived text null and the email-changed notice
     * hidden.
     */
    @Nullable
    private com.valmevia.shopathome.datalayer.models.Customer mCustomer;
    /**
     * Observed through listener slot 1 and routed to onChangeOptions. When null, every flag reads
     * as false, so both toggles show the show variants and both connect buttons are visible.
     */
    @Nullable
    private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Options mOptions;
    // listeners
    private OnClickListenerImpl2 mPresenterConnectFacebookOnClickAndroidViewViewOnClickListener;
    /**
     * Each listener field caches one stub per presenter method. A stub is created the first time a
     * non-null presenter is bound, then on later passes it is repointed at the current presenter
     * instead of being reallocated.
     */
    private OnClickListenerImpl8 mPresenterConnectGoogleOnClickAndroidViewViewOnClickListener;
    private OnItemSelectedImpl mPresenterCountryOnItemSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected;
    private OnClickListenerImpl1 mPresenterDisconnectFacebookOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl9 mPresenterDisconnectGoogleOnClickAndroidViewViewOnClickListener;
    private OnEditorActionListenerImpl2 mPresenterEmailOnEditorActionAndroidWidgetTextViewOnEditorActionListener;
    private OnTextChangedImpl mPresenterEmailOnTextChangedAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
    private OnEditorActionListenerImpl mPresenterPasswordOnEditorActionAndroidWidgetTextViewOnEditorActionListener;
    private OnEditorActionListenerImpl1 mPresenterPersonalInformationOnEditorActionAndroidWidgetTextViewOnEditorActionListener;
    private OnClickListenerImpl7 mPresenterShowConfirmPasswordOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mPresenterShowPasswordOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mPresenterSignOutOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl mPresenterUpdateEmailAddressOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mPresenterUpdatePasswordOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mPresenterUpdatePersonalInformationOnClickAndroidViewViewOnClickListener;
    /**
     * Bits pending for the next executeBindings pass: 0x1 customer replaced, 0x2 options replaced,
     * 0x4 presenter replaced, 0x8 customer.emailAddressChanged notified, 0x100 full invalidation.
     * The starting value of -1 sets every bit, so hasPendingBindings reports true even before the
     * constructor calls invalidateAll. All reads and writes of this field happen inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1;

    /**
     * Expects the root of the my_profile_view layout; the static bind helper checks the root tag
     * before calling this constructor.
     */
    public MyProfileViewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 2 sizes the table of observed-object slots, matching the updateRegistration
        // calls that use slot 0 for customer and slot 1 for options.
        super(bindingComponent, root, 2);
        // mapBindings walks the view tree once and returns a 45-entry array: slot 0 is the root,
        // slots 1 to 27 are views that carry binding tags, and slots 28 to 44 are the views named
        // in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds);
        this.GlobalSecondaryShadow = (android.view.View) bindings[29];
        this.MyProfileAddress1 = (android.widget.EditText) bindings[3];
        // Clearing the tag removes the binding marker that mapBindings used to find this view and
        // frees the tag for other use. Views found by id, such as the containers, never receive
        // this call.
        this.MyProfileAddress1.setTag(null);
        this.MyProfileAddress1Container = (android.support.design.widget.TextInputLayout) bindings[32];
        this.MyProfileAddress2 = (android.widget.EditText) bindings[4];
        this.MyProfileAddress2.setTag(null);
        this.MyProfileCity = (android.widget.EditText) bindings[5];
        this.MyProfileCity.setTag(null);
        this.MyProfileCityContainer = (android.support.design.widget.TextInputLayout) bindings[33];
        this.MyProfileConfirmPassword = (android.widget.EditText) bindings[15];
        this.MyProfileConfirmPassword.setTag(null);
        this.MyProfileConfirmPasswordContainer = (android.support.design.widget.TextInputLayout) bindings[43];
        this.MyProfileConnectFacebook = (android.widget.Button) bindings[26];
        this.MyProfileConnectFacebook.setTag(null);
        this.MyProfileConnectGoogle = (android.widget.Button) bindings[22];
        this.MyProfileConnectGoogle.setTag(null);
        this.MyProfileCountry = (android.widget.Spinner) bindings[7];
        this.MyProfileCountry.setTag(null);
        this.MyProfileCountryLabel = (android.widget.TextView) bindings[37];
        this.MyProfileCustomerDashboard = (android.widget.FrameLayout) bindings[28];
        this.MyProfileDisconnectFacebook = (android.widget.Button) bindings[25];
        this.MyProfileDisconnectFacebook.setTag(null);
        this.MyProfileDisconnectGoogle = (android.widget.Button) bindings[21];
        this.MyProfileDisconnectGoogle.setTag(null);
        this.MyProfileEmail = (android.widget.EditText) bindings[10];
        this.MyProfileEmail.setTag(null);
        this.MyProfileEmailContainer = (android.support.design.widget.TextInputLayout) bindings[39];
        this.MyProfileEmailProgress = (android.widget.ProgressBar) bindings[40];
        this.MyProfileEmailSuccess = (android.widget.ImageView) bindings[13];
        this.MyProfileEmailSuccess.setTag(null);
        this.MyProfileFirstName = (android.widget.EditText) bindings[1];
        this.MyProfileFirstName.setTag(null);
        this.MyProfileFirstNameContainer = (android.support.design.widget.TextInputLayout) bindings[30];
        this.MyProfileLastName = (android.widget.EditText) bindings[2];
        this.MyProfileLastName.setTag(null);
        this.MyProfileLastNameContainer = (android.support.design.widget.TextInputLayout) bindings[31];
        this.MyProfilePassword = (android.widget.EditText) bindings[42];
        this.MyProfilePasswordContainer = (android.support.design.widget.TextInputLayout) bindings[41];
        this.MyProfilePasswordProgress = (android.widget.ProgressBar) bindings[44];
        this.MyProfilePasswordSuccess = (android.widget.ImageView) bindings[18];
        this.MyProfilePasswordSuccess.setTag(null);
        this.MyProfilePersonalInformationProgress = (android.widget.ProgressBar) bindings[38];
        this.MyProfilePersonalInformationSuccess = (android.widget.ImageView) bindings[9];
        this.MyProfilePersonalInformationSuccess.setTag(null);
        this.MyProfilePostalCode = (android.widget.EditText) bindings[6];
        this.MyProfilePostalCode.setTag(null);
        this.MyProfilePostalCodeContainer = (android.support.design.widget.TextInputLayout) bindings[36];
        this.MyProfileShowConfirmPassword = (android.widget.ImageView) bindings[16];
        this.MyProfileShowConfirmPassword.setTag(null);
        this.MyProfileShowPassword = (android.widget.ImageView) bindings[14];
        this.MyProfileShowPassword.setTag(null);
        this.MyProfileSignOut = (android.widget.Button) bindings[27];
        this.MyProfileSignOut.setTag(null);
        this.MyProfileState = (android.widget.Spinner) bindings[35];
        this.MyProfileStateLabel = (android.widget.TextView) bindings[34];
        this.MyProfileUpdateEmailAddress = (android.widget.Button) bindings[12];
        this.MyProfileUpdateEmailAddress.setTag(null);
        this.MyProfileUpdatePassword = (android.widget.Button) bindings[17];
        this.MyProfileUpdatePassword.setTag(null);
        this.MyProfileUpdatePersonalInformation = (android.widget.Button) bindings[8];
        this.MyProfileUpdatePersonalInformation.setTag(null);
        // Slot 0 holds the layout root, a CoordinatorLayout in this layout.
        this.mRootView = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mRootView.setTag(null);
        this.mEmailChangedNotice = (android.widget.TextView) bindings[11];
        this.mEmailChangedNotice.setTag(null);
        this.mGoogleIcon = (android.widget.ImageView) bindings[19];
        this.mGoogleIcon.setTag(null);
        this.mGoogleLabel = (android.widget.TextView) bindings[20];
        this.mGoogleLabel.setTag(null);
        this.mFacebookIcon = (android.widget.ImageView) bindings[23];
        this.mFacebookIcon.setTag(null);
        this.mFacebookLabel = (android.widget.TextView) bindings[24];
        this.mFacebookLabel.setTag(null);
        // setRootTag stores this binding on the root view so that DataBindingUtil can return the
        // same binding for that view later.
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, so the views show whatever
        // variables have been set by the time that pass runs.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x100 instead of OR-ing them in. No change is lost, because
     * every mask tested in executeBindings contains 0x100, so the next pass recomputes and applies
     * every value, including the fixed tints that no variable triggers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        // requestRebind schedules a later pass instead of binding immediately, so several setter
        // calls in a row share one pass.
        requestRebind();
    }

    /**
     * Reads the mask under the lock; any nonzero value, including the initial -1, counts as
     * pending. With no included layouts, no child bindings need checking.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a value by its BR id to the matching typed setter and returns false for ids this
     * layout does not declare, so generic callers can tell whether the value was used. A value of
     * the wrong type for a known id fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter) variable);
        }
        else if (BR.customer == variableId) {
            setCustomer((com.valmevia.shopathome.datalayer.models.Customer) variable);
        }
        else if (BR.options == variableId) {
            setOptions((com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Options) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The presenter is not registered for change notification, so only replacing it sets 0x4,
     * which rewires every listener on the next pass. Passing null makes that pass hand null to
     * every listener setter, removing the earlier listeners.
     */
    public void setPresenter(@Nullable com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding object itself; the view refresh comes from the rebind
        // requested below.
        notifyPropertyChanged(BR.presenter);
        // The pass scheduled here reads the 0x4 bit set above.
        super.requestRebind();
    }
    @Nullable
    public com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter getPresenter() {
        return mPresenter;
    }
    /**
     * updateRegistration moves the slot 0 change listener from the previous customer to this one,
     * or drops it when the value is null, before the field is replaced. The 0x1 bit then refreshes
     * every text field and the email-changed notice.
     */
    public void setCustomer(@Nullable com.valmevia.shopathome.datalayer.models.Customer Customer) {
        updateRegistration(0, Customer);
        this.mCustomer = Customer;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.customer);
        super.requestRebind();
    }
    @Nullable
    public com.valmevia.shopathome.datalayer.models.Customer getCustomer() {
        return mCustomer;
    }
    /**
     * Follows the setCustomer pattern with slot 1. The 0x2 bit is part of all four options masks,
     * so both password toggles and both connect groups are recomputed.
     */
    public void setOptions(@Nullable com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Options Options) {
        updateRegistration(1, Options);
        this.mOptions = Options;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.options);
        super.requestRebind();
    }
    @Nullable
    public com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Options getOptions() {
        return mOptions;
    }

    /**
     * Called when a registered observable reports a change; localFieldId is the slot given to
     * updateRegistration. Returning true asks the base class to schedule a rebind, and unknown
     * slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCustomer((com.valmevia.shopathome.datalayer.models.Customer) object, fieldId);
            case 1 :
                return onChangeOptions((com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Options) object, fieldId);
        }
        return false;
    }
    /**
     * Sets a bit for a whole-object notification or an emailAddressChanged notification; any other
     * property id returns false and requests no rebind.
     */
    private boolean onChangeCustomer(com.valmevia.shopathome.datalayer.models.Customer Customer, int fieldId) {
        // whole object changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.emailAddressChanged) {
            // 0x8 is in the notice mask 0x109 but not in the text mask 0x101, so this change
            // toggles the notice without rewriting the text fields and leaves their current
            // contents alone.
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Each observed field sets its own bit so only the matching block reruns. passwordShown sets
     * 0x10, confirmPasswordShown 0x20, googleConnected 0x40 and facebookConnected 0x80.
     */
    private boolean onChangeOptions(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Options Options, int fieldId) {
        // whole object changed
        if (fieldId == BR._all) {
            // Sets 0x2, which every options mask contains, so all four flag-driven groups are
            // recomputed.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.passwordShown) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.confirmPasswordShown) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.googleConnected) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.facebookConnected) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs when a scheduled rebind fires. It takes the pending mask, computes each dirty group's
     * values, then applies them in a second phase. Each group's compute step and apply step test
     * the same mask, which keeps the zero and null defaults of the locals from reaching a view;
     * changing one mask without the other would push those defaults into the views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the mask for zero under the lock means a setter or change callback that runs
        // during this pass sets fresh bits and triggers another pass, instead of having its bits
        // cleared by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are copied into locals once, so the whole pass works from one consistent
        // set even if a setter replaces a field while the pass runs.
        com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter presenter = mPresenter;
        com.valmevia.shopathome.datalayer.models.Customer customer = mCustomer;
        com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Options options = mOptions;

        OnItemSelectedImpl countryOnItemSelected = null;
        OnEditorActionListenerImpl passwordOnEditorAction = null;
        OnClickListenerImpl2 connectFacebookOnClick = null;
        OnClickListenerImpl6 updatePersonalInformationOnClick = null;
        OnClickListenerImpl3 signOutOnClick = null;
        OnClickListenerImpl4 updatePasswordOnClick = null;
        OnClickListenerImpl updateEmailAddressOnClick = null;
        OnClickListenerImpl8 connectGoogleOnClick = null;
        OnClickListenerImpl5 showPasswordOnClick = null;
        OnClickListenerImpl7 showConfirmPasswordOnClick = null;
        OnTextChangedImpl emailOnTextChanged = null;
        OnClickListenerImpl9 disconnectGoogleOnClick = null;
        OnEditorActionListenerImpl2 emailOnEditorAction = null;
        OnEditorActionListenerImpl1 personalInformationOnEditorAction = null;
        OnClickListenerImpl1 disconnectFacebookOnClick = null;

        // These defaults are placeholders; each one is overwritten in its compute block before the
        // matching apply block reads it.
        int emailChangedNoticeVisibility = 0;
        java.lang.String customerFirstName = null;
        java.lang.String customerLastName = null;
        java.lang.String customerAddressCity = null;
        java.lang.String customerAddressAddress2 = null;
        java.lang.String customerAddressAddress1 = null;
        java.lang.String customerEmailAddress = null;
        java.lang.String customerAddressPostalCode = null;

        int facebookLabelColor = 0;
        int facebookIconTint = 0;
        int connectFacebookVisibility = 0;
        int disconnectFacebookVisibility = 0;
        int googleLabelColor = 0;
        int googleIconTint = 0;
        int connectGoogleVisibility = 0;
        int disconnectGoogleVisibility = 0;
        java.lang.String showPasswordDescription = null;
        android.graphics.drawable.Drawable showPasswordIcon = null;
        java.lang.String showConfirmPasswordDescription = null;
        android.graphics.drawable.Drawable showConfirmPasswordIcon = null;

        // Mask 0x104 means presenter replaced or full invalidation. For example, setPresenter sets
        // 0x4 and 0x4 & 0x104 is nonzero. With a null presenter the block is skipped and every
        // listener local stays null.
        if ((dirtyFlags & 0x104L) != 0 && presenter != null) {
            // reuse the cached listener stubs, rebinding them to the current presenter
            if (mPresenterUpdateEmailAddressOnClickAndroidViewViewOnClickListener == null) {
                mPresenterUpdateEmailAddressOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
            }
            // setValue repoints the cached stub and returns it, never null here because the
            // presenter was checked above.
            updateEmailAddressOnClick = mPresenterUpdateEmailAddressOnClickAndroidViewViewOnClickListener.setValue(presenter);
            if (mPresenterDisconnectFacebookOnClickAndroidViewViewOnClickListener == null) {
                mPresenterDisconnectFacebookOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl1();
            }
            disconnectFacebookOnClick = mPresenterDisconnectFacebookOnClickAndroidViewViewOnClickListener.setValue(presenter);
            if (mPresenterCountryOnItemSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected == null) {
                mPresenterCountryOnItemSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected = new OnItemSelectedImpl();
            }
            countryOnItemSelected = mPresenterCountryOnItemSelectedAndroidDatabindingAdaptersAdapterViewBindingAdapterOnItemSelected.setValue(presenter);
            if (mPresenterPasswordOnEditorActionAndroidWidgetTextViewOnEditorActionListener == null) {
                mPresenterPasswordOnEditorActionAndroidWidgetTextViewOnEditorActionListener = new OnEditorActionListenerImpl();
            }
            passwordOnEditorAction = mPresenterPasswordOnEditorActionAndroidWidgetTextViewOnEditorActionListener.setValue(presenter);
            if (mPresenterConnectFacebookOnClickAndroidViewViewOnClickListener == null) {
                mPresenterConnectFacebookOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl2();
            }
            connectFacebookOnClick = mPresenterConnectFacebookOnClickAndroidViewViewOnClickListener.setValue(presenter);
            if (mPresenterPersonalInformationOnEditorActionAndroidWidgetTextViewOnEditorActionListener == null) {
                mPresenterPersonalInformationOnEditorActionAndroidWidgetTextViewOnEditorActionListener = new OnEditorActionListenerImpl1();
            }
            personalInformationOnEditorAction = mPresenterPersonalInformationOnEditorActionAndroidWidgetTextViewOnEditorActionListener.setValue(presenter);
            if (mPresenterSignOutOnClickAndroidViewViewOnClickListener == null) {
                mPresenterSignOutOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl3();
            }
            signOutOnClick = mPresenterSignOutOnClickAndroidViewViewOnClickListener.setValue(presenter);
            if (mPresenterUpdatePasswordOnClickAndroidViewViewOnClickListener == null) {
                mPresenterUpdatePasswordOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl4();
            }
            updatePasswordOnClick = mPresenterUpdatePasswordOnClickAndroidViewViewOnClickListener.setValue(presenter);
            if (mPresenterShowPasswordOnClickAndroidViewViewOnClickListener == null) {
                mPresenterShowPasswordOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl5();
            }
            showPasswordOnClick = mPresenterShowPasswordOnClickAndroidViewViewOnClickListener.setValue(presenter);
            if (mPresenterUpdatePersonalInformationOnClickAndroidViewViewOnClickListener == null) {
                mPresenterUpdatePersonalInformationOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl6();
            }
            updatePersonalInformationOnClick = mPresenterUpdatePersonalInformationOnClickAndroidViewViewOnClickListener.setValue(presenter);
            if (mPresenterShowConfirmPasswordOnClickAndroidViewViewOnClickListener == null) {
                mPresenterShowConfirmPasswordOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl7();
            }
            showConfirmPasswordOnClick = mPresenterShowConfirmPasswordOnClickAndroidViewViewOnClickListener.setValue(presenter);
            if (mPresenterEmailOnTextChangedAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) {
                mPresenterEmailOnTextChangedAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl();
            }
            emailOnTextChanged = mPresenterEmailOnTextChangedAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged.setValue(presenter);
            if (mPresenterConnectGoogleOnClickAndroidViewViewOnClickListener == null) {
                mPresenterConnectGoogleOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl8();
            }
            connectGoogleOnClick = mPresenterConnectGoogleOnClickAndroidViewViewOnClickListener.setValue(presenter);
            if (mPresenterEmailOnEditorActionAndroidWidgetTextViewOnEditorActionListener == null) {
                mPresenterEmailOnEditorActionAndroidWidgetTextViewOnEditorActionListener = new OnEditorActionListenerImpl2();
            }
            emailOnEditorAction = mPresenterEmailOnEditorActionAndroidWidgetTextViewOnEditorActionListener.setValue(presenter);
            if (mPresenterDisconnectGoogleOnClickAndroidViewViewOnClickListener == null) {
                mPresenterDisconnectGoogleOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl9();
            }
            disconnectGoogleOnClick = mPresenterDisconnectGoogleOnClickAndroidViewViewOnClickListener.setValue(presenter);
        }
        // Mask 0x109 covers customer replaced, its emailAddressChanged notification and full
        // invalidation. For example, a pass with only 0x8 set enters this block, skips the nested
        // 0x101 reads, and at the end changes just the notice visibility.
        if ((dirtyFlags & 0x109L) != 0) {
                boolean emailAddressChanged = false;
                // With no customer the flag stays false and the notice gets View.GONE, which also
                // removes it from layout.
                if (customer != null) {
                    // read customer.emailAddressChanged
                    emailAddressChanged = customer.getEmailAddressChanged();
                }
            if((dirtyFlags & 0x109L) != 0) {
                if(emailAddressChanged) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
                // read customer.emailAddressChanged ? View.VISIBLE : View.GONE
                emailChangedNoticeVisibility = (emailAddressChanged) ? View.VISIBLE : View.GONE;

            // Mask 0x101 means customer replaced or full invalidation. It can sit inside the 0x109
            // block because both of its bits are also in 0x109.
            if ((dirtyFlags & 0x101L) != 0) {
                com.valmevia.shopathome.datalayer.models.Address customerAddress = null;
                if (customer != null) {
                    // read customer.firstName
                    customerFirstName = customer.getFirstName();
                    // read customer.lastName
                    customerLastName = customer.getLastName();
                    // read customer.address
                    customerAddress = customer.getAddress();
                    // read customer.emailAddress
                    customerEmailAddress = customer.getEmailAddress();
                }

                // A customer without an address leaves address1, address2, city and postal code
                // null, while the names and email are still read.
                if (customerAddress != null) {
                    // read customer.address.postalCode
                    customerAddressPostalCode = customerAddress.getPostalCode();
                    // read customer.address.address2
                    customerAddressAddress2 = customerAddress.getAddress2();
                    // read customer.address.address1
                    customerAddressAddress1 = customerAddress.getAddress1();
                    // read customer.address.city
                    customerAddressCity = customerAddress.getCity();
                }
            }
        }
        // Mask 0x1f2 is the union of the four options masks below, and each inner test narrows it
        // to one flag. For example, a passwordShown notification sets 0x10: 0x10 & 0x1f2 and 0x10
        // & 0x112 are nonzero, so the password toggle is recomputed, while 0x142, 0x122 and 0x182
        // each give zero and leave the other groups alone.
        if ((dirtyFlags & 0x1f2L) != 0) {

                // Mask 0x112 means options replaced, passwordShown notified or full invalidation.
                // A true flag selects icon_hide with label_hide_password, and a false one selects
                // icon_show with label_show_password, both resolved from the toggle view's
                // resources.
                if ((dirtyFlags & 0x112L) != 0) {
                        boolean showPassword = false;
                        // read options.passwordShown
                        if(options != null) {
                            showPassword = options.isPasswordShown();
                        }
                    if((dirtyFlags & 0x112L) != 0) {
                        if(showPassword) {
                                dirtyFlags |= 0x10000L;
                                dirtyFlags |= 0x400000000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                                dirtyFlags |= 0x200000000L;
                        }
                    }

                        // read options.passwordShown ? @string/label_hide_password : @string/label_show_password
                        showPasswordDescription = (showPassword) ? MyProfileShowPassword.getResources().getString(com.valmevia.shopathome.shopathome.R.string.label_hide_password) : MyProfileShowPassword.getResources().getString(com.valmevia.shopathome.shopathome.R.string.label_show_password);
                        // read options.passwordShown ? @drawable/icon_hide : @drawable/icon_show
                        showPasswordIcon = getDrawableFromResource(MyProfileShowPassword, (showPassword) ? R.drawable.icon_hide : R.drawable.icon_show);
                }
                // Mask 0x142 means options replaced, googleConnected notified or full
                // invalidation. When connected, the label uses text_color, the icon tint value is
                // 0, connect is GONE and disconnect is VISIBLE. When not connected, label and icon
                // use grey_73, connect is VISIBLE and disconnect is GONE. Either way exactly one
                // of the two buttons is visible.
                if ((dirtyFlags & 0x142L) != 0) {
                        boolean googleConnected = false;
                        // read options.googleConnected
                        if(options != null) {
                            googleConnected = options.isGoogleConnected();
                        }
                    if((dirtyFlags & 0x142L) != 0) {
                        if(googleConnected) {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x1000L;
                                dirtyFlags |= 0x1000000L;
                                dirtyFlags |= 0x100000000L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x800000L;
                                dirtyFlags |= 0x80000000L;
                        }
                    }

                        // read options.googleConnected ? @color/text_color : @color/grey_73
                        googleLabelColor = (googleConnected) ? getColorFromResource(mGoogleLabel, R.color.text_color) : getColorFromResource(mGoogleLabel, R.color.grey_73);
                        // read options.googleConnected ? 0 : @color/grey_73
                        googleIconTint = (googleConnected) ? 0 : getColorFromResource(mGoogleIcon, R.color.grey_73);
                        // read options.googleConnected ? View.GONE : View.VISIBLE
                        connectGoogleVisibility = (googleConnected) ? View.GONE : View.VISIBLE;
                        // read options.googleConnected ? View.VISIBLE : View.GONE
                        disconnectGoogleVisibility = (googleConnected) ? View.VISIBLE : View.GONE;
                }
                // Mask 0x122 works like the 0x112 block but reads confirmPasswordShown and feeds
                // the confirm-password toggle, with the same icon and description pairs.
                if ((dirtyFlags & 0x122L) != 0) {
                        boolean confirmPasswordShown = false;
                        // read options.confirmPasswordShown
                        if(options != null) {
                            confirmPasswordShown = options.isConfirmPasswordShown();
                        }
                    if((dirtyFlags & 0x122L) != 0) {
                        if(confirmPasswordShown) {
                                dirtyFlags |= 0x4000000L;
                                dirtyFlags |= 0x40000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000L;
                                dirtyFlags |= 0x20000000L;
                        }
                    }

                        // read options.confirmPasswordShown ? @drawable/icon_hide : @drawable/icon_show
                        showConfirmPasswordIcon = getDrawableFromResource(MyProfileShowConfirmPassword, (confirmPasswordShown) ? R.drawable.icon_hide : R.drawable.icon_show);
                        // read options.confirmPasswordShown ? @string/label_hide_password : @string/label_show_password
                        showConfirmPasswordDescription = (confirmPasswordShown) ? MyProfileShowConfirmPassword.getResources().getString(com.valmevia.shopathome.shopathome.R.string.label_hide_password) : MyProfileShowConfirmPassword.getResources().getString(com.valmevia.shopathome.shopathome.R.string.label_show_password);
                }
                // Mask 0x182 means options replaced, facebookConnected notified or full
                // invalidation. When connected, the label uses text_color and the icon
                // com_facebook_blue, with both grey_73 otherwise, and exactly one of the connect
                // and disconnect buttons is visible.
                if ((dirtyFlags & 0x182L) != 0) {
                        boolean facebookConnected = false;
                        // read options.facebookConnected
                        if(options != null) {
                            facebookConnected = options.isFacebookConnected();
                        }
                    if((dirtyFlags & 0x182L) != 0) {
                        if(facebookConnected) {
                                dirtyFlags |= 0x4000L;
                                dirtyFlags |= 0x40000L;
                                dirtyFlags |= 0x100000L;
                                dirtyFlags |= 0x10000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                                dirtyFlags |= 0x20000L;
                                dirtyFlags |= 0x80000L;
                                dirtyFlags |= 0x8000000L;
                        }
                    }

                        // read options.facebookConnected ? View.VISIBLE : View.GONE
                        disconnectFacebookVisibility = (facebookConnected) ? View.VISIBLE : View.GONE;
                        // read options.facebookConnected ? View.GONE : View.VISIBLE
                        connectFacebookVisibility = (facebookConnected) ? View.GONE : View.VISIBLE;
                        // read options.facebookConnected ? @color/text_color : @color/grey_73
                        facebookLabelColor = (facebookConnected) ? getColorFromResource(mFacebookLabel, R.color.text_color) : getColorFromResource(mFacebookLabel, R.color.grey_73);
                        // read options.facebookConnected ? @color/com_facebook_blue : @color/grey_73
                        facebookIconTint = (facebookConnected) ? getColorFromResource(mFacebookIcon, R.color.com_facebook_blue) : getColorFromResource(mFacebookIcon, R.color.grey_73);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x101L) != 0) {
            // Runs when the customer is replaced or on full invalidation, so any unsaved edits in
            // these inputs give way to the customer's values on those passes.
            TextViewBindingAdapter.setText(this.MyProfileAddress1, customerAddressAddress1);
            TextViewBindingAdapter.setText(this.MyProfileAddress2, customerAddressAddress2);
            TextViewBindingAdapter.setText(this.MyProfileCity, customerAddressCity);
            TextViewBindingAdapter.setText(this.MyProfileEmail, customerEmailAddress);
            TextViewBindingAdapter.setText(this.MyProfileFirstName, customerFirstName);
            TextViewBindingAdapter.setText(this.MyProfileLastName, customerLastName);
            TextViewBindingAdapter.setText(this.MyProfilePostalCode, customerAddressPostalCode);
        }
        // Listeners are set even when the locals are null, which removes earlier listeners after
        // the presenter is cleared. The confirm-password field forwards editor actions to
        // passwordOnEditorAction, and the postal code field forwards them to
        // personalInformationOnEditorAction.
        if ((dirtyFlags & 0x104L) != 0) {
            this.MyProfileConfirmPassword.setOnEditorActionListener(passwordOnEditorAction);
            this.MyProfileConnectFacebook.setOnClickListener(connectFacebookOnClick);
            this.MyProfileConnectGoogle.setOnClickListener(connectGoogleOnClick);
            // Wires onItemSelected and nothing else; the nothing-selected callback and the inverse
            // listener for two-way binding are passed as null.
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.MyProfileCountry, countryOnItemSelected, (AdapterViewBindingAdapter.OnNothingSelected) null, (InverseBindingListener) null);
            this.MyProfileDisconnectFacebook.setOnClickListener(disconnectFacebookOnClick);
            this.MyProfileDisconnectGoogle.setOnClickListener(disconnectGoogleOnClick);
            this.MyProfileEmail.setOnEditorActionListener(emailOnEditorAction);
            // The email field gets a text watcher that forwards onTextChanged only, with the
            // before and after callbacks and the inverse listener left null.
            TextViewBindingAdapter.setTextWatcher(this.MyProfileEmail, (TextViewBindingAdapter.BeforeTextChanged) null, emailOnTextChanged, (TextViewBindingAdapter.AfterTextChanged) null, (InverseBindingListener) null);
            this.MyProfilePostalCode.setOnEditorActionListener(personalInformationOnEditorAction);
            this.MyProfileShowConfirmPassword.setOnClickListener(showConfirmPasswordOnClick);
            this.MyProfileShowPassword.setOnClickListener(showPasswordOnClick);
            this.MyProfileSignOut.setOnClickListener(signOutOnClick);
            this.MyProfileUpdateEmailAddress.setOnClickListener(updateEmailAddressOnClick);
            this.MyProfileUpdatePassword.setOnClickListener(updatePasswordOnClick);
            this.MyProfileUpdatePersonalInformation.setOnClickListener(updatePersonalInformationOnClick);
        }
        // Applies the Facebook values computed under the same 0x182 mask.
        if ((dirtyFlags & 0x182L) != 0) {
            this.MyProfileConnectFacebook.setVisibility(connectFacebookVisibility);
            this.MyProfileDisconnectFacebook.setVisibility(disconnectFacebookVisibility);
            BindingExtensions.setTint(this.mFacebookIcon, facebookIconTint);
            // setTextColor receives a color already resolved from resources, not a resource id.
            this.mFacebookLabel.setTextColor(facebookLabelColor);
        }
        // Applies the Google values computed under 0x142; the tint passed to
        // BindingExtensions.setTint is 0 whenever Google is connected.
        if ((dirtyFlags & 0x142L) != 0) {
            this.MyProfileConnectGoogle.setVisibility(connectGoogleVisibility);
            this.MyProfileDisconnectGoogle.setVisibility(disconnectGoogleVisibility);
            BindingExtensions.setTint(this.mGoogleIcon, googleIconTint);
            this.mGoogleLabel.setTextColor(googleLabelColor);
        }
        // These tints depend on no variable, so they are applied only on a full invalidation: on
        // the first pass after construction and again whenever invalidateAll is called.
        if ((dirtyFlags & 0x100L) != 0) {
            BindingExtensions.setTint(this.MyProfileEmailSuccess, getColorFromResource(this.MyProfileEmailSuccess, R.color.sah_turquoise));
            BindingExtensions.setTint(this.MyProfilePasswordSuccess, getColorFromResource(this.MyProfilePasswordSuccess, R.color.sah_turquoise));
            BindingExtensions.setTint(this.MyProfilePersonalInformationSuccess, getColorFromResource(this.MyProfilePersonalInformationSuccess, R.color.sah_turquoise));
            BindingExtensions.setTint(this.MyProfileShowConfirmPassword, getColorFromResource(this.MyProfileShowConfirmPassword, R.color.black_translucent_60));
            BindingExtensions.setTint(this.MyProfileShowPassword, getColorFromResource(this.MyProfileShowPassword, R.color.black_translucent_60));
        }
        // The confirm toggle's description and icon are pushed in the same pass from the same
        // flag.
        if ((dirtyFlags & 0x122L) != 0) {
            BindingExtensions.setContentDescriptionToast(this.MyProfileShowConfirmPassword, showConfirmPasswordDescription);
            BindingExtensions.setSrcCompat(this.MyProfileShowConfirmPassword, showConfirmPasswordIcon);
        }
        // The password toggle's description and icon follow the same pattern under 0x112.
        if ((dirtyFlags & 0x112L) != 0) {
            BindingExtensions.setContentDescriptionToast(this.MyProfileShowPassword, showPasswordDescription);
            BindingExtensions.setSrcCompat(this.MyProfileShowPassword, showPasswordIcon);
        }
        // A pass triggered only by emailAddressChanged ends here, having skipped every other apply
        // block.
        if ((dirtyFlags & 0x109L) != 0) {
            this.mEmailChangedNotice.setVisibility(emailChangedNoticeVisibility);
        }
    }

    /**
     * Uses the default binding component from DataBindingUtil for the three-argument form.
     */
    @NonNull
    public static MyProfileViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MyProfileViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil returns a ViewDataBinding, and the cast relies on it producing this
        // class for R.layout.my_profile_view.
        return (MyProfileViewBinding) DataBindingUtil.inflate(inflater, R.layout.my_profile_view, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates a detached view with the default component.
     */
    @NonNull
    public static MyProfileViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MyProfileViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with a null parent and attachToRoot false yields a detached root without
        // parent layout parameters; bind then checks its tag and wraps it.
        return bind(inflater.inflate(R.layout.my_profile_view, null, false), bindingComponent);
    }

    /**
     * Binds an already inflated view using the default component.
     */
    @NonNull
    public static MyProfileViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MyProfileViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must equal the marker string for this layout, so a view from any other
        // layout, or one with no tag, is rejected before the constructor starts casting slots.
        if (!"layout/my_profile_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // bindingComponent may be null here, as its annotation allows.
        return new MyProfileViewBinding(bindingComponent, view);
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl9 implements android.view.View.OnClickListener{
        /**
         * Stub for the Google disconnect button; value is the presenter it forwards to, replaced
         * each time listeners are rewired.
         */
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        /**
         * Stores the presenter and returns this stub, or null when the presenter is null, so the
         * result goes straight to a view setter and a null presenter clears that view's listener.
         * Every stub below follows the same contract.
         */
        public OnClickListenerImpl9 setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view unchanged to the presenter.
            this.value.disconnectGoogleOnClick(arg0);
        }
    }
    /**
     * Editor-action stub on the email field. The presenter's boolean is returned unchanged, and
     * under the OnEditorActionListener contract true marks the action as consumed.
     */
    public static class OnEditorActionListenerImpl2 implements android.widget.TextView.OnEditorActionListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnEditorActionListenerImpl2 setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onEditorAction(android.widget.TextView arg0, int arg1, android.view.KeyEvent arg2) {
                return this.value.emailOnEditorAction(arg0, arg1, arg2);
        }
    }
    /**
     * Click stub for the Google connect button.
     */
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnClickListenerImpl8 setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.connectGoogleOnClick(arg0);
        }
    }
    /**
     * Text-change stub on the email field. It forwards the text, start index, replaced length and
     * inserted length from the standard onTextChanged callback in that order.
     */
    public static class OnTextChangedImpl implements android.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnTextChangedImpl setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.emailOnTextChanged(arg0, arg1, arg2, arg3);
        }
    }
    /**
     * Click stub for the confirm-password toggle. The stub does not change the icon itself; the
     * icon is redrawn when a 0x122 bit is set.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnClickListenerImpl7 setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showConfirmPasswordOnClick(arg0);
        }
    }
    /**
     * Click stub for the personal-information update button.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnClickListenerImpl6 setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.updatePersonalInformationOnClick(arg0);
        }
    }
    /**
     * Click stub for the password toggle, whose icon is redrawn through the 0x112 mask.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnClickListenerImpl5 setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showPasswordOnClick(arg0);
        }
    }
    /**
     * Click stub for the password update button.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnClickListenerImpl4 setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.updatePasswordOnClick(arg0);
        }
    }
    /**
     * Click stub for the sign-out button.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnClickListenerImpl3 setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.signOutOnClick(arg0);
        }
    }
    /**
     * Editor-action stub on the postal code field, returning the presenter's result as the
     * consumed flag.
     */
    public static class OnEditorActionListenerImpl1 implements android.widget.TextView.OnEditorActionListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnEditorActionListenerImpl1 setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onEditorAction(android.widget.TextView arg0, int arg1, android.view.KeyEvent arg2) {
                return this.value.personalInformationOnEditorAction(arg0, arg1, arg2);
        }
    }
    /**
     * Click stub for the Facebook connect button.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnClickListenerImpl2 setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.connectFacebookOnClick(arg0);
        }
    }
    /**
     * Editor-action stub attached to the confirm-password field, forwarding to
     * passwordOnEditorAction and returning its result.
     */
    public static class OnEditorActionListenerImpl implements android.widget.TextView.OnEditorActionListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnEditorActionListenerImpl setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onEditorAction(android.widget.TextView arg0, int arg1, android.view.KeyEvent arg2) {
                return this.value.passwordOnEditorAction(arg0, arg1, arg2);
        }
    }
    /**
     * Item-selected stub on the country spinner, passing the parent, row view, position and row id
     * in order.
     */
    public static class OnItemSelectedImpl implements android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnItemSelectedImpl setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onItemSelected(android.widget.AdapterView arg0, android.view.View arg1, int arg2, long arg3) {
            this.value.countryOnItemSelected(arg0, arg1, arg2, arg3);
        }
    }
    /**
     * Click stub for the Facebook disconnect button.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnClickListenerImpl1 setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.disconnectFacebookOnClick(arg0);
        }
    }
    /**
     * Click stub for the email-address update button.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value;
        public OnClickListenerImpl setValue(com.valmevia.shopathome.shopathome.fragments.MyProfileFragment.Presenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.updateEmailAddressOnClick(arg0);
        }
    }
}
