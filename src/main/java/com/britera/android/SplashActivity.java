/*
 * Chooses the first screen from the saved country preference and the multi_country resource flag,
 * then finishes so it stays off the back stack.
 */
package com.britera.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.download.CountryLocale;

import com.mescameras.app.R;

public class SplashActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String currentCountryCode = sharedPreferences.getString("COUNTRY_SELECTED", CountryLocale.NONE.name());
        boolean multiCountryFlag = this.getResources().getBoolean(R.bool.multi_country);
        Intent nextIntent;
        // The selector opens only when no country is stored (the NONE default) and multi-country
        // support is on; otherwise the web view starts directly.
        if (currentCountryCode.equals(CountryLocale.NONE.name()) && multiCountryFlag) {
            nextIntent = new Intent(this, SelectCountryActivity.class);
        } else {
            nextIntent = new Intent(this, BriteraWebViewActivity.class);
        }
        startActivity(nextIntent);
        finish();
    }
}
