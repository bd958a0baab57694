package com.d39.facetic;

import static org.junit.Assert.fail;

import com.d39.facetic.persistence.FakeTikDb;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the Robolectric tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Drops the database that an earlier test in this sandbox opened, so each test starts empty. */
    public static void freshDatabase() {
        FakeTikDb db = FakeTikDb.Companion.getInstanceA();
        if (db != null) {
            db.close();
        }
        FakeTikDb.Companion.setInstanceA(null);
    }

    /** Runs the main looper until the condition holds, while Room and Glide work on their threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }
}
