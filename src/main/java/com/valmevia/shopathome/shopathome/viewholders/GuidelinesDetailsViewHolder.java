/*
 * Holds the four text views of the guidelines detail layout. getRootViewLayoutResourceId names
 * that layout, and findChildViewsById looks each view up by id in a given root view so that
 * callers can fill them through the getters.
 */
package com.valmevia.shopathome.shopathome.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.AbstractViewHolder;

public class GuidelinesDetailsViewHolder extends AbstractViewHolder {

     /**
      * All four fields stay null until findChildViewsById has run, and they also stay null if the
      * root view lacks the matching id.
      */
     private TextView title;
     private TextView summary;
     private TextView listTitle;
     private TextView mobileFriendlyMessage;

     public GuidelinesDetailsViewHolder(ViewGroup parent) {
          super(parent);
     }

     @Override
     protected void findChildViewsById(View rootView) {
          // Each cast assumes that the id names a TextView in the layout. Any other view type
          // throws ClassCastException here.
          title = (TextView) rootView.findViewById(R.id.GuidelinesDetail_Title);
          summary = (TextView) rootView.findViewById(R.id.GuidelinesDetail_Summary);
          listTitle = (TextView) rootView.findViewById(R.id.GuidelinesDetail_ListTitle);
          mobileFriendlyMessage = (TextView) rootView.findViewById(R.id.GuidelinesDetail_MobileFriendlyMessage);
     }

     public TextView getListTitle() {
          return listTitle;
     }

     /**
      * This replaces only the stored reference. The layout is unchanged, and a later
      * findChildViewsById call overwrites it.
      */
     public void setListTitle(TextView listTitle) {
          this.listTitle = listTitle;
     }

     public TextView getMobileFriendlyMessage() {
          return mobileFriendlyMessage;
     }

     public void setMobileFriendlyMessage(TextView mobileFriendlyMessage) {
          this.mobileFriendlyMessage = mobileFriendlyMessage;
     }

     public TextView getSummary() {
          return summary;
     }

     public void setSummary(TextView summary) {
          this.summary = summary;
     }

     public TextView getTitle() {
          return title;
     }

     public void setTitle(TextView title) {
          this.title = title;
     }

     @Override
     protected int getRootViewLayoutResourceId() {
          // This is the layout in which findChildViewsById expects all four ids.
          return R.layout.guidelines_detail_view;
     }
}
