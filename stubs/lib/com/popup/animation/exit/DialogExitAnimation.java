// Part of a small replacement of the popup-dialog library, written from its callers:
// the dialog's exit animation, a plain view animation that shrinks and fades the dialog out.
package com.popup.animation.exit;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class DialogExitAnimation {
    private static final long DURATION = 200;

    public long getDuration() {
        return DURATION;
    }

    public void start(View view) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        // Stays faded until the dialog is dismissed.
        set.setFillAfter(true);
        view.startAnimation(set);
    }
}
