package replacementserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;

/**
 * The replacement server over real HTTPS: the sign-in cookie that the app reads, a refused
 * password, and saving and unsaving a deal.
 */
public class ReplacementServerTest
{
    private String cookie = "";
    private String setCookie = "";
    private int status;

    @Before
    public void startServer()
    {
        ReplacementServer.start();
        ReplacementServer.reset();
    }

    private String call(String method, String path, String body) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(ReplacementServer.BASE_URL + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Cookie", cookie);
        if (body != null)
        {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        status = connection.getResponseCode();
        setCookie = String.valueOf(connection.getHeaderField("Set-Cookie"));
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream())
        {
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }

    private void signIn(String password) throws IOException
    {
        call("POST", "/account/signin", "{\"emailaddress\":\"jane@example.com\",\"password\":\"" + password + "\"}");
    }

    @Test
    public void signInSetsTheCustomerIdCookieThatTheAppReads() throws IOException
    {
        signIn("Secret123");
        assertEquals(200, status);
        // regex_customer_id_cookie in urls.xml, as the app applies it to the cookie text
        Matcher customerId = Pattern.compile("sah_session=(\\d+)\\.", Pattern.CASE_INSENSITIVE).matcher(setCookie);
        assertTrue(setCookie, customerId.find());
        assertEquals("100001", customerId.group(1));

        cookie = setCookie.split(";")[0];
        assertTrue(call("GET", "/api/customer", null).contains("\"emailAddress\":\"jane@example.com\""));
        call("GET", "/account/signout", null);
        call("GET", "/api/customer", null);
        assertEquals(401, status);
    }

    @Test
    public void aWrongPasswordOrUnknownAccountIsRefusedWithoutACookie() throws IOException
    {
        signIn("secret123");
        assertEquals(401, status);
        assertEquals("null", setCookie);
        String unknown = call("POST", "/account/signin", "{\"emailaddress\":\"nobody@example.com\",\"password\":\"Secret123\"}");
        assertTrue(unknown, unknown.contains("\"status\":false") && unknown.contains("nobody@example.com"));
    }

    @Test
    public void aSavedDealComesBackInTheSavedItemsUntilItIsDeleted() throws IOException
    {
        call("POST", "/api/saved/savespecial", "{\"id\":\"2107\"}");
        assertEquals(401, status);
        signIn("Secret123");
        cookie = setCookie.split(";")[0];

        assertEquals("true", call("POST", "/api/saved/savespecial", "{\"id\":\"2107\"}"));
        assertTrue(call("GET", "/api/saved/items", null).contains("\"couponId\":2107"));
        assertEquals("false", call("POST", "/api/saved/savecoupon", "{\"id\":\"2107\"}"));
        assertEquals("true", call("POST", "/api/saved/deletespecial", "{\"id\":\"2107\"}"));
        assertFalse(call("GET", "/api/saved/items", null).contains("\"couponId\":2107"));
    }
}
