/*
 * Downloads an APK with Kalle into the app's external cache directory and passes each progress and
 * lifecycle event to an optional DownloadCallBack. When the downloaded file exists, it opens the
 * system package installer on it. getInstallAppIntent builds the install Intent and picks a file
 * URI or a FileProvider content URI depending on the Android version.
 */
package com.solnevik.cn.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.download.Callback;
import com.yanzhenjie.kalle.download.Download;
import com.solnevik.cn.core.callback.DownloadCallBack;

import java.io.File;

/**
 * 下载更新
 */
public class DownloadUtil {

    /**
     * 下载APK并在完成后启动安装
     */
    public static void downloadApk(final Context context, String url, final DownloadCallBack downloadCallBack) {
        // Every download uses the same fixed file name in the external cache directory.
        Kalle.Download.get(url)
            .directory(context.getExternalCacheDir() + File.separator)
            .fileName("test.apk")
            .onProgress(new Download.ProgressBar() {
                @Override
                public void onProgress(int progress, long byteCount, long speed) {
                    if (downloadCallBack != null) {
                        downloadCallBack.onProgress(progress, byteCount, speed);
                    }
                }
            })
            .perform(new Callback() {
                @Override
                public void onStart() {
                    if (downloadCallBack != null) {
                        downloadCallBack.onStart();
                    }
                }

                @Override
                public void onFinish(String path) {
                    // The callback hears of the finish first; the installer starts only if the
                    // file at the reported path exists.
                    if (downloadCallBack != null) {
                        downloadCallBack.onFinish(path);
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        // newTask is true because context need not be an Activity, and starting an
                        // Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                        context.startActivity(getInstallAppIntent(context, file, true));
                    }
                }

                @Override
                public void onException(Exception e) {
                    if (downloadCallBack != null) {
                        downloadCallBack.onException(e);
                    }
                }

                @Override
                public void onCancel() {
                    if (downloadCallBack != null) {
                        downloadCallBack.onCancel();
                    }
                }

                @Override
                public void onEnd() {
                    if (downloadCallBack != null) {
                        downloadCallBack.onEnd();
                    }
                }
            });
    }

    /**
     * 获取安装APK文件的Intent
     *
     * @param context
     * @param file
     * @param newTask
     * @return
     */
    private static Intent getInstallAppIntent(Context context, File file, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        Uri uri;
        // Below Android 7.0 (API 24) a plain file URI is accepted; from 7.0 on the file must be
        // shared as a content URI through a FileProvider with authority package name plus
        // ".InstallFileprovider", and the read-grant flag lets the installer open it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            String packageName = context.getPackageName();
            String authorities = packageName + ".InstallFileprovider";
            uri = FileProvider.getUriForFile(context, authorities, file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        // setFlags above replaces all flags, so the new-task flag is added last with addFlags to
        // keep the read grant in place.
        return newTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }
}
