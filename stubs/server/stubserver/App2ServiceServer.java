// Stand-in for the App2Service tracking platform (which commands devices) and for Google's
// reverse geocoder: a plain local HTTP server whose state lives in memory, loaded from a seed JSON
// file (stubs/server/seed.json, or the path in the system property gps.seed).
package stubserver;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Answers GET /App2Service?method=name&k=v... (POST for editPortrait), GET /geocode/json?latlng=lat,lng
 * and GET /files/name (uploaded portraits). Seeded times are offsets in seconds from the start or
 * last reset.
 */
public class App2ServiceServer {
    /** Error codes, with the meaning the app's strings code1xxxx/code2xxxx give them. */
    static final int OK = 0;
    static final int ERR_PASSWORD = 10001;
    static final int ERR_SESSION = 10002;
    static final int ERR_ACCOUNT = 10003;
    static final int ERR_PARAM = 10005;
    static final int ERR_NO_RIGHT = 10006;
    static final int ERR_METHOD = 10008;
    static final int ERR_DEVICE = 20001;
    static final int ERR_COMMAND = 20004;
    static final int ERR_CMD_PASSWORD = 20005;
    static final int ERR_FENCE = 20012;
    static final int ERR_FENCE_SHAPE = 20015;
    static final int ERR_ALARM = 20017;
    static final int ERR_PHONE = 20018;
    static final int ERR_SPEED = 20019;
    static final int ERR_UPLOAD = 20021;
    static final int ERR_IMAGE = 20022;

    private static final String[] DEVICE_LIST_FIELDS = {"deviceid", "devicename", "carnumber", "groupid", "icontype",
            "speed", "overspeed", "lat", "lng", "course", "gpstime", "systime", "hearttime", "status", "validate"};
    private static final String[] DEVICE_FIELDS = {"deviceid", "devicename", "imei", "simcard", "carnumber", "devicetype",
            "icontype", "onlinetime", "distributortime", "gpstime", "hearttime", "systime", "speed", "lat", "lng", "course",
            "status", "overspeed", "overspeedswitch"};
    private static final String[] ALARM_FIELDS = {"deviceid", "devicename", "alarmid", "alarmtype", "lat", "lng", "speed",
            "gpstime", "receivetime", "extra", "course", "handlestatus"};
    private static final String[] PROFILE_FIELDS = {"portrait", "account", "customername", "contact", "phone", "email", "address"};
    /** saveAlarmSettings sends these flags as one string of digits, in this order. */
    private static final String[] ALARM_SWITCHES = {"overspeed", "moving", "lowbattery", "powerdisconnect", "vibration",
            "geofencein", "geofenceout", "sos"};
    /** The methods that act on the device named by the parameter deviceid. */
    private static final Set<String> DEVICE_METHODS = new HashSet<>(Arrays.asList("track", "deviceAndGpsone", "editdevice",
            "saveOverspeedAlarmInfo", "playback", "unreadAlarmNumber", "sendcmd", "getsos", "setsos", "efencelist",
            "newefence", "editefence"));
    private static final int PLAYBACK_PAGE = 1000;

    private static App2ServiceServer sInstance;

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer mHttpServer;
    private final String mBaseUrl;
    private JsonObject mState;
    private final Map<String, JsonObject> mSessions = new HashMap<>();
    private final Map<Integer, JsonObject> mSentCommands = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private byte[] mLastPortrait;
    private final List<String> mAgentInfos = new ArrayList<>();

    private App2ServiceServer() throws IOException {
        mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttpServer.createContext("/", this::handle);
        mBaseUrl = "http://127.0.0.1:" + mHttpServer.getAddress().getPort();
        reset();
    }

    /**
     * Starts the server once per JVM and points the app at it through gps.rooturl and
     * gps.geocodeurl, which must happen before the app loads Constants.
     */
    public static synchronized App2ServiceServer start() {
        if (sInstance == null) {
            try {
                sInstance = new App2ServiceServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Started from a daemon thread so the dispatcher thread is a daemon too and never
            // keeps the JVM alive.
            Thread starter = new Thread(sInstance.mHttpServer::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            System.setProperty("gps.rooturl", sInstance.mBaseUrl + "/App2Service?");
            System.setProperty("gps.geocodeurl", sInstance.mBaseUrl + "/geocode/json?language=en&sensor=true");
        }
        return sInstance;
    }

    /**
     * Reloads the seed: fresh state, no sessions, no sent commands, times re-based on now.
     */
    public synchronized void reset() {
        String path = System.getProperty("gps.seed", "stubs/server/seed.json");
        try {
            mState = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + path, e);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : mState.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            account.addProperty("passwd", md5(account.get("password").getAsString()));
        }
        for (String list : new String[]{"devices", "alarms"}) {
            for (JsonElement e : mState.getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                for (String key : new ArrayList<>(o.keySet())) {
                    if (key.endsWith("time") && o.get(key).isJsonPrimitive() && o.get(key).getAsJsonPrimitive().isNumber()) {
                        o.addProperty(key, now + o.get(key).getAsLong() * 1000);
                    }
                }
            }
        }
        for (JsonElement e : mState.getAsJsonArray("devices")) {
            expandHistory(e.getAsJsonObject(), now);
        }
        mSessions.clear();
        mSentCommands.clear();
        mAgentInfos.clear();
    }

    /**
     * Forgets every session, so the next request answers 10002.
     */
    public synchronized void expireSessions() {
        mSessions.clear();
    }

    /**
     * The agentinfo header of each App2Service request since the last reset (null where missing).
     */
    public synchronized List<String> agentInfos() {
        return new ArrayList<>(mAgentInfos);
    }

    /**
     * The bytes of the last portrait uploaded with editPortrait, or null.
     */
    public synchronized byte[] lastPortrait() {
        return mLastPortrait;
    }

    /**
     * Turns the seeded waypoints [offset s, lng, lat, speed, course] into the points the device
     * reported: one every "every" seconds along a leg whose end speed is above 0, only the end
     * point for a leg that ends stopped.
     */
    private void expandHistory(JsonObject device, long now) {
        JsonArray points = new JsonArray();
        JsonObject history = device.has("history") ? device.getAsJsonObject("history") : null;
        if (history != null) {
            long every = history.get("every").getAsLong();
            JsonArray previous = null;
            for (JsonElement e : history.getAsJsonArray("points")) {
                JsonArray point = e.getAsJsonArray();
                long end = point.get(0).getAsLong();
                if (previous != null && point.get(3).getAsInt() > 0) {
                    long begin = previous.get(0).getAsLong();
                    for (long t = begin + every; t < end; t += every) {
                        double f = (double) (t - begin) / (end - begin);
                        points.add(historyPoint(now + t * 1000,
                                previous.get(1).getAsDouble() + f * (point.get(1).getAsDouble() - previous.get(1).getAsDouble()),
                                previous.get(2).getAsDouble() + f * (point.get(2).getAsDouble() - previous.get(2).getAsDouble()),
                                point.get(3).getAsInt(), point.get(4).getAsInt()));
                    }
                }
                points.add(historyPoint(now + end * 1000, point.get(1).getAsDouble(), point.get(2).getAsDouble(),
                        point.get(3).getAsInt(), point.get(4).getAsInt()));
                previous = point;
            }
        }
        device.add("history", points);
    }

    private static JsonArray historyPoint(long time, double lng, double lat, int speed, int course) {
        JsonArray point = new JsonArray();
        point.add(time);
        point.add(Math.round(lng * 1e6) / 1e6);
        point.add(Math.round(lat * 1e6) / 1e6);
        point.add(speed);
        point.add(course);
        return point;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/App2Service")) {
                mAgentInfos.add(exchange.getRequestHeaders().getFirst("agentinfo"));
                reply(exchange, 200, "application/json", mGson.toJson(app2Service(exchange, params)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/geocode/json")) {
                reply(exchange, 200, "application/json", mGson.toJson(geocode(params.get("latlng"))).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && mFiles.containsKey(path.substring(7))) {
                reply(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", mFiles.get(path.substring(7)));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private JsonObject app2Service(HttpExchange exchange, Map<String, String> p) throws IOException {
        String method = p.getOrDefault("method", "");
        if (method.equals("login")) {
            return login(exchange, p);
        }
        // The login screen asks for the latest version before anyone has logged in.
        if (method.equals("latestversion")) {
            return latestVersion();
        }
        JsonObject user = mSessions.get(sessionId(exchange));
        if (user == null) {
            return error(ERR_SESSION, "session expired");
        }
        JsonObject device = visibleDevice(user, p.get("deviceid"));
        if (device == null && DEVICE_METHODS.contains(method)) {
            return error(ERR_DEVICE, "device not found");
        }
        switch (method) {
            case "modifypwd":
                if (!user.get("passwd").getAsString().equals(p.get("oldpwd"))) {
                    return error(ERR_PASSWORD, "wrong old password");
                }
                if (!p.getOrDefault("newpwd", "").matches("[0-9a-f]{32}")) {
                    return error(ERR_PARAM, "new password missing");
                }
                user.addProperty("passwd", p.get("newpwd"));
                return success(null);
            case "myprofile":
                return success(pick(user, PROFILE_FIELDS));
            case "editprofile":
                for (String field : PROFILE_FIELDS) {
                    if (p.containsKey(field) && !field.equals("portrait") && !field.equals("account")) {
                        user.addProperty(field, p.get(field));
                    }
                }
                return success(pick(user, PROFILE_FIELDS));
            case "editPortrait":
                return editPortrait(exchange, user);
            case "myProviderInfo":
                return success(mState.getAsJsonObject("provider").deepCopy());
            case "customerDeviceAndGpsone":
            case "monitor":
                return customerDevices(user, p.get("customerid"), method.equals("monitor"));
            case "subCustomerList":
                return subCustomers(user, p.get("customerid"));
            case "track":
                moveAlong(device, System.currentTimeMillis());
                return success(deviceRecord(device));
            case "deviceAndGpsone":
                return success(deviceRecord(device));
            case "editdevice":
                return editDevice(device, p);
            case "saveOverspeedAlarmInfo":
                return saveOverspeed(device, p);
            case "playback":
                return playback(device, p);
            case "unreadAlarmNumber":
                return success(mGson.toJsonTree(alarmsOf(d -> d == device).stream().filter(a -> a.get("handlestatus").getAsInt() != 1).count()));
            case "alarmList":
                return alarmList(user, p);
            case "clearallalarm":
                for (JsonObject alarm : alarmsOf(d -> visibleDevice(user, d.get("deviceid").getAsString()) != null)) {
                    alarm.addProperty("handlestatus", 1);
                }
                return success(null);
            case "alarmDetail":
                return alarmDetail(user, p.get("alarmid"));
            case "alarmsettings":
                return success(user.getAsJsonObject("alarmsettings").deepCopy());
            case "saveAlarmSettings":
                return saveAlarmSettings(user, p);
            case "cmdlist":
                return success(cmdList());
            case "sendcmd":
                return sendCommand(user, device, p);
            case "cmdstatus":
                return commandStatus(p.get("cmdid"));
            case "getsos":
                return success(device.get("sos"));
            case "setsos":
                return setSos(device, p.getOrDefault("sos", ""));
            case "efencelist":
                return success(fencesOf(device));
            case "newefence":
            case "editefence":
                return saveFence(device, p, method.equals("newefence"));
            case "deleteefence":
            case "switchefence":
                return changeFence(user, p.get("efenceid"), method.equals("deleteefence"));
            default:
                return error(ERR_METHOD, "unknown method " + method);
        }
    }

    private JsonObject login(HttpExchange exchange, Map<String, String> p) {
        JsonObject account = find("accounts", "account", p.get("username"));
        if (account == null) {
            return error(ERR_ACCOUNT, "account does not exist");
        }
        if (!account.get("passwd").getAsString().equals(p.get("passwd"))) {
            return error(ERR_PASSWORD, "wrong password");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(session, account);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        JsonObject record = new JsonObject();
        record.add("customertype", account.get("customertype"));
        if (account.get("customertype").getAsInt() == 9) {
            JsonObject device = find("devices", "deviceid", account.get("deviceid").getAsString());
            record.add("customerid", device.get("customerid"));
            record.add("deviceid", device.get("deviceid"));
            record.add("imei", device.get("imei"));
            record.add("devicename", device.get("devicename"));
        } else {
            record.add("customerid", account.get("customerid"));
            record.add("name", account.get("customername"));
            for (String field : new String[]{"account", "phone", "telephone", "email", "contact", "address"}) {
                record.add(field, account.get(field));
            }
            record.addProperty("haschild", !children(account.get("customerid").getAsLong()).isEmpty());
        }
        return success(record);
    }

    private static String sessionId(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
                        return pair[1];
                    }
                }
            }
        }
        return "";
    }

    private JsonObject latestVersion() {
        JsonObject version = mState.getAsJsonObject("version");
        JsonObject record = new JsonObject();
        record.add("versioncode", version.get("versioncode"));
        record.addProperty("downloadurl", mBaseUrl + "/files/" + version.get("file").getAsString());
        record.add("updateshow", version.get("updateshow").deepCopy());
        return success(record);
    }

    /**
     * Stores the multipart file field "portrait" and points the account's portrait at it.
     */
    private JsonObject editPortrait(HttpExchange exchange, JsonObject user) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return error(ERR_UPLOAD, "multipart body expected");
        }
        // ISO-8859-1 maps every byte to one char, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        int name = text.indexOf("name=\"portrait\"");
        int start = name < 0 ? -1 : text.indexOf("\r\n\r\n", name);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start + 4);
        if (end < 0) {
            return error(ERR_UPLOAD, "file field portrait missing");
        }
        byte[] image = Arrays.copyOfRange(body, start + 4, end);
        boolean png = text.startsWith("\u0089PNG", start + 4);
        if (!png && !text.startsWith("\u00ff\u00d8", start + 4)) {
            return error(ERR_IMAGE, "portrait is neither PNG nor JPEG");
        }
        mLastPortrait = image;
        String file = "portrait-" + UUID.randomUUID().toString().substring(0, 8) + (png ? ".png" : ".jpg");
        mFiles.put(file, mLastPortrait);
        user.addProperty("portrait", mBaseUrl + "/files/" + file);
        return success(pick(user, PROFILE_FIELDS));
    }

    /**
     * The customer's groups and devices; a monitor refresh first moves each device that has a
     * route on to its next point, as track does.
     */
    private JsonObject customerDevices(JsonObject user, String customerid, boolean refresh) {
        if (customerid == null || !visibleCustomers(user).contains(parseLong(customerid))) {
            return error(ERR_NO_RIGHT, "no right to see this customer");
        }
        long now = System.currentTimeMillis();
        JsonObject record = new JsonObject();
        record.addProperty("servertime", now);
        JsonArray groups = new JsonArray();
        for (JsonElement e : mState.getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get("customerid").getAsString().equals(customerid)) {
                groups.add(pick(e.getAsJsonObject(), "groupid", "name"));
            }
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : mState.getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("customerid").getAsString().equals(customerid)) {
                if (refresh) {
                    moveAlong(e.getAsJsonObject(), now);
                }
                data.add(pick(e.getAsJsonObject(), DEVICE_LIST_FIELDS));
            }
        }
        record.add("groups", groups);
        record.add("data", data);
        return success(record);
    }

    private JsonObject subCustomers(JsonObject user, String customerid) {
        if (customerid == null || !visibleCustomers(user).contains(parseLong(customerid))) {
            return error(ERR_NO_RIGHT, "no right to see this customer");
        }
        JsonArray list = new JsonArray();
        for (JsonObject child : children(parseLong(customerid))) {
            JsonObject row = new JsonObject();
            row.add("customerid", child.get("customerid"));
            row.add("name", child.get("customername"));
            row.addProperty("haschild", !children(child.get("customerid").getAsLong()).isEmpty());
            list.add(row);
        }
        return success(list);
    }

    /**
     * Moves a device to the next point of its seeded route, reported now; a device without a
     * route stays where it is.
     */
    private void moveAlong(JsonObject device, long now) {
        JsonArray route = device.getAsJsonArray("route");
        if (route == null || route.size() == 0) {
            return;
        }
        int next = device.has("routeindex") ? device.get("routeindex").getAsInt() : 0;
        JsonArray point = route.get(next % route.size()).getAsJsonArray();
        device.addProperty("routeindex", next + 1);
        device.add("lng", point.get(0));
        device.add("lat", point.get(1));
        device.add("speed", point.get(2));
        device.add("course", point.get(3));
        for (String key : new String[]{"gpstime", "systime", "hearttime"}) {
            device.addProperty(key, now);
        }
        device.getAsJsonArray("history").add(historyPoint(now, point.get(0).getAsDouble(), point.get(1).getAsDouble(),
                point.get(2).getAsInt(), point.get(3).getAsInt()));
    }

    private JsonObject deviceRecord(JsonObject device) {
        JsonObject record = pick(device, DEVICE_FIELDS);
        record.addProperty("servertime", System.currentTimeMillis());
        return record;
    }

    private JsonObject editDevice(JsonObject device, Map<String, String> p) {
        if (p.getOrDefault("devicename", "").trim().isEmpty()) {
            return error(ERR_PARAM, "device name is empty");
        }
        if (!p.getOrDefault("icontype", "").matches("1[12]|2[1-6]|33")) {
            return error(ERR_PARAM, "unknown icon type");
        }
        device.addProperty("devicename", p.get("devicename").trim());
        device.addProperty("carnumber", p.getOrDefault("carnumber", "").trim());
        device.addProperty("icontype", Integer.parseInt(p.get("icontype")));
        return success(null);
    }

    private JsonObject saveOverspeed(JsonObject device, Map<String, String> p) {
        String on = p.getOrDefault("overspeedswitch", "");
        if (on.equals("1")) {
            long limit = parseLong(p.get("overspeed"));
            if (limit <= 0) {
                return error(ERR_SPEED, "overspeed limit must be above 0");
            }
            device.addProperty("overspeed", limit);
        } else if (!on.equals("0")) {
            return error(ERR_PARAM, "overspeedswitch must be 0 or 1");
        }
        device.addProperty("overspeedswitch", on);
        return success(null);
    }

    /**
     * The reported points after begintime up to endtime (ms), oldest first, at most one page, as
     * "lng,lat,time,speed,course;...".
     */
    private JsonObject playback(JsonObject device, Map<String, String> p) {
        long begin = parseLong(p.get("begintime"));
        long end = parseLong(p.get("endtime"));
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (JsonElement e : device.getAsJsonArray("history")) {
            JsonArray point = e.getAsJsonArray();
            long time = point.get(0).getAsLong();
            if (time > begin && time <= end && count < PLAYBACK_PAGE) {
                sb.append(count++ == 0 ? "" : ";").append(point.get(1).getAsString()).append(',').append(point.get(2).getAsString())
                        .append(',').append(time).append(',').append(point.get(3).getAsString()).append(',').append(point.get(4).getAsString());
            }
        }
        return success(mGson.toJsonTree(sb.toString()));
    }

    private JsonObject alarmList(JsonObject user, Map<String, String> p) {
        JsonObject device = visibleDevice(user, p.get("deviceid"));
        boolean ofDevice = "1".equals(p.get("datatype"));
        if (ofDevice && device == null) {
            return error(ERR_DEVICE, "device not found");
        }
        boolean deviceAccount = user.get("customertype").getAsInt() == 9;
        List<JsonObject> alarms = alarmsOf(d -> ofDevice ? d == device
                : deviceAccount ? d.get("deviceid").equals(user.get("deviceid")) : d.get("customerid").equals(user.get("customerid")));
        alarms.sort((a, b) -> Long.compare(b.get("receivetime").getAsLong(), a.get("receivetime").getAsLong()));
        long from = parseLong(p.get("fromtime"));
        long count = parseLong(p.get("count"));
        JsonArray list = new JsonArray();
        for (JsonObject alarm : alarms) {
            if ((from <= 0 || alarm.get("receivetime").getAsLong() < from) && list.size() < count) {
                JsonObject row = pick(alarm, "alarmid", "alarmtype", "handlestatus", "receivetime");
                row.add("devicename", find("devices", "deviceid", alarm.get("deviceid").getAsString()).get("devicename"));
                list.add(row);
            }
        }
        return success(list);
    }

    /**
     * Opening an alarm marks it handled.
     */
    private JsonObject alarmDetail(JsonObject user, String alarmid) {
        for (JsonObject alarm : alarmsOf(d -> visibleDevice(user, d.get("deviceid").getAsString()) != null)) {
            if (alarm.get("alarmid").getAsString().equals(alarmid)) {
                alarm.addProperty("handlestatus", 1);
                JsonObject record = pick(alarm, ALARM_FIELDS);
                record.add("devicename", find("devices", "deviceid", alarm.get("deviceid").getAsString()).get("devicename"));
                return success(record);
            }
        }
        return error(ERR_ALARM, "alarm not found");
    }

    private JsonObject saveAlarmSettings(JsonObject user, Map<String, String> p) {
        String switches = p.getOrDefault("alarms", "");
        if (!switches.matches("[01]{8}")) {
            return error(ERR_PARAM, "alarms must be 8 flags");
        }
        JsonObject settings = user.getAsJsonObject("alarmsettings");
        for (String key : new String[]{"notifyswitch", "vibrate", "warnallday"}) {
            settings.addProperty(key, parseLong(p.get(key)) == 1 ? 1 : 0);
        }
        settings.addProperty("begintime", p.getOrDefault("begintime", ""));
        settings.addProperty("endtime", p.getOrDefault("endtime", ""));
        JsonObject alarms = new JsonObject();
        for (int i = 0; i < ALARM_SWITCHES.length; i++) {
            alarms.addProperty(ALARM_SWITCHES[i], switches.charAt(i) - '0');
        }
        settings.add("alarms", alarms);
        return success(null);
    }

    private JsonArray cmdList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : mState.getAsJsonArray("commands")) {
            list.add(pick(e.getAsJsonObject(), "cmd", "display", "needpasswd"));
        }
        return list;
    }

    /**
     * A command that needs a password takes the sender's login password (MD5). The record is the
     * new command id.
     */
    private JsonObject sendCommand(JsonObject user, JsonObject device, Map<String, String> p) {
        JsonObject command = find("commands", "cmd", p.get("cmd"));
        if (command == null) {
            return error(ERR_COMMAND, "unknown command");
        }
        if (command.get("needpasswd").getAsInt() == 1 && !user.get("passwd").getAsString().equals(p.get("pwd"))) {
            return error(ERR_CMD_PASSWORD, "wrong command password");
        }
        int cmdid = mSentCommands.size() + 1;
        JsonObject sent = new JsonObject();
        sent.add("deviceid", device.get("deviceid"));
        sent.add("cmd", command.get("cmd"));
        sent.add("reply", command.get("reply"));
        mSentCommands.put(cmdid, sent);
        return success(mGson.toJsonTree(cmdid));
    }

    /**
     * Status 5 with the device's reply once it answered; a command seeded with no reply stays at
     * status 1 (sent).
     */
    private JsonObject commandStatus(String cmdid) {
        JsonObject sent = mSentCommands.get((int) parseLong(cmdid));
        if (sent == null) {
            return error(ERR_PARAM, "unknown command id");
        }
        boolean answered = sent.has("reply") && !sent.get("reply").isJsonNull();
        JsonObject record = new JsonObject();
        record.addProperty("status", answered ? 5 : 1);
        record.addProperty("response", answered ? sent.get("reply").getAsString() : "");
        return success(record);
    }

    private JsonObject setSos(JsonObject device, String sos) {
        String[] numbers = sos.split(",", -1);
        if (numbers.length > 3) {
            return error(ERR_PARAM, "at most three SOS numbers");
        }
        for (String number : numbers) {
            if (!number.matches("\\+?[0-9]{0,20}")) {
                return error(ERR_PHONE, "SOS number " + number + " is not a phone number");
            }
        }
        device.addProperty("sos", sos);
        JsonObject reply = success(null);
        reply.addProperty("errormsg", "SOS numbers saved");
        return reply;
    }

    private JsonArray fencesOf(JsonObject device) {
        JsonArray list = new JsonArray();
        for (JsonElement e : mState.getAsJsonArray("fences")) {
            if (e.getAsJsonObject().get("deviceid").equals(device.get("deviceid"))) {
                list.add(pick(e.getAsJsonObject(), "efenceid", "efencename", "alarmtype", "shapetype", "shapeparam", "isopen", "phonenumber"));
            }
        }
        return list;
    }

    /**
     * Circle (2) "lng,lat,radius", polygon (3) at least three "lng,lat" joined by ";"; alarm type
     * 0 out, 1 in, 2 in and out.
     */
    private JsonObject saveFence(JsonObject device, Map<String, String> p, boolean isNew) {
        String shape = p.getOrDefault("shapeparam", "");
        String type = p.getOrDefault("shapetype", "");
        String number = "-?[0-9.]+(E-?[0-9]+)?";
        boolean valid = type.equals("2") ? shape.matches(number + "," + number + "," + number)
                : type.equals("3") && shape.matches(number + "," + number + "(;" + number + "," + number + "){2,}");
        if (!valid) {
            return error(ERR_FENCE_SHAPE, "shapeparam does not fit shapetype");
        }
        if (p.getOrDefault("efencename", "").trim().isEmpty() || !p.getOrDefault("alarmtype", "").matches("[012]")) {
            return error(ERR_PARAM, "fence name or alarm type is wrong");
        }
        JsonObject fence;
        if (isNew) {
            fence = new JsonObject();
            int id = 1;
            for (JsonElement e : mState.getAsJsonArray("fences")) {
                id = Math.max(id, e.getAsJsonObject().get("efenceid").getAsInt() + 1);
            }
            fence.addProperty("efenceid", id);
            fence.add("deviceid", device.get("deviceid"));
            mState.getAsJsonArray("fences").add(fence);
        } else {
            fence = find("fences", "efenceid", p.get("efenceid"));
            if (fence == null || !fence.get("deviceid").equals(device.get("deviceid"))) {
                return error(ERR_FENCE, "fence not found");
            }
        }
        fence.addProperty("efencename", p.get("efencename").trim());
        fence.addProperty("shapetype", Integer.parseInt(type));
        fence.addProperty("shapeparam", shape);
        fence.addProperty("alarmtype", Integer.parseInt(p.get("alarmtype")));
        fence.addProperty("isopen", "0".equals(p.get("isopen")) ? 0 : 1);
        fence.addProperty("phonenumber", p.getOrDefault("phonenumber", ""));
        return success(null);
    }

    private JsonObject changeFence(JsonObject user, String efenceid, boolean delete) {
        JsonObject fence = find("fences", "efenceid", efenceid);
        if (fence == null || visibleDevice(user, fence.get("deviceid").getAsString()) == null) {
            return error(ERR_FENCE, "fence not found");
        }
        if (delete) {
            mState.getAsJsonArray("fences").remove(fence);
        } else {
            fence.addProperty("isopen", fence.get("isopen").getAsInt() == 1 ? 0 : 1);
        }
        return success(null);
    }

    /**
     * {"status":"OK","results":[{"formatted_address":...}]} for the seeded place nearest to
     * "lat,lng".
     */
    private JsonObject geocode(String latlng) {
        // Google's reverse geocoder returns several results, each with address_components,
        // geometry, place_id and types. It needs an API key and answers REQUEST_DENIED without
        // one. This stub checks no key and ignores the language and sensor parameters. It answers
        // at most one result, which carries only formatted_address: the name of the seeded place
        // nearest to the point, however far away that place lies.
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        String[] parts = latlng == null ? new String[0] : latlng.split(",");
        // A missing latlng, or one without exactly two comma-separated parts, gives ZERO_RESULTS
        // here, where Google answers INVALID_REQUEST. A part that is not a number throws
        // NumberFormatException, which handle turns into an HTTP 500 with a plain-text body rather
        // than a JSON status.
        if (parts.length == 2) {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : mState.getAsJsonArray("places")) {
                JsonObject place = e.getAsJsonObject();
                double dLat = place.get("lat").getAsDouble() - lat;
                double dLng = (place.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
                if (dLat * dLat + dLng * dLng < best) {
                    best = dLat * dLat + dLng * dLng;
                    nearest = place;
                }
            }
            if (nearest != null) {
                JsonObject result = new JsonObject();
                result.add("formatted_address", nearest.get("name"));
                results.add(result);
            }
        }
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.add("results", results);
        return reply;
    }

    /** The account's own customer id and every customer below it; none for a device account. */
    private Set<Long> visibleCustomers(JsonObject user) {
        Set<Long> ids = new HashSet<>();
        if (user.get("customertype").getAsInt() != 9) {
            List<Long> open = new ArrayList<>();
            open.add(user.get("customerid").getAsLong());
            while (!open.isEmpty()) {
                long id = open.remove(0);
                if (ids.add(id)) {
                    for (JsonObject child : children(id)) {
                        open.add(child.get("customerid").getAsLong());
                    }
                }
            }
        }
        return ids;
    }

    private JsonObject visibleDevice(JsonObject user, String deviceid) {
        JsonObject device = deviceid == null ? null : find("devices", "deviceid", deviceid);
        if (device == null) {
            return null;
        }
        if (user.get("customertype").getAsInt() == 9) {
            return user.get("deviceid").equals(device.get("deviceid")) ? device : null;
        }
        return visibleCustomers(user).contains(device.get("customerid").getAsLong()) ? device : null;
    }

    /**
     * The alarms of the devices the test accepts.
     */
    private List<JsonObject> alarmsOf(Predicate<JsonObject> ofDevice) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mState.getAsJsonArray("alarms")) {
            JsonObject alarm = e.getAsJsonObject();
            if (ofDevice.test(find("devices", "deviceid", alarm.get("deviceid").getAsString()))) {
                list.add(alarm);
            }
        }
        return list;
    }

    private List<JsonObject> children(long customerid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mState.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.has("parentid") && account.get("parentid").getAsLong() == customerid) {
                list.add(account);
            }
        }
        return list;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : mState.getAsJsonArray(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject source, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            if (source.has(field)) {
                copy.add(field, source.get(field).deepCopy());
            }
        }
        return copy;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JsonObject success(JsonElement record) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorcode", OK);
        if (record != null) {
            reply.add("record", record);
        }
        return reply;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorcode", code);
        reply.addProperty("errormsg", message);
        return reply;
    }

    static String md5(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
