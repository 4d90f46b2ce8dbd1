/*
 * Downloads a plain URL into the public Downloads folder once permission is granted, following the
 * same flow as the session-token action. It checks that the name stays inside Downloads and builds
 * a request with no extra headers or MIME type. It then registers the shared completion receiver
 * if needed, counts the job as pending, remembers a .pdf target and enqueues. The PdfDownloader's
 * receiver later decrements the count and opens the remembered PDF when the count reaches zero.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class FileDownloadAction implements PermissionCallback {
    public final PdfDownloader downloader;

    public final String url;
    public final String fileName;

    public FileDownloadAction(PdfDownloader downloader, String url, String fileName) {
        this.downloader = downloader;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public final void onPermissionGranted() {
        if (!isInDownloadsDirectory(this.fileName)) {
            Log.e("Download", "Invalid file name: " + this.fileName);
            return;
        }

        DownloadManager manager = (DownloadManager) this.downloader.activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // Unlike buildRequest, no session headers or MIME type are set, and the notification stays
        // after completion.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url));

        request.setTitle(this.fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, this.fileName);

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Registration happens before enqueue so the receiver is listening when this job's
        // completion broadcast arrives.
        if (!this.downloader.receiverRegistered) {
            this.downloader.receiverRegistered = true;
            this.downloader.activity.registerReceiver(this.downloader.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // Counted before enqueue, so the count already includes this job when its broadcast is
        // handled.
        this.downloader.pendingDownloads++;

        // Mémorise le PDF pour l'ouvrir à la fin du téléchargement
        if (this.fileName.endsWith(".pdf")) {
            // Replaces any earlier target, so only the most recent .pdf is opened.
            this.downloader.pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), this.fileName);
        }
        manager.enqueue(request);
    }

    @Override
    public final void onPermissionDenied() {
        Log.e("Permission", "Permission not granted to write to external storage.");
    }

    private static boolean isInDownloadsDirectory(String name) {
        File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try {
            // Canonical paths resolve ".." and links; for example "../x.apk" resolves outside
            // Downloads and is refused, and any IOException also counts as outside.
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
