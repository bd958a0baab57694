/*
 * Application subclass that installs three emoji providers from the emoji library, one after
 * another, through EmojiManager.install when the process starts and before any activity is
 * created.
 */
package com.d39.facetic;

import android.app.Application;

public final class FakeTikApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the emoji providers.
        com.vanniktech.emoji.EmojiManager.install(new com.vanniktech.emoji.ios.IosEmojiProvider());
        com.vanniktech.emoji.EmojiManager.install(new com.vanniktech.emoji.google.GoogleEmojiProvider());
        com.vanniktech.emoji.EmojiManager.install(new com.vanniktech.emoji.twitter.TwitterEmojiProvider());
    }
}
