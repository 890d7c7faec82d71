package com.dalvazo.gnsssurveyor.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A replacement for the app's own server (the base_url of api.properties), for runs and tests on
 * this machine: a small HTTP server on the loopback address with the two pages the app calls.
 * <p>
 * GET /app_versioning.php?device_type=Android: the latest app version as
 * {"app_version", "recommended_status", "forceble_status"}, read from the settings file (see
 * stubs/server/app_version.properties) on each request, so a run or a test can change it while the
 * server is up. Without a readable settings file the answer is "503" with no body.
 * <p>
 * POST /store_billing_details.php with the JSON of a purchase record (email_id, product_id,
 * order_id, purchase_time): the record is appended as one JSON line to the purchases file and the
 * answer is {"status": "true", "message": ...}; a body that is not such a record gets "400" and
 * {"status": "false", "message": ...}. The server only keeps what it is sent: it grants nothing.
 * <p>
 * Run: java -cp target/classes:&lt;gson jar&gt; com.dalvazo.gnsssurveyor.stubs.PGGAppServerStub [port] [settings file] [purchases file]
 * (defaults 8089, stubs/server/app_version.properties, target/server/purchases.jsonl).
 * From a test: new PGGAppServerStub(settings, purchases).pGGStart(0), then pGGGetPort(), pGGStop().
 */
public class PGGAppServerStub {
    private static final String[] PURCHASE_FIELDS = {"email_id", "product_id", "order_id", "purchase_time"};

    private final File settingsFile;
    private final File purchasesFile;
    private HttpServer server;

    public PGGAppServerStub(File settingsFile, File purchasesFile) {
        this.settingsFile = settingsFile;
        this.purchasesFile = purchasesFile;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        PGGAppServerStub appServer = new PGGAppServerStub(
                new File(args.length > 1 ? args[1] : "stubs/server/app_version.properties"),
                new File(args.length > 2 ? args[2] : "target/server/purchases.jsonl"));
        appServer.pGGStart(port);
        System.out.println("App server stand-in on http://127.0.0.1:" + appServer.pGGGetPort() + "/");
        // the HTTP server thread is not a daemon: the program runs until it is killed
    }

    /**
     * Listens on the loopback address; 0 takes any free port.
     */
    public void pGGStart(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 10);
        server.createContext("/", this::pGGHandle);
        server.start();
    }

    public int pGGGetPort() {
        return server.getAddress().getPort();
    }

    public void pGGStop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void pGGHandle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            System.out.println("App server stand-in: " + method + " " + exchange.getRequestURI());
            if (path.equals("/app_versioning.php")) {
                if (!method.equals("GET")) {
                    pGGSend(exchange, 405, null);
                } else {
                    pGGAnswerVersion(exchange);
                }
            } else if (path.equals("/store_billing_details.php")) {
                if (!method.equals("POST")) {
                    pGGSend(exchange, 405, null);
                } else {
                    pGGStorePurchase(exchange);
                }
            } else {
                pGGSend(exchange, 404, null);
            }
        } finally {
            exchange.close();
        }
    }

    private void pGGAnswerVersion(HttpExchange exchange) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            pGGSend(exchange, 503, null);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("app_version", settings.getProperty("app_version", "").trim());
        answer.addProperty("recommended_status", settings.getProperty("recommended_status", "false").trim());
        answer.addProperty("forceble_status", settings.getProperty("forceble_status", "false").trim());
        pGGSend(exchange, 200, answer);
    }

    private void pGGStorePurchase(HttpExchange exchange) throws IOException {
        JsonObject record = null;
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (body.isJsonObject()) {
                record = new JsonObject();
                for (String field : PURCHASE_FIELDS) {
                    JsonElement value = body.getAsJsonObject().get(field);
                    if (value == null || !value.isJsonPrimitive()) {
                        record = null;
                        break;
                    }
                    record.addProperty(field, value.getAsString());
                }
            }
        } catch (RuntimeException e) {
            // not JSON
            record = null;
        }
        JsonObject answer = new JsonObject();
        if (record == null) {
            answer.addProperty("status", "false");
            answer.addProperty("message", "A purchase record needs email_id, product_id, order_id and purchase_time");
            pGGSend(exchange, 400, answer);
            return;
        }
        synchronized (this) {
            File folder = purchasesFile.getAbsoluteFile().getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            try (Writer out = new OutputStreamWriter(new FileOutputStream(purchasesFile, true), StandardCharsets.UTF_8)) {
                out.write(record.toString() + "\n");
            }
        }
        answer.addProperty("status", "true");
        answer.addProperty("message", "Billing details stored");
        pGGSend(exchange, 200, answer);
    }

    private static void pGGSend(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
