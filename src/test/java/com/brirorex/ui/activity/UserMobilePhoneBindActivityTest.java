/*
 * Tests the phone binding screen with a verification code. pickCountry opens
 * CountrySelectActivity, searches it, picks an entry and passes the result back by hand, since
 * Robolectric does not deliver it. The main test binds through UserProfileEditActivity and follows
 * the number and code into the profile saved on the server. The other test checks what is needed
 * before a code can be requested.
 */
package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.TestAccounts;
import com.brirorex.host.Launcher;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserMobilePhoneBindActivityTest {

    @Before
    public void setUp() throws Exception {
        Launcher.setUpHost();
    }

    /**
     * This extra is set so that the screen asks for a verification code.
     */
    private static UserMobilePhoneBindActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMobilePhoneBindActivity.class)
                .putExtra("extra_need_verified_phone_num", true);
        return Robolectric.buildActivity(UserMobilePhoneBindActivity.class, intent).setup().get();
    }

    private static void type(UserMobilePhoneBindActivity bind, int id, String text) {
        ((EditText) bind.findViewById(id)).setText(text);
    }

    /** Picks the country on CountrySelectActivity, found by a search, and hands it back. */
    static void pickCountry(UserMobilePhoneBindActivity bind, String search) {
        DialogTaps.click(bind.findViewById(R.id.txt_country_code));
        Intent started = shadowOf(bind).getNextStartedActivity();
        CountrySelectActivity select = Robolectric.buildActivity(CountrySelectActivity.class, started).setup().get();
        assertTrue(Launcher.settleUntil(() -> select.findViewById(R.id.clCountry) != null, 10000));
        ((EditText) select.findViewById(R.id.et_put_identify)).setText(search);
        ListView list = select.findViewById(R.id.clCountry);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        // The result is handed back with the same intent that started the selection.
        shadowOf(bind).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void bindsAVerifiedNumberAndReturnsItToTheProfile() throws Exception {
        TestAccounts.signedIn();
        // Opened from the profile editor, so the bind result goes back there.
        UserProfileEditActivity edit = UserProfileEditActivityTest.open();
        DialogTaps.click(edit.findViewById(R.id.ll_user_profile_phone_num_container));
        Intent started = shadowOf(edit).getNextStartedActivity();
        UserMobilePhoneBindActivity bind = Robolectric.buildActivity(UserMobilePhoneBindActivity.class, started).setup().get();
        pickCountry(bind, "China");
        assertEquals("+86", ((TextView) bind.findViewById(R.id.txt_country_code)).getText().toString());
        type(bind, R.id.edt_phone_num, "13812345678");
        DialogTaps.click(bind.findViewById(R.id.txt_get_verified_code));
        assertTrue(Launcher.settleUntil(() -> "A code was sent by SMS to +8613812345678".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Once a code is sent, the request button stays disabled.
        assertFalse(bind.findViewById(R.id.txt_get_verified_code).isEnabled());

        // the code goes with the number that it was sent to, and the server checks it on saving
        String code = Launcher.rewards.lastCode("+8613812345678");
        // Chosen so that it always differs from the code that was really sent.
        String wrong = code.equals("111111") ? "222222" : "111111";
        type(bind, R.id.edt_verified_code, wrong);
        // With the number changed, OK is refused. Changing it back lets the screen finish even
        // with the wrong code, which goes back in the result.
        type(bind, R.id.edt_phone_num, "13812345679");
        DialogTaps.click(bind.findViewById(R.id.txt_btn_ok));
        assertEquals("Please input correct verified code", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.edt_phone_num, "13812345678");
        DialogTaps.click(bind.findViewById(R.id.txt_btn_ok));

        assertTrue(bind.isFinishing());
        assertEquals(505, shadowOf(bind).getResultCode());
        Intent result = shadowOf(bind).getResultIntent();
        assertEquals("+8613812345678", result.getStringExtra("extra_user_bind_mobile_phone"));
        assertEquals("China", result.getStringExtra("extra_selected_country_name"));
        // The country code comes back without "+", while the server stores it as "+86".
        assertEquals("86", result.getStringExtra("extra_selected_country_code"));
        assertEquals(wrong, result.getStringExtra("extra_phone_Verified_code"));

        shadowOf(edit).receiveResult(started, 505, result);
        assertEquals("+8613812345678", ((TextView) edit.findViewById(R.id.txt_user_profile_phone_num)).getText().toString());
        ShadowToast.reset();
        edit.findViewById(R.id.txt_right_text).performClick();
        // The profile save is refused because of the wrong code, so the editor stays open.
        assertTrue(Launcher.settleUntil(() -> "Please input correct verified code".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(edit.isFinishing());
        // The same result is sent again, with the real code in place of the wrong one.
        shadowOf(edit).receiveResult(started, 505, result.putExtra("extra_phone_Verified_code", code));
        edit.findViewById(R.id.txt_right_text).performClick();
        assertTrue(Launcher.settleUntil(edit::isFinishing, 10000));
        JsonObject saved = UserProfileEditActivityTest.serverProfile();
        assertEquals("+8613812345678", saved.get("phone_number").getAsString());
        assertEquals("+86", saved.get("country_code").getAsString());
        assertEquals("China", saved.get("phone_country").getAsString());
    }

    @Test
    public void codeRequestNeedsCountryAndNumberAndShowsTheServersRefusal() {
        UserMobilePhoneBindActivity bind = open();
        // Checks run in order: country first, then number, then the server's check of the number.
        DialogTaps.click(bind.findViewById(R.id.txt_get_verified_code));
        assertEquals("Please Select Country Code", ShadowToast.getTextOfLatestToast());
        pickCountry(bind, "+44");
        DialogTaps.click(bind.findViewById(R.id.txt_get_verified_code));
        assertEquals("Please Input Phone Number", ShadowToast.getTextOfLatestToast());

        // "12" passes the local checks, so the refusal toast comes from the server reply.
        type(bind, R.id.edt_phone_num, "12");
        DialogTaps.click(bind.findViewById(R.id.txt_get_verified_code));
        assertTrue(Launcher.settleUntil(() -> "Please input a valid phone number".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // asking again is allowed at once
        assertTrue(bind.findViewById(R.id.txt_get_verified_code).isEnabled());
    }
}
