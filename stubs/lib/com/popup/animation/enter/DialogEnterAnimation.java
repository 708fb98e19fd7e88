// Part of a small replacement of the popup-dialog library, written from its callers:
// the dialog's enter animation, a plain view animation that grows and fades the dialog in.
package com.popup.animation.enter;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class DialogEnterAnimation {
    private static final long DURATION = 300;

    public long getDuration() {
        return DURATION;
    }

    public void start(View view) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(DURATION);
        view.startAnimation(set);
    }
}
