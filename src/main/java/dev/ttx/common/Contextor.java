package dev.ttx.common;

import android.content.Context;

/**
 * Holds the application Context for classes that have no Context of their own. Controller calls
 * init first thing in onCreate; getContext returns null before that.
 */
public final class Contextor {

    private static Contextor instance;

    private Context context;

    private Contextor() {
    }

    public static synchronized Contextor getInstance() {
        if (instance == null) {
            instance = new Contextor();
        }
        return instance;
    }

    /**
     * Keeps the application context, so no activity is held after it is destroyed.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
