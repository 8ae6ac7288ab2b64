/*
 * Binds a history list item whose Info section expands or collapses with a 300 ms height animation
 * each time the info icon is tapped. Both constructors call initialize to install the click
 * handler. Collapsing animates from the measured height down to zero. Expanding first lets the
 * section wrap its content, waits for the next pre-draw pass to learn its full height, then
 * animates from zero up to that height. The optional listener is told the new state on each tap,
 * while setExpanded switches state at once with no animation or callback.
 */
package com.valmevia.shopathome.shopathome.viewholders;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.valmevia.shopathome.shopathome.databinding.HistoryListItemViewBinding;
import com.valmevia.shopathome.utilities.animations.SimpleAnimatorListener;
import com.valmevia.shopathome.utilities.views.BindingViewHolder;

public class HistoryListItemViewHolder extends BindingViewHolder<HistoryListItemViewBinding> {

     /**
      * Receives the state the section is moving to, which is true when expanding and false when
      * collapsing.
      */
     public interface HistoryListItemViewHolderListener {
          void onInfoIconClicked(boolean expandedState);
     }

     /**
      * This may be null, in which case taps still animate but no one is told.
      */
     private HistoryListItemViewHolderListener listener;

     private void initialize() {

          getBinding().InfoIcon.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View infoIconView) {
                    // A measured height above zero counts as expanded, so a section set to height
                    // 0 measures 0 and takes the expand branch.
                    if (getBinding().Info.getMeasuredHeight() > 0) {
                         // For example, a measured 240 px shrinks to 0. Each animated value goes
                         // into the layout params, and requestLayout makes the parent re-measure
                         // on every frame.
                         ValueAnimator anim = ValueAnimator.ofInt(getBinding().Info.getMeasuredHeight(), 0);
                         anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                              @Override
                              public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                   getBinding().Info.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                                   getBinding().Info.requestLayout();
                              }
                         });
                         anim.setDuration(300);
                         anim.setInterpolator(new AccelerateDecelerateInterpolator());
                         anim.start();
                         // The listener is called as the animation starts, not when it ends.
                         if (listener != null) {
                              listener.onInfoIconClicked(false);
                         }
                    } else {
                         // The full height cannot be read while the height is 0, so the section is
                         // first allowed to wrap its content and is measured in the next layout
                         // pass.
                         getBinding().Info.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                         getBinding().Info.requestLayout();
                         getBinding().Info.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                              @Override
                              public boolean onPreDraw() {
                                   // The view has been measured at full height; animate from zero up to it
                                   getBinding().Info.getViewTreeObserver().removeOnPreDrawListener(this);

                                   // A measured 240 px grows from 0 to 240, reusing the per-frame
                                   // layout update of the collapse path.
                                   ValueAnimator anim = ValueAnimator.ofInt(0, getBinding().Info.getMeasuredHeight());
                                   anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                             getBinding().Info.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                                             getBinding().Info.requestLayout();
                                        }
                                   });

                                   anim.addListener(new SimpleAnimatorListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                             super.onAnimationEnd(animation);
                                             // Restoring wrap content afterwards lets the section
                                             // follow later content changes instead of staying
                                             // fixed at the last animated pixel height.
                                             getBinding().Info.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        }
                                   });

                                   anim.setDuration(300);
                                   anim.setInterpolator(new AccelerateDecelerateInterpolator());
                                   anim.start();
                                   // Returning false cancels this draw, so the section never shows
                                   // one frame at full height before the animation starts at 0.
                                   return false;
                              }
                         });

                         if (listener != null) {
                              listener.onInfoIconClicked(true);
                         }
                    }
               }
          });
     }

     public void setExpanded(boolean expanded) {
          // A later tap reads the measured height, so it sees this state only after the next
          // layout pass.
          getBinding().Info.getLayoutParams().height = expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
          getBinding().Info.requestLayout();
     }

     /**
      * initialize reads getBinding(), so it runs only after the base constructor.
      */
     public HistoryListItemViewHolder(HistoryListItemViewBinding binding) {
          super(binding);
          initialize();
     }

     public HistoryListItemViewHolder(HistoryListItemViewBinding binding, boolean inflated) {
          super(binding, inflated);
          initialize();
     }

     /**
      * Each tap reads this field afresh, so the listener may be set or replaced at any time.
      */
     public void setListener(HistoryListItemViewHolderListener listener) {
          this.listener = listener;
     }
}
