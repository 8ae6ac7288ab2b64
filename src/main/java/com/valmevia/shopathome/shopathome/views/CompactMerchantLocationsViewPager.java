/*
 * Shows a merchant's locations as swipeable pages, one inflated card per location. SetMerchantData
 * copies the locations into an array, builds a map from location id to index and a shared coupon
 * tag line, then refreshes the adapter and returns to the first page. The adapter uses each page's
 * view as its key and tags it with the location id. After a refresh, the map decides which pages
 * are kept and which are rebuilt. Page selection and card clicks are forwarded to the registered
 * listener.
 */
package com.valmevia.shopathome.shopathome.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.MerchantLogo;

import java.text.DecimalFormat;

public class CompactMerchantLocationsViewPager extends ViewPager {

  private MerchantLocation[] merchantLocations;
  /**
   * Empty unless the merchant has in-store coupons. When set, it replaces each location's own tag
   * line or coupon count on every card.
   */
  private String locationTagLine = "";
  private String merchantLogoUrl = "";
  private CompactMerchantLocationsViewPagerListener compactMerchantLocationsViewPagerListener;
  private PagerAdapter pagerAdapter;
  /**
   * Maps a location id to its index in merchantLocations. If two locations share an id, the later
   * index wins.
   */
  private SparseIntArray merchantLocationPositions;

  public CompactMerchantLocationsViewPager(Context context) {
    this(context, null);
  }

  public CompactMerchantLocationsViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    initializePagerAdapter();
  }

  public void SetMerchantData(MerchantData merchantData) {
    if (merchantData != null) {
      merchantLogoUrl = (TextHelper.isNullOrWhitespace(merchantData.getMerchantLogoUrl()) ? "" : merchantData.getMerchantLogoUrl());
      // The shared tag line depends on the coupon count: 1 gives "1 In Store Coupon", 3 gives "3
      // In Store Coupons" and 0 gives an empty string.
      locationTagLine = (merchantData.getInStoreCoupons().size() > 0 ? merchantData.getInStoreCoupons().size() + " In Store Coupon" + (merchantData.getInStoreCoupons().size() > 1 ? "s" : "") : "");
      merchantLocations = merchantData.getLocations().toArray(new MerchantLocation[merchantData.getLocations().size()]);
      merchantLocationPositions = new SparseIntArray();
      if (merchantLocations != null) {
        for (int i = 0; i < merchantLocations.length; i++) {
          merchantLocationPositions.put(merchantLocations[i].getMerchantLocationId(), i);
        }
      }

      // The refresh makes the pager call getItemPosition for each existing page, so the new array
      // and map must be in place before this call.
      pagerAdapter.notifyDataSetChanged();
      // Always returns to the first location after new data arrives.
      setCurrentItem(0);
    }
  }

  private void initializePagerAdapter() {
    pagerAdapter = new PagerAdapter() {
      @Override
      public int getCount() {
        return (merchantLocations != null ? merchantLocations.length : 0);
      }

      @Override
      public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view itself as the key object, so a view matches only
        // itself.
        return v == o;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        MerchantLocation merchantLocation = merchantLocations[position];
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without attaching so the view can be tagged and filled first; it is added to
        // the container explicitly at the end.
        View view = layoutInflater.inflate(R.layout.compact_merchant_locations_view, container, false);
        // The location id tag lets getItemPosition find this page again after the data changes.
        view.setTag(merchantLocation.getMerchantLocationId());

        TypefaceProvider.setTypeface(getContext(),
                TypefaceProvider.TypefaceType.RobotoMedium,
                view,
                new int[]{R.id.CompactMerchant_LocationName}
        );

        MerchantLogo merchantLogo = (MerchantLogo) view.findViewById(R.id.CompactMerchant_MerchantImage);
        // Mall and airport locations show a fixed image and the location name. All other types
        // load the merchant logo and show the merchant name.
        if (merchantLocation.getLocationType() == MerchantLocation.LOCATION_TYPE_MALL) {
          merchantLogo.setImageResource(R.drawable.image_default_mall);
          ViewHelper.setTextViewContent(view, R.id.CompactMerchant_LocationName, merchantLocation.getLocationName(), true);
          ViewHelper.setTextViewContent(view, R.id.CompactMerchant_CouponCount, (!TextHelper.isNullOrWhitespace(locationTagLine) ? locationTagLine : merchantLocation.getLocationTagLine()), true);
        } else if (merchantLocation.getLocationType() == MerchantLocation.LOCATION_TYPE_AIRPORT) {
          merchantLogo.setImageResource(R.drawable.image_default_airport);
          ViewHelper.setTextViewContent(view, R.id.CompactMerchant_LocationName, merchantLocation.getLocationName(), true);
          ViewHelper.setTextViewContent(view, R.id.CompactMerchant_CouponCount, (!TextHelper.isNullOrWhitespace(locationTagLine) ? locationTagLine : merchantLocation.getLocationTagLine()), true);
        } else {
          String logoUrl = (TextHelper.isNullOrWhitespace(merchantLogoUrl) ? merchantLocation.getMerchantLogoUrl() : merchantLogoUrl);
          merchantLogo.load(merchantLocation.getMerchantId(), merchantLocation.getMerchantName(), logoUrl);
          ViewHelper.setTextViewContent(view, R.id.CompactMerchant_LocationName, merchantLocation.getMerchantName(), true);
          ViewHelper.setTextViewContent(view, R.id.CompactMerchant_CouponCount, (!TextHelper.isNullOrWhitespace(locationTagLine) ? locationTagLine : merchantLocation.getCouponCountString()), true);
        }

        // The pattern needs no integer digit and allows at most one decimal place, so 2.34 becomes
        // "2.3mi" and 0.26 becomes ".3mi".
        ViewHelper.setTextViewContent(view, R.id.CompactMerchant_Distance, new DecimalFormat(".#mi").format(merchantLocation.getDistance()), true);

        view.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (compactMerchantLocationsViewPagerListener != null) {
              compactMerchantLocationsViewPagerListener.onMerchantLocationClick();
            }
          }
        });

        container.addView(view);
        return view;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override
      public int getItemPosition(Object object) {
        // A page whose location id is still present moves to that location's new index. A page
        // with no tag or an unknown id gets POSITION_NONE, so the pager destroys and recreates it.
        if (object != null && object instanceof View) {
          Object tag = ((View) object).getTag();
          if (tag != null && tag instanceof Integer) {
            if (merchantLocationPositions.indexOfKey((Integer) tag) >= 0) {
              return merchantLocationPositions.get((Integer) tag);
            }
          }
        }
        return POSITION_NONE;
      }
    };

    setAdapter(pagerAdapter);
  }

  public void setCompactMerchantLocationsViewPagerListener(CompactMerchantLocationsViewPagerListener compactMerchantLocationsViewPagerListener) {
    this.compactMerchantLocationsViewPagerListener = compactMerchantLocationsViewPagerListener;
    // Each call registers another page-change callback. That callback is bound to the listener
    // passed in this call, not to later values of the field.
    addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // The length check skips any position beyond the end of the current array.
        if (compactMerchantLocationsViewPagerListener != null &&
                merchantLocations != null &&
                merchantLocations.length > position) {
          compactMerchantLocationsViewPagerListener.onMerchantLocationChanged(merchantLocations[position]);
        }
      }
    });
  }

  public interface CompactMerchantLocationsViewPagerListener {
    void onMerchantLocationChanged(MerchantLocation merchantLocation);

    void onMerchantLocationClick();
  }
}
