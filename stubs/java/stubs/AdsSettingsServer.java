/*
 * Stand-in for the ads settings server that RetrofitClient asks (APIInterface.getDataList): a
 * plain HTTP server on loopback that answers GET /ads_settings.json with a settings file, by
 * default stubs/ads_settings.json (ads off). Starting it points the app at it through the
 * "ads.settings.url" system property that RetrofitClient reads.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdsSettingsServer {
    /** The port of RetrofitClient's default address. */
    public static final int DEFAULT_PORT = 18765;
    public static final File DEFAULT_SETTINGS = new File("stubs/ads_settings.json");

    private final HttpServer server;

    private AdsSettingsServer(HttpServer server) {
        this.server = server;
    }

    /** Serves stubs/ads_settings.json on the port given (0: any free port). */
    public static AdsSettingsServer start(int port) throws IOException {
        return start(port, DEFAULT_SETTINGS);
    }

    /** Serves the file given, read again on each request, on the port given (0: any free port). */
    public static AdsSettingsServer start(int port, final File settings) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ads_settings.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = Files.readAllBytes(settings.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        AdsSettingsServer running = new AdsSettingsServer(server);
        System.setProperty("ads.settings.url", running.getUrl());
        return running;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
