package androidx.lifecycle;

import android.content.SharedPreferences;

import app.download.CountryLocale;

public final class d0_2 {
    /**
     * The URL resource of the country saved under COUNTRY_SELECTED, or NONE's when none is.
     */
    public static int k(SharedPreferences preferences) {
        return CountryLocale.valueOf(preferences.getString("COUNTRY_SELECTED", CountryLocale.NONE.name())).urlResId;
    }
}
