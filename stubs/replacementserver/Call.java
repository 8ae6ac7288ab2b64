package replacementserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). One request and
 * the response being built for it: method, path, query, body, cookies and the signed-in customer
 * on the way in; status, content type, body and Set-Cookie headers on the way out.
 */
final class Call
{
    final String method;
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> cookies = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    final byte[] body;
    /** The customer of the session cookie, or null when signed out. Set by the server. */
    Map<String, Object> customer;

    int status = 200;
    String contentType = "application/json; charset=utf-8";
    byte[] responseBody = new byte[0];
    final List<String> setCookies = new ArrayList<>();

    private Object parsedBody;
    private boolean bodyParsed;

    Call(String method, String path, String rawQuery, Map<String, String> headers, byte[] body)
    {
        this.method = method.toUpperCase();
        this.path = path == null || path.isEmpty() ? "/" : path;
        this.body = body == null ? new byte[0] : body;
        for (Map.Entry<String, String> header : headers.entrySet()) this.headers.put(header.getKey().toLowerCase(), header.getValue());
        if (rawQuery != null)
        {
            for (String pair : rawQuery.split("&"))
            {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String cookieHeader = this.headers.get("cookie");
        if (cookieHeader != null)
        {
            for (String cookie : cookieHeader.split(";"))
            {
                int eq = cookie.indexOf('=');
                if (eq > 0) cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
            }
        }
    }

    /**
     * True when this call has the given method and exactly the given path.
     */
    boolean is(String method, String path)
    {
        return this.method.equals(method) && this.path.equalsIgnoreCase(path);
    }

    /**
     * For a path of the form prefix + "/" + tail with the given method, the tail; otherwise null.
     */
    String tail(String method, String prefix)
    {
        if (!this.method.equals(method) || !this.path.toLowerCase().startsWith(prefix.toLowerCase() + "/")) return null;
        String tail = path.substring(prefix.length() + 1);
        return tail.isEmpty() || tail.contains("/") ? null : tail;
    }

    /**
     * The request body parsed as JSON, or null when it is empty, "null" or not JSON.
     */
    Object json()
    {
        if (!bodyParsed)
        {
            bodyParsed = true;
            try { parsedBody = Json.parse(new String(body, StandardCharsets.UTF_8)); }
            catch (IllegalArgumentException e) { parsedBody = null; }
        }
        return parsedBody;
    }

    /**
     * The JSON object body, or an empty map.
     */
    Map<String, Object> form()
    {
        Map<String, Object> form = Json.map(json());
        return form == null ? new LinkedHashMap<String, Object>() : form;
    }

    /**
     * A query parameter, or "" when absent.
     */
    String param(String name)
    {
        String value = query.get(name);
        return value == null ? "" : value;
    }

    long number(String name)
    {
        return Json.num(param(name));
    }

    int customerId()
    {
        return customer == null ? 0 : (int) Json.num(customer, "customerId");
    }

    /**
     * Answers with a JSON value.
     */
    void json(int status, Object value)
    {
        this.status = status;
        this.contentType = "application/json; charset=utf-8";
        this.responseBody = Json.write(value).getBytes(StandardCharsets.UTF_8);
    }

    void json(Object value)
    {
        json(200, value);
    }

    /**
     * Answers with an ApiStatusResponse: status, errors and messages.
     */
    void apiStatus(int status, boolean ok, String message)
    {
        json(status, Json.obj("status", ok, "errors", ok ? new String[0] : new String[]{message}, "messages", ok && message != null ? new String[]{message} : new String[0]));
    }

    void text(int status, String contentType, String text)
    {
        this.status = status;
        this.contentType = contentType;
        this.responseBody = text.getBytes(StandardCharsets.UTF_8);
    }

    void bytes(String contentType, byte[] bytes)
    {
        this.status = 200;
        this.contentType = contentType;
        this.responseBody = bytes;
    }

    /**
     * Answers with no body.
     */
    void empty(int status)
    {
        this.status = status;
        this.responseBody = new byte[0];
    }

    private static String decode(String s)
    {
        try { return URLDecoder.decode(s, "UTF-8"); }
        catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
    }
}
