/*
 * Launches SplashActivity and reports which screen it starts next. With no "COUNTRY_SELECTED"
 * preference it goes to SelectCountryActivity, and once a country is saved it goes to
 * BriteraWebViewActivity.
 */
package com.britera.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity takes the queued intent off the list, so each launch() sees only
        // what its own splash started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstStartOpensTheCountryListAndASavedCountryTheWebScreen() {
        assertEquals(SelectCountryActivity.class.getName(), launch());
        // commit() writes synchronously, so the next splash already reads the saved country.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("COUNTRY_SELECTED", "GERMANY").commit();
        assertEquals(BriteraWebViewActivity.class.getName(), launch());
    }
}
