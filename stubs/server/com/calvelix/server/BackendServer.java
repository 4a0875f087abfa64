package com.calvelix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's real backend, which cannot be had. It is a small working server on
 * com.sun.net.httpserver, bound to 127.0.0.1 (default port 18765, the port in the string resource
 * domain_name), that takes the app's x-www-form-urlencoded POSTs, looks up OPERATIONNAME in a map
 * of handlers and answers with the handler's JSON in the shape the app parses
 * ({"op":[{"ResponseCode":"1"|"0","ResponseStatus":...}]}). Its state lives in memory in a
 * {@link State}, seeded on every start from stubs/server/seed.json; handlers compute each answer
 * from the request and that state. Each area of the app adds its operations in its own class with
 * a static register(BackendServer) method, listed once in {@link #registerAreas()}. It also serves
 * GET /images/&lt;name&gt;.png, a small generated picture, for member photos.
 */
public class BackendServer {

    /** Handles one operation: takes the decoded form, returns the whole reply object. */
    public interface Operation {
        JSONObject handle(Map<String, String> form) throws Exception;
    }

    /** An operation for a logged-in member; it runs only after the device check passed. */
    public interface MemberOperation {
        JSONObject handle(Map<String, String> form, JSONObject member) throws Exception;
    }

    public static final int DEFAULT_PORT = 18765;
    /** Seed file path, relative to the working directory (the project root); -Dcalvelix.seed overrides it. */
    public static final String DEFAULT_SEED = System.getProperty("calvelix.seed", "stubs/server/seed.json");

    private static BackendServer running;

    private final int port;
    private final State state;
    private final Map<String, Operation> handlers = new HashMap<String, Operation>();
    private HttpServer http;

    private BackendServer(int port, State state) {
        this.port = port;
        this.state = state;
    }

    /** Every area's handlers. To add an area, write its class with register(BackendServer) and add one line here. */
    private void registerAreas() {
        CoreArea.register(this);
        AccountArea.register(this);
        WalletArea.register(this);
        RechargeArea.register(this);
        BusArea.register(this);
        FlightArea.register(this);
    }

    // ---------------------------------------------------------------- start and stop

    public static BackendServer start() throws IOException {
        return start(DEFAULT_PORT, DEFAULT_SEED);
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    /** Loads a fresh state from the seed file and listens on 127.0.0.1:port; a server still running from here is stopped first. */
    public static synchronized BackendServer start(int port, String seedPath) throws IOException {
        if (running != null) {
            running.stop();
        }
        State state;
        try {
            state = State.load(seedPath);
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + seedPath + ": " + e.getMessage(), e);
        }
        BackendServer s = new BackendServer(port, state);
        s.registerAreas();
        s.listen();
        running = s;
        System.out.println("[server] listening on " + s.url());
        return s;
    }

    /** The server started last and not stopped, or null. */
    public static synchronized BackendServer current() {
        return running;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            if (http != null) {
                http.stop(0);
                http = null;
                System.out.println("[server] stopped");
            }
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Thread.currentThread().join(); // serve until the process is killed
    }

    private void listen() throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        // A port just released by stop() can take a moment to bind again.
        for (int attempt = 0; http == null; attempt++) {
            try {
                http = HttpServer.create(address, 0);
            } catch (BindException e) {
                if (attempt >= 30) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
        http.createContext("/", this::exchange);
        http.setExecutor(null); // one dispatcher thread: requests are served one at a time
        http.start();
    }

    // ---------------------------------------------------------------- handlers

    /** Registers (or replaces) the handler of an operation. */
    public void on(String op, Operation handler) {
        handlers.put(op, handler);
    }

    /**
     * Registers a handler behind the device check: if form "mcode" is no member, or that member
     * last logged in from another "deviceid", the reply is ResponseCode "0" with
     * "Your account not active" and the handler is not called.
     */
    public void onMember(final String op, final MemberOperation handler) {
        on(op, form -> {
            JSONObject member = state.checkDevice(form);
            return member == null ? Reply.fail(op, State.NOT_ACTIVE) : handler.handle(form, member);
        });
    }

    /** Runs one operation as a POST would (tests may call it directly). */
    public JSONObject dispatch(Map<String, String> form) {
        String op = field(form, "OPERATIONNAME");
        Operation handler = handlers.get(op);
        if (handler == null) {
            return Reply.fail(op, "Unknown operation " + op);
        }
        synchronized (state) {
            try {
                JSONObject reply = handler.handle(form);
                return reply != null ? reply : Reply.fail(op, "No reply");
            } catch (Exception e) {
                e.printStackTrace();
                return Reply.fail(op, "Server error: " + e);
            }
        }
    }

    // ---------------------------------------------------------------- accessors

    public State state() {
        return state;
    }

    /** The SMS sink's last text to this mobile, or null. */
    public String lastSms(String mobile) {
        return state.lastSms(mobile);
    }

    public int port() {
        return port;
    }

    /** The address the app posts to, as in domain_name. */
    public String url() {
        return "http://127.0.0.1:" + port + "/service";
    }

    /** Where the picture for this name is served, e.g. a member photo. */
    public String imageUrl(String name) {
        return "http://127.0.0.1:" + port + "/images/" + name + ".png";
    }

    /** A form field, or "" when it is missing. */
    public static String field(Map<String, String> form, String name) {
        String v = form.get(name);
        return v == null ? "" : v;
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/images/")) {
                String name = path.substring("/images/".length()).replaceAll("\\.png$", "");
                System.out.println("[server] GET " + path);
                send(ex, "image/png", png(name));
                return;
            }
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            JSONObject reply = dispatch(form);
            String text = reply.toString();
            System.out.println("[server] " + field(form, "OPERATIONNAME") + " -> "
                    + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
            send(ex, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes "a=1&b=x%20y" (UTF-8) into an ordered map. */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decode(key), decode(value));
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- generated picture

    /** A 64x64 PNG: a disc on a background, both colours taken from the name. */
    static byte[] png(String name) throws IOException {
        int size = 64;
        int h = name.hashCode();
        int r = 60 + ((h >> 16) & 0x7f), g = 60 + ((h >> 8) & 0x7f), b = 60 + (h & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter type: none
            for (int x = 0; x < size; x++) {
                int dx = x - size / 2, dy = y - size / 2;
                boolean disc = dx * dx + dy * dy < (size / 3) * (size / 3);
                raw.write(disc ? 255 - r / 2 : r);
                raw.write(disc ? 255 - g / 2 : g);
                raw.write(disc ? 255 - b / 2 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        hd.writeInt(size);
        hd.writeInt(size);
        hd.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, no interlace

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
