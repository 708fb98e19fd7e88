/*
 * Shows a web page in a WebpageFragment and forwards activity results to the social-share
 * fragment. It reads the same "web_url", "web_title" and "web_display_header" extras as
 * WebActivity. initViews adds a fragment for webUrl into web_container on first use, or shows the
 * existing one. The top-bar back click asks the fragment to go back in its history and finishes
 * when it cannot.
 */
package com.brirorex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brirorex.R;
import com.brirorex.ui.fragment.SocialShareManager;
import com.brirorex.ui.fragment.WebpageFragment;

public class WebActivityWithShare extends BaseActivity {

    protected String webUrl = null;
    protected String webTitle = null;
    private boolean displayHeader = true;

    private FragmentManager fragmentManager;
    private WebpageFragment webpageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        setupLayout(R.layout.activity_web_with_share);
    }

    @Override
    protected void initViews() {
        intent = getIntent();
        webUrl = intent.getStringExtra("web_url");
        webTitle = intent.getStringExtra("web_title");
        displayHeader = intent.getBooleanExtra("web_display_header", true);

        if (displayHeader) {
            setupTopBarWithAction("", true, true);
        } else {
            findViewById(R.id.mainTopView).setVisibility(View.GONE);
        }

        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The fragment is created only while the field is still null; on a later call the existing
        // one is shown instead.
        if (webpageFragment == null) {
            webpageFragment = WebpageFragment.newInstance(webUrl);
            transaction.add(R.id.web_container, webpageFragment);
        } else {
            transaction.show(webpageFragment);
        }
        transaction.commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        if (webpageFragment != null) {
            // goBackIfPossible returning false means there is no page to go back to, so the
            // activity closes.
            if (!webpageFragment.goBackIfPossible()) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from share flows arrive at the activity and are passed to the fragment tagged
        // SOCIAL_NETWORK_TAG; when no such fragment is attached, the result is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SocialShareManager.SOCIAL_NETWORK_TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
