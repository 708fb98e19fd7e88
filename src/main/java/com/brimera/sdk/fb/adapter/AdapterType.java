package com.brimera.sdk.fb.adapter;

import com.brimera.sdk.fb.config.AdSwitch;
import com.brimera.sdk.fb.model.PlacementType;

import java.util.ArrayList;
import java.util.List;

public enum AdapterType {
	/**
	 * Each constant pairs a class with an id and placement; the registry matches on both.
	 */
	ADMOBNATIVE(AdMobNativeAdapter.class, AdapterId.ADMOB, PlacementType.NATIVE),

	ANNATIVE(AnNativeAdapter.class, AdapterId.AN, PlacementType.NATIVE),

	INMOBINATIVE(InMobiNativeAdapter.class, AdapterId.INMOBI, PlacementType.NATIVE),

	YAHOONATIVE(YahooNativeAdapter.class, AdapterId.YAHOO, PlacementType.NATIVE),;

	private static List<AdapterType> cachedTypes;

	public Class<?> builtInClass; // built-in adapter class, if any
	public String className;

	public AdapterId adapterID;
	public PlacementType placementType;

	AdapterType(Class<?> builtInClass, AdapterId adapterID, PlacementType placementType) {
		this.builtInClass = builtInClass;
		this.adapterID = adapterID;
		this.placementType = placementType;
	}

	/**
	 * Built once. AN is always added, the others only when AdSwitch enables their id, and later
	 * switch changes are not seen.
	 */
	public static List<AdapterType> getAvailableAdapterTypes() {
		if (cachedTypes == null) {
			synchronized (AdapterType.class) {
				cachedTypes = new ArrayList<AdapterType>();
			}

			cachedTypes.add(ANNATIVE);
			
			if (AdSwitch.isEnabled(AdapterId.ADMOB)) {
				cachedTypes.add(ADMOBNATIVE);
			}

			if (AdSwitch.isEnabled(AdapterId.INMOBI)) {
				cachedTypes.add(INMOBINATIVE);
			}

			if (AdSwitch.isEnabled(AdapterId.YAHOO)) {
				cachedTypes.add(YAHOONATIVE);
			}
		}

		return cachedTypes;
	}
}
