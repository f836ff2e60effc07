package app.telemetry;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.doodlemobile.doodle_bi.R;

import java.util.Locale;

public class CountryDetector {

    private static String cachedCountry = null;


    /**
     * Prefers the SIM country and falls back to the locale country, also when the SIM lookup
     * throws; any other exception leaves the default "MARS".
     */
    public static  String detectCountry(Context context) {
        String country = "MARS";
        String bySim = "";
        String byLocale = "";
        try {
            // Country code from the SIM country ISO
            try {
                bySim = findCountryBySim(context);
            } catch (Exception ex) {
            }
            // Country code from the locale country
            byLocale = findCountryByLocale(context);

            // if the SIM country isn't in CountryCodes, use locale
            country = bySim.equals("") ? byLocale : bySim;
        }
        catch(Exception ex ){

        }

        return country;
    }


    // The callback is not used; the country is detected once and cached.
    public static String getCountry(final Context context, final CountryCallback callback) {
        // Not synchronized, so concurrent first calls may each run detection; the cached value is
        // never refreshed.
        if (cachedCountry == null)
            cachedCountry = detectCountry(context);

        return cachedCountry;
    }



    public static String findCountryByLocale(final Context context) {
        String country = Locale.getDefault().getCountry().toUpperCase();
        String result = "";

        // Each entry is split on commas and the second field is the code compared; an entry
        // without a comma throws and lands in the caller's catch.
        String[] countrycodes = context.getResources().getStringArray(R.array.CountryCodes);
        for (String s : countrycodes) {
            String[] codes = s.split(",");
            if (codes[1].trim().equals(country.trim())) {
                // Returns the untrimmed field, so surrounding spaces in the resource survive into
                // the result.
                result = codes[1];
                break;
            }
        }
        return result;
    }

    public static String findCountryBySim(final Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Throws when the telephony service is absent or the SIM ISO is null; detectCountry then
        // uses the locale country.
        String country = tm.getSimCountryIso().toUpperCase();
        String result = "";
        String[] countrycodes = context.getResources().getStringArray(R.array.CountryCodes);

        for (String s : countrycodes) {
            String[] codes = s.split(",");
            if (codes[1].trim().equals(country.trim())) {
                result = codes[1];
                break;
            }
        }
        return result;
    }

    public interface CountryCallback {
        void onCountry(String country);
    }


}
