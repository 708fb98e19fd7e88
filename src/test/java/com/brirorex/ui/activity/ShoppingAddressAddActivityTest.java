/*
 * Tests saving a shipping address on a signed-in account, checking the result against what the
 * server returns. setUp signs in before building the form, so the form loads and saves under that
 * session. A bound phone is brought back either from a real UserMobilePhoneBindActivity or from a
 * hand-made result. serverAddress reads the saved address back with the same session cookie.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.config.PrefsStore;
import com.brirorex.host.Launcher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ShoppingAddressAddActivityTest {
    /**
     * Rebuilt for each test. The first test replaces it with a fresh instance to check a reload.
     */
    private ShoppingAddressAddActivity form;

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
        TestAccounts.signedIn();
        form = Robolectric.buildActivity(ShoppingAddressAddActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Fills every text field, with the given e-mail, but not the phone, which comes from the bind
     * screen.
     */
    private void fill(String email) {
        type(R.id.edt_full_name, "Ann Lee");
        type(R.id.edt_address_line1, "1 High St");
        type(R.id.edt_city, "Leeds");
        type(R.id.edt_state_or_province_or_region, "Yorkshire");
        type(R.id.edt_zip, "LS1 1AA");
        type(R.id.edt_email, email);
    }

    /**
     * Reads the toast straight after the click, so it suits only checks that answer without a
     * server reply.
     */
    private String saveShows() {
        DialogTaps.click(form.findViewById(R.id.btn_save_profile));
        return ShadowToast.getTextOfLatestToast();
    }

    private static JsonObject serverAddress() throws Exception {
        URLConnection get = new URL(Launcher.rewards.url() + "/wp-json/wp/v2/users/get_shipping_address").openConnection();
        get.setRequestProperty("Cookie", PrefsStore.getString("wordpress_logged_in"));
        try (InputStreamReader in = new InputStreamReader(get.getInputStream(), "UTF-8")) {
            // Takes the first entry of the "address" array in the reply.
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("address").get(0).getAsJsonObject();
        }
    }

    @Test
    public void savesTheAddressWithAPhoneBoundWithoutACode() throws Exception {
        fill("ann@example.com");
        // Every field is filled but no phone is bound, so saving is refused.
        assertEquals("Please bind phone number!", saveShows());

        DialogTaps.click(form.findViewById(R.id.ll_user_profile_phone_num_container));
        Intent started = shadowOf(form).getNextStartedActivity();
        UserMobilePhoneBindActivity bind = Robolectric.buildActivity(UserMobilePhoneBindActivity.class, started).setup().get();
        // Opened from this form, the bind screen hides the code field, so the number is taken
        // without a code.
        assertEquals(View.GONE, bind.findViewById(R.id.ll_phone_num_verified_container).getVisibility());
        UserMobilePhoneBindActivityTest.pickCountry(bind, "+44");
        ((EditText) bind.findViewById(R.id.edt_phone_num)).setText("7700900123");
        DialogTaps.click(bind.findViewById(R.id.txt_btn_ok));
        // Robolectric does not pass results between activities, so the bind screen's result is
        // handed to the form with the intent that started it.
        shadowOf(form).receiveResult(started, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("+447700900123", ((TextView) form.findViewById(R.id.txt_user_profile_phone_num)).getText().toString());

        DialogTaps.click(form.findViewById(R.id.btn_save_profile));
        assertTrue(Launcher.settleUntil(form::isFinishing, 10000));
        assertEquals("Add shipping address success!", ShadowToast.getTextOfLatestToast());
        JsonObject saved = serverAddress();
        assertEquals("Leeds", saved.get("city").getAsString());
        assertEquals("+447700900123", saved.get("phone_number").getAsString());
        assertEquals("+44", saved.get("phone_country_code").getAsString());
        // The country name saved with the phone follows from the "+44" pick.
        assertEquals("United Kingdom", saved.get("phone_country").getAsString());

        // loaded again, it saves with the stored phone
        form = Robolectric.buildActivity(ShoppingAddressAddActivity.class).setup().get();
        EditText name = form.findViewById(R.id.edt_full_name);
        // Waits for the stored address to arrive and fill the name field before editing.
        assertTrue(Launcher.settleUntil(() -> "Ann Lee".equals(name.getText().toString()), 10000));
        assertEquals("+447700900123", ((TextView) form.findViewById(R.id.txt_user_profile_phone_num)).getText().toString());
        type(R.id.edt_city, "York");
        // This second save goes through txt_right_text rather than btn_save_profile.
        form.findViewById(R.id.txt_right_text).performClick();
        assertTrue(Launcher.settleUntil(form::isFinishing, 10000));
        assertEquals("York", serverAddress().get("city").getAsString());
        // The state was not retyped, so it shows the loaded value was kept.
        assertEquals("Yorkshire", serverAddress().get("state").getAsString());
        assertEquals("+447700900123", serverAddress().get("phone_number").getAsString());
    }

    @Test
    public void savesAPhoneBoundWithoutItsCountry() throws Exception {
        fill("ann@example.com");
        DialogTaps.click(form.findViewById(R.id.ll_user_profile_phone_num_container));
        // A made-up result with the phone only and no country code extra. The saved country code
        // then comes back empty.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 505,
                new Intent().putExtra("extra_user_bind_mobile_phone", "+447700900123"));
        DialogTaps.click(form.findViewById(R.id.btn_save_profile));
        assertTrue(Launcher.settleUntil(form::isFinishing, 10000));
        assertEquals("", serverAddress().get("phone_country_code").getAsString());
    }

    @Test
    public void refusesEmptyFieldsAndABadEmail() {
        // With nothing typed, the full name is reported first.
        assertEquals("Please Input Full name", saveShows());
        fill("");
        // A zip of one space is refused like an empty one, and focus moves to the zip field.
        type(R.id.edt_zip, " ");
        assertEquals("Please input zip code", saveShows());
        assertTrue(form.findViewById(R.id.edt_zip).isFocused());
        type(R.id.edt_zip, "LS1 1AA");
        DialogTaps.click(form.findViewById(R.id.ll_user_profile_phone_num_container));
        // This result carries a country code as well, so saving gets past the phone check to the
        // e-mail checks.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 505, new Intent()
                .putExtra("extra_user_bind_mobile_phone", "+447700900123").putExtra("extra_selected_country_code", "44"));
        assertEquals("Please input email", saveShows());
        type(R.id.edt_email, "ann@example");
        // "ann@example" has no dot in its domain part, so the format check refuses it.
        assertEquals("E-mail format is incorrect", saveShows());
    }
}
