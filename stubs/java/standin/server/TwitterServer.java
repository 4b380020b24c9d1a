// Stand-in server: the Twitter REST API v1.1 cannot be reached here; this answers from a data file.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stands in for the Twitter REST API v1.1 (friends/list, statuses/user_timeline and statuses/show
 * under 1.1/), answering from a data file such as stubs/data/twitter.json. Every request needs an
 * OAuth Authorization header with a non-empty oauth_token; the signature is not checked.
 */
public final class TwitterServer {

    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]+)\"");
    private static final DateTimeFormatter CREATED_AT = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
    /** Cursors are this plus the index of the page's first account. */
    private static final long CURSOR_BASE = 1500000000000000000L;

    private final HttpServer server;
    private final Map<Long, JsonObject> users = new HashMap<>();
    private final Map<Long, List<Long>> follows = new HashMap<>();
    private final Map<Long, JsonObject> tweets = new HashMap<>();
    /** Each user's tweets, newest first. */
    private final Map<Long, List<JsonObject>> timelines = new HashMap<>();

    private TwitterServer(JsonObject data, int port) throws IOException {
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("id").getAsLong(), user.getAsJsonObject());
            timelines.put(user.getAsJsonObject().get("id").getAsLong(), new ArrayList<>());
        }
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("follows").entrySet()) {
            List<Long> followed = new ArrayList<>();
            for (JsonElement id : entry.getValue().getAsJsonArray()) {
                if (!users.containsKey(id.getAsLong())) {
                    throw new IOException("Followed account " + id + " is not among the users");
                }
                followed.add(id.getAsLong());
            }
            follows.put(Long.parseLong(entry.getKey()), followed);
        }
        for (JsonElement element : data.getAsJsonArray("tweets")) {
            JsonObject tweet = element.getAsJsonObject();
            List<JsonObject> timeline = timelines.get(tweet.get("user_id").getAsLong());
            if (timeline == null) {
                throw new IOException("Tweet " + tweet.get("id") + " has an unknown user_id");
            }
            tweets.put(tweet.get("id").getAsLong(), tweet);
            timeline.add(tweet);
        }
        for (List<JsonObject> timeline : timelines.values()) {
            timeline.sort(Comparator.comparing((JsonObject tweet) -> ZonedDateTime.parse(ServerSupport.string(tweet, "created_at"), CREATED_AT)).reversed());
        }
        server = ServerSupport.start(port, this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) that answers from dataFile. */
    public static TwitterServer start(int port, Path dataFile) throws IOException {
        return new TwitterServer(ServerSupport.load(dataFile), port);
    }

    /** The root URL to give the app, for example "http://127.0.0.1:8124/". */
    public String rootUrl() {
        return ServerSupport.rootUrl(server);
    }

    public void stop() {
        server.stop(0);
    }


    private void handle(HttpExchange exchange) throws IOException {
        ServerSupport.answer(exchange, this::route, e -> {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject body = new JsonObject();
            body.add("errors", errors);
            return body;
        });
    }

    private JsonElement route(HttpExchange exchange, Map<String, String> query) throws ServerSupport.HttpError {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !OAUTH_TOKEN.matcher(auth).find()) {
            throw new ServerSupport.HttpError(401, 89, "Invalid or expired token.");
        }
        switch (exchange.getRequestURI().getPath()) {
            case "/1.1/friends/list.json":
                return friends(query);
            case "/1.1/statuses/user_timeline.json":
                return timeline(query);
            case "/1.1/statuses/show.json":
                return show(query);
            default:
                throw new ServerSupport.HttpError(404, 34, "Sorry, that page does not exist.");
        }
    }

    /**
     * A page of the accounts the user follows. An unknown user, or a cursor that is not one of
     * ours, gives an empty page with both cursors 0.
     */
    private JsonObject friends(Map<String, String> query) {
        JsonObject user = account(query);
        List<Long> followed = user == null ? new ArrayList<>() : follows.getOrDefault(user.get("id").getAsLong(), new ArrayList<>());
        int count = count(query);
        long offset = 0;
        String cursor = query.get("cursor");
        if (cursor != null && !cursor.equals("-1")) {
            try {
                offset = Long.parseLong(cursor) - CURSOR_BASE;
            } catch (NumberFormatException e) {
                offset = -1;
            }
        }
        JsonArray page = new JsonArray();
        long next = 0;
        long previous = 0;
        if (offset >= 0 && offset < followed.size()) {
            int from = (int) offset;
            for (Long id : followed.subList(from, Math.min(from + count, followed.size()))) {
                page.add(user(users.get(id)));
            }
            next = from + count < followed.size() ? CURSOR_BASE + from + count : 0;
            previous = from > 0 ? CURSOR_BASE + Math.max(0, from - count) : 0;
        }
        JsonObject response = new JsonObject();
        response.add("users", page);
        response.addProperty("next_cursor", next);
        response.addProperty("next_cursor_str", String.valueOf(next));
        response.addProperty("previous_cursor", previous);
        response.addProperty("previous_cursor_str", String.valueOf(previous));
        return response;
    }

    /**
     * Returns the newest count tweets on every call: since_id and max_id, which the real endpoint
     * takes to page back through a timeline, are ignored here, so an app that pages with max_id
     * gets the same tweets again.
     */
    private JsonArray timeline(Map<String, String> query) throws ServerSupport.HttpError {
        JsonObject user = account(query);
        if (user == null) {
            throw new ServerSupport.HttpError(404, 34, "Sorry, that page does not exist.");
        }
        List<JsonObject> timeline = timelines.get(user.get("id").getAsLong());
        JsonArray page = new JsonArray();
        for (JsonObject tweet : timeline.subList(0, Math.min(count(query), timeline.size()))) {
            page.add(tweet(tweet));
        }
        return page;
    }

    private JsonObject show(Map<String, String> query) throws ServerSupport.HttpError {
        JsonObject tweet = null;
        try {
            tweet = tweets.get(Long.parseLong(query.getOrDefault("id", "")));
        } catch (NumberFormatException e) {
            // no such status
        }
        if (tweet == null) {
            throw new ServerSupport.HttpError(404, 144, "No status found with that ID.");
        }
        return tweet(tweet);
    }

    /** The account named by user_id or else screen_name (any case), or null. */
    private JsonObject account(Map<String, String> query) {
        if (query.containsKey("user_id")) {
            try {
                return users.get(Long.parseLong(query.get("user_id")));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (JsonObject user : users.values()) {
            if (ServerSupport.string(user, "screen_name").equalsIgnoreCase(query.get("screen_name"))) {
                return user;
            }
        }
        return null;
    }

    /** The count parameter, 20 when absent or not a number, kept within 1..200. */
    private static int count(Map<String, String> query) {
        try {
            return Math.max(1, Math.min(200, Integer.parseInt(query.getOrDefault("count", "20"))));
        } catch (NumberFormatException e) {
            return 20;
        }
    }

    /**
     * Copies only these fields, while the real API's user object carries many more, such as
     * followers_count, friends_count and created_at, which are absent here.
     */
    private static JsonObject user(JsonObject data) {
        JsonObject user = new JsonObject();
        user.add("id", data.get("id"));
        user.addProperty("id_str", data.get("id").getAsString());
        user.add("name", data.get("name"));
        user.add("screen_name", data.get("screen_name"));
        user.add("description", data.get("description"));
        String image = ServerSupport.string(data, "profile_image_url_https");
        user.addProperty("profile_image_url", image.replaceFirst("^https:", "http:"));
        user.addProperty("profile_image_url_https", image);
        user.add("url", data.get("url"));
        return user;
    }

    /**
     * Builds a tweet with only id, id_str, created_at, text and user; real tweets also carry
     * entities, retweet_count and favorite_count, which this stub never sends.
     */
    private JsonObject tweet(JsonObject data) {
        JsonObject tweet = new JsonObject();
        tweet.add("id", data.get("id"));
        tweet.addProperty("id_str", data.get("id").getAsString());
        tweet.add("created_at", data.get("created_at"));
        tweet.add("text", data.get("text"));
        tweet.add("user", user(users.get(data.get("user_id").getAsLong())));
        return tweet;
    }
}
