/*
 * Lets page script save files into the public Downloads directory. Every request first passes
 * isInsideDownloads. On API 30 and later it is enqueued directly with the system DownloadManager.
 * Earlier versions go through a WRITE_EXTERNAL_STORAGE request that is handed an action object
 * carrying the same arguments. Both paths share PdfDownloader state: a one-time
 * completion-receiver registration, a pending-download counter and the last requested PDF file.
 * Notification-permission checks and requests for API 33 and later are also exposed here.
 */
package app.webbridge;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import app.download.ContentDownloadAction;
import app.download.FileDownloadAction;
import app.download.NotificationPermissionCallback;
import app.download.PdfDownloader;

import com.britera.android.utils.PermissionHandlerActivity;

import java.io.File;
import java.io.IOException;

public final class DownloadBridge {
    public PdfDownloader downloadSession;

    public DownloadBridge(PdfDownloader downloadSession) {
        this.downloadSession = downloadSession;
    }

    @JavascriptInterface
    public boolean downloadAndSaveMediaWithSessionToken(String url, String mSession, String fileName) {
        // Names that would leave Downloads are refused before anything is queued. For example,
        // "../x.pdf" canonicalizes outside the base, so false is returned.
        if (!isInsideDownloads(fileName)) {
            return false;
        }
        PdfDownloader session = downloadSession;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DownloadManager downloadManager = (DownloadManager) session.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // PdfDownloader builds the variant of the request that carries the session token.
            DownloadManager.Request request = PdfDownloader.buildRequest(url, mSession, fileName);
            // The completion receiver is registered only on the first download through this
            // PdfDownloader; the flag stops later calls from registering it again.
            if (!session.receiverRegistered) {
                session.receiverRegistered = true;
                session.activity.registerReceiver(session.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
            // Each enqueued request raises the shared count of outstanding downloads by one.
            session.pendingDownloads++;
            // Only names ending in lowercase ".pdf" update pdfFile, so a later PDF replaces an
            // earlier one and "a.PDF" leaves it unchanged.
            if (fileName.endsWith(".pdf")) {
                session.pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                        + fileName);
            }
            downloadManager.enqueue(request);
        } else {
            // Below API 30 the method returns true as soon as the permission request is issued,
            // before the user has answered.
            PermissionHandlerActivity.requestPermission(session.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new ContentDownloadAction(session, url, mSession, fileName));
        }
        return true;
    }

    @JavascriptInterface
    public boolean downloadAndSaveMedia(String url, String fileName) {
        if (!isInsideDownloads(fileName)) {
            return false;
        }
        PdfDownloader session = downloadSession;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DownloadManager downloadManager = (DownloadManager) session.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Unlike the session variant, the request is built here without a token. The title is
            // the file name, the file is saved under Downloads, and a notification stays visible
            // and announces completion.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            if (!session.receiverRegistered) {
                session.receiverRegistered = true;
                session.activity.registerReceiver(session.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
            session.pendingDownloads++;
            if (fileName.endsWith(".pdf")) {
                session.pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                        + fileName);
            }
            downloadManager.enqueue(request);
        } else {
            PermissionHandlerActivity.requestPermission(session.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new FileDownloadAction(session, url, fileName));
        }
        return true;
    }

    /**
     * Resolves both the Downloads directory and the target inside it to canonical paths, which
     * collapses "..", "." and symlinks. The target must then start with the base path plus a
     * separator. So "sub/a.pdf" passes, while "../a.pdf" or "." (which resolves to the base
     * itself) fails. An IOException during resolution also gives false.
     */
    private static boolean isInsideDownloads(String fileName) {
        File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, fileName).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public boolean isPostNotificationsGranted() {
        // Below API 33 notifications need no runtime permission, so true is returned without a
        // check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(downloadSession.activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    @JavascriptInterface
    public boolean askPermissionForNotification() {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PdfDownloader session = downloadSession;
            PermissionHandlerActivity.requestPermission(session.activity, Manifest.permission.POST_NOTIFICATIONS,
                    new NotificationPermissionCallback(session));
            // Returns the permission state checked right after the request is issued; the outcome
            // of the request itself goes to NotificationPermissionCallback.
            result = ContextCompat.checkSelfPermission(session.activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }
}
