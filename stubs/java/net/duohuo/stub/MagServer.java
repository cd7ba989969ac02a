/*
 * Stand-in for the app's server (https://app.example/mag/...): a small HTTP server on 127.0.0.1 that answers
 * only the paths the app calls, from the JSON data files of one folder (stubs/data by default), filtering by
 * each request's parameters.
 */
package net.duohuo.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app server for local runs and tests. Replies are {"success","code","msg","data"|"list"}; lists are paged
 * by p (1-based) and step (default 20).
 */
public class MagServer {

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final Pattern PIC = Pattern.compile("/mag/pic/([A-Za-z0-9_-]+)\\.png");

    /** One answer of a JSON path, from the request's parameters. */
    private interface Route {
        JSONObject answer(Map<String, String> q) throws IOException;
    }

    /** A missing item or a bad parameter: answered as success false with the message. */
    private static class Miss extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Miss(String msg) {
            super(msg);
        }
    }

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** Messages of each live room asked for so far, with the comments added since (newest last). */
    private final Map<String, JSONArray> rooms = new HashMap<String, JSONArray>();

    private MagServer(File dataDir, int port) throws IOException {
        if (!dataDir.isDirectory()) {
            throw new IllegalArgumentException("no data folder: " + dataDir.getAbsolutePath());
        }
        this.dataDir = dataDir;
        routes.put("/mag/config/v1/config/app", q -> ok(read("config.json")));
        routes.put("/mag/media/v1/radio/groupList", q -> groups("radio.json"));
        routes.put("/mag/media/v1/radio/broadcastList", q -> members("radio.json", "stations", q));
        routes.put("/mag/media/v1/tv/groupList", q -> groups("tv.json"));
        routes.put("/mag/media/v1/tv/tvList", q -> members("tv.json", "channels", q));
        routes.put("/mag/media/v1/tv/dateList", q -> dateList());
        routes.put("/mag/media/v1/tv/programList", this::programList);
        routes.put("/mag/media/v1/tv/programPlay", this::programPlay);
        routes.put("/mag/media/v1/tv/tvPlay", this::tvPlay);
        routes.put("/mag/user/v3/user/userHomev3", q -> ok(user(read("users.json"), str(q.get("user_id")))));
        routes.put("/mag/livevideo/v1/live/interactList", this::interactList);
        routes.put("/mag/livevideo/v1/live/comment", this::comment);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "MagServer");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1 over the data files of dataDir; port 0 takes any free one. */
    public static MagServer start(File dataDir, int port) {
        try {
            MagServer s = new MagServer(dataDir, port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("MagServer could not listen on port " + port, e);
        }
    }

    /** The data folder of the project: stubs/data under the base directory (Maven's basedir, else the working one). */
    public static File defaultDataDir() {
        return new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/data");
    }

    /** The address the app's mag.server setting takes, such as http://127.0.0.1:43121. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server by hand: args are the data folder and the port (both optional). */
    public static void main(String[] args) {
        File dir = args.length > 0 ? new File(args[0]) : defaultDataDir();
        final MagServer s = start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("MagServer " + s.address() + " serving " + dir.getAbsolutePath());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            Matcher pic = PIC.matcher(path);
            Route route = routes.get(path);
            if (pic.matches()) {
                File f = new File(new File(dataDir, "pic"), pic.group(1) + ".png");
                if (f.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, JSON_TYPE, bytes(fail("no such picture: " + path)));
                }
            } else if ("/mag/livevideo/v2/video/redpacket".equals(path)) {
                redpacketPage(ex, str(q.get("id")));
            } else if (route == null) {
                send(ex, 404, JSON_TYPE, bytes(fail("no such path: " + path)));
            } else {
                JSONObject reply;
                try {
                    reply = route.answer(q);
                } catch (Miss e) {
                    reply = fail(e.getMessage());
                }
                send(ex, 200, JSON_TYPE, bytes(reply));
            }
        } catch (Exception e) {
            send(ex, 500, JSON_TYPE, bytes(fail("server error: " + e)));
        } finally {
            ex.close();
        }
    }

    // ---- the paths ----

    /** groupList: the groups of a data file as [{id, name}]. */
    private JSONObject groups(String file) throws IOException {
        JSONArray list = new JSONArray();
        for (JSONObject g : items(read(file), "groups")) {
            list.add(obj("id", g.getString("id"), "name", g.getString("name")));
        }
        return okList(list);
    }

    /** broadcastList / tvList: the members of the group group_id (of every group when absent), paged. */
    private JSONObject members(String file, String key, Map<String, String> q) throws IOException {
        String groupId = str(q.get("group_id"));
        JSONArray all = new JSONArray();
        boolean found = false;
        for (JSONObject g : items(read(file), "groups")) {
            if (groupId.isEmpty() || groupId.equals(g.getString("id"))) {
                found = true;
                all.addAll(items(g, key));
            }
        }
        if (!found) {
            throw new Miss("分组不存在: " + groupId);
        }
        return okList(page(all, q));
    }

    /** The last 7 days ending today, oldest first: week name ("今天" for today), MM-dd and midnight. */
    private JSONObject dateList() {
        LocalDate today = LocalDate.now();
        JSONArray list = new JSONArray();
        for (int i = 6; i >= 0; i--) {
            LocalDate d = today.minusDays(i);
            list.add(obj("week", i == 0 ? "今天" : WEEK[d.getDayOfWeek().getValue() - 1],
                    "day", String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth()),
                    "timestamp", String.valueOf(midnight(d))));
        }
        return okList(list);
    }

    /** The schedule of channel tv_id on the day of day_time (today when absent), in epoch seconds. */
    private JSONObject programList(Map<String, String> q) throws IOException {
        String tvId = str(q.get("tv_id"));
        channel(tvId);
        long day = dayStart(str(q.get("day_time")));
        JSONArray schedule = schedule(tvId);
        JSONArray all = new JSONArray();
        for (int i = 0; i < schedule.size(); i++) {
            all.add(programme(tvId, day, i, schedule.getJSONObject(i)));
        }
        return okList(page(all, q));
    }

    /** The play address of programme id ("tv_id-day-index"): the channel's link with the programme's time span. */
    private JSONObject programPlay(Map<String, String> q) throws IOException {
        String id = str(q.get("id"));
        String[] parts = id.split("-");
        if (parts.length != 3 || !parts[1].matches("\\d{1,12}") || !parts[2].matches("\\d{1,6}")) {
            throw new Miss("节目不存在: " + id);
        }
        JSONObject channel = channel(parts[0]);
        JSONArray schedule = schedule(parts[0]);
        int index = Integer.parseInt(parts[2]);
        if (index >= schedule.size()) {
            throw new Miss("节目不存在: " + id);
        }
        JSONObject p = programme(parts[0], dayStart(parts[1]), index, schedule.getJSONObject(index));
        return ok(obj("url", channel.getString("link") + "?start=" + p.get("start_time") + "&end=" + p.get("end_time"),
                "program_id", id, "name", p.getString("name"), "cover_pic_url", channel.getString("cover_pic_url")));
    }

    /** The live stream of channel id. */
    private JSONObject tvPlay(Map<String, String> q) throws IOException {
        JSONObject channel = channel(str(q.get("id")));
        return ok(obj("id", channel.getString("id"), "name", channel.getString("name"),
                "url", channel.getString("link"), "cover_pic_url", channel.getString("cover_pic_url")));
    }

    /** The messages of live room live_id, oldest first, paged. */
    private JSONObject interactList(Map<String, String> q) throws IOException {
        JSONObject users = read("users.json");
        JSONArray list = new JSONArray();
        synchronized (rooms) {
            for (Object m : room(str(q.get("live_id")))) {
                list.add(message((JSONObject) m, users));
            }
        }
        return okList(page(list, q));
    }

    /** Adds the comment of user_id to live room live_id and answers the new message. */
    private JSONObject comment(Map<String, String> q) throws IOException {
        JSONObject users = read("users.json");
        String userId = str(q.get("user_id"));
        String content = str(q.get("content")).trim();
        user(users, userId);
        if (content.isEmpty()) {
            throw new Miss("评论内容为空");
        }
        JSONObject m;
        synchronized (rooms) {
            JSONArray messages = room(str(q.get("live_id")));
            int next = 1;
            for (Object o : messages) {
                next = Math.max(next, ((JSONObject) o).getIntValue("id") + 1);
            }
            m = obj("id", String.valueOf(next), "user_id", userId,
                    "extra", obj("id", "", "des", content, "type_show", "评论"));
            messages.add(m);
        }
        return ok(message(m, users));
    }

    /** A small web page naming red packet id, with its wish when a live room holds it. */
    private void redpacketPage(HttpExchange ex, String id) throws IOException {
        JSONObject packet = null;
        for (JSONObject room : items(read("live.json"), "rooms")) {
            for (JSONObject m : items(room, "messages")) {
                JSONObject extra = m.getJSONObject("extra");
                packet = !id.isEmpty() && extra != null && id.equals(extra.getString("id")) ? extra : packet;
            }
        }
        String body = packet == null ? "<p>红包不存在: " + html(id) + "</p>"
                : "<h1>红包 " + html(id) + "</h1><p>" + html(packet.getString("des")) + "</p><p>"
                + html(packet.getString("type_show")) + "</p>";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>红包 " + html(id)
                + "</title></head><body>" + body + "</body></html>";
        send(ex, packet == null ? 404 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- data ----

    private JSONObject read(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, name).toPath());
        JSONObject jo = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), Feature.OrderedField);
        jo.remove("_comment");
        return jo;
    }

    /** The objects of array key of jo (none when absent). */
    private static List<JSONObject> items(JSONObject jo, String key) {
        JSONArray array = jo.getJSONArray(key);
        return array == null ? Collections.<JSONObject>emptyList() : array.toJavaList(JSONObject.class);
    }

    private JSONObject channel(String id) throws IOException {
        for (JSONObject g : items(read("tv.json"), "groups")) {
            for (JSONObject c : items(g, "channels")) {
                if (id.equals(c.getString("id"))) {
                    return c;
                }
            }
        }
        throw new Miss("频道不存在: " + id);
    }

    private JSONArray schedule(String tvId) throws IOException {
        JSONObject all = read("programs.json").getJSONObject("schedules");
        JSONArray schedule = all == null ? null : all.getJSONArray(tvId);
        return schedule == null ? new JSONArray() : schedule;
    }

    private static JSONObject programme(String tvId, long day, int index, JSONObject entry) {
        return obj("program_id", tvId + "-" + day + "-" + index, "name", entry.getString("name"),
                "start_time", day + minutes(entry.getString("start")) * 60L,
                "end_time", day + minutes(entry.getString("end")) * 60L);
    }

    private static JSONObject user(JSONObject users, String id) {
        for (JSONObject u : items(users, "users")) {
            if (id.equals(u.getString("id"))) {
                return u;
            }
        }
        throw new Miss("用户不存在: " + id);
    }

    /** The messages of a live room, copied from live.json on first use; call holding rooms. */
    private JSONArray room(String liveId) throws IOException {
        JSONArray messages = rooms.get(liveId);
        if (messages == null) {
            for (JSONObject room : items(read("live.json"), "rooms")) {
                if (liveId.equals(room.getString("id"))) {
                    messages = new JSONArray();
                    messages.addAll(items(room, "messages"));
                    rooms.put(liveId, messages);
                }
            }
        }
        if (messages == null) {
            throw new Miss("直播间不存在: " + liveId);
        }
        return messages;
    }

    /** A stored message as the app reads it: {id, content:{user:{...}, extra:{...}}}. */
    private static JSONObject message(JSONObject m, JSONObject users) {
        String userId = str(m.getString("user_id"));
        JSONObject card = obj("id", userId, "name", "");
        for (JSONObject u : items(users, "users")) {
            if (userId.equals(u.getString("id"))) {
                for (String key : new String[]{"name", "head", "is_vip", "vip_name_color", "member_group_ico"}) {
                    card.put(key, u.get(key));
                }
            }
        }
        return obj("id", m.getString("id"), "content", obj("user", card, "extra", m.getJSONObject("extra")));
    }

    // ---- helpers ----

    private static long midnight(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Midnight (local time) of the day holding epoch second s; today when s is empty. */
    private static long dayStart(String s) {
        if (!s.matches("\\d{0,12}")) {
            throw new Miss("day_time 无效: " + s);
        }
        return s.isEmpty() ? midnight(LocalDate.now()) : midnight(Instant.ofEpochSecond(Long.parseLong(s)).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    /** "HH:mm" as minutes after midnight ("24:00" is the day's end). */
    private static int minutes(String hhmm) {
        String[] parts = str(hhmm).split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    /** Page p (1-based) of step items (default 20) of all. */
    private static JSONArray page(JSONArray all, Map<String, String> q) {
        long p = number(q.get("p"), 1);
        long step = number(q.get("step"), 20);
        JSONArray page = new JSONArray();
        for (long i = (p - 1) * step; i < all.size() && i < p * step; i++) {
            page.add(all.get((int) i));
        }
        return page;
    }

    private static int number(String s, int def) {
        return str(s).trim().matches("0*[1-9]\\d{0,8}") ? Integer.parseInt(str(s).trim()) : def;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String html(String s) {
        return str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An ordered object of key, value pairs. */
    private static JSONObject obj(Object... kv) {
        JSONObject jo = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            jo.put((String) kv[i], kv[i + 1]);
        }
        return jo;
    }

    private static JSONObject ok(Object data) {
        return obj("success", true, "code", 100, "msg", "", "data", data);
    }

    private static JSONObject okList(JSONArray list) {
        return obj("success", true, "code", 100, "msg", "", "list", list);
    }

    private static JSONObject fail(String msg) {
        return obj("success", false, "code", 0, "msg", msg);
    }

    private static byte[] bytes(JSONObject reply) {
        return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    /** The query parameters, URL-decoded as UTF-8 (the app sends every request as a GET). */
    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
