// Stand-in for the app's two servers: the event API (com/selbero/azimov/api/ApiUrl, the live authenticate and
// token-refresh calls of app/network2, the survey service) and the proxy (app/sync/types/ProxyUrlBuilder).
// A small HTTP/1.1 server on 127.0.0.1 and a free port; it answers from the data folder beside it
// (stubs/server/data) and the event SQL of src/main/sql, and keeps what the app sends in a state folder.
// Run from ./run-app.sh (LaunchApp) and the tests; the app finds it through its settings only.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server. Written on plain sockets rather than the JDK's HttpServer because the app sends
 * unencoded JSON in its query strings (e.g. {@code ?notes={}}), which that server refuses.
 */
public final class StandInServer {
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    final ServerData data;
    private final EventApi eventApi;
    private final ProxyApi proxyApi;

    private StandInServer(ServerData data) throws IOException {
        this.data = data;
        this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        this.eventApi = new EventApi(this);
        this.proxyApi = new ProxyApi(this);
    }

    /**
     * Starts the server.
     *
     * @param dataDir  the data folder (stubs/server/data or a copy of it)
     * @param sqlDir   the folder of the event SQL files (src/main/sql)
     * @param stateDir where what the app sends is kept, and the event database files are built
     */
    public static StandInServer start(File dataDir, File sqlDir, File stateDir) throws IOException {
        StandInServer server = new StandInServer(new ServerData(dataDir, sqlDir, stateDir));
        server.pool.execute(server::acceptLoop);
        return server;
    }

    /** @return the base URL of the event API, e.g. http://127.0.0.1:41234/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** @return the base URL of the proxy */
    public String proxyUrl() {
        return baseUrl() + "proxy/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignore) {
            // already closed
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                // a failed accept: go on with the next one
            }
        }
    }

    private void serve(Socket client) {
        // Each connection carries one request and is closed after the reply, which is why every
        // response says Connection: close. A standard HTTP/1.1 server keeps a connection open by
        // default for further requests.
        try (Socket c = client) {
            c.setSoTimeout(30000);
            Request request = Request.read(c.getInputStream());
            if (request == null) {
                return;
            }
            Response response;
            try {
                // one request at a time: the handlers share the state
                synchronized (data) {
                    response = route(request);
                }
            } catch (JSONException | RuntimeException e) {
                response = Response.error(400, 400, "Bad request: " + e.getMessage());
            }
            response.write(c.getOutputStream(), "HEAD".equals(request.method));
        } catch (IOException e) {
            // the client went away
        }
    }

    private Response route(Request request) throws JSONException {
        if (request.path.startsWith("/proxy/")) {
            return proxyApi.handle(request, request.path.substring("/proxy/".length()));
        }
        return eventApi.handle(request, request.path.substring(1));
    }

    /** One HTTP request, with its query, form, multipart or JSON parameters. */
    static final class Request {
        String method;
        String path;
        String rawQuery = "";
        final Map<String, List<String>> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        private Map<String, String> params;

        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            String[] parts = line.split(" ");
            Request r = new Request();
            r.method = parts[0].toUpperCase(Locale.ROOT);
            String target = parts.length > 1 ? parts[1] : "/";
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            r.rawQuery = q < 0 ? "" : target.substring(q + 1);
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    r.headers.computeIfAbsent(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            k -> new ArrayList<>()).add(line.substring(colon + 1).trim());
                }
            }
            String length = r.header("content-length");
            if (length != null) {
                r.body = readFully(in, Integer.parseInt(length.trim()));
            } else if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int size;
                // Chunk extensions after ';' are dropped. After the zero-size chunk only one line
                // is read, so trailer fields are not parsed.
                while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                    out.write(readFully(in, size));
                    readLine(in);
                }
                readLine(in);
                r.body = out.toByteArray();
            }
            return r;
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            // Header lines are read as UTF-8, and a '\r' is dropped wherever it falls, not only
            // before '\n'.
            while ((b = in.read()) != -1 && b != '\n') {
                if (b != '\r') {
                    out.write(b);
                }
            }
            return b == -1 && out.size() == 0 ? null : out.toString("UTF-8");
        }

        private static byte[] readFully(InputStream in, int size) throws IOException {
            byte[] buffer = new byte[size];
            int read = 0;
            while (read < size) {
                int n = in.read(buffer, read, size - read);
                if (n < 0) {
                    throw new IOException("body cut short");
                }
                read += n;
            }
            return buffer;
        }

        /** @return the first value of the header, or null */
        String header(String name) {
            List<String> values = headers.get(name.toLowerCase(Locale.ROOT));
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** @return the body as a JSON object, or null when it is not one */
        JSONObject json() {
            String text = bodyText().trim();
            if (!text.startsWith("{")) {
                return null;
            }
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                return null;
            }
        }

        /** @return the query parameters, then those of a form, multipart or JSON object body */
        Map<String, String> params() {
            if (params == null) {
                params = new LinkedHashMap<>();
                parseForm(rawQuery, params);
                String type = header("content-type");
                type = type == null ? "" : type.toLowerCase(Locale.ROOT);
                JSONObject json = json();
                // The multipart body is handled as UTF-8 text, so a binary part that is not valid
                // UTF-8 comes out altered. Of each part's headers only name is read, so a filename
                // or per-part content type is lost.
                if (type.startsWith("multipart/form-data")) {
                    parseMultipart(header("content-type"), bodyText(), params);
                } else if (json != null) {
                    for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, json.isNull(key) ? null : String.valueOf(json.opt(key)));
                    }
                } else if (type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(bodyText(), params);
                }
            }
            return params;
        }

        String param(String name) {
            return params().get(name);
        }

        private static void parseForm(String text, Map<String, String> into) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                into.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        /** Decodes %XX escapes only: the app sends some values unencoded, "+" included. */
        private static String decode(String s) {
            if (s.indexOf('%') < 0) {
                return s;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == '%' && i + 2 < bytes.length
                        && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0) {
                    out.write(Character.digit(bytes[i + 1], 16) * 16 + Character.digit(bytes[i + 2], 16));
                    i += 2;
                } else {
                    out.write(bytes[i]);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        private static void parseMultipart(String contentType, String body, Map<String, String> into) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = "--" + contentType.substring(b + "boundary=".length()).split(";")[0].trim();
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                int n = head.indexOf("name=\"");
                if (n < 0) {
                    continue;
                }
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                into.put(name, value);
            }
        }
    }

    /** One HTTP response. */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(Object json) {
            return json(200, json);
        }

        static Response json(int status, Object json) {
            return new Response(status, "application/json; charset=utf-8",
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }

        /**
         * A refusal as the app's parsers read it: the status, and a body with error_code, and
         * the text as both message (event API) and msg (proxy).
         */
        static Response error(int status, int errorCode, String message) {
            try {
                return json(status, new JSONObject().put("error_code", errorCode)
                        .put("message", message).put("msg", message));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        static Response empty(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void write(OutputStream out, boolean headOnly) throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ')
                    .append(reason(status)).append("\r\n");
            head.append("Content-Type: ").append(contentType).append("\r\n");
            head.append("Content-Length: ").append(body.length).append("\r\n");
            head.append("Connection: close\r\n");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (!headOnly) {
                out.write(body);
            }
            out.flush();
        }

        private static String reason(int status) {
            switch (status) {
                case 200: return "OK";
                case 204: return "No Content";
                case 206: return "Partial Content";
                case 400: return "Bad Request";
                case 401: return "Unauthorized";
                case 403: return "Forbidden";
                case 404: return "Not Found";
                case 409: return "Conflict";
                case 416: return "Range Not Satisfiable";
                // Codes not listed here get the reason phrase Status rather than their standard
                // one.
                default: return "Status";
            }
        }
    }

    static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        return a != null ? a : new JSONArray();
    }
}
