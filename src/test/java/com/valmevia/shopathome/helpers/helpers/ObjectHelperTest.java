package com.valmevia.shopathome.helpers.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valmevia.shopathome.datalayer.models.CashBackPayment;
import com.valmevia.shopathome.datalayer.models.MerchantLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Map;

/**
 * The JSON mapping behind every server answer, disk cache entry and push: what the server sends
 * lands in the models, what is missing reads as the models' defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectHelperTest {

    @Test
    public void jsonRoundTripKeepsValuesAndMissingFieldsReadAsDefaults() {
        MerchantLocation location = ObjectHelper.objectFromJSON(
                "{\"merchantName\":\"Acme\",\"distance\":1.5,\"locationAddress\":{\"city\":\"Albany\",\"state\":null}}",
                MerchantLocation.class);
        assertEquals("Acme", location.getMerchantName());
        assertEquals(1.5f, location.getDistance(), 0f);
        assertEquals("Albany", location.getLocationAddress().getCity());
        assertEquals("", location.getLocationAddress().getState());
        assertEquals(0, location.getCoordinates().getLatitude(), 0);

        MerchantLocation copy = ObjectHelper.objectFromJSON(ObjectHelper.objectToJSON(location), MerchantLocation.class);
        assertEquals("Acme", copy.getMerchantName());
        assertEquals("Albany", copy.getLocationAddress().getCity());

        CashBackPayment payment = ObjectHelper.objectFromJSON("{\"date\":\"2018-05-01T14:30:00-0500\",\"paymentType\":\"3\"}", CashBackPayment.class);
        assertEquals(1525203000000L, payment.getDate().getTime());
        assertEquals(CashBackPayment.PAYMENT_TYPE_PAYPAL, payment.getPaymentType());
        Date date = ObjectHelper.objectFromJSON(ObjectHelper.objectToJSON(payment), CashBackPayment.class).getDate();
        assertEquals(payment.getDate(), date);
    }

    @Test
    public void textThatIsNotTheModelGivesNullAndPushExtrasKeepTheirText() {
        assertNull(ObjectHelper.objectFromJSON("<html>Server error</html>", MerchantLocation.class));
        assertNull(ObjectHelper.getDefaultInstanceOfClass(Boolean.class));

        Map<String, Object> extras = ObjectHelper.mapFromJSON("{\"MerchantId\":5,\"ReferCode\":\"abc\"}");
        assertEquals("5", extras.get("MerchantId"));
        assertEquals("abc", extras.get("ReferCode"));
        assertNull(ObjectHelper.mapFromJSON(""));
    }
}
