/*
 * Declares the Room database for the tik table and keeps one shared instance in a static field,
 * reached through the Companion object. Callers use getDatabase, which builds the database from
 * the application context when no instance is stored and returns the stored one otherwise.
 * getTikDao then gives the data access object.
 */
package com.d39.facetic.persistence;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.d39.facetic.persistence.dao.TikDao;

public abstract class FakeTikDb extends RoomDatabase {
    private static FakeTikDb instance;
    public static final Companion Companion = new Companion();

    public abstract TikDao getTikDao();

    public static final class Companion {
        private Companion() {
        }

        public final FakeTikDb getInstance() {
            return instance;
        }

        /** Returns the shared database, building it on first use. */
        public final FakeTikDb getDatabase(Context context) {
            if (getInstance() == null) {
                RoomDatabase.Builder<FakeTikDb> builder = Room.databaseBuilder(
                        context.getApplicationContext(),
                        FakeTikDb.class, "faketik-database");
                // Lets DAO calls run on the main thread without Room's main-thread check throwing.
                builder.allowMainThreadQueries();
                setInstance(builder.build());
            }
            return getInstance();
        }

        public final void setInstance(FakeTikDb db) {
            instance = db;
        }
    }
}
