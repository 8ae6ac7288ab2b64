package replacementserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). The server's
 * whole state, kept in memory as plain JSON collections: the seed file as read (customers,
 * merchants, deals, rewards, ...) plus what the calls add (sessions, logs, messages, tokens,
 * uploaded images). Relative seed times (daysAgo, expiresInDays, ...) count from the moment the
 * state was loaded. Callers synchronize on the State.
 */
final class State
{
    /** Everything, as one JSON object, so that it can be read through JDK types alone. */
    final Map<String, Object> root;
    /** The moment the seed was loaded; relative seed times count from here. */
    final long loadedAt;
    final Random random = new SecureRandom();
    private long nextId = 900000;

    private State(Map<String, Object> root)
    {
        this.root = root;
        this.loadedAt = now();
        for (String key : new String[]{"sessions", "pushTokens", "images", "promoCodes", "applicationOpens", "referCodes"}) root.put(key, new LinkedHashMap<String, Object>());
        for (String key : new String[]{"mobileLogEntries", "affiliateLogs", "contactMessages", "outclicks", "chanceGameEntries", "passwordResets", "notifications", "addressVerifications"}) root.put(key, new ArrayList<Object>());
    }

    /**
     * Reads the seed file (system property replacementserver.seed, default
     * stubs/replacementserver/seed.json relative to the working directory).
     */
    static State load()
    {
        String path = System.getProperty("replacementserver.seed", "stubs/replacementserver/seed.json");
        try
        {
            Map<String, Object> seed = Json.map(Json.parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
            if (seed == null) throw new IllegalStateException("The seed file is not a JSON object: " + path);
            return new State(seed);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read the replacement server's seed file " + Paths.get(path).toAbsolutePath(), e);
        }
    }

    /**
     * The wall-clock time. Read through Date so that a host that fakes System time for the code
     * it loads (Robolectric) does not change the server's clock.
     */
    static long now()
    {
        return new Date().getTime();
    }

    /**
     * A fresh id for records the calls create (actions, transactions, entries, promo codes).
     */
    int nextId()
    {
        return (int) nextId++;
    }

    /**
     * The time that lies the given number of days from the load time (negative: in the past).
     */
    long daysFromLoad(double days)
    {
        return loadedAt + (long) (days * Area.DAY);
    }

    List<Map<String, Object>> all(String key)
    {
        return Json.maps(root, key);
    }

    Map<String, Object> section(String key)
    {
        Map<String, Object> section = Json.map(root, key);
        return section == null ? new LinkedHashMap<String, Object>() : section;
    }

    /**
     * The first object of the list under key whose field has the given numeric value, or null.
     */
    Map<String, Object> find(String key, String field, long value)
    {
        for (Map<String, Object> item : all(key)) if (Json.num(item, field) == value) return item;
        return null;
    }

    Map<String, Object> customer(long customerId)
    {
        return find("customers", "customerId", customerId);
    }

    Map<String, Object> customerByEmail(String email)
    {
        for (Map<String, Object> customer : all("customers")) if (Json.str(customer, "emailAddress").equalsIgnoreCase(email.trim())) return customer;
        return null;
    }

    Map<String, Object> merchant(long merchantId)
    {
        return find("merchants", "merchantId", merchantId);
    }

    Map<String, Object> deal(long couponId)
    {
        return find("deals", "couponId", couponId);
    }

    Map<String, Object> reward(long rewardId)
    {
        return find("communityRewards", "id", rewardId);
    }

    /**
     * Starts a session for the customer and returns its token.
     */
    String startSession(Map<String, Object> customer)
    {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        section("sessions").put(token, Json.num(customer, "customerId"));
        return token;
    }

    /**
     * The customer whose session the cookie value ("<customerId>.<token>") names, or null.
     */
    Map<String, Object> sessionCustomer(String cookieValue)
    {
        if (cookieValue == null) return null;
        int dot = cookieValue.indexOf('.');
        if (dot <= 0) return null;
        Object customerId = section("sessions").get(cookieValue.substring(dot + 1));
        if (customerId == null || Json.num(customerId) != Json.num(cookieValue.substring(0, dot))) return null;
        return customer(Json.num(customerId));
    }

    void endSession(String cookieValue)
    {
        if (cookieValue != null && cookieValue.indexOf('.') > 0) section("sessions").remove(cookieValue.substring(cookieValue.indexOf('.') + 1));
    }
}
