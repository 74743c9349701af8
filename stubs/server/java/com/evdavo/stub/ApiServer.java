/*
 * Stand-in for the app's REST API server (cfg_api_root http://localhost:18754, cfg_url_images
 * http://localhost:18754/images). It answers the calls of the app's service/rest proxies from the data
 * file api-data.json (stubs/server/data, on the test class path) and the clock, and serves the program
 * pictures, the shows' playlists and generated WAV audio. Tests call ApiServer.start(); main runs it alone.
 */
package com.evdavo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API server on localhost:18754. Routes (JSON field names are the app entities' field names):
 * <pre>
 * GET  /v1/nowplaying/                  NowPlayingEntity: the programs on air now, highest ranking first
 * GET  /v1/nowplaying/podcasts/         NowPlayingEntity: the programs that have podcasts
 * GET  /v1/program/{id}                 ProgramEntity
 * GET  /v1/program/{id}/shows/          ShowEntity[]: the show on air now first, then the next ones
 * GET  /v1/program/{id}/podcasts/       PodcastEntity[], newest first
 * POST /v1/program                      Integer[] -> ProgramEntity[] (unknown ids left out)
 * GET  /v1/news                         NewsEntity[], newest first
 * GET  /v1/shortcode/program/{code}     ProgramEntity (its shortUrl is http://localhost:18754/s/p/{code})
 * GET  /v1/shortcode/news/{code}        NewsEntity (short link http://localhost:18754/s/n/{code})
 * GET  /v1/audio/session/create/?s=&amp;as=  AudioSessionEntity with a fresh sclID and userSessionKey
 * POST /v1/audio/session/tsl/set        TimeSpentListeningEntity, recorded; answers 200
 * GET  /images/programs/{picture}       a picture from pictures/ on the class path
 * GET  /streams/{audio}.pls|.m3u        a playlist holding /audio/{audio}.wav
 * GET  /audio/{audio}.wav               a sine tone, WAV 8 kHz 16-bit mono; honours Range
 * GET  /news/{code}                     the article page a NewsEntity url points at
 * </pre>
 * Unknown ids, short codes and paths answer 404. The channel and filter query parameters are ignored.
 */
public class ApiServer {

    public static final int PORT = 18754;
    public static final String ROOT = "http://localhost:" + PORT;

    private static final int SAMPLE_RATE = 8000;
    private static final int WAV_HEADER_SIZE = 44;
    /** A quiet tone: about a tenth of full scale. */
    private static final double AMPLITUDE = 3000;

    private static ApiServer running;

    /** An audio session the server created. */
    public record AudioSession(long sclID, String userSessionKey, int showID, int audioStreamID, String channel) {
    }

    /** A listening-time entry the server received (the fields of TimeSpentListeningEntity). */
    public record ListeningTime(int showID, long sclID, String userSessionKey, int seconds) {
    }

    // the data file, read by Gson
    record Data(String timeZone, Map<String, Audio> audio, List<Station> stations, List<Program> programs,
            List<News> news) {
    }

    record Audio(int seconds, double frequency) {
    }

    record Station(int stationID, String stationName, String location) {
    }

    record Program(int programID, String name, String picture, int pictureVersion, String listenLine,
            String topicTagName, String shortCode, float ranking, List<Show> shows, List<Podcast> podcasts) {
    }

    /** Airs every day ({@code daily} "HH:mm-HH:mm") or once ({@code from} and {@code until} instants). */
    record Show(int showID, int stationID, int audioStreamID, String stream, String playlist, String daily,
            String from, String until) {
    }

    record Podcast(String id, String title, String description, String audio, String published) {
    }

    record News(String shortCode, String headline, String text, String created) {
    }

    /** One airing of a show. */
    record Airing(Show show, long start, long stop) {
        boolean onAirAt(long now) {
            return start <= now && now < stop;
        }
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final ZoneId zone;
    private final HttpServer server;
    private final ExecutorService executor;
    private final AtomicLong nextSclID = new AtomicLong(1);
    private final List<AudioSession> audioSessions = new CopyOnWriteArrayList<>();
    private final List<ListeningTime> listeningTimes = new CopyOnWriteArrayList<>();

    private ApiServer() throws IOException {
        final InputStream in = ApiServer.class.getResourceAsStream("/api-data.json");
        if (in == null) {
            throw new IllegalStateException("api-data.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        zone = ZoneId.of(data.timeZone());

        executor = Executors.newCachedThreadPool(runnable -> {
            final Thread thread = new Thread(runnable, "api-server");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server unless it runs already; returns the running server. */
    public static synchronized ApiServer start() {
        if (running == null) {
            try {
                running = new ApiServer();
            } catch (IOException e) {
                throw new UncheckedIOException("cannot start the API server on port " + PORT, e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (ApiServer.class) {
            server.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    /** The audio sessions created so far, oldest first. */
    public List<AudioSession> getAudioSessions() {
        return List.copyOf(audioSessions);
    }

    /** The listening-time entries received so far, oldest first. */
    public List<ListeningTime> getListeningTimes() {
        return List.copyOf(listeningTimes);
    }

    public static void main(String[] args) {
        start();
        System.out.println("API server listening on " + ROOT + " (stop with Ctrl-C)");
    }

    private void handle(HttpExchange exchange) {
        try {
            route(exchange);
        } catch (IOException e) {
            // the client went away, as players do when they close or seek a stream
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the headers were sent already
            }
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        final long now = System.currentTimeMillis();
        Matcher m;
        if (match(exchange, "GET", "/v1/nowplaying/?") != null) {
            sendNowPlaying(exchange, programs().stream().filter(p -> isOnAir(p, now)).toList(), now);
        } else if (match(exchange, "GET", "/v1/nowplaying/podcasts/?") != null) {
            sendNowPlaying(exchange, programs().stream().filter(p -> !p.podcasts().isEmpty()).toList(), now);
        } else if ((m = match(exchange, "GET", "/v1/program/(\\d+)/?")) != null) {
            final Program program = findProgram(Integer.parseInt(m.group(1)));
            sendJson(exchange, program == null ? null : programJson(program, now));
        } else if ((m = match(exchange, "GET", "/v1/program/(\\d+)/shows/?")) != null) {
            final Program program = findProgram(Integer.parseInt(m.group(1)));
            sendJson(exchange, program == null ? null : showsJson(program, now));
        } else if ((m = match(exchange, "GET", "/v1/program/(\\d+)/podcasts/?")) != null) {
            final Program program = findProgram(Integer.parseInt(m.group(1)));
            sendJson(exchange, program == null ? null : podcastsJson(program));
        } else if (match(exchange, "POST", "/v1/program/?") != null) {
            final Integer[] ids = readJson(exchange, Integer[].class);
            if (ids == null) {
                send(exchange, 400);
                return;
            }
            final JsonArray programs = new JsonArray();
            for (Integer id : ids) {
                final Program program = id == null ? null : findProgram(id);
                if (program != null) {
                    programs.add(programJson(program, now));
                }
            }
            sendJson(exchange, programs);
        } else if (match(exchange, "GET", "/v1/news/?") != null) {
            final JsonArray news = new JsonArray();
            data.news().stream().sorted(Comparator.comparing((News n) -> Instant.parse(n.created())).reversed())
                    .forEach(n -> news.add(newsJson(n)));
            sendJson(exchange, news);
        } else if ((m = match(exchange, "GET", "/v1/shortcode/program/([^/]+)")) != null) {
            final String shortCode = m.group(1);
            final Program program = programs().stream().filter(p -> p.shortCode().equals(shortCode)).findFirst()
                    .orElse(null);
            sendJson(exchange, program == null ? null : programJson(program, now));
        } else if ((m = match(exchange, "GET", "/v1/shortcode/news/([^/]+)")) != null) {
            final News news = findNews(m.group(1));
            sendJson(exchange, news == null ? null : newsJson(news));
        } else if (match(exchange, "GET", "/v1/audio/session/create/?") != null) {
            createAudioSession(exchange);
        } else if (match(exchange, "POST", "/v1/audio/session/tsl/set/?") != null) {
            final ListeningTime listeningTime = readJson(exchange, ListeningTime.class);
            if (listeningTime != null) {
                listeningTimes.add(listeningTime);
            }
            send(exchange, listeningTime != null ? 200 : 400);
        } else if ((m = match(exchange, "GET", "/images/programs/([\\w.-]+)")) != null) {
            try (InputStream in = ApiServer.class.getResourceAsStream("/pictures/" + m.group(1))) {
                send(exchange, 200, "image/png", in == null ? null : in.readAllBytes());
            }
        } else if ((m = match(exchange, "GET", "/streams/([\\w-]+)\\.(pls|m3u)")) != null) {
            sendPlaylist(exchange, m.group(1), m.group(2));
        } else if ((m = match(exchange, "GET", "/audio/([\\w-]+)\\.wav")) != null) {
            sendAudio(exchange, data.audio().get(m.group(1)));
        } else if ((m = match(exchange, "GET", "/news/([^/]+)")) != null) {
            final News news = findNews(m.group(1));
            send(exchange, 200, "text/html; charset=utf-8", news == null ? null
                    : ("<html><body><h1>" + news.headline() + "</h1><p>" + news.text() + "</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404);
        }
    }

    /** The path's match of the regex when the request uses the method, else null. */
    private static Matcher match(HttpExchange exchange, String method, String regex) {
        final Matcher matcher = Pattern.compile(regex).matcher(exchange.getRequestURI().getPath());
        return exchange.getRequestMethod().equals(method) && matcher.matches() ? matcher : null;
    }

    private List<Program> programs() {
        return data.programs();
    }

    private Program findProgram(int programID) {
        return programs().stream().filter(p -> p.programID() == programID).findFirst().orElse(null);
    }

    private News findNews(String shortCode) {
        return data.news().stream().filter(n -> n.shortCode().equals(shortCode)).findFirst().orElse(null);
    }

    private Station findStation(int stationID) {
        return data.stations().stream().filter(s -> s.stationID() == stationID).findFirst().orElse(null);
    }

    // ---- schedule

    /** The show's airing that is on at {@code now}, else its next one; null when it does not air again. */
    private Airing airing(Show show, long now) {
        if (show.daily() != null) {
            final String[] times = show.daily().split("-");
            final int start = minutes(times[0]);
            int stop = minutes(times[1]);
            if (stop <= start) {
                stop += 24 * 60; // ends the next day
            }
            // yesterday's airing may still be on; today's or tomorrow's is the next one
            final LocalDate today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate();
            for (LocalDate day = today.minusDays(1);; day = day.plusDays(1)) {
                final ZonedDateTime midnight = day.atStartOfDay(zone);
                final Airing airing = new Airing(show, midnight.plusMinutes(start).toInstant().toEpochMilli(),
                        midnight.plusMinutes(stop).toInstant().toEpochMilli());
                if (airing.stop() > now) {
                    return airing;
                }
            }
        }
        final Airing airing = new Airing(show, Instant.parse(show.from()).toEpochMilli(),
                Instant.parse(show.until()).toEpochMilli());
        return airing.stop() > now ? airing : null;
    }

    /** "HH:mm" as minutes after midnight; "24:00" is midnight at the end of the day. */
    private static int minutes(String time) {
        final String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** The program's airings that are on now or still to come: the ones on air first, then by start. */
    private List<Airing> airings(Program program, long now) {
        final List<Airing> airings = new ArrayList<>();
        for (Show show : program.shows()) {
            final Airing airing = airing(show, now);
            if (airing != null) {
                airings.add(airing);
            }
        }
        airings.sort(Comparator.comparing((Airing a) -> !a.onAirAt(now)).thenComparingLong(Airing::start));
        return airings;
    }

    private boolean isOnAir(Program program, long now) {
        return airings(program, now).stream().anyMatch(a -> a.onAirAt(now));
    }

    // ---- JSON of the entities

    private JsonObject programJson(Program program, long now) {
        final List<Airing> airings = airings(program, now);
        final boolean onAir = !airings.isEmpty() && airings.get(0).onAirAt(now);

        final JsonObject json = new JsonObject();
        json.addProperty("programID", program.programID());
        json.addProperty("name", program.name());
        json.addProperty("picture", program.picture());
        json.addProperty("pictureVersion", program.pictureVersion());
        json.addProperty("listenLine", program.listenLine());
        json.addProperty("topicTagName", program.topicTagName());
        json.addProperty("shortUrl", ROOT + "/s/p/" + program.shortCode());
        json.addProperty("nowPlaying", onAir);
        if (!onAir && !airings.isEmpty()) {
            json.addProperty("nextShowTimestamp", airings.get(0).start());
        }
        return json;
    }

    private void sendNowPlaying(HttpExchange exchange, List<Program> programs, long now) throws IOException {
        final JsonArray array = new JsonArray();
        programs.stream().sorted(Comparator.comparing(Program::ranking).reversed()).forEach(program -> {
            final JsonObject json = programJson(program, now);
            json.addProperty("ranking", program.ranking());
            array.add(json);
        });
        final JsonObject nowPlaying = new JsonObject();
        nowPlaying.add("programs", array);
        sendJson(exchange, nowPlaying);
    }

    private JsonArray showsJson(Program program, long now) {
        final JsonArray shows = new JsonArray();
        for (Airing airing : airings(program, now)) {
            final Show show = airing.show();
            final Station station = findStation(show.stationID());
            final JsonObject json = new JsonObject();
            json.addProperty("showID", show.showID());
            json.addProperty("stationID", show.stationID());
            json.addProperty("audioStreamID", show.audioStreamID());
            json.addProperty("stationName", station.stationName());
            json.addProperty("location", station.location());
            json.addProperty("feed", feed(show));
            json.addProperty("audioMimeType", playlistType(show.playlist()));
            json.addProperty("startTimeMillis", airing.start());
            json.addProperty("stopTimeMillis", airing.stop());
            shows.add(json);
        }
        return shows;
    }

    private JsonArray podcastsJson(Program program) {
        final JsonArray podcasts = new JsonArray();
        program.podcasts().stream().sorted(Comparator.comparing((Podcast p) -> Instant.parse(p.published())).reversed())
                .forEach(podcast -> {
                    final JsonObject json = new JsonObject();
                    json.addProperty("id", podcast.id());
                    json.addProperty("title", podcast.title());
                    json.addProperty("description", podcast.description());
                    json.addProperty("audioUrl", ROOT + "/audio/" + podcast.audio() + ".wav");
                    json.addProperty("publishedDate", Instant.parse(podcast.published()).toEpochMilli());
                    json.addProperty("durationMillis", data.audio().get(podcast.audio()).seconds() * 1000L);
                    podcasts.add(json);
                });
        return podcasts;
    }

    private JsonObject newsJson(News news) {
        final JsonObject json = new JsonObject();
        json.addProperty("headline", news.headline());
        json.addProperty("url", ROOT + "/news/" + news.shortCode());
        json.addProperty("created", Instant.parse(news.created()).toEpochMilli());
        return json;
    }

    private static String feed(Show show) {
        return ROOT + "/streams/" + show.stream() + "." + show.playlist();
    }

    private static String playlistType(String extension) {
        return extension.equals("pls") ? "audio/x-scpls" : "audio/x-mpegurl";
    }

    // ---- audio sessions

    private void createAudioSession(HttpExchange exchange) throws IOException {
        final Map<String, String> query = query(exchange);
        final Show show = programs().stream().flatMap(p -> p.shows().stream())
                .filter(s -> String.valueOf(s.showID()).equals(query.get("s"))).findFirst().orElse(null);
        if (show == null) {
            send(exchange, 404);
            return;
        }
        final AudioSession session = new AudioSession(nextSclID.getAndIncrement(), UUID.randomUUID().toString(),
                show.showID(), show.audioStreamID(), query.get("channel"));
        audioSessions.add(session);

        final JsonObject json = new JsonObject();
        json.addProperty("showID", session.showID());
        json.addProperty("sclID", session.sclID());
        json.addProperty("userSessionKey", session.userSessionKey());
        json.addProperty("feed", feed(show));
        json.addProperty("audioMimeType", playlistType(show.playlist()));
        sendJson(exchange, json);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        final Map<String, String> query = new HashMap<>();
        final String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                final String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    // ---- playlists and audio

    private void sendPlaylist(HttpExchange exchange, String name, String extension) throws IOException {
        if (!data.audio().containsKey(name)) {
            send(exchange, 404);
            return;
        }
        final String audioUrl = ROOT + "/audio/" + name + ".wav";
        final String playlist = extension.equals("pls")
                ? "[playlist]\nNumberOfEntries=1\nFile1=" + audioUrl + "\nTitle1=" + name + "\nLength1=-1\nVersion=2\n"
                : "#EXTM3U\n#EXTINF:-1," + name + "\n" + audioUrl + "\n";
        send(exchange, 200, playlistType(extension), playlist.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the audio as WAV, the whole of it or the one byte range the Range header asks for. */
    private void sendAudio(HttpExchange exchange, Audio audio) throws IOException {
        if (audio == null) {
            send(exchange, 404);
            return;
        }
        final byte[] header = wavHeader(audio.seconds() * SAMPLE_RATE * 2);
        final long length = header.length + audio.seconds() * SAMPLE_RATE * 2L;
        long first = 0;
        long last = length - 1;
        int status = 200;

        final String range = exchange.getRequestHeaders().getFirst("Range");
        final Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) { // the last n bytes
                first = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                first = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    last = Math.min(last, Long.parseLong(m.group(2)));
                }
            }
            if (first > last) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + length);
        }

        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(status, last - first + 1);
        final OutputStream out = exchange.getResponseBody();
        final byte[] buffer = new byte[8192];
        for (long position = first; position <= last;) {
            final int count = (int) Math.min(buffer.length, last - position + 1);
            for (int i = 0; i < count; i++) {
                buffer[i] = wavByte(header, audio, position + i);
            }
            out.write(buffer, 0, count);
            position += count;
        }
    }

    /** The 44-byte header of a WAV file of 16-bit PCM mono samples. */
    private static byte[] wavHeader(int dataSize) {
        final ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize);
        header.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        header.putShort((short) 1); // PCM
        header.putShort((short) 1); // mono
        header.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2); // sample rate, bytes per second
        header.putShort((short) 2).putShort((short) 16); // bytes per sample, bits per sample
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return header.array();
    }

    /** The byte at the position of the WAV file: the header, then the tone's samples, little-endian. */
    private static byte wavByte(byte[] header, Audio audio, long position) {
        if (position < header.length) {
            return header[(int) position];
        }
        final long offset = position - header.length;
        final long sample = offset / 2;
        final short value = (short) Math.round(AMPLITUDE * Math.sin(2 * Math.PI * audio.frequency() * sample / SAMPLE_RATE));
        return (byte) (offset % 2 == 0 ? value : value >> 8);
    }

    // ---- requests and responses

    /** The request body as JSON of the given type; null when it is missing or not valid. */
    private <T> T readJson(HttpExchange exchange, Class<T> type) throws IOException {
        try {
            return gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Sends the JSON, or 404 when it is null. */
    private void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8",
                json == null ? null : gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body, or 404 when it is null. */
    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (body == null) {
            send(exchange, 404);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    /** Sends the status with no body. */
    private static void send(HttpExchange exchange, int status) throws IOException {
        exchange.sendResponseHeaders(status, -1);
    }
}
