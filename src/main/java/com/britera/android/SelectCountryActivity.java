/*
 * Builds a list of country flags, each followed by the country's name, from a string array of
 * CountryLocale names; tapping a flag hands that country to a CountryClickListener.
 */
package com.britera.android;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.CountryLocale;

import androidx.appcompat.app.AppCompatActivity;

import com.mescameras.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listeners.CountryClickListener;

public class SelectCountryActivity extends AppCompatActivity {

    public static final int initialIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);

        List<String> flagsArray = Arrays.asList(getResources().getStringArray(R.array.countries));
        ArrayList<CountryLocale> countries = new ArrayList<>();
        for (String s : flagsArray) {
            // Each array entry must match a CountryLocale constant name exactly; otherwise valueOf
            // throws IllegalArgumentException and onCreate fails.
            countries.add(CountryLocale.valueOf(s));
        }

        final LinearLayout parent = findViewById(R.id.linearLayout);
        for (CountryLocale country : countries) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(country.flagResId);
            imageView.setBackgroundColor(Color.WHITE);
            // Flag ids use the ordinal and labels use 1000 plus the ordinal, e.g. ordinal 3 gives
            // ids 3 and 1003; these stay distinct while there are fewer than 1000 constants.
            imageView.setId(country.ordinal());
            imageView.setPadding(20, 20, 20, 20);
            parent.addView(imageView);
            imageView.setOnClickListener(new CountryClickListener(this, country));

            TextView textView = new TextView(this);
            textView.setId(1000 + country.ordinal());
            textView.setTextSize(20);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0, 10, 0, 100);
                textView.setTextColor(getResources().getColor(R.color.countrySelectText));
                // The country name is rendered in that country's own locale rather than the
                // device's.
                textView.append(country.locale.getDisplayCountry(country.locale));
            parent.addView(textView);
        }
    }
}
