/*
 * Looks up a child view by id once and keeps it in a SparseArray stored as the parent's tag, so
 * later lookups skip findViewById. The parent's tag must be empty or already hold this cache, or
 * the cast fails.
 */
package com.brirorex.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds child views and caches them in the parent's tag.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int resId){
        SparseArray<View> cache = (SparseArray<View>) parent.getTag();
        if(null == cache){
            cache = new SparseArray<View>();
            parent.setTag(cache);
        }
        
        View child = cache.get(resId);
        if(child == null){
            child = parent.findViewById(resId);
            // When the id is not found, null is stored, and the next call searches again.
            cache.put(resId, child);
        }
        
        // The cast is unchecked, so a wrong T fails at the caller's assignment instead of here.
        return (T) child;
    }
}
