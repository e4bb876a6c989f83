package com.solrodor.finance.countly;

import android.content.Context;

/**
 * Stand-in for the analytics client: the analytics service is not rebuilt, so init only keeps the
 * application context and the user id, and nothing is reported.
 */
public class SFCountly {
    private static final SFCountly INSTANCE = new SFCountly();

    private Context context;
    private String user;

    public static SFCountly getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String user) {
        // The application context is kept so the singleton holds no activity.
        this.context = context.getApplicationContext();
        this.user = user;
    }
}
