package com.tx.location;

import android.app.Application;
import android.content.Context;

/**
 * The application. onCreate keeps the application context, so code without a Context of its own
 * (SharedUtil, ApiRetrofit) can reach it through getContext.
 */
public class AppContext extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
