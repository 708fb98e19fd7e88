package com.brimera.sdk.fb.adapter;

import android.text.TextUtils;

import com.brimera.sdk.fb.model.PlacementType;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdapterRegistry {

	/**
	 * Filled once at class load from the enabled types that have a built-in class.
	 */
	private static final Set<AdapterType> adapterTypes = new HashSet<AdapterType>();

	// cache for adapter ids
	private static final Map<PlacementType, String> adapterIdsCache = new ConcurrentHashMap<PlacementType, String>();

	static {
		List<AdapterType> availableAdapterTypes = AdapterType.getAvailableAdapterTypes();
		for (int i = 0; i < availableAdapterTypes.size(); i++) {
			AdapterType adapterType = availableAdapterTypes.get(i);
			if (adapterType.builtInClass != null) {
				adapterTypes.add(adapterType);
			}
		}
	}

	public static AdAdapter createAdapter(String adapterName, PlacementType placementType) {
		AdapterId adapterId = AdapterId.fromName(adapterName);
		return createAdapter(adapterId, placementType);
	}

	public static AdAdapter createAdapter(AdapterId adapterId, PlacementType placementType) {
		try {
			AdapterType adapterType = findAdapterType(adapterId, placementType);
			// Only types registered at class load can be built; unknown ids or placements give
			// null.
			if (adapterType == null || !adapterTypes.contains(adapterType)) {
				return null;
			}

			Class<?> adapterClass = adapterType.builtInClass;
			if (adapterClass == null) {
				adapterClass = Class.forName(adapterType.className);
			}

			// Needs a public no-argument constructor; any reflection or cast failure is printed
			// and null is returned.
			return (AdAdapter) adapterClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static AdapterType findAdapterType(AdapterId adapterId, PlacementType placementType) {
		for (AdapterType adapterType : adapterTypes) {
			if (adapterType.adapterID == adapterId && adapterType.placementType == placementType) {
				return adapterType;
			}
		}
		return null;
	}

	/**
	 * Comma-joined ids for a placement, built once and cached. Order follows HashSet iteration, so
	 * AN and ADMOB may give "AN,ADMOB" or "ADMOB,AN".
	 */
	public static String getAdapterIds(PlacementType placementType) {
		if (adapterIdsCache.containsKey(placementType)) {
			return adapterIdsCache.get(placementType);
		}

		Set<String> set = new HashSet<String>();
		for (AdapterType adapterType : adapterTypes) {
			if (adapterType.placementType == placementType) {
				set.add(adapterType.adapterID.toString());
			}
		}

		String adapterIds = TextUtils.join(",", set);
		adapterIdsCache.put(placementType, adapterIds);

		return adapterIds;
	}

}
