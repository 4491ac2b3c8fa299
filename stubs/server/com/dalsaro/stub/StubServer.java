/*
 * Stand-in for the app's backend server (the "v1/?action=..." calls of rest/ApiInterface), for
 * YouTube's search API (GET v3/search) and for SoundCloud's resolve API (POST /resolve). Content
 * comes from a data file (stubs/server/data.json, per language where the call takes language_id);
 * users, devices, likes and comments live in memory. It also serves the backend's uploads: the
 * rosary and daily prayer pictures that the data file names (from the images folder beside it)
 * and the profile pictures uploaded to it. The reset token that the real server mails
 * is written to the log instead. Answers have the shape of the app's response classes.
 */
package com.dalsaro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String[] USER_FIELDS = {"u_id", "u_fullname", "u_email", "u_password", "u_phone", "u_country",
            "u_country_name", "u_dob", "u_address", "u_city", "u_state", "u_image", "u_device_token", "u_platform",
            "u_ipaddress", "u_fpass_ref", "u_created", "u_modified"};
    static final String USER_IMAGE_URL = "uploads/userprofile/";    // under url()

    /** Every log line (requests, reset tokens), also printed to System.out. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, String> devices = new LinkedHashMap<>();   // token -> type
    public final Map<String, byte[]> uploads = new HashMap<>();         // image name -> bytes
    final Gson gson = new Gson();
    final JsonObject data, content;
    final Path images;
    final Map<String, JsonObject> users = new LinkedHashMap<>();        // u_id -> user
    final Map<String, Map<String, JsonObject>> likes = new HashMap<>(); // post -> u_id -> like
    final Map<String, List<JsonObject>> comments = new HashMap<>();     // post -> comments
    final Random random = new Random();
    int nextUser = 1, nextLike = 1, nextComment = 1;
    HttpServer server;

    public StubServer() {
        this("stubs/server/data.json");
    }

    public StubServer(String dataPath) {
        try (Reader r = new InputStreamReader(new FileInputStream(dataPath), UTF_8)) {
            data = gson.fromJson(r, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        content = data.getAsJsonObject("content");
        images = Paths.get(dataPath).resolveSibling("images");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = newUser(e.getAsJsonObject().get("u_id").getAsString());
            set(u, gson.fromJson(e, Map.class));
        }
    }

    public static void main(String[] args) {
        StubServer s = new StubServer(args.length > 1 ? args[1] : "stubs/server/data.json");
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    /** Binds to 127.0.0.1 only; port 0 takes a free port. Returns the port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery(), type = ex.getRequestHeaders().getFirst("Content-Type");
        // Form fields in the body (the passwords and the reset token) join the query's.
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            raw = (raw == null ? "" : raw + "&") + new String(body, UTF_8);
        }
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
            }
        }
        print(ex.getRequestMethod() + " " + ex.getRequestURI());
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] picture = "GET".equals(ex.getRequestMethod()) && path.contains("/uploads/") ? picture(path, name) : null;
        if (picture != null) {
            send(ex, 200, "" + URLConnection.guessContentTypeFromName(name), picture);
            return;
        }
        int code = 200;
        JsonElement out;
        try {
            if (path.endsWith("/v1/") || path.endsWith("/v1")) {
                out = action(q, type, body);
            } else if (path.endsWith("/v3/search")) {
                out = search(q);
            } else if (path.endsWith("/resolve") && q.get("url") != null && data.getAsJsonObject("tracks").has(q.get("url"))) {
                JsonObject t = data.getAsJsonObject("tracks").getAsJsonObject(q.get("url")).deepCopy();
                t.addProperty("kind", "track");
                t.addProperty("permalink_url", q.get("url"));
                out = t;
            } else {
                code = 404;
                out = gson.toJsonTree(Collections.singletonMap("errors",
                        Collections.singletonList(Collections.singletonMap("error_message", "404 - Not Found"))));
            }
        } catch (RuntimeException e) {
            code = 500;
            out = reply(1, "Server error: " + e);
        }
        send(ex, code, "application/json; charset=utf-8", gson.toJson(out).getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** An uploaded profile picture, or a picture that a rosary / daily prayer item names; else null. */
    byte[] picture(String path, String name) throws IOException {
        if (path.equals("/" + USER_IMAGE_URL + name)) return uploads.get(name);
        String[][] folders = {{"/admin/uploads/rosery/", "getRosaryList", "rsry_image"},
                {"/admin/uploads/dailyprayer/", "getDailyPrayerList", "dp_image"}};
        for (String[] f : folders) {
            if (!path.equals(f[0] + name)) continue;
            for (Map.Entry<String, JsonElement> lang : content.getAsJsonObject(f[1]).entrySet()) {
                for (JsonElement e : lang.getValue().getAsJsonArray()) {
                    if (e.getAsJsonObject().get(f[2]).getAsString().equals(name)) return Files.readAllBytes(images.resolve(name));
                }
            }
        }
        return null;
    }

    JsonObject action(Map<String, String> q, String type, byte[] body) {
        String a = "" + q.get("action"), uid = q.get("u_id"), post = q.get("news_feed_id");
        switch (a) {
            case "login": {
                JsonObject u = byEmail(q.get("u_email"));
                if (u == null) return reply("1", "No account with this email");
                if (!u.get("u_password").getAsString().equals(q.get("u_password"))) return reply("1", "Wrong password");
                device(u, q.get("device_token"), q.get("device_type"));
                return withUser("Login successful", u);
            }
            case "userRegister": {
                if (byEmail(q.get("u_email")) != null) return reply("1", "This email is already registered");
                JsonObject u = newUser(String.valueOf(nextUser));
                set(u, q);
                u.addProperty("u_ipaddress", q.getOrDefault("u_ip", ""));
                device(u, q.get("device_token"), q.get("device_type"));
                return withUser("Registration successful", u);
            }
            case "profile": {
                JsonObject u = users.get("" + uid);
                if (u == null) return reply("1", "Unknown user");
                set(u, q);
                int b = type == null || !type.startsWith("multipart/") ? -1 : type.indexOf("boundary=");
                if (b >= 0) {
                    String boundary = "--" + type.substring(b + 9).replace("\"", "");
                    for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                        int h = part.indexOf("\r\n\r\n");
                        if (h < 0 || !part.substring(0, h).contains("name=\"u_image\"")) continue;
                        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
                        String file = m.find() ? new String(m.group(1).getBytes(ISO_8859_1), UTF_8) : "u_image";
                        uploads.put(file, part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1));
                        u.addProperty("u_image", file);
                    }
                }
                return withUser("Profile updated successfully", u);
            }
            case "forgotPassword": {
                JsonObject u = byEmail(q.get("u_email"));
                if (u == null) return reply(1, "No account with this email");
                String token = String.format("%06d", random.nextInt(1000000));
                u.addProperty("u_fpass_ref", token);
                print("reset token for " + u.get("u_email").getAsString() + ": " + token);
                return reply(0, "A reset token has been sent to your email");
            }
            case "changePassword":
                for (JsonObject u : users.values()) {
                    String token = q.get("token");
                    if (token != null && !token.isEmpty() && token.equals(u.get("u_fpass_ref").getAsString())) {
                        u.addProperty("u_password", q.getOrDefault("new_password", ""));
                        u.addProperty("u_fpass_ref", "");
                        return reply("0", "Password changed successfully");
                    }
                }
                return reply("1", "Invalid or expired token");
            case "register_device":
                devices.put(q.get("d_device_token"), q.get("d_type"));
                return reply(0, "Device registered");
            case "getAllNewsFeed": {
                JsonArray out = new JsonArray();
                for (JsonElement e : content.getAsJsonArray("getAllNewsFeed")) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    String id = p.get("ef_id").getAsString();
                    JsonArray cd = new JsonArray();
                    boolean commented = false;
                    for (JsonObject c : comments(id)) {
                        cd.add(c);
                        commented |= c.get("cf_u_id").getAsString().equals(uid);
                    }
                    p.addProperty("ef_total_like", String.valueOf(likes(id).size()));
                    p.addProperty("ef_total_comments", String.valueOf(cd.size()));
                    p.addProperty("is_like", likes(id).containsKey(uid) ? "1" : "0");
                    p.addProperty("is_comment", commented ? "1" : "0");
                    p.add("commentData", cd);
                    out.add(p);
                }
                return list(out);
            }
            case "likeUnlike":
            case "makeComment": {
                if (!isPost(post)) return reply(1, "Unknown post");
                if (!users.containsKey(uid)) return reply(1, "Please log in first");
                if (a.equals("makeComment")) {
                    JsonObject c = new JsonObject();
                    c.addProperty("cf_id", String.valueOf(nextComment++));
                    c.addProperty("cf_news_feed_id", post);
                    c.addProperty("cf_u_id", uid);
                    c.addProperty("cf_text", q.getOrDefault("cf_text", ""));
                    c.addProperty("cf_created", now());
                    c.addProperty("cf_modified", now());
                    comments(post).add(c);
                    return reply(0, "Comment added");
                }
                Map<String, JsonObject> l = likes(post);
                String message = "Unliked";
                if (l.remove(uid) == null) {
                    JsonObject like = new JsonObject();
                    like.addProperty("lf_id", String.valueOf(nextLike++));
                    like.addProperty("lf_news_feed_id", post);
                    like.addProperty("lf_u_id", uid);
                    like.addProperty("lf_created", now());
                    like.addProperty("lf_modified", now());
                    l.put(uid, like);
                    message = "Liked";
                }
                JsonObject o = reply(0, message);
                o.addProperty("totalLike", l.size());
                return o;
            }
            case "getLikeList":
            case "getCommentList": {
                if (!isPost(post)) return reply(1, "Unknown post");
                JsonArray out = new JsonArray();
                for (JsonObject e : a.equals("getLikeList") ? likes(post).values() : comments(post)) {
                    JsonObject o = e.deepCopy();
                    JsonObject u = users.get((a.equals("getLikeList") ? o.get("lf_u_id") : o.get("cf_u_id")).getAsString());
                    String image = u == null ? "" : u.get("u_image").getAsString();
                    o.addProperty("u_fullname", u == null ? "" : u.get("u_fullname").getAsString());
                    o.addProperty("u_image", image);
                    o.addProperty("u_full_path_image", image.isEmpty() ? "" : url() + USER_IMAGE_URL + image);
                    out.add(o);
                }
                return list(out);
            }
        }
        // The rest is content from the data file: a list, or lists keyed by language_id.
        JsonElement c = content.get(a);
        if (c == null) return reply(1, "Unknown action: " + a);
        if (c.isJsonObject()) {
            c = c.getAsJsonObject().get("" + q.get("language_id"));
            if (c == null) return reply(1, "No data for language_id " + q.get("language_id"));
        }
        return list(c.getAsJsonArray());
    }

    JsonObject search(Map<String, String> q) {
        List<JsonObject> all = new ArrayList<>();
        JsonArray videos = data.getAsJsonObject("videos").getAsJsonArray("" + q.get("channelId"));
        if (videos != null) for (JsonElement e : videos) all.add(e.getAsJsonObject());
        // The order, q, part and key parameters are ignored: results here are always newest first,
        // whereas YouTube's search defaults to relevance order and needs an API key or OAuth.
        all.sort((x, y) -> y.get("publishedAt").getAsString().compareTo(x.get("publishedAt").getAsString()));
        String token = q.get("pageToken"), max = q.get("maxResults");
        // Page tokens here are "p" followed by the offset into the sorted list, so "p5" starts at
        // the sixth video; YouTube's tokens are opaque strings. A token that does not match that
        // pattern starts from 0 rather than being rejected.
        int from = token != null && token.matches("p\\d+") ? Integer.parseInt(token.substring(1)) : 0;
        int size = max != null && max.matches("\\d+") ? Math.min(50, Integer.parseInt(max)) : 5;
        JsonArray items = new JsonArray();
        for (JsonObject v : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            String vid = v.get("videoId").getAsString();
            JsonObject id = new JsonObject(), snippet = new JsonObject(), thumbs = new JsonObject(), item = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", vid);
            for (String[] t : new String[][]{{"default", "default", "120", "90"}, {"medium", "mqdefault", "320", "180"}, {"high", "hqdefault", "480", "360"}}) {
                JsonObject th = new JsonObject();
                th.addProperty("url", "http://i.ytimg.example/vi/" + vid + "/" + t[1] + ".jpg");
                th.addProperty("width", Integer.parseInt(t[2]));
                th.addProperty("height", Integer.parseInt(t[3]));
                thumbs.add(t[0], th);
            }
            snippet.addProperty("publishedAt", v.get("publishedAt").getAsString());
            snippet.addProperty("channelId", q.get("channelId"));
            snippet.addProperty("title", v.get("title").getAsString());
            snippet.addProperty("description", v.get("description").getAsString());
            snippet.add("thumbnails", thumbs);
            // The channel title is fixed and does not come from the channel, unlike YouTube, which
            // returns the channel's own title.
            snippet.addProperty("channelTitle", "DalsaRo");
            snippet.addProperty("liveBroadcastContent", "none");
            item.addProperty("kind", "youtube#searchResult");
            // The etags are built from the video id ("stub-" plus id, or just "stub" for the
            // page), not from the content the way YouTube's are.
            item.addProperty("etag", "stub-" + vid);
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject o = new JsonObject(), page = new JsonObject();
        o.addProperty("kind", "youtube#searchListResponse");
        o.addProperty("etag", "stub");
        if (from + size < all.size()) o.addProperty("nextPageToken", "p" + (from + size));
        // The region code is fixed whatever the request's regionCode, unlike YouTube, which
        // reflects the request or the caller's region.
        o.addProperty("regionCode", "IN");
        // totalResults is the exact number of videos listed for the channel in the data file,
        // whereas YouTube documents its value as an approximation.
        page.addProperty("totalResults", all.size());
        page.addProperty("resultsPerPage", size);
        o.add("pageInfo", page);
        o.add("items", items);
        return o;
    }

    JsonObject newUser(String id) {
        JsonObject u = new JsonObject();
        for (String f : USER_FIELDS) u.addProperty(f, "");
        u.addProperty("u_id", id);
        u.addProperty("u_created", now());
        users.put(id, u);
        nextUser = Math.max(nextUser, Integer.parseInt(id) + 1);
        return u;
    }

    /** Copies the user fields among the given values, except the id; a null (a seed user's unknown field) stays null. */
    void set(JsonObject u, Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) {
            if (u.has("" + e.getKey()) && !"u_id".equals(e.getKey())) u.addProperty("" + e.getKey(), e.getValue() == null ? null : "" + e.getValue());
        }
        u.addProperty("u_modified", now());
    }

    void device(JsonObject u, String token, String type) {
        if (token == null || token.isEmpty()) return;
        devices.put(token, type);
        u.addProperty("u_device_token", token);
        u.addProperty("u_platform", type == null ? "" : type);
    }

    JsonObject byEmail(String email) {
        for (JsonObject u : users.values()) if (u.get("u_email").getAsString().equalsIgnoreCase(email)) return u;
        return null;
    }

    JsonObject withUser(String message, JsonObject u) {
        JsonObject o = reply("0", message), d = u.deepCopy();
        d.remove("u_password");
        d.remove("u_fpass_ref");
        o.add("data", d);
        return o;
    }

    boolean isPost(String id) {
        for (JsonElement e : content.getAsJsonArray("getAllNewsFeed")) if (e.getAsJsonObject().get("ef_id").getAsString().equals(id)) return true;
        return false;
    }

    Map<String, JsonObject> likes(String post) {
        return likes.computeIfAbsent(post, k -> new LinkedHashMap<>());
    }

    List<JsonObject> comments(String post) {
        return comments.computeIfAbsent(post, k -> new ArrayList<>());
    }

    /** Status 0 (a number) and the data list. */
    JsonObject list(JsonArray items) {
        JsonObject o = reply(0, "Success");
        o.add("data", items);
        return o;
    }

    /** A String status for the responses that hold one (LoginResponse, CommonResponse), else a number. */
    static JsonObject reply(Object status, String message) {
        JsonObject o = new JsonObject();
        if (status instanceof String) o.addProperty("status", (String) status);
        else o.addProperty("status", (Number) status);
        o.addProperty("message", message);
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
