/*
 * The API half of the rewards server replacement (see RewardsServer): one method per endpoint
 * under /wp-json/wp/v2/users/, each answering from the server's state with the flat object that
 * the app's caller parses.
 */
package com.brirorex.host;

import com.brirorex.host.RewardsServer.Entry;
import com.brirorex.host.RewardsServer.Fail;
import com.brirorex.host.RewardsServer.Message;
import com.brirorex.host.RewardsServer.Request;
import com.brirorex.host.RewardsServer.User;
import com.brirorex.host.RewardsServer.Withdrawal;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.brirorex.host.RewardsServer.TIME;
import static com.brirorex.host.RewardsServer.codeKey;
import static com.brirorex.host.RewardsServer.money;
import static com.brirorex.host.RewardsServer.obj;
import static com.brirorex.host.RewardsServer.page;
import static com.brirorex.host.RewardsServer.sha256;

class RewardsApi {

    private final RewardsServer s;

    RewardsApi(RewardsServer server) {
        this.s = server;
    }

    Object call(String name, Request r) {
        switch (name) {
            case "check_register_fields": return registerFields();
            case "send_email_code": return sendEmailCode(r);
            case "register": return register(r);
            case "login": return login(r);
            case "logout": return logout(r);
            case "usercode": return userCode(r);
            case "checkusercode": return checkUserCode(r);
            case "resetpassword": return resetPassword(r);
            case "updatepassword": return updatePassword(r);
            case "profile": return profile(r);
            case "signin": return signIn(r);
            case "point": return points(r);
            case "referral": return referrals(r);
            case "withdrawal": return withdrawals(r);
            case "top_withdrawal": return topWithdrawals(r);
            case "message": return messageCount(r);
            case "push_message": return pushMessages(r);
            case "upgrade": return upgrade(r);
            case "hobby": return hobbies();
            case "my_profile": return myProfile(r);
            case "update_profile": return updateProfile(r);
            case "send_phone_code": return sendPhoneCode(r);
            case "get_shipping_address": return shippingAddress(r);
            case "update_shipping_address": return updateShippingAddress(r);
            case "share_success": return share(r, true);
            case "share_failure": return share(r, false);
            default: throw new Fail(404, "rest_no_route", "No route for " + name);
        }
    }

    private static String require(Request r, String name) {
        String value = r.param(name);
        if (value.isEmpty()) {
            throw new Fail(400, "missing_" + name, name + " is required");
        }
        return value;
    }

    private static Map<String, Object> ok(String message) {
        return obj("status", 1, "message", message);
    }

    // ---- sign-up, sign-in and passwords ----

    private Object registerFields() {
        return obj("status", 1, "verify_email_code", s.seed.get("verify_email_code").getAsInt(),
                "verify_phone_code", s.seed.get("verify_phone_code").getAsInt());
    }

    private Object sendEmailCode(Request r) {
        String email = require(r, "user_email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(400, "invalid_email", "E-mail format is incorrect");
        }
        if (s.findUser(email) != null) {
            throw new Fail(400, "existing_user_email", "This e-mail is already registered");
        }
        s.sendCode(email, "email");
        return obj("status", 1, "show_verify_time", 60,
                "tips", "A code was sent to <b>" + RewardsPages.esc(email) + "</b>; look in the spam folder too.");
    }

    private Object register(Request r) {
        String login = require(r, "user_login");
        String email = require(r, "user_email");
        String pass = require(r, "user_pass");
        if (s.findUser(login) != null || s.findUser(email) != null) {
            throw new Fail(400, "existing_user", "The user name or e-mail is already registered");
        }
        User inviter = null;
        if (!r.param("invite_code").isEmpty()) {
            inviter = s.findByInviteCode(r.param("invite_code"));
            if (inviter == null) {
                throw new Fail(400, "invalid_invite_code", "The invite code is not valid");
            }
        }
        if (s.seed.get("verify_email_code").getAsInt() == 1 || "yes".equals(r.param("check_code"))) {
            String sent = s.codes.get(codeKey(email));
            if (sent == null || !sent.equals(r.param("user_code"))) {
                throw new Fail(400, "invalid_code", "invalid verified code");
            }
            s.codes.remove(codeKey(email));
        }
        User user = s.newUser(login, email, pass, r.param("imei"));
        long creds = s.reward("register");
        s.credit(user, creds, "Registration reward", "register", null);
        String message = "Welcome to BriroRex! You got $" + money(creds) + " for signing up.";
        s.message(user, "system", message);
        if (inviter != null) {
            user.inviterId = inviter.id;
            s.credit(inviter, s.reward("invite"), "Referral reward: " + login, "referral", user.id);
            s.message(inviter, "system", login + " joined with your invite code: you got $" + money(s.reward("invite")) + ".");
        }
        s.signIn(r, user);
        Map<String, Object> reply = account(r, user);
        reply.put("register_message", message);
        reply.put("register_creds", Double.valueOf(money(creds)));
        return reply;
    }

    private Object login(Request r) {
        User user = s.findUser(require(r, "user_login"));
        if (user == null) {
            throw new Fail(400, "invalid_username", "Unknown user name or e-mail");
        }
        if (!user.passHash.equals(sha256(require(r, "user_pass")))) {
            throw new Fail(400, "incorrect_password", "The password is incorrect");
        }
        if (!r.param("imei").isEmpty()) {
            user.imei = r.param("imei");
        }
        s.signIn(r, user);
        return account(r, user);
    }

    /** The Register reply that login and registration share. */
    private Map<String, Object> account(Request r, User user) {
        String base = s.base(r);
        return obj("status", 1, "user_id", user.id, "user_name", user.login, "user_login", user.login,
                "user_token", user.token, "invite_code", user.inviteCode,
                "referral_url", base + "invite/" + user.inviteCode,
                "referral_img", base + s.seed.get("referral_img").getAsString());
    }

    private Object logout(Request r) {
        s.signOut(r);
        return ok("Logged out");
    }

    private Object userCode(Request r) {
        User user = s.findUser(require(r, "user"));
        if (user == null) {
            throw new Fail(404, "invalid_user", "No account uses this e-mail");
        }
        s.sendCode(user.email, "password reset");
        return ok("code send successful");
    }

    /** The user whose emailed reset code the request carries. */
    private User checkResetCode(Request r) {
        User user = s.findUser(require(r, "user"));
        String sent = user == null ? null : s.codes.get(codeKey(user.email));
        if (sent == null || !sent.equals(require(r, "code"))) {
            throw new Fail(400, "invalid_code", "The verification code is not valid");
        }
        return user;
    }

    private Object checkUserCode(Request r) {
        checkResetCode(r);
        return ok("The code is valid");
    }

    private Object resetPassword(Request r) {
        User user = checkResetCode(r);
        user.passHash = sha256(require(r, "password"));
        s.codes.remove(codeKey(user.email));
        return ok("Password reset");
    }

    private Object updatePassword(Request r) {
        User user = s.requireSession(r);
        user.passHash = sha256(require(r, "password"));
        return ok("Password updated");
    }

    // ---- earnings ----

    private Object profile(Request r) {
        User user = s.userFor(r);
        long today = 0, referral = 0;
        for (Entry e : user.ledger) {
            if (e.cents > 0 && e.time.toLocalDate().equals(s.today())) {
                today += e.cents;
            }
            if ("referral".equals(e.kind)) {
                referral += e.cents;
            }
        }
        Map<String, Object> reply = obj("status", 1, "user_id", user.id, "user_email", user.email,
                "point", money(user.balance()), "today", money(today), "referral", money(referral),
                "native_ads", s.seed.get("native_ads").getAsInt(), "update_profile", user.profileRewarded ? 0 : 1);
        reply.putAll(signFields(user, false));
        if (!s.today().equals(user.lastSignDay)) {
            reply.put("sign_msg", "Sign in today to get $" + money(s.reward("sign")) + ".");
        }
        return reply;
    }

    /** Today's sign-in result: what it credited when fresh, else that it was done already. */
    private Map<String, Object> signFields(User user, boolean fresh) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("sign_show", fresh ? 1 : 0);
        fields.put("sign_msg", fresh ? "Daily sign-in: you got $" + money(user.lastSignCents) + "!"
                : "You have signed in today. Come back tomorrow!");
        fields.put("sign_val", fresh ? Double.valueOf(money(user.lastSignCents)) : 0d);
        boolean serial = fresh && user.lastSerialCents > 0;
        fields.put("serial_sign_show", serial ? 1 : 0);
        fields.put("serial_sign_msg", serial ? user.signRun + " days in a row: you got $" + money(user.lastSerialCents) + " more!" : "");
        fields.put("serial_sign_val", serial ? Double.valueOf(money(user.lastSerialCents)) : 0d);
        return fields;
    }

    private Object signIn(Request r) {
        User user = s.userFor(r);
        boolean fresh = !s.today().equals(user.lastSignDay);
        if (fresh) {
            user.signRun = s.today().minusDays(1).equals(user.lastSignDay) ? user.signRun + 1 : 1;
            user.lastSignDay = s.today();
            user.lastSignCents = s.reward("sign");
            s.credit(user, user.lastSignCents, "Daily sign-in", "sign", null);
            int serialDays = s.seed.getAsJsonObject("rewards").get("serial_days").getAsInt();
            user.lastSerialCents = user.signRun % serialDays == 0 ? s.reward("serial") : 0;
            if (user.lastSerialCents > 0) {
                s.credit(user, user.lastSerialCents, user.signRun + " days sign-in in a row", "sign", null);
            }
        }
        Map<String, Object> reply = obj("status", 1, "user_id", user.id);
        reply.putAll(signFields(user, fresh));
        return reply;
    }

    private Object points(Request r) {
        User user = s.requireSession(r);
        List<Object> list = new ArrayList<>();
        List<Entry> ledger = new ArrayList<>(user.ledger);
        Collections.reverse(ledger);
        for (Entry e : page(ledger, r)) {
            list.add(obj("creds", money(e.cents), "time", e.time.format(TIME), "entry", e.entry));
        }
        return obj("status", 1, "list", list);
    }

    private Object referrals(Request r) {
        User user = s.requireSession(r);
        final Map<Integer, Long> creds = new LinkedHashMap<>();
        for (User other : s.users.values()) {
            if (Integer.valueOf(user.id).equals(other.inviterId)) {
                creds.put(other.id, 0L);
            }
        }
        for (Entry e : user.ledger) {
            if (e.fromUserId != null && creds.containsKey(e.fromUserId)) {
                creds.put(e.fromUserId, creds.get(e.fromUserId) + e.cents);
            }
        }
        List<Integer> ranked = new ArrayList<>(creds.keySet());
        ranked.sort(Comparator.comparing((Integer id) -> creds.get(id)).reversed());
        List<Object> list = new ArrayList<>();
        for (Integer id : ranked) {
            list.add(obj("ranking", list.size() + 1, "referral", s.users.get(id).login, "cred", money(creds.get(id))));
        }
        return obj("status", 1, "list", page(list, r));
    }

    private Object withdrawals(Request r) {
        User user = s.requireSession(r);
        // seeing the records reads the withdrawal updates
        for (Message m : user.messages) {
            if ("withdrawal".equals(m.kind)) {
                m.read = true;
            }
        }
        List<Withdrawal> all = new ArrayList<>(user.withdrawals);
        Collections.reverse(all);
        List<Object> list = new ArrayList<>();
        for (Withdrawal w : page(all, r)) {
            list.add(obj("post_date", w.time.format(TIME), "withdrawal_platform", w.platform,
                    "withdrawal_cash", money(w.cents), "withdrawal_status", w.status));
        }
        return obj("status", 1, "list", list);
    }

    private Object topWithdrawals(Request r) {
        final Map<User, Long> totals = new LinkedHashMap<>();
        for (User user : s.users.values()) {
            long total = 0;
            for (Withdrawal w : user.withdrawals) {
                total += w.cents;
            }
            if (total > 0) {
                totals.put(user, total);
            }
        }
        List<User> ranked = new ArrayList<>(totals.keySet());
        ranked.sort(Comparator.comparing((User user) -> totals.get(user)).reversed());
        List<Object> list = new ArrayList<>();
        for (User user : page(ranked, r)) {
            list.add(obj("user_login", user.login,
                    "time", user.withdrawals.get(user.withdrawals.size() - 1).time.format(TIME), "creds", money(totals.get(user))));
        }
        return obj("status", 1, "list", list);
    }

    // ---- messages, notices and upgrades ----

    private Object messageCount(Request r) {
        User user = s.requireSession(r);
        int count = 0, withdrawals = 0;
        for (Message m : user.messages) {
            if (!m.read) {
                if ("withdrawal".equals(m.kind)) {
                    withdrawals++;
                } else {
                    count++;
                }
            }
        }
        return obj("status", 1, "count", count, "withdrawal_count", withdrawals);
    }

    private Object pushMessages(Request r) {
        List<Object> notices = new ArrayList<>();
        for (JsonElement element : s.seed.getAsJsonArray("notices")) {
            JsonObject notice = element.getAsJsonObject();
            String target = notice.get("target").getAsString();
            // app_* targets name screens (action); others are pages of this server (url)
            boolean screen = target.startsWith("app_");
            notices.add(obj("text", notice.get("text").getAsString(), "action", screen ? target : "",
                    "url", screen ? "" : s.base(r) + target));
        }
        return obj("status", 1, "message", notices);
    }

    private Object upgrade(Request r) {
        JsonObject latest = s.seed.getAsJsonObject("upgrade");
        String version = latest.get("version").getAsString();
        boolean newer = compareVersions(version, r.param("version")) > 0;
        Map<String, Object> reply = obj("status", 1, "upgrade", newer ? 1 : 0, "version", version);
        if (newer) {
            reply.put("download_url", s.base(r) + "download/brirorex_" + version + ".apk");
            reply.put("change_log", latest.get("change_log").getAsString());
            reply.put("force_upgrade", compareVersions(latest.get("force_below").getAsString(), r.param("version")) > 0 ? 1 : 0);
        }
        return reply;
    }

    /** Compares dotted version numbers part by part; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- profile, phone and address ----

    private Object hobbies() {
        Map<String, String> hobby = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("hobbies").entrySet()) {
            hobby.put(e.getKey(), e.getValue().getAsString());
        }
        return obj("status", 1, "hobby", hobby);
    }

    private Object myProfile(Request r) {
        User user = s.userFor(r);
        String avatar = user.avatar == null ? "" : s.base(r) + "avatar/" + user.id + "-" + user.avatarVersion;
        return obj("status", 1, "user", obj("head_portrait", avatar, "user_nickname", user.nickname.isEmpty() ? user.login : user.nickname,
                "phone_country", user.phoneCountry, "country_code", user.countryCode,
                "phone_number", user.phoneNumber, "phone_code", "", "age", user.age,
                "gender", user.gender, "hobby", user.hobby));
    }

    private Object updateProfile(Request r) {
        User user = s.requireSession(r);
        String phone = r.param("phone_number");
        if (!phone.isEmpty() && !codeKey(phone).equals(codeKey(user.phoneNumber.isEmpty() ? "0" : user.phoneNumber))) {
            String sent = s.codes.get(codeKey(phone));
            if (sent == null || !sent.equals(r.param("phone_code"))) {
                throw new Fail(400, "invalid_phone_code", "Please input correct verified code");
            }
        }
        String gender = r.param("gender");
        if (!Arrays.asList("", "M", "F").contains(gender)) {
            throw new Fail(400, "invalid_gender", "Gender is M or F");
        }
        for (String id : r.param("hobby").split(",")) {
            if (!id.isEmpty() && !s.seed.getAsJsonObject("hobbies").has(id.trim())) {
                throw new Fail(400, "invalid_hobby", "Unknown hobby " + id);
            }
        }
        byte[] avatar = r.files.get("head_portrait");
        if (avatar != null && avatar.length > 0) {
            user.avatar = avatar;
            user.avatarType = r.fileTypes.get("head_portrait");
            user.avatarVersion++;
        }
        if (!r.param("user_nickname").isEmpty()) {
            user.nickname = r.param("user_nickname");
        }
        user.phoneCountry = r.param("phone_country");
        user.countryCode = r.param("country_code");
        user.phoneNumber = phone;
        user.age = r.param("age");
        user.gender = gender;
        user.hobby = r.param("hobby");
        if (!user.profileRewarded && !user.nickname.isEmpty() && !user.phoneNumber.isEmpty() && !user.age.isEmpty()
                && !user.gender.isEmpty() && !user.hobby.isEmpty()) {
            user.profileRewarded = true;
            s.credit(user, s.reward("profile"), "Profile completed", "profile", null);
            s.message(user, "system", "Thanks for completing your profile: you got $" + money(s.reward("profile")) + ".");
        }
        return ok("Profile updated");
    }

    private Object sendPhoneCode(Request r) {
        require(r, "country_code");
        String phone = require(r, "phone_number");
        if (phone.replaceAll("\\D", "").length() < 5) {
            throw new Fail(400, "invalid_phone_number", "Please input a valid phone number");
        }
        s.sendCode(phone, "SMS");
        return obj("status", 1, "msg", "A code was sent by SMS to " + phone);
    }

    private static final String[] ADDRESS_FIELDS = {"full_name", "address_line1", "address_line2", "city", "state",
            "zip", "phone_number", "phone_country", "phone_country_code", "user_email"};

    private Object shippingAddress(Request r) {
        User user = s.requireSession(r);
        List<Object> list = new ArrayList<>();
        if (user.address != null) {
            list.add(user.address);
        }
        return obj("status", 1, "address", list);
    }

    private Object updateShippingAddress(Request r) {
        User user = s.requireSession(r);
        Map<String, String> address = new LinkedHashMap<>();
        for (String field : ADDRESS_FIELDS) {
            address.put(field, field.equals("address_line2") || field.equals("phone_country")
                    || field.equals("phone_country_code") ? r.param(field) : require(r, field));
        }
        user.address = address;
        return ok("Shipping address saved");
    }

    // ---- shares ----

    private Object share(Request r, boolean success) {
        User user = s.userFor(r);
        String postId = r.param("post_id");
        user.shares.add((success ? "success " : "failure ") + r.param("type") + " " + postId);
        long creds = 0;
        JsonObject post = RewardsPages.post(s, postId);
        if (success && post != null && user.creditedPosts.add(postId)) {
            creds = s.reward("share");
            s.credit(user, creds, "Share: " + post.get("title").getAsString(), "share", null);
        }
        return obj("status", 1, "message", success ? "Share recorded" : "Share failure recorded", "creds", money(creds));
    }
}
