/*
 * Base class for fragments that caches the host activity when the fragment is created, and uses it
 * to start other activities and show short toasts. Subclasses must call super.onCreate before
 * using activity or the navigation helpers.
 */
package com.brirorex.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
  protected final String tag = "str_tag_fragment";
  protected Activity activity;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set once here, so activity stays null if a helper runs before onCreate.
    activity = getActivity();
  }

  protected void navigateTo(Class<?> clazz, boolean closeCurrPage) {
    Intent intent = new Intent(activity, clazz);
    // REORDER_TO_FRONT brings an existing instance of the target to the front instead of stacking
    // a new one.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(intent);
    if (closeCurrPage) {
      activity.finish();
    }
  }

  protected void navigateWithExtra(Class<?> clazz, String key, String value,
                                   boolean closeCurrPage) {
    Intent intent = new Intent(activity, clazz);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    // A null or empty value means no extra is added, so the target finds nothing under key.
    if (!TextUtils.isEmpty(value)) {
      intent.putExtra(key, value);
    }
    startActivity(intent);
    if (closeCurrPage) {
      activity.finish();
    }
  }

  public void showToast(String text) {
    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
  }

  /**
   * Defaults to false; subclasses override this to report that they need a signed-in user.
   */
  public boolean isLoginRequired() {
    return false;
  }
}
