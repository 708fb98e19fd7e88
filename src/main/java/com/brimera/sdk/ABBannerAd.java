/*
 * Shows a banner ad inside a parent view that the caller supplies. On construction it attaches
 * itself to that parent, measures the parent once in dp, and asks AdApi for an ad decision for the
 * given clientPv. The JSON reply picks a network through its union field, supplies a fallback
 * priority list and a Facebook placement id, and may restyle the views through StyleConfig.
 * Content views are built first on the main thread, then a Facebook native ad or an AdMob express
 * ad is loaded into them. Each load failure walks priorityArray through tryNextNetwork until the
 * list runs out, which closes the banner and reports onFail. Show, click and play events go to the
 * optional SplashAdListener and are tracked through AdApi by slot and by network.
 */
package com.brimera.sdk;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brimera.com.adbundnativesdk_v5.util.DisplayUtil;

import com.brimera.sdk.admob.AdNetwork;
import com.brimera.sdk.admob.AdmobExpressAd;
import com.brimera.sdk.fb.AdChoicesView;
import com.brimera.sdk.fb.FacebookAdError;
import com.brimera.sdk.fb.FacebookAdItem;
import com.brimera.sdk.fb.FacebookAdListener;
import com.brimera.sdk.fb.FacebookNativeAd;
import com.brimera.sdk.fb.config.AdSwitch;
import com.brimera.sdk.network.AdApi;
import com.brimera.sdk.network.ImageLoadTask;
import com.brimera.sdk.style.StyleConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 横幅广告
 */
public class ABBannerAd extends RelativeLayout {

    private static String TAG = ABBannerAd.class.getSimpleName();
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that initializes
     * this class; runOnMain's posts reach the main thread only when that thread is the main one.
     */
    private static final Handler MAIN_HANDLER = new Handler();

    private Button ctaButton;
    private ImageView adImage;
    private TextView titleView, bodyView;

    private SplashAdListener listener;

    private ViewGroup parent;

    /**
     * Scratch params reused for each child view. The first, wrap-content instance is set on both
     * this banner and the container; later assignments replace the field without changing views
     * that already hold an older object.
     */
    private  RelativeLayout.LayoutParams layoutParams;

    /**
     * Fallback network names from content.priority; stays null when the reply has none, which
     * makes the first failure final.
     */
    private JSONArray priorityArray;
    /**
     * Index of the next priority entry tryNextNetwork will read; it only grows.
     */
    private int priorityIndex = 0;

    private AdNetwork admobBanner;
    private FacebookNativeAd fbNativeAd;
    /**
     * Taken from content.fbPlacementId; stays null if the reply lacks it.
     */
    private String fbPlacementId;
    /**
     * Slot id sent with the ad request and with every tracking call.
     */
    private String clientPv;

    private ImageButton closeButton;

    /**
     * The whole parsed reply, passed unchanged to both ad wrappers when they load.
     */
    private JSONObject response;

    /**
     * Network chosen by the reply; tested by substring for facebook and by exact match for
     * admobExpress.
     */
    private String union;
    /**
     * Parent size in dp, written by the one-shot layout listener; it is 0 until that listener
     * runs.
     */
    private int parentWidth;
    private int parentHeight;

    private StyleConfig adStyle;

    /**
     * Holds the image, texts, CTA, AdChoices icon and AdMob view; buildContentViews creates it, so
     * the loaders depend on that having run first.
     */
    private RelativeLayout container;

    public ABBannerAd(Activity activity, ViewGroup parent, String clientPv) {
        super(activity);
        AdLogger.init(activity);
        AdApi.trackSlot(clientPv, "clientPv");
        this.clientPv = clientPv;
        this.parent = parent;
        adStyle = new StyleConfig();
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        parent.addView(this);

        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first pass so the size is read only once;
                // the removal method was renamed at JELLY_BEAN, hence the branch.
                if (parent.getViewTreeObserver().isAlive()) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }

                // parent view width
                parentWidth = DisplayUtil.pxToDip(getContext(), parent.getWidth());
                parentHeight = DisplayUtil.pxToDip(getContext(), parent.getHeight());

                AdLogger.log(TAG, "parent width:" + parentWidth + ",parent height:" + parentHeight);
                // Only logged: a 300x50 dp parent is reported, but the ad still loads.
                if (parentWidth < 320 || parentHeight < 50) {
                    AdLogger.log(TAG, "ad width must > 320 and height > 50");
                }
            }
        });

        requestSsp();
    }

    /**
     * Records an sspPv before the request; the callback may arrive on any thread AdApi uses, which
     * is why handleResponse sends view work through runOnMain.
     */
    private void requestSsp() {
        AdApi.trackSlot(clientPv, "sspPv");
        AdApi.loadAd(getContext(), clientPv, new AdApi.AdCallback() {
            @Override
            public void onResult(String result) {
                handleResponse(result);
            }
        });
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing happens unless the reply has a union. A missing content object or any other
     * JSONException ends parsing silently with no listener call, so the banner stays attached and
     * empty.
     */
    private void handleResponse(String response) {
        try {
            this.response = new JSONObject(response);
            if (this.response.has("union")) {
                union = this.response.getString("union");
                JSONObject content = this.response.getJSONObject("content");
                if (content.has("priority")) {
                    priorityArray = content.getJSONArray("priority");
                }

                if (content.has("fbPlacementId")) {
                    fbPlacementId = content.getString("fbPlacementId");
                }

                if (this.response.has("ext")) {
                    JSONObject ext = this.response.getJSONObject("ext");

                    if (ext.has("style")) {
                        JSONObject style = ext.getJSONObject("style");
                        adStyle.applyJson(style);
                    }
                }

                // Queued before any loader, on the same handler, so that container exists when a
                // loader adds views to it.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        buildContentViews();
                    }
                });

                // Matches any union containing facebook. With no network it falls back to AdMob
                // express if the EXPRESS switch allows; otherwise nothing loads and no callback
                // fires.
                if (union.contains("facebook")) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {

                            if (com.brirorex.app.SystemUtils.isNetworkAvailable(ABBannerAd.this.getContext())) {
                                ABBannerAd.this.loadFacebook();

                            } else if (AdSwitch.isEnabled("EXPRESS")) {
                                ABBannerAd.this.loadAdmobExpress();
                            }
                        }
                    });
                }
                if (union.equals("admobExpress") && AdSwitch.isEnabled("EXPRESS")) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            ABBannerAd.this.loadAdmobExpress();
                        }
                    });
                } else if (union.contains("admob") && AdSwitch.isEnabled("EXPRESS")) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

            }
        } catch (JSONException ignored) {

        }
    }

    /**
     * Lays out a square image on the left, title and body to its right, and an 80 dp CTA on the
     * right edge. Example: parentHeight 50 gives a 50x50 dp image, with text starting 55 dp from
     * the left, the title 5 px down and the body 23 dp down. Colors come from adStyle, so an
     * unparseable color string makes Color.parseColor throw here.
     */
    private void buildContentViews() {
        container = new RelativeLayout(getContext());
        container.setLayoutParams(layoutParams);
        addView(container);

        adImage = new ImageView(getContext());
        titleView = new TextView(getContext());
        bodyView = new TextView(getContext());
        ctaButton = new Button(getContext());

        layoutParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dipToPx(getContext(), parentHeight),
                DisplayUtil.dipToPx(getContext(), parentHeight));

        adImage.setLayoutParams(layoutParams);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);

        container.addView(adImage);

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DisplayUtil.dipToPx(getContext(), parentHeight + 5), 5, 0, 0);

        titleView.setSingleLine(true);
        titleView.setTextColor(Color.parseColor(adStyle.title.textColor));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextSize(adStyle.title.textSize);
        titleView.setLayoutParams(layoutParams);

        container.addView(titleView);

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(DisplayUtil.dipToPx(getContext(), parentHeight + 5), DisplayUtil.dipToPx(getContext(), 23), 0, 0);

        bodyView.setTextColor(Color.parseColor(adStyle.subTitle.textColor));
        bodyView.setTextSize(adStyle.title.textSize);
        bodyView.setSingleLine(true);
        bodyView.setLayoutParams(layoutParams);

        container.addView(bodyView);

        layoutParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dipToPx(getContext(), 80),
                RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ctaButton.setPadding(3, 3, 3, 3);
        ctaButton.setTextSize(10);
        ctaButton.setTextColor(Color.parseColor(adStyle.actionView.textColor));
        ctaButton.getBackground().setAlpha(adStyle.actionView.bgAlpha);
        // Hidden until bindFacebookAd fills it; the AdMob path never shows it.
        ctaButton.setVisibility(GONE);
        ctaButton.setBackgroundColor(Color.parseColor(adStyle.actionView.bgColor));
        ctaButton.setLayoutParams(layoutParams);

        container.addView(ctaButton);
    }

    /**
     * Each call creates a new FacebookNativeAd and replaces the field, so a facebook retry from
     * tryNextNetwork starts fresh. View binding is posted to the main thread, while onShow and
     * tracking run on the SDK's callback thread.
     */
    private void loadFacebook() {
        AdLogger.log(TAG, "load facebook");
        AdApi.trackUnion("facebook", clientPv, "sspPv");

        fbNativeAd = new FacebookNativeAd(getContext(), fbPlacementId);
        fbNativeAd.setAdListener(new FacebookAdListener() {
            @Override
            public void onAdLoaded(FacebookAdItem ad) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        bindFacebookAd();

                        showCloseButton();
                    }
                });


                if (listener != null) {
                    listener.onShow();
                }

                AdApi.trackUnion("facebook", clientPv, "play");
                AdApi.trackSlot(clientPv, "play");
                AdLogger.log(TAG, "play");
            }

            @Override
            public void onAdClicked(FacebookAdItem ad) {
                if (listener != null) {
                    listener.onClick();
                }

                AdApi.trackUnion("facebook", clientPv, "click");
                AdApi.trackSlot(clientPv, "click");
            }

            @Override
            public void onError(FacebookAdItem ad, FacebookAdError adError) {
                AdLogger.log(TAG, "facebook load error");
                // A failure moves along the fallback chain instead of reaching the listener;
                // onFail is reported only when the chain is exhausted.
                tryNextNetwork();
            }
        });

        fbNativeAd.loadAd(response);

    }

    /**
     * Must run on the main thread after buildContentViews, since it writes into the shared child
     * views; the image arrives later through ImageLoadTask.
     */
    private void bindFacebookAd() {
        ctaButton.setText(fbNativeAd.getCallToAction());
        titleView.setText(fbNativeAd.getTitle());
        bodyView.setText(fbNativeAd.getBody());

        ImageLoadTask imageLoader = new ImageLoadTask(adImage);
        imageLoader.execute(fbNativeAd.getImageUrl());

        ctaButton.setVisibility(VISIBLE);

        // Registers the whole banner with the native ad object, not just the CTA.
        fbNativeAd.registerView(this);

        // Add the AdChoices icon
        AdChoicesView adChoicesView = new AdChoicesView(getContext(), fbNativeAd);
        RelativeLayout.LayoutParams adChoicesParams = new RelativeLayout.LayoutParams(DisplayUtil.dipToPx(getContext(), 16), DisplayUtil.dipToPx(getContext(), 16));
        adChoicesParams.setMargins(0, 0, 0, 0);
        // With no horizontal rule, the 16 dp icon sits at the container's bottom-left.
        adChoicesParams.addRule(ALIGN_PARENT_BOTTOM);
        adChoicesView.setLayoutParams(adChoicesParams);
        container.addView(adChoicesView);
    }

    /**
     * Adds the AdMob view to container before loading it, 100 dp tall and centered horizontally;
     * callbacks are mapped onto the outer listener and tracking.
     */
    private void loadAdmobExpress() {
        AdApi.trackUnion("admobExpress", clientPv, "sspPv");
        admobBanner = new AdmobExpressAd();
        admobBanner.init(getContext(), response);

        View admobView = admobBanner.getView();
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dipToPx(getContext(), 100));
        layoutParams.setMargins(0, 0, 0, 0);

        layoutParams.addRule(CENTER_HORIZONTAL);
        admobView.setLayoutParams(layoutParams);
        container.addView(admobView);

        admobBanner.setSize(RelativeLayout.LayoutParams.MATCH_PARENT, 100);
        admobBanner.setListener(new SplashAdListener() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onShow();
                }

                AdApi.trackUnion("admobExpress", clientPv, "play");
                AdApi.trackSlot(clientPv, "play");

                // The close button appears only after an ad actually shows, for either network.
                showCloseButton();
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onFail() {
                tryNextNetwork();
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onClick();
                }

                AdApi.trackUnion("admobExpress", clientPv, "click");
                AdApi.trackSlot(clientPv, "click");
            }
        });

        admobBanner.load();
    }

    /**
     * Called only from load failures. The first failure tries index 0, which may be the network
     * that just failed. An entry that matches neither network, or fails to read, is skipped for
     * the next one.
     */
    private void tryNextNetwork() {
        // Example: with priority [facebook, admobExpress] and a facebook failure, index 0 reloads
        // facebook and the index becomes 1. A second failure loads AdMob and the index becomes 2.
        // A third failure finds 2 >= length, closes the banner and calls onFail.
        if (priorityArray == null || priorityIndex >= priorityArray.length()) {
            close();

            if (listener != null) {
                listener.onFail();
            }
        } else {
            String network = "";
            try {
                network = priorityArray.getString(priorityIndex);
            } catch (JSONException ignored) {
            }

            if (network.contains("facebook")) {
                loadFacebook();
            } else if (network.equals("admobExpress")) {
                loadAdmobExpress();
            } else {
                // Skipped entries advance the index and return early, so the shared increment
                // below is not applied twice.
                priorityIndex++;
                tryNextNetwork();
                return;
            }
        }

        priorityIndex++;
    }


    /**
     * Only tracks a show event; the banner displays by itself once an ad loads.
     */
    public void show() {
        AdApi.trackSlot(clientPv, "show");
    }

    /**
     * Shrinks to 0x0, drops all children and detaches from the parent, swallowing any exception. A
     * later call finds no parent to remove from.
     */
    public void close() {
        try {
            layoutParams = new RelativeLayout.LayoutParams(0, 0);
            setLayoutParams(layoutParams);
            removeAllViews();

            if (getParent() != null)
                ((ViewGroup) getParent()).removeView(ABBannerAd.this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Also applies the style's background color and alpha to the banner. The button is created
     * once and detached before being re-added, so a second successful load moves it instead of
     * duplicating it.
     */
    private void showCloseButton() {
        AdLogger.log(TAG, "close");
        setBackgroundColor(Color.parseColor(adStyle.background.bgColor));
        getBackground().setAlpha(adStyle.background.bgAlpha);

        if (adStyle.close.visible) {
            if (closeButton == null) {
                closeButton = new ImageButton(getContext());
                closeButton.setImageBitmap(DisplayUtil.closeIcon());
                closeButton.getBackground().setAlpha(0);
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();

                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                });
            }

            if (closeButton.getParent() != null)
                ((ViewGroup) closeButton.getParent()).removeView(closeButton);

            layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dipToPx(getContext(), adStyle.close.width), DisplayUtil.dipToPx(getContext(), adStyle.close.height));

            // Bottom gravity sets the top margin to parentHeight - 22 dp, for example 28 dp in a
            // 50 dp parent. A gravity other than bottom or top leaves zero margins, which pins the
            // button to the top-right.
            if (adStyle.close.gravity.equals("bottom")) {
                layoutParams.setMargins(0, DisplayUtil.dipToPx(getContext(), parentHeight - 22), DisplayUtil.dipToPx(getContext(), adStyle.close.marginRight), 0);
            } else if (adStyle.close.gravity.equals("top")) {
                layoutParams.setMargins(0, DisplayUtil.dipToPx(getContext(), adStyle.close.marginTop), DisplayUtil.dipToPx(getContext(), adStyle.close.marginRight), 0);
            }

            closeButton.setPadding(0, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButton.setLayoutParams(layoutParams);
            closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(closeButton);
        }

    }

    /**
     * Fills the view with a vertical gradient whose band covers the last 10 px; MIRROR tiling
     * repeats the #fafafa-white-#fafafa band up the rest of the height before super.onDraw runs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        float halfMargin = 0;
        float left = getPaddingLeft() + halfMargin;
        float top = getPaddingTop() + halfMargin;
        float right = left + getWidth();
        float bottom = top + getHeight();


        float shadowMargin = 10.0f;

        p.setShader(new LinearGradient(0.0f, bottom - shadowMargin, 0.0f, bottom, new int[]{Color.parseColor("#fafafa"), Color.WHITE, Color.parseColor("#fafafa")}, null, Shader.TileMode.MIRROR));
        canvas.drawRect(left, top, right, bottom, p);

        super.onDraw(canvas);
    }


    /**
     * Detects the main thread by its name and runs the task inline there; otherwise it posts to
     * MAIN_HANDLER, where posted tasks keep their submission order.
     */
    private static void runOnMain(Runnable runnable) {
        if ("main".equals(Thread.currentThread().getName())) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
