/*
 * Turns typed words into removable tokens and uses them as search terms to narrow a list of deals,
 * reporting the result to a listener. A deal is kept when its title contains any term, ignoring
 * case; with no terms, every deal is kept. Filtering runs when a token is removed, shortly after
 * the search action, and in setDeals when terms already exist. Adding a token only records the
 * term.
 */
package com.valmevia.shopathome.shopathome.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.models.AbstractDeal;
import com.valmevia.shopathome.shopathome.R;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DealFilterView<T extends AbstractDeal> extends TokenCompleteTextView<String> {

  private List<T> unfilteredAbstractDeals;
  // Coupon id of one deal that is kept regardless of its title whenever at least one term exists.
  // A value of 0 or less turns this off.
  private int selectedItemId = 0;
  private List<String> searchTerms = new ArrayList<>();
  // The list handed to the listener is this field, which the next filter pass clears or replaces.
  private List<T> filteredAbstractDeals = new ArrayList<>();
  private DealFilterCompletionViewListener<T> dealFilterCompletionViewListener;
  private TokenListener<String> tokenListener;

  public DealFilterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The adapter is empty, so no suggestions are offered. A space ends each token, and repeated
    // tokens are rejected.
    setAdapter(new ArrayAdapter<String>(context, 0));
    setTokenClickStyle(TokenClickStyle.Delete);
    setSplitChar(new char[]{' '});
    allowDuplicates(false);

    // This listener is installed through super because the overridden setTokenListener only stores
    // an outside listener, which this one forwards to.
    super.setTokenListener(new TokenListener<String>() {
      @Override
      public void onTokenAdded(String token) {
        if (tokenListener != null) {
          tokenListener.onTokenAdded(token);
        }
        if (!searchTerms.contains(token)) {
          searchTerms.add(token);
        }
      }

      @Override
      public void onTokenRemoved(String token) {
        if (tokenListener != null) {
          tokenListener.onTokenRemoved(token);
        }
        searchTerms.remove(token);
        applyFilter();
      }
    });
  }

  private void applyFilter() {
    filteredAbstractDeals.clear();
    if (unfilteredAbstractDeals != null) {
      if (searchTerms.size() > 0) {
        for (T abstractDeal : unfilteredAbstractDeals) {
          if (selectedItemId > 0) {
            if (abstractDeal.getCouponId() == selectedItemId) {
              filteredAbstractDeals.add(abstractDeal);
              continue;
            }
          }
          for (String token : searchTerms) {
            // For example, the terms "shoe" and "red" keep "Red Hat" and "Blue Shoes" but drop
            // "Green Tie". The first matching term ends the check for that deal.
            if (abstractDeal != null && abstractDeal.getTitle().toLowerCase().indexOf(token.toLowerCase()) > -1) {
              // Skips a deal already in the result by equals, which only happens when the
              // unfiltered list holds it twice.
              if (!filteredAbstractDeals.contains(abstractDeal))
                filteredAbstractDeals.add(abstractDeal);
              break;
            }
          }
        }
      } else
        filteredAbstractDeals = new ArrayList<>(unfilteredAbstractDeals);

    }
    if (filteredAbstractDeals != null) {
      if (dealFilterCompletionViewListener != null) dealFilterCompletionViewListener.onFilterComplete((ArrayList<T>) filteredAbstractDeals);
    }
  }


  @Override
  protected String defaultObject(String completionText) {
    // Surrounding whitespace is dropped from the text that becomes a token.
    return completionText.trim();
  }

  @Override
  protected View getViewForObject(String token) {
    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.deal_filter_token_view, (ViewGroup) getParent(), false);
    ((TextView) linearLayout.findViewById(R.id.DealFilterToken_Title)).setText(token);
    return linearLayout;
  }

  @Override
  public void onEditorAction(int actionCode) {
    super.onEditorAction(actionCode);
    // Filter shortly after the search key, once the pending token has been added
    if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          applyFilter();
        }
      }, 150);
    }
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      // These keys match onSaveInstanceState. The wrapped superclass state is unwrapped before it
      // is passed on.
      searchTerms = bundle.getStringArrayList("searchTerms");
      state = bundle.getParcelable("superState");
    }
    super.onRestoreInstanceState(state);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("superState", super.onSaveInstanceState());
    // The cast holds because searchTerms is always an ArrayList, either the initial one or the one
    // restored from the bundle.
    bundle.putStringArrayList("searchTerms", (ArrayList<String>) searchTerms);
    return bundle;
  }

  public void setDealFilterCompletionViewListener(DealFilterCompletionViewListener<T> dealFilterCompletionViewListener) {
    this.dealFilterCompletionViewListener = dealFilterCompletionViewListener;
  }

  public void setDeals(List<T> abstractDeals, int selectedItemId) {
    unfilteredAbstractDeals = abstractDeals;
    this.selectedItemId = selectedItemId;
    // With no terms, the listener is not called here and receives nothing until a later filter
    // pass.
    if (searchTerms.size() > 0) {
      applyFilter();
    }

  }

  @Override
  public void setTokenListener(TokenListener<String> l) {
    tokenListener = l;
  }

  public interface DealFilterCompletionViewListener<T> {
    void onFilterComplete(ArrayList<T> filteredDeals);
  }
}
