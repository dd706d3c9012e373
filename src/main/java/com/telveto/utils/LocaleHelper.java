/*
 * Stores the chosen language code in the default SharedPreferences and applies it to a Context's
 * resource configuration, falling back to the JVM default locale's language when nothing has been
 * saved. setLocale is the single route for applying a language: it saves first, then updates the
 * configuration either through a new configuration Context on API 24 and later or in place on
 * older versions. Callers should use the Context it returns, which on API 24 and later is a new
 * one built from the updated configuration.
 */
package com.telveto.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    public static String getSavedLanguage(Context context) {
        return readSavedLanguage(context, Locale.getDefault().getLanguage());
    }

    public static Context applySavedLanguage(Context context) {
        // Re-applying also writes the same value back to preferences, because setLocale saves on
        // every call.
        return setLocale(context, readSavedLanguage(context, Locale.getDefault().getLanguage()));
    }

    // set locale (app configurations with each lang)
    public static Context setLocale(Context context, String language) {
        saveLanguage(context, language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateConfigApi24(context, language);
        }

        return updateConfigLegacy(context, language);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateConfigApi24(Context context, String language) {
        Locale locale = new Locale(language);
        // Changes the process-wide default locale too, so a later fallback in readSavedLanguage
        // yields this language.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateConfigLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        // Mutates the existing Resources in place, which is why the unchanged context can be
        // returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    private static String readSavedLanguage(Context context, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Locale.Helper.Selected.Language", defaultValue);
    }

    private static void saveLanguage(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale.Helper.Selected.Language", language);
        editor.apply();
    }
}
