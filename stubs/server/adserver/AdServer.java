/* Stand-in for the maker's ad server (adserver.example/projects/ad_king): answers get_ad.php,
   get_more_apps.php and icons/<name>.png from apps.json, reached as the JVM's HTTP proxy. */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.imageio.ImageIO;

public class AdServer implements HttpHandler {
    private static final String ICONS = "/projects/ad_king/icons/";
    private final HttpServer server;
    private final JSONArray apps;

    private AdServer(HttpServer server, JSONArray apps) {
        this.server = server;
        this.apps = apps;
    }

    // Starts on a free loopback port and makes it the JVM's HTTP proxy.
    public static AdServer start() throws IOException {
        InputStream in = AdServer.class.getResourceAsStream("apps.json");
        String data = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AdServer adServer;
        try {
            adServer = new AdServer(httpServer, new JSONObject(data).getJSONArray("apps"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        httpServer.createContext("/projects/ad_king/", adServer);
        httpServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpServer.getAddress().getPort()));
        return adServer;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // Requests come with absolute URIs, as to a proxy, so only the path is matched.
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith(ICONS) && path.endsWith(".png")) {
                JSONObject app = find("icon", path.substring(ICONS.length(), path.length() - 4));
                if (app == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "image/png", icon(Color.decode(app.getString("icon_color"))));
                }
                return;
            }
            String pname = formField(exchange, "pname");
            JSONObject result = new JSONObject();
            if (path.equals("/projects/ad_king/api/get_ad.php")) {
                JSONObject app = find("pname", pname);
                result.put("Success", app == null ? "false" : "true");
                if (app != null) {
                    result.put("banner_ad", app.getString("banner_ad"));
                    result.put("interstitial_ad", app.getString("interstitial_ad"));
                    result.put("privacy_link", app.getString("privacy_link"));
                }
            } else if (path.equals("/projects/ad_king/api/get_more_apps.php")) {
                // The other apps, each with its icon URL and privacy link.
                JSONArray list = new JSONArray();
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    if (app.has("icon") && !app.getString("pname").equals(pname)) {
                        list.put(new JSONObject().put("title", app.getString("title"))
                                .put("banner_ad", app.getString("banner_ad"))
                                .put("interstitial_ad", app.getString("interstitial_ad"))
                                .put("icon", "http://adserver.example" + ICONS + app.getString("icon") + ".png")
                                .put("privacy_link", app.getString("privacy_link")));
                    }
                }
                result.put("Success", "true").put("apps", list);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject find(String key, String value) throws JSONException {
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).optString(key).equals(value)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        return null;
    }

    // A 96x96 square of one colour.
    private static byte[] icon(Color color) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 96, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
