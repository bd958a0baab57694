package com.d39.facetic;

import android.app.Application;

public final class FakeTikApp extends Application {

    @Override
    public void onCreate() {
        // Providers are registered after super.onCreate so the application is set up before any
        // emoji work.
        super.onCreate();
        // Registers the emoji providers.
        com.vanniktech.emoji.a_2.a(new com.vanniktech.emoji.j.b_2());
        com.vanniktech.emoji.a_2.a(new com.vanniktech.emoji.i.b_2());
        com.vanniktech.emoji.a_2.a(new com.vanniktech.emoji.l.b_2());
    }
}
