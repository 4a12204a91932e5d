/*
 * Stand-in for the Instagram v1 REST API server (api.instagram.com), a service that can't be had here.
 * A small HTTP server on 127.0.0.1 that holds users, access tokens, follow relations, pending follow
 * requests, posts, tags and likes in memory, loaded from a JSON seed, and computes every answer from
 * that state in the shape of the card's network/response/data classes. It answers only the calls the
 * card's RequestFactory makes, and serves one small placeholder picture for every /files/ path.
 */
package com.cysanix.stub.instagram;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class InstagramApiServer {

    /** Seed shapes; after loading they are the live state. */
    private static final class Seed {
        List<User> users = new ArrayList<>();
        Map<String, String> tokens = new HashMap<>();
        List<List<String>> follows = new ArrayList<>();
        List<List<String>> requests = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
    }

    private static final class User {
        String id, username, full_name, bio = "", website = "";
        boolean is_private;
    }

    private static final class Post {
        String id, owner, type = "image", caption = "", created_time, link = "";
        List<String> tags = new ArrayList<>();
        List<String> likes = new ArrayList<>();
        int comments;
    }

    /** An error answer: HTTP status plus the meta error_type and message. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String type;

        ApiError(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    private static final Pattern KNOWN = Pattern.compile("/v1/(users/self(/feed|/media/recent|/follows|/followed-by)?"
            + "|users/[^/]+/relationship|media/popular|media/[^/]+/likes|tags/[^/]+/media/recent)");
    private static final byte[] PLACEHOLDER = placeholderPng();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens;
    private final Map<String, Set<String>> following = new HashMap<>(); // follower -> followees
    private final Map<String, Set<String>> requested = new HashMap<>(); // requester -> private targets
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final HttpServer server;
    private final String base;

    private InstagramApiServer(Seed seed) throws IOException {
        for (User u : seed.users) users.put(u.id, u);
        tokens = new HashMap<>(seed.tokens);
        tokens.values().forEach(this::known);
        for (List<String> f : seed.follows) following.computeIfAbsent(known(f.get(0)).id, k -> new LinkedHashSet<>()).add(known(f.get(1)).id);
        for (List<String> r : seed.requests) requested.computeIfAbsent(known(r.get(0)).id, k -> new LinkedHashSet<>()).add(known(r.get(1)).id);
        for (Post p : seed.posts) {
            known(p.owner);
            p.likes.forEach(this::known);
            p.likes = new ArrayList<>(new LinkedHashSet<>(p.likes));
            posts.put(p.id, p);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server on an ephemeral port of 127.0.0.1 holding the state described by seedJson. */
    public static InstagramApiServer start(String seedJson) throws IOException {
        InstagramApiServer s = new InstagramApiServer(new Gson().fromJson(seedJson, Seed.class));
        s.server.start();
        return s;
    }

    /** The seed shipped as the test resource /instagram-seed.json. */
    public static String shippedSeed() {
        try (InputStream in = InstagramApiServer.class.getResourceAsStream("/instagram-seed.json")) {
            if (in == null) throw new IllegalStateException("instagram-seed.json is not on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The URL that replaces "https://api.instagram.com", e.g. "http://127.0.0.1:34567". */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".mp4") ? "video/mp4" : "image/png");
                boolean head = ex.getRequestMethod().equals("HEAD");
                // Every /files/ name, .mp4 included, gets the same few PNG bytes, while the real
                // media URLs serve the actual picture or video.
                ex.sendResponseHeaders(200, head ? -1 : PLACEHOLDER.length);
                if (!head) ex.getResponseBody().write(PLACEHOLDER);
                return;
            }
            int status = 200;
            JsonObject answer;
            try {
                Map<String, String> query = form(ex.getRequestURI().getRawQuery());
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = route(ex.getRequestMethod(), path, query, body);
            } catch (ApiError e) {
                status = e.status;
                answer = error(e);
            } catch (RuntimeException e) {
                status = 500;
                answer = error(new ApiError(500, "APIError", String.valueOf(e)));
            }
            byte[] bytes = ascii(answer.toString()).getBytes(StandardCharsets.US_ASCII);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String method, String path, Map<String, String> q, String body) {
        if (!KNOWN.matcher(path).matches()) throw new ApiError(404, "APINotFoundError", "this endpoint does not exist");
        String token = q.get("access_token");
        // Any token listed in the seed is taken, with no scope check, unlike the real API, where
        // each endpoint needs the token to carry a scope such as relationships or likes.
        String me = token == null ? null : tokens.get(token);
        if (me == null) throw new ApiError(400, "OAuthAccessTokenException",
                token == null ? "Missing access_token URL parameter." : "The access_token provided is invalid.");
        String key = method + " " + path;
        String[] g;
        if (key.equals("GET /v1/users/self/feed")) {
            Set<String> who = new LinkedHashSet<>(following.getOrDefault(me, Set.of()));
            who.add(me);
            return page(path, q, newest(p -> who.contains(p.owner)), p -> media(p, me));
        }
        if (key.equals("GET /v1/users/self/media/recent")) return page(path, q, newest(p -> p.owner.equals(me)), p -> media(p, me));
        if (key.equals("GET /v1/media/popular")) {
            List<Post> list = newest(p -> canSee(me, p));
            list.sort(Comparator.comparingInt((Post p) -> p.likes.size()).reversed()); // stable: newest first among equals
            return page(path, q, list, p -> media(p, me));
        }
        if ((g = match("GET /v1/tags/([^/]+)/media/recent", key)) != null) {
            String tag = norm(decode(g[0]));
            return page(path, q, newest(p -> canSee(me, p) && p.tags.stream().anyMatch(t -> norm(t).equals(tag))), p -> media(p, me));
        }
        if (key.equals("GET /v1/users/self")) {
            JsonObject u = user(users.get(me));
            JsonObject counts = new JsonObject();
            counts.addProperty("media", String.valueOf(posts.values().stream().filter(p -> p.owner.equals(me)).count()));
            counts.addProperty("follows", String.valueOf(following.getOrDefault(me, Set.of()).size()));
            counts.addProperty("followed_by", String.valueOf(followers(me).size()));
            u.add("counts", counts);
            return ok(new JsonObject(), u);
        }
        if (key.equals("GET /v1/users/self/follows")) {
            List<User> list = following.getOrDefault(me, Set.of()).stream().map(users::get).collect(Collectors.toList());
            return page(path, q, list, u -> withRelation(user(u), me, u.id));
        }
        // like the real API, the followers listing carries no relationship: the card asks for it per user
        if (key.equals("GET /v1/users/self/followed-by")) return page(path, q, followers(me), this::user);
        if ((g = match("(GET|POST) /v1/users/([^/]+)/relationship", key)) != null) {
            String id = decode(g[1]);
            User target = users.get(id.equals("self") ? me : id);
            if (target == null) throw new ApiError(400, "APINotFoundError", "this user does not exist");
            if (g[0].equals("POST")) follow(me, target, action(body));
            return ok(new JsonObject(), withRelation(new JsonObject(), me, target.id));
        }
        if ((g = match("(POST|DELETE) /v1/media/([^/]+)/likes", key)) != null) {
            Post p = posts.get(decode(g[1]));
            if (p == null) throw new ApiError(400, "APINotFoundError", "invalid media id");
            if (!canSee(me, p)) throw new ApiError(400, "APINotAllowedError", "you cannot view this media");
            p.likes.remove(me);
            if (g[0].equals("POST")) p.likes.add(me);
            return ok(new JsonObject(), null);
        }
        throw new ApiError(405, "APIMethodNotAllowedError", method + " is not allowed here");
    }

    // ---- state ----

    private User known(String id) {
        User u = users.get(id);
        if (u == null) throw new IllegalArgumentException("seed names unknown user " + id);
        return u;
    }

    private boolean follows(String a, String b) {
        return following.getOrDefault(a, Set.of()).contains(b);
    }

    private boolean hasRequested(String a, String b) {
        return requested.getOrDefault(a, Set.of()).contains(b);
    }

    private List<User> followers(String id) {
        return users.values().stream().filter(u -> follows(u.id, id)).collect(Collectors.toList());
    }

    private boolean canSee(String me, Post p) {
        return !users.get(p.owner).is_private || p.owner.equals(me) || follows(me, p.owner);
    }

    private List<Post> newest(Predicate<Post> which) {
        return posts.values().stream().filter(which)
                .sorted(Comparator.comparingLong((Post p) -> Long.parseLong(p.created_time)).reversed())
                .collect(Collectors.toList());
    }

    private void follow(String me, User target, String action) {
        if (target.id.equals(me)) throw new ApiError(400, "APIInvalidParametersError", "you cannot follow yourself");
        Set<String> out = following.computeIfAbsent(me, k -> new LinkedHashSet<>());
        Set<String> req = requested.computeIfAbsent(me, k -> new LinkedHashSet<>());
        if ("unfollow".equals(action)) {
            out.remove(target.id);
            req.remove(target.id);
        } else if ("follow".equals(action)) {
            if (out.contains(target.id)) return;
            if (target.is_private) req.add(target.id);
            else out.add(target.id);
        } else {
            // Only follow and unfollow are taken here; the real relationship endpoint also takes
            // approve and ignore, which this stub answers with a 400.
            throw new ApiError(400, "APIInvalidParametersError", "action must be follow or unfollow");
        }
    }

    /** The action in a form body ("action=follow"), also when it is sent as JSON. */
    private static String action(String body) {
        String b = body.trim();
        if (b.startsWith("{")) {
            JsonElement a = JsonParser.parseString(b).getAsJsonObject().get("action");
            return a == null ? null : a.getAsString();
        }
        return form(b).get("action");
    }

    // ---- JSON ----

    private static JsonObject ok(JsonObject pagination, JsonElement data) {
        JsonObject meta = new JsonObject();
        // meta.code is written as the string "200" here, and error codes, counts, sizes and flags
        // further down are strings too, while the real API sends numbers and booleans in those
        // fields.
        meta.addProperty("code", "200");
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        o.add("pagination", pagination);
        o.add("data", data);
        return o;
    }

    private static JsonObject error(ApiError e) {
        JsonObject meta = new JsonObject();
        meta.addProperty("error_type", e.type);
        meta.addProperty("code", String.valueOf(e.status));
        meta.addProperty("error_message", e.getMessage());
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        return o;
    }

    /** One page of items: "count" per page (default 20), "max_id" = index of the first item. */
    private <T> JsonObject page(String path, Map<String, String> q, List<T> items, Function<T, JsonElement> json) {
        // max_id here is a position in the computed list, for example max_id=20 with count=20
        // gives items 20 to 39, whereas the real API's max_id is a media id.
        int count = number(q.get("count"), 20, 1);
        int from = number(q.get("max_id"), 0, 0);
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + count); i++) data.add(json.apply(items.get(i)));
        JsonObject pagination = new JsonObject();
        if (from + count < items.size()) {
            String next = String.valueOf(from + count);
            pagination.addProperty("next_url", base + path + "?access_token="
                    + URLEncoder.encode(q.get("access_token"), StandardCharsets.UTF_8) + "&count=" + count + "&max_id=" + next);
            pagination.addProperty("next_max_id", next);
        }
        return ok(pagination, data);
    }

    private JsonObject user(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("full_name", u.full_name);
        o.addProperty("profile_picture", base + "/files/u" + u.id + ".jpg");
        o.addProperty("bio", u.bio);
        o.addProperty("website", u.website);
        return o;
    }

    /** Adds the relationship of target as seen from me. */
    private JsonObject withRelation(JsonObject o, String me, String target) {
        o.addProperty("outgoing_status", follows(me, target) ? "follows" : hasRequested(me, target) ? "requested" : "none");
        o.addProperty("incoming_status", follows(target, me) ? "followed_by" : hasRequested(target, me) ? "requested_by" : "none");
        // Sent as the string "true" or "false", where the real API sends a JSON boolean.
        o.addProperty("target_user_is_private", String.valueOf(users.get(target).is_private));
        return o;
    }

    private JsonObject media(Post p, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("type", p.type);
        // Always "Normal" here, whereas the real API reports the filter the post was made with.
        o.addProperty("filter", "Normal");
        o.addProperty("created_time", p.created_time);
        o.addProperty("link", p.link);
        JsonArray tags = new JsonArray();
        p.tags.forEach(tags::add);
        o.add("tags", tags);
        JsonObject owner = user(users.get(p.owner));
        o.add("user", owner);
        if (!p.caption.isEmpty()) {
            JsonObject c = new JsonObject();
            c.addProperty("id", p.id + "0");
            c.addProperty("text", p.caption);
            c.addProperty("created_time", p.created_time);
            c.add("from", owner.deepCopy());
            o.add("caption", c);
        }
        JsonArray likers = new JsonArray();
        p.likes.forEach(id -> likers.add(user(users.get(id))));
        o.add("likes", counted(p.likes.size(), likers));
        o.add("comments", counted(p.comments, new JsonArray()));
        o.addProperty("user_has_liked", String.valueOf(p.likes.contains(me)));
        // Always empty here, whereas the real API lists the people tagged in the photo.
        o.add("users_in_photo", new JsonArray());
        JsonObject images = new JsonObject();
        images.add("thumbnail", file(p.id + "_t.jpg", 150));
        images.add("low_resolution", file(p.id + "_l.jpg", 306));
        images.add("standard_resolution", file(p.id + "_s.jpg", 640));
        o.add("images", images);
        if ("video".equals(p.type)) {
            JsonObject videos = new JsonObject();
            videos.add("low_resolution", file(p.id + "_l.mp4", 480));
            videos.add("standard_resolution", file(p.id + "_s.mp4", 640));
            o.add("videos", videos);
        }
        return o;
    }

    private static JsonObject counted(int count, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(count));
        o.add("data", data);
        return o;
    }

    private JsonObject file(String name, int size) {
        JsonObject o = new JsonObject();
        o.addProperty("url", base + "/files/" + name);
        o.addProperty("width", String.valueOf(size));
        o.addProperty("height", String.valueOf(size));
        return o;
    }

    // ---- small helpers ----

    private static String[] match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount()];
        for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1);
        return g;
    }

    private static String norm(String tag) {
        return (tag.startsWith("#") ? tag.substring(1) : tag).toLowerCase(Locale.ROOT);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return m;
    }

    private static int number(String s, int fallback, int min) {
        try {
            int n = Integer.parseInt(s);
            return n < min ? fallback : n;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** JSON with every non-ASCII character as a \\u escape, so any client charset reads it right. */
    private static String ascii(String json) {
        StringBuilder b = new StringBuilder(json.length());
        for (char c : json.toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return b.toString();
    }

    /** A 2x2 solid-colour PNG, built here so no binary file is shipped. */
    private static byte[] placeholderPng() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = {0, (byte) 0xc1, 0x35, (byte) 0x84, (byte) 0xc1, 0x35, (byte) 0x84}; // filter 0, two RGB pixels
                z.write(row);
                z.write(row);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(2).putInt(2).put((byte) 8).put((byte) 2).array());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
