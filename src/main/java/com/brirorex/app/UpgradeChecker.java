/*
 * Checks the server for a newer app build, prompts the user, downloads the package and launches
 * the system installer. checkUpgrade sends the current version name to the upgrade endpoint, and
 * handleUpgradeItem turns the reply into a prompt dialog stored in the dialog field. The dialog's
 * upgrade button starts an UpgradeDownloadTask, which shows its own progress dialog fed on the
 * main thread by DownloadProgressListener; on failure the task reuses the prompt dialog to offer a
 * retry. Each outcome reaches the optional UpgradeCallback as a code: 0 request error, 1 nothing
 * to download, 2 no upgrade, 3 installer launched, 4 user declined, 5 no network.
 */
package com.brirorex.app;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.brirorex.BrirorexApplication;
import com.brirorex.R;
import com.brirorex.biz.UpgradeItem;
import com.brirorex.dialog.CommonDialog;
import com.brirorex.net.http.ApiClient;
import com.brirorex.net.http.callback.JsonCallback;
import com.brirorex.ui.activity.BaseActivity;
import com.brirorex.ui.api.ApiEndpoints;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class UpgradeChecker {
    
    private final static String TAG = UpgradeChecker.class.getSimpleName();
    private BaseActivity activity;
    /**
     * The prompt dialog from the latest handleUpgradeItem; the download task receives it so a
     * failed download can reuse it for the retry prompt.
     */
    private CommonDialog dialog;

    public UpgradeChecker(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Resolves strings against the activity's resources, for dialog buttons here and in the inner
     * task.
     */
    private String getString(int resId){
        return activity.getResources().getString(resId);
    }

    public void checkUpgrade(final UpgradeCallback callback, final boolean showPrompt,
                             boolean forceCheck) {
        // With showPrompt set, a missing network ends the check with code 5 before any request is
        // sent, and a toast announces the check. Without it the request goes out silently and
        // connectivity problems surface through onError.
        if (showPrompt) {
            if (!SystemUtils.isNetworkAvailable(activity)) {
                ToastUtils.show(activity, R.string.network_not_reachable_prompt);
                if (callback != null) {
                    callback.onUpgradeResult(5);
                }
                return;
            }

            ToastUtils.show(activity, R.string.checking_new_app_edtion);
        }

        ApiClient.get().url(ApiEndpoints.upgradeUrl)
                .addParam("version", SystemUtils.getVersionName(BrirorexApplication.getInstance()))
                .build()
                .execute(new JsonCallback<UpgradeItem>(activity) {
                    @Override
                    public TypeToken<UpgradeItem> getTypeToken() {
                        return new TypeToken<UpgradeItem>() {
                        };
                    }

                    @Override
                    public boolean isShowPrompt() {
                        return showPrompt;
                    }

                    @Override
                    public void onSuccess(UpgradeItem bizData) {
                        handleUpgradeItem(bizData);
                    }

                    public void handleUpgradeItem(final UpgradeItem item) {
                        if (null != item) {
                            // An upgrade value of 0 ends with code 2; any other value goes on to
                            // look for a download URL.
                            if (item.getUpgrade() == 0) {
                                if (callback != null) {
                                    callback.onUpgradeResult(2);
                                }
                            } else {
                                if (StringUtils.isNotEmpty(item.getDownload_url())) {

                                    // A force flag of 1 leaves out the cancel button below; since
                                    // the dialog is also not cancelable, the upgrade button is the
                                    // only way on.
                                    final boolean forced = item.getForce_upgrade() == 1;

                                    String info = activity.getResources().getString(
                                            R.string.app_upgrade_default_prompt_info);

                                    if (StringUtils.isNotEmpty(item.getChange_log())) {
                                        // A server change log replaces the default text, with CRLF
                                        // line breaks turned into <br/> tags.
                                        info = item.getChange_log().replace("\r\n", "<br/>");
                                    }

                                    // Deletes any package or .tmp file left from an earlier
                                    // download of this same version, so the new download starts
                                    // from nothing; the name brirorex_<version>.apk matches the
                                    // file UpgradeDownloadTask writes.
                                    final File apkFile = new File(DebugConfig.StoragePaths.upgradeDir, "brirorex" + "_" + item.getVersion() + ".apk");
                                    if (apkFile.exists()) {
                                        apkFile.delete();
                                    }

                                    final File tmpApkFile = new File(apkFile.getAbsolutePath() + ".tmp");
                                    if (tmpApkFile.exists()) {
                                        tmpApkFile.delete();
                                    }

                                    dialog = new CommonDialog(activity).setTitleText(activity.getResources().getString(R.string.app_upgrade_title)).setMessage(info);
                                    if (!forced) {
                                        dialog.setLeftButton(getString(R.string.btn_cancel_text), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (forced) {
                                                    killApp();
                                                } else {
                                                    if (callback != null) {
                                                        callback.onUpgradeResult(4);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    // Each tap starts a fresh task, because an AsyncTask instance
                                    // can be executed only once.
                                    dialog.setRightButton(getString(R.string.app_upgrade_title),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    new UpgradeDownloadTask(activity,
                                                            callback, item, dialog).execute();
                                                }
                                            });
                                    // Back-press and outside-touch dismissal are blocked, so
                                    // leaving the dialog takes one of its buttons.
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                } else {
                                    // With an upgrade flagged but no download URL, plain files in
                                    // the upgrade folder are deleted (subfolders are kept) and
                                    // code 1 is reported.
                                    File upgradeDir = new File(DebugConfig.StoragePaths.upgradeDir);
                                    if (upgradeDir.exists() && upgradeDir.isDirectory()) {
                                        File[] files = upgradeDir.listFiles();
                                        for (File f : files) {
                                            if (f.isFile()) {
                                                try {
                                                    f.delete();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    if (callback != null) {
                                        callback.onUpgradeResult(1);
                                    }
                                }
                            }
                        } else {
                            // A null reply is also reported as code 1.
                            if (callback != null) {
                                callback.onUpgradeResult(1);
                            }
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call request, Exception e) {
                        // A failed request shows a toast only when prompting, and always reports
                        // code 0 to a callback if one was given.
                        if (showPrompt) {
                            ToastUtils.show(activity, R.string.network_problem_desc);
                        }
                        if (callback != null) {
                            callback.onUpgradeResult(0);
                        }
                    }
                });
    }

    /**
     * Relays Downloader events to a dialog. The download is started from doInBackground, so each
     * event is posted through a main-looper Handler before the dialog is touched.
     */
    private static class DownloadProgressListener implements Downloader.DownloadListener {

        private Handler handler = null;

        private final CommonDialog dialog;
        /**
         * Starts at -1 so the first report, even 0%, gets posted.
         */
        private int lastPercent = -1;

        public DownloadProgressListener(CommonDialog dialog) {
            this.dialog = dialog;
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onStart() {
            if (handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setMessage("Already Downloaded 0%,Please Waiting...");
                    }
                });
            }
        }

        @Override
        public void onProgress(int progress, int total) {
            // For example, 512 of 2048 bytes gives round(25.0) = 25. Only a percentage above the
            // last posted one is sent, so many small chunks within the same percent cause one UI
            // update.
            final int percent = Math.round((float) progress / total * 100);
            if (percent > lastPercent) {
                lastPercent = percent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setMessage("Already Downloaded " + percent + "%,Please Waiting...");
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(BrirorexApplication.getInstance().getApplicationContext(), "Completed!");
                        // Only the text changes here; closing the dialog and launching the
                        // installer happen in onPostExecute.
                        dialog.setMessage("Completed，Prepare for Installing，Pls Waiting...");
                    }
                });
            }
        }

        @Override
        public void onError(final String error) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Errors only show a toast; the retry prompt comes from onPostExecute when
                        // the download result is not SUCCESS.
                        ToastUtils.show(BrirorexApplication.getInstance().getApplicationContext(), "Network Exception, Pls Retry later");
                    }
                });
            }
        }
    }

    /**
     * Downloads the package in the background, then installs it or offers a retry. Result 0 means
     * Downloader returned SUCCESS; 1 covers every other case, including an empty URL.
     */
    private class UpgradeDownloadTask extends AsyncTask<Void, Void, Integer> {
        private BaseActivity activity;
        private CommonDialog progressDialog;
        private UpgradeCallback callback;
        private UpgradeItem upgradeItem = null;
        private CommonDialog resultDialog;
        private File apkFile = null;

        public UpgradeDownloadTask(BaseActivity activity, UpgradeCallback callback, UpgradeItem upgradeItem, CommonDialog dialog) {
            this.activity = activity;
            this.callback = callback;
            this.upgradeItem = upgradeItem;
            this.resultDialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CommonDialog(activity);
            progressDialog.setMessage("Prepare to Download Application，Pls Waiting...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Builds the same file name that handleUpgradeItem cleared, on the main thread before
            // doInBackground reads it.
            apkFile = new File(DebugConfig.StoragePaths.upgradeDir, "brirorex" + "_" +
                    upgradeItem.getVersion() + ".apk");
        }

        @Override
        protected Integer doInBackground(Void... args) {
            boolean downloadOk = false;
            if (!TextUtils.isEmpty(upgradeItem.getDownload_url())) {
                downloadOk = Downloader.getInstance().download(upgradeItem.getDownload_url(), apkFile, false, new DownloadProgressListener(progressDialog)) == Downloader.DownloadResult.SUCCESS;
            }

            // 0: downloaded, 1: download failed
            return (downloadOk) ? 0 : 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The progress dialog is closed before either outcome is handled.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (0 == result) {
                // Opens the downloaded file with the package-archive MIME type in a new task. Code
                // 3 is reported and this process is then killed right after the installer starts.
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                activity.startActivity(install);
                if (callback != null) {
                    callback.onUpgradeResult(3);
                }
                killApp();
            } else if (1 == result) {
                // On failure, after 200 ms on the activity's handler, the prompt dialog is shown
                // again with a network error message and a retry button. The retry builds a new
                // task with the same activity, callback, item and dialog.
                activity.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resultDialog.setMessage(getString(R.string.network_exception_desc));
                        resultDialog.setRightButton(getString(R.string.btn_retry_title),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        new UpgradeDownloadTask(activity, callback, upgradeItem, resultDialog).execute();
                                    }
                                });
                        resultDialog.show();
                    }
                }, 200);
            }
        }
    }

    public interface UpgradeCallback {
        void onUpgradeResult(int upgradeResult);
    }

    /**
     * Kills only the current process, unlike restartApp, which also kills background processes and
     * calls System.exit.
     */
    private void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
