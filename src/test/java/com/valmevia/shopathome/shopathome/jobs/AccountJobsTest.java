/*
 * Drives the account flows end to end. Tests tap real views, wait on conditions with
 * AppDriver.until, and follow the activities the app starts, against a server put into its seed
 * state before each test. The Facebook login, Google sign-in and gallery picker are answered by
 * feeding activity results through Robolectric shadows, so the app's own result handling runs.
 * Outcomes are checked both on screen (errors on TextInputLayouts, dialog texts, snackbars, Glide
 * request URLs) and in the server's state, which read fetches through a platform MBean operation
 * and customer searches by email address. Each tap runs the app afterwards, so a step's reaction
 * is done before the next step looks.
 */
package com.valmevia.shopathome.shopathome.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.datalayer.providers.CustomerProvider;
import com.valmevia.shopathome.helpers.adapters.KeyValueArrayAdapter;
import com.valmevia.shopathome.shopathome.AppDriver;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.activities.MainActivitySmall;
import com.valmevia.shopathome.shopathome.activities.WelcomeGateActivity;
import com.valmevia.shopathome.shopathome.databinding.MyProfileViewBinding;
import com.valmevia.shopathome.shopathome.fragments.DealsFragment;
import com.valmevia.shopathome.shopathome.fragments.MyProfileFragment;
import com.valmevia.shopathome.shopathome.fragments.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

/**
 * Signing in and up on the welcome gate, Facebook and Google answers, the password
 * reminder, signing out, the profile, its photo and the connected accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The Robolectric application; the providers are queried with it for the session and the
     * current customer id.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void seedState() {
        // Tests rely on the seeded accounts as they are, for example Jane with password Secret123.
        // editProfile and changedEmail alter those accounts, so the server is reset before every
        // test rather than once.
        AppDriver.serverInSeedState();
    }

    /** The launcher's welcome gate, its log-in sheet: an empty email is refused, then Jane is in. */
    @Test
    public void signInWithEmailOpensTheMainScreen() {
        // The cast holds only while no one is signed in; with a session the launcher opens
        // MainActivitySmall instead, as the sign-out test shows.
        WelcomeGateActivity gate = (WelcomeGateActivity) AppDriver.launch(AppDriver.launcherIntent());
        View form = openSheet(gate, R.id.WelcomeGate_SignIn, R.id.WelcomeGate_BottomSheetLogIn);
        // Every sign-in and sign-up here ticks the agreement first, so the refusal below comes
        // from the empty email alone.
        tap(form.findViewById(R.id.SignInSignUp_Agreement));
        type(form, R.id.SignInSignUp_Password, "Secret123");
        tap(form.findViewById(R.id.SignInSignUp_Commit));
        assertEquals("Required", error(form, R.id.SignInSignUp_EmailContainer));
        assertFalse(AuthenticationProvider.isAuthenticated(app));

        type(form, R.id.SignInSignUp_EmailAddress, "jane@example.com");
        tap(form.findViewById(R.id.SignInSignUp_Commit));
        // followNextActivity returns the activity the app started next. The cast fails the test if
        // anything other than the small main screen opened.
        MainActivitySmall main = (MainActivitySmall) AppDriver.followNextActivity();
        assertTrue(AuthenticationProvider.isAuthenticated(app));
        assertEquals(100001, CustomerProvider.getCurrentCustomerId(app));
        AppDriver.until("the deals home", () -> main.getPrimaryFragment() instanceof DealsFragment);
        // The gate finishes itself once the main screen starts, so Back does not lead to it.
        assertTrue(gate.isFinishing());
        AppDriver.drawer(main, R.id.MainNavigation_MyProfile);
        // Reaching My Profile, which needs a session, shows the sign-in left a working session and
        // not only a changed screen.
        AppDriver.until("my profile, which needs sign-in", () -> main.getPrimaryFragment() instanceof MyProfileFragment);
    }

    /** A malformed email, an unknown account and a wrong password each stop the sign-in with their message. */
    @Test
    public void refusedSignInsSayWhy() {
        WelcomeGateActivity gate = (WelcomeGateActivity) AppDriver.launch(AppDriver.launcherIntent());
        View form = openSheet(gate, R.id.WelcomeGate_SignIn, R.id.WelcomeGate_BottomSheetLogIn);
        tap(form.findViewById(R.id.SignInSignUp_Agreement));
        type(form, R.id.SignInSignUp_EmailAddress, "jane@example");
        type(form, R.id.SignInSignUp_Password, "Secret123");
        tap(form.findViewById(R.id.SignInSignUp_Commit));
        // jane@example has no dot in its domain, so the form refuses it before anything reaches
        // the server.
        assertEquals("Please enter a valid email address", error(form, R.id.SignInSignUp_EmailContainer));

        type(form, R.id.SignInSignUp_EmailAddress, "nobody@example.com");
        tap(form.findViewById(R.id.SignInSignUp_Commit));
        // null accepts any showing dialog, since none has been shown yet in this test.
        Dialog unknown = nextDialog(null);
        assertEquals(List.of("Log In Problem", "No account was found for nobody@example.com.", "OK"), texts(unknown));
        unknown.dismiss();

        type(form, R.id.SignInSignUp_EmailAddress, "jane@example.com");
        type(form, R.id.SignInSignUp_Password, "Secret124");
        tap(form.findViewById(R.id.SignInSignUp_Commit));
        // ShadowDialog keeps reporting the dismissed dialog as the latest until a new one shows,
        // so it is passed in to be skipped.
        Dialog mismatch = nextDialog(unknown);
        assertTrue(texts(mismatch).contains("The email address and password do not match."));
        // The mismatch dialog's Forgot Password button opens the reminder inside the same sheet,
        // carrying the typed email along.
        tap(AppDriver.find(mismatch.getWindow().getDecorView(), "Forgot Password"));
        AppDriver.until("the password reminder", () -> form.findViewById(R.id.ForgotPassword_EmailAddress) != null);
        assertEquals("jane@example.com", ((EditText) form.findViewById(R.id.ForgotPassword_EmailAddress)).getText().toString());
        assertFalse(AuthenticationProvider.isAuthenticated(app));
    }

    /** The gate's sign-up sheet: a short password, then a taken email, then a new account that is signed in. */
    @Test
    public void signUpCreatesTheAccountAndSignsIn() {
        WelcomeGateActivity gate = (WelcomeGateActivity) AppDriver.launch(AppDriver.launcherIntent());
        View form = openSheet(gate, R.id.WelcomeGate_SignUp, R.id.WelcomeGate_BottomSheetSignUp);
        tap(form.findViewById(R.id.SignInSignUp_Agreement));
        type(form, R.id.SignInSignUp_EmailAddress, "nia@example.com");
        type(form, R.id.SignInSignUp_Password, "abc12");
        tap(form.findViewById(R.id.SignInSignUp_Commit));
        // abc12 has 5 characters, one below the lower bound of the 6 to 15 rule, so the password
        // container carries the error.
        assertEquals("Passwords must be 6 to 15 characters", error(form, R.id.SignInSignUp_PasswordContainer));

        type(form, R.id.SignInSignUp_EmailAddress, "jane@example.com");
        type(form, R.id.SignInSignUp_Password, "abc123");
        tap(form.findViewById(R.id.SignInSignUp_Commit));
        Dialog taken = nextDialog(null);
        // Unlike the log-in problem dialog, this one also offers Forgot Password, making four
        // texts.
        assertEquals(List.of("Sign Up Problem", "The email address you entered is already in use.", "OK", "Forgot Password"), texts(taken));
        taken.dismiss();

        // The password field still holds abc123 from the previous step; only the email changes.
        type(form, R.id.SignInSignUp_EmailAddress, "nia@example.com");
        tap(form.findViewById(R.id.SignInSignUp_Commit));
        MainActivitySmall main = (MainActivitySmall) AppDriver.followNextActivity();
        AppDriver.until("the deals home", () -> main.getPrimaryFragment() instanceof DealsFragment);
        // The new account is looked up on the server by email, because its id is assigned there
        // and is not known beforehand.
        Map<String, Object> nia = customer("nia@example.com");
        assertEquals(((Number) nia.get("customerId")).intValue(), CustomerProvider.getCurrentCustomerId(app));
        assertEquals("abc123", nia.get("password"));
        // optIn was never set directly in this test, so it shows what the sign-up request sent
        // along with the account.
        assertEquals(true, nia.get("optIn"));
    }

    /** Facebook answers the gate's Facebook button: an unknown token is refused, Jane's token signs her in. */
    @Test
    public void facebookSignInByTheServersAnswer() throws Exception {
        WelcomeGateActivity gate = (WelcomeGateActivity) AppDriver.launch(AppDriver.launcherIntent());
        View form = openSheet(gate, R.id.WelcomeGate_SignIn, R.id.WelcomeGate_BottomSheetLogIn);
        tap(form.findViewById(R.id.SignInSignUp_Agreement));
        tap(AppDriver.find(form, "Facebook"));
        // The stranger token is one the seeded server does not link to any account, so the app
        // shows the Facebook problem dialog instead of signing in.
        facebookAnswers(gate, "fb-token-stranger");
        Dialog refused = nextDialog(null);
        assertEquals(List.of("There was a problem signing in with Facebook. Please try again.", "OK"), texts(refused));
        refused.dismiss();
        assertFalse(AuthenticationProvider.isAuthenticated(app));

        tap(AppDriver.find(form, "Facebook"));
        facebookAnswers(gate, "fb-token-jane");
        MainActivitySmall main = (MainActivitySmall) AppDriver.followNextActivity();
        assertEquals(100001, CustomerProvider.getCurrentCustomerId(app));
        AppDriver.until("the deals home", () -> main.getPrimaryFragment() instanceof DealsFragment);
    }

    /**
     * A Facebook account whose email has an unlinked account (409) asks for that account's
     * password on the link screen; the password links the two and signs in.
     */
    @Test
    public void facebookLinkAsksForThePassword() throws Exception {
        AppDriver.signIn("jane@example.com", "Secret123");
        // One-element holder for the listener's answer; it stays null until onComplete runs, which
        // is what the wait below polls.
        final Boolean[] disconnected = new Boolean[1];
        AuthenticationProvider.disconnectSocialProvider(app, AuthenticationProvider.PROVIDER_FACEBOOK, listener(disconnected));
        AppDriver.until("the disconnect", () -> disconnected[0] != null);
        // The launch below is cast to WelcomeGateActivity, which holds only if the app no longer
        // counts Jane as signed in. Her WebView cookies are therefore cleared before the gate
        // opens.
        CookieManager.getInstance().removeAllCookies(null);

        WelcomeGateActivity gate = (WelcomeGateActivity) AppDriver.launch(AppDriver.launcherIntent());
        View form = openSheet(gate, R.id.WelcomeGate_SignIn, R.id.WelcomeGate_BottomSheetLogIn);
        tap(form.findViewById(R.id.SignInSignUp_Agreement));
        tap(AppDriver.find(form, "Facebook"));
        facebookAnswers(gate, "fb-token-jane");
        // With the link gone, the server answers the Facebook token with 409, and the sheet swaps
        // its form for the link screen showing the matching account's email.
        AppDriver.until("the link screen", () -> form.findViewById(R.id.SocialLinkConfirm_Email) != null);
        assertEquals("jane@example.com", ((TextView) form.findViewById(R.id.SocialLinkConfirm_Email)).getText().toString());
        tap(form.findViewById(R.id.SocialLinkConfirm_Confirm));
        assertEquals("Required", error(form, R.id.SocialLinkConfirm_PasswordContainer));

        type(form, R.id.SocialLinkConfirm_Password, "Secret123");
        tap(form.findViewById(R.id.SocialLinkConfirm_Confirm));
        AppDriver.followNextActivity();
        assertEquals(100001, CustomerProvider.getCurrentCustomerId(app));
        // The server keeps linked tokens in socialProviders by provider key; Facebook's key is
        // "1". Jane's token is stored again under it once the password is accepted.
        assertEquals("fb-token-jane", ((Map<?, ?>) customer("jane@example.com").get("socialProviders")).get("1"));
    }

    /** Google's answer, as its sign-in activity returns it, goes to the server as a Google token. */
    @Test
    public void googleAnswerIsSentAsAGoogleToken() {
        // The request code is read from the same resource the app's handling is keyed by, so the
        // result is taken as a Google sign-in.
        int requestCode = app.getResources().getInteger(R.integer.RequestCode_GoogleSignIn);
        GoogleSignInAccount account = GoogleSignInAccount.create("sol", "google-token-solo", "solo@example.com", "Sol", null, null, "sol", Collections.emptySet());
        // No activity is involved. The result goes straight to the provider as the sign-in
        // activity would return it, and the provider sends the account's id token,
        // google-token-solo, to the server.
        AuthenticationProvider.processSocialAuthActivityResult(app, requestCode, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        AppDriver.until("the Google sign-in", () -> AuthenticationProvider.isAuthenticated(app));
        // 100003 is the id the server resolves for that Google token.
        assertEquals(100003, CustomerProvider.getCurrentCustomerId(app));
    }

    /** The reminder screen catches an empty and a malformed address, then the server answers for each address. */
    @Test
    public void forgotPasswordAnswersForKnownAndUnknownAddresses() {
        WelcomeGateActivity gate = (WelcomeGateActivity) AppDriver.launch(AppDriver.launcherIntent());
        View form = openSheet(gate, R.id.WelcomeGate_SignIn, R.id.WelcomeGate_BottomSheetLogIn);
        // The reminder is reached from the log-in form's own link here, without ticking the
        // agreement first.
        tap(form.findViewById(R.id.SignInSignUp_ForgotPassword));
        AppDriver.until("the password reminder", () -> form.findViewById(R.id.ForgotPassword_SendPassword) != null);
        tap(form.findViewById(R.id.ForgotPassword_SendPassword));
        assertEquals("Required", error(form, R.id.ForgotPassword_EmailContainer));
        type(form, R.id.ForgotPassword_EmailAddress, "sam@");
        tap(form.findViewById(R.id.ForgotPassword_SendPassword));
        assertEquals("Please enter a valid email address", error(form, R.id.ForgotPassword_EmailContainer));

        type(form, R.id.ForgotPassword_EmailAddress, "nobody@example.com");
        tap(form.findViewById(R.id.ForgotPassword_SendPassword));
        Dialog unknown = nextDialog(null);
        // An address with no account gets this dialog, and the form stays on the reminder.
        assertEquals(List.of("Email address needed", "Please enter the email address of your account.", "OK"), texts(unknown));
        unknown.dismiss();

        type(form, R.id.ForgotPassword_EmailAddress, "sam@example.com");
        tap(form.findViewById(R.id.ForgotPassword_SendPassword));
        Dialog sent = nextDialog(unknown);
        assertEquals("Check your email", texts(sent).get(0));
        sent.dismiss();
        AppDriver.until("the log-in form again", () -> form.findViewById(R.id.SignInSignUp_Commit) != null);
        // Exactly one reset is recorded after both attempts, which shows the unknown address added
        // none and the known one added one.
        List<?> resets = (List<?>) read("passwordResets");
        assertEquals(1, resets.size());
        assertEquals("sam@example.com", ((Map<?, ?>) resets.get(0)).get("emailAddress"));
    }

    /**
     * Settings' sign out, and the site's sign-out link, clear the session and open the
     * sign-in gate; the account signed in next sees its own profile.
     */
    @Test
    public void signOutFromSettingsAndTheSignOutLink() {
        // Signing in before the launch makes the launcher open the main screen directly.
        AppDriver.signIn("sam@example.com", "Passw0rd!");
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        // Sam's profile is opened first, so the later check can show Jane's screen holds nothing
        // of Sam's.
        openProfile(main, "Sam");
        AppDriver.drawer(main, R.id.MainNavigation_Settings);
        AppDriver.until("the settings", () -> main.getPrimaryFragment() instanceof SettingsFragment);
        // This id is looked up on the whole activity, where the settings screen now shows it.
        tap(main.findViewById(R.id.MyProfile_SignOut));
        WelcomeGateActivity gate = (WelcomeGateActivity) AppDriver.followNextActivity();
        assertFalse(AuthenticationProvider.isAuthenticated(app));
        assertTrue(main.isFinishing());
        // The gate is opened in sign-in-only mode. getIntExtra's default of 0 makes a missing
        // extra fail the comparison.
        assertEquals(WelcomeGateActivity.EXTRA_VALUE_WELCOMEGATE_PRESENTATION_TYPE_SIGN_IN_ONLY,
                gate.getIntent().getIntExtra(WelcomeGateActivity.EXTRA_WELCOMEGATE_PRESENTATION_TYPE, 0));
        View form = gate.findViewById(R.id.WelcomeGate_BottomSheetLogIn);
        // In this mode the log-in sheet opens and expands without a button tap, unlike the gate
        // reached from the launcher.
        AppDriver.until("the log-in sheet, opened", () -> form.findViewById(R.id.SignInSignUp_Commit).isShown()
                && BottomSheetBehavior.from(form).getState() == BottomSheetBehavior.STATE_EXPANDED);
        tap(form.findViewById(R.id.SignInSignUp_Agreement));
        type(form, R.id.SignInSignUp_EmailAddress, "jane@example.com");
        type(form, R.id.SignInSignUp_Password, "Secret123");
        tap(form.findViewById(R.id.SignInSignUp_Commit));
        MainActivitySmall again = (MainActivitySmall) AppDriver.followNextActivity();
        assertEquals("jane@example.com", openProfile(again, "Jane").MyProfileEmail.getText().toString());
        // The sign-out link is built from the same string resources the app uses for its site, as
        // https plus base plus path. Loading it signs out just like the settings button.
        again.onLoadUrl("https://" + app.getString(R.string.url_site_base) + app.getString(R.string.url_account_sign_out));
        assertTrue(AppDriver.followNextActivity() instanceof WelcomeGateActivity);
        assertFalse(AuthenticationProvider.isAuthenticated(app));
    }

    /** My Profile: passwords that differ are caught; the address with a state from the list is saved and verified. */
    @Test
    public void editProfileSavesPasswordAndAddress() {
        AppDriver.signIn("jane@example.com", "Secret123");
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        MyProfileViewBinding profile = openProfile(main, "Jane");
        // The listener is installed before any save, so notices shown and removed between polls
        // are still recorded.
        List<String> notices = snackbarTexts((ViewGroup) profile.getRoot());
        assertTrue(profile.MyProfileShowPassword.performLongClick());
        // A long click on the show-password button toasts its content description.
        assertEquals(profile.MyProfileShowPassword.getContentDescription().toString(), ShadowToast.getTextOfLatestToast());
        profile.MyProfilePassword.setText("Better123");
        profile.MyProfileConfirmPassword.setText("Better124");
        tap(profile.MyProfileUpdatePassword);
        // Mismatched passwords put the same error on both containers, and nothing is sent.
        assertEquals("Passwords must match", profile.MyProfilePasswordContainer.getError());
        assertEquals("Passwords must match", profile.MyProfileConfirmPasswordContainer.getError());
        profile.MyProfileConfirmPassword.setText("Better123");
        tap(profile.MyProfileUpdatePassword);
        AppDriver.until("the password's saved notice", () -> notices.contains("Password Saved"));
        assertEquals("Better123", customer("jane@example.com").get("password"));

        profile.MyProfileAddress1.setText("600 Congress Ave");
        profile.MyProfileCity.setText("Austin");
        @SuppressWarnings("unchecked")
        KeyValueArrayAdapter<String, String> states = (KeyValueArrayAdapter<String, String>) profile.MyProfileState.getAdapter();
        // The state is chosen by its key through the adapter, so the test does not depend on where
        // TX sits in the list.
        profile.MyProfileState.setSelection(states.getPositionForKey("TX"));
        profile.MyProfilePostalCode.setText("78701");
        tap(profile.MyProfileUpdatePersonalInformation);
        AppDriver.until("the saved notice", () -> notices.contains("Personal Information Saved"));
        Map<?, ?> address = (Map<?, ?>) customer("jane@example.com").get("address");
        assertEquals(List.of("600 Congress Ave", "Austin", "TX", "78701"), List.of(address.get("address1"), address.get("city"), address.get("state"), address.get("postalCode")));
        // Verification runs on the server after the save and marks the address cleaned. The wait
        // shows it, and the next line shows it left the city on screen as typed.
        AppDriver.until("the address verification", () -> Boolean.TRUE.equals(((Map<?, ?>) customer("jane@example.com").get("address")).get("cleaned")));
        assertEquals("Austin", profile.MyProfileCity.getText().toString());
    }

    /** A new email address is saved, and two seconds later the app signs out to the sign-in gate. */
    @Test
    public void changedEmailSignsOut() {
        AppDriver.signIn("jane@example.com", "Secret123");
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        MyProfileViewBinding profile = openProfile(main, "Jane");
        profile.MyProfileEmail.setText("jane@");
        tap(profile.MyProfileUpdateEmailAddress);
        // jane@ has nothing after the @ and is refused on the form before any request.
        assertEquals("Please enter a valid email address", profile.MyProfileEmailContainer.getError());
        profile.MyProfileEmail.setText("jane.doe@example.com");
        tap(profile.MyProfileUpdateEmailAddress);
        assertTrue(AppDriver.followNextActivity() instanceof WelcomeGateActivity);
        assertFalse(AuthenticationProvider.isAuthenticated(app));
        // The customer under the new address keeps id 100001, so the email was changed on the same
        // account rather than a new one created.
        assertEquals(100001L, ((Number) customer("jane.doe@example.com").get("customerId")).longValue());
    }

    /** The dashboard's camera, "use photo", the picker's image: it is uploaded and the dashboard loads the new photo. */
    @Test
    public void changeProfilePhotoUploadsTheChosenImage() throws Exception {
        AppDriver.signIn("jane@example.com", "Secret123");
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        openProfile(main, "Jane");
        ImageView photo = main.findViewById(R.id.CustomerDashboard_ProfileImage);
        // Glide stores its request as the view's tag, so the model is null until the dashboard
        // starts loading a photo.
        AppDriver.until("the first photo request", () -> glideModel(photo) != null);
        // The first URL is kept, so the wait below ends only when a different photo is requested.
        String before = glideModel(photo);

        tap(main.findViewById(R.id.CustomerDashboard_Camera));
        Dialog choice = nextDialog(null);
        tap(choice.findViewById(R.id.PhotoDialog_UsePhoto));
        // Choosing Use Photo starts the system picker for a result; the test answers it instead of
        // a gallery.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/42");
        // A small solid-color PNG stands in for the gallery image and is served from the content
        // URI chosen above, so the app reads real image bytes.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(chosen, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivering the picker's result to the main activity starts the upload.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        AppDriver.until("the new photo request", () -> !before.equals(glideModel(photo)));
        String uploaded = (String) customer("jane@example.com").get("profilePhotoUrl");
        // The stored photo path holds the customer id and a numeric name with a .jpg ending, for
        // example /images/customers/100001/123.jpg.
        assertTrue(uploaded, uploaded.matches(".*/images/customers/100001/\\d+\\.jpg"));
        // The server's images map is keyed from customers/ onward, so for the example above the
        // key is customers/100001/123.jpg.
        byte[] stored = (byte[]) ((Map<?, ?>) read("images")).get(uploaded.substring(uploaded.indexOf("customers/")));
        // The photo the view now requests must be byte-for-byte the stored upload, so the
        // dashboard shows what was saved and not the local file.
        try (InputStream shown = new URL(glideModel(photo)).openStream()) {
            assertArrayEquals(stored, shown.readAllBytes());
        }
        // The first two bytes are the JPEG start-of-image marker, so the picked PNG was stored as
        // JPEG.
        assertEquals(0xff, stored[0] & 0xff);
        assertEquals(0xd8, stored[1] & 0xff);

        String uploadedShown = glideModel(photo);
        tap(main.findViewById(R.id.CustomerDashboard_Camera));
        Dialog again = nextDialog(choice);
        // The Facebook option is waited for, since it only shows once the dialog knows Facebook is
        // linked.
        AppDriver.until("the Facebook photo choice", () -> again.findViewById(R.id.PhotoDialog_Facebook).isShown());
        tap(again.findViewById(R.id.PhotoDialog_Facebook));
        AppDriver.until("the Facebook photo request", () -> !uploadedShown.equals(glideModel(photo)));
        // Choosing Facebook points the profile photo at the server's social image for Jane instead
        // of uploading anything.
        assertTrue(((String) customer("jane@example.com").get("profilePhotoUrl")).endsWith("/images/social/jane.png"));
    }

    /** My Profile shows Facebook connected; Disconnect, confirmed, unlinks it on the server and the screen offers Connect. */
    @Test
    public void disconnectFacebook() {
        AppDriver.signIn("jane@example.com", "Secret123");
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        MyProfileViewBinding profile = openProfile(main, "Jane");
        // The seeded Jane has Facebook linked but not Google, so only the Facebook disconnect
        // button shows.
        AppDriver.until("Facebook connected", () -> profile.MyProfileDisconnectFacebook.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.MyProfileDisconnectGoogle.getVisibility());
        tap(profile.MyProfileDisconnectFacebook);
        Dialog warning = nextDialog(null);
        assertTrue(texts(warning).contains("Disconnect your Facebook account? You can connect it again at any time."));
        tap(AppDriver.find(warning.getWindow().getDecorView(), "Disconnect"));
        AppDriver.until("Facebook offered again", () -> profile.MyProfileConnectFacebook.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.MyProfileDisconnectFacebook.getVisibility());
        // After the confirmed disconnect, Jane's server record has no social providers left.
        assertTrue(((Map<?, ?>) customer("jane@example.com").get("socialProviders")).isEmpty());
    }

    //region Test helpers

    /** Taps the gate's button and returns its sheet once the form in it is shown. */
    private static View openSheet(WelcomeGateActivity gate, int buttonId, int sheetId) {
        // Waiting for the button first covers the gate still building its layout after launch.
        AppDriver.until("the gate's buttons", () -> gate.findViewById(buttonId) != null);
        tap(gate.findViewById(buttonId));
        View sheet = gate.findViewById(sheetId);
        // Both sheets hold the same SignInSignUp form, so its commit button being shown marks
        // either sheet as open.
        AppDriver.until("the sheet's form", () -> sheet.findViewById(R.id.SignInSignUp_Commit) != null && sheet.findViewById(R.id.SignInSignUp_Commit).isShown());
        return sheet;
    }

    /**
     * The texts of the snackbars the app adds to a screen's CoordinatorLayout from now on. A
     * snackbar can come and go within one step of the looper's clock, so each is caught as it is added.
     */
    private static List<String> snackbarTexts(ViewGroup coordinator) {
        List<String> texts = new ArrayList<>();
        // setOnHierarchyChangeListener holds one listener per view, so this replaces any listener
        // already on the coordinator.
        coordinator.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Children without the snackbar's text view are skipped, so other views added to
                // the coordinator are not recorded.
                TextView text = child.findViewById(android.support.design.R.id.snackbar_text);
                if (text != null) {
                    texts.add(text.getText().toString());
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return texts;
    }

    /** Opens My Profile from the drawer and waits for the customer of that first name and the states list. */
    private static MyProfileViewBinding openProfile(MainActivitySmall main, String firstName) {
        AppDriver.drawer(main, R.id.MainNavigation_MyProfile);
        AppDriver.until("my profile", () -> main.getPrimaryFragment() instanceof MyProfileFragment && main.getPrimaryFragment().getView() != null);
        MyProfileViewBinding profile = DataBindingUtil.getBinding(main.getPrimaryFragment().getView());
        // The wait needs both the expected first name and a state list with more than one entry.
        // Then the fields hold the server's data before the test edits them, and states can be
        // picked by key.
        AppDriver.until("the customer and the states", () -> firstName.equals(profile.MyProfileFirstName.getText().toString())
                && profile.MyProfileState.getAdapter() != null && profile.MyProfileState.getAdapter().getCount() > 1);
        return profile;
    }

    /**
     * Answers the Facebook login the app started, as Facebook's login activity does: RESULT_OK
     * with an access token for the app's own request.
     */
    private static void facebookAnswers(Activity activity, String token) throws Exception {
        // The Facebook SDK's login activity must be the next activity started for a result, or the
        // test fails here.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // The app's own login request is taken from the started intent, so the answer matches the
        // request the SDK is waiting on.
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token names the app's Facebook id, a user id built from the token, and the email
        // permission.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "id-" + token, Collections.singleton("email"),
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
        // The Result factory is not public, so it is reached by reflection and built from the
        // original request and the token.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The result goes back under the extra key the login fragment reads, as Facebook's
        // activity would return it.
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken));
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, answer);
        // Runs the app after the result, so the server call it triggers is under way before the
        // test checks.
        AppDriver.run(100);
    }

    private static <T> NetworkLoadableTypedCompletable<T> listener(T[] result) {
        // Only onComplete records anything; its value lands in the caller's holder.
        return new NetworkLoadableTypedCompletable<T>() {
            @Override
            public void onGoingToNetwork() {
            }

            @Override
            public void onComplete(T value) {
                result[0] = value;
            }
        };
    }

    /** The URL of the Glide request an image view shows, or null. */
    private static String glideModel(ImageView view) {
        Object request = view.getTag();
        // The cast picks String.valueOf(Object), so a request whose model is null comes back as
        // the text "null", not as null.
        return request == null ? null : String.valueOf((Object) ReflectionHelpers.getField(request, "model"));
    }

    /** The server's live state under a key. */
    private static Object read(String key) {
        try {
            // Calls the read operation with one String argument on the server's MBean in this
            // JVM's platform MBean server.
            return ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("replacementserver:type=ReplacementServer"), "read",
                    new Object[]{key}, new String[]{String.class.getName()});
        } catch (Exception e) {
            // Any JMX failure, including a missing MBean, fails the test with the cause attached.
            throw new AssertionError(e);
        }
    }

    /** The server's customer with that email address. */
    private static Map<String, Object> customer(String email) {
        // Scans the server's customers by emailAddress and returns the first match. An address
        // with no customer fails the test instead of returning null.
        for (Object customer : (List<?>) read("customers")) {
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) customer;
            if (email.equals(map.get("emailAddress"))) {
                return map;
            }
        }
        throw new AssertionError("No customer " + email);
    }

    /** Waits for a dialog other than the given one to show. */
    private static Dialog nextDialog(Dialog previous) {
        // The dialog must also be showing, so a dialog that is already dismissed is not returned.
        AppDriver.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(Dialog dialog) {
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    private static String error(View form, int containerId) {
        CharSequence error = ((TextInputLayout) form.findViewById(containerId)).getError();
        // Null when the container has no error, so assertEquals against a message fails clearly.
        return error == null ? null : error.toString();
    }

    private static void tap(View view) {
        // A missing or hidden view fails the test here instead of being clicked without effect.
        assertTrue(view != null && view.isShown());
        view.performClick();
        // Runs the app after every click, so the click's reaction is done before the next step
        // looks.
        AppDriver.run(100);
    }

    /**
     * Sets the text directly, with no key events, replacing whatever the field held.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    //endregion
}
