package listeners;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import app.download.CountryLocale;

import com.britera.android.BriteraWebViewActivity;

public final class CountryClickListener implements View.OnClickListener {
    public final Activity activity;
    public final CountryLocale country;

    public CountryClickListener(Activity activity, CountryLocale country) {
        this.activity = activity;
        this.country = country;
    }

    @Override
    public final void onClick(View view) {
        // Saved under the key SplashActivity and the web screen read
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("COUNTRY_SELECTED", country.name()).apply();
        Intent intent = new Intent(activity, BriteraWebViewActivity.class);
        // A web screen already open below is recreated on the new country
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
