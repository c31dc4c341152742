/*
 * Stands for the app's backend: one small server answering every URL the app calls, from in-memory state loaded
 * from stubs/server/seed.json (system property stubserver.seed). Host names reach it through the hosts file
 * stubs/server/hosts (-Djdk.net.hosts.file=stubs/server/hosts):
 *   https 127.0.0.2:9091  lawservice.example, api.example, service.example, api.service.example, lawyer-api.example,
 *                         legal-service.example, share-api.example, sts.example
 *   https 127.0.0.2:443   <bucket>.oss-cn-hangzhou.aliyuncs.com (the OSS object store; port 443 needs root)
 * The TLS key comes from the PKCS12 keystore named by -Dstubserver.keystore (default target/stubserver.p12,
 * password changeit, alias stub), made with:
 *   keytool -genkeypair -keystore target/stubserver.p12 -storetype PKCS12 -storepass changeit -keypass changeit
 *     -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=lawservice.example
 *     -ext SAN=dns:lawservice.example,dns:api.example,dns:service.example,dns:api.service.example,dns:lawyer-api.example,
 *       dns:legal-service.example,dns:share-api.example,dns:sts.example,dns:example-bucket.oss-cn-hangzhou.aliyuncs.com,dns:your-bucket-name.oss-cn-hangzhou.aliyuncs.com,dns:oss-cn-hangzhou.aliyuncs.com
 * and the app's JVM trusts it with -Djavax.net.ssl.trustStore=<a store holding that certificate>.
 * Parameters are read alike from the query string, a form body or a JSON body. The update check's files (a small
 * "APK" 1.0 and 1.1 and the bsdiff patch between them) are made at start and kept in the bucket example-bucket under app/.
 * Tests read the SMS code with StubServer.lastCode(phone); the log prints "SMS code for <phone>: <code>".
 */
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import io.sigpipe.jbsdiff.Diff;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

/**
 * Serves the app's JSON API and an OSS-like object store over HTTPS from one handler. handle
 * splits requests by Host: bucket hosts go to oss, and all other hosts go through params and the
 * api switch, which reads and changes the seed JSON held in db under the server's lock. Login
 * needs a code from verifyCode, which tests read with lastCode. After that, a call carrying a
 * different equipmentCode for a logged-in phone gets code 10032. Uploads to the store need an
 * AccessKeyId and SecurityToken pair issued by /oss/getStstoken, and the update files are built in
 * memory at start.
 */
public class StubServer implements HttpHandler {
    public static final int PORT = 9091;
    private static final String UPDATES = "example-bucket/app/";   // bucket/prefix of the update files
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static StubServer running;

    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final JsonObject db;
    private final Map<String, String> sessions = new HashMap<>();      // phone -> equipmentCode of the last login
    private final Map<String, String> tokens = new HashMap<>();        // STS AccessKeyId -> SecurityToken
    private final Map<String, byte[]> objects = new HashMap<>();       // "bucket/key" -> bytes
    private final Map<String, String> objectTypes = new HashMap<>();

    /** Starts the server once per JVM and returns it; later calls return the running one. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.servers.forEach(s -> s.stop(0));
        running.pool.shutdownNow();
        running = null;
    }

    /** The verify code issued for this phone and not used yet (what the SMS would carry), or null. */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    /** Sets the version that the update config offers (tests of the update check). */
    public static synchronized void setUpdateVersion(String version) {
        running.db.getAsJsonObject("update").addProperty("version", version);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private StubServer() throws Exception {
        db = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(
                System.getProperty("stubserver.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        makeUpdateFiles();
        File ks = new File(System.getProperty("stubserver.keystore", "target/stubserver.p12"));
        if (!ks.exists()) {
            System.out.println("stub server: no keystore " + ks + ", not serving");
            return;
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // the JDK's TLS classes set up now, while its own EC parameters come first (Robolectric later puts
        // Conscrypt first, whose EC parameters refuse some curves the JDK lists)
        ssl.createSSLEngine();
        // listens where the hosts file sends the app's host names
        for (int port : new int[]{PORT, 443}) {
            try {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("lawservice.example"), port), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                listen(s);
            } catch (IOException e) {
                System.out.println("stub server: cannot listen on lawservice.example:" + port + ": " + e);
            }
        }
    }

    private void listen(HttpServer s) {
        s.createContext("/", this);
        s.setExecutor(pool);
        s.start();
        servers.add(s);
    }

    /** A small "APK" of version 1.0 and 1.1 and the bsdiff patch between them, kept in the OSS bucket for the update check. */
    private void makeUpdateFiles() throws Exception {
        byte[] old = new byte[48 * 1024];
        new Random(10).nextBytes(old);
        byte[] neu = Arrays.copyOf(old, old.length + 4096);
        new Random(11).nextBytes(neu);
        System.arraycopy(old, 0, neu, 0, 20000);
        System.arraycopy(old, 24000, neu, 24000, old.length - 24000);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(old, neu, patch);
        for (Object[] f : new Object[][]{{"lawyer-1.0.apk", old}, {"lawyer-1.1.apk", neu}, {"lawyer-1.0-1.1.patch", patch.toByteArray()}}) {
            objects.put(UPDATES + f[0], (byte[]) f[1]);
            objectTypes.put(UPDATES + f[0], "application/vnd.android.package-archive");
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (host.endsWith(".oss-cn-hangzhou.aliyuncs.com")) {
                    oss(ex, host.substring(0, host.indexOf('.')), body);
                } else {
                    Map<String, String> p = params(ex, body);
                    JsonObject r = api(ex.getRequestURI().getPath(), p, ex.getRequestHeaders());
                    System.out.println("stub server: " + ex.getRequestMethod() + " " + host + ex.getRequestURI().getPath() + " " + p + " -> " + r.get("code") + (r.has("StatusCode") ? "" : " " + r.get("msg")));
                    send(ex, r.has("code") && r.get("code").getAsInt() == 404 ? 404 : 200, "application/json;charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", res(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String path, Map<String, String> p, Headers h) {
        String phone = h.getFirst("telPhoneNumber"), device = h.getFirst("equipmentCode");
        if (phone != null && device != null && !device.isEmpty() && sessions.containsKey(phone)
                && !sessions.get(phone).equals(device) && !path.endsWith("/login") && !path.endsWith("/verifyCode"))
            return res(10032, "您的账号已在其他设备登录，请重新登录");
        JsonObject o;
        switch (path) {
            case "/housekeeper/yuyao/lawyer/verifyCode": {
                if (lawyerByPhone(p.get("phone")) == null) return res(1, "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                CODES.put(p.get("phone"), code);
                System.out.println("SMS code for " + p.get("phone") + ": " + code);
                return res(0, "验证码已发送");
            }
            case "/housekeeper/yuyao/lawyer/login": {
                String tel = p.get("telPhoneNumber");
                if ((o = lawyerByPhone(tel)) == null) return res(1, "该手机号未注册");
                if (p.get("code") == null || !p.get("code").equals(CODES.get(tel))) return res(1, "验证码错误");
                CODES.remove(tel);
                sessions.put(tel, p.getOrDefault("equipmentCode", ""));
                return with(res(0, "登录成功"), "housekeeperLawyer", o);
            }
            case "/housekeeper/region/lawyer/selectByTelPhoneNumber":
                if ((o = lawyerByPhone(p.get("telPhoneNumber"))) == null) return res(1, "律师不存在");
                return with(res(0, "success"), "housekeeperLawyer", o);
            case "/housekeeper/yuyao/lawyer/logout":
                if (lawyerByPhone(p.get("telPhoneNumber")) == null) return res(1, "律师不存在");
                sessions.remove(p.get("telPhoneNumber"));
                return res(0, "退出成功");
            case "/housekeeper/yuyao/lawyer/update":
                return update("lawyers", p, null);
            case "/common/getValueByKey": {
                JsonObject u = db.getAsJsonObject("update");
                if (!u.get("key").getAsString().equals(p.get("key"))) return res(1, "配置不存在");
                String base = "https://" + UPDATES.replaceFirst("/", ".oss-cn-hangzhou.aliyuncs.com/");
                JsonObject item = new JsonObject();
                item.addProperty("fullUrl", base + "lawyer-1.1.apk");
                item.addProperty("md5", md5(objects.get(UPDATES + "lawyer-1.1.apk")));
                item.addProperty("patchUrl", base + "lawyer-1.0-1.1.patch");
                item.addProperty("version", u.get("version").getAsString());
                o = res(0, "success");
                o.addProperty("result", item.toString());
                return o;
            }
            case "/agorakey/appId":
                o = res(0, "success");
                o.add("appId", db.get("agoraAppId"));
                return o;
            case "/oss/getStstoken": {
                o = new JsonObject();
                String id = "STS." + hex(8), token = hex(32);
                tokens.put(id, token);
                o.addProperty("StatusCode", 200);
                o.addProperty("AccessKeyId", id);
                o.addProperty("AccessKeySecret", hex(16));
                o.addProperty("SecurityToken", token);
                o.addProperty("Expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
                return o;
            }
            // shares
            case "/housekeeper/lawyershare/selectByCondition": {
                String title = p.getOrDefault("title", "");
                return page(sorted(where("shares", "publisherId", p.get("publisherId")).stream()
                        .filter(s -> str(s, "title").contains(title)).collect(Collectors.toList()), "createTime"), p.get("pageStart"), p.get("pageSize"));
            }
            case "/housekeeper/lawyershare/updatePraisedNum":
                if ((o = byId("shares", p.get("id"))) == null) return res(1, "分享不存在");
                if (!str(o, "praisedStatus").equals(p.get("praisedStatus")))
                    o.addProperty("praisedNum", Math.max(0, o.get("praisedNum").getAsInt() + ("1".equals(p.get("praisedStatus")) ? 1 : -1)));
                o.addProperty("praisedStatus", p.get("praisedStatus"));
                return res(0, "success");
            case "/housekeeper/yuyao/lawyershare/save":
                if (p.get("id") != null) {
                    p.put("modifyTime", now());
                    return update("shares", p, null);
                }
                o = insert("shares", p, "createTime", "modifyTime");
                o.addProperty("browseNum", 0);
                o.addProperty("praisedNum", 0);
                o.addProperty("praisedStatus", "0");
                return res(0, "success");
            case "/housekeeper/yuyao/lawyershare/selectByPrimaryKey":
                if ((o = byId("shares", p.get("id"))) == null) return res(1, "分享不存在");
                o.addProperty("browseNum", o.get("browseNum").getAsInt() + 1);
                return with(res(0, "success"), "data", o);
            // annual summaries and employment records
            case "/housekeeper/yuyao/annualreview/selectByCondition":
                return page(sorted(where("summaries", "lawyerId", p.get("lawyerId")), "lastModifiedTime"), p.get("pageStart"), p.get("pageSize"));
            case "/housekeeper/yuyao/annualreview/save":
                if (lawyerById(p.get("lawyerId")) == null) return res(1, "律师不存在");
                insert("summaries", p, "lastModifiedTime");
                return res(0, "提交成功");
            case "/housekeeper/yuyao/employmentrecord/selectListByLawyerId":
                return with(res(0, "success"), "list", labels(p.get("lawyerId")));
            case "/housekeeper/yuyao/employmentrecord/selectHistoryByLawyerId": {
                Map<Integer, JsonArray> years = new TreeMap<>(Comparator.reverseOrder());
                labels(p.get("lawyerId")).forEach(l -> years.computeIfAbsent(Integer.valueOf(str(l.getAsJsonObject(), "begintime").substring(0, 4)), y -> new JsonArray()).add(l));
                JsonArray list = new JsonArray();
                years.forEach((y, ls) -> {
                    JsonObject g = new JsonObject();
                    g.addProperty("value", y);
                    g.add("label", ls);
                    list.add(g);
                });
                return with(res(0, "success"), "list", list);
            }
            case "/housekeeper/yuyao/employmentrecord/selectUnitListByLawyerId":
                return with(res(0, "success"), "resultListMap", units(p.get("lawyerId")));
            // work records
            case "/housekeeper/yuyao/workingrecord/selectByCondition":
                return page(sorted(where("works", "lawyerId", p.get("lawyerId")), "workBeginTime"), p.get("pageStart"), p.get("pageSize"));
            case "/housekeeper/yuyao/workingrecord/deleteByPrimaryKey":
                return db.getAsJsonArray("works").remove(byId("works", p.get("id"))) ? res(0, "删除成功") : res(1, "记录不存在");
            case "/housekeeper/yuyao/workingrecord/save":
                if (lawyerById(p.get("lawyerId")) == null) return res(1, "律师不存在");
                p.put("updateFlag", "true");
                o = insert("works", p, "createTime", "modifyTime");
                o.add("deptName", deptName(o));
                return res(0, "添加成功");
            case "/housekeeper/yuyao/workingrecord/updateByPrimaryKey":
                p.put("modifyTime", now());
                o = update("works", p, null);
                if (o.get("code").getAsInt() == 0) byId("works", p.get("id")).add("deptName", deptName(byId("works", p.get("id"))));
                return o;
            // leave messages and their chat records
            case "/housekeeper/yuyao/leavemessage/list":
                return page(sorted(where("leaveMessages", "lawyerId", p.get("lawyerId")).stream()
                        .filter(m -> str(m, "messageStatus").equals(p.get("messageStatus"))).collect(Collectors.toList()), "modifyTime"), p.get("page"), p.get("limit"));
            case "/housekeeper/yuyao/leavemessage/recordList":
                if ((o = byId("leaveMessages", p.get("id"))) != null && "lawyer".equals(p.get("commenterRole")))
                    o.addProperty("readTag", "read");   // the lawyer has opened the conversation
                return page(sorted(where("messageRecords", "messageId", p.get("id")), "createTime"), p.get("page"), p.get("limit"));
            case "/housekeeper/yuyao/leavemessage/updateMessage":
                p.put("messageStatus", "2");
                p.put("modifyTime", now());
                return update("leaveMessages", p, "标记成功");
            case "/housekeeper/yuyao/leavemessage/saveMessageRecord":
                if ((o = byId("leaveMessages", p.get("messageId"))) == null) return res(1, "留言不存在");
                if (o.get("messageStatus").getAsInt() == 2 && !str(o, "tag").isEmpty()) return res(1, "该留言已关闭");
                insert("messageRecords", p, "createTime", "modifyTime").addProperty("readTag", "unread");
                if ("lawyer".equals(p.get("commenterRole"))) {
                    o.addProperty("messageStatus", 2);
                    o.addProperty("readTag", "read");
                    o.addProperty("modifyTime", now());
                }
                return res(0, "回复成功");
            case "/housekeeper/yuyao/unprocessedmessage/selectListByLawyerId": {
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject m : where("leaveMessages", "lawyerId", p.get("lawyerId")))
                    if (m.get("messageStatus").getAsInt() == 1)
                        all.add(unhandled("message", m, "messageContent", ""));
                for (JsonObject a : where("appointments", "lawyerId", p.get("lawyerId")))
                    if (str(a, "appointmentStatus").equals("0"))
                        all.add(unhandled("appointment", a, "appointmentContent", str(a, "appointmentTime")));
                return page(sorted(all, "submitTime"), p.get("pageStart"), p.get("pageSize"));
            }
            // appointments
            case "/housekeeper/yuyao/appointment/selectByCondition": {
                List<String> states = Arrays.asList(p.getOrDefault("appointmentStatus", "").split(","));
                List<JsonObject> l = where("appointments", "lawyerId", p.get("lawyerId")).stream()
                        .filter(a -> states.contains(str(a, "appointmentStatus"))).collect(Collectors.toList());
                String by = camel(p.getOrDefault("orderByClause", "modify_time"));
                l.sort(Comparator.comparing(a -> str(a, by)));
                if (!"asc".equalsIgnoreCase(p.get("sortOrder"))) Collections.reverse(l);
                return page(l, p.get("pageStart"), p.get("pageSize"));
            }
            case "/housekeeper/yuyao/appointment/selectByPrimaryKey":
                if ((o = byId("appointments", p.get("id"))) == null) return res(1, "预约不存在");
                return with(res(0, "success"), "housekeeperAppointmentModel", o);
            case "/housekeeper/yuyao/appointment/updateByPrimaryKey":
                p.put("modifyTime", now());
                return update("appointments", p, null);
            case "/housekeeper/yuyao/notmeeting/save":
                if ((o = byId("appointments", p.get("consultationId"))) == null) return res(1, "预约不存在");
                insert("notMeetings", p, "createTime");
                o.addProperty("meetingState", "0");          // not met (the seed's met one has "1"); the appointment is closed
                o.addProperty("appointmentStatus", "2");
                o.addProperty("modifyTime", now());
                return res(0, "提交成功");
            // video consultations and their notes
            case "/housekeeper/yuyao/video/selectByCondition": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject v : sorted(where("videos", "lawyerId", p.get("lawyerId")), "consultationBeginTime")) {
                    JsonObject c = v.deepCopy();
                    long secs = (time(str(v, "consultationEndTime")) - time(str(v, "consultationBeginTime"))) / 1000;
                    c.addProperty("showType", v.get("isVideo").getAsInt() == 1 ? "视频" : "语音");
                    c.addProperty("showsTime", String.format("%02d:%02d", secs / 60, secs % 60));
                    l.add(c);
                }
                return page(l, p.get("pageStart"), p.get("pageSize"));
            }
            case "/housekeeper/yuyao/video/updateByRelatedId":
                if ((o = video(p.get("relatedId"))) == null) return res(1, "咨询记录不存在");
                o.addProperty("consultationBeginTime", format(Long.parseLong(p.get("consultationBeginTime"))));
                o.addProperty("consultationEndTime", format(Long.parseLong(p.get("consultationEndTime"))));
                o.addProperty("status", 1);
                return res(0, "success");
            case "/housekeeper/yuyao/videonote/save":
            case "/housekeeper/yuyao/videonote/update": {
                if ((o = video(p.get("relatedId"))) == null) return res(1, "咨询记录不存在");
                boolean has = o.get("housekeeperVideoNoteModel") instanceof JsonObject;
                if (has != path.endsWith("update")) return res(1, has ? "笔记已存在" : "笔记不存在");
                JsonObject note = new JsonObject();
                note.addProperty("content", p.get("content"));
                note.addProperty("tag", Integer.valueOf(p.getOrDefault("tag", "0")));
                note.addProperty("relatedId", p.get("relatedId"));
                o.add("housekeeperVideoNoteModel", note);
                return res(0, "提交成功");
            }
            case "/housekeeper/yuyao/videonote/selectByRelatedId":
                if ((o = video(p.get("relatedId"))) == null) return res(1, "咨询记录不存在");
                return with(res(0, "success"), "housekeeperVideoNoteModel", o.get("housekeeperVideoNoteModel"));
            default:
                return res(404, "no such endpoint: " + path);
        }
    }

    // ---- state helpers ----

    private List<JsonObject> all(String coll) {
        if (!db.has(coll)) db.add(coll, new JsonArray());
        List<JsonObject> l = new ArrayList<>();
        db.getAsJsonArray(coll).forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private List<JsonObject> where(String coll, String field, String value) {
        return all(coll).stream().filter(o -> str(o, field).equals(value)).collect(Collectors.toList());
    }

    private JsonObject byId(String coll, String id) {
        return where(coll, "id", id).stream().findFirst().orElse(null);
    }

    private JsonObject lawyerByPhone(String phone) {
        return where("lawyers", "cellphoneNumber", phone).stream().findFirst().orElse(null);
    }

    private JsonObject lawyerById(String id) {
        return byId("lawyers", id);
    }

    private JsonObject video(String relatedId) {
        return where("videos", "relatedId", relatedId).stream().findFirst().orElse(null);
    }

    /** Adds a record made of the params (typed like the collection's first record), a new id and the given time fields set to now. */
    private JsonObject insert(String coll, Map<String, String> p, String... times) {
        JsonObject o = new JsonObject();
        o.addProperty("id", all(coll).stream().mapToInt(e -> e.get("id").getAsInt()).max().orElse(0) + 1);
        JsonObject like = all(coll).stream().findFirst().orElse(new JsonObject());
        p.forEach((k, v) -> set(o, k, v, like.get(k)));
        for (String t : times) o.addProperty(t, now());
        db.getAsJsonArray(coll).add(o);
        return o;
    }

    /** Sets the given params on the record with p.id, each field keeping the JSON type it has. */
    private JsonObject update(String coll, Map<String, String> p, String ok) {
        JsonObject o = byId(coll, p.get("id"));
        if (o == null) return res(1, "记录不存在");
        p.forEach((k, v) -> {
            if (!k.equals("id")) set(o, k, v, o.get(k));
        });
        return res(0, ok == null ? "修改成功" : ok);
    }

    /** Sets o.k = v with the JSON type of the field like it (a number or a boolean where the seed has one). */
    private static void set(JsonObject o, String k, String v, JsonElement like) {
        if (v == null) return;
        JsonPrimitive t = like != null && like.isJsonPrimitive() ? like.getAsJsonPrimitive() : null;
        if (t != null && t.isNumber() && v.matches("-?\\d{1,18}")) o.addProperty(k, Long.parseLong(v));
        else if (t != null && t.isBoolean()) o.addProperty(k, Boolean.parseBoolean(v));
        else o.addProperty(k, v);
    }

    /** The lawyer's employment records as Labels; hasBeenChoosed = 1 when a summary already names the record. */
    private JsonArray labels(String lawyerId) {
        JsonArray a = new JsonArray();
        for (JsonObject e : sorted(where("employments", "lawyerId", lawyerId), "begintime")) {
            JsonObject l = e.deepCopy();
            boolean used = where("summaries", "lawyerId", lawyerId).stream()
                    .anyMatch(s -> (";" + str(s, "employmentRecordIds")).contains(";" + str(e, "id") + "-"));
            l.addProperty("hasBeenChoosed", used ? 1 : 0);
            a.add(l);
        }
        return a;
    }

    /** The service units named by the lawyer's employment records. */
    private JsonArray units(String lawyerId) {
        Map<String, JsonObject> units = new LinkedHashMap<>();
        for (JsonObject e : where("employments", "lawyerId", lawyerId)) {
            String[] codes = str(e, "servingTheCommunity").split(","), names = str(e, "servingTheCommunityNames").split(",");
            for (int i = 0; i < codes.length && i < names.length; i++) {
                JsonObject u = new JsonObject();
                u.addProperty("deptType", str(e, "deptType"));
                u.addProperty("servingTheCommunityCode", codes[i]);
                u.addProperty("servingTheCommunityName", names[i]);
                units.putIfAbsent(codes[i], u);
            }
        }
        JsonArray a = new JsonArray();
        units.values().forEach(a::add);
        return a;
    }

    private JsonElement deptName(JsonObject work) {
        for (JsonElement u : units(str(work, "lawyerId")))
            if (str(u.getAsJsonObject(), "servingTheCommunityCode").equals(str(work, "deptId")))
                return u.getAsJsonObject().get("servingTheCommunityName");
        return JsonNull.INSTANCE;
    }

    /** A leave message or an appointment still to handle, as the unhandled list shows it. */
    private static JsonObject unhandled(String type, JsonObject src, String content, String appointmentTime) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.add("id", src.get("id"));
        m.add("realName", src.get("realname"));
        m.add("content", src.get(content));
        m.addProperty("appointmentTime", appointmentTime);
        m.add("submitTime", src.get("createTime"));
        for (String k : new String[]{"countyName", "villageName", "userHeadPortrait", "tag"}) m.add(k, src.get(k));
        m.addProperty("status", type.equals("message") ? str(src, "messageStatus") : str(src, "appointmentStatus"));
        return m;
    }

    // ---- replies ----

    private static JsonObject res(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject with(JsonObject o, String k, JsonElement v) {
        o.add(k, v);
        return o;
    }

    /** A page of the list: pageNo from 1, size 10 when not sent. */
    private static JsonObject page(List<JsonObject> l, String pageNo, String size) {
        int n = num(pageNo, 1), s = Math.max(1, num(size, 10));
        JsonArray list = new JsonArray();
        l.stream().skip((long) (n - 1) * s).limit(s).forEach(list::add);
        JsonObject pg = new JsonObject();
        pg.addProperty("currPage", n);
        pg.addProperty("pageSize", s);
        pg.addProperty("totalCount", l.size());
        pg.addProperty("totalPage", (l.size() + s - 1) / s);
        pg.add("list", list);
        return with(res(0, "success"), "page", pg);
    }

    /** Newest first by the given time field. */
    private static List<JsonObject> sorted(List<JsonObject> l, String field) {
        l.sort(Comparator.comparing((JsonObject o) -> str(o, field)).reversed());
        return l;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 || ex.getRequestMethod().equals("HEAD") ? -1 : body.length);
        if (body.length > 0 && !ex.getRequestMethod().equals("HEAD")) ex.getResponseBody().write(body);
    }

    // ---- the OSS object store ----

    private void oss(HttpExchange ex, String bucket, byte[] body) throws Exception {
        String key = bucket + "/" + URLDecoder.decode(ex.getRequestURI().getRawPath().substring(1), "UTF-8");
        Headers out = ex.getResponseHeaders();
        out.set("Server", "AliyunOSS");
        out.set("x-oss-request-id", hex(12).toUpperCase());
        String method = ex.getRequestMethod();
        System.out.println("stub server: OSS " + method + " " + key);
        if (method.equals("PUT")) {
            // the AccessKeyId of a V1 ("OSS id:signature") or V4 ("... Credential=id/...") signature
            String id = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^(OSS |.*Credential=)([^:/,]+).*$|.*", "$2");
            // Only checks that the AccessKeyId was issued by /oss/getStstoken and that
            // x-oss-security-token matches it. The signature in Authorization is never verified,
            // and issued tokens never expire. OSS, by contrast, rejects a wrong signature with
            // SignatureDoesNotMatch and refuses an expired STS token.
            if (!tokens.containsKey(id) || !tokens.get(id).equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
                ossError(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
                return;
            }
            objects.put(key, body);
            objectTypes.put(key, Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("application/octet-stream"));
            out.set("ETag", "\"" + md5(body) + "\"");
            out.set("x-oss-hash-crc64ecma", crc64(body));
            send(ex, 200, null, new byte[0]);
        } else if ((method.equals("GET") || method.equals("HEAD")) && objects.containsKey(key)) {
            out.set("ETag", "\"" + md5(objects.get(key)) + "\"");
            send(ex, 200, objectTypes.get(key), objects.get(key));
        } else {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
        }
    }

    private static void ossError(HttpExchange ex, int status, String code, String msg) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + msg
                + "</Message><RequestId>" + ex.getResponseHeaders().getFirst("x-oss-request-id") + "</RequestId><HostId>"
                + ex.getRequestHeaders().getFirst("Host") + "</HostId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** CRC-64/ECMA-182 as OSS reports it (reflected, all ones in and out), unsigned decimal. */
    private static String crc64(byte[] data) {
        long crc = -1;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) crc = (crc >>> 1) ^ ((crc & 1) != 0 ? 0xC96C5795D7870F42L : 0);
        }
        return Long.toUnsignedString(~crc);
    }

    // ---- small utilities ----

    /** Query string, then a JSON object body or a form body; all values as strings. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            new JsonParser().parse(text).getAsJsonObject().entrySet().forEach(e ->
                    p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        } else {
            form(text, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    private static String camel(String s) {
        StringBuilder b = new StringBuilder();
        for (String part : s.split("_")) b.append(b.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        return b.toString();
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String md5(byte[] b) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
