/*
 * Shows merchant locations on a map by hosting a SupportMapFragment as a child inside a
 * FrameLayout built in code, and passes marker choices on to the host listener. A radius is read
 * from the arguments (default 25) and may be overridden by saved state. When the device has a
 * cached location, the radius sets the map's initial zoom. onAttach gives the delegate its context
 * and listener, onCreateView creates the map once and hands it to the delegate, and onDestroy
 * shuts the delegate down.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.datalayer.providers.DeviceLocationProvider;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MerchantLocationMapFragment extends BaseFragment<MerchantLocationMapFragment.MerchantLocationMapFragmentListener> {

	/**
	 * Created lazily by getMerchantLocationMapDelegate, so it takes whatever radius holds at the
	 * first call; when onAttach is that first caller, that is the argument radius rather than the
	 * 25.0f default.
	 */
	private MerchantLocationMapDelegate merchantLocationMapDelegate;
	private SupportMapFragment supportMapFragment;

	public interface MerchantLocationMapFragmentListener {
		void onMerchantLocationMarkerChosen(MerchantLocation merchantLocation, int locationIndex);
	}

	/**
	 * Cast to int before it reaches the zoom helper, so 25.7 is treated as 25.
	 */
	private float radius = 25.0f;

	public MerchantLocationMapFragment() {
	}

	/**
	 * The radius goes into the arguments so that it survives the framework re-creating the
	 * fragment through the empty constructor.
	 */
	public static MerchantLocationMapFragment getInstance(float radius) {
		MerchantLocationMapFragment fragment = new MerchantLocationMapFragment();
		fragment.setFragmentListenerType(MerchantLocationMapFragmentListener.class);
		Bundle bundle = new Bundle();
		bundle.putFloat("radius", radius);
		fragment.setArguments(bundle);
		return fragment;
	}

	@NonNull
	public MerchantLocationMapDelegate getMerchantLocationMapDelegate() {
		merchantLocationMapDelegate = ObjectHelper.ensureObjectValue(merchantLocationMapDelegate,
				new MerchantLocationMapDelegate(radius));
		return merchantLocationMapDelegate;
	}

	private SupportMapFragment getSupportMapFragmentInstance() {
		// The map fragment is built only once per fragment instance, so the camera options apply
		// only at creation; later onCreateView calls reuse the same map.
		if (supportMapFragment == null) {
			Location deviceLocation = DeviceLocationProvider.getDeviceLastCachedLocation(getActivity());
			GoogleMapOptions mapOptions = new GoogleMapOptions();
			// With no cached fix, the map opens with the default camera of a plain
			// GoogleMapOptions.
			if (deviceLocation != null) {
				//* Set the initial camera view based on the device's location.
				mapOptions.camera(CameraPosition.builder().target(
					new LatLng(deviceLocation.getLatitude(), deviceLocation.getLongitude()))
					.zoom(ViewHelper.getGoogleMapsZoomLevelForRadiusInMiles(getActivity(), null, (int)radius))
					.build());
			}
			supportMapFragment = SupportMapFragment.newInstance(mapOptions);
			// The delegate gets the map right after it is created, before the map is added to the
			// child fragment manager.
			getMerchantLocationMapDelegate().setManagedMap(supportMapFragment);
		}
		return supportMapFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The radius must be read before the first getMerchantLocationMapDelegate call below,
		// which builds the delegate with the current value.
		Bundle fragArguments = getArguments();
		if (fragArguments != null) {
			radius = fragArguments.getFloat("radius", 25.0f);
		}
		getMerchantLocationMapDelegate().setContext(context);
		// Marker choices flow from the delegate through this listener to the host's listener.
		getMerchantLocationMapDelegate().setMerchantLocationMapDelegateListener(new MerchantLocationMapDelegate.MerchantLocationMapDelegateListener() {
			@Override
			public void onMerchantLocationMarkerChosen(MerchantLocation merchantLocation, int locationIndex) {
				getFragmentListener().onMerchantLocationMarkerChosen(merchantLocation, locationIndex);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle fragArguments = getArguments();
		if (fragArguments != null) {
			radius = fragArguments.getFloat("radius", 25.0f);
		}
		// A saved radius wins over the argument for the zoom, but the delegate built in onAttach
		// keeps the radius it was created with.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("radius")) {
				radius = savedInstanceState.getFloat("radius");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The FrameLayout is created in code and given a fixed id so that replace() below can use
		// it as the child container.
		View frameLayout = new FrameLayout(getActivity());
		frameLayout.setId(R.id.MerchantLocationMap_MapFragment);

		FragmentTransaction fragReplaceTransaction = getChildFragmentManager().beginTransaction();
		fragReplaceTransaction.replace(R.id.MerchantLocationMap_MapFragment, getSupportMapFragmentInstance());
		// commit() only schedules the transaction, so the map is attached after this view has been
		// returned.
		fragReplaceTransaction.commit();

		return frameLayout;
	}

	@Override
	public void onDestroy() {
		// The null check avoids building a delegate just to destroy it.
		if (merchantLocationMapDelegate != null) {
			getMerchantLocationMapDelegate().onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public String getLoggingTitle() {
		return null;
	}

	@Override
	public int getPageCode() {
		return 0;
	}
}
