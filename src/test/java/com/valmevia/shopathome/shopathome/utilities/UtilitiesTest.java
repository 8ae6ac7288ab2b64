package com.valmevia.shopathome.shopathome.utilities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valmevia.shopathome.shopathome.enums.SiteArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;

/** The site-area rules that opening the app from a link rests on: Utilities.getSiteAreasForUrl. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /** The site's and the portal's own addresses by host and port, app-download paths, the new store page, outside and broken links. */
    @Test
    public void siteAreasFollowHostPortAndPath() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(EnumSet.of(SiteArea.SAHMobile, SiteArea.AppDownload), Utilities.getSiteAreasForUrl(context, "https://localhost:18443/App/Get"));
        assertEquals(EnumSet.of(SiteArea.SAHMobile), Utilities.getSiteAreasForUrl(context, "https://localhost:18443/apps"));
        assertEquals(EnumSet.of(SiteArea.SAHPortal, SiteArea.StorePage), Utilities.getSiteAreasForUrl(context, "https://localhost:18444/stores/beacon-electronics/1002"));
        assertEquals(EnumSet.of(SiteArea.Outclicked), Utilities.getSiteAreasForUrl(context, "https://localhost:18445/top-stores"));
        assertEquals(EnumSet.noneOf(SiteArea.class), Utilities.getSiteAreasForUrl(context, "localhost:18443/deals"));
    }
}
