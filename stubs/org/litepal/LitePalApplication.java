package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for LitePal's LitePalApplication (LitePal is served by no registry here): an Application
 * that keeps itself, from its constructor on, as the context getContext() returns; the database
 * (Connector) and DirUtil read it.
 */
public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
