package replacementserver;

import java.lang.management.ManagementFactory;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Stands in for the shop's own web server, which can't be had: a small HTTPS server (JDK only)
 * on https://localhost:18443 that answers every call the app makes (the URL resources in
 * src/main/res/values/urls.xml point at it) from state kept in memory, seeded from
 * stubs/replacementserver/seed.json and changed by the calls. It also serves the site's pages
 * for the app's web views, the images the app loads, a forward geocoding answer in Google's
 * shape, and the old portal site on https://localhost:18444. The key is the JKS the build makes
 * (system property server.keystore, default target/server.jks, password "changeit").
 * <p>
 * One server runs per JVM. It is registered with the platform MBean server, so that code loaded
 * by another class loader (each Robolectric sandbox has its own) finds and resets the same
 * server instead of binding the port twice.
 */
public final class ReplacementServer
{
    /** The host name the app's URL resources use. */
    public static final String HOST = "localhost";
    /** The port of the mobile site and API. */
    public static final int PORT = 18443;
    /** The port of the old portal site, the same server under a second authority. */
    public static final int PORTAL_PORT = 18444;
    /** The base of every URL the server hands out. */
    public static final String BASE_URL = "https://" + HOST + ":" + PORT;

    private static final String MBEAN_NAME = "replacementserver:type=ReplacementServer";

    /**
     * What the running server offers to every class loader of the JVM, through the MBean server.
     */
    public interface Control
    {
        /** Goes back to the seed state. */
        void reset();

        /** Stops listening and forgets the state. */
        void stop();

        /** One entry of the live state, as JDK collections. */
        Object read(String key);
    }

    private ReplacementServer()
    {
    }

    /**
     * Starts the server unless this JVM already runs it, and returns a handle to the running one.
     */
    public static ReplacementServer start()
    {
        synchronized (ManagementFactory.class)
        {
            try
            {
                MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
                ObjectName name = new ObjectName(MBEAN_NAME);
                if (!beans.isRegistered(name)) Engine.start(beans, name);
            }
            catch (JMException e)
            {
                throw new IllegalStateException("Cannot register the replacement server", e);
            }
        }
        return new ReplacementServer();
    }

    /**
     * Puts the running server back to the seed state (for tests). Does nothing when none runs.
     */
    public static void reset()
    {
        invoke("reset", null);
    }

    /**
     * Stops the running server. Does nothing when none runs.
     */
    public static void stop()
    {
        invoke("stop", null);
    }

    /**
     * The last message the contact call received (its fields as sent, plus customerId), or null.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> lastContactMessage()
    {
        List<Object> messages = (List<Object>) invoke("read", "contactMessages");
        return messages == null || messages.isEmpty() ? null : (Map<String, Object>) messages.get(messages.size() - 1);
    }

    /**
     * The registered push tokens, each with the customer id it was registered under (0 signed out).
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> pushTokens()
    {
        Map<String, Object> tokens = (Map<String, Object>) invoke("read", "pushTokens");
        return tokens == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<>(tokens);
    }

    /**
     * One entry of the running server's live state (Control.read), as JDK collections, or null.
     */
    public static Object read(String key)
    {
        return invoke("read", key);
    }

    /**
     * Starts the server and waits, for running it alone.
     */
    public static void main(String[] args) throws InterruptedException
    {
        start();
        System.out.println("Replacement server on " + BASE_URL + " (portal on https://" + HOST + ":" + PORTAL_PORT + ")");
        new CountDownLatch(1).await();
    }

    private static Object invoke(String operation, String argument)
    {
        try
        {
            MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(MBEAN_NAME);
            if (!beans.isRegistered(name)) return null;
            return argument == null
                    ? beans.invoke(name, operation, new Object[0], new String[0])
                    : beans.invoke(name, operation, new Object[]{argument}, new String[]{String.class.getName()});
        }
        catch (JMException e)
        {
            throw new IllegalStateException("Cannot reach the replacement server", e);
        }
    }
}
