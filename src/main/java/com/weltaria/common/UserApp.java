/*
 * The app's Application class (named in the manifest); curApp() gives the running instance.
 */
package com.weltaria.common;

import android.app.Application;

public class UserApp extends Application {
    private static UserApp app;

    public static UserApp curApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
