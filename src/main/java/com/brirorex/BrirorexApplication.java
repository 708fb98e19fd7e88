/*
 * Sets up process-wide services when the app starts: the push SDK, the shared ApiClient with an
 * OkHttp client whose cookie jar is a SessionChecker, the image loader, preferences, the working
 * directory and log writer, and a crash handler. A static instance lets other code reach the
 * application, its storage path and its session state. Activities register through addActivity so
 * that logout can clear preferences, finish each registered activity and open LoginActivity in a
 * new task. The analytics tracker is built lazily, once, and tagged with the stored user id when
 * one exists.
 */
package com.brirorex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

import com.brirorex.app.DebugConfig;
import com.brirorex.app.DisplayOptions;
import com.brirorex.app.Environment;
import com.brirorex.app.FileUtils;
import com.brirorex.app.LogWriter;
import com.brirorex.app.Logger;
import com.brirorex.app.StringUtils;
import com.brirorex.config.PrefsStore;
import com.brirorex.config.api.session.SessionChecker;
import com.brirorex.net.http.ApiClient;
import com.brirorex.ui.activity.LoginActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BrirorexApplication extends Application {
    /**
     * Assigned in onCreate, so it stays null until the application has been created.
     */
    private static BrirorexApplication instance = null;

    private String storagePath = null;
    private Handler mainHandler = null;
    /**
     * Filled by addActivity and emptied only in logout, which finishes every non-null entry.
     */
    private ArrayList<Context> activities = new ArrayList<Context>();
    private SessionChecker sessionChecker;
    private Tracker tracker;
    private CrashHandler crashHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code reached later in onCreate, such as the crash handler and
        // getStoragePath callers, can use getInstance.
        instance = this;
        Logger.enabled = false;
        PushManager.getInstance().initialize(this.getApplicationContext());

        ApiClient.getInstance()
                .setEnvironment("debug")
                .setTimeout(8000, TimeUnit.MILLISECONDS);

        getTracker();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // The same SessionChecker is the client's cookie jar and the source for isSessionValid, so
        // session state follows the cookies this client stores.
        this.sessionChecker = new SessionChecker(this);
        clientBuilder.cookieJar(this.sessionChecker);
        // Delegates each check to the platform default verifier, so hostname checking matches
        // HttpsURLConnection.
        clientBuilder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        ApiClient.getInstance().setClient(clientBuilder.build());

        initImageLoader();
        PrefsStore.init(this);
        initCore();
    }

    private void initImageLoader() {
        DisplayImageOptions options = DisplayOptions.defaultBuilder().build();

        // Worked example for the memory cache: a 256 MB maximum heap gives 268435456 / 8 =
        // 33554432 bytes. LIFO order loads the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheFileCount(1000)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                // an eighth of the maximum heap for the memory cache
                .memoryCache(new LruMemoryCache((int)(Runtime.getRuntime().maxMemory() / 8)))
                .threadPoolSize(3)
                .discCacheExtraOptions(1024, 1024, Bitmap.CompressFormat.PNG, 75, null)
                .defaultDisplayImageOptions(options)
                .memoryCacheExtraOptions(512, 512)
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    private void initCore() {
        // Without a work directory, the app directory and LogWriter are skipped, but the crash
        // handler is still registered.
        if (TextUtils.isEmpty(Environment.getWorkDir())) {
            Logger.log("brirorex-application", "无法设置工作目录");
        }
        else {
            FileUtils.ensureDirectory(DebugConfig.StoragePaths.appDir);
            LogWriter.init(this.getStoragePath());
        }
        // The handler saves the current default handler in its constructor, so it must be built
        // before register replaces it.
        this.crashHandler = new CrashHandler();
        this.crashHandler.register();
    }

    /**
     * Falls back to DebugConfig.StoragePaths.logFile on first use. The parent directory is created
     * on every call if absent, and the mkdirs result is not checked.
     */
    public String getStoragePath() {
        if (this.storagePath == null) {
            this.storagePath = DebugConfig.StoragePaths.logFile;
        }

        File file = new File(this.storagePath);
        File dir = file.getParentFile();
        if (dir.exists() == false) {
            dir.mkdirs();
        }

        return this.storagePath;
    }

    public static BrirorexApplication getInstance() { return instance; }

    public void addActivity(Context activity) {
        activities.add(activity);
    }

    /**
     * Needs at least one registered activity, since get(0) throws on an empty list. Preferences
     * are cleared before any activity is finished.
     */
    public void logout() {
        PrefsStore.init(this.activities.get(0));
        PrefsStore.clearAll();
        isSessionValid();
        for (Context context: activities) {
            if (context != null) {
                ((Activity)context).finish();
            }
        }

        activities.clear();
        Intent intent = new Intent();
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(BrirorexApplication.getInstance(), LoginActivity.class);
        BrirorexApplication.getInstance().startActivity(intent);

        isSessionValid();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogWriter.close();
    }

    public boolean isSessionValid() {
        return this.sessionChecker.isValid();
    }


    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getTracker() {
        // Synchronized so concurrent first calls build only one tracker.
        if (this.tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
            String userId = PrefsStore.getString("brirorex_user_id");
            if (StringUtils.isNotEmpty(userId)) {
                // "&uid" is the analytics user id field, so hits are tied to the stored user.
                tracker.set("&uid", userId);
            }
            tracker.enableExceptionReporting(true);
            tracker.enableAutoActivityTracking(true);
        }
        return tracker;
    }
}
