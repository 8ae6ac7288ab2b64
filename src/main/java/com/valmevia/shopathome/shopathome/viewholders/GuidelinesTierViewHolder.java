package com.valmevia.shopathome.shopathome.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.AbstractViewHolder;

/**
 * Holds the two text views of one cash-back tier row, the tier on the left and its rate on the
 * right; findChildViewsById fills the fields from guidelines_tier_view.
 */
public class GuidelinesTierViewHolder extends AbstractViewHolder {

     private TextView leftText;
     private TextView rightText;

     public GuidelinesTierViewHolder(ViewGroup parent) {
          super(parent);
     }

     @Override
     protected void findChildViewsById(View rootView) {
          leftText = (TextView) rootView.findViewById(R.id.GuidelinesTier_LeftText);
          rightText = (TextView) rootView.findViewById(R.id.GuidelinesTier_RightText);
     }

     /**
      * The left column, which shows the tier.
      */
     public TextView getLeftText() {
          return leftText;
     }

     /**
      * The right column, which shows the tier's rate.
      */
     public TextView getRightText() {
          return rightText;
     }

     @Override
     protected int getRootViewLayoutResourceId() {
          return R.layout.guidelines_tier_view;
     }
}
