/*
 * Drives PermissionHandlerActivity.requestPermission under Robolectric and records each answer
 * that reaches one shared PermissionCallback in the answers list. request() starts the flow from a
 * page opened by Page.open, checks that the queued intent targets PermissionHandlerActivity, and
 * builds that screen from it. answer() then feeds a system result back into the handler. The tests
 * cover a permission already granted, a grant and a denial passed on through the handler, and a
 * rationale dialog shown before asking.
 */
package com.britera.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.download.PermissionCallback;

import com.britera.android.utils.PermissionHandlerActivity;
import com.mescameras.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Filled in the order the callbacks fire, so one test can check both the outcomes and their
     * sequence across several requests.
     */
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            answers.add("granted");
        }

        @Override
        public void onPermissionDenied() {
            answers.add("denied");
        }
    };

    private ActivityController<PermissionHandlerActivity> request(String permission) {
        PermissionHandlerActivity.requestPermission(Page.open().activity, permission, callback);
        // The request only queues an intent for the handler screen; the caller must run setup() on
        // the returned controller before the handler does anything.
        Intent started = Page.nextStarted();
        assertEquals(PermissionHandlerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionHandlerActivity.class, started);
    }

    private static void answer(PermissionHandlerActivity activity, int result) {
        // Uses request code 1 and reads the permission from the handler class's static field, with
        // a single result matching that single permission.
        activity.onRequestPermissionsResult(1, new String[]{PermissionHandlerActivity.permission}, new int[]{result});
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        // Granting beforehand makes requestPermission answer at once, within the call, and start
        // no screen, which the null next intent confirms.
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionHandlerActivity.requestPermission(Page.open().activity, Manifest.permission.RECORD_AUDIO, callback);
        assertEquals(List.of("granted"), answers);
        assertNull(Page.nextStarted());
    }

    @Test
    public void missingPermissionIsRequestedAndTheAnswerPassedOn() {
        // setup() runs the handler through create, start and resume, and by then it has asked for
        // the permission that the shadow records.
        PermissionHandlerActivity granting = request(Manifest.permission.ACCESS_FINE_LOCATION).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(granting).getLastRequestedPermission().requestedPermissions);
        answer(granting, PackageManager.PERMISSION_GRANTED);
        assertTrue(granting.isFinishing());

        // A second request in the same test; since answers keeps both results, the final check
        // expects "granted" then "denied".
        PermissionHandlerActivity denying = request(Manifest.permission.WRITE_EXTERNAL_STORAGE).setup().get();
        answer(denying, PackageManager.PERMISSION_DENIED);
        assertTrue(denying.isFinishing());
        assertEquals(List.of("granted", "denied"), answers);
    }

    @Test
    public void dueRationaleShowsItsDialogFirst() {
        // With a rationale due, the handler shows its dialog instead of asking, so nothing is
        // recorded as requested until the positive button is clicked.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        PermissionHandlerActivity continuing = request(Manifest.permission.RECORD_AUDIO).setup().get();
        assertNull(shadowOf(continuing).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(application.getString(R.string.message_permission_record_audio), shadowOf(dialog).getMessage().toString());
        Page.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(continuing).getLastRequestedPermission().requestedPermissions[0]);

        // The rationale flag is still set, so this handler also shows the dialog; its negative
        // button finishes it, while the first handler, which went on to ask, stays open.
        PermissionHandlerActivity cancelling = request(Manifest.permission.RECORD_AUDIO).setup().get();
        Page.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelling.isFinishing());
        assertFalse(continuing.isFinishing());
    }
}
