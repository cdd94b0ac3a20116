/*
 * Stand-in for the app's backend (api.music-app.example, the image and media hosts), which can't
 * be had. A small HTTP server that answers every path of rest/API.java from the catalog in
 * stubs/server/catalog.json, computing each answer from the request's parameters; any image path
 * gets a plain one-colour PNG, and each song's mp3 URL gets a WAV of silence as long as the song.
 * The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so a request arrives with
 * the full URL and is answered by its path. A test may make a path fail, or hold its answer.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * Each request runs on one of six pool threads through handle, which first waits on any latch held
 * for its path, then answers 500 if the path is failing, then picks by suffix (images, mp3), and
 * otherwise passes the path and the decoded query to answer. answer builds each JSON reply from
 * the one live catalog object by chaining filter, byPlays (most plays first), limit (the top
 * parameter, or everything when it is absent) and withoutLyrics, so a test's edit made through
 * catalog() shows in later replies. An unknown path gets a 404. The silent WAV has one byte per
 * millisecond, so a 180-second song gives 180000 data bytes after the 44-byte header.
 */
public final class StandInServer {

    /** Samples per second of the silent WAV answers (8-bit mono), so a byte is a millisecond. */
    private static final int WAV_RATE = 1000;

    private final JsonObject catalog;
    private final HttpServer server;
    /** Paths a test makes fail: each is answered with status 500, as a failing backend would. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Paths a test holds: each is answered only once its latch opens, as on a slow network. */
    public final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();

    private StandInServer(JsonObject catalog, int port) throws IOException {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(6));
        server.createContext("/", this::handle);
    }

    /** Serves the catalog file on 127.0.0.1:port until stop(). */
    public static StandInServer start(int port, File catalogFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(catalogFile.toPath(), StandardCharsets.UTF_8)) {
            StandInServer standIn = new StandInServer(new JsonParser().parse(reader).getAsJsonObject(), port);
            standIn.server.start();
            return standIn;
        }
    }

    /** The catalog it answers from; a test may change it before the app asks. */
    public JsonObject catalog() {
        return catalog;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            Map<String, String> query = parameters(uri.getRawQuery());
            CountDownLatch latch = held.get(path);
            if (latch != null) {
                latch.await();
            }
            if (failing.contains(path)) {
                exchange.sendResponseHeaders(500, -1);
            } else if (path.endsWith(".jpg") || path.endsWith(".png")) {
                send(exchange, "image/png", placeholderImage(path));
            } else if (path.endsWith(".mp3")) {
                JsonObject song = first(array("songs"), s -> path.equals(URI.create(text(s, "mp3")).getPath()));
                if (song == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    send(exchange, "audio/wav", silence(Integer.parseInt(text(song, "duration"))));
                }
            } else {
                JsonObject answer = answer(path, query);
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    send(exchange, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> query) {
        String id = query.getOrDefault("id", "");
        switch (path) {
            case "/upgrade.admin":
                return catalog.getAsJsonObject("upgrade");
            case "/ad-list.json":
                return wrap("applist", array("applist"));
            case "/wdg-ads-list.json":
                return wrap("ads", array("ads"));
            case "/artists.json":
                return wrap("artists", array("artists"));
            case "/artists-top.json":
                return wrap("artists", limit(byPlays(array("artists")), query.get("top")));
            case "/artist.json":
                return wrap("artist", first(array("artists"), a -> id.equals(text(a, "id"))));
            case "/genres.json":
                return wrap("genres", array("genres"));
            case "/albums.json":
                return wrap("albums", filter(array("albums"), a -> query.get("artistid").equals(text(a, "artistId"))));
            case "/artist-songs.json":
                return wrap("songs", withoutLyrics(limit(byPlays(
                        filter(array("songs"), s -> query.get("artistid").equals(text(s, "artistId")))), query.get("top"))));
            case "/album-songs.json":
                return wrap("songs", withoutLyrics(filter(array("songs"), s -> query.get("albumid").equals(text(s, "albumId")))));
            case "/genre-artists-songs.json": {
                JsonArray artists = filter(array("artists"), a -> query.get("genreid").equals(text(a, "genreId")));
                JsonObject answer = wrap("artists", artists);
                answer.add("songs", withoutLyrics(filter(array("songs"), s -> first(artists, a -> text(a, "id").equals(text(s, "artistId"))) != null)));
                return answer;
            }
            case "/playlist.json":
                return wrap("playlists", array("playlists"));
            case "/playlist-songs.json": {
                JsonObject playlist = first(array("playlists"), p -> text(p, "id").equals(query.get("playlistid")));
                return wrap("songs", playlist == null ? new JsonArray() : withoutLyrics(songs(playlist.getAsJsonArray("songIds"))));
            }
            case "/top.json":
                return wrap("songs", withoutLyrics(songs(array("top"))));
            case "/song-detail.json":
                return wrap("songs", filter(array("songs"), s -> id.equals(text(s, "id"))));
            case "/full-search.json": {
                // the app sends spaces as "+"
                String q = query.getOrDefault("q", "").replace('+', ' ').toLowerCase(Locale.ROOT);
                JsonObject answer = wrap("songs", withoutLyrics(filter(array("songs"), s -> matches(s, q, "song", "artist"))));
                answer.add("artists", filter(array("artists"), a -> matches(a, q, "artist")));
                answer.add("albums", filter(array("albums"), a -> matches(a, q, "album", "artist")));
                return answer;
            }
            default:
                return null;
        }
    }

    private JsonArray array(String name) {
        return catalog.getAsJsonArray(name);
    }

    private JsonArray songs(JsonArray ids) {
        JsonArray songs = new JsonArray();
        for (JsonElement songId : ids) {
            songs.add(first(array("songs"), s -> text(s, "id").equals(songId.getAsString())));
        }
        return songs;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add(name, value);
        return answer;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean matches(JsonObject object, String q, String... names) {
        for (String name : names) {
            if (!q.isEmpty() && text(object, name).toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject first(JsonArray array, Predicate<JsonObject> test) {
        for (JsonElement element : array) {
            if (test.test(element.getAsJsonObject())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray filter(JsonArray array, Predicate<JsonObject> test) {
        JsonArray result = new JsonArray();
        for (JsonElement element : array) {
            if (test.test(element.getAsJsonObject())) {
                result.add(element);
            }
        }
        return result;
    }

    private static JsonArray byPlays(JsonArray array) {
        List<JsonElement> sorted = new ArrayList<>();
        array.forEach(sorted::add);
        sorted.sort(Comparator.comparingInt((JsonElement e) -> e.getAsJsonObject().get("plays").getAsInt()).reversed());
        JsonArray result = new JsonArray();
        sorted.forEach(result::add);
        return result;
    }

    private static JsonArray limit(JsonArray array, String top) {
        JsonArray result = new JsonArray();
        int count = top == null ? array.size() : Math.min(array.size(), Integer.parseInt(top));
        for (int i = 0; i < count; i++) {
            result.add(array.get(i));
        }
        return result;
    }

    /** Lists carry no lyrics: the app asks /song-detail.json for them. */
    private static JsonArray withoutLyrics(JsonArray songs) {
        JsonArray result = new JsonArray();
        for (JsonElement song : songs) {
            JsonObject copy = song.getAsJsonObject().deepCopy();
            copy.remove("lyrics");
            result.add(copy);
        }
        return result;
    }

    private static Map<String, String> parameters(String rawQuery) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return parameters;
    }

    /** A square of one colour picked from the path, so different items look different. */
    private static byte[] placeholderImage(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.5f, 0.75f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** 8-bit mono PCM WAV of silence, seconds long. */
    private static byte[] silence(int seconds) {
        int dataSize = seconds * WAV_RATE;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(WAV_RATE).putInt(WAV_RATE).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
