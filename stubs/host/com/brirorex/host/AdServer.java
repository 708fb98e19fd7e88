package com.brirorex.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Plain stand-in for the ad servers of the two ad SDKs (g.adserver.example and
 * engine.adserver.example), not the real ad services: it serves made-up ads and images from this
 * machine only and records the tracking hits it receives.
 * <ul>
 * <li>POST /get/ad (brimera.com.adbundnativesdk_v5), over https only: a native ad or an HTML banner,
 * by the impression type in the request body (imp[0].native or imp[0].banner), for the slot imp[0].tagid.</li>
 * <li>GET /get/ad/&lt;slot&gt;?jdata=... (com.brimera.sdk): union, networks in priority order, the
 * Facebook ad (content.fbAd, read by the Facebook stand-in) and a style.</li>
 * <li>/t/... tracking hits (/t/slot/, /t/union/, and the ads' /t/imp/ and /t/click/ URLs) are
 * recorded in {@link #hits()}; /img/&lt;name&gt;.png are solid placeholder images.</li>
 * </ul>
 * The SDKs' fixed http:// hosts reach it through the JVM's standard proxy settings
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, or {@link #useAsProxy()}); the default
 * http.nonProxyHosts keeps 127.0.0.1 and localhost direct. Their https:// addresses reach the same
 * routes over TLS through its tunnel port (-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=TUNNEL
 * answers CONNECT), with a certificate for the two hosts that keytool makes at start; useAsProxy()
 * trusts it, another JVM through the trust store that main prints. Run alone: java com.brirorex.host.AdServer [port]
 */
public class AdServer {
    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel;
    private final File keyStore = new File(System.getProperty("java.io.tmpdir"), "adserver-" + System.nanoTime() + ".p12");
    private final SSLContext tls;
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean brimeraFill;
    private volatile boolean facebookFill;
    private volatile boolean brimeraTracking = true;

    private AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 400, "text/plain", e.toString().getBytes("UTF-8"));
                } finally {
                    exchange.close();
                }
            }
        };
        server.createContext("/", handler);
        server.start();
        tls = selfSigned();
        secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", handler);
        secure.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        fillFromSettings();
    }

    /**
     * A key and certificate for the ad hosts, made by the JDK's keytool into {@link #keyStore} (password
     * "adserver", kept until exit), as both key and trust.
     */
    private SSLContext selfSigned() throws IOException {
        keyStore.deleteOnExit();
        char[] password = "adserver".toCharArray();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "adserver", "-alias", "ads",
                    "-keyalg", "RSA", "-dname", "CN=engine.adserver.example", "-validity", "3650",
                    "-ext", "SAN=dns:engine.adserver.example,dns:g.adserver.example")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Answers a client's CONNECT as a proxy does, then passes the bytes both ways to the TLS server. */
    private void tunnel(Socket accepted) {
        try (Socket client = accepted; Socket target = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int c, ends = 0; ends < 4 && (c = in.read()) >= 0; ) { // the request ends with an empty line
                ends = c == '\r' || c == '\n' ? ends + 1 : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
            Thread back = daemon(() -> pipe(target, client));
            pipe(client, target);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static AdServer start(int port) throws IOException {
        return new AdServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The port that tunnels https requests (CONNECT) to this server's routes over TLS. */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /**
     * Sends the JVM's http and https requests to other hosts (the SDKs' ad hosts) to this server,
     * and has https connections trust its certificate.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnelPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** The tracking hits received so far, as path?query, oldest first. */
    public List<String> hits() {
        synchronized (hits) {
            return new ArrayList<String>(hits);
        }
    }

    /** Both fills as the settings adserver.brimeraFill and adserver.facebookFill give them (true unless "false"). */
    public void fillFromSettings() {
        brimeraFill = Boolean.parseBoolean(System.getProperty("adserver.brimeraFill", "true"));
        facebookFill = Boolean.parseBoolean(System.getProperty("adserver.facebookFill", "true"));
    }

    /** Whether /get/ad answers with an ad (default) or with no fill. */
    public void setBrimeraFill(boolean fill) {
        brimeraFill = fill;
    }

    /** Whether the native ad carries its eventTracking URLs (default) or none. */
    public void setBrimeraTracking(boolean tracking) {
        brimeraTracking = tracking;
    }

    /** Whether the mediation reply carries a Facebook ad (default) or none. */
    public void setFacebookFill(boolean fill) {
        facebookFill = fill;
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = host == null ? url() : "http://" + host;
        if (path.startsWith("/t/")) {
            hits.add(query == null ? path : path + "?" + query);
            send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
        } else if (path.equals("/get/ad") && !(exchange instanceof HttpsExchange)) {
            send(exchange, 403, "text/plain", "https only".getBytes("UTF-8"));
        } else if (path.equals("/get/ad")) {
            JsonObject request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).getAsJsonObject();
            JsonObject imp = request.getAsJsonArray("imp").get(0).getAsJsonObject();
            String slot = imp.get("tagid").getAsString();
            JsonObject reply = new JsonObject();
            if (!brimeraFill) {
                reply.addProperty("union", "none");
            } else if (imp.has("banner")) {
                reply.addProperty("union", "brimera");
                reply.addProperty("adm", "<html><body style=\"margin:0\"><a href=\"" + base + "/t/click/?slotid=" + slot + "\">"
                        + "<img src=\"" + base + "/img/banner.png\" width=\"320\" height=\"50\"></a>"
                        + "<img src=\"" + base + "/t/imp/?slotid=" + slot + "\" width=\"1\" height=\"1\"></body></html>");
            } else {
                JsonObject ad = nativeAd(base, slot);
                if (!brimeraTracking) {
                    ad.remove("eventTracking");
                }
                reply.addProperty("union", "brimera");
                reply.add("ads", array(ad));
            }
            sendJson(exchange, reply);
        } else if (path.startsWith("/get/ad/")) {
            String slot = path.substring("/get/ad/".length());
            JsonObject content = new JsonObject();
            JsonArray priority = new JsonArray();
            priority.add("facebook");
            priority.add("admobExpress");
            content.add("priority", priority);
            content.addProperty("fbPlacementId", slot + "_fb");
            content.addProperty("admobExpressId", slot + "_admob");
            if (facebookFill) {
                JsonObject fbAd = new JsonObject();
                fbAd.addProperty("title", "Mediated test ad");
                fbAd.addProperty("body", "An ad from the ad server stand-in");
                fbAd.addProperty("callToAction", "Open");
                fbAd.addProperty("imageUrl", base + "/img/icon.png");
                content.add("fbAd", fbAd);
            }
            JsonObject style = new JsonObject();
            JsonObject bg = new JsonObject();
            bg.addProperty("bgColor", "#ffffff");
            bg.addProperty("bgAlpha", 255);
            style.add("bg", bg);
            JsonObject ext = new JsonObject();
            ext.add("style", style);
            JsonObject reply = new JsonObject();
            reply.addProperty("union", "facebook");
            reply.add("content", content);
            reply.add("ext", ext);
            sendJson(exchange, reply);
        } else if (path.equals("/img/icon.png")) {
            send(exchange, 200, "image/png", png(64, 64, new Color(0xFF9800)));
        } else if (path.equals("/img/image.png")) {
            send(exchange, 200, "image/png", png(376, 200, new Color(0x1E88E5)));
        } else if (path.equals("/img/banner.png")) {
            send(exchange, 200, "image/png", png(320, 50, new Color(0x43A047)));
        } else if (path.equals("/landing/")) {
            send(exchange, 200, "text/html", "<html><body>Ad landing page</body></html>".getBytes("UTF-8"));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private static JsonObject nativeAd(String base, String slot) {
        JsonObject ad = new JsonObject();
        ad.addProperty("title", "Brimera test ad");
        ad.addProperty("subtitle", "A native ad from the ad server stand-in");
        ad.addProperty("cta_text", "Open");
        ad.addProperty("click_url", base + "/landing/");
        JsonObject icon = new JsonObject();
        icon.addProperty("url", base + "/img/icon.png");
        ad.add("icon", icon);
        JsonObject image = new JsonObject();
        image.addProperty("url", base + "/img/image.png");
        ad.add("image", image);
        JsonObject tracking = new JsonObject();
        tracking.add("impression", array(new JsonPrimitive(base + "/t/imp/?slotid=" + slot)));
        tracking.add("click", array(new JsonPrimitive(base + "/t/click/?slotid=" + slot)));
        ad.add("eventTracking", tracking);
        return ad;
    }

    private static JsonArray array(JsonElement item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json", reply.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        AdServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("AdServer at " + server.url()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.tunnelPort()
                + " -Djavax.net.ssl.trustStore=" + server.keyStore + " -Djavax.net.ssl.trustStorePassword=adserver)");
    }
}
