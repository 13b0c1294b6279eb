package com.evtaren.app.commons;

import android.content.Context;

/**
Holds a process-wide Context that can be reached from code without one.
*/
public class Contextor {

    private static final Contextor instance = new Contextor();

    private Context context;

    private Contextor() { }

    public static Contextor getInstance() {
        return instance;
    }

    public void init(Context context) {
        getInstance().context = context;
    }

    public static Context get() {
        return getInstance().context;
    }
}
