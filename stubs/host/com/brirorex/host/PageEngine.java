/*
 * The page engine's stand-in for the launcher (the device's stand-in): not a renderer and not a
 * JavaScript engine. Robolectric's WebView only records what it is asked, so this loads what the
 * app asks of the WebViews in the windows on screen. It fetches a page over HTTP with the cookies
 * that CookieManager holds for it (keeping those that the reply sets) and calls the view's clients
 * as a WebView does: onPageStarted; on a redirect shouldOverrideUrlLoading, followed only when it
 * returns false; onReceivedError when the connection fails or the reply is an HTTP error;
 * onReceivedTitle, progress 100 and onPageFinished. Loads go into the shadow's page history, so
 * canGoBack/goBack work; goBack and reload load the page again. It reads a page plainly: the title,
 * the images (<img alt>), the links (<a href>) and the bridge calls (an <a> or <button> whose
 * onclick or href calls name.method('literal', ...)). A javascript: URL runs only a page function
 * of the form function f(u){location.href=u}. It fetches only http:// URLs of this machine (other
 * hosts only through the http proxy setting, which is the ad-server stand-in).
 */
package com.brirorex.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PageEngine {
    private static final String LITERAL = "'(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\"|-?\\d+(?:\\.\\d+)?";
    private static final Pattern TITLE = Pattern.compile("(?is)<title>(.*?)</title>");
    private static final Pattern ELEMENT = Pattern.compile("(?is)<(a|button)\\b([^>]*)>(.*?)</\\1>");
    private static final Pattern IMAGE = Pattern.compile("(?is)<img\\b[^>]*?\\balt\\s*=\\s*\"([^\"]*)\"");
    private static final Pattern ATTRIBUTE = Pattern.compile("(?is)\\b(href|onclick)\\s*=\\s*\"([^\"]*)\"");
    private static final Pattern CALL = Pattern.compile(
            "(\\w+)\\.(\\w+)\\(\\s*((?:" + LITERAL + ")(?:\\s*,\\s*(?:" + LITERAL + "))*)?\\s*\\)");
    private static final Pattern ARGUMENT = Pattern.compile(LITERAL);
    private static final Pattern SCRIPT = Pattern.compile("javascript:\\s*(\\w+)\\(\\s*(" + LITERAL + ")\\s*\\);?");
    private static final Pattern NAVIGATOR = Pattern.compile(
            "function\\s+(\\w+)\\s*\\(\\s*(\\w+)\\s*\\)\\s*\\{\\s*(?:window\\.)?location(?:\\.href)?\\s*=\\s*\\2\\s*;?\\s*}");

    /** One WebView's page as read, and what of the view's requests has been handled. */
    private static class Page {
        String asked;
        ShadowWebView.LoadDataWithBaseURL data;
        int reloads, backs;
        String url = "", title = "";
        final List<String> images = new ArrayList<>();
        final Map<String, String> links = new LinkedHashMap<>();
        final Map<String, String[]> calls = new LinkedHashMap<>();
        final Set<String> navigators = new HashSet<>();
    }

    private final Map<WebView, Page> pages = new WeakHashMap<>();

    /** Loads what the WebViews in these windows (shown or hidden by the app) were asked since the last look. */
    void update(List<View> roots) {
        for (WebView view : webViews(roots, false)) {
            ShadowWebView shadow = shadowOf(view);
            Page page = pages.computeIfAbsent(view, v -> new Page());
            // the shadow keeps the very string that loadUrl was given: a new call brings a new one
            if (shadow.getLastLoadedUrl() != null && shadow.getLastLoadedUrl() != page.asked) {
                page.asked = shadow.getLastLoadedUrl();
                if (page.asked.startsWith("javascript:")) {
                    script(view, page, page.asked);
                } else {
                    load(view, page, page.asked, null, true);
                }
            } else if (shadow.getLastLoadDataWithBaseURL() != null && shadow.getLastLoadDataWithBaseURL() != page.data) {
                page.data = shadow.getLastLoadDataWithBaseURL();
                load(view, page, page.data.baseUrl == null ? "about:blank" : page.data.baseUrl, page.data.data, false);
            } else if ((shadow.getReloadInvocations() != page.reloads || shadow.getGoBackInvocations() != page.backs)
                    && view.getUrl() != null) {
                page.reloads = shadow.getReloadInvocations();
                page.backs = shadow.getGoBackInvocations();
                load(view, page, view.getUrl(), null, false);
            }
        }
    }

    /** Prints a page's title, its images' alt texts, its links' texts and its bridge calls' texts. */
    void print(WebView view, String indent) {
        Page page = pages.get(view);
        if (page == null) {
            return;
        }
        if (!page.title.isEmpty()) {
            System.out.println(indent + "title: " + page.title);
        }
        for (String alt : page.images) {
            System.out.println(indent + "img: " + alt);
        }
        for (String text : page.links.keySet()) {
            System.out.println(indent + "link: " + text);
        }
        for (Map.Entry<String, String[]> call : page.calls.entrySet()) {
            System.out.println(indent + "call: " + call.getKey() + " (" + call.getValue()[0] + "." + call.getValue()[1] + ")");
        }
    }

    /** Taps the link or bridge call of that text on the topmost page shown that has one; false when none has. */
    boolean tap(List<View> roots, String text) {
        List<WebView> views = webViews(roots, true);
        for (int i = views.size() - 1; i >= 0; i--) {
            Page page = pages.get(views.get(i));
            if (page == null) {
                continue;
            }
            for (Map.Entry<String, String[]> call : page.calls.entrySet()) {
                if (call.getKey().equalsIgnoreCase(text)) {
                    bridge(views.get(i), call.getValue());
                    return true;
                }
            }
            for (Map.Entry<String, String> link : page.links.entrySet()) {
                if (link.getKey().equalsIgnoreCase(text)) {
                    navigate(views.get(i), link.getValue());
                    return true;
                }
            }
        }
        return false;
    }

    private static List<WebView> webViews(List<View> roots, boolean shownOnly) {
        List<WebView> found = new ArrayList<>();
        for (View root : roots) {
            collect(root, shownOnly, found);
        }
        return found;
    }

    private static void collect(View view, boolean shownOnly, List<WebView> found) {
        if (view instanceof WebView) {
            if (!shownOnly || view.isShown()) {
                found.add((WebView) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shownOnly, found);
            }
        }
    }

    /** Loads a URL (or shows given data) into the view, calling its clients as a WebView does. */
    private void load(WebView view, Page page, String url, String data, boolean intoHistory) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        if (client != null) {
            client.onPageStarted(view, url, null);
        }
        String html = data != null ? data : "";
        try {
            for (int hops = 0; data == null && !url.startsWith("about:"); hops++) {
                HttpURLConnection http = open(url);
                int status = http.getResponseCode();
                for (int i = 1; http.getHeaderFieldKey(i) != null; i++) {
                    if (http.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
                        CookieManager.getInstance().setCookie(url, http.getHeaderField(i));
                    }
                }
                String location = http.getHeaderField("Location");
                if (status / 100 == 3 && location != null && hops < 10) {
                    String next = resolve(url, location);
                    if (client != null && client.shouldOverrideUrlLoading(view, next)) {
                        break;
                    }
                    url = next;
                    continue;
                }
                InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream();
                html = in == null ? "" : new String(RewardsServer.readAll(in), StandardCharsets.UTF_8);
                if (status >= 400 && client != null) {
                    client.onReceivedError(view, WebViewClient.ERROR_UNKNOWN, "HTTP " + status, url);
                }
                break;
            }
        } catch (IOException e) {
            if (client != null) {
                client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.getMessage(), url);
            }
        }
        if (intoHistory) {
            shadowOf(view).pushEntryToHistory(url);
        }
        read(page, url, html);
        if (chrome != null) {
            chrome.onReceivedTitle(view, page.title.isEmpty() ? url : page.title);
            chrome.onProgressChanged(view, 100);
        }
        if (client != null) {
            client.onPageFinished(view, url);
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        URL target = new URL(url);
        String host = target.getHost();
        if (!target.getProtocol().equals("http") || !(host.equals("127.0.0.1") || host.equals("localhost")
                || System.getProperty("http.proxyHost") != null)) {
            throw new IOException("not fetched: the page engine's stand-in loads http:// pages of this machine only");
        }
        HttpURLConnection http = (HttpURLConnection) target.openConnection();
        http.setInstanceFollowRedirects(false);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            http.setRequestProperty("Cookie", cookies);
        }
        return http;
    }

    private static void read(Page page, String url, String html) {
        page.url = url;
        Matcher title = TITLE.matcher(html);
        page.title = title.find() ? text(title.group(1)) : "";
        page.images.clear();
        for (Matcher image = IMAGE.matcher(html); image.find(); ) {
            page.images.add(text(image.group(1)));
        }
        page.links.clear();
        page.calls.clear();
        page.navigators.clear();
        for (Matcher element = ELEMENT.matcher(html); element.find(); ) {
            String text = text(element.group(3)), href = null;
            String[] call = null;
            for (Matcher attribute = ATTRIBUTE.matcher(element.group(2)); attribute.find(); ) {
                String value = unescape(attribute.group(2));
                Matcher m = CALL.matcher(value);
                if (attribute.group(1).equalsIgnoreCase("onclick") || value.startsWith("javascript:")) {
                    call = m.find() ? new String[] {m.group(1), m.group(2), m.group(3) == null ? "" : m.group(3)} : call;
                } else {
                    href = resolve(url, value);
                }
            }
            if (call != null) {
                page.calls.put(text, call);
            } else if (href != null) {
                page.links.put(text.isEmpty() ? href : text, href);
            }
        }
        for (Matcher navigator = NAVIGATOR.matcher(html); navigator.find(); ) {
            page.navigators.add(navigator.group(1));
        }
    }

    /** Runs a javascript: URL in the page shown; the shadow took it for the page's address, so that is put back. */
    private void script(WebView view, Page page, String script) {
        Bundle history = new Bundle();
        view.saveState(history);
        view.restoreState(history);
        page.asked = shadowOf(view).getLastLoadedUrl();
        Matcher call = SCRIPT.matcher(script);
        if (call.matches() && page.navigators.contains(call.group(1))) {
            navigate(view, resolve(page.url, literal(call.group(2))));
        } else {
            System.out.println("! page engine stand-in cannot run " + script);
        }
    }

    /** A navigation by the user or the page: the client may take it; a view without one hands it to the system. */
    private static void navigate(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (client == null) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (!client.shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        }
    }

    /** Calls an interface method that the app added with addJavascriptInterface, on a thread of its own. */
    private static void bridge(WebView view, String[] call) {
        Object target = shadowOf(view).getJavascriptInterface(call[0]);
        List<String> args = new ArrayList<>();
        for (Matcher argument = ARGUMENT.matcher(call[2]); argument.find(); ) {
            args.add(literal(argument.group()));
        }
        String name = call[0] + "." + call[1];
        Method found = null;
        for (Method method : target == null ? new Method[0] : target.getClass().getMethods()) {
            if (method.getName().equals(call[1]) && method.getParameterCount() == args.size()
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                found = method;
            }
        }
        if (found == null) {
            System.out.println("! page: " + name + " is not a function");
            return;
        }
        Method method = found;
        Thread thread = new Thread(() -> {
            try {
                Object result = method.invoke(target, args.toArray());
                System.out.println("> " + name + " returned " + (method.getReturnType() == void.class ? "nothing" : result));
            } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
                System.out.println("! " + name + " threw " + (e.getCause() != null ? e.getCause() : e));
            }
        }, "JavaBridge");
        thread.start();
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String resolve(String base, String href) {
        try {
            return URI.create(base).resolve(href).toString();
        } catch (IllegalArgumentException e) {
            return href;
        }
    }

    private static String literal(String literal) {
        boolean quoted = literal.startsWith("'") || literal.startsWith("\"");
        return quoted ? literal.substring(1, literal.length() - 1).replaceAll("\\\\(.)", "$1") : literal;
    }

    private static String text(String html) {
        return unescape(html.replaceAll("<[^>]*>", " ")).replaceAll("\\s+", " ").trim();
    }

    private static String unescape(String html) {
        return html.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
