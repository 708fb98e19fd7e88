/*
 * Builds a full-screen splash ad: a main image, icon, title, subtitle, CTA and optional skip/close
 * buttons, laid out from a SplashStyleConfig. The constructor attaches the view and builds the
 * layout synchronously, which also starts the skip countdown when skip is visible. A background
 * thread then creates a BrimeraNativeAd and binds its content into these views once it loads. The
 * splash leaves the screen through dismiss on load failure, when the countdown reaches zero, or on
 * a skip or close tap. The timer shared by these paths is cancelled on each of them.
 */
package brimera.com.adbundnativesdk_v5;

import brimera.com.adbundnativesdk_v5.util.DisplayUtil;
import com.brimera.sdk.style.SplashStyleConfig;
import brimera.com.adbundnativesdk_v5.widgets.YButton;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class BrimeraSplashAd extends RelativeLayout {
    private RelativeLayout rootLayout;
    private LayoutParams layoutParams;
    private ImageView iconView;
    private ImageView mainImageView;
    private TextView titleView;
    private TextView subtitleView;
    private YButton ctaButton;
    private YButton skipButton;
    private ImageButton closeButton;
    private Activity activity;
    private String adSlotId;
    private ViewGroup container;

    private SplashAdListener listener;
    private boolean adLoaded;

    /**
     * The style is read only while buildViews lays out the children; changing it later has no
     * effect on built views.
     */
    private SplashStyleConfig style;

    /**
     * The view fills its parent and is added to the container before loading starts, so it is on
     * screen while the ad is still being fetched.
     */
    public BrimeraSplashAd(Activity activity, ViewGroup container, String adSlotId) {
        super(activity);
        this.activity = activity;
        this.container = container;
        this.adSlotId = adSlotId;

        style = new SplashStyleConfig();

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);

        container.addView(this);
        this.startLoading();

    }

    /**
     * buildViews runs on the constructor's thread, which must be the UI thread since it creates
     * views. Only the native ad construction moves to a new thread.
     */
    private void startLoading() {
        this.buildViews();
        new Thread() {
            @Override
            public void run() {
                loadNativeAd();
            }
        }.start();
    }

    private void loadNativeAd() {
        // The listener is attached after the constructor has already issued the request.
        final BrimeraNativeAd nativeAd = new BrimeraNativeAd(activity, adSlotId);
        nativeAd.setNativeAdListener(new BrimeraNativeAd.NativeAdListener() {
            @Override
            public void onAdLoaded() {
                // 广告加载成功; the views are bound on the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeAd.isLoaded()) {
                            nativeAd.bindIconView(iconView);
                            nativeAd.bindTitleView(titleView);
                            nativeAd.bindSubtitleView(subtitleView);
                            nativeAd.bindImageView(mainImageView);
                            nativeAd.bindCtaButton(ctaButton);
                            // The clickable area registered is the host container, not this splash
                            // view.
                            nativeAd.registerClickArea(container);
                            adLoaded = true;
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                        }
                    }
                });
            }

            @Override
            public void onAdFailed(Exception e) {
                //广告加载失败

                adLoaded = false;
                if (listener != null) {
                    listener.onAdFailed(e);
                }
                // A failed load cancels the countdown and removes the splash, but onAdDismissed is
                // not called on this path.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        BrimeraSplashAd.this.dismiss();
                    }
                });

            }

            @Override
            public void onAdClicked() {

                if (listener != null) {
                    listener.onAdClicked();
                }

            }
        });

    }

    /**
     * Field initializers run before the constructor body, so countdownSeconds, timer and
     * countdownTask already exist when buildViews schedules the task.
     */
    private int countdownSeconds = 8;
    private Timer timer = new Timer();
    /**
     * Each tick posts to the UI thread and decrements the counter. Starting from 8 with a 1000 ms
     * delay and period, it reaches 0 on the eighth tick, about 8 seconds after scheduling.
     */
    TimerTask countdownTask = new TimerTask() {

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    countdownSeconds--;
                    // At zero the timer stops, the view is removed and the listener is told. The
                    // button text below is still set to "0 skip" after removal.
                    if (countdownSeconds == 0) {
                        timer.cancel();
                        dismiss();
                        if (listener != null) {
                            listener.onAdDismissed();
                        }
                    }
                    skipButton.setText(countdownSeconds + " skip");
                }
            });
        }
    };

    private int screenWidth, imageHeight;

    private void buildViews() {
        // rootLayout gets the match-parent params created in the constructor, before the
        // layoutParams field is reused for each child below.
        rootLayout = new RelativeLayout(getContext());
        rootLayout.setLayoutParams(layoutParams);
        this.addView(rootLayout);

        iconView = new ImageView(getContext());
        mainImageView = new ImageView(getContext());
        titleView = new TextView(getContext());
        subtitleView = new TextView(getContext());
        ctaButton = new YButton(getContext());

        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // which would abort view building.
        setBackgroundColor(Color.parseColor(style.background.bgColor));

        Bitmap bitmap = null;
        screenWidth = DisplayUtil.getScreenWidth(getContext());
        // The main image keeps a 1.88:1 ratio at full width; for example, 1080 px wide gives
        // (int)(1080 / 1.88) = 574 px high.
        imageHeight = (int) (screenWidth / 1.88);
        layoutParams = new LayoutParams(screenWidth, imageHeight);
        layoutParams.setMargins(DisplayUtil.dipToPx(getContext(), style.mainImage.marginLeft), DisplayUtil.dipToPx(getContext(), style.mainImage.marginTop), 0, 0);
        mainImageView.setLayoutParams(layoutParams);
        mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        rootLayout.addView(mainImageView);

        layoutParams = new LayoutParams(DisplayUtil.dipToPx(getContext(), style.icon.width), DisplayUtil.dipToPx(getContext(), style.icon.height));
        // The icon's top margin is the style margins converted to px plus imageHeight, which
        // places it under the main image. The title and subtitle use the same scheme.
        layoutParams.setMargins(DisplayUtil.dipToPx(getContext(), style.icon.marginLeft), DisplayUtil.dipToPx(getContext(), style.mainImage.marginTop + style.icon.marginTop) + imageHeight, 0, 0);
        iconView.setLayoutParams(layoutParams);
        rootLayout.addView(iconView);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DisplayUtil.dipToPx(getContext(), style.title.marginLeft), DisplayUtil.dipToPx(getContext(), style.mainImage.marginTop + style.title.marginTop) + imageHeight, 0, 0);
        titleView.setTextColor(Color.parseColor(style.title.textColor));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(style.title.textSize);
        titleView.setLayoutParams(layoutParams);
        rootLayout.addView(titleView);

        // The CTA is two thirds of the screen width, for example 720 px on a 1080 px screen. Its
        // top margin converts imageHeight to dip so it can be summed with the dip-based style
        // values before converting back.
        layoutParams = new LayoutParams(screenWidth * 2 / 3, DisplayUtil.dipToPx(getContext(), style.actionView.height));
        layoutParams.setMargins(0, DisplayUtil.dipToPx(getContext(), style.mainImage.marginTop + DisplayUtil.pxToDip(getContext(), imageHeight) + style.actionView.marginTop), DisplayUtil.dipToPx(getContext(), 8), 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        ctaButton.setFillet(true);
        ctaButton.setShape(GradientDrawable.OVAL);
        ctaButton.setRadius(DisplayUtil.dipToPx(getContext(), style.actionView.height));
        ctaButton.setTextColor(Color.parseColor(style.actionView.textColor));
        ctaButton.setBackColor(Color.parseColor(style.actionView.bgColor));
        ctaButton.getBackground().setAlpha(style.actionView.bgAlpha);
        // The CTA starts hidden, and nothing in this class makes it visible.
        ctaButton.setVisibility(View.GONE);
        ctaButton.setLayoutParams(layoutParams);
        rootLayout.addView(ctaButton);

        layoutParams = new LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DisplayUtil.dipToPx(getContext(), style.subTitle.marginLeft), DisplayUtil.dipToPx(getContext(), style.subTitle.marginTop + style.mainImage.marginTop) + imageHeight, 0, 0);
        subtitleView.setTextColor(Color.parseColor(style.subTitle.textColor));
        subtitleView.setMaxLines(2);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(style.subTitle.textSize);
        subtitleView.setLayoutParams(layoutParams);
        rootLayout.addView(subtitleView);

        /*
         * 实例化Skip
         */
        if (style.skip.visible) {
            skipButton = new YButton(getContext());
            skipButton.setTextColor(Color.parseColor(style.skip.textColor));
            skipButton.setTextSize(style.skip.textSize);
            skipButton.setFillet(true);
            skipButton.setShape(style.skip.shape);
            skipButton.setRadius(DisplayUtil.dipToPx(getContext(), style.skip.height));
            skipButton.setBackColor(Color.parseColor(style.skip.bgColor));
            skipButton.setBackColorSelected(Color.parseColor(style.skip.selectedBgColor));
            skipButton.setText(countdownSeconds + " skip");

            // background transparent
            skipButton.getBackground().setAlpha(style.skip.alpha);

            layoutParams = new LayoutParams(DisplayUtil.dipToPx(getContext(), style.skip.width), DisplayUtil.dipToPx(getContext(), style.skip.height));
            // These margins are used as raw pixels, unlike the dip-converted margins elsewhere.
            layoutParams.setMargins(0, style.skip.marginTop, style.skip.marginRight, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (style.skip.visible) {
                skipButton.setVisibility(View.VISIBLE);
            } else {
                skipButton.setVisibility(View.GONE);
            }
            skipButton.setLayoutParams(layoutParams);
            skipButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A skip tap does nothing unless a listener is set; with one, it stops the
                    // countdown, notifies, then removes the view.
                    if (listener != null) {
                        timer.cancel();
                        listener.onAdDismissed();
                        BrimeraSplashAd.this.dismiss();
                    }

                }
            });

            // Skip and close are added to this view, not rootLayout, so they are drawn above the
            // ad content.
            this.addView(skipButton);
            timer.schedule(countdownTask, 1000, 1000);
        }

        /*
         * 实例化close
         */
        if (style.close.visible) {
            if (closeButton == null) {
                closeButton = new ImageButton(getContext());

                bitmap = DisplayUtil.closeIcon();
                closeButton.setImageBitmap(bitmap);
                closeButton.setBackgroundColor(Color.BLACK);
                closeButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        timer.cancel();
                        BrimeraSplashAd.this.dismiss();
                        if (listener != null) {
                            listener.onAdDismissed();
                        }
                    }
                });
            }
            // The close button is a 25 dp square with 5 dp padding, showing the bitmap centred
            // inside.
            layoutParams = new LayoutParams(DisplayUtil.dipToPx(getContext(), 25), DisplayUtil.dipToPx(getContext(), 25));
            layoutParams.setMargins(0, DisplayUtil.dipToPx(getContext(), style.close.marginTop), DisplayUtil.dipToPx(getContext(), style.close.marginRight), 0);
            closeButton.setPadding(DisplayUtil.dipToPx(getContext(), 5), DisplayUtil.dipToPx(getContext(), 5), DisplayUtil.dipToPx(getContext(), 5), DisplayUtil.dipToPx(getContext(), 5));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButton.setLayoutParams(layoutParams);
            closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.addView(closeButton);
        }

    }

    /**
     * dismiss can run from several paths. A second call is harmless: it empties an already empty
     * view, and a null parent skips the removal. Any exception is swallowed.
     */
    public void dismiss() {

        try {
            this.removeAllViews();
            if (this.getParent() != null) {
                ((ViewGroup) this.getParent()).removeView(this);
            }
        } catch (Exception e) {

        }

    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        this.listener = splashAdListener;
    }

    /**
     * onAdDismissed fires on countdown end, skip and close; onAdFailed fires on load failure
     * without onAdDismissed.
     */
    public interface SplashAdListener {
        public void onAdLoaded();

        public void onAdFailed(Exception e);

        public void onAdDismissed();

        public void onAdClicked();
    }
}
