/*
 * STAND-IN: the festival's backend can't be had, so this small server replaces it on this machine.
 * It serves the app's API from data files that a user writes, one JSON file per resource, in a
 * data folder:
 *   edition.json                       the edition (its route_identifier must match the URL)
 *   <resource>.json                    a JSON array per list resource (artists, stages, pois,
 *                                      poicategories, sponsors, playlists, albums, tickettypes,
 *                                      cards, cardtypes, practical, ...); a record with a
 *                                      "child_edition" field is served only for that child edition
 *   mapoptions.json, heatmap.json      single objects (heatmap.json at .../heatmap/points)
 *   translations/<locale>.json         {"key": "text", ...}
 *   tickets.json                       tickets the validation endpoint knows: the response fields,
 *                                      plus "inputs": [{"type", "text", "value"}] when the ticket
 *                                      needs validation fields
 *   recommendations.json, friends.json lists for the user endpoints
 *   spotify.json                       the Spotify account behind the stand-in's Web API:
 *                                      {"user": {"id", "display_name"}, "followed_artists": [{"id", "name"}],
 *                                      "token_expires_in": seconds (optional, default 3600)}
 * Spotify token exchange (POST /spotify/<app>/swap with form field code, /spotify/<app>/refresh
 * with refresh_token): tokens are derived from the code or refresh token and the time, and kept in
 * spotify-tokens.json; an unknown refresh token answers 400 invalid_grant. The Spotify Web API
 * calls the app makes (/v1/me, /v1/me/following, playlists and their tracks and followers) need a
 * Bearer access token issued here; playlists are kept in spotify-playlists.json.
 * Lists are paged by p (from 1) and maxperpage, newest modified_at/deleted_at first. Favourites
 * that a user POSTs are kept in favorites-<user>-<edition>.json and returned by GET.
 * Amazon SNS and Cognito, for the push registration (POST / as the AWS SDK sends them when its
 * endpoint is set to this server): Cognito's GetId and GetCredentialsForIdentity (X-Amz-Target)
 * hand out an identity and short-lived credentials derived from the pool and identity; SNS's
 * CreatePlatformEndpoint, Subscribe and Unsubscribe (form field Action) keep platform endpoints
 * and topic subscriptions in sns.json: {"endpoints": {arn: {"Token", "CustomUserData"}},
 * "subscriptions": {arn: {"TopicArn", "Endpoint", "Protocol"}}}.
 * Every answer is computed from the files and the request; nothing is canned.
 * Run: mvn -q test-compile exec:java@backend -Dbackend.data=<folder> [-Dbackend.port=8765]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FestivalBackend {

    private static final Pattern EDITION = Pattern.compile("^(?:/function)?/events/([^/]+)/editions/([^/]+)(?:/(.+))?$");
    private static final Pattern USER = Pattern.compile("^/users/([^/]+)/(?:performances/([^/]+)/(favorites|recommendations)|(friends)/([^/]+))$");
    private static final Pattern SPOTIFY_TOKEN = Pattern.compile("^/spotify/([^/]+)/(swap|refresh)$");
    private static final Pattern SPOTIFY_API = Pattern.compile("^/v1/(.+)$");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Path mData;
    private final HttpServer mServer;

    public FestivalBackend(Path data, int port) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        FestivalBackend backend = new FestivalBackend(
                Paths.get(System.getProperty("backend.data", "backend-data")),
                Integer.getInteger("backend.port", 8765));
        backend.start();
        System.out.println("Festival backend on " + backend.url() + ", data in " + backend.mData.toAbsolutePath());
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            URI uri = exchange.getRequestURI();
            Map<String, List<String>> query = query(uri.getRawQuery());
            String path = uri.getPath();
            Matcher user = USER.matcher(path);
            Matcher edition = EDITION.matcher(path);
            Matcher spotifyToken = SPOTIFY_TOKEN.matcher(path);
            Matcher spotifyApi = SPOTIFY_API.matcher(path);
            if (path.equals("/") && exchange.getRequestMethod().equals("POST")) {
                send(exchange, aws(exchange));
                return;
            } else if (spotifyToken.matches() && exchange.getRequestMethod().equals("POST")) {
                send(exchange, spotifyToken(spotifyToken.group(1), spotifyToken.group(2), exchange));
                return;
            } else if (spotifyApi.matches()) {
                send(exchange, spotifyApi(spotifyApi.group(1), query, exchange));
                return;
            } else if (user.matches()) {
                body = user(exchange, user, query);
            } else if (edition.matches() && editionMatches(edition.group(2))) {
                String resource = edition.group(3);
                if (resource == null) {
                    body = read("edition.json");
                } else if (resource.equals("translations")) {
                    body = read("translations/" + first(query, "locale", "") + ".json");
                } else if (resource.equals("tickets/validate")) {
                    send(exchange, validate(query));
                    return;
                } else if (resource.equals("heatmap/points")) {
                    body = read("heatmap.json");
                } else if (resource.contains("/") || Files.exists(mData.resolve(resource + ".json")) == false) {
                    body = null;
                } else {
                    JsonElement data = read(resource + ".json");
                    body = data.isJsonArray()
                            ? page(filterByChildEdition(data.getAsJsonArray(), first(query, "child_edition", null)), query)
                            : data;
                }
            } else {
                body = null;
            }
            if (body == null) {
                status = 404;
                body = error("not_found", "No such resource: " + path);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = error("server_error", String.valueOf(e.getMessage()));
        }
        send(exchange, new Answer(status, body));
    }

    private boolean editionMatches(String routeIdentifier) throws IOException {
        JsonElement edition = read("edition.json");
        return edition != null && edition.isJsonObject()
                && routeIdentifier.equals(string(edition.getAsJsonObject(), "route_identifier"));
    }

    private JsonElement user(HttpExchange exchange, Matcher m, Map<String, List<String>> query) throws IOException {
        if (m.group(4) != null) {
            JsonElement friends = read("friends.json");
            return friends == null ? null : page(friends.getAsJsonArray(), query);
        }
        if (m.group(3).equals("recommendations")) {
            JsonElement recommendations = read("recommendations.json");
            return recommendations == null ? null : page(recommendations.getAsJsonArray(), query);
        }
        String file = "favorites-" + m.group(1) + "-" + m.group(2) + ".json";
        if (exchange.getRequestMethod().equals("POST")) {
            JsonObject posted = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            Files.writeString(mData.resolve(file), GSON.toJson(posted.get("performances")));
            return posted;
        }
        JsonElement stored = read(file);
        JsonArray favorites = new JsonArray();
        if (stored != null) {
            for (JsonElement id : stored.getAsJsonArray()) {
                JsonObject ref = new JsonObject();
                ref.add("performance", id);
                favorites.add(ref);
            }
        }
        return page(favorites, query);
    }

    /**
     * Unknown code: 404 with error_type invalid_code. A ticket with inputs answers 400
     * validation_required, naming its inputs, until validation_fields[] carries their values in order.
     */
    private Answer validate(Map<String, List<String>> query) throws IOException {
        String code = first(query, "code", "");
        JsonElement tickets = read("tickets.json");
        if (tickets != null) {
            for (JsonElement element : tickets.getAsJsonArray()) {
                JsonObject ticket = element.getAsJsonObject().deepCopy();
                if (!code.equals(string(ticket, "code"))) {
                    continue;
                }
                JsonArray inputs = ticket.has("inputs") ? ticket.remove("inputs").getAsJsonArray() : new JsonArray();
                List<String> given = query.getOrDefault("validation_fields[]", new ArrayList<>());
                List<String> expected = new ArrayList<>();
                JsonArray asked = new JsonArray();
                for (JsonElement input : inputs) {
                    JsonObject in = input.getAsJsonObject();
                    expected.add(string(in, "value"));
                    JsonObject shown = new JsonObject();
                    shown.addProperty("type", string(in, "type"));
                    shown.addProperty("text", string(in, "text"));
                    asked.add(shown);
                }
                if (!expected.isEmpty() && !expected.equals(given)) {
                    JsonObject error = error("validation_required", "This ticket needs more information");
                    error.add("input", asked);
                    return new Answer(400, error);
                }
                JsonArray fields = new JsonArray();
                given.forEach(fields::add);
                ticket.add("validation_fields", fields);
                if (!ticket.has("code_type")) {
                    ticket.addProperty("code_type", first(query, "code_type", "qr"));
                }
                return new Answer(200, ticket);
            }
        }
        return new Answer(404, error("invalid_code", "Unknown ticket: " + code));
    }

    /** Issues tokens for an authorization code, or new access tokens for a known refresh token. */
    private synchronized Answer spotifyToken(String app, String grant, HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject tokens = readObject("spotify-tokens.json");
        JsonObject answer = new JsonObject();
        String now = String.valueOf(System.nanoTime());
        if (grant.equals("swap")) {
            String code = first(form, "code", "");
            if (code.isEmpty()) {
                return new Answer(400, error("invalid_request", "code missing"));
            }
            answer.addProperty("refresh_token", digest("refresh", app, code, now));
        } else {
            String refresh = first(form, "refresh_token", "");
            if (!tokens.has("refresh:" + refresh)) {
                return new Answer(400, error("invalid_grant", "Unknown refresh token"));
            }
        }
        String refresh = grant.equals("swap") ? answer.get("refresh_token").getAsString() : first(form, "refresh_token", "");
        String access = digest("access", app, refresh, now);
        answer.addProperty("access_token", access);
        answer.addProperty("token_type", "Bearer");
        JsonObject account = readObject("spotify.json");
        answer.addProperty("expires_in", account.has("token_expires_in") ? account.get("token_expires_in").getAsLong() : 3600);
        tokens.addProperty("refresh:" + refresh, app);
        tokens.addProperty("access:" + access, refresh);
        Files.writeString(mData.resolve("spotify-tokens.json"), GSON.toJson(tokens));
        return new Answer(200, answer);
    }

    /** The Web API calls the app makes, on the account of spotify.json; playlists are stored. */
    private synchronized Answer spotifyApi(String path, Map<String, List<String>> query, HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        // Only the presence of the token in spotify-tokens.json is checked; expires_in is handed
        // out but never enforced, so a token issued here stays valid for good, while Spotify
        // answers 401 once an access token has expired.
        if (!readObject("spotify-tokens.json").has("access:" + token)) {
            return new Answer(401, error("invalid_token", "The access token expired or is unknown"));
        }
        JsonObject account = readObject("spotify.json");
        JsonObject me = account.has("user") ? account.getAsJsonObject("user") : new JsonObject();
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject playlists = readObject("spotify-playlists.json");
        String[] parts = path.split("/");
        if (path.equals("me")) {
            return new Answer(200, me);
        }
        // Spotify returns a cursor-paged object (items, next, cursors, limit, total) and honours
        // the limit and after parameters; here artists holds only items, always the whole
        // followed_artists list, and those parameters are ignored.
        if (path.equals("me/following") && "artist".equals(first(query, "type", ""))) {
            JsonObject cursor = new JsonObject();
            cursor.add("items", account.has("followed_artists") ? account.get("followed_artists") : new JsonArray());
            JsonObject result = new JsonObject();
            result.add("artists", cursor);
            return new Answer(200, result);
        }
        // Unlike Spotify, which lets a token create playlists only for its own user, any user id
        // in the path is accepted. The created playlist also differs in shape: owner is a bare id
        // string, and tracks and followers are plain arrays rather than Spotify's objects. Of the
        // request body only name and public are kept; description and collaborative are dropped.
        if (parts.length == 3 && parts[0].equals("users") && parts[2].equals("playlists") && method.equals("POST")) {
            JsonObject options = JsonParser.parseString(body).getAsJsonObject();
            JsonObject playlist = new JsonObject();
            playlist.addProperty("id", digest("playlist", parts[1], String.valueOf(playlists.size()), String.valueOf(System.nanoTime())).substring(0, 22));
            playlist.addProperty("owner", parts[1]);
            playlist.add("name", options.get("name"));
            playlist.add("public", options.get("public"));
            playlist.add("tracks", new JsonArray());
            playlist.add("followers", new JsonArray());
            playlists.add(playlist.get("id").getAsString(), playlist);
            Files.writeString(mData.resolve("spotify-playlists.json"), GSON.toJson(playlists));
            return new Answer(201, playlist);
        }
        if (parts.length == 5 && parts[0].equals("users") && parts[2].equals("playlists") && playlists.has(parts[3])) {
            JsonObject playlist = playlists.getAsJsonObject(parts[3]);
            if (parts[4].equals("tracks") && (method.equals("POST") || method.equals("PUT"))) {
                JsonArray tracks = method.equals("POST") ? playlist.getAsJsonArray("tracks") : new JsonArray();
                if (method.equals("POST")) {
                    // Spotify also takes uris as a query parameter and a position to insert at;
                    // here only the body's uris are read, and they are always appended at the end.
                    JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("uris").forEach(tracks::add);
                } else {
                    for (String uri : first(query, "uris", "").split(",")) {
                        if (!uri.isEmpty()) {
                            tracks.add(uri);
                        }
                    }
                }
                playlist.add("tracks", tracks);
            } else if (parts[4].equals("followers") && method.equals("PUT")) {
                playlist.getAsJsonArray("followers").add(me.get("id"));
            } else {
                return new Answer(404, error("not_found", "No such resource: /v1/" + path));
            }
            Files.writeString(mData.resolve("spotify-playlists.json"), GSON.toJson(playlists));
            JsonObject snapshot = new JsonObject();
            snapshot.addProperty("snapshot_id", digest("snapshot", parts[3], playlist.toString()));
            return new Answer(200, snapshot);
        }
        return new Answer(404, error("not_found", "No such resource: /v1/" + path));
    }

    /** Cognito (JSON, named by X-Amz-Target) or SNS (form with Action); SNS answers in XML. */
    private synchronized Answer aws(HttpExchange exchange) throws IOException {
        // No AWS signature is checked, so unsigned or wrongly signed requests are answered as if
        // valid, whereas Cognito and SNS reject them.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        if (target != null) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            JsonObject answer = new JsonObject();
            // Any pool id is accepted, and the identity is derived from the pool alone, so every
            // caller of one pool gets the same IdentityId. Cognito instead rejects an unknown pool
            // and gives each unauthenticated GetId call a new identity.
            if (target.endsWith(".GetId") && request.has("IdentityPoolId")) {
                String pool = request.get("IdentityPoolId").getAsString();
                answer.addProperty("IdentityId", "local:" + digest("identity", pool).substring(0, 32));
            } else if (target.endsWith(".GetCredentialsForIdentity") && request.has("IdentityId")) {
                String identity = request.get("IdentityId").getAsString();
                String now = String.valueOf(System.nanoTime());
                JsonObject credentials = new JsonObject();
                credentials.addProperty("AccessKeyId", digest("key", identity, now).substring(0, 20).toUpperCase());
                credentials.addProperty("SecretKey", digest("secret", identity, now));
                credentials.addProperty("SessionToken", digest("session", identity, now));
                credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                answer.addProperty("IdentityId", identity);
                answer.add("Credentials", credentials);
            } else {
                answer.addProperty("__type", "InvalidParameterException");
                answer.addProperty("message", "Unsupported request " + target);
                return new Answer(400, answer);
            }
            return new Answer(200, answer);
        }
        Map<String, List<String>> form = query(body);
        String action = first(form, "Action", "");
        JsonObject sns = readObject("sns.json");
        JsonObject endpoints = sns.has("endpoints") ? sns.getAsJsonObject("endpoints") : new JsonObject();
        JsonObject subscriptions = sns.has("subscriptions") ? sns.getAsJsonObject("subscriptions") : new JsonObject();
        String result;
        switch (action) {
            case "CreatePlatformEndpoint": {
                String app = first(form, "PlatformApplicationArn", "");
                String token = first(form, "Token", "");
                // Only presence is checked; the PlatformApplicationArn is never looked up, so a
                // platform application that does not exist still gets an endpoint, unlike in SNS.
                if (app.isEmpty() || token.isEmpty()) {
                    return snsError(400, "InvalidParameter", "PlatformApplicationArn and Token are required");
                }
                String arn = "arn:aws:sns:local:endpoint/" + app + "/" + digest("endpoint", app, token).substring(0, 32);
                JsonObject endpoint = new JsonObject();
                endpoint.addProperty("Token", token);
                endpoint.addProperty("CustomUserData", first(form, "CustomUserData", ""));
                // The ARN depends only on app and token, so repeating the call with the same token
                // yields the same endpoint, as in SNS. Unlike SNS, which refuses a known token
                // with different attributes as InvalidParameter, the stored CustomUserData is
                // silently replaced.
                endpoints.add(arn, endpoint);
                result = "<EndpointArn>" + arn + "</EndpointArn>";
                break;
            }
            case "Subscribe": {
                String topic = first(form, "TopicArn", "");
                String endpoint = first(form, "Endpoint", "");
                // The topic only has to be non-empty; SNS answers NotFound for a topic that does
                // not exist, but here any topic ARN is accepted, and only the endpoint is looked
                // up in sns.json.
                if (topic.isEmpty() || !endpoints.has(endpoint)) {
                    return snsError(404, "NotFound", "Unknown endpoint: " + endpoint);
                }
                String arn = topic + ":" + digest("subscription", topic, endpoint).substring(0, 32);
                JsonObject subscription = new JsonObject();
                subscription.addProperty("TopicArn", topic);
                subscription.addProperty("Endpoint", endpoint);
                subscription.addProperty("Protocol", first(form, "Protocol", ""));
                subscriptions.add(arn, subscription);
                result = "<SubscriptionArn>" + arn + "</SubscriptionArn>";
                break;
            }
            case "Unsubscribe": {
                String arn = first(form, "SubscriptionArn", "");
                if (subscriptions.remove(arn) == null) {
                    return snsError(404, "NotFound", "Unknown subscription: " + arn);
                }
                result = null;
                break;
            }
            default:
                return snsError(400, "InvalidAction", "Unsupported action " + action);
        }
        sns.add("endpoints", endpoints);
        sns.add("subscriptions", subscriptions);
        Files.writeString(mData.resolve("sns.json"), GSON.toJson(sns));
        String xml = "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\">"
                + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
                + "<ResponseMetadata><RequestId>" + digest("request", body) .substring(0, 32) + "</RequestId></ResponseMetadata>"
                + "</" + action + "Response>";
        return new Answer(200, xml);
    }

    private static Answer snsError(int status, String code, String message) {
        return new Answer(status, "<ErrorResponse xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><Error><Type>Sender</Type><Code>"
                + code + "</Code><Message>" + message + "</Message></Error><RequestId>" + digest("error", code, message).substring(0, 32)
                + "</RequestId></ErrorResponse>");
    }

    private JsonObject readObject(String file) throws IOException {
        JsonElement element = read(file);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String digest(String... parts) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(String.join(":", parts).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonArray filterByChildEdition(JsonArray items, String childEdition) {
        JsonArray kept = new JsonArray();
        for (JsonElement item : items) {
            String own = item.isJsonObject() ? string(item.getAsJsonObject(), "child_edition") : null;
            if (own == null || own.equals(childEdition)) {
                kept.add(item);
            }
        }
        return kept;
    }

    /** One page, newest change first: {"data": [...], "current_page", "last_page", "total", "timestamp"}. */
    private static JsonObject page(JsonArray items, Map<String, List<String>> query) {
        List<JsonElement> sorted = new ArrayList<>();
        items.forEach(sorted::add);
        sorted.sort((a, b) -> changedAt(b).compareTo(changedAt(a)));
        int perPage = Math.max(1, Integer.parseInt(first(query, "maxperpage", "100")));
        int page = Math.max(1, Integer.parseInt(first(query, "p", "1")));
        int lastPage = Math.max(1, (sorted.size() + perPage - 1) / perPage);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(sorted.size(), page * perPage); i++) {
            data.add(sorted.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("current_page", page);
        result.addProperty("last_page", lastPage);
        result.addProperty("total", sorted.size());
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        result.addProperty("timestamp", iso.format(new Date()));
        return result;
    }

    private static String changedAt(JsonElement item) {
        if (!item.isJsonObject()) {
            return "";
        }
        String modified = string(item.getAsJsonObject(), "modified_at");
        String deleted = string(item.getAsJsonObject(), "deleted_at");
        modified = modified == null ? "" : modified;
        return deleted != null && deleted.compareTo(modified) > 0 ? deleted : modified;
    }

    private JsonElement read(String file) throws IOException {
        Path path = mData.resolve(file).normalize();
        if (!path.startsWith(mData.normalize()) || !Files.isRegularFile(path)) {
            return null;
        }
        return JsonParser.parseString(Files.readString(path));
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject error(String type, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error_type", type);
        error.addProperty("error_message", message);
        return error;
    }

    private static String first(Map<String, List<String>> query, String key, String fallback) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() ? fallback : values.get(0);
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        return query;
    }

    private void send(HttpExchange exchange, Answer answer) throws IOException {
        boolean xml = answer.xml != null;
        byte[] bytes = (xml ? answer.xml : GSON.toJson(answer.body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (xml ? "text/xml" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final class Answer {
        final int status;
        final JsonElement body;
        final String xml;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
            this.xml = null;
        }

        Answer(int status, String xml) {
            this.status = status;
            this.body = null;
            this.xml = xml;
        }
    }
}
