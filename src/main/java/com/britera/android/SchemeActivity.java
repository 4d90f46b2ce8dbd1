/*
 * Receives VIEW intents carrying a URI and forwards that URI as the URL extra to
 * BriteraWebViewActivity, then finishes at once whether or not anything was forwarded.
 */
package com.britera.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class SchemeActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());

        finish();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);

        finish();
    }

    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // Open the URL in the web view activity
            Intent appIntent = new Intent(this, BriteraWebViewActivity.class);
            // CLEAR_TOP removes any activities stacked above an existing web view activity, so the
            // link opens there.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appIntent.putExtra("BriteraWebViewActivity.EXTRA_URL", data.toString());
            startActivity(appIntent);
        }
    }
}
