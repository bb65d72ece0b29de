package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

/**
 * Stand-in for LitePal's Connector (LitePal is served by no registry here): opens, once per
 * application context, the one SQLite database "litepal.db" of the app that DataSupport keeps its
 * tables in. Callers may run transactions or raw SQL on it.
 */
public class Connector {

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (sDatabase == null || sContext != context) {
            sDatabase = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            sContext = context;
        }
        return sDatabase;
    }
}
