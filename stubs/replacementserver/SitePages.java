package replacementserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). The site itself,
 * as far as the app's web views and image loading reach it: a plain HTML page per site path
 * (titles from the seed's page table), the shop and outclick pages that record the click and send
 * the browser on to the merchant's site, gift card pages, uploaded images, and a plain
 * one-colour placeholder image for every other image path.
 */
final class SitePages extends Area
{
    SitePages(State state)
    {
        super(state);
    }

    @Override
    boolean handle(Call call)
    {
        if (!call.method.equals("GET")) return false;
        String path = call.path;
        if (path.startsWith("/images/"))
        {
            Object uploaded = state.section("images").get(path.substring("/images/".length()));
            if (uploaded instanceof byte[]) call.bytes("image/jpeg", (byte[]) uploaded);
            else call.bytes("image/png", placeholder(path));
        }
        else if (path.startsWith("/shop/") || path.startsWith("/outclick/") || path.startsWith("/out.aspx")) outclick(call);
        else if (path.startsWith("/giftcards/"))
        {
            page(call, 200, "Your Gift Card", "Gift card code " + escape(path.substring("/giftcards/".length())));
        }
        else if (path.startsWith("/stores/store/"))
        {
            Map<String, Object> merchant = state.merchant(Json.num(path.substring("/stores/store/".length())));
            if (merchant == null) page(call, 404, "Store Not Found", "There is no such store.");
            else page(call, 200, escape(Json.str(merchant, "merchantName")), escape(cashBackString(merchant)) + ". " + escape(plural(activeDeals(Json.num(merchant, "merchantId"), null).size(), "coupon")) + ".");
        }
        else
        {
            String best = null;
            for (String known : state.section("pages").keySet())
            {
                boolean matches = known.equals("/") ? path.equals("/") : path.equals(known) || path.startsWith(known + "/") || path.startsWith(known + "?");
                if (matches && (best == null || known.length() > best.length())) best = known;
            }
            if (best == null) page(call, 404, "Page Not Found", "There is no page at " + escape(path) + ".");
            else page(call, 200, escape(Json.str(state.section("pages"), best)), escape(Json.str(state.section("pages"), best)) + " on Shop At Home.");
        }
        return true;
    }

    /**
     * Answers with a plain HTML page, greeting the customer whose session cookie came with it.
     */
    static void page(Call call, int status, String title, String bodyHtml)
    {
        String session = call.customer == null ? "" : "<p>Signed in as " + escape(Json.str(call.customer, "firstName")) + "</p>";
        call.text(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body>" + session + "<h1>" + title + "</h1><p>" + bodyHtml + "</p></body></html>");
    }

    static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Records the click (customer, merchant, deal, in store or not) and sends the browser on to the
     * merchant's site.
     */
    private void outclick(Call call)
    {
        Map<String, Object> merchant = state.merchant(call.number("mid"));
        if (merchant == null)
        {
            page(call, 404, "Store Not Found", "There is no such store.");
            return;
        }
        long couponId = call.query.containsKey("csid") ? call.number("csid") : call.number("sid");
        Json.list(state.root, "outclicks").add(Json.obj("customerId", call.customerId(), "merchantId", Json.num(merchant, "merchantId"), "couponId", couponId,
                "inStore", Boolean.parseBoolean(call.param("instore")), "at", State.now()));
        String target = "https://" + Json.str(merchant, "siteHost") + "/";
        call.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta http-equiv=\"refresh\" content=\"0; url=" + escape(target) + "\"><title>"
                + escape(Json.str(merchant, "merchantName")) + "</title></head><body><p>Taking you to <a href=\"" + escape(target) + "\">" + escape(Json.str(merchant, "merchantName"))
                + "</a>. " + escape(cashBackString(merchant)) + " is tracked for this visit.</p></body></html>");
    }

    /**
     * A 16 x 16 PNG of one colour that the path decides, so that different images look different.
     */
    static byte[] placeholder(String path)
    {
        int rgb = path.hashCode() & 0xFFFFFF | 0x404040;
        try
        {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels))
            {
                for (int y = 0; y < 16; y++)
                {
                    deflater.write(0);
                    for (int x = 0; x < 16; x++) deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException
    {
        DataOutputStream out = new DataOutputStream(png);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
