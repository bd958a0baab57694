/*
 * Drives TikShowActivity under Robolectric with a tik put in its show_tik extra, and checks what
 * the screen shows. Picture tiks use PNG files written into the per-test temporary folder, so
 * Glide has real files to load; video tiks use a content URI that ShadowVideoView only records.
 * The error cases share one check: the error dialog's text, that back does not close it, and that
 * its OK button finishes the activity. Each test first resets the database and Glide that an
 * earlier test left.
 */
package com.d39.facetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.d39.facetic.persistence.tik.Tik;
import com.d39.facetic.ui.activity.TikShowActivity;
import com.d39.facetic.widget.ScalableVideoView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class TikShowScreenTest {
    /**
     * A fresh folder for each test, removed afterwards; the picture paths handed to tiks point
     * into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private String picture(String name) throws Exception {
        return TestSupport.picture(folder, name).getPath();
    }

    /**
     * setup() carries the activity through create, start and resume; the controller is returned so
     * a test can later pause or destroy it.
     */
    private static ActivityController<TikShowActivity> show(Tik tik) {
        return Robolectric.buildActivity(TikShowActivity.class, new Intent().putExtra("show_tik", tik)).setup();
    }

    /**
     * Casts the view, so an id that is not a TextView throws instead of failing an assertion.
     */
    private static String text(TikShowActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown error dialog: only its OK closes it, and with it the screen. */
    private static void assertErrorDialogClosesTheScreen(TikShowActivity activity) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.findText(dialog.getWindow().getDecorView(), activity.getString(R.string.errorTitle)));
        assertNotNull(TestSupport.findText(dialog.getWindow().getDecorView(), activity.getString(R.string.errorMessage)));
        // Back must leave the dialog showing, so it is not cancelable.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dismissal, and the finish it triggers, run before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureTikShowsFullScreenWithItsInfo() throws Exception {
        // The user and song pictures are also real files, so all three Glide loads in the wait
        // below can complete.
        Tik tik = new Tik(5, MediaType.PICTURE.getValue(), picture("photo.png"), "ana", picture("user.png"),
                "about", "10", "2", "3", "la la", picture("song.png"), true);
        TikShowActivity activity = show(tik).get();
        assertFalse(activity.getSupportActionBar().isShowing());
        ImageView media = activity.findViewById(R.id.imgMedia);
        assertEquals(View.VISIBLE, media.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.videoView).getVisibility());
        assertEquals("@ana", text(activity, R.id.txtUsername));
        assertEquals("about", text(activity, R.id.txtDescription));
        assertEquals("la la", text(activity, R.id.txtSongName));
        assertEquals("10", text(activity, R.id.txtLikeCount));
        assertEquals("2", text(activity, R.id.txtCommentCount));
        assertEquals("3", text(activity, R.id.txtShareCount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgVerify).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cimgSongPicture).getVisibility());
        // The top bar sits 20 pixels below the status bar, whose height the android package
        // exposes as a dimension resource.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(statusBar + 20, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.llTop).getLayoutParams()).topMargin);
        TestSupport.waitFor(() -> TestSupport.loaded(media) && TestSupport.loaded(activity.findViewById(R.id.cimgUserPhoto))
                && TestSupport.loaded(activity.findViewById(R.id.cimgSongPicture)));
        // No dialog means none of the three loads failed.
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // A tik with a null user picture, description, song name and song picture, and verified
        // false, hides the badge and the song picture.
        TikShowActivity plain = show(new Tik(6, MediaType.PICTURE.getValue(), picture("other.png"), "bo", null,
                null, "1", "1", "1", null, null, false)).get();
        assertEquals(View.GONE, plain.findViewById(R.id.imgVerify).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.cimgSongPicture).getVisibility());
    }

    @Test
    public void videoTikLoopsWhileShownAndStopsWhenLeft() {
        ActivityController<TikShowActivity> controller = show(
                TestSupport.tik(MediaType.VIDEO.getValue(), "content://media/video/7", "ana"));
        ScalableVideoView video = controller.get().findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.imgMedia).getVisibility());
        assertEquals("content://media/video/7", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // ShadowVideoView never prepares a player, so the test calls the activity's prepared
        // listener itself with a new MediaPlayer and reads back the looping flag it set.
        MediaPlayer mediaPlayer = new MediaPlayer();
        player.getOnPreparedListener().onPrepared(mediaPlayer);
        assertTrue(mediaPlayer.isLooping());
        // Pausing stops playback and resuming starts it again, so the video plays only while the
        // screen is in front.
        controller.pause();
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
    }

    @Test
    public void pictureThatFailsToLoadShowsTheErrorDialog() {
        // The file does not exist, so Glide fails off the main thread and the dialog shows only
        // after the wait.
        TikShowActivity activity = show(TestSupport.tik(MediaType.PICTURE.getValue(), "/missing.png", "ana")).get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertErrorDialogClosesTheScreen(activity);
    }

    @Test
    public void playbackErrorShowsTheErrorDialog() {
        TikShowActivity activity = show(TestSupport.tik(MediaType.VIDEO.getValue(), "content://media/video/7", "ana")).get();
        ScalableVideoView video = activity.findViewById(R.id.videoView);
        // A true result from the error listener means the activity handled the error itself.
        assertTrue(shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertErrorDialogClosesTheScreen(activity);
    }

    @Test
    public void tikWithoutMediaPathShowsTheErrorDialog() {
        // With no path, the dialog is already up after setup(), so no wait is needed.
        assertErrorDialogClosesTheScreen(show(TestSupport.tik(MediaType.PICTURE.getValue(), null, "ana")).get());
    }

    @Test
    public void openedWithoutATikSaysSoAndCloses() {
        // Built without any extra and only created; the activity finishes at once and shows the
        // general error toast.
        TikShowActivity activity = Robolectric.buildActivity(TikShowActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.generalError), ShadowToast.getTextOfLatestToast());
    }
}
