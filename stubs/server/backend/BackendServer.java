/*
 * Backend replacement: a small working stand-in for the app's server, which can't be had. It keeps
 * everything in memory and answers each path that net/BaseAsyncTask posts to under /m, as
 * {code, message, object} (code 1 on success), and serves uploaded pictures at the paths it hands
 * out. The catalogue the app only reads comes from catalogue.json beside this file, and its banner
 * pictures from banner/. See README.md, stubs/.
 *
 * Run alone: java -cp <classes>:<gson.jar> backend.BackendServer [port]
 */
package backend;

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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class BackendServer {

    static final String LOOK = "1", ITEM = "2";

    /** A reply that is not a success: its message reaches the user. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    static class User {
        String tId, loginName, password, name, sex, icon = "", brithDay = "", height = "", weight = "",
                preference = "", privacyLevel = "3", provinceId, provinceName, downtownId, downtownName,
                otherId, otherType, resetCode;
        long createTime = System.currentTimeMillis();
        final Set<String> follows = new LinkedHashSet<String>();
    }

    static class Show {
        String tId, kind, userId, sex, bigUrl, description = "", classTypeId, brandId, colorId,
                privacyLevel = "3", isWaterMark = "2", publishAddress = "";
        long createTime = System.currentTimeMillis();
        int popularity, shares;
        final List<String> labels = new ArrayList<String>();
        final List<String> items = new ArrayList<String>();
        final Set<String> likes = new LinkedHashSet<String>();
        final Set<String> collects = new LinkedHashSet<String>();
    }

    static class Comment {
        String tId, showId, publishId, receiverId, parentId, content;
        long createTime = System.currentTimeMillis();
    }

    static class Message {
        String tId, userId, fromId, type, title, content, lookId;
        long createTime = System.currentTimeMillis();
        boolean read;
    }

    private final JsonObject catalogue;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Show> shows = new LinkedHashMap<String, Show>();
    private final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
    private final List<Message> system = new ArrayList<Message>();
    private final List<Message> letters = new ArrayList<Message>();
    private final List<String[]> reports = new ArrayList<String[]>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private int nextId = 1;
    private HttpServer server;

    public BackendServer() {
        try (InputStream in = BackendServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // The banner pictures ship beside the catalogue and are served like uploads.
            for (JsonElement banner : catalogue.getAsJsonArray("banners")) {
                String icon = banner.getAsJsonObject().get("icon").getAsString();
                try (InputStream picture = BackendServer.class.getResourceAsStream(icon)) {
                    files.put(icon, readAll(picture));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend: listening on 127.0.0.1:" + (args.length > 0 ? args[0] : "8080"));
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (!path.startsWith("/m/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring(1));
                }
                send(ex, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
                return;
            }
            Map<String, String> p = new HashMap<String, String>();
            byte[] upload = null;
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                upload = multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            form(ex.getRequestURI().getRawQuery(), p);
            JsonObject reply = new JsonObject();
            try {
                Object object;
                synchronized (this) {
                    object = answer(path.substring(2), p, upload);
                }
                reply.addProperty("code", 1);
                reply.addProperty("message", object instanceof String ? (String) object : "成功");
                reply.add("object", gson.toJsonTree(object));
            } catch (Refused r) {
                reply.addProperty("code", 0);
                reply.addProperty("message", r.getMessage());
            }
            send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Each exchange closes its connection, so no client keeps one to a server that stopped.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Reads the text fields into p and returns the bytes of the file part, if any. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    // ---------------------------------------------------------------- the interface

    private Object answer(String path, Map<String, String> p, byte[] upload) {
        switch (path) {
            case "/province":
                return catalogue.get("provinces");
            case "/consumer/register":
                return register(p);
            case "/consumer/otherLogin":
                return otherLogin(p);
            case "/consumer/completeOtherIdInfo":
                return complete(p);
            case "/consumer/login":
                return login(p);
            case "/consumer/getRegistCode":
                return sendCode(p);
            case "/consumer/changePasswordByCode":
                return resetPassword(p);
            case "/consumer/changePasswordByOldPassword":
                return changePassword(p);
            case "/consumer/findConsumerById":
                return userJson(user(need(p, "tId")), null);
            case "/consumer/changeConsumer":
                return editUser(p);
            case "/consumer/photoUpload":
            case "/item/photoUpload":
                return store(upload);
            case "/classType/findClassTypeList":
                return catalogue.get("classTypes");
            case "/brand/findBrandList":
                return brands(p.get("brandName"));
            case "/color/findColorList":
                return catalogue.get("colors");
            case "/label/findLabelList":
                return catalogue.get("labels");
            case "/aboutAs/findAboutAs":
                return catalogue.get("aboutUs");
            case "/consumer/changePrivacyLevel":
                user(need(p, "tId")).privacyLevel = need(p, "privacyLevel");
                return "隐私设置已保存";
            case "/appversion/updateVersionInfo":
                return version(need(p, "appVersion"));
            case "/item/findItemDetail":
                return itemDetail(show(need(p, "itemId")), p.get("userId"));
            case "/item/createOrPubItem":
                return publishItem(p);
            case "/show/findShowById":
                return popular(p);
            case "/look/findLookDetail":
                return lookDetail(show(need(p, "lookId")), p.get("userId"));
            case "/comments/findCommentsListByShowId":
                return commentList(need(p, "showId"));
            case "/comments/createOrResponseComments":
                return comment(p);
            case "/look/publishLook":
                return publishLook(p);
            case "/friends/addOrCancleFans":
                return follow(p);
            case "/pointlog/findPointlogList":
                return like(p);
            case "/myCollect/collectOrCancleShowId":
                return collect(p);
            case "/myShare/shareLook":
                return String.valueOf(++show(need(p, "lookId")).shares);
            case "/prosecute/createProsecute":
                reports.add(new String[]{user(need(p, "userId")).tId, show(need(p, "lookId")).tId, need(p, "content")});
                return "举报成功";
            case "/consumer/findbConsumerList":
                return hotUsers(p);
            case "/consumer/findOtherPeopleInfo":
                return userJson(user(need(p, "otherTid")), p.get("tId"));
            case "/show/queryOtherPublish":
                return page(p, p.get("userId"), s -> s.userId.equals(need(p, "otherUserId"))
                        && s.kind.equals(p.get("lookOrItem")) && visible(s, p.get("userId")), false);
            case "/index/listIndexPage":
                return index(p.get("userId"));
            case "/consumer/findMyAttentionLook":
                return attention(p);
            case "/look/findLatestPublishLook":
                return page(p, p.get("userId"), s -> LOOK.equals(s.kind) && visible(s, p.get("userId")), false);
            case "/look/lookSearch":
                return lookSearch(p);
            case "/item/itemSearch":
                return itemSearch(p);
            case "/consumer/consumerSearch":
                return userSearch(p);
            case "/consumer/findMyLookPage":
                return mine(p, LOOK);
            case "/consumer/findMyItemPage":
                return mine(p, ITEM);
            case "/consumer/deleteMyPublish":
                return deletePublish(p);
            case "/consumer/findMyCollectPublish":
                return myCollects(p);
            case "/consumer/findMyfansAndAttention":
                return fansAndFollows(p);
            case "/info/findNotReadMessageCount":
                return unread(user(need(p, "userId")).tId);
            case "/info/findSystemInfoPage":
                return systemMessages(p);
            case "/info/deletSystemMsgById":
                return deleteSystemMessage(p);
            case "/info/findMessageUser":
                return conversations(p);
            case "/info/findusMsgList":
                return conversation(p);
            case "/info/sendMessageToOther":
                return sendLetter(p);
            case "/info/deletMessageByconsumerId":
                return deleteConversation(p);
            default:
                throw new Refused("没有这个接口：" + path);
        }
    }

    // ---------------------------------------------------------------- helpers

    private String id() {
        return String.valueOf(nextId++);
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused("缺少参数：" + key);
        }
        return value.trim();
    }

    private User user(String tId) {
        User u = users.get(tId);
        if (u == null) {
            throw new Refused("用户不存在");
        }
        return u;
    }

    private Show show(String tId) {
        Show s = shows.get(tId);
        if (s == null) {
            throw new Refused("该内容不存在或已删除");
        }
        return s;
    }

    private User byLogin(String loginName) {
        for (User u : users.values()) {
            if (loginName.equalsIgnoreCase(u.loginName)) {
                return u;
            }
        }
        return null;
    }

    private static int num(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** "0" none, "1" viewer follows them, "2" they follow the viewer, "3" both. */
    private String relation(User other, String viewerId) {
        User viewer = viewerId == null ? null : users.get(viewerId);
        if (viewer == null) {
            return "0";
        }
        boolean follows = viewer.follows.contains(other.tId);
        boolean followed = other.follows.contains(viewer.tId);
        return follows && followed ? "3" : follows ? "1" : followed ? "2" : "0";
    }

    /** Privacy "3" is public, "2" friends only, "1" the author alone. */
    private boolean visible(Show s, String viewerId) {
        return s.userId.equals(viewerId) || "3".equals(s.privacyLevel)
                || "2".equals(s.privacyLevel) && "3".equals(relation(users.get(s.userId), viewerId));
    }

    private String catalogueName(String list, String tId) {
        for (JsonElement e : catalogueList(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("tId") && o.get("tId").getAsString().equals(tId)) {
                return o.get("name").getAsString();
            }
        }
        return "";
    }

    private JsonArray catalogueList(String list) {
        if (!"classTypes".equals(list)) {
            return catalogue.getAsJsonArray(list);
        }
        JsonArray children = new JsonArray();
        for (JsonElement parent : catalogue.getAsJsonArray("classTypes")) {
            children.addAll(parent.getAsJsonObject().getAsJsonArray("children"));
        }
        return children;
    }

    private void location(User u, String downtownId) {
        for (JsonElement e : catalogue.getAsJsonArray("provinces")) {
            JsonObject province = e.getAsJsonObject();
            for (JsonElement c : province.getAsJsonArray("downTownVoList")) {
                if (c.getAsJsonObject().get("tId").getAsString().equals(downtownId)) {
                    u.provinceId = province.get("tId").getAsString();
                    u.provinceName = province.get("name").getAsString();
                    u.downtownId = downtownId;
                    u.downtownName = c.getAsJsonObject().get("name").getAsString();
                    return;
                }
            }
        }
        throw new Refused("城市不存在");
    }

    private void notice(String userId, String fromId, String type, String title, String content, String lookId) {
        Message m = new Message();
        m.tId = id();
        m.userId = userId;
        m.fromId = fromId;
        m.type = type;
        m.title = title;
        m.content = content;
        m.lookId = lookId;
        system.add(m);
    }

    private int unread(String userId) {
        return unread(system, userId) + unread(letters, userId);
    }

    private static int unread(List<Message> messages, String userId) {
        int count = 0;
        for (Message m : messages) {
            count += m.userId.equals(userId) && !m.read ? 1 : 0;
        }
        return count;
    }

    private String icon(Show s) {
        return s.bigUrl;
    }

    // ---------------------------------------------------------------- JSON the app reads

    private Map<String, Object> userJson(User u, String viewerId) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        int fans = 0, collected = 0, published = 0;
        for (User other : users.values()) {
            fans += other.follows.contains(u.tId) ? 1 : 0;
        }
        for (Show s : shows.values()) {
            collected += s.collects.contains(u.tId) ? 1 : 0;
            published += s.userId.equals(u.tId) ? 1 : 0;
        }
        o.put("tId", u.tId);
        o.put("otherId", u.otherId);
        o.put("name", u.name);
        o.put("sex", u.sex);
        o.put("icon", u.icon);
        o.put("brithDay", u.brithDay);
        o.put("height", u.height);
        o.put("weight", u.weight);
        o.put("preference", u.preference);
        o.put("privacyLevel", u.privacyLevel);
        o.put("provinceName", u.provinceName);
        o.put("downtownId", u.downtownId);
        o.put("downtownName", u.downtownName);
        o.put("createTime", String.valueOf(u.createTime));
        o.put("attentionCount", String.valueOf(u.follows.size()));
        o.put("fansCount", String.valueOf(fans));
        o.put("collectCount", String.valueOf(collected));
        o.put("publishCount", String.valueOf(published));
        o.put("isFriends", relation(u, viewerId));
        return o;
    }

    private Map<String, Object> hotUserJson(User u, String viewerId) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        Map<String, Object> full = userJson(u, viewerId);
        for (String key : new String[]{"tId", "name", "icon", "fansCount", "isFriends"}) {
            o.put(key, full.get(key));
        }
        return o;
    }

    private Map<String, Object> listJson(Show s, String viewerId) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        boolean collected = s.collects.contains(viewerId);
        o.put("type", s.kind);
        o.put("operatorType", collected ? "0" : "1");
        o.put("tId", s.tId);
        o.put("sex", s.sex);
        o.put("icon", icon(s));
        o.put("pointCount", String.valueOf(s.likes.size()));
        o.put("ispoint", s.likes.contains(viewerId) ? "1" : "0");
        o.put("collectCount", String.valueOf(s.collects.size()));
        o.put("iscollect", collected ? "1" : "0");
        o.put("privacyLevel", s.privacyLevel);
        return o;
    }

    private Map<String, Object> counts(Map<String, Object> o, Show s, String viewerId) {
        o.put("popularityCount", String.valueOf(s.popularity));
        o.put("pointCount", String.valueOf(s.likes.size()));
        o.put("ispoint", s.likes.contains(viewerId) ? "1" : "0");
        o.put("collectCount", String.valueOf(s.collects.size()));
        o.put("iscollect", s.collects.contains(viewerId) ? "1" : "0");
        return o;
    }

    private Map<String, Object> itemJson(Show s, String viewerId) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("tId", s.tId);
        o.put("bigUrl", s.bigUrl);
        o.put("icon", icon(s));
        o.put("sex", s.sex);
        o.put("brandId", s.brandId);
        o.put("brandName", catalogueName("brands", s.brandId));
        o.put("classTypeId", s.classTypeId);
        o.put("classTypeName", catalogueName("classTypes", s.classTypeId));
        o.put("colorId", s.colorId);
        o.put("colorName", catalogueName("colors", s.colorId));
        o.put("description", s.description);
        o.put("privacyLevel", s.privacyLevel);
        o.put("isWaterMark", s.isWaterMark);
        o.put("createTime", String.valueOf(s.createTime));
        o.put("publishTime", String.valueOf(s.createTime));
        return counts(o, s, viewerId);
    }

    private Map<String, Object> commentJson(Comment c) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        User author = users.get(c.publishId), receiver = users.get(c.receiverId);
        o.put("tId", c.tId);
        o.put("showId", c.showId);
        o.put("publishId", c.publishId);
        o.put("showConsumerId", shows.get(c.showId).userId);
        o.put("publishIcon", author.icon);
        o.put("publishName", author.name);
        o.put("receiverId", c.receiverId);
        o.put("receiverName", receiver.name);
        o.put("parentId", c.parentId);
        o.put("content", c.content);
        o.put("createTime", String.valueOf(c.createTime));
        return o;
    }

    /** The page of all that nextPage (from 0) and pageSize (12 unless given) ask for. */
    private static <T> List<T> slice(List<T> all, Map<String, String> p) {
        int size = Math.max(1, num(p.get("pageSize"), 12)), from = Math.max(0, num(p.get("nextPage"), 0)) * size;
        return all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size));
    }

    private Map<String, Object> page(Map<String, String> p, String viewerId, Predicate<Show> filter, boolean hot) {
        List<Show> found = new ArrayList<Show>();
        for (Show s : shows.values()) {
            if (filter.test(s)) {
                found.add(s);
            }
        }
        Collections.reverse(found);
        if (hot) {
            found.sort((a, b) -> (b.likes.size() + b.collects.size()) - (a.likes.size() + a.collects.size()));
        }
        List<Object> content = new ArrayList<Object>();
        for (Show s : slice(found, p)) {
            content.add(listJson(s, viewerId));
        }
        return Collections.singletonMap("content", content);
    }

    private Map<String, Object> userPage(Map<String, String> p, List<User> found, String viewerId) {
        List<Object> content = new ArrayList<Object>();
        for (User u : slice(found, p)) {
            content.add(hotUserJson(u, viewerId));
        }
        return Collections.singletonMap("content", content);
    }

    // ---------------------------------------------------------------- accounts

    private Object register(Map<String, String> p) {
        String loginName = need(p, "loginName");
        if (byLogin(loginName) != null) {
            throw new Refused("该账号已注册");
        }
        User u = new User();
        u.loginName = loginName;
        u.password = need(p, "password");
        u.name = need(p, "name");
        u.sex = need(p, "sex");
        location(u, need(p, "downtownId"));
        u.tId = id();
        users.put(u.tId, u);
        notice(u.tId, null, "1", "欢迎加入", "欢迎来到乐子，快去发布你的第一套搭配吧！", null);
        return userJson(u, null);
    }

    private Object login(Map<String, String> p) {
        User u = byLogin(need(p, "loginName"));
        if (u == null) {
            throw new Refused("账号不存在");
        }
        if (!u.password.equalsIgnoreCase(need(p, "password"))) {
            throw new Refused("密码错误");
        }
        return userJson(u, null);
    }

    private Object otherLogin(Map<String, String> p) {
        String otherId = need(p, "otherId"), type = need(p, "type");
        for (User u : users.values()) {
            if (otherId.equals(u.otherId) && type.equals(u.otherType)) {
                return userJson(u, null);
            }
        }
        User u = new User();
        u.otherId = otherId;
        u.otherType = type;
        u.tId = id();
        users.put(u.tId, u);
        return userJson(u, null);
    }

    private Object complete(Map<String, String> p) {
        User u = user(need(p, "tid"));
        String name = need(p, "name");
        for (User other : users.values()) {
            if (other != u && name.equals(other.name)) {
                throw new Refused("该昵称已被使用");
            }
        }
        u.name = name;
        u.sex = need(p, "sex");
        location(u, need(p, "downtownId"));
        return userJson(u, null);
    }

    private Object sendCode(Map<String, String> p) {
        String loginName = need(p, "loginName");
        User u = byLogin(loginName);
        if (u == null) {
            throw new Refused("账号不存在");
        }
        u.resetCode = String.valueOf(100000 + random.nextInt(900000));
        System.out.println("backend: code for " + loginName + " is " + u.resetCode);
        return userJson(u, null);
    }

    private Object resetPassword(Map<String, String> p) {
        User u = byLogin(need(p, "loginName"));
        if (u == null) {
            throw new Refused("账号不存在");
        }
        if (u.resetCode == null || !u.resetCode.equals(need(p, "code"))) {
            throw new Refused("验证码错误或已过期");
        }
        u.password = need(p, "password");
        u.resetCode = null;
        return userJson(u, null);
    }

    private Object changePassword(Map<String, String> p) {
        User u = user(need(p, "tId"));
        if (!u.password.equalsIgnoreCase(need(p, "oldPassword"))) {
            throw new Refused("原密码错误");
        }
        u.password = need(p, "newPassword");
        return userJson(u, null);
    }

    private Object editUser(Map<String, String> p) {
        User u = user(need(p, "tId"));
        if (p.get("icon") != null && !p.get("icon").isEmpty()) {
            u.icon = p.get("icon");
        }
        u.sex = p.getOrDefault("sex", u.sex);
        u.brithDay = p.getOrDefault("brithday", u.brithDay);
        u.height = p.getOrDefault("height", u.height);
        u.weight = p.getOrDefault("weight", u.weight);
        u.preference = p.getOrDefault("preference", u.preference);
        return userJson(u, null);
    }

    private Object store(byte[] upload) {
        if (upload == null || upload.length == 0) {
            throw new Refused("缺少参数：photoFile");
        }
        String path = "upload/" + id() + ".jpg";
        files.put(path, upload);
        return Collections.singletonMap("picturePath", path);
    }

    private Object brands(String name) {
        JsonArray found = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("brands")) {
            if (blank(name) || e.getAsJsonObject().get("name").getAsString().toLowerCase()
                    .contains(name.trim().toLowerCase())) {
                found.add(e);
            }
        }
        return found;
    }

    private Object version(String appVersion) {
        JsonObject newest = catalogue.getAsJsonObject("version");
        String[] have = appVersion.split("\\."), latest = newest.get("versionName").getAsString().split("\\.");
        int cmp = 0;
        for (int i = 0; i < Math.max(have.length, latest.length) && cmp == 0; i++) {
            cmp = Integer.compare(i < latest.length ? num(latest[i], 0) : 0, i < have.length ? num(have[i], 0) : 0);
        }
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("isupdate", cmp > 0 ? "1" : "0");
        o.put("forceUpdate", newest.get("forceUpdate").getAsString());
        o.put("url", newest.get("url").getAsString());
        return o;
    }

    // ---------------------------------------------------------------- looks and items

    private Object publishItem(Map<String, String> p) {
        Show s = new Show();
        s.kind = ITEM;
        s.userId = user(need(p, "userId")).tId;
        s.bigUrl = need(p, "bigUrl");
        s.sex = need(p, "sex");
        s.classTypeId = need(p, "classTypeId");
        s.brandId = need(p, "brandId");
        s.colorId = need(p, "colorId");
        s.description = p.getOrDefault("description", "");
        s.privacyLevel = p.getOrDefault("privacyLevel", "3");
        s.isWaterMark = p.getOrDefault("isWaterMark", "2");
        s.tId = id();
        shows.put(s.tId, s);
        return Collections.singletonMap("tId", s.tId);
    }

    private Object publishLook(Map<String, String> p) {
        Show s = new Show();
        s.kind = LOOK;
        s.userId = user(need(p, "userId")).tId;
        s.bigUrl = need(p, "bigUrl");
        s.sex = need(p, "sex");
        s.description = p.getOrDefault("description", "");
        s.publishAddress = p.getOrDefault("publishAddress", "");
        s.isWaterMark = p.getOrDefault("isWaterMark", "2");
        for (JsonElement e : JsonParser.parseString(need(p, "labelJsonString")).getAsJsonArray()) {
            s.labels.add(e.getAsJsonObject().get("name").getAsString());
        }
        for (String item : p.getOrDefault("itemJsonString", "").split(",")) {
            if (!item.trim().isEmpty()) {
                s.items.add(show(item.trim()).tId);
            }
        }
        s.tId = id();
        shows.put(s.tId, s);
        return "发布成功";
    }

    private Object itemDetail(Show s, String viewerId) {
        if (!visible(s, viewerId)) {
            throw new Refused("该单品不公开");
        }
        s.popularity++;
        return itemJson(s, viewerId);
    }

    private Object lookDetail(Show s, String viewerId) {
        if (!visible(s, viewerId)) {
            throw new Refused("该搭配不公开");
        }
        s.popularity++;
        User author = users.get(s.userId);
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("tId", s.tId);
        o.put("createTime", String.valueOf(s.createTime));
        o.put("publishTime", String.valueOf(s.createTime));
        o.put("icon", icon(s));
        o.put("bigUrl", s.bigUrl);
        o.put("sex", s.sex);
        o.put("description", s.description);
        o.put("publishAddress", s.publishAddress);
        List<Object> labels = new ArrayList<Object>(), items = new ArrayList<Object>();
        for (String label : s.labels) {
            labels.add(Collections.singletonMap("name", label));
        }
        for (String item : s.items) {
            if (shows.containsKey(item) && visible(shows.get(item), viewerId)) {
                items.add(itemJson(shows.get(item), viewerId));
            }
        }
        o.put("labelList", labels);
        o.put("itemList", items);
        o.put("consumerId", author.tId);
        o.put("consumerName", author.name);
        o.put("consumerIcon", author.icon);
        String relation = relation(author, viewerId);
        o.put("isFans", relation);
        o.put("isFriends", relation);
        o.put("fansCount", userJson(author, viewerId).get("fansCount"));
        List<Object> list = commentList(s.tId);
        o.put("commentsCount", String.valueOf(list.size()));
        o.put("commentsVoList", list.subList(0, Math.min(3, list.size())));
        o.put("shareCount", String.valueOf(s.shares));
        return counts(o, s, viewerId);
    }

    private List<Object> commentList(String showId) {
        show(showId);
        List<Object> list = new ArrayList<Object>();
        for (Comment c : comments.values()) {
            if (c.showId.equals(showId)) {
                list.add(0, commentJson(c));
            }
        }
        return list;
    }

    private Object comment(Map<String, String> p) {
        Show s = show(need(p, "showId"));
        Comment c = new Comment();
        c.showId = s.tId;
        c.publishId = user(need(p, "userId")).tId;
        c.content = need(p, "content");
        String parent = p.get("commentsId");
        if (blank(parent) || "0".equals(parent)) {
            c.parentId = "0";
            c.receiverId = s.userId;
        } else {
            Comment answered = comments.get(parent);
            if (answered == null) {
                throw new Refused("评论不存在");
            }
            c.parentId = answered.tId;
            c.receiverId = answered.publishId;
        }
        c.tId = id();
        comments.put(c.tId, c);
        if (!c.receiverId.equals(c.publishId)) {
            notice(c.receiverId, c.publishId, "3", "评论", c.content, s.tId);
        }
        return "评论成功";
    }

    private Object like(Map<String, String> p) {
        User u = user(need(p, "userId"));
        Show s = show(need(p, "showId"));
        if (!s.likes.add(u.tId)) {
            throw new Refused("您已经赞过了");
        }
        if (LOOK.equals(s.kind) && !s.userId.equals(u.tId)) {
            notice(s.userId, u.tId, "3", "点赞", "赞了你的搭配", s.tId);
        }
        return "点赞成功";
    }

    /** operatorType "1" collects, "0" takes the collect back. */
    private Object collect(Map<String, String> p) {
        User u = user(need(p, "userId"));
        Show s = show(need(p, "showId"));
        if ("1".equals(need(p, "operatorType"))) {
            s.collects.add(u.tId);
            return "收藏成功";
        }
        s.collects.remove(u.tId);
        return "取消收藏成功";
    }

    /** operator "1" follows, "0" unfollows. */
    private Object follow(Map<String, String> p) {
        User u = user(need(p, "userId"));
        User other = user(need(p, "friendsId"));
        if (u == other) {
            throw new Refused("不能关注自己");
        }
        if ("1".equals(need(p, "operator"))) {
            if (u.follows.add(other.tId)) {
                notice(other.tId, u.tId, "1", "新粉丝", u.name + " 关注了你", null);
            }
            return "关注成功";
        }
        u.follows.remove(other.tId);
        return "取消关注成功";
    }

    private Object popular(Map<String, String> p) {
        String viewer = p.get("userId"), kind = need(p, "lookOrItem"), sex = p.get("sex");
        return page(p, viewer, s -> s.kind.equals(kind) && (blank(sex) || sex.equals(s.sex)) && visible(s, viewer),
                !"2".equals(p.get("orderBy")));
    }

    private Object attention(Map<String, String> p) {
        User u = user(need(p, "userId"));
        return page(p, u.tId, s -> u.follows.contains(s.userId) && visible(s, u.tId), false);
    }

    private boolean inCity(Show s, String downTownId) {
        return blank(downTownId) || downTownId.equals(users.get(s.userId).downtownId);
    }

    private Object lookSearch(Map<String, String> p) {
        String viewer = p.get("userId"), sex = p.get("sex"), city = p.get("downTownId");
        List<String> labels = new ArrayList<String>();
        for (String id : p.getOrDefault("labelIdStr", "").split(",")) {
            if (!id.trim().isEmpty()) {
                labels.add(catalogueName("labels", id.trim()));
            }
        }
        return page(p, viewer, s -> LOOK.equals(s.kind) && (blank(sex) || sex.equals(s.sex)) && inCity(s, city)
                && (labels.isEmpty() || !Collections.disjoint(labels, s.labels)) && visible(s, viewer), false);
    }

    private Object itemSearch(Map<String, String> p) {
        String viewer = p.get("userId"), sex = p.get("sex"), city = p.get("downTownId"),
                type = p.get("classTypeId"), color = p.get("colorId");
        List<String> brands = new ArrayList<String>();
        for (String id : p.getOrDefault("brandIdStr", "").split(",")) {
            if (!id.trim().isEmpty()) {
                brands.add(id.trim());
            }
        }
        return page(p, viewer, s -> ITEM.equals(s.kind) && (blank(sex) || sex.equals(s.sex)) && inCity(s, city)
                && (blank(type) || type.equals(s.classTypeId)) && (blank(color) || color.equals(s.colorId))
                && (brands.isEmpty() || brands.contains(s.brandId)) && visible(s, viewer), false);
    }

    private Object mine(Map<String, String> p, String kind) {
        User u = user(need(p, "userId"));
        return page(p, u.tId, s -> s.kind.equals(kind) && s.userId.equals(u.tId), false);
    }

    private Object myCollects(Map<String, String> p) {
        User u = user(need(p, "userId"));
        String kind = need(p, "lookOrItem");
        return page(p, u.tId, s -> s.kind.equals(kind) && s.collects.contains(u.tId), false);
    }

    private Object deletePublish(Map<String, String> p) {
        User u = user(need(p, "userId"));
        Show s = show(need(p, "publishId"));
        if (!s.userId.equals(u.tId)) {
            throw new Refused("只能删除自己的发布");
        }
        shows.remove(s.tId);
        comments.values().removeIf(c -> c.showId.equals(s.tId));
        for (Show look : shows.values()) {
            look.items.remove(s.tId);
        }
        return "删除成功";
    }

    // ---------------------------------------------------------------- users and home

    /** Users ranked by their fans. */
    private List<User> ranked(Predicate<User> filter) {
        List<User> found = new ArrayList<User>();
        for (User u : users.values()) {
            if (u.name != null && filter.test(u)) {
                found.add(u);
            }
        }
        Map<String, Integer> fans = new HashMap<String, Integer>();
        for (User u : found) {
            int n = 0;
            for (User other : users.values()) {
                n += other.follows.contains(u.tId) ? 1 : 0;
            }
            fans.put(u.tId, n);
        }
        found.sort((a, b) -> fans.get(b.tId) - fans.get(a.tId));
        return found;
    }

    private Object hotUsers(Map<String, String> p) {
        String viewer = p.get("tId"), sex = p.get("sex"), city = p.get("downTownId");
        return userPage(p, ranked(u -> (blank(sex) || sex.equals(u.sex)) && (blank(city) || city.equals(u.downtownId))), viewer);
    }

    /** ageType "1" under 18, "2" 18 to 25, "3" 26 to 35, "4" over 35, from the birthday's year. */
    private static boolean ofAge(User u, String ageType) {
        if (blank(ageType)) {
            return true;
        }
        if (u.brithDay == null || u.brithDay.length() < 4) {
            return false;
        }
        int age = Calendar.getInstance().get(Calendar.YEAR) - num(u.brithDay.substring(0, 4), 0);
        switch (ageType) {
            case "1":
                return age < 18;
            case "2":
                return age >= 18 && age <= 25;
            case "3":
                return age >= 26 && age <= 35;
            default:
                return age > 35;
        }
    }

    private Object userSearch(Map<String, String> p) {
        String viewer = p.get("userId"), name = p.get("name"), sex = p.get("sex"), city = p.get("downTownId");
        return userPage(p, ranked(u -> (blank(name) || u.name.contains(name.trim())) && (blank(sex) || sex.equals(u.sex))
                && (blank(city) || city.equals(u.downtownId)) && ofAge(u, p.get("ageType"))), viewer);
    }

    /** type "1" my fans, "2" the users I follow. */
    private Object fansAndFollows(Map<String, String> p) {
        User u = user(need(p, "userId"));
        boolean fans = "1".equals(need(p, "type"));
        List<User> found = new ArrayList<User>();
        for (User other : users.values()) {
            if (fans ? other.follows.contains(u.tId) : u.follows.contains(other.tId)) {
                found.add(other);
            }
        }
        return userPage(p, found, u.tId);
    }

    private Object index(String viewerId) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("bannerVoList", catalogue.get("banners"));
        o.put("femaleGroup", group("1", viewerId));
        o.put("maleGroup", group("2", viewerId));
        o.put("kidGroup", group("3", viewerId));
        return o;
    }

    private Object group(String sex, String viewerId) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        for (String kind : new String[]{LOOK, ITEM}) {
            List<Object> list = new ArrayList<Object>();
            for (Object entry : (List<?>) ((Map<?, ?>) page(Collections.singletonMap("pageSize", "5"), viewerId,
                    s -> s.kind.equals(kind) && sex.equals(s.sex) && visible(s, viewerId), true)).get("content")) {
                Map<String, Object> vo = new LinkedHashMap<String, Object>();
                vo.put("tId", ((Map<?, ?>) entry).get("tId"));
                vo.put("icon", ((Map<?, ?>) entry).get("icon"));
                list.add(vo);
            }
            o.put(LOOK.equals(kind) ? "lookVoList" : "itemVoList", list);
        }
        List<Object> hot = new ArrayList<Object>();
        for (User u : ranked(u -> sex.equals(u.sex))) {
            if (hot.size() < 4) {
                hot.add(hotUserJson(u, viewerId));
            }
        }
        o.put("consumerVoList", hot);
        return o;
    }

    // ---------------------------------------------------------------- messages

    private Object systemMessages(Map<String, String> p) {
        User u = user(need(p, "userId"));
        List<Message> mine = new ArrayList<Message>();
        for (Message m : system) {
            if (m.userId.equals(u.tId)) {
                mine.add(0, m);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Message m : slice(mine, p)) {
            m.read = true;
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            o.put("tId", m.tId);
            o.put("type", m.type);
            o.put("title", m.title);
            o.put("content", m.content);
            o.put("createTime", String.valueOf(m.createTime));
            o.put("fromName", m.fromId == null ? "" : users.get(m.fromId).name);
            o.put("lookId", m.lookId);
            o.put("lookIcon", m.lookId != null && shows.containsKey(m.lookId) ? icon(shows.get(m.lookId)) : "");
            list.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("infoVoList", list);
        // The private-letter tab's badge: the letters the user received and has not read.
        o.put("msgCount", String.valueOf(unread(letters, u.tId)));
        return o;
    }

    private Object deleteSystemMessage(Map<String, String> p) {
        String userId = user(need(p, "userId")).tId, msgId = need(p, "msgId");
        if (!system.removeIf(m -> m.tId.equals(msgId) && m.userId.equals(userId))) {
            throw new Refused("消息不存在");
        }
        return "删除成功";
    }

    /** The users I have letters with, the latest conversation first. */
    private Object conversations(Map<String, String> p) {
        User u = user(need(p, "userId"));
        Map<String, Message> latest = new LinkedHashMap<String, Message>();
        for (int i = letters.size() - 1; i >= 0; i--) {
            Message m = letters.get(i);
            String other = m.userId.equals(u.tId) ? m.fromId : m.fromId.equals(u.tId) ? m.userId : null;
            if (other != null && !latest.containsKey(other)) {
                latest.put(other, m);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, Message> e : latest.entrySet()) {
            User other = users.get(e.getKey());
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            o.put("tId", other.tId);
            o.put("name", other.name);
            o.put("icon", other.icon);
            o.put("content", e.getValue().content);
            o.put("createTime", String.valueOf(e.getValue().createTime));
            list.add(o);
        }
        return Collections.singletonMap("content", slice(list, p));
    }

    private Object conversation(Map<String, String> p) {
        User u = user(need(p, "userId")), other = user(need(p, "otherId"));
        List<Object> list = new ArrayList<Object>();
        for (Message m : letters) {
            boolean mine = m.fromId.equals(u.tId) && m.userId.equals(other.tId);
            if (mine || m.fromId.equals(other.tId) && m.userId.equals(u.tId)) {
                if (!mine) {
                    m.read = true;
                }
                Map<String, Object> o = new LinkedHashMap<String, Object>();
                o.put("userId", u.tId);
                o.put("fromConsumerId", m.fromId);
                o.put("fromIcon", users.get(m.fromId).icon);
                o.put("content", m.content);
                o.put("createTime", String.valueOf(m.createTime));
                list.add(o);
            }
        }
        return list;
    }

    private Object sendLetter(Map<String, String> p) {
        Message m = new Message();
        m.fromId = user(need(p, "userId")).tId;
        m.userId = user(need(p, "userId1")).tId;
        if (m.fromId.equals(m.userId)) {
            throw new Refused("不能给自己发私信");
        }
        m.content = need(p, "content");
        m.tId = id();
        letters.add(m);
        return "发送成功";
    }

    private Object deleteConversation(Map<String, String> p) {
        String me = user(need(p, "userId")).tId, other = user(need(p, "userId1")).tId;
        letters.removeIf(m -> m.fromId.equals(me) && m.userId.equals(other) || m.fromId.equals(other) && m.userId.equals(me));
        return "删除成功";
    }
}
