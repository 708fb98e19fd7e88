package com.brirorex.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Taps views as a person would: one at a time, the app's posted work run after each. */
final class DialogTaps {
    private DialogTaps() {
    }

    /** ButterKnife's listeners take the next click only after their posted re-enable has run. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with this text in the latest dialog. */
    static void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing for " + text);
        }
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        click(view);
    }

    /** The dialog's texts, for checking what it says. */
    static String texts() {
        StringBuilder all = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        return all.toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
