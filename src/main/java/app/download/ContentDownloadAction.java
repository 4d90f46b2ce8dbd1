/*
 * Downloads a file into the public Downloads folder through DownloadManager once permission is
 * granted, using a request that carries the session token. It first checks that the name stays
 * inside Downloads. It then registers the shared downloader's completion receiver if none is
 * registered, counts the job as pending, remembers a .pdf target to open later and enqueues the
 * request.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class ContentDownloadAction implements PermissionCallback {
    /**
     * Shared state holder; this action changes its pending count, receiver flag and PDF target.
     */
    public final PdfDownloader downloader;

    public final String url;
    public final String sessionToken;
    public final String fileName;

    @Override
    public final void onPermissionGranted() {
        // Rejects names that would escape Downloads, such as "../x.pdf", before any shared state
        // changes.
        if (!isInDownloadsDirectory(this.fileName)) {
            Log.e("Download", "Invalid file name: " + this.fileName);
            return;
        }

        DownloadManager manager = (DownloadManager) this.downloader.activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // Adds the session and API headers, the Downloads destination, the notification and a MIME
        // type for .pdf or .mp4.
        DownloadManager.Request request = PdfDownloader.buildRequest(this.url, this.sessionToken, this.fileName);
        request.allowScanningByMediaScanner();
        // Registering and counting before enqueue means the receiver is listening and the count
        // already includes this job when its completion broadcast arrives.
        if (!this.downloader.receiverRegistered) {
            this.downloader.receiverRegistered = true;
            this.downloader.activity.registerReceiver(this.downloader.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        this.downloader.pendingDownloads++;

        // Mémorise le PDF pour l'ouvrir à la fin du téléchargement
        if (this.fileName.endsWith(".pdf")) {
            // Overwrites any earlier PDF, so only the latest one is opened; the suffix test is
            // case-sensitive, so "a.PDF" is not remembered.
            this.downloader.pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), this.fileName);
        }
        manager.enqueue(request);
    }

    public ContentDownloadAction(PdfDownloader downloader, String url, String sessionToken, String fileName) {
        this.downloader = downloader;
        this.url = url;
        this.sessionToken = sessionToken;
        this.fileName = fileName;
    }

    @Override
    public final void onPermissionDenied() {
        Log.e("Permission", "Permission not granted to write to external storage.");
    }

    private static boolean isInDownloadsDirectory(String name) {
        File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        try {
            // The trailing separator stops a sibling such as "Download2/x" from passing the prefix
            // test; an empty name resolves to the folder itself and fails.
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
