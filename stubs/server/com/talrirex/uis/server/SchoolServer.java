// Stands in for the school's backend: JSON-RPC 2.0 at /rpc (and any path added to `paths`), answered from a sample school's data in memory.
package com.talrirex.uis.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {

    /** One RPC method: params in, result (JSONObject, JSONArray, String, number...) out. */
    public interface Method {
        Object call(JSONObject params) throws Exception;
    }

    /** Thrown by a method to answer with a JSON-RPC error; the title goes in error.data.title. */
    public static class RpcError extends RuntimeException {
        final String title;

        public RpcError(String message, String title) {
            super(message);
            this.title = title;
        }
    }

    public final Map<String, Method> methods = new HashMap<>();
    /** Request path → handler, e.g. "/rpc"; the *Methods classes add their pages and files here. */
    public final Map<String, HttpHandler> paths = new HashMap<>();
    /** Files kept by the S3 stand-in, by path ("/s3/bucket/key"). */
    public final Map<String, byte[]> files = new HashMap<>();
    private final JSONObject data;
    private final HttpServer http;

    private SchoolServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/sample-school.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        paths.put("/rpc", this::rpc);
        serveAttachments(data);
        http.createContext("/s3/", this::s3);
        http.createContext("/", exchange -> {
            HttpHandler handler = paths.get(exchange.getRequestURI().getPath());
            if (handler == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                handler.handle(exchange);
            }
        });
    }

    public static SchoolServer start() throws IOException, JSONException {
        SchoolServer server = new SchoolServer();
        CoreMethods.register(server);
        NotificationCalendarMethods.register(server);
        ProfileMethods.register(server);
        AttendanceMethods.register(server);
        QuranMethods.register(server);
        AppointmentMethods.register(server);
        LeaveMethods.register(server);
        CircularMethods.register(server);
        GalleryMethods.register(server);
        ExamMethods.register(server);
        ReportMethods.register(server);
        TransportMethods.register(server);
        FeedbackMethods.register(server);
        server.http.start();
        return server;
    }

    public String getUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The live data; methods change it under its lock. */
    public JSONObject data() {
        return data;
    }

    /** Serves each "files/..." attachment the data names as a placeholder of its type (a PDF, else a PNG). */
    private void serveAttachments(Object node) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            String url = object.optString("attachment_file_url");
            if (url.startsWith("files/")) {
                boolean pdf = url.endsWith(".pdf");
                byte[] body = pdf ? Placeholders.pdf(url.substring(6)) : Placeholders.png("546E7A", url.substring(6), 300, 200);
                paths.put("/" + url, exchange -> send(exchange, 200, pdf ? "application/pdf" : "image/png", body));
            }
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) serveAttachments(object.opt(keys.next()));
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) serveAttachments(((JSONArray) node).opt(i));
        }
    }

    /** Stands in for S3 (path-style): PUT keeps an object, GET returns it; aws-chunked bodies are unwrapped. */
    private void s3(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Requests are not authenticated and any method other than PUT is handled as GET, unlike
        // S3, which checks each request's signature and handles DELETE, HEAD and others on their
        // own.
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
            String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
            if (encoding != null && encoding.contains("aws-chunked") || sha != null && sha.startsWith("STREAMING-")) {
                // Chunk signatures are dropped without being checked, unlike S3, which rejects a
                // chunk whose signature does not match.
                body = unchunk(body);
            }
            synchronized (files) {
                files.put(path, body);
            }
            try {
                StringBuilder md5 = new StringBuilder();
                for (byte b : java.security.MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02x", b));
                exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            send(exchange, 200, "text/plain", new byte[0]);
        } else {
            byte[] file;
            synchronized (files) {
                file = files.get(path);
            }
            // A missing key gives 404 with an empty body, where S3 sends an XML NoSuchKey error.
            if (file == null) send(exchange, 404, "text/plain", new byte[0]);
            else send(exchange, 200, "application/octet-stream", file);
        }
    }

    /** The data of an aws-chunked body: "size;chunk-signature=...\r\n" data "\r\n" ..., ending with size 0. */
    private static byte[] unchunk(byte[] body) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            int end = i;
            while (body[end] != '\r') end++;
            String header = new String(body, i, end - i, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) break;
            out.write(body, end + 2, size);
            i = end + 2 + size + 2;
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Unlike JSON-RPC 2.0, this stub answers a call without an id (a notification) with id null
     * instead of sending nothing, and never checks the "jsonrpc" member, so it never answers
     * -32600.
     */
    private void rpc(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            reply.put("jsonrpc", "2.0");
            JSONObject call;
            try {
                // A batch (a JSON array body) fails here and gets a -32700 parse error, whereas
                // JSON-RPC 2.0 runs each call of the batch.
                call = new JSONObject(readBody(exchange));
            } catch (JSONException e) {
                reply.put("id", JSONObject.NULL);
                reply.put("error", error(-32700, "Parse error", null));
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply.put("id", call.has("id") ? call.get("id") : JSONObject.NULL);
            Method method = methods.get(call.optString("method"));
            if (method == null) {
                reply.put("error", error(-32601, "Method not found", null));
            } else {
                // Params sent as an array (by position), which JSON-RPC 2.0 allows, give null
                // here, so the method gets an empty object.
                JSONObject params = call.optJSONObject("params");
                try {
                    Object result;
                    synchronized (data) {
                        result = method.call(params != null ? params : new JSONObject());
                    }
                    reply.put("result", result != null ? result : JSONObject.NULL);
                } catch (RpcError e) {
                    reply.put("error", error(-32000, e.getMessage(), e.title));
                } catch (Exception e) {
                    e.printStackTrace();
                    reply.put("error", error(-32603, "Internal error: " + e, null));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject error(int code, String message, String title) throws JSONException {
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("message", message);
        if (title != null) {
            error.put("data", new JSONObject().put("title", title));
        }
        return error;
    }
}
