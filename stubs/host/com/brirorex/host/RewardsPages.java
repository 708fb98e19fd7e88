/*
 * The web half of the rewards server replacement (see RewardsServer): the plain HTML pages that
 * the app's web screens open, and the files that its replies point at (avatars, the referral
 * image, the upgrade download). Pages that need a user redirect to a needAppLogin URL when the
 * request has no session cookie. Pages call the app through its JavaScript bridge (proxyBridge):
 * the post list opens a post, pages opened on their own screen have Back and Close buttons, and
 * jsShare(url) is the page's part of the app's Google+ share. Posts show a picture (the referral
 * image) unless the app's is_show_img cookie is "no".
 */
package com.brirorex.host;

import com.brirorex.host.RewardsServer.Fail;
import com.brirorex.host.RewardsServer.Message;
import com.brirorex.host.RewardsServer.Request;
import com.brirorex.host.RewardsServer.User;
import com.brirorex.host.RewardsServer.Withdrawal;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.brirorex.host.RewardsServer.TIME;
import static com.brirorex.host.RewardsServer.money;
import static com.brirorex.host.RewardsServer.urlEncode;

class RewardsPages {

    private final RewardsServer s;

    RewardsPages(RewardsServer server) {
        this.s = server;
    }

    void serve(String path, Request r) throws IOException {
        String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        if (p.equals("/")) {
            home(r);
        } else if (p.equals("/category")) {
            category(r);
        } else if (p.startsWith("/post/")) {
            post(r, p.substring(6));
        } else if (p.equals("/task")) {
            task(r);
        } else if (p.equals("/help")) {
            help(r);
        } else if (p.equals("/help/policy") || p.equals("/html/help/rewards-app-agreement")) {
            text(r, p.endsWith("policy") ? "policy" : "agreement");
        } else if (p.equals("/help/invite-friends-to-multiply-your-earning")) {
            inviteHelp(r);
        } else if (p.startsWith("/invite/")) {
            invite(r, p.substring(8));
        } else if (p.equals("/message")) {
            messages(r);
        } else if (p.equals("/showoff")) {
            showoff(r);
        } else if (p.equals("/withdrawal")) {
            withdrawal(r);
        } else if (p.equals("/feedback")) {
            feedback(r);
        } else if (p.startsWith("/avatar/")) {
            avatar(r, p.substring(8));
        } else if (p.equals("/" + s.seed.get("referral_img").getAsString())) {
            r.send(200, "image/png", png(s.seed.get("referral_img_color").getAsString()));
        } else if (p.startsWith("/download/") && p.endsWith(".apk")) {
            download(r, apk(p.substring(10)));
        } else {
            r.html(404, page("Not found", "<p>No page at " + esc(path) + "</p>"));
        }
    }

    /** The signed-in user, or null after redirecting to the app's login. */
    private User userOrLogin(Request r) throws IOException {
        User user = s.sessionUser(r);
        if (user == null) {
            r.redirect(s.base(r) + "?needAppLogin=1&redirect_to=" + urlEncode(r.exchange.getRequestURI().getPath()));
        }
        return user;
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return page(title, body, true);
    }

    /** A page; one that the app opens on a screen of its own (not a tab's) has Back and Close buttons. */
    private static String page(String title, String body, boolean ownScreen) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title>"
                + "<script>function jsShare(url){location.href=url}</script></head><body>"
                + (ownScreen ? "<p>" + bridge("Back", "webPageNavigationBack") + " " + bridge("Close", "closeWebPageActivity") + "</p>" : "")
                + "<h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** A button that calls a method of the app's JavaScript bridge with string arguments. */
    private static String bridge(String text, String method, String... args) {
        StringBuilder call = new StringBuilder();
        for (String arg : args) {
            call.append(call.length() == 0 ? "'" : ",'").append(esc(arg.replace("\\", "\\\\").replace("'", "\\'"))).append("'");
        }
        return "<button onclick=\"if(window.proxyBridge){proxyBridge." + method + "(" + call + ")}\">" + esc(text) + "</button>";
    }

    private void home(Request r) throws IOException {
        if (r.params.containsKey("needAppLogin")) {
            r.html(200, page("Please log in", "<p>Log in to the app to see this page.</p>"));
        } else if (r.params.containsKey("redirect") && !r.param("url").isEmpty()) {
            r.redirect(r.param("url"));
        } else {
            r.html(200, page("BriroRex", "<ul><li><a href=\"category/\">Share and earn</a></li>"
                    + "<li><a href=\"task/\">Tasks</a></li><li><a href=\"help/\">Help</a></li></ul>", false));
        }
    }

    static JsonObject post(RewardsServer s, String id) {
        for (JsonElement element : s.seed.getAsJsonArray("posts")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A button that hands a post to the app's share chooser through its JavaScript bridge. */
    private String shareButton(Request r, JsonObject post) {
        String title = post.get("title").getAsString();
        return bridge("Share " + title + " (+$" + money(s.reward("share")) + ")", "html5Share", s.base(r) + "post/"
                + post.get("id").getAsString(), title, s.base(r) + s.seed.get("referral_img").getAsString(), post.get("id").getAsString(), "1");
    }

    /** A post's picture, left out when the app asks for pages without images. */
    private String picture(Request r, JsonObject post) {
        return "no".equals(r.cookies.get("is_show_img")) ? "" : "<img src=\"" + s.base(r) + s.seed.get("referral_img").getAsString()
                + "\" alt=\"" + esc(post.get("title").getAsString()) + "\">";
    }

    private void category(Request r) throws IOException {
        StringBuilder body = new StringBuilder("<p>Share a post with your friends to earn points.</p><ul>");
        for (JsonElement element : s.seed.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            String id = post.get("id").getAsString();
            body.append("<li><a href=\"../post/").append(id).append("\" onclick=\"if(window.proxyBridge){proxyBridge.loadDetailWebPage('")
                    .append(s.base(r)).append("post/").append(id).append("');return false}\">")
                    .append(esc(post.get("title").getAsString())).append("</a> ").append(picture(r, post)).append(shareButton(r, post)).append("</li>");
        }
        r.html(200, page("Share and earn", body.append("</ul>").toString(), false));
    }

    private void post(Request r, String id) throws IOException {
        JsonObject post = post(s, id);
        if (post == null) {
            r.html(404, page("Not found", "<p>No such post.</p>"));
            return;
        }
        r.html(200, page(post.get("title").getAsString(),
                picture(r, post) + "<p>" + esc(post.get("text").getAsString()) + "</p>" + shareButton(r, post)));
    }

    private void task(Request r) throws IOException {
        User user = userOrLogin(r);
        if (user == null) {
            return;
        }
        int shared = user.creditedPosts.size(), posts = s.seed.getAsJsonArray("posts").size();
        int invited = 0;
        for (User other : s.users.values()) {
            if (Integer.valueOf(user.id).equals(other.inviterId)) {
                invited++;
            }
        }
        r.html(200, page("Tasks for " + user.login, "<ul>"
                + "<li>Daily sign-in ($" + money(s.reward("sign")) + "): "
                + (s.today().equals(user.lastSignDay) ? "done today" : "not yet today") + "</li>"
                + "<li><a href=\"../category/\">Share posts</a> ($" + money(s.reward("share")) + " each): "
                + shared + " of " + posts + " shared</li>"
                + "<li>Complete your profile ($" + money(s.reward("profile")) + "): "
                + (user.profileRewarded ? "done" : "not yet") + "</li>"
                + "<li><a href=\"../help/invite-friends-to-multiply-your-earning\">Invite friends</a> ($"
                + money(s.reward("invite")) + " each): " + invited + " joined</li>"
                + "<li><a href=\"https://partners.rewards-app.example/offers\">Partner offers</a> (opens in your browser)</li></ul>", false));
    }

    private void help(Request r) throws IOException {
        r.html(200, page("Help", "<ul><li><a href=\"invite-friends-to-multiply-your-earning\">Invite friends</a></li>"
                + "<li><a href=\"policy\">Privacy policy</a></li>"
                + "<li><a href=\"../html/help/rewards-app-agreement\">User agreement</a></li>"
                + "<li><a href=\"../feedback/\">Contact us</a></li></ul>"
                + "<p>" + bridge("Check the app version", "getCurrentAppVersion") + " "
                + bridge("Our fan page", "openUrlWithNative", "https://fans.rewards-app.example/") + "</p>"));
    }

    private void text(Request r, String name) throws IOException {
        JsonObject text = s.seed.getAsJsonObject(name);
        r.html(200, page(text.get("title").getAsString(), "<p>" + esc(text.get("text").getAsString()) + "</p>"));
    }

    private void inviteHelp(Request r) throws IOException {
        User user = s.sessionUser(r);
        String link = user == null ? s.base(r) : s.base(r) + "invite/" + user.inviteCode;
        String mine = user == null ? "" : "<p>Your invite code: <b>" + user.inviteCode + "</b><br>Your link: " + esc(link) + "</p>";
        r.html(200, page("Invite friends", "<p>Each friend who signs up with your invite code earns you $"
                + money(s.reward("invite")) + ".</p>" + mine + "<p><a href=\"whatsapp://send?text="
                + urlEncode("Join me on BriroRex: " + link) + "\">Invite on WhatsApp</a></p>"));
    }

    private void invite(Request r, String code) throws IOException {
        User inviter = s.findByInviteCode(code);
        if (inviter == null) {
            r.html(404, page("Invite", "<p>This invite code is not valid.</p>"));
            return;
        }
        r.html(200, page("Join BriroRex", "<p>" + esc(inviter.login) + " invites you to BriroRex.</p>"
                + "<p>Sign up in the app with invite code <b>" + inviter.inviteCode + "</b> and get $"
                + money(s.reward("register")) + ".</p>"));
    }

    /** Lists the user's messages, newest first; seeing them reads them. */
    private void messages(Request r) throws IOException {
        User user = userOrLogin(r);
        if (user == null) {
            return;
        }
        StringBuilder body = new StringBuilder("<ul>");
        for (int i = user.messages.size() - 1; i >= 0; i--) {
            Message m = user.messages.get(i);
            body.append("<li>").append(m.read ? "" : "<b>New</b> ").append(m.time.format(TIME)).append(": ")
                    .append(esc(m.text)).append("</li>");
            m.read = true;
        }
        r.html(200, page("Messages", user.messages.isEmpty() ? "<p>No messages.</p>" : body.append("</ul>").toString()));
    }

    /** Everyone's latest withdrawals, newest first. */
    private void showoff(Request r) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (User user : s.users.values()) {
            for (Withdrawal w : user.withdrawals) {
                rows.add(new String[]{w.time.format(TIME), user.login, money(w.cents), w.platform});
            }
        }
        rows.sort((a, b) -> b[0].compareTo(a[0]));
        StringBuilder body = new StringBuilder("<ul>");
        for (String[] row : rows.subList(0, Math.min(20, rows.size()))) {
            body.append("<li>").append(row[0]).append(" ").append(esc(row[1])).append(" withdrew $").append(row[2])
                    .append(" via ").append(esc(row[3])).append("</li>");
        }
        String share = "<p>" + bridge("Share the show-off list", "html5Share", s.base(r) + "showoff/",
                "See what BriroRex users withdrew", s.base(r) + s.seed.get("referral_img").getAsString(), "") + "</p>";
        r.html(200, page("Show off", share + (rows.isEmpty() ? "<p>No withdrawals yet.</p>" : body.append("</ul>").toString())));
    }

    /** Shows the balance and a withdrawal form; a posted form debits the points. */
    private void withdrawal(Request r) throws IOException {
        User user = userOrLogin(r);
        if (user == null) {
            return;
        }
        JsonObject rules = s.seed.getAsJsonObject("withdrawal");
        String notice = "";
        if (r.isPost()) {
            try {
                notice = "<p><b>" + esc(withdraw(user, r, rules)) + "</b></p>";
            } catch (Fail f) {
                notice = "<p><b>" + esc(f.getMessage()) + "</b></p>";
            }
        }
        StringBuilder platforms = new StringBuilder();
        for (JsonElement platform : rules.getAsJsonArray("platforms")) {
            platforms.append("<option>").append(esc(platform.getAsString())).append("</option>");
        }
        String phone = user.phoneNumber.isEmpty() ? "<p>Bind your phone number before you withdraw. "
                + bridge("Bind phone", "verifyUserPhoneNumber") + "</p>" : "";
        String address = user.address == null ? "<p>Add a shipping address for prizes. "
                + bridge("Add address", "addUserShoppingAddress") + "</p>" : "";
        r.html(200, page("Withdrawal", notice + phone + address + "<p>Your points: $" + money(user.balance()) + " (at least $"
                + money(RewardsServer.cents(rules.get("min").getAsString())) + " a withdrawal)</p>"
                + "<form method=\"post\" action=\"\"><p>Amount: <input name=\"amount\" inputmode=\"decimal\"></p>"
                + "<p>Via: <select name=\"platform\">" + platforms + "</select></p>"
                + "<p>Account: <input name=\"account\"></p><p><button type=\"submit\">Withdraw</button></p></form>"));
    }

    private String withdraw(User user, Request r, JsonObject rules) {
        long cents;
        try {
            cents = RewardsServer.cents(r.param("amount"));
        } catch (RuntimeException e) {
            throw new Fail(400, "invalid_amount", "Please enter an amount such as 1.00");
        }
        String platform = r.param("platform");
        boolean known = false;
        for (JsonElement p : rules.getAsJsonArray("platforms")) {
            known |= p.getAsString().equals(platform);
        }
        if (!known || r.param("account").isEmpty()) {
            throw new Fail(400, "invalid_account", "Please choose a platform and enter your account");
        }
        if (cents < RewardsServer.cents(rules.get("min").getAsString())) {
            throw new Fail(400, "too_small", "The amount is below the minimum");
        }
        if (cents > user.balance()) {
            throw new Fail(400, "too_large", "You do not have enough points");
        }
        user.withdrawals.add(new Withdrawal(s.now(), cents, platform, r.param("account")));
        s.credit(user, -cents, "Withdrawal via " + platform, "withdrawal", null);
        String text = "Your withdrawal of $" + money(cents) + " via " + platform + " is pending.";
        s.message(user, "withdrawal", text);
        return text;
    }

    /** Takes a message for the team; the form works without a session too. */
    private void feedback(Request r) throws IOException {
        String notice = "";
        if (r.isPost()) {
            if (r.param("text").isEmpty()) {
                notice = "<p><b>Please write your message.</b></p>";
            } else {
                User user = s.sessionUser(r);
                s.feedback.add((user == null ? r.param("email") : user.login) + ": " + r.param("text"));
                System.out.println("[rewards server] feedback: " + s.feedback.get(s.feedback.size() - 1));
                notice = "<p><b>Thank you, we got your message.</b></p>";
            }
        }
        r.html(200, page("Contact us", notice + "<p>" + bridge("Add my device ID", "getPhoneIMEINum") + "</p>"
                + "<form method=\"post\" action=\"\"><p>E-mail: <input name=\"email\"></p>"
                + "<p><textarea name=\"text\" rows=\"5\" cols=\"30\"></textarea></p>"
                + "<p><button type=\"submit\">Send</button></p></form>"));
    }

    private void avatar(Request r, String name) throws IOException {
        User user = null;
        try {
            user = s.users.get(Integer.valueOf(name.split("-")[0]));
        } catch (NumberFormatException e) {
            // not found below
        }
        if (user == null || user.avatar == null) {
            r.html(404, page("Not found", "<p>No avatar.</p>"));
        } else {
            r.send(200, user.avatarType, user.avatar);
        }
    }

    /** A solid 200x200 PNG in the given colour. */
    private static byte[] png(String color) throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Sends a file whole, or from the offset of a "Range: bytes=N-" request on (206), as file servers do. */
    private static void download(Request r, byte[] file) throws IOException {
        String range = r.exchange.getRequestHeaders().getFirst("Range");
        String type = "application/vnd.android.package-archive";
        if (range == null || !range.matches("bytes=\\d+-")) {
            r.send(200, type, file);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= file.length) {
            r.exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            r.exchange.sendResponseHeaders(416, -1);
            return;
        }
        r.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        r.send(206, type, Arrays.copyOfRange(file, from, file.length));
    }

    /** A stand-in package for the upgrade download: a zip that names its version. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(name.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
