// Stand-in server: the YouTube Data API v3 cannot be reached here; this answers from a data file.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the YouTube Data API v3 (subscriptions, channels and playlistItems under
 * youtube/v3/), answering from a data file such as stubs/data/youtube.json. Every request needs an
 * "Authorization: Bearer ..." header; any non-empty token is accepted.
 */
public final class YouTubeServer {

    private static final int DEFAULT_PAGE = 5;
    private static final int MAX_PAGE = 50;

    private final HttpServer server;
    private final JsonObject me;
    private final List<String> subscriptions = new ArrayList<>();
    /** Every channel by id, the user's own included. */
    private final Map<String, JsonObject> channels = new HashMap<>();
    /** The channel that owns each uploads or likes playlist. */
    private final Map<String, JsonObject> owners = new HashMap<>();
    /** Each known playlist's videos, newest first. */
    private final Map<String, List<JsonObject>> playlists = new HashMap<>();

    private YouTubeServer(JsonObject data, int port) throws IOException {
        me = data.getAsJsonObject("me");
        channels.put(ServerSupport.string(me, "id"), me);
        for (JsonElement channel : data.getAsJsonArray("channels")) {
            channels.put(ServerSupport.string(channel.getAsJsonObject(), "id"), channel.getAsJsonObject());
        }
        for (JsonObject channel : channels.values()) {
            for (String kind : new String[] {"uploads", "likes"}) {
                if (channel.has(kind)) {
                    owners.put(ServerSupport.string(channel, kind), channel);
                    playlists.put(ServerSupport.string(channel, kind), new ArrayList<>());
                }
            }
        }
        for (JsonElement id : data.getAsJsonArray("subscriptions")) {
            if (!channels.containsKey(id.getAsString())) {
                throw new IOException("Subscribed channel " + id + " is not among the channels");
            }
            subscriptions.add(id.getAsString());
        }
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            List<JsonObject> playlist = playlists.get(ServerSupport.string(video, "playlistId"));
            if (playlist == null) {
                throw new IOException("Video " + ServerSupport.string(video, "id") + " is in no channel's playlist");
            }
            playlist.add(video);
        }
        // publishedAt always has the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z', so text order is time order.
        for (List<JsonObject> playlist : playlists.values()) {
            playlist.sort((a, b) -> ServerSupport.string(b, "publishedAt").compareTo(ServerSupport.string(a, "publishedAt")));
        }
        server = ServerSupport.start(port, this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) that answers from dataFile. */
    public static YouTubeServer start(int port, Path dataFile) throws IOException {
        return new YouTubeServer(ServerSupport.load(dataFile), port);
    }

    /** The root URL to give the app, for example "http://127.0.0.1:8123/". */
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
            JsonObject body = new JsonObject();
            body.add("error", error);
            return body;
        });
    }

    private JsonElement route(HttpExchange exchange, Map<String, String> query) throws ServerSupport.HttpError {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            throw new ServerSupport.HttpError(401, 401, "Request is missing required authentication credential.");
        }
        switch (exchange.getRequestURI().getPath()) {
            case "/youtube/v3/subscriptions":
                return subscriptions(query);
            case "/youtube/v3/channels":
                return channels(query);
            case "/youtube/v3/playlistItems":
                return playlistItems(query);
            default:
                throw new ServerSupport.HttpError(404, 404, "Not Found");
        }
    }

    private JsonObject subscriptions(Map<String, String> query) throws ServerSupport.HttpError {
        List<String> parts = parts(query);
        // Only the mine filter is served; the real endpoint also takes channelId or id as filters,
        // which this stub refuses with 400.
        if (!"true".equals(query.get("mine"))) {
            throw new ServerSupport.HttpError(400, 400, "No filter selected. Expected one of: mine");
        }
        int[] page = page(query, subscriptions.size());
        JsonObject response = listResponse("youtube#subscriptionListResponse", page, subscriptions.size());
        JsonArray items = new JsonArray();
        // Subscriptions come in data file order, whereas the real endpoint sorts by its order
        // parameter, relevance by default; order is never read here.
        for (String channelId : subscriptions.subList(page[0], Math.min(page[0] + page[1], subscriptions.size()))) {
            JsonObject channel = channels.get(channelId);
            JsonObject item = resource("youtube#subscription", "SUB" + channelId);
            if (parts.contains("snippet")) {
                // The snippet lacks publishedAt, which the real subscription snippet carries.
                JsonObject snippet = new JsonObject();
                snippet.addProperty("title", ServerSupport.string(channel, "title"));
                snippet.addProperty("description", ServerSupport.string(channel, "description"));
                snippet.addProperty("channelId", ServerSupport.string(me, "id"));
                snippet.add("resourceId", resource("youtube#channel", null));
                snippet.getAsJsonObject("resourceId").addProperty("channelId", channelId);
                snippet.add("thumbnails", thumbnails(channel));
                item.add("snippet", snippet);
            }
            items.add(item);
        }
        response.add("items", items);
        return response;
    }

    private JsonObject channels(Map<String, String> query) throws ServerSupport.HttpError {
        List<String> parts = parts(query);
        List<String> ids;
        if (query.containsKey("id")) {
            ids = Arrays.asList(query.get("id").split(","));
        } else if ("true".equals(query.get("mine"))) {
            ids = Arrays.asList(ServerSupport.string(me, "id"));
        } else {
            throw new ServerSupport.HttpError(400, 400, "No filter selected. Expected one of: id, mine");
        }
        JsonArray items = new JsonArray();
        for (String id : ids) {
            JsonObject channel = channels.get(id.trim());
            if (channel == null) {
                continue;
            }
            JsonObject item = resource("youtube#channel", id.trim());
            // Only snippet and contentDetails are filled; other parts such as statistics, which
            // the real API fills, are accepted but add nothing here.
            if (parts.contains("snippet")) {
                JsonObject snippet = new JsonObject();
                snippet.addProperty("title", ServerSupport.string(channel, "title"));
                snippet.addProperty("description", ServerSupport.string(channel, "description"));
                snippet.add("thumbnails", thumbnails(channel));
                item.add("snippet", snippet);
            }
            if (parts.contains("contentDetails")) {
                JsonObject related = new JsonObject();
                for (String kind : new String[] {"likes", "uploads"}) {
                    if (channel.has(kind)) {
                        related.addProperty(kind, ServerSupport.string(channel, kind));
                    }
                }
                JsonObject details = new JsonObject();
                details.add("relatedPlaylists", related);
                item.add("contentDetails", details);
            }
            items.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", items.size());
        pageInfo.addProperty("resultsPerPage", items.size());
        JsonObject response = resource("youtube#channelListResponse", null);
        response.add("pageInfo", pageInfo);
        response.add("items", items);
        return response;
    }

    private JsonObject playlistItems(Map<String, String> query) throws ServerSupport.HttpError {
        List<String> parts = parts(query);
        String playlistId = query.get("playlistId");
        if (playlistId == null || playlistId.isEmpty()) {
            throw new ServerSupport.HttpError(400, 400, "No filter selected. Expected one of: playlistId");
        }
        List<JsonObject> videos = playlists.get(playlistId);
        if (videos == null) {
            throw new ServerSupport.HttpError(404, 404, "The playlist identified with the request's playlistId parameter cannot be found.");
        }
        JsonObject owner = owners.get(playlistId);
        int[] page = page(query, videos.size());
        JsonObject response = listResponse("youtube#playlistItemListResponse", page, videos.size());
        JsonArray items = new JsonArray();
        for (int position = page[0]; position < Math.min(page[0] + page[1], videos.size()); position++) {
            JsonObject video = videos.get(position);
            String videoId = ServerSupport.string(video, "id");
            JsonObject item = resource("youtube#playlistItem", playlistId + "." + videoId);
            // Only the snippet part is filled; the real endpoint also fills contentDetails with
            // videoId and videoPublishedAt, which this stub leaves out even when asked.
            if (parts.contains("snippet")) {
                JsonObject snippet = new JsonObject();
                snippet.addProperty("publishedAt", ServerSupport.string(video, "publishedAt"));
                snippet.addProperty("channelId", ServerSupport.string(owner, "id"));
                snippet.addProperty("title", ServerSupport.string(video, "title"));
                snippet.addProperty("description", ServerSupport.string(video, "description"));
                snippet.add("thumbnails", thumbnails(video));
                snippet.addProperty("channelTitle", ServerSupport.string(owner, "title"));
                snippet.addProperty("playlistId", playlistId);
                snippet.addProperty("position", position);
                snippet.add("resourceId", resource("youtube#video", null));
                snippet.getAsJsonObject("resourceId").addProperty("videoId", videoId);
                item.add("snippet", snippet);
            }
            items.add(item);
        }
        response.add("items", items);
        return response;
    }

    /** The part parameter's names; the real API refuses a request without one. */
    private static List<String> parts(Map<String, String> query) throws ServerSupport.HttpError {
        String part = query.get("part");
        if (part == null || part.trim().isEmpty()) {
            throw new ServerSupport.HttpError(400, 400, "Required parameter: part");
        }
        return Arrays.asList(part.replace(" ", "").split(","));
    }

    /**
     * The page that maxResults and pageToken ask for over total items, as {first index, page size}.
     * A page token is the first index, encoded.
     */
    private static int[] page(Map<String, String> query, int total) throws ServerSupport.HttpError {
        int size = DEFAULT_PAGE;
        if (query.containsKey("maxResults")) {
            try {
                size = Integer.parseInt(query.get("maxResults"));
            } catch (NumberFormatException e) {
                size = -1;
            }
            if (size < 0 || size > MAX_PAGE) {
                throw new ServerSupport.HttpError(400, 400, "Invalid value '" + query.get("maxResults") + "'. Values must be within the range: [0, 50]");
            }
        }
        int offset = 0;
        String token = query.get("pageToken");
        if (token != null && !token.isEmpty()) {
            offset = -1;
            try {
                String decoded = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
                if (decoded.startsWith("offset:")) {
                    offset = Integer.parseInt(decoded.substring(7));
                }
            } catch (IllegalArgumentException e) {
                // not one of ours; offset stays -1
            }
            if (offset < 0 || offset >= total) {
                throw new ServerSupport.HttpError(400, 400, "The request specifies an invalid page token.");
            }
        }
        return new int[] {offset, size};
    }

    /** A list response without its items: kind, the page tokens that apply, and pageInfo. */
    private static JsonObject listResponse(String kind, int[] page, int total) {
        int offset = page[0];
        int size = page[1];
        JsonObject response = resource(kind, null);
        if (offset + size < total) {
            response.addProperty("nextPageToken", pageToken(offset + size));
        }
        if (offset > 0) {
            response.addProperty("prevPageToken", pageToken(Math.max(0, offset - size)));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", total);
        pageInfo.addProperty("resultsPerPage", size);
        response.add("pageInfo", pageInfo);
        return response;
    }

    private static String pageToken(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + offset).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * No etag is set; the real API puts an etag on every resource and list response.
     */
    private static JsonObject resource(String kind, String id) {
        JsonObject object = new JsonObject();
        object.addProperty("kind", kind);
        if (id != null) {
            object.addProperty("id", id);
        }
        return object;
    }

    /** The data's "thumbnails" ({size: url}) in the API's form ({size: {"url": url}}). */
    private static JsonObject thumbnails(JsonObject data) {
        JsonObject thumbnails = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("thumbnails").entrySet()) {
            // Only url is set; the real API also gives each thumbnail its width and height.
            JsonObject thumbnail = new JsonObject();
            thumbnail.add("url", entry.getValue());
            thumbnails.add(entry.getKey(), thumbnail);
        }
        return thumbnails;
    }
}
