package replacementserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). Accounts: sign
 * in, sign up and sign out with the session cookie, forgotten passwords, Facebook/Google sign-in
 * and the links between accounts and those providers.
 */
final class AccountArea extends Area
{
    /** The session cookie; its value is "customerId.token" (regex_customer_id_cookie reads the id). */
    static final String SESSION_COOKIE = "sah_session";

    private static final Pattern EMAIL = Pattern.compile("^[A-Z0-9._+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);

    AccountArea(State state)
    {
        super(state);
    }

    @Override
    boolean handle(Call call)
    {
        String provider;
        if (call.is("POST", "/account/signin")) signIn(call);
        else if (call.is("POST", "/account/signup")) signUp(call);
        else if (call.is("GET", "/account/signout")) signOut(call);
        else if (call.is("POST", "/api/account/forgotpassword")) forgotPassword(call);
        else if (call.is("POST", "/api/account/social")) socialAuthentication(call);
        else if (call.is("POST", "/api/account/photo")) updatePhoto(call);
        else if ((provider = call.tail("GET", "/api/account/socialprovider")) != null)
        {
            if (signedIn(call, false) != null) call.json(Json.map(call.customer, "socialProviders").containsKey(provider));
        }
        else if ((provider = call.tail("DELETE", "/api/account/socialprovider")) != null)
        {
            if (signedIn(call, 0) != null) call.json(Json.map(call.customer, "socialProviders").remove(provider) != null ? 1 : 0);
        }
        else return false;
        return true;
    }

    static boolean isEmail(String text)
    {
        return EMAIL.matcher(text.trim()).matches();
    }

    /**
     * Starts a session for the customer and sets its cookie on the site's path.
     */
    private void startSession(Call call, Map<String, Object> customer)
    {
        call.setCookies.add(SESSION_COOKIE + "=" + Json.num(customer, "customerId") + "." + state.startSession(customer) + "; Path=/");
        call.customer = customer;
    }

    private void signIn(Call call)
    {
        Map<String, Object> form = call.form();
        String email = Json.str(form, form.containsKey("emailaddress") ? "emailaddress" : "emailAddress").trim();
        String password = Json.str(form, "password");
        if (email.isEmpty() || password.isEmpty())
        {
            call.apiStatus(400, false, "Please enter your email address and password.");
            return;
        }
        Map<String, Object> customer = state.customerByEmail(email);
        if (customer == null) call.apiStatus(401, false, "No account was found for " + email + ".");
        else if (Json.str(customer, "password").isEmpty() || !Json.str(customer, "password").equals(password)) call.apiStatus(401, false, "The email address and password do not match.");
        else
        {
            startSession(call, customer);
            call.apiStatus(200, true, "Welcome back, " + Json.str(customer, "firstName") + "!");
        }
    }

    private void signUp(Call call)
    {
        Map<String, Object> form = call.form();
        String email = Json.str(form, "emailaddress").trim();
        String password = Json.str(form, "password");
        String error = !isEmail(email) ? "Please enter a valid email address."
                : password.length() < 6 ? "Your password must have at least 6 characters."
                : !password.equals(Json.str(form, "confirmpassword")) ? "The passwords do not match."
                : state.customerByEmail(email) != null ? "The email address " + email + " is already in use." : null;
        if (error != null)
        {
            call.apiStatus(state.customerByEmail(email) != null ? 409 : 400, false, error);
            return;
        }
        Map<String, Object> customer = newCustomer(email, password, "", "");
        customer.put("optIn", Json.bool(form, "optin"));
        startSession(call, customer);
        call.apiStatus(200, true, "Your account was created.");
    }

    /**
     * Adds a new customer with an empty history.
     */
    private Map<String, Object> newCustomer(String email, String password, String firstName, String lastName)
    {
        long customerId = 100000;
        for (Map<String, Object> existing : state.all("customers")) customerId = Math.max(customerId, Json.num(existing, "customerId"));
        customerId++;
        Map<String, Object> customer = Json.obj("customerId", customerId, "emailAddress", email, "password", password, "firstName", firstName, "lastName", lastName,
                "createDate", shortDate(State.now()), "originalSignupApplicationId", 2, "profilePhotoUrl", "",
                "address", Json.obj("addressId", state.nextId(), "address1", "", "address2", "", "city", "", "state", "", "postalCode", "", "country", "US", "cleaned", false),
                "socialProviders", new LinkedHashMap<String, Object>(), "paymentType", 1, "availablePoints", 0, "lifetimePoints", 0);
        for (String key : new String[]{"favoriteMerchantIds", "savedItems", "savedRewards", "pointsHistory", "purchases", "payments"}) customer.put(key, new ArrayList<Object>());
        Json.list(state.root, "customers").add(customer);
        return customer;
    }

    private void signOut(Call call)
    {
        state.endSession(call.cookies.get(SESSION_COOKIE));
        call.setCookies.add(SESSION_COOKIE + "=; Path=/; Max-Age=0");
        call.customer = null;
        SitePages.page(call, 200, "Signed Out", "You are signed out.");
    }

    private void forgotPassword(Call call)
    {
        String email = Json.str(call.form(), "emailAddress").trim();
        Map<String, Object> customer = isEmail(email) ? state.customerByEmail(email) : null;
        if (customer != null) Json.list(state.root, "passwordResets").add(Json.obj("customerId", Json.num(customer, "customerId"), "emailAddress", email, "date", isoDate(State.now())));
        call.json(customer != null);
    }

    /**
     * 200 and a session when the provider's token belongs to a linked account (or to a new one,
     * which is created), or when the account's password confirms a link; 409 with the provider's
     * email address and photo when the account exists but is not linked (or the password does not
     * match); 401 for a token the provider does not know.
     */
    private void socialAuthentication(Call call)
    {
        Map<String, Object> form = call.form();
        String type = Json.str(form, "type");
        Map<String, Object> identity = null;
        for (Map<String, Object> candidate : state.all("socialIdentities"))
        {
            if (Json.str(candidate, "type").equals(type) && Json.str(candidate, "token").equals(Json.str(form, "token"))) identity = candidate;
        }
        if (identity == null || Json.str(form, "token").isEmpty())
        {
            call.json(401, Json.obj("emailAddress", "", "profilePhotoUrl", "", "status", 1));
            return;
        }
        String photo = image(Json.str(identity, "photo"));
        Map<String, Object> customer = null;
        for (Map<String, Object> candidate : state.all("customers"))
        {
            if (Json.str(identity, "token").equals(Json.str(Json.map(candidate, "socialProviders"), type))) customer = candidate;
        }
        boolean linked = customer != null;
        if (customer == null) customer = state.customerByEmail(Json.str(identity, "emailAddress"));
        String linkEmail = Json.str(form, "emailAddress");
        if (!linked && customer != null && !linkEmail.isEmpty() && state.customerByEmail(linkEmail) != null) customer = state.customerByEmail(linkEmail);
        if (customer == null)
        {
            customer = newCustomer(Json.str(identity, "emailAddress"), "", Json.str(identity, "firstName"), Json.str(identity, "lastName"));
            customer.put("socialOnly", true);
            customer.put("profilePhotoUrl", photo);
            linked = true;
        }
        else if (!linked && !Json.str(customer, "password").isEmpty() && Json.str(customer, "password").equals(Json.str(form, "password"))) linked = true;
        if (!linked)
        {
            call.json(409, Json.obj("emailAddress", Json.str(customer, "emailAddress"), "profilePhotoUrl", photo, "status", 2));
            return;
        }
        Json.map(customer, "socialProviders").put(type, Json.str(identity, "token"));
        startSession(call, customer);
        call.json(200, Json.obj("emailAddress", Json.str(customer, "emailAddress"), "profilePhotoUrl", photo, "status", 3));
    }

    /**
     * Sets the customer's photo to the URL given (provider 5 is the app's own upload), or to the
     * photo of the linked Facebook (1) or Google (2) account, which the app asks for with no URL.
     */
    private void updatePhoto(Call call)
    {
        if (signedIn(call, false) == null) return;
        String url = Json.str(call.form(), "photoUrl").trim();
        String token = Json.str(Json.map(call.customer, "socialProviders"), Json.str(call.form(), "providerId"));
        for (Map<String, Object> identity : state.all("socialIdentities"))
        {
            if (url.isEmpty() && !token.isEmpty() && token.equals(Json.str(identity, "token"))) url = image(Json.str(identity, "photo"));
        }
        boolean ok = url.startsWith("https://") || url.startsWith("http://");
        if (ok) call.customer.put("profilePhotoUrl", url);
        call.json(ok ? 200 : 400, ok);
    }
}
