package replacementserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). The customer's
 * saved deals (specials, coupon type 0, and coupons, any other type) and favourite stores.
 */
final class SavedItemsArea extends Area
{
    SavedItemsArea(State state)
    {
        super(state);
    }

    @Override
    boolean handle(Call call)
    {
        if (call.is("GET", "/api/saved/items"))
        {
            if (signedIn(call, new Object[0]) != null) call.json(savedItems(call.customer));
        }
        else if (call.is("POST", "/api/saved/savespecial")) save(call, true, true);
        else if (call.is("POST", "/api/saved/savecoupon")) save(call, false, true);
        else if (call.is("POST", "/api/saved/deletespecial")) save(call, true, false);
        else if (call.is("POST", "/api/saved/deletecoupon")) save(call, false, false);
        else if (call.is("GET", "/api/saved/merchants"))
        {
            if (signedIn(call, new Object[0]) != null) call.json(Json.list(call.customer, "favoriteMerchantIds"));
        }
        else if (call.is("POST", "/api/saved/merchant")) setMerchantSaved(call);
        else return false;
        return true;
    }

    /**
     * SavedItem for each saved deal that is still running.
     */
    private List<Object> savedItems(Map<String, Object> customer)
    {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> saved : Json.maps(customer, "savedItems"))
        {
            Map<String, Object> deal = state.deal(Json.num(saved, "couponId"));
            if (deal == null || !isActive(deal)) continue;
            Map<String, Object> merchant = state.merchant(Json.num(deal, "merchantId"));
            Map<String, Object> item = dealBase(deal);
            item.put("cashBackString", cashBackString(merchant));
            item.put("expirationDateProximityLevel", proximityLevel(deal));
            item.put("expirationDateString", expirationDateString(deal));
            item.put("isInStoreImage", Json.bool(deal, "isInStore") && Json.bool(deal, "hasImage"));
            item.put("isInStoreNonImage", Json.bool(deal, "isInStore") && !Json.bool(deal, "hasImage"));
            item.put("merchantId", Json.num(deal, "merchantId"));
            item.put("merchantLogoUrl", logo(merchant));
            item.put("merchantName", Json.str(merchant, "merchantName"));
            item.put("outclickUri", outclickUri(deal));
            items.add(item);
        }
        return items;
    }

    /**
     * Saves or unsaves the deal the body's id names, if it is a special (type 0) or a coupon as
     * the call says. Answers whether the saved items changed (saving twice answers true).
     */
    private void save(Call call, boolean special, boolean saving)
    {
        if (signedIn(call, false) == null) return;
        long couponId = Json.num(call.form(), "id");
        Map<String, Object> deal = state.deal(couponId);
        if (deal == null || (Json.num(deal, "couponType") == 0) != special)
        {
            call.json(404, false);
            return;
        }
        List<Object> savedItems = Json.list(call.customer, "savedItems");
        boolean found = false;
        for (Iterator<Object> it = savedItems.iterator(); it.hasNext(); )
        {
            if (Json.num(Json.map(it.next()), "couponId") == couponId)
            {
                found = true;
                if (!saving) it.remove();
            }
        }
        if (saving && !found) savedItems.add(Json.obj("couponType", Json.num(deal, "couponType"), "couponId", couponId));
        call.json(saving || found);
    }

    private void setMerchantSaved(Call call)
    {
        if (signedIn(call, false) == null) return;
        long merchantId = call.number("merchantId");
        if (state.merchant(merchantId) == null)
        {
            call.json(404, false);
            return;
        }
        List<Object> favorites = Json.list(call.customer, "favoriteMerchantIds");
        for (Iterator<Object> it = favorites.iterator(); it.hasNext(); ) if (Json.num(it.next()) == merchantId) it.remove();
        if (Boolean.parseBoolean(call.param("saved"))) favorites.add(merchantId);
        call.json(true);
    }
}
