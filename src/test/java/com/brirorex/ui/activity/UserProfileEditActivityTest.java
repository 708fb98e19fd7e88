/*
 * Drives the profile edit screen against the test host as a freshly signed-in account, and checks
 * that each edit reaches the server and shows again when the screen reopens. setUp opens the
 * screen through open(), which waits for the nickname to load, so every test starts from a loaded
 * profile. runStarted plays the screens that the edit screen starts for a result: it builds the
 * started activity, lets the test drive it, then hands its result back. serverProfile reads the
 * stored profile straight from the host, so the checks cover what was saved and not only what the
 * screen shows.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.app.SystemUtils;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.brirorex.view.BirthdayPickerTest;
import com.brirorex.view.wheelview.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.popup.dialog.widget.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class UserProfileEditActivityTest {
    /**
     * Nickname of the signed-in account, which the loaded screen must show before any edit.
     */
    private String name;
    /**
     * Replaced whenever a test reopens the screen, so the helpers always read the newest instance.
     */
    private UserProfileEditActivity edit;

    @Before
    public void setUp() throws Exception {
        // The host comes up first, then the account is signed in, and only then does the screen
        // open, since it loads that account's profile.
        Launcher.setUpHost();
        name = TestAccounts.signedIn();
        edit = open();
    }

    /** The edit screen, once its hobbies and profile have loaded. */
    static UserProfileEditActivity open() {
        // setup() runs create, start and resume, but the profile arrives later, so the nickname is
        // still empty here.
        UserProfileEditActivity screen = Robolectric.buildActivity(UserProfileEditActivity.class).setup().get();
        TextView nickname = screen.findViewById(R.id.txt_user_profile_name);
        // The test fails here if the nickname stays empty past the 10000 limit given to
        // settleUntil.
        assertTrue(Launcher.settleUntil(() -> nickname.length() > 0, 10000));
        return screen;
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    /** Runs the screen that the edit screen started for a result, and hands its result back. */
    private <T extends Activity> void runStarted(Class<T> type, Consumer<T> use) {
        // Takes the intent off the queue, so each call must follow exactly one tap that started a
        // screen of this type.
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
        use.accept(controller.get());
        // The sub-screen has to finish itself on its confirm tap, or its result would never be
        // final.
        assertTrue(controller.get().isFinishing());
        // Delivers the sub-screen's result code and data to the edit screen, as the platform does
        // once the sub-screen finishes.
        shadowOf(edit).receiveResult(started, shadowOf(controller.get()).getResultCode(),
                shadowOf(controller.get()).getResultIntent());
    }

    static JsonObject serverProfile() throws Exception {
        // The profile is looked up by the user id that signing in stored in PrefsStore.
        URL url = new URL(Launcher.rewards.url() + "/wp-json/wp/v2/users/my_profile?user_id="
                + PrefsStore.getString("brirorex_user_id"));
        try (InputStream in = url.openStream()) {
            // Only the "user" object is returned; the checks read its fields as strings.
            return new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject().getAsJsonObject("user");
        }
    }

    @Test
    public void editsEveryFieldAndSavesThemToTheServer() throws Exception {
        assertEquals(name, text(R.id.txt_user_profile_name));

        // avatar: picked from the gallery, then cropped
        DialogTaps.click(edit.findViewById(R.id.ll_user_profile_avartar_container));
        // "Choose Photo" starts a gallery pick, checked by its ACTION_PICK action.
        DialogTaps.tap("Choose Photo");
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a content URI, as a gallery would.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The screen crops the very URI it was given by the pick.
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        // No crop activity runs, so the test writes a 100 by 100 JPEG to the crop's output path
        // itself; the width check of 100 at the end traces back to this bitmap.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null result data: the screen has to read the crop from its output file.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);

        // nickname
        DialogTaps.click(edit.findViewById(R.id.ll_user_profile_name_container));
        // txt_right_text is the confirm button of the sub-screen's top bar.
        runStarted(UserNameEditActivity.class, screen -> {
            ((EditText) screen.findViewById(R.id.edt_username)).setText("Robin");
            screen.findViewById(R.id.txt_right_text).performClick();
        });
        assertEquals("Robin", text(R.id.txt_user_profile_name));

        // gender
        DialogTaps.click(edit.findViewById(R.id.ll_user_profile_gender_container));
        // The server stores this choice as "F", checked after the save.
        DialogTaps.tap("Female");
        assertEquals("Female", text(R.id.txt_user_profile_gender));

        // age: the year wheel one year back from today
        DialogTaps.click(edit.findViewById(R.id.ll_user_profile_age_container));
        // The birthday picker is a popup window, so it is found through the application shadow and
        // not the activity's views.
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView year = wheels.findViewById(R.id.year);
        // Moves the year wheel 20 below its current value, which makes the age 20.
        BirthdayPickerTest.select(year, year.getValue() - 20);
        // The month and day wheels count from zero, so 1 is added to each; wheel values 0 and 0
        // give getConstellation(1, 1).
        String sign = SystemUtils.getConstellation(((WheelView) wheels.findViewById(R.id.month)).getValue() + 1,
                ((WheelView) wheels.findViewById(R.id.day)).getValue() + 1);
        wheels.findViewById(R.id.txt_btn_ok).performClick();
        // Right after picking, the age row shows the sign and the age joined by " , ".
        assertEquals(sign + " , 20", text(R.id.txt_user_profile_age));

        // hobbies: six at most
        DialogTaps.click(edit.findViewById(R.id.ll_user_profile_hobby_container));
        runStarted(UserHobbySelectActivity.class, screen -> {
            GridView all = screen.findViewById(R.id.gridview_all);
            // Taps the first seven items: the seventh is refused with a toast and the selected
            // grid stays at six.
            for (int i = 0; i < 7; i++) {
                all.performItemClick(null, i, 0);
            }
            assertEquals("Already Reach Maximum!", ShadowToast.getTextOfLatestToast());
            assertEquals(6, ((GridView) screen.findViewById(R.id.gridview_selected)).getAdapter().getCount());
            screen.findViewById(R.id.txt_right_text).performClick();
        });
        // Six hobbies reach into the second row of hobby slots on the edit screen, which is then
        // visible.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_hobby_row_two_container).getVisibility());
        assertEquals("Reading", text(R.id.txt_hobby_five));

        // The screen finishes only once the save reply arrives, hence the wait that follows.
        edit.findViewById(R.id.txt_right_text).performClick();
        assertTrue(Launcher.settleUntil(edit::isFinishing, 10000));
        assertEquals("Update Profile Success", ShadowToast.getTextOfLatestToast());

        JsonObject saved = serverProfile();
        assertEquals("Robin", saved.get("user_nickname").getAsString());
        assertEquals("F", saved.get("gender").getAsString());
        assertEquals("20", saved.get("age").getAsString());
        // Hobbies are stored as their ids joined by commas, here the first six items of the grid.
        assertEquals("1,2,3,4,5,6", saved.get("hobby").getAsString());
        // head_portrait is a URL to the uploaded image; its width of 100 matches the bitmap
        // written at the crop step.
        try (InputStream avatar = new URL(saved.get("head_portrait").getAsString()).openStream()) {
            assertEquals(100, BitmapFactory.decodeStream(avatar).getWidth());
        }
        // and the screen shows it all when opened again
        edit = open();
        assertEquals("Robin", text(R.id.txt_user_profile_name));
        assertEquals("Female", text(R.id.txt_user_profile_gender));
        // On reopening, the age row shows only the age, without the sign shown right after
        // picking.
        assertEquals("20", text(R.id.txt_user_profile_age));
        assertEquals("Games", text(R.id.txt_hobby_six));
    }

    @Test
    public void leavingWithChangesAsksAndKeepsThemUntilSaved() throws Exception {
        // With nothing changed, back closes at once.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        // Passes whether no dialog appeared or a dialog of another type did.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        edit = open();
        DialogTaps.click(edit.findViewById(R.id.ll_user_profile_gender_container));
        DialogTaps.tap("Male");
        // The session value is kept so it can be put back; blanking it makes the coming save fail.
        String session = PrefsStore.getString("wordpress_logged_in");
        PrefsStore.putString("wordpress_logged_in", "");
        edit.onBackPressed();
        // Back with an unsaved change asks before leaving.
        assertTrue(DialogTaps.texts().contains("Your profile has unsaved changes. Discard them?"));
        // "No" keeps the change and saves it.
        DialogTaps.tap("No");
        // the save fails without a session: the screen and the change stay
        assertTrue(Launcher.settleUntil(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(edit.isFinishing());
        // With the session back, the kept change still triggers the question, and "No" saves it
        // this time.
        PrefsStore.putString("wordpress_logged_in", session);
        edit.onBackPressed();
        DialogTaps.tap("No");
        assertTrue(Launcher.settleUntil(edit::isFinishing, 10000));
        // Gender "Male" is stored as "M".
        assertEquals("M", serverProfile().get("gender").getAsString());

        edit = open();
        DialogTaps.click(edit.findViewById(R.id.ll_user_profile_gender_container));
        DialogTaps.tap("Female");
        edit.onBackPressed();
        // "Yes" discards: the screen closes at once without saving.
        DialogTaps.tap("Yes");
        assertTrue(edit.isFinishing());
        // Gives any save time to reach the host before checking that "M" is still stored.
        Launcher.settle(300);
        assertEquals("M", serverProfile().get("gender").getAsString());
    }

    @Test
    public void editsBeforeTheProfileLoadsAreDropped() throws Exception {
        // With the host stopped the profile never loads; restart in finally keeps it up for later
        // tests.
        Launcher.rewards.stop();
        try {
            // Built directly because open() would wait for a nickname that never comes.
            edit = Robolectric.buildActivity(UserProfileEditActivity.class).setup().get();
            Launcher.settle(300);
            DialogTaps.click(edit.findViewById(R.id.ll_user_profile_gender_container));
            DialogTaps.tap("Female");
            // Calls the date callback directly with a sign and an age.
            edit.onDateSelected("Leo", "20");
            DialogTaps.click(edit.findViewById(R.id.ll_user_profile_hobby_container));
            runStarted(UserHobbySelectActivity.class, screen -> screen.findViewById(R.id.txt_right_text).performClick());
            DialogTaps.click(edit.findViewById(R.id.ll_user_profile_name_container));
            runStarted(UserNameEditActivity.class, screen -> {
                ((EditText) screen.findViewById(R.id.edt_username)).setText("Robin");
                screen.findViewById(R.id.txt_right_text).performClick();
            });
            // The gender choice was dropped; the other edits are likewise kept from counting as
            // changes.
            assertEquals("", text(R.id.txt_user_profile_gender));
            edit.onBackPressed();
            // Nothing was kept, so back closes with no question.
            assertTrue(edit.isFinishing());
        } finally {
            Launcher.rewards.restart();
        }
    }

    @Test
    public void cameraShotGoesToTheCropAndACancelledCropChangesNothing() {
        DialogTaps.click(edit.findViewById(R.id.ll_user_profile_avartar_container));
        DialogTaps.tap("Take Photo");
        Intent shot = shadowOf(edit).getNextStartedActivity();
        // "Take Photo" starts the camera with an output URI, so the shot lands there and the
        // result data is null.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);
        shadowOf(edit).receiveResult(shot, Activity.RESULT_OK, null);

        Intent crop = shadowOf(edit).getNextStartedActivity();
        // The crop is started on the camera's output URI.
        assertEquals(photo, crop.getData());
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        // outputY of 100 matches the 100 pixel avatar checked in the first test.
        assertEquals(100, crop.getIntExtra("outputY", 0));
        // After a cancelled crop the avatar counts as unchanged, so back closes with no question.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_CANCELED, null);
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }
}
