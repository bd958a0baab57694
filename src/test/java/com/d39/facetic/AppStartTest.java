/*
 * Checks a cold start under Robolectric. The application is FakeTikApp and the emoji library is
 * ready. MainActivity opens on the first-tik prompt with the grid hidden, because the reset store
 * holds no tiks.
 */
package com.d39.facetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.d39.facetic.ui.activity.MainActivity;
import com.vanniktech.emoji.EmojiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void appStartsOnTheFirstTikPrompt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FakeTikApp);
        SpannableStringBuilder smile = new SpannableStringBuilder("\uD83D\uDE00");
        EmojiManager.getInstance().replaceWithImages(RuntimeEnvironment.getApplication(), smile, 20, 20);
        // The two-char surrogate pair must turn into exactly one image span; zero spans would mean
        // the emoji set was not ready at start.
        assertEquals(1, smile.getSpans(0, smile.length(), DynamicDrawableSpan.class).length);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View prompt = activity.findViewById(R.id.txtFirstTik);
        // The prompt's visibility is set only once the list arrives, so the test waits instead of
        // asserting at once.
        TestSupport.waitFor(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tikList).getVisibility());
        // Views have no height until laid out; a 360 by 640 pass shows the prompt takes real
        // space.
        TestSupport.layOut(activity.getWindow().getDecorView(), 360, 640);
        assertTrue(prompt.getHeight() > 0);
    }
}
