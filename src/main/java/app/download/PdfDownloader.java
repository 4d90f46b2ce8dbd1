/*
 * Holds the download state shared by the download actions: the host activity, a count of pending
 * downloads, whether the completion receiver is registered, and the last PDF to open. Actions
 * increment the count and register the receiver. Each completion broadcast decrements the count,
 * and at zero the receiver unregisters itself, opens the remembered PDF in a chooser or shows an
 * error dialog, then resets the state. buildRequest supplies the header-carrying request used for
 * session downloads.
 */
package app.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.dialogs.DialogHelper;
import app.webview.WebViewSetup;

import com.mescameras.app.R;

import java.io.File;

/**
 * Classe de téléchargement de PDFs. Enregistre les receivers et tracking des téléchargements.
 */
public final class PdfDownloader {

    public Activity activity;
    public WebViewSetup callback;
    /**
     * Last .pdf target enqueued; null when nothing is to be opened.
     */
    public File pdfFile;
    /**
     * Downloads enqueued but not yet reported complete; reset to 0 after the last one finishes.
     */
    public int pendingDownloads;

    /**
     * Guards against registering downloadReceiver twice; cleared when the count reaches zero.
     */
    public boolean receiverRegistered;

    public DownloadReceiver downloadReceiver = new DownloadReceiver();

    public PdfDownloader(Activity activity, WebViewSetup callback) {
        this.activity = activity;
        this.callback = callback;
        this.receiverRegistered = false;
        this.pendingDownloads = 0;
    }

    public static DownloadManager.Request buildRequest(String url, String sessionToken, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // Sent as request headers along with the caller's session token.
        request.addRequestHeader("Content-Type", "application/json");
        request.addRequestHeader("Content-Encoding", "binary");
        request.addRequestHeader("apiVersion", "2.0");
        request.addRequestHeader("sessionToken", sessionToken);

        request.setTitle(fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // VISIBLE shows the notification only while the download runs, unlike the plain-URL
        // action.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        // Any other suffix leaves the MIME type to DownloadManager.
        if (fileName.endsWith(".pdf")) {
            request.setMimeType("application/pdf");
        } else if (fileName.endsWith(".mp4")) {
            request.setMimeType("video/mp4");
        }

        return request;
    }

    /**
     * Inner class, so it reads and resets the outer downloader's count, file and registration
     * flag.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "Complete");

            // Decrements before the cursor check, so an id with no matching row still counts as
            // finished.
            this.decreasePendingDownloads();

            Bundle extras = intent.getExtras();

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(query);

            if(!cursor.moveToFirst()) {
                cursor.close();
                return;
            }

            // Only the last outstanding completion opens the PDF; with two files enqueued, the
            // first broadcast leaves 1 and skips this, and the second leaves 0 and opens.
            if (pendingDownloads <= 0) {
                // Ouvre le PDF téléchargé, sinon affiche le dialogue d'erreur
                if (pdfFile != null && pdfFile.exists()) {
                    // getUriForFile throws IllegalArgumentException if this authority or the
                    // file's folder is not configured for the app's FileProvider.
                    Uri uri =
                            FileProvider.getUriForFile(context, "com.mescameras.app.provider", pdfFile);
                    Intent intentOpen = new Intent(Intent.ACTION_VIEW);
                    // NO_HISTORY keeps the viewer out of the back stack; the read grant lets it
                    // open the content URI.
                    intentOpen.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intentOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    intentOpen.setDataAndType(uri,"application/pdf");
                    intentOpen = Intent.createChooser(intentOpen, activity.getResources().getString(R.string.action_open));
                    try {
                        activity.startActivity(intentOpen);
                    } catch (ActivityNotFoundException e) {
                        DialogHelper.showDialog(activity, 4);
                    }
                } else {
                    // No remembered PDF, or the file is gone: the same dialog as when no app can
                    // open it.
                    DialogHelper.showDialog(activity, 4);
                }

                // Réinitialisation
                pdfFile = null;
                // Also brings any negative count back to 0.
                pendingDownloads = 0;
            }

            cursor.close();
        }

        /**
         * Unregisters at zero or below, so broadcasts stop until an action registers the receiver
         * again.
         */
        private void decreasePendingDownloads() {
            // Un téléchargement de moins en attente
            pendingDownloads--;
            // Si il n'y a plus de téléchargements...
            if (pendingDownloads <= 0) {
                // On arrête d'écouter de nouveaux téléchargements
                activity.unregisterReceiver(downloadReceiver);
                receiverRegistered = false;
            }
            Log.e("NB", "-> " + pendingDownloads);
        }
    }

}
