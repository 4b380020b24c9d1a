// Stand-in for LocalizationActivity (com.akexorcist, not served here): an AppCompatActivity that shows its resources in the app's chosen language.
package com.akexorcist.localizationactivity.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * The chosen language is kept in the application's SharedPreferences and applied to every
 * LocalizationActivity when it is created; a change recreates the activity.
 */
public class LocalizationActivity extends AppCompatActivity {
    private static final String PREFS_NAME = "localization_activity";
    private static final String KEY_LANGUAGE = "language";

    private Locale appliedLocale;

    @Override
    protected void attachBaseContext(Context newBase) {
        appliedLocale = storedLocale(newBase);
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.setLocale(appliedLocale);
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen may have changed the language while this one was in the back stack.
        if (!storedLocale(this).equals(appliedLocale)) {
            recreate();
        }
    }

    /**
     * Stores language (a tag such as "fr" or "pt-BR") and recreates this activity when it differs
     * from the one it shows.
     */
    public void setLanguage(String language) {
        prefs(this).edit().putString(KEY_LANGUAGE, language).commit();
        Log.d("feed", "LocalizationActivity: language set to " + language);
        if (!storedLocale(this).equals(appliedLocale)) {
            recreate();
        }
    }

    /**
     * The stored language, or the device's when none is stored.
     */
    private static Locale storedLocale(Context context) {
        String language = prefs(context).getString(KEY_LANGUAGE, null);
        if (language == null) {
            return ConfigurationCompat.getLocales(context.getApplicationContext().getResources().getConfiguration()).get(0);
        }
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
