/*
 * Drives NewTikActivity, the form that creates or edits a tik, and answers its pickers through the
 * Robolectric shadow. pick() takes the next start-for-result, checks its request code and feeds
 * back a uri. For every code but 103 it then runs the real CropImageActivity and returns its
 * result under code 203. Storage is granted before picker taps in all tests but the denial one,
 * which drives Dexter's screen instead. Saves are read back through TestSupport.storedTiks().
 */
package com.d39.facetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.d39.facetic.persistence.FakeTikDb;
import com.d39.facetic.persistence.tik.Tik;
import com.d39.facetic.ui.activity.MainActivity;
import com.d39.facetic.ui.activity.NewTikActivity;
import com.karumi.dexter.DexterActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewTikScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NewTikActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the form is built and
        // its extras read before the test touches it.
        activity = Robolectric.buildActivity(NewTikActivity.class, intent).setup().get();
    }

    private void grantStorage() {
        // With both storage permissions granted, a tap goes straight to the picker rather than
        // Dexter's request screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Uri picture(String name) throws Exception {
        // A file: uri to a real image on disk, which the cropper and the image loader can read.
        return Uri.fromFile(TestSupport.picture(folder, name));
    }

    /** Answers the picker that the tap opened with the uri; a picture goes through the crop screen. */
    private ShadowActivity.IntentForResult pick(int requestCode, Uri uri) {
        ShadowActivity screen = shadowOf(activity);
        // The picker is the oldest unread start-for-result; its code says which slot it fills: 102
        // media photo, 103 video, 104 user photo, 105 song photo, as the tests below use them.
        ShadowActivity.IntentForResult picker = screen.getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        screen.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Code 103 is a video, taken as is with no crop step.
        if (requestCode == 103) {
            return null;
        }
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // Running the real crop screen on its own intent produces the result code and intent it
        // sets.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Handing that result back is what puts the cropped file into the form.
        screen.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return crop;
    }

    private void chooseMedia(int option, int requestCode, Uri uri) {
        activity.findViewById(R.id.llChooseMedia).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The media area opens a chooser; tapping the photo or video option must also close it.
        dialog.findViewById(option).performClick();
        assertFalse(dialog.isShowing());
        pick(requestCode, uri);
    }

    private void type(int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private void fillTexts() {
        // Padding is typed on purpose: the save test shows which fields come back trimmed.
        type(R.id.edtUserName, "  ana ");
        type(R.id.edtDescription, " first tik ");
        type(R.id.edtLikeCount, "12 ");
        type(R.id.edtCommentCount, "3");
        type(R.id.edtShareCount, "4");
        type(R.id.edtSingName, " la la ");
    }

    private boolean shows(int message) {
        // True when findText locates a view showing the message's text in the activity.
        return TestSupport.findText(activity, activity.getString(message)) != null;
    }

    @Test
    public void newScreenHasItsTitleAndClosesByUpAndBack() {
        open(null);
        assertEquals(activity.getString(R.string.newTik), activity.getSupportActionBar().getTitle());
        // No select_tik extra means the new form: newTik title and the delete button hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnDelete).getVisibility());
        // Up in the action bar finishes the screen, as back does below.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        open(null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // An unrelated extra still gives the new form.
        open(new Intent().putExtra("other", 1));
        assertEquals(activity.getString(R.string.newTik), activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.btnDelete).getVisibility());
    }

    private void tapAndPick(int view, int requestCode, Uri uri) {
        activity.findViewById(view).performClick();
        pick(requestCode, uri);
    }

    @Test
    public void photoIsCroppedIntoTheMediaAndDropsTheVideo() throws Exception {
        grantStorage();
        open(null);
        chooseMedia(R.id.txtChooseVideo, 103, Uri.parse("content://media/video/7"));
        ImageView preview = activity.findViewById(R.id.imgSelectedMedia);
        // Choosing a video hides the hint, and the preview gets a drawable once loading ends.
        assertEquals(View.GONE, activity.findViewById(R.id.txtHintChoose).getVisibility());
        TestSupport.waitFor(() -> preview.getDrawable() != null);
        // A cropped photo chosen afterwards takes the media slot from the video.
        chooseMedia(R.id.txtChoosePhoto, 102, picture("photo.png"));
        TestSupport.waitFor(() -> TestSupport.loaded(preview));

        tapAndPick(R.id.imgUserPhoto, 104, picture("user.png"));
        fillTexts();
        activity.findViewById(R.id.btnSave).performClick();
        Tik saved = TestSupport.storedTiks().get(0);
        assertEquals(Integer.valueOf(MediaType.PICTURE.getValue()), saved.getTicType());
        String cache = Uri.fromFile(RuntimeEnvironment.getApplication().getCacheDir()).toString();
        // Both cropped outputs live under the cache directory.
        assertTrue(saved.getTicPath().startsWith(cache));
        assertTrue(saved.getUserNameImagePath().startsWith(cache));
        // The media and the user photo are separate files, not one shared output.
        assertFalse(saved.getTicPath().equals(saved.getUserNameImagePath()));
    }

    @Test
    public void saveInsertsTheNewTikAndTheGridShowsIt() throws Exception {
        grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fabNewTik).performClick();
        // The form opens with the exact intent the main screen's button started, and the main
        // screen stays alive to see the insert.
        open(shadowOf(main).getNextStartedActivity());
        chooseMedia(R.id.txtChoosePhoto, 102, picture("photo.png"));
        // The video comes after the photo, so the saved type is video and the path is the content
        // uri.
        chooseMedia(R.id.txtChooseVideo, 103, Uri.parse("content://media/video/7"));
        tapAndPick(R.id.imgUserPhoto, 104, picture("user.png"));
        tapAndPick(R.id.imgSingPhoto, 105, picture("song.png"));
        // Save waits until both small pictures have loaded.
        TestSupport.waitFor(() -> TestSupport.loaded(activity.findViewById(R.id.imgUserPhoto))
                && TestSupport.loaded(activity.findViewById(R.id.imgSingPhoto)));
        fillTexts();
        ((Switch) activity.findViewById(R.id.swVerified)).setChecked(true);
        activity.findViewById(R.id.btnSave).performClick();

        // A successful save closes the form and writes one entry under the interstitial log tag.
        assertTrue(activity.isFinishing());
        assertEquals(1, org.robolectric.shadows.ShadowLog.getLogsForTag("intersital").size());
        List<Tik> stored = TestSupport.storedTiks();
        assertEquals(1, stored.size());
        Tik saved = stored.get(0);
        assertEquals(Integer.valueOf(MediaType.VIDEO.getValue()), saved.getTicType());
        assertEquals("content://media/video/7", saved.getTicPath());
        // Name, description and song name come out trimmed ("  ana " becomes "ana").
        assertEquals("ana", saved.getUserName());
        assertEquals("first tik", saved.getDescription());
        // The like count keeps its trailing space, so count fields are stored exactly as typed.
        assertEquals("12 ", saved.getLikeCount());
        assertEquals("3", saved.getCommentCount());
        assertEquals("4", saved.getShareCount());
        assertEquals("la la", saved.getSingName());
        // The song picture is stored as the cropper's .jpg output.
        assertTrue(saved.getSingImagePath().endsWith(".jpg"));
        assertEquals(Boolean.TRUE, saved.getVerifyTic());
        View grid = main.findViewById(R.id.tikList);
        // The main grid shows up because its list follows the table.
        TestSupport.waitFor(() -> grid.getVisibility() == View.VISIBLE);
    }

    @Test
    public void saveReportsOnlyTheFirstMissingFieldAndStoresNothing() throws Exception {
        grantStorage();
        open(null);
        // Listed in the order save checks its fields; fixes[i] supplies what rules[i] asks for.
        int[] rules = {R.string.requiredMedia, R.string.requiredUserPicture, R.string.requiredUsername,
                R.string.requeiredDesc, R.string.requiredLikeCount, R.string.requiredCommentCount,
                R.string.requiredShareCount, R.string.requiredSongName};
        // fixes has one fewer entry than rules: the song name is reported but never filled, so no
        // save can succeed.
        Runnable[] fixes = {
                () -> chooseMedia(R.id.txtChooseVideo, 103, Uri.parse("content://media/video/7")),
                () -> {
                    try {
                        tapAndPick(R.id.imgUserPhoto, 104, picture("user.png"));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                },
                () -> type(R.id.edtUserName, "ana"),
                () -> type(R.id.edtDescription, "about"),
                () -> type(R.id.edtLikeCount, "1"),
                () -> type(R.id.edtCommentCount, "2"),
                () -> type(R.id.edtShareCount, "3"),
        };
        // A name of only spaces must count as missing, which the third step (requiredUsername)
        // confirms after media and user photo are fixed.
        type(R.id.edtUserName, "   ");
        for (int rule = 0; rule < rules.length; rule++) {
            activity.findViewById(R.id.btnSave).performClick();
            // Runs what the click posted, so the message is on screen before it is looked for.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // Each click reports the current first failure and not the next one; filling that
            // field moves the following click on by one rule.
            assertTrue(shows(rules[rule]));
            if (rule + 1 < rules.length) {
                assertFalse(shows(rules[rule + 1]));
                fixes[rule].run();
            }
        }
        // After eight clicks the form is still open and the table is empty.
        assertFalse(activity.isFinishing());
        assertTrue(TestSupport.storedTiks().isEmpty());
    }

    @Test
    public void permanentlyDeniedStorageOffersTheAppSettings() {
        open(null);
        // Without the grant, tapping the user photo starts Dexter's screen rather than a picker.
        activity.findViewById(R.id.imgUserPhoto).performClick();
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        DexterActivity asker = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        String[] permissions = shadowOf(asker).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[permissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Dexter's screen is built from its intent and every permission it asked for is answered
        // with PERMISSION_DENIED.
        asker.onRequestPermissionsResult(shadowOf(asker).getLastRequestedPermission().requestCode, permissions, denied);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The form answers with a dialog whose text is apppermissionsdesc.
        assertNotNull(TestSupport.findText(dialog.getWindow().getDecorView(), activity.getString(R.string.apppermissionsdesc)));
        // Drains older starts-for-result, so the next one read is the one the positive button
        // makes.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // The permission request that Dexter made.
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The positive button opens this app's details page in system settings for a result,
        // addressed by its package uri.
        assertEquals("package:com.d39.facetic", settings.intent.getDataString());
        // The negative button is labeled cancel.
        assertEquals(activity.getString(R.string.cancel), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void editFillsTheFormAndSavesOrDeletesThatTik() throws Exception {
        FakeTikDb db = FakeTikDb.Companion.getDatabase(RuntimeEnvironment.getApplication());
        db.getTikDao().insert(TestSupport.tik(MediaType.PICTURE.getValue(), picture("photo.png").toString(), "ana"));
        // Reading the row back gives the id the table assigned, which editing must keep.
        Tik stored = TestSupport.storedTiks().get(0);
        open(new Intent().putExtra("select_tik", stored));
        // A Tik under select_tik switches the form to edit mode, with the editTik title and the
        // delete button shown.
        assertEquals(activity.getString(R.string.editTik), activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDelete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtHintChoose).getVisibility());
        assertEquals("ana", ((EditText) activity.findViewById(R.id.edtUserName)).getText().toString());
        // The other fields show what TestSupport.tik filled in for "ana".
        assertEquals("about ana", ((EditText) activity.findViewById(R.id.edtDescription)).getText().toString());
        assertEquals("10", ((EditText) activity.findViewById(R.id.edtLikeCount)).getText().toString());
        assertEquals("2", ((EditText) activity.findViewById(R.id.edtCommentCount)).getText().toString());
        assertEquals("3", ((EditText) activity.findViewById(R.id.edtShareCount)).getText().toString());
        assertEquals("song of ana", ((EditText) activity.findViewById(R.id.edtSingName)).getText().toString());
        assertTrue(((Switch) activity.findViewById(R.id.swVerified)).isChecked());
        TestSupport.waitFor(() -> TestSupport.loaded(activity.findViewById(R.id.imgSelectedMedia)));

        type(R.id.edtUserName, "bea");
        ((Switch) activity.findViewById(R.id.swVerified)).setChecked(false);
        activity.findViewById(R.id.btnSave).performClick();
        List<Tik> after = TestSupport.storedTiks();
        assertEquals(1, after.size());
        // Saving an existing tik updates that row: still one row with the same id, the new name
        // and switch, and the media path untouched.
        assertEquals(stored.getTikId(), after.get(0).getTikId());
        assertEquals("bea", after.get(0).getUserName());
        assertEquals(Boolean.FALSE, after.get(0).getVerifyTic());
        assertEquals(stored.getTicPath(), after.get(0).getTicPath());

        open(new Intent().putExtra("select_tik", after.get(0)));
        // Delete removes the edited row and closes the form.
        activity.findViewById(R.id.btnDelete).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(TestSupport.storedTiks().isEmpty());
    }
}
