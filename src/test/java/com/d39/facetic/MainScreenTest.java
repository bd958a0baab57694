/*
 * Drives MainActivity against the real DAO. Tests seed the table through dao, call start(), then
 * check the grid, intro overlay, long-press dialog, new-tik button, menu and back key. Started
 * screens are read from the shadow's queue of started intents; each nextStarted call takes one
 * intent off the queue and checks its target class. row() lays the grid out first, because a
 * RecyclerView has no child views before layout.
 */
package com.d39.facetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.d39.facetic.persistence.FakeTikDb;
import com.d39.facetic.persistence.dao.TikDao;
import com.d39.facetic.persistence.tik.Tik;
import com.d39.facetic.ui.activity.MainActivity;
import com.d39.facetic.ui.activity.NewTikActivity;
import com.d39.facetic.ui.activity.TikShowActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TikDao dao;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        dao = FakeTikDb.Companion.getDatabase(RuntimeEnvironment.getApplication()).getTikDao();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list arrives asynchronously, so start() returns only once one of the two views has
        // been switched on, whichever the table calls for.
        TestSupport.waitFor(() -> grid().getVisibility() == View.VISIBLE || prompt().getVisibility() == View.VISIBLE);
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.tikList);
    }

    private View prompt() {
        return activity.findViewById(R.id.txtFirstTik);
    }

    private View row(int position) {
        // Layout creates the row views; without it findViewByPosition finds nothing.
        TestSupport.layOut(grid(), 480, 2000);
        return grid().getLayoutManager().findViewByPosition(position);
    }

    private Intent nextStarted(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row see two
        // different starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void insert(String userName) {
        // The path does not exist; these tests need rows, not loadable images.
        dao.insert(TestSupport.tik(MediaType.PICTURE.getValue(), "/missing.png", userName));
    }

    @Test
    public void emptyListShowsThePromptThatOpensTheNewTikScreen() {
        start();
        assertEquals(View.VISIBLE, prompt().getVisibility());
        assertEquals(View.GONE, grid().getVisibility());
        prompt().performClick();
        nextStarted(NewTikActivity.class);
    }

    @Test
    public void savedTiksFillTheGridNewestFirstAndFollowTheTable() throws Exception {
        // A real picture file, so one row can load, beside a video path that cannot.
        File picture = TestSupport.picture(folder, "picture.png");
        dao.insert(TestSupport.tik(MediaType.PICTURE.getValue(), picture.getPath(), "older"));
        dao.insert(TestSupport.tik(MediaType.VIDEO.getValue(), "/missing.mp4", "newer"));
        start();
        assertEquals(View.GONE, prompt().getVisibility());
        // The grid lays tiks out in two columns.
        assertEquals(2, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        assertEquals(2, grid().getAdapter().getItemCount());
        // Position 0 holds the video row because it was inserted last and the list is newest
        // first.
        ImageView video = row(0).findViewById(R.id.imgTicItem);
        ImageView image = row(1).findViewById(R.id.imgTicItem);
        // The video can't be decoded here, so it ends on the error picture; the picture loads.
        TestSupport.waitFor(() -> TestSupport.isSadPicture(video) && TestSupport.loaded(image));

        dao.insert(TestSupport.tik(MediaType.PICTURE.getValue(), "/missing.png", "newest"));
        // This row is inserted after start, so the grid's growth to 3 shows it follows the table
        // live.
        TestSupport.waitFor(() -> grid().getAdapter().getItemCount() == 3);
        row(0).performClick();
        // The newest row is now at position 0; tapping it passes that tik to TikShowActivity under
        // "show_tik".
        assertEquals("newest", ((Tik) nextStarted(TikShowActivity.class).getSerializableExtra("show_tik")).getUserName());
    }

    @Test
    public void introShowsOverTheGridOnceUntilTappedAway() {
        insert("first");
        start();
        String intro = activity.getString(R.string.introEditTik);
        // Right after start the intro is not there; it appears only once the main looper has run
        // 500 ms further.
        assertNull(TestSupport.findText(activity, intro));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View overlay = TestSupport.findText(activity, intro);
        assertNotNull(overlay);

        insert("second");
        TestSupport.waitFor(() -> grid().getAdapter().getItemCount() == 2);
        // The list changes under the overlay, yet the same overlay view is still the one tapped
        // away next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        overlay.performClick();
        assertNull(TestSupport.findText(activity, intro));

        insert("third");
        TestSupport.waitFor(() -> grid().getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Once dismissed, another list change plus 500 ms does not bring the intro back.
        assertNull(TestSupport.findText(activity, intro));
    }

    @Test
    public void longPressOffersEditAndDelete() {
        insert("only");
        start();
        // A long press opens an AlertDialog holding the edit and delete choices.
        row(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtEdit).performClick();
        assertFalse(dialog.isShowing());
        // Edit closes the dialog and opens NewTikActivity with the pressed tik under "select_tik".
        Tik edited = (Tik) nextStarted(NewTikActivity.class).getSerializableExtra("select_tik");
        assertEquals("only", edited.getUserName());

        row(0).performLongClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtDelete).performClick();
        assertFalse(dialog.isShowing());
        // Deleting the only row empties the list, so the screen falls back to the prompt.
        TestSupport.waitFor(() -> prompt().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid().getVisibility());
    }

    @Test
    public void newTikButtonOpensTheScreenAndTheThirdTapShowsTheInterstitial() throws Exception {
        start();
        // interstitialAd is private, so reflection reads it to tell whether it was replaced.
        java.lang.reflect.Field ad = MainActivity.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        Object firstAd = ad.get(activity);
        View fab = activity.findViewById(R.id.fabNewTik);
        for (int tap = 1; tap <= 3; tap++) {
            fab.performClick();
            nextStarted(NewTikActivity.class);
            // Taps 1 and 2 leave no entry under that log tag; tap 3 leaves exactly one.
            assertEquals(tap == 3 ? 1 : 0, ShadowLog.getLogsForTag("intersital").size());
        }
        // Closing the shown interstitial asked for a fresh one.
        assertTrue(ad.get(activity) != firstAd);
    }

    @Test
    public void menuOpensTheStorePagesAndBackCloses() {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_other_apps);
        // Activity checks are off here, so the market intent is recorded as started without
        // needing an app to resolve it.
        assertEquals("market://dev?id=DEVELOPER_ID", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without a store app, the web pages open instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(activity).clickMenuItem(R.id.action_rate_us);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate page is addressed by this app's own package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.d39.facetic", rate.getDataString());

        activity.onBackPressed();
        // Back on the main screen finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
