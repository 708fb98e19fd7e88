package com.brirorex.biz;

import com.brirorex.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A hobby entry with an id, a name and a background drawable id. It also has a static supplier
 * that returns the five background drawables in random order.
 */
public class UserHobbyItem implements Serializable {

    private String hobbyId;
    private String hobbyName;
    private int bgDrawable;

    public String getHobbyId() {
        return hobbyId;
    }

    public void setHobbyId(String hobbyId) {
        this.hobbyId = hobbyId;
    }

    public String getHobbyName() {
        return hobbyName;
    }

    public void setHobbyName(String hobbyName) {
        this.hobbyName = hobbyName;
    }

    public int getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(int bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    private static final int[] HOBBY_ITEM_BACKGROUND_ITEMS = {R.drawable.btn_bg_border_lignt_green_tiny,
            R.drawable.btn_bg_border_lignt_red_tiny, R.drawable.btn_bg_border_lignt_brown_tiny,
            R.drawable.btn_bg_border_lignt_gray_tiny, R.drawable.btn_bg_border_lignt_blue_tiny};
    /**
     * Built lazily on the first call, then shared by every caller.
     */
    private static List<Integer> bgDrawableList = null;

    public static List<Integer> getShuffleDrawable() {
        if (bgDrawableList == null) {
            bgDrawableList = new ArrayList<Integer>();
            for (int i = 0; i < HOBBY_ITEM_BACKGROUND_ITEMS.length; i++) {
                bgDrawableList.add(HOBBY_ITEM_BACKGROUND_ITEMS[i]);
            }
        }

        // Shuffles the shared list in place and returns that same list, so a caller keeping the
        // reference sees its order change on later calls. UserHobbyContainerItem only reads from
        // it until it asks again.
        Collections.shuffle(bgDrawableList);

        return bgDrawableList;
    }
}
