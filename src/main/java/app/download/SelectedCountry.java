package app.download;

import android.content.SharedPreferences;

public final class SelectedCountry {
    /**
     * The URL resource of the country saved under COUNTRY_SELECTED, or NONE's when none is.
     */
    public static int urlResId(SharedPreferences preferences) {
        return CountryLocale.valueOf(preferences.getString("COUNTRY_SELECTED", CountryLocale.NONE.name())).urlResId;
    }
}
