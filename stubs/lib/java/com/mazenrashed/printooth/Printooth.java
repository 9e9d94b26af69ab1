// Stand-in for the unserved library com.mazenrashed.printooth (Bluetooth printing): only init(Context) is called.
package com.mazenrashed.printooth;

import android.content.Context;

/**
 * Single instance set up once with the application context. The app prints through the TSC
 * stand-in, so nothing else is offered here.
 */
public final class Printooth {

    public static final Printooth INSTANCE = new Printooth();

    private Context context;

    private Printooth() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
