/*
 * Keeps the chosen language only in memory, unlike the library, which saves it to shared
 * preferences and reapplies it after a restart.
 */
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Stand-in for the Lingver library (com.yariksoffice:lingver, not served): keeps the chosen
 * language and applies it as the default locale and to the given context's resources.
 */
public class Lingver {
    private static Lingver instance;
    private final Application application;
    private Locale locale;

    private Lingver(Application application, Locale locale) {
        this.application = application;
        this.locale = locale;
    }

    public static Lingver init(Application application, Locale defaultLocale) {
        instance = new Lingver(application, defaultLocale);
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver.init was not called");
        }
        return instance;
    }

    public void setLocale(Context context, String language) {
        locale = new Locale(language);
        Locale.setDefault(locale);
        apply(context.getResources());
        apply(application.getResources());
    }

    private void apply(Resources resources) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
