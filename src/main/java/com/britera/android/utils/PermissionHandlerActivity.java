/*
 * Runs a runtime permission request through a short-lived activity. requestPermission answers at
 * once when the permission is already held; otherwise it stores the permission and callback in
 * static fields and starts this activity. onCreate then shows a numbered rationale dialog or asks
 * the system directly, and onRequestPermissionsResult reports to the callback and finishes.
 * Because both fields are static, a second request made before the first is answered replaces
 * them, and the first callback is not called.
 */
package com.britera.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.dialogs.HostActivity;
import app.dialogs.PermissionDialogs;
import app.download.PermissionCallback;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for one runtime permission, with a rationale dialog where Android says one is due, and
 * hands the answer to the callback.
 */
public final class PermissionHandlerActivity extends Activity implements HostActivity {
    /**
     * The permission being asked for; the dialogs' Continue buttons request it.
     */
    public static String permission;
    public static PermissionCallback callback;

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        // When the permission is already granted, the callback runs synchronously on the caller's
        // thread and no activity starts.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
            return;
        }
        PermissionHandlerActivity.permission = permission;
        PermissionHandlerActivity.callback = callback;
        activity.startActivity(new Intent(activity, PermissionHandlerActivity.class));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PermissionDialogs numbers its rationales 1 record audio, 2 write storage, 3 location
        int rationale = 0;
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            rationale = 1;
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            rationale = 2;
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            rationale = 3;
        }
        // Permissions with no numbered rationale go straight to the system prompt. So does any
        // case where Android reports no rationale is due, such as the first ask or after the user
        // chose not to be asked again.
        if (rationale != 0 && shouldShowRequestPermissionRationale(permission)) {
            PermissionDialogs.showPermissionDialog(this, rationale);
        } else {
            // Request code 1 is not checked when the result arrives.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which Android delivers when the request is interrupted, counts as
        // a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
        finish();
    }
}
