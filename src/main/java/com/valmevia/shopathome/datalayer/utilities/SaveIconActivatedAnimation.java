package com.valmevia.shopathome.datalayer.utilities;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;

/**
 * This class represents an animation that is run when the save icon is activated.
 */
public class SaveIconActivatedAnimation {

	public interface SaveIconActivatedAnimationListener {

		/**
		 * Notifies the listener that the animation has completed.
		 */
		public void onSaveIconActivatedAnimationComplete();
	}

	/**
	 * Runs a 'save icon activated' animation on the specified view.
	 * 
	 * @param context A context reference to be used for animation settings
	 *        access and resources loading.
	 * @param view	{@link ImageView} that represents the save icon.
	 */
	public void run(Context context, final ImageView view) {
		// Passing a null listener means the animation runs and nobody is told when it ends.
		run(context, view, null);
	}

	/**
	 * Runs a 'save icon activated' animation on the specified view.
	 * 
	 * @param context A context reference to be used for animation settings
	 *        access and resources loading.
	 * @param view	{@link ImageView} that represents the save icon.
	 * @param saveIconActivatedAnimationListener The listener to be notified
	 *        {@link SaveIconActivatedAnimationListener#onSaveIconActivatedAnimationComplete()}
	 *        when the animation is complete.
	 */
	public void run(Context context, final ImageView view, final SaveIconActivatedAnimationListener saveIconActivatedAnimationListener) {

		//update the view to look like it is saved
		SavedItemsProvider.setCommonSaveButtonLookAndFeel(context, view, true);

		Animation animation = AnimationUtils.loadAnimation(context, R.anim.save_icon_activate);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The listener is optional. With null, the end of the animation is ignored.
				if (saveIconActivatedAnimationListener != null) {
					saveIconActivatedAnimationListener.onSaveIconActivatedAnimationComplete();
				}
			}
		});

		view.startAnimation(animation);
	}
}
