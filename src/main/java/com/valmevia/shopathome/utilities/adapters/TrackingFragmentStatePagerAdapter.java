package com.valmevia.shopathome.utilities.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.providers.LoggingProvider;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A fragment state pager adapter that tracks currently instantiated fragments and exposes them to derived classes.
 */
public abstract class TrackingFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * When false, saveState() returns null, so the base class keeps no page state for these
     * fragments across recreation.
     */
    private boolean saveState = true;

    /**
     * Created lazily by getPositionToFragmentMap. Holds only fragments between instantiateItem and
     * destroyItem, keyed by adapter position.
     */
    Map<Integer, Fragment> positionToFragmentMap;

    public TrackingFragmentStatePagerAdapter(FragmentManager fm, boolean save) {
        super(fm);
        saveState = save;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the base class tears the page down, so getFragmentAtPosition returns null
        // for this position afterwards.
        getPositionToFragmentMap().remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Retrieves the currently instantiated fragment at the position specified.
     * @param position The position of the fragment.
     * @return The instantiated fragment.
     */
    public Fragment getFragmentAtPosition(int position) {
        // Null for any position that is not currently instantiated.
        return getPositionToFragmentMap().get(position);
    }

    private Map<Integer, Fragment> getPositionToFragmentMap() {
        if (positionToFragmentMap == null) {
            positionToFragmentMap = new HashMap<>();
        }
        return positionToFragmentMap;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof Fragment) {
            getPositionToFragmentMap().put(position, (Fragment) fragment);

            // Set the saved state's class loader to allow application state to maintain Parcelable objects.
            try {
                // Reads a private support-library field by reflection. Any failure, such as
                // NoSuchFieldException, is only logged, and the fragment is still tracked and
                // returned.
                Field mSavedFragmentStateField = Fragment.class.getDeclaredField("mSavedFragmentState"); //$NON-NLS-1$
                mSavedFragmentStateField.setAccessible(true);
                Bundle mSavedFragmentState = (Bundle) mSavedFragmentStateField.get(fragment);
                // Null when the fragment carries no saved state, and then there is no class loader
                // to set.
                if (mSavedFragmentState != null)
                    mSavedFragmentState.setClassLoader(Fragment.class.getClassLoader());
            } catch (Exception e) {
                LoggingProvider.consoleLog(container.getContext(), Log.WARN, "Fragment State", "TrackingFragmentStatePagerAdapter could not get mSavedFragmentState field: " + e); //$NON-NLS-1$
            }
        }
        return fragment;
    }

    @Override
    public Parcelable saveState()
    {
        return saveState ? super.saveState() : null;
    }

    /**
     * Retrieves the list of currently instantiated fragments.
     * @return A list of fragments.
     */
    public Collection<Fragment> values() {
        // A live view of the map, ordered by hash and not by position. It changes as pages are
        // instantiated and destroyed.
        return getPositionToFragmentMap().values();
    }

}
