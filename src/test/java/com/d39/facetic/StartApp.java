/*
 * Builds the launcher activity that the package manager names for the app and waits until either
 * its first-tik prompt or its tik list is visible. It then walks the window's view tree
 * depth-first, printing each visible view that has an app id or shows text. setup() runs create,
 * start and resume before the wait.
 */
package com.d39.facetic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the manifest's launcher activity in Robolectric, the app's
 * host here, and prints what its first screen shows. Not one of the tests that `mvn test` runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Null if the manifest declares no launcher activity, which fails on the next line.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View prompt = activity.findViewById(R.id.txtFirstTik);
        View list = activity.findViewById(R.id.tikList);
        // Polls for up to ten seconds while running the main looper, so views filled by work on
        // other threads can appear.
        TestSupport.waitFor(() -> prompt.getVisibility() == View.VISIBLE || list.getVisibility() == View.VISIBLE);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // App resource ids carry 0x7f in their top byte, e.g. 0x7f0a0012 >>> 24 is 0x7f, so
        // framework ids such as android:id/content fall to the text-only branch.
        if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ")" + text);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
