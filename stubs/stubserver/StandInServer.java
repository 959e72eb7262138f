/*
 * Answers the app's HTTP calls from a data folder and from state kept only in memory. handle takes
 * the action from the path after /api/ and merges into one params map the query, the body (form
 * fields, multipart fields, or raw JSON under "json") and the session cookie's token. It records
 * the call, then asks answer() for the payload. An IllegalArgumentException becomes a 400 with the
 * bare error, an unknown action a 404, and any other result a 200 wrapped under the action's name;
 * a non-null "token" in the answer also sets the session cookie. Signing in takes two calls:
 * emailLogin returns a requestId and prints a code, then verifyEmailLogin with both returns the
 * token. Later calls pass that token, and data files are read again on every call.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on loopback that answers the app's
 * server calls under /api/<action> from a data folder, computing each answer from that data and from what the
 * client sent. Every answer is an object whose one key is the action. Start:
 * java -cp target/classes stubserver.StandInServer <port> <data folder>
 */
public class StandInServer {
    private final HttpServer http;
    private final File data;
    /** UTM strings the clients uploaded, each split into its utm_* fields. */
    public final List<Map<String, String>> utmUploads = Collections.synchronizedList(new ArrayList<>());
    /** Accounts by e-mail (made by an address's first verified login) and sessions (token -> e-mail). */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Login codes not yet used, by request id: {e-mail, code}. No mail is sent: each code is printed. */
    public final Map<String, String[]> loginCodes = new ConcurrentHashMap<>();
    /** Comments by thread (playlist or post id), each with the names of its likers, and the social-feed posts made, in order. */
    public final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> posts = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger commentCount = new AtomicInteger();
    /** Every call in arrival order: the action, a space, then its parameters. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public StandInServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.createContext("/static/", this::serveStatic);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in server at " + server.url() + " serving " + args[1]);
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parseQuery(body, params);
        else if (type != null && type.startsWith("application/json"))
            params.put("json", body);
        else if (type != null && type.startsWith("multipart/form-data"))
            parseMultipart(body, type.replaceAll(".*boundary=", ""), params);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && cookie.contains("session="))
            params.putIfAbsent("token", cookie.replaceAll(".*session=([^;]*).*", "$1"));
        calls.add(action + " " + params);
        int status = 200;
        Object answer;
        try {
            answer = answer(action, params);
        } catch (IllegalArgumentException e) {
            status = 400;
            answer = Map.of("error", e.getMessage());
        }
        if (answer == null) {
            status = 404;
            answer = Map.of("error", "unknown action " + action);
        }
        if (status == 200 && answer instanceof Map && ((Map<?, ?>) answer).get("token") != null)
            ex.getResponseHeaders().add("Set-Cookie", "session=" + ((Map<?, ?>) answer).get("token") + "; Path=/");
        byte[] out = Json.write(status == 200 ? Map.of(action, answer) : answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The payload for one call, or null for an action the stand-in does not know. */
    @SuppressWarnings("unchecked")
    private Object answer(String action, Map<String, String> params) throws IOException {
        switch (action) {
            case "sysinfo":
                return read("sysinfo.json");
            case "fillutminfo": {
                String utm = required(params, "utm");
                Map<String, String> fields = new LinkedHashMap<>();
                parseQuery(utm, fields);
                fields.put("source", params.getOrDefault("source", ""));
                utmUploads.add(fields);
                return Map.of("stored", utmUploads.size());
            }
            case "emailLogin":
                return emailLogin(required(params, "email"));
            case "verifyEmailLogin": {
                String[] pending = loginCodes.get(required(params, "requestId"));
                if (pending == null || !pending[1].equals(params.get("code")))
                    throw new IllegalArgumentException("wrong code");
                loginCodes.remove(params.get("requestId"));
                String token = UUID.randomUUID().toString();
                sessions.put(token, pending[0]);
                return Map.of("token", token, "profile", users.computeIfAbsent(pending[0], StandInServer::newUser));
            }
            case "tokenLogin":
                return Map.of("token", required(params, "token"), "profile", user(params));
            case "profile":
                return user(params);
            case "getCoins": {
                Map<String, Object> user = user(params);
                return Map.of("coins", user.get("coins"), "ownedItems", user.get("ownedItems"));
            }
            case "getPlaylists":
                return Map.of("items", playlists(params.get("json")));
            case "playlist":
                return playlist(required(params, "id"), Integer.parseInt(params.getOrDefault("offset", "0")));
            case "getPage": {
                Object page = browsePage(required(params, "page"));
                if (page == null)
                    page = ((Map<?, ?>) read("pages.json")).get(params.get("page"));
                if (page == null)
                    throw new IllegalArgumentException("unknown page " + params.get("page"));
                return page;
            }
            case "getOnboardingArtists":
                return Map.of("items", onboardingArtists(params.get("json")));
            case "getTopMusicByArtists": {
                // The five most played songs of each posted artist, grouped in the posted order.
                List<Map<String, Object>> songs = mostPlayed("songs.json");
                List<Object> items = new ArrayList<>();
                for (int i = 0; params.containsKey("artists[" + i + "]"); i++) {
                    String artist = params.get("artists[" + i + "]");
                    songs.stream().filter(song -> artist.equals(song.get("artistId"))).limit(5).forEach(items::add);
                }
                return Map.of("items", items);
            }
            case "getOnboardingMusic": {
                List<Map<String, Object>> songs = mostPlayed("songs.json");
                return Map.of("items", songs.subList(0, Math.min(10, songs.size())));
            }
            case "suggest": {
                // Search suggestions: the songs whose title or artist holds the typed text, most played first.
                String q = required(params, "q").toLowerCase();
                List<Object> suggestions = new ArrayList<>();
                for (Map<String, Object> song : mostPlayed("songs.json"))
                    if ((song.get("title") + "\n" + song.get("artistName")).toLowerCase().contains(q))
                        suggestions.add(Map.of("suggestion", song.get("title"), "id", song.get("id")));
                return Map.of("query", params.get("q"), "found", suggestions.size(), "suggestions", suggestions);
            }
            case "getSearchRecommendations": {
                // Keywords for the empty search field: the five most played songs' titles, and the podcasts' titles.
                List<Object> music = new ArrayList<>(), podcast = new ArrayList<>();
                mostPlayed("songs.json").stream().limit(5).forEach(song -> music.add(Map.of("keyword", song.get("title"))));
                Object podcasts = catalog("getPodcast", null);
                if (podcasts instanceof Map)
                    ((Map<?, ?>) podcasts).values().forEach(p -> podcast.add(Map.of("keyword", ((Map<?, ?>) p).get("title"))));
                return Map.of("music", music, "podcast", podcast);
            }
            case "createPlaylist": {
                Map<String, Object> user = user(params);
                List<Object> own = (List<Object>) user.get("playlists");
                Map<String, Object> playlist = new LinkedHashMap<>();
                playlist.put("id", user.get("id") + "_" + (own.size() + 1));
                playlist.put("name", required(params, "name"));
                playlist.put("title", params.get("name"));
                playlist.put("ownerId", user.get("id"));
                playlist.put("ownerName", user.get("name"));
                playlist.put("items", params.containsKey("songs") ? Json.parse(params.get("songs")) : new ArrayList<>());
                own.add(playlist);
                return playlist;
            }
            case "subscribePlaylist": {
                // Adds the playlist (metadata, as the profile lists it) once to the user's subscriptions.
                List<Object> subs = (List<Object>) user(params).get("subsPlaylists");
                String id = required(params, "id");
                List<Object> found = playlists("{\"ids\":[" + Json.write(id) + "]}");
                if (found.isEmpty())
                    throw new IllegalArgumentException("unknown playlist " + id);
                if (subs.stream().noneMatch(p -> id.equals(((Map<?, ?>) p).get("id"))))
                    subs.add(found.get(0));
                return Map.of("subsPlaylists", subs);
            }
            case "followPodcast": {
                // A guest's follow stays on the device: answered as done, kept on no account.
                boolean guest = !sessions.containsKey(params.getOrDefault("token", ""));
                List<Object> podcasts = guest ? new ArrayList<>() : (List<Object>) user(params).get("subscribedPodcasts");
                if (!podcasts.contains(required(params, "id")))
                    podcasts.add(params.get("id"));
                return Map.of("subscribedPodcasts", podcasts);
            }
            case "getPodcasts": {
                // The asked catalog podcasts, each with its newest episode's time (ms) and its newest "episodeLimit" episodes.
                List<Object> items = new ArrayList<>();
                Map<?, ?> podcasts = (Map<?, ?>) catalog("getPodcast", null);
                for (String id : required(params, "ids").split(",")) {
                    Map<String, Object> podcast = (Map<String, Object>) podcasts.get(id);
                    if (podcast == null)
                        continue;
                    List<Map<String, Object>> episodes = new ArrayList<>((List<Map<String, Object>>) podcast.get("episodes"));
                    episodes.sort(Comparator.comparing((Map<String, Object> e) -> String.valueOf(e.get("published_at"))).reversed());
                    Map<String, Object> item = new LinkedHashMap<>(podcast);
                    item.put("lastEpisodePublishedAt", episodes.isEmpty() ? 0 : LocalDate.parse(String.valueOf(episodes.get(0).get("published_at")))
                            .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
                    item.put("episodes", episodes.subList(0, Math.min(Integer.parseInt(params.getOrDefault("episodeLimit", "0")), episodes.size())));
                    items.add(item);
                }
                return Map.of("items", items);
            }
            case "follow": {
                // Follows an artist or (type "user") a user once.
                List<Object> following = (List<Object>) user(params).get("user".equals(params.get("type")) ? "followingUser" : "followingArtist");
                if (!following.contains(required(params, "id")))
                    following.add(params.get("id"));
                return Map.of("following", following);
            }
            case "likeMusic": {
                // Likes ("like" true, newest last, once each) or unlikes the posted {"songs":[…],"like":bool}.
                List<Object> liked = (List<Object>) user(params).get("likedMusic");
                Map<?, ?> posted = (Map<?, ?>) Json.parse(required(params, "json"));
                for (Object song : (List<?>) posted.get("songs")) {
                    liked.removeIf(s -> String.valueOf(((Map<?, ?>) s).get("videoId")).equals(((Map<?, ?>) song).get("videoId")));
                    if (Boolean.TRUE.equals(posted.get("like")))
                        liked.add(song);
                }
                return Map.of("likedMusic", liked);
            }
            case "getComments": {
                // A thread as one grid section: a field to add to it, then its comments, oldest first, with their likes.
                String thread = thread(params);
                List<Object> items = new ArrayList<>(List.of(Map.of("type", "comment_field", "commentId", thread)));
                for (Map<String, Object> comment : comments.getOrDefault(thread, List.of())) {
                    Map<String, Object> item = new LinkedHashMap<>(comment);
                    List<?> likers = (List<?>) item.remove("likers");
                    item.put("reaction", Map.of("like", likers.size()));
                    if (likers.contains(caller(params)))
                        item.put("myReactionMode", "like");
                    items.add(item);
                }
                return Map.of("items", List.of(section((items.size() - 1) + " comments", items)));
            }
            case "postComment": {
                // Adds to the thread "id", or to the one the comment field names ("commentId"); answers the thread.
                Map<String, String> thread = new LinkedHashMap<>(params);
                thread.put("id", thread(params));
                Map<String, Object> author = sessions.containsKey(params.getOrDefault("token", "")) ? user(params) : Map.of("id", "", "name", "guest");
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("type", "socialFeedComment");
                comment.put("commentId", "c" + commentCount.incrementAndGet());
                comment.put("message", required(params, "message"));
                comment.put("createdAt", System.currentTimeMillis() / 1000);
                comment.put("operator", Map.of("id", author.get("id"), "name", author.get("name")));
                comment.put("likers", Collections.synchronizedList(new ArrayList<>()));
                comments.computeIfAbsent(thread.get("id"), k -> Collections.synchronizedList(new ArrayList<>())).add(comment);
                return answer("getComments", thread);
            }
            case "likeComment":
            case "unlikeComment": {
                List<Object> likers = (List<Object>) comment(required(params, "commentId")).get("likers");
                likers.remove(caller(params));
                if (action.equals("likeComment"))
                    likers.add(caller(params));
                return Map.of("like", likers.size());
            }
            case "commentLikers": {
                List<Object> users = new ArrayList<>();
                for (Object name : (List<?>) comment(required(params, "commentId")).get("likers"))
                    users.add(Map.of("name", name));
                return Map.of("users", users);
            }
            case "createPost": {
                // A social-feed post: its text, tag and the names of the uploaded images.
                Map<String, Object> post = new LinkedHashMap<>(params);
                post.remove("token");
                post.put("id", params.getOrDefault("postId", "").isEmpty() ? "post_" + (posts.size() + 1) : params.get("postId"));
                posts.add(post);
                return post;
            }
            case "updateProfile": {
                Map<String, Object> user = user(params);
                user.put("name", required(params, "name"));
                user.put("isDefaultName", false);
                return user;
            }
            case "updateSettings": {
                Map<String, Object> settings = (Map<String, Object>) user(params).get("settings");
                params.forEach((k, v) -> {
                    if (!k.equals("token"))
                        settings.put(k, v);
                });
                return settings;
            }
            case "importPlaylist": {
                // Copies the known playlist that the link names into the user's own playlists.
                Map<String, Object> user = user(params);
                String url = required(params, "url");
                for (Object known : (List<?>) read("playlists.json")) {
                    if (!url.contains(String.valueOf(((Map<?, ?>) known).get("id"))))
                        continue;
                    List<Object> own = (List<Object>) user.get("playlists");
                    Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) known);
                    copy.put("id", user.get("id") + "_" + (own.size() + 1));
                    copy.put("ownerId", user.get("id"));
                    copy.put("ownerName", user.get("name"));
                    copy.put("isAlbum", Boolean.parseBoolean(params.get("isAlbum")));
                    own.add(copy);
                    return copy;
                }
                throw new IllegalArgumentException("nothing to import at " + url);
            }
            case "findMissingSongs": {
                // For each song of the user's playlists that no longer plays, a playable song of the same title.
                List<Object> items = new ArrayList<>();
                for (Object playlist : (List<?>) user(params).get("playlists"))
                    for (Object song : (List<?>) ((Map<?, ?>) playlist).get("items"))
                        if (Boolean.FALSE.equals(((Map<?, ?>) song).get("playable")))
                            for (Map<String, Object> match : mostPlayed("songs.json"))
                                if (match.get("title").equals(((Map<?, ?>) song).get("title")) && !items.contains(match))
                                    items.add(match);
                return Map.of("title", items.size() + " replacements", "items", items);
            }
            case "getRecommendSongs": {
                // Songs by the artists of the given songs that are not among them, then the other songs, most played first.
                List<String> ids = List.of(params.getOrDefault("ids", "").split(","));
                List<Map<String, Object>> songs = mostPlayed("songs.json");
                List<Object> artists = new ArrayList<>(), first = new ArrayList<>(), rest = new ArrayList<>();
                songs.stream().filter(song -> ids.contains(song.get("id"))).forEach(song -> artists.add(song.get("artistId")));
                for (Map<String, Object> song : songs)
                    if (!ids.contains(song.get("id")))
                        (artists.contains(song.get("artistId")) ? first : rest).add(song);
                first.addAll(rest);
                return Map.of("items", first.subList(0, Math.min(20, first.size())));
            }
            case "getLeaderboard":
                return Map.of("items", leaderboard(params.getOrDefault("category", "hot"), params));
            case "getVector":
                return Map.of("items", vector(required(params, "id"), params.getOrDefault("type", "")));
            case "getRelated": {
                // The window player's Related page for a song: its artist, the artist's other songs (most played
                // first) and the playlists holding the song; its description is told from its data.
                String id = required(params, "id");
                Map<String, Object> song = mostPlayed("songs.json").stream().filter(s -> id.equals(s.get("id"))).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("unknown song " + id));
                List<Object> items = new ArrayList<>(List.of(Map.of("type", "dj", "ref", song.get("artistId"), "title", song.get("artistName"))));
                for (Map<String, Object> other : mostPlayed("songs.json"))
                    if (other.get("artistId").equals(song.get("artistId")) && !id.equals(other.get("id")))
                        items.add(other);
                for (Map<String, Object> playlist : allPlaylists())
                    if (((List<?>) playlist.getOrDefault("items", List.of())).stream().anyMatch(s -> id.equals(((Map<?, ?>) s).get("id"))))
                        items.add(card(playlist, String.valueOf(playlist.getOrDefault("ownerName", ""))));
                return Map.of("description", song.get("title") + " by " + song.get("artistName") + ", played " + song.get("plays") + " times", "items", items);
            }
            case "search":
                return Map.of("items", search(params.getOrDefault("q", "").toLowerCase()));
            case "getSocialFeed": {
                // A user's feed: the playlists the user made.
                String owner = required(params, "userId");
                List<Object> cards = new ArrayList<>();
                for (Map<String, Object> playlist : allPlaylists())
                    if (owner.equals(playlist.get("ownerId")))
                        cards.add(card(playlist, ((List<?>) playlist.getOrDefault("items", List.of())).size() + " songs"));
                return Map.of("items", List.of(section("Playlists", cards)));
            }
            case "acps":
                // The action service answers the data folder's acps.json entry for the trigger, else no action.
                if (new File(data, "acps.json").exists() && ((Map<?, ?>) read("acps.json")).containsKey(params.get("trigger")))
                    return ((Map<?, ?>) read("acps.json")).get(params.get("trigger"));
                return Map.of();
            case "requestIaa":
            case "getIaa":
                // The in-app ad service stands in as having no ad (no fill).
                return Map.of();
            default:
                return catalog(action, params.get("id"));
        }
    }

    /** The answer catalog.json keeps for the action: the whole entry, or with an id the entry's item of that id. */
    private Object catalog(String action, String id) throws IOException {
        if (!new File(data, "catalog.json").exists())
            return null;
        Object entry = ((Map<?, ?>) read("catalog.json")).get(action);
        if (entry != null && id != null) {
            entry = ((Map<?, ?>) entry).get(id);
            if (entry == null)
                throw new IllegalArgumentException("unknown id " + id);
        }
        return entry;
    }

    /** Multipart form fields into params; file parts only add their file name to "images" (comma-separated). */
    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.contains("name=\""))
                continue;
            String head = part.substring(0, split), value = part.substring(split + 4).replaceAll("\r\n$", "");
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\""))
                into.merge(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), (a, b) -> a + "," + b);
            else
                into.put(name, value);
        }
    }

    private Map<String, Object> emailLogin(String email) {
        if (!email.contains("@"))
            throw new IllegalArgumentException("not an e-mail address");
        String requestId = UUID.randomUUID().toString();
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        loginCodes.put(requestId, new String[]{email, code});
        System.out.println("login code for " + email + ": " + code);
        return Map.of("loginType", "auth", "emailAuthModel", Map.of("email", email, "requestId", requestId));
    }

    private static String thread(Map<String, String> params) {
        return params.getOrDefault("id", "").isEmpty() ? required(params, "commentId") : params.get("id");
    }

    /** Who calls: the signed-in user's name, else "guest". */
    private String caller(Map<String, String> params) {
        return sessions.containsKey(params.getOrDefault("token", "")) ? String.valueOf(user(params).get("name")) : "guest";
    }

    private Map<String, Object> comment(String id) {
        for (List<Map<String, Object>> thread : comments.values())
            for (Map<String, Object> comment : thread)
                if (id.equals(comment.get("commentId")))
                    return comment;
        throw new IllegalArgumentException("unknown comment " + id);
    }

    /** The signed-in user of the call (session cookie or "token"); an unknown session is refused. */
    private Map<String, Object> user(Map<String, String> params) {
        String email = sessions.get(params.getOrDefault("token", ""));
        if (email == null)
            throw new IllegalArgumentException("not logged in");
        return users.get(email);
    }

    /** A new account with the profile fields the app reads, all empty. */
    private static Map<String, Object> newUser(String email) {
        String id = UUID.randomUUID().toString();
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", id);
        u.put("mbIdUuid", id);
        u.put("name", email.substring(0, email.indexOf('@')));
        u.put("isDefaultName", true);
        u.put("email", email);
        u.put("mail", email);
        u.put("imageUrl", "");
        u.put("isVip", false);
        u.put("emsEnabled", false);
        u.put("crEnableCreateRoom", false);
        for (String list : new String[]{"playlists", "subsPlaylists", "likedMusic", "followingArtist", "followingUser",
                "followingArtistDetail", "subscribedPodcasts", "adminPages"})
            u.put(list, new ArrayList<>());
        u.put("likedMusicListId", "");
        u.put("followerCount", 0);
        u.put("followingCount", 0);
        u.put("referralCode", id.substring(0, 8));
        u.put("referralCount", 0);
        u.put("referralBonus", 0);
        u.put("settings", new LinkedHashMap<>());
        u.put("coins", 0);
        u.put("ownedItems", new LinkedHashMap<>());
        return u;
    }

    /** Metadata (no songs, with itemCount) of the POSTed {"ids":[…]}, in their order, from playlists.json and the users' playlists. */
    private List<Object> playlists(String json) throws IOException {
        Object ids = json == null ? null : ((Map<?, ?>) Json.parse(json)).get("ids");
        if (!(ids instanceof List))
            throw new IllegalArgumentException("missing ids");
        List<Object> known = new ArrayList<>();
        if (new File(data, "playlists.json").exists())
            known.addAll((List<?>) read("playlists.json"));
        for (Map<String, Object> user : users.values())
            known.addAll((List<?>) user.get("playlists"));
        List<Object> items = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            for (Object playlist : known) {
                if (id.equals(((Map<?, ?>) playlist).get("id"))) {
                    Map<Object, Object> meta = new LinkedHashMap<>((Map<?, ?>) playlist);
                    Object songs = meta.remove("items");
                    if (songs instanceof List)
                        meta.put("itemCount", ((List<?>) songs).size());
                    items.add(meta);
                    break;
                }
            }
        }
        return items;
    }

    /**
     * One playlist with its songs from the offset on, from playlists.json and the users' playlists. Each song's
     * "index" counts from the end of the list (the last song is 0), which the client turns back into a position.
     */
    private Map<Object, Object> playlist(String id, int offset) throws IOException {
        List<Object> known = new ArrayList<>();
        if (new File(data, "playlists.json").exists())
            known.addAll((List<?>) read("playlists.json"));
        for (Map<String, Object> user : users.values())
            known.addAll((List<?>) user.get("playlists"));
        for (Object playlist : known) {
            if (!id.equals(((Map<?, ?>) playlist).get("id")))
                continue;
            Map<Object, Object> answer = new LinkedHashMap<>((Map<?, ?>) playlist);
            List<?> songs = answer.get("items") instanceof List ? (List<?>) answer.get("items") : List.of();
            List<Object> page = new ArrayList<>();
            for (int i = Math.max(offset, 0); i < songs.size(); i++) {
                Map<Object, Object> song = new LinkedHashMap<>((Map<?, ?>) songs.get(i));
                song.put("index", songs.size() - 1 - i);
                page.add(song);
            }
            answer.put("itemCount", songs.size());
            answer.put("items", page);
            return answer;
        }
        throw new IllegalArgumentException("unknown playlist " + id);
    }

    /** The songs (or artists) of a data file, most played (most popular) first. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> mostPlayed(String file) throws IOException {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object item : (List<?>) read(file))
            items.add((Map<String, Object>) item);
        items.sort(Comparator.comparingDouble((Map<String, Object> m) -> ((Number) m.getOrDefault("plays", 0L)).doubleValue()).reversed());
        return items;
    }

    /**
     * The artists of artists.json: those named in the POSTed local source list first (case-insensitive, marked
     * "local"), then the others, each group by popularity ("plays").
     */
    private List<Object> onboardingArtists(String json) throws IOException {
        List<String> local = new ArrayList<>();
        Object sources = json == null ? null : ((Map<?, ?>) Json.parse(json)).get("sources");
        if (!(sources instanceof List))
            throw new IllegalArgumentException("missing sources");
        for (Object source : (List<?>) sources) {
            if ("local".equals(((Map<?, ?>) source).get("type")) && ((Map<?, ?>) source).get("list") instanceof List)
                for (Object entry : (List<?>) ((Map<?, ?>) source).get("list"))
                    local.add(String.valueOf(((Map<?, ?>) entry).get("name")).toLowerCase());
        }
        List<Object> first = new ArrayList<>(), rest = new ArrayList<>();
        for (Map<String, Object> artist : mostPlayed("artists.json")) {
            Map<String, Object> item = new LinkedHashMap<>(artist);
            item.remove("plays");
            if (local.contains(String.valueOf(artist.get("name")).toLowerCase())) {
                item.put("type", "local");
                first.add(item);
            } else {
                rest.add(item);
            }
        }
        first.addAll(rest);
        return first;
    }

    /** The browse pages computed from the catalogue ("Discover": genres, top songs, charts; "ForYou"), null for others. */
    @SuppressWarnings("unchecked")
    private Object browsePage(String name) throws IOException {
        if (name.equals("Discover")) {
            List<Object> genres = new ArrayList<>();
            for (Object g : (List<?>) read("genres.json")) {
                Map<String, Object> genre = new LinkedHashMap<>((Map<String, Object>) g);
                genre.remove("artists");
                genre.put("type", "genre");
                genres.add(genre);
            }
            return Map.of("items", List.of(section("Genres", genres), section("Top songs", topSongs(10)),
                    section("Charts", leaderboard("hot", Map.of()))));
        }
        if (name.equals("ForYou"))
            return Map.of("items", List.of(section("Songs for you", topSongs(5)), section("New playlists", leaderboard("new", Map.of()))));
        return null;
    }

    private List<Object> topSongs(int count) throws IOException {
        List<Map<String, Object>> songs = mostPlayed("songs.json");
        return new ArrayList<>(songs.subList(0, Math.min(count, songs.size())));
    }

    private static Map<String, Object> section(String title, List<?> items) {
        return Map.of("type", "grid", "title", title, "items", items);
    }

    /** The playlists of playlists.json, then the users' own. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> allPlaylists() throws IOException {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object playlist : (List<?>) read("playlists.json"))
            all.add((Map<String, Object>) playlist);
        for (Map<String, Object> user : users.values())
            for (Object playlist : (List<?>) user.get("playlists"))
                all.add((Map<String, Object>) playlist);
        return all;
    }

    /** A playlist as a grid cell. */
    private static Map<String, Object> card(Map<String, Object> playlist, String subText) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("type", "playlist");
        card.put("id", playlist.get("id"));
        card.put("name", playlist.getOrDefault("name", playlist.get("title")));
        card.put("subText", subText);
        card.put("thumbnailHQ", playlist.getOrDefault("thumbnail", ""));
        return card;
    }

    /** How often a playlist's songs were played, by their "plays" in songs.json. */
    private static long plays(Map<String, Object> playlist, List<Map<String, Object>> songs) {
        long sum = 0;
        for (Object item : (List<?>) playlist.getOrDefault("items", List.of()))
            for (Map<String, Object> song : songs)
                if (song.get("id").equals(((Map<?, ?>) item).get("id")))
                    sum += ((Number) song.getOrDefault("plays", 0L)).longValue();
        return sum;
    }

    /** Ranked playlist cards: "hot" most played, "new" newest (later in the data) first, "personal" the user's own by plays. */
    @SuppressWarnings("unchecked")
    private List<Object> leaderboard(String category, Map<String, String> params) throws IOException {
        List<Map<String, Object>> songs = mostPlayed("songs.json"), lists = new ArrayList<>();
        if (category.equals("personal"))
            for (Object playlist : (List<?>) user(params).get("playlists"))
                lists.add((Map<String, Object>) playlist);
        else
            lists.addAll(allPlaylists());
        if (category.equals("new"))
            Collections.reverse(lists);
        else
            lists.sort(Comparator.comparingLong((Map<String, Object> p) -> plays(p, songs)).reversed());
        List<Object> cards = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++)
            cards.add(card(lists.get(i), "No." + (i + 1) + " \u00b7 " + plays(lists.get(i), songs) + " plays"));
        return cards;
    }

    /** An artist's ("dj") or a genre's page: its songs, most played first, and the playlists holding them. */
    private List<Object> vector(String id, String type) throws IOException {
        List<Object> artists = new ArrayList<>(List.of(id)), songs = new ArrayList<>(), ids = new ArrayList<>(), cards = new ArrayList<>();
        if (type.equals("genre"))
            for (Object genre : (List<?>) read("genres.json"))
                if (id.equals(((Map<?, ?>) genre).get("ref")))
                    artists = new ArrayList<>((List<?>) ((Map<?, ?>) genre).get("artists"));
        for (Map<String, Object> song : mostPlayed("songs.json"))
            if (artists.contains(song.get("artistId"))) {
                songs.add(song);
                ids.add(song.get("id"));
            }
        for (Map<String, Object> playlist : allPlaylists())
            if (((List<?>) playlist.getOrDefault("items", List.of())).stream().anyMatch(s -> ids.contains(((Map<?, ?>) s).get("id"))))
                cards.add(card(playlist, String.valueOf(playlist.getOrDefault("ownerName", ""))));
        return List.of(section("Songs", songs), section("Playlists", cards));
    }

    /** Songs, artists and playlists whose name holds the query (lower case); empty groups are left out. */
    private List<Object> search(String q) throws IOException {
        List<Object> songs = new ArrayList<>(), artists = new ArrayList<>(), lists = new ArrayList<>(), sections = new ArrayList<>();
        for (Map<String, Object> song : mostPlayed("songs.json"))
            if ((song.get("title") + "\n" + song.get("artistName")).toLowerCase().contains(q))
                songs.add(song);
        for (Map<String, Object> artist : mostPlayed("artists.json"))
            if (String.valueOf(artist.get("name")).toLowerCase().contains(q))
                artists.add(Map.of("type", "dj", "id", artist.get("id"), "title", artist.get("name"),
                        "thumbnailHQ", artist.getOrDefault("thumbnailHQ", artist.getOrDefault("thumbnail", ""))));
        for (Map<String, Object> playlist : allPlaylists())
            if (String.valueOf(playlist.getOrDefault("name", playlist.get("title"))).toLowerCase().contains(q))
                lists.add(card(playlist, String.valueOf(playlist.getOrDefault("ownerName", ""))));
        for (Object[] group : new Object[][]{{"Songs", songs}, {"Artists", artists}, {"Playlists", lists}})
            if (!((List<?>) group[1]).isEmpty())
                sections.add(section((String) group[0], (List<?>) group[1]));
        return sections;
    }

    /** Files of the data folder's static/ folder (the window player's page). */
    private void serveStatic(HttpExchange ex) throws IOException {
        File root = new File(data, "static");
        File file = new File(root, ex.getRequestURI().getPath().substring("/static/".length()));
        boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        byte[] out = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(found ? 200 : 404, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object read(String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    private static String required(Map<String, String> params, String key) {
        String v = params.get(key);
        if (v == null || v.isEmpty())
            throw new IllegalArgumentException("missing " + key);
        return v;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
