package com.brirorex.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds child views and caches them in the parent's tag.
 */
public class ViewFinder {

    /**
     * The parent's tag must hold this cache or be null. Any other tag value makes the cast throw.
     * A lookup that finds nothing caches null, so it is repeated on the next call.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int resId){
        SparseArray<View> mCache = (SparseArray<View>) parent.getTag();
        if(null == mCache){
            mCache = new SparseArray<View>();
            parent.setTag(mCache);
        }
        
        View child = mCache.get(resId);
        if(child == null){
            child = parent.findViewById(resId);
            mCache.put(resId, child);
        }
        
        return (T) child;
    }
}
