package replacementserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). The signed-in
 * customer: the profile and its changes, address verification, the states list, and the profile
 * photo upload (stored here and served back under /images/customers/).
 */
final class CustomerArea extends Area
{
    /** Where each customer's photo is served, whichever it is now (its address never changes). */
    private static final Pattern PHOTO = Pattern.compile("/images/customers/(\\d+)/photo");

    CustomerArea(State state)
    {
        super(state);
    }

    @Override
    boolean handle(Call call)
    {
        if (call.is("GET", "/api/customer"))
        {
            if (signedIn(call, Json.obj()) != null) call.json(customer(call.customer));
        }
        else if (call.is("POST", "/api/customer/update")) update(call);
        else if (call.is("POST", "/api/customer/verifyaddress")) verifyAddress(call);
        else if (call.is("GET", "/api/states")) states(call);
        else if (call.is("POST", "/api/customer/image")) upload(call);
        else if (call.method.equals("GET") && PHOTO.matcher(call.path).matches()) photo(call);
        else return false;
        return true;
    }

    /**
     * Customer, as the app reads it (the password is never sent back).
     */
    Map<String, Object> customer(Map<String, Object> customer)
    {
        return Json.obj("address", address(Json.map(customer, "address")), "createDate", Json.str(customer, "createDate"),
                "currentCashBack", money(CashBackArea.unpaidTotal(customer)), "emailAddress", Json.str(customer, "emailAddress"),
                "emailAddressChanged", Json.bool(customer, "emailAddressChanged"), "firstName", Json.str(customer, "firstName"),
                "lastName", Json.str(customer, "lastName"), "originalSignupApplicationId", Json.num(customer, "originalSignupApplicationId"),
                "password", "", "profilePhotoUrl", image("customers/" + Json.num(customer, "customerId") + "/photo"));
    }

    static Map<String, Object> address(Map<String, Object> address)
    {
        return Json.obj("address1", Json.str(address, "address1"), "address2", Json.str(address, "address2"), "addressId", Json.num(address, "addressId"),
                "city", Json.str(address, "city"), "cleaned", Json.bool(address, "cleaned"), "country", Json.str(address, "country"),
                "postalCode", Json.str(address, "postalCode"), "state", Json.str(address, "state"));
    }

    /**
     * The key of the states list for a country as the app names it ("USA", "CANADA") or as the
     * seed does ("US", "CA"); no country is the US.
     */
    static String countryKey(String country)
    {
        String key = country.trim().toUpperCase();
        return key.isEmpty() || key.equals("USA") ? "US" : key.equals("CANADA") ? "CA" : key;
    }

    /**
     * The customer's photo: the uploaded image, or the server's image at the URL the photo was set
     * to (a provider's photo), or 404 when the customer has none.
     */
    private void photo(Call call)
    {
        Matcher id = PHOTO.matcher(call.path);
        Map<String, Object> customer = id.matches() ? state.customer(Json.num(id.group(1))) : null;
        String url = Json.str(customer, "profilePhotoUrl");
        String prefix = image("");
        Object uploaded = url.startsWith(prefix) ? state.section("images").get(url.substring(prefix.length())) : null;
        if (uploaded instanceof byte[]) call.bytes("image/jpeg", (byte[]) uploaded);
        else if (url.startsWith(prefix)) call.bytes("image/png", SitePages.placeholder(url.substring(prefix.length())));
        else call.empty(404);
    }

    private boolean isStateCode(String country, String code)
    {
        for (Object entry : Json.list(state.section("states"), countryKey(country)))
        {
            if (entry instanceof List && ((List<?>) entry).get(0).toString().equalsIgnoreCase(code)) return true;
        }
        return false;
    }

    /**
     * Changes the customer from the CustomerUpdate the app posts and answers with what changed.
     */
    private void update(Call call)
    {
        Map<String, Object> customer = signedIn(call, Json.obj("status", false, "errors", new String[]{"Please sign in."}, "messages", new String[0]));
        if (customer == null) return;
        Map<String, Object> changes = Json.map(call.form(), "customer");
        if (changes == null)
        {
            call.apiStatus(400, false, "Nothing to update.");
            return;
        }
        List<String> errors = new ArrayList<>();
        String email = Json.str(changes, "emailAddress").trim();
        Map<String, Object> owner = state.customerByEmail(email);
        if (!AccountArea.isEmail(email)) errors.add("Please enter a valid email address.");
        else if (owner != null && owner != customer) errors.add("Another account already uses " + email + ".");
        String password = Json.str(changes, "password");
        if (!password.isEmpty() && password.length() < 6) errors.add("Your password must have at least 6 characters.");
        Map<String, Object> newAddress = Json.map(changes, "address");
        String country = Json.str(newAddress, "country").trim().isEmpty() ? "US" : Json.str(newAddress, "country").trim().toUpperCase();
        String stateCode = Json.str(newAddress, "state").trim().toUpperCase();
        String postalCode = Json.str(newAddress, "postalCode").trim();
        if (!stateCode.isEmpty() && !isStateCode(country, stateCode)) errors.add("Please choose a state from the list.");
        if (!postalCode.isEmpty() && "US".equals(countryKey(country)) && !postalCode.matches("\\d{5}(-\\d{4})?")) errors.add("Please enter a 5-digit ZIP code.");
        if (!errors.isEmpty())
        {
            call.json(400, Json.obj("status", false, "errors", errors, "messages", new String[0], "cleaned", false, "customer", customer(customer)));
            return;
        }
        List<String> messages = new ArrayList<>();
        boolean emailChanged = !email.equalsIgnoreCase(Json.str(customer, "emailAddress"));
        customer.put("emailAddressChanged", emailChanged);
        if (emailChanged) messages.add("Your email address is now " + email + ".");
        customer.put("emailAddress", email);
        customer.put("firstName", Json.str(changes, "firstName").trim());
        customer.put("lastName", Json.str(changes, "lastName").trim());
        if (!password.isEmpty())
        {
            customer.put("password", password);
            customer.remove("socialOnly");
            messages.add("Your password was changed.");
        }
        Map<String, Object> address = Json.map(customer, "address");
        String[] fields = {"address1", Json.str(newAddress, "address1").trim(), "address2", Json.str(newAddress, "address2").trim(), "city", Json.str(newAddress, "city").trim(),
                "state", stateCode, "postalCode", postalCode, "country", country};
        boolean addressChanged = false;
        for (int i = 0; i < fields.length; i += 2)
        {
            if (!Json.str(address, fields[i]).equals(fields[i + 1])) addressChanged = true;
            address.put(fields[i], fields[i + 1]);
        }
        if (addressChanged)
        {
            address.put("cleaned", false);
            messages.add("Your address was saved.");
        }
        messages.add("Your profile was updated.");
        call.json(Json.obj("status", true, "errors", new String[0], "messages", messages, "cleaned", Json.bool(address, "cleaned"), "customer", customer(customer)));
    }

    /**
     * Marks the customer's address as verified when it is complete.
     */
    private void verifyAddress(Call call)
    {
        Map<String, Object> customer = signedIn(call, Json.obj("status", false, "errors", new String[]{"Please sign in."}, "messages", new String[0]));
        if (customer == null) return;
        Map<String, Object> address = Json.map(customer, "address");
        if (Json.num(call.form(), "addressId") != Json.num(address, "addressId"))
        {
            call.apiStatus(404, false, "No such address.");
            return;
        }
        boolean complete = !Json.str(address, "address1").isEmpty() && !Json.str(address, "city").isEmpty()
                && isStateCode(Json.str(address, "country"), Json.str(address, "state")) && Json.str(address, "postalCode").matches("\\d{5}(-\\d{4})?");
        address.put("cleaned", complete);
        Json.list(state.root, "addressVerifications").add(Json.obj("customerId", call.customerId(), "addressId", Json.num(address, "addressId"), "verified", complete));
        call.apiStatus(complete ? 200 : 422, complete, complete ? "Your address was verified." : "We could not verify this address.");
    }

    private void states(Call call)
    {
        List<Object> states = new ArrayList<>();
        for (Object entry : Json.list(state.section("states"), countryKey(call.param("country"))))
        {
            if (entry instanceof List) states.add(Json.obj("code", ((List<?>) entry).get(0), "state", ((List<?>) entry).get(1)));
        }
        call.json(states);
    }

    /**
     * Stores the image of the multipart upload and answers its URL as plain text.
     */
    private void upload(Call call)
    {
        if (call.customer == null)
        {
            call.text(401, "text/plain", "");
            return;
        }
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(call.headers.containsKey("content-type") ? call.headers.get("content-type") : "");
        byte[] body = call.body;
        int start = boundary.find() ? indexOf(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), 0) : -1;
        int headersEnd = start < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int end = headersEnd < 0 ? -1 : indexOf(body, ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
        if (end <= headersEnd + 4)
        {
            call.text(400, "text/plain", "");
            return;
        }
        Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1));
        String name = (fileName.find() ? fileName.group(1) : "" + State.now()).replaceAll("[^A-Za-z0-9_-]", "");
        String path = "customers/" + call.customerId() + "/" + (name.isEmpty() ? state.nextId() : name) + ".jpg";
        state.section("images").put(path, Arrays.copyOfRange(body, headersEnd + 4, end));
        call.text(200, "text/plain", image(path));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from)
    {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++)
        {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
