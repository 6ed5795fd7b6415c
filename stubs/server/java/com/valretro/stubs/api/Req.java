package com.valretro.stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One request as the handlers see it: its parameters merged from the query, a form body and a
 * JSON object body; the raw body; the session and user named by the "token" header; and for a
 * multipart body, its "file" part.
 */
class Req {
    final ApiServer server;
    final String path;
    final String body;
    final JsonObject p = new JsonObject();
    final String token;
    /** The session {token, userCode, shopCode} and its user, or null when the token is unknown. */
    final JsonObject session;
    final JsonObject user;
    String fileName;
    String fileType;
    byte[] fileBytes;

    Req(ApiServer server, HttpExchange ex, byte[] raw) {
        this.server = server;
        this.path = ex.getRequestURI().getRawPath();
        this.body = new String(raw, StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) addForm(query);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.contains("x-www-form-urlencoded")) {
            addForm(body);
        } else if (!body.trim().isEmpty()) {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) {
                    for (String k : e.getAsJsonObject().keySet()) p.add(k, e.getAsJsonObject().get(k));
                }
            } catch (RuntimeException ignored) {
                addForm(body);
            }
        }
        String t = ex.getRequestHeaders().getFirst("token");
        this.token = t == null ? "" : t.trim();
        JsonObject s = token.isEmpty() ? null : Db.find(server.table("sessions"), "token", token);
        JsonObject u = s == null ? null : Db.find(server.table("users"), "userCode", Db.str(s, "userCode"));
        if (u != null && Db.bool(u, "closed")) u = null;
        this.session = u == null ? null : s;
        this.user = u;
    }

    String str(String key) {
        return Db.str(p, key);
    }

    /** The parameter as an int, or def when absent, empty or not a number. */
    int num(String key, int def) {
        String s = str(key);
        if (s == null || s.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String userCode() {
        return Db.str(user, "userCode");
    }

    /** The shop chosen at login ("" when none). */
    String shopCode() {
        String s = Db.str(session, "shopCode");
        return s == null ? "" : s;
    }

    private void addForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            p.addProperty(k, v);
        }
    }

    private void parseMultipart(byte[] raw, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(raw, delim, headEnd + 4);
            if (next < 0) break;
            byte[] content = Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename != null) {
                if (fileBytes == null || "file".equals(name)) {
                    fileName = filename;
                    fileBytes = content;
                    fileType = null;
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) fileType = line.substring(13).trim();
                    }
                }
            } else if (name != null) {
                p.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String marker = " " + key + "=\"";
        int i = head.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = head.indexOf(marker);
        }
        if (i < 0) return null;
        int end = head.indexOf('"', i + marker.length());
        return end < 0 ? null : head.substring(i + marker.length(), end);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
