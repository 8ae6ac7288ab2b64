package replacementserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). The running
 * server: the HTTPS listeners, the current state with its areas, and the dispatch of each request
 * to the area that answers it. Requests are answered one at a time against the state.
 */
final class Engine implements ReplacementServer.Control
{
    private final List<HttpsServer> listeners = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable, "replacementserver");
            thread.setDaemon(true);
            return thread;
        }
    });
    private MBeanServer beans;
    private ObjectName name;
    private State state;
    private List<Area> areas;

    private Engine()
    {
        load();
    }

    /**
     * Loads the seed, listens on both ports and registers the server under the given name.
     */
    static void start(MBeanServer beans, ObjectName name) throws JMException
    {
        Engine engine = new Engine();
        try
        {
            SSLContext ssl = sslContext();
            for (int port : new int[]{ReplacementServer.PORT, ReplacementServer.PORTAL_PORT})
            {
                HttpsServer listener = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
                listener.setHttpsConfigurator(new HttpsConfigurator(ssl));
                listener.createContext("/", new HttpHandler()
                {
                    @Override
                    public void handle(HttpExchange exchange)
                    {
                        engine.answer(exchange);
                    }
                });
                listener.setExecutor(engine.executor);
                listener.start();
                engine.listeners.add(listener);
            }
        }
        catch (IOException | GeneralSecurityException e)
        {
            engine.stop();
            throw new IllegalStateException("The replacement server cannot start: " + e, e);
        }
        engine.beans = beans;
        engine.name = name;
        beans.registerMBean(new StandardMBean(engine, ReplacementServer.Control.class), name);
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException
    {
        String path = System.getProperty("server.keystore", "target/server.jks");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path))
        {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    private synchronized void load()
    {
        State fresh = State.load();
        state = fresh;
        areas = Arrays.asList(new AccountArea(fresh), new CustomerArea(fresh), new CashBackArea(fresh), new SavedItemsArea(fresh),
                new MerchantArea(fresh), new DealArea(fresh), new LocationArea(fresh), new CommunityArea(fresh),
                new ChanceGameArea(fresh), new StartArea(fresh), new SitePages(fresh));
    }

    @Override
    public void reset()
    {
        load();
    }

    @Override
    public void stop()
    {
        for (HttpsServer listener : listeners) listener.stop(0);
        listeners.clear();
        executor.shutdownNow();
        try
        {
            if (beans != null && beans.isRegistered(name)) beans.unregisterMBean(name);
        }
        catch (JMException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object read(String key)
    {
        State current;
        synchronized (this) { current = state; }
        synchronized (current) { return current.root.get(key); }
    }

    private void answer(HttpExchange exchange)
    {
        try
        {
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet())
            {
                if (!header.getValue().isEmpty()) headers.put(header.getKey(), String.join("; ", header.getValue()));
            }
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), headers, readAll(exchange.getRequestBody()));
            State current;
            List<Area> currentAreas;
            synchronized (this)
            {
                current = state;
                currentAreas = areas;
            }
            synchronized (current)
            {
                call.customer = current.sessionCustomer(call.cookies.get(AccountArea.SESSION_COOKIE));
                boolean answered = false;
                for (Area area : currentAreas)
                {
                    if (area.handle(call))
                    {
                        answered = true;
                        break;
                    }
                }
                if (!answered) call.apiStatus(404, false, "Not found: " + call.method + " " + call.path);
            }
            for (String cookie : call.setCookies) exchange.getResponseHeaders().add("Set-Cookie", cookie);
            exchange.getResponseHeaders().set("Content-Type", call.contentType);
            exchange.sendResponseHeaders(call.status, call.responseBody.length == 0 ? -1 : call.responseBody.length);
            if (call.responseBody.length > 0)
            {
                try (OutputStream out = exchange.getResponseBody())
                {
                    out.write(call.responseBody);
                }
            }
        }
        catch (RuntimeException | IOException e)
        {
            e.printStackTrace();
            try { exchange.sendResponseHeaders(500, -1); }
            catch (IOException ignored) { }
        }
        finally
        {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
