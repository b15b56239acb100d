package com.mellevia.fashiongirl3;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps the application context for the classes that build views and read
 * resources outside an activity.
 */
public class App extends Application {
    /**
     * Set in onCreate. Before the application is created, getContext returns null.
     */
    private static Context context;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context outlives every activity, so holding it statically ties up no
        // screen.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Records that a screen of the app is in front.
     */
    public static void activityResumed() {
        activityVisible = true;
    }
}
