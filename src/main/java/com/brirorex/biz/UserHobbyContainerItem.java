package com.brirorex.biz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds a status and a hobby map from id to name. getUserHobbyItems turns the map into
 * UserHobbyItem objects, giving each one a background taken from UserHobbyItem's shuffled drawable
 * list.
 */
public class UserHobbyContainerItem {
	private int status;
	private HashMap<String, String> hobby;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public HashMap<String, String> getHobby() {
		return hobby;
	}

	public void setHobby(HashMap<String, String> hobby) {
		this.hobby = hobby;
	}

	public ArrayList<UserHobbyItem> getUserHobbyItems() {
		ArrayList<UserHobbyItem> itemLists = new ArrayList<UserHobbyItem>();

		// A null or empty map yields an empty list rather than null.
		if (hobby != null && hobby.size() > 0) {
			Set<String> keySet = hobby.keySet();

			List<Integer> shuffledDrawables = null;
			int maxBgDrawableCount = 0;

			int i = 0;
			// Backgrounds come from an index that cycles over the drawable list, which is freshly
			// shuffled whenever the index is 0. For example, with 5 drawables and 7 hobbies the
			// items get indexes 0,1,2,3,4,0,1, with a reshuffle before the first and the sixth.
			// Within each run of 5 the backgrounds are therefore distinct. Item order follows
			// HashMap key iteration, which is unspecified.
			for (String key : keySet) {
				if (i == 0) {
					shuffledDrawables = UserHobbyItem.getShuffleDrawable();
					maxBgDrawableCount = shuffledDrawables.size();
				}

				UserHobbyItem item = new UserHobbyItem();
				item.setHobbyId(key);
				item.setHobbyName(hobby.get(key));
				item.setBgDrawable(shuffledDrawables.get(i));
				itemLists.add(item);

				i++;
				if (i > (maxBgDrawableCount - 1)) {
					i = 0;
				}
			}
		}

		return itemLists;
	}
}
