package replacementserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). Merchants: the
 * store page's data, the merchant behind a shop's host name, popular stores, merchants by id,
 * name completion and a merchant's points ad.
 */
final class MerchantArea extends Area
{
    MerchantArea(State state)
    {
        super(state);
    }

    @Override
    boolean handle(Call call)
    {
        if (call.is("GET", "/api/merchants/id")) call.json(merchantIdForHost(call.param("host")));
        else if (call.is("GET", "/api/merchants/data")) merchantData(call);
        else if (call.is("GET", "/api/merchants/popular"))
        {
            List<Object> merchants = new ArrayList<>();
            for (Map<String, Object> merchant : byPopularity(state.all("merchants"))) merchants.add(compactMerchant(merchant));
            call.json(merchants);
        }
        else if (call.is("POST", "/api/merchants/page"))
        {
            List<Object> merchants = new ArrayList<>();
            for (Object merchantId : Json.list(call.form(), "merchantIds"))
            {
                Map<String, Object> merchant = state.merchant(Json.num(merchantId));
                if (merchant != null) merchants.add(compactMerchant(merchant));
            }
            call.json(merchants);
        }
        else if (call.is("GET", "/api/merchants/autocomplete"))
        {
            List<Object> names = new ArrayList<>();
            String term = call.param("term").trim().toLowerCase(Locale.US);
            for (Map<String, Object> merchant : byPopularity(state.all("merchants")))
            {
                if (names.size() < call.number("limit") && Json.str(merchant, "merchantName").toLowerCase(Locale.US).contains(term)) names.add(Json.str(merchant, "merchantName"));
            }
            call.json(names);
        }
        else if (call.is("GET", "/api/merchants/ad")) merchantAd(call);
        else return false;
        return true;
    }

    /**
     * The merchant whose site the host name belongs to (www. and sub-domains included), or 0.
     */
    private long merchantIdForHost(String host)
    {
        String bare = host.trim().toLowerCase(Locale.US).replaceFirst("^www\\.", "");
        if (bare.isEmpty()) return 0;
        for (Map<String, Object> merchant : state.all("merchants"))
        {
            String site = Json.str(merchant, "siteHost").toLowerCase(Locale.US).replaceFirst("^www\\.", "");
            if (bare.equals(site) || bare.endsWith("." + site)) return Json.num(merchant, "merchantId");
        }
        return 0;
    }

    /**
     * MerchantData for the merchant id, from the given merchant source when one is named.
     */
    private void merchantData(Call call)
    {
        Map<String, Object> merchant = state.merchant(call.number("merchantId"));
        boolean sourceMatches = call.param("merchantSourceId").isEmpty() || call.number("merchantSourceId") == Json.num(merchant, "merchantSourceId");
        if (merchant == null || !sourceMatches) call.json(404, Json.obj());
        else call.json(merchantData(merchant, null, null));
    }

    /**
     * The merchant's community points ad (no caller in the app; its shape is a guess).
     */
    private void merchantAd(Call call)
    {
        Map<String, Object> merchant = state.merchant(call.number("id"));
        if (merchant == null)
        {
            call.json(404, Json.obj());
            return;
        }
        call.json(Json.obj("merchantId", Json.num(merchant, "merchantId"), "merchantName", Json.str(merchant, "merchantName"),
                "title", "Earn " + communityPointsString(merchant) + " at " + Json.str(merchant, "merchantName"), "points", Json.num(merchant, "communityPoints"),
                "imageUrl", logo(merchant), "outClickUrl", ReplacementServer.BASE_URL + "/shop/?mid=" + Json.num(merchant, "merchantId") + "&sid=0"));
    }
}
