package com.kdweibo.android.config;

import android.app.Application;
import android.content.Context;

import com.galvonex.app.AppContext;

/**
 * The app's Application: hands its context to {@link AppContext} before any screen starts.
 */
public class KdweiboApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.set(this);
    }

    public static Context getContext() {
        return AppContext.get();
    }
}
