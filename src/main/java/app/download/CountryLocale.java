/*
 * Maps each supported country to its site URL string resource, flag drawable and Locale; several
 * countries share the German URL resource.
 */
package app.download;

import com.mescameras.app.R;

import java.util.Locale;

/**
 * Enum pour les pays supportés
 */
public enum CountryLocale {
    /**
     * Flag id 0 means no drawable, since Android never assigns 0 to a resource; the default locale
     * is read once, when the enum is initialized.
     */
    NONE(R.string.app_url, 0, Locale.getDefault()),
    FRANCE(R.string.app_url_fr, R.drawable.france, Locale.FRANCE),
    GERMANY(R.string.app_url_de, R.drawable.germany, Locale.GERMANY),
    /**
     * Countries without a Locale constant build one from language and country codes.
     */
    SWITZERLAND(R.string.app_url_de, R.drawable.switzerland, new Locale("de", "CH")),
    AUSTRIA(R.string.app_url_de, R.drawable.austria, new Locale("de", "AT")),
    POLAND(R.string.app_url_de, R.drawable.poland, new Locale("de", "PL")),
    UNITED_KINGDOM(R.string.app_url_uk, R.drawable.united_kingdom, Locale.UK),
    CAMEROON(R.string.app_url_cm, R.drawable.cameroon, new Locale("fr", "CM")),
    BENIN(R.string.app_url_bj, R.drawable.benin, new Locale("fr", "BJ"));

    /**
     * Resource ids, resolved through a Context to get the URL string or flag image.
     */
    public final int urlResId;
    public final int flagResId;
    public final Locale locale;

    CountryLocale(int urlResId, int flagResId, Locale locale) {
        this.urlResId = urlResId;
        this.flagResId = flagResId;
        this.locale = locale;
    }
}
