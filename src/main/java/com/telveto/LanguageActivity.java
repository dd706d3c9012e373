/*
 * Makes the saved language follow AppConfig.loEnabled before the activity is created: "fa" when it
 * is true, "en" when it is false. When the saved language has to change, it stores the new locale,
 * starts itself again with the same intent and finishes this instance.
 */
package com.telveto;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telveto.utils.AppConfig;
import com.telveto.utils.AppLogger;
import com.telveto.utils.LocaleHelper;

/**
 * LanguageActivity — handles locale/language switching by recreating activities.
 */
public class LanguageActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applySavedLanguage(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.log(AppLogger.LogLevel.info,"current language set to : "+ LocaleHelper.getSavedLanguage(this));
        // For example, with loEnabled true and "en" saved, it saves "fa" and relaunches. The new
        // instance sees "fa" and matches neither branch, so it does not loop.
        if(AppConfig.loEnabled && !LocaleHelper.getSavedLanguage(this).equals("fa"))
        {
            LocaleHelper.setLocale(this, "fa");
            startActivity(getIntent());
            finish();
        }
        else if(!AppConfig.loEnabled && LocaleHelper.getSavedLanguage(this).equals("fa"))
        {
            LocaleHelper.setLocale(this, "en");
            startActivity(getIntent());
            finish();
        }
        LocaleHelper.applySavedLanguage(this);
        super.onCreate(savedInstanceState);
    }

}
