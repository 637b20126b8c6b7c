// Stand-in for the app's own servers (interview API, user/login API, image host, welcome banner and online-config
// service, public IP lookup), for the Aliyun OSS bucket the answer videos are put into and for LeCloud's media-data
// service (a course's code -> its title and the URL of a video among files/). A small HTTP server on 127.0.0.1 that
// works on the data of seed.json (beside this file), serves the files beside it and keeps its own state.
package com.evdanix.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

public class StubServer {
    private static final String DATA = "com/evdanix/stub/server/";
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final String url;
    private final File dataDir = findDataDir();
    private final Random random = new Random();

    // seed data
    private List<JsonObject> users, classes, categories, groups, courses, provinces, exams, banners, messages;
    private JsonObject onlineConfig;
    // state
    private final Map<Integer, String> boundTokens = new HashMap<>();
    private final Set<Integer> sessions = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> vipClasses = new HashSet<>();
    private final Map<String, JsonObject> answers = new LinkedHashMap<>();
    private final Map<String, Integer> userGroups = new HashMap<>();
    private final Map<String, JsonObject> scores = new HashMap<>();
    private final Map<String, Long> likes = new LinkedHashMap<>();
    private final Map<Long, Integer> likeNums = new HashMap<>();
    private final Map<String, byte[]> stored = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, JsonObject> failures = new HashMap<>();
    private boolean offline;
    private int nextId;
    private String current = "";

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        reset();
        http.start();
    }

    /** Loads the seed, binds 127.0.0.1 on a free port and points System property msj.server at it. */
    public static StubServer start() {
        try {
            StubServer server = new StubServer();
            System.setProperty("msj.server", server.url);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return url;
    }

    /** Back to the seed: forgets sessions, answers, scores, likes, codes, uploads, recorded requests and switches. */
    public synchronized void reset() {
        JsonObject seed = new JsonParser().parse(new String(readData("seed.json"), StandardCharsets.UTF_8)
                .replace("{server}", url)).getAsJsonObject();
        users = list(seed, "users");
        classes = list(seed, "classes");
        categories = list(seed, "categories");
        groups = list(seed, "titleGroups");
        courses = list(seed, "courses");
        provinces = list(seed, "provinces");
        exams = list(seed, "oldExams");
        banners = list(seed, "banners");
        messages = list(seed, "messages");
        onlineConfig = seed.getAsJsonObject("onlineConfig");
        boundTokens.clear();
        sessions.clear();
        codes.clear();
        vipClasses.clear();
        answers.clear();
        userGroups.clear();
        scores.clear();
        likes.clear();
        likeNums.clear();
        stored.clear();
        lastParams.clear();
        counts.clear();
        failures.clear();
        offline = false;
        nextId = 20000;
        for (JsonObject user : users) {
            if (user.has("boundToken")) {
                boundTokens.put(user.get("id").getAsInt(), user.get("boundToken").getAsString());
            }
        }
        for (JsonObject answer : list(seed, "answers")) {
            answers.put(answer.get("userId").getAsInt() + ":" + answer.get("titleId").getAsInt(), answer);
            userGroups.put(answer.get("userId").getAsInt() + ":" + answer.get("titleGroupId").getAsInt(), answer.get("userTitleGroupId").getAsInt());
        }
        for (JsonObject message : messages) {
            userGroups.put(message.get("userId").getAsInt() + ":" + message.get("titleGroupId").getAsInt(), message.get("userGroupId").getAsInt());
        }
        for (JsonObject course : courses) {
            likeNums.put(course.get("id").getAsLong(), course.get("likeNum").getAsInt());
        }
    }

    // ---------------------------------------------------------------- test-only calls

    /** The only way to make a user VIP: the user (vip, skuVip) and all his classes get vip 1. */
    public synchronized void grantVip(String account) {
        JsonObject user = findUser(account);
        user.addProperty("vip", 1);
        user.addProperty("skuVip", 1);
        for (JsonElement classId : user.getAsJsonArray("classes")) {
            vipClasses.add(user.get("id").getAsInt() + ":" + classId.getAsInt());
        }
    }

    /** true: every request's connection is closed without an answer. */
    public synchronized void setOffline(boolean off) {
        offline = off;
    }

    /** That path answers {"state":state,"stateInfo":stateInfo,"resInfo":null} until reset() or clearFailures(). */
    public synchronized void failPath(String path, int state, String stateInfo) {
        failures.put(clean(path), answer(state, stateInfo, JsonNull.INSTANCE));
    }

    /** Like failPath, with resInfo (JSON text) as the answer's resInfo. */
    public synchronized void answerPath(String path, int state, String stateInfo, String resInfo) {
        failures.put(clean(path), answer(state, stateInfo, new JsonParser().parse(resInfo)));
    }

    public synchronized void clearFailures() {
        failures.clear();
    }

    /** The teacher comments on a user's title group (as the teachers' back office would). */
    public synchronized void teacherComment(String account, int titleGroupId, int teacherId, String text) {
        int userId = findUser(account).get("id").getAsInt();
        JsonObject group = findGroup(titleGroupId);
        JsonObject message = new JsonObject();
        message.addProperty("id", ++nextId);
        message.addProperty("userId", userId);
        message.addProperty("classId", group.get("classId").getAsInt());
        message.addProperty("titleGroupId", titleGroupId);
        message.addProperty("userGroupId", userGroupId(userId, titleGroupId));
        message.addProperty("teacherId", teacherId);
        message.addProperty("title", group.get("name").getAsString());
        message.addProperty("replyTime", System.currentTimeMillis());
        JsonArray comtent = new JsonArray();
        comtent.add(text);
        message.add("comtent", comtent);
        messages.add(message);
    }

    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(clean(path));
    }

    public synchronized int requestCount(String path) {
        Integer count = counts.get(clean(path));
        return count == null ? 0 : count;
    }

    public synchronized int userId(String account) {
        return findUser(account).get("id").getAsInt();
    }

    public synchronized String boundToken(String account) {
        return boundTokens.get(userId(account));
    }

    public synchronized void bindDevice(String account, String token) {
        boundTokens.put(userId(account), token);
    }

    public synchronized boolean isLoggedIn(String account) {
        return sessions.contains(userId(account));
    }

    public synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    public synchronized JsonObject score(int userId, int titleGroupId) {
        return scores.get(userId + ":" + titleGroupId);
    }

    public synchronized boolean isLiked(int userId, long courseId) {
        return likes.containsKey(userId + ":" + courseId);
    }

    public synchronized byte[] ossObject(String bucket, String key) {
        return stored.get(bucket + "/" + key);
    }

    /** A file part received with a submit: part "file" (audio, video cover) or "file1".."file5" (pictures). */
    public synchronized byte[] uploadedFile(int userId, int titleId, String part) {
        for (Map.Entry<String, byte[]> entry : stored.entrySet()) {
            if (entry.getKey().startsWith("upload/" + userId + "/" + titleId + "/" + part + "_")) {
                return entry.getValue();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            synchronized (this) {
                if (offline) {
                    exchange.close();
                    return;
                }
            }
            byte[] body = readAll(exchange.getRequestBody());
            String path = clean(exchange.getRequestURI().getRawPath());
            String method = exchange.getRequestMethod();
            if ("PUT".equals(method)) {
                putObject(exchange, path, body);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
            }
            JsonObject answer;
            byte[] file;
            synchronized (this) {
                lastParams.put(path, params);
                counts.put(path, requestCount(path) + 1);
                answer = failures.get(path);
                current = path;
                if (answer == null) {
                    answer = route(path, params, files, exchange.getRemoteAddress().getAddress().getHostAddress());
                }
                file = answer == null ? readFile(path) : null;
            }
            if (answer != null) {
                send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (file != null) {
                send(exchange, 200, contentType(path), file);
            } else {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String path, Map<String, String> p, Map<String, byte[]> files, String remoteIp) {
        switch (path) {
            case "duiaApp/singleLogin": return login(p.get("email"), p.get("password"), token(p), p.get("force"));
            case "duiaApp/singleLoginOut": return logout(integer(p, "userId"));
            case "duiaApp/singleKeepStatus": return keepStatus(integer(p, "userId"), token(p));
            case "duiaApp/getUser": return getUser(p.get("account"));
            case "duiaApp/getVerificationCodeForChangeEquipment": return sendCode(p.get("phone"));
            case "duiaApp/checkVerificationCodeForChangeEquipment": return checkCode(p.get("phone"), p.get("code"), token(p));
            case "msb/getClassList": return classList(integer(p, "userId"));
            case "msb/getMsbCategory": return categoryList(integer(p, "classTypeId"));
            case "msbMassage/getMassageList": return messageList(integer(p, "classId"), integer(p, "userId"));
            case "msb/getMsbTitleGroup": return titleGroup(integer(p, "classId"), integer(p, "userId"));
            case "msb/getMsbTitle": return title(integer(p, "titleId"));
            case "msbUser/getMsbUserTitle": return userAnswer(integer(p, "titleId"), integer(p, "userId"));
            case "msb/getMsbTitleDetail": return examDetail(integer(p, "courseId"));
            case "msb/getMsbCourse": return courseList(integer(p, "type"), integer(p, "userId"), integer(p, "classTypeId"), integer(p, "page"));
            case "msbUser/userLike": return like(integer(p, "userId"), integer(p, "courseId"), integer(p, "type"));
            case "msb/getMsbOldExam": return examList(integer(p, "province"), integer(p, "classTypeId"), integer(p, "page"));
            case "msb/findProvince": return ok(array(provinces));
            case "msbUser/getUserLikeCourseList": return likedList(integer(p, "userId"), integer(p, "page"));
            case "msbMassage/getAlterMassageList": return alterMessage(integer(p, "userId"));
            case "msbMassage/getTitleGroupMessage": return groupMessage(integer(p, "titleGroupId"), integer(p, "userId"));
            case "msbMassage/getMassageText": return messageText(integer(p, "userGroupId"));
            case "msbUser/submitAudioJob":
            case "msbUser/submitPictureJob":
            case "msbUser/submitVideoJob": return submit(path, p, files);
            case "msbUser/studentScore": return studentScore(p);
            case "appBack/getWelcomeBanner": return banner(integer(p, "appType"));
            case "onlineconfig/getParams": return ok(onlineConfig);
            case "service/getIpInfo2.php": return ip(remoteIp);
            case "lecloud/mediaData": return mediaData(p.get("vuid"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users and devices

    private JsonObject login(String account, String password, String token, String force) {
        JsonObject user = findUserOrNull(account);
        if (user == null) {
            return state(-1, "用户不存在");
        }
        if (!user.get("password").getAsString().equals(password)) {
            return state(-1, "密码错误");
        }
        int userId = user.get("id").getAsInt();
        String bound = boundTokens.get(userId);
        if (bound != null && !bound.equals(token) && !"1".equals(force)) {
            return state(-2, "该账号已在其他设备登录，请验证手机号");
        }
        boundTokens.put(userId, token);
        sessions.add(userId);
        return ok(userJson(user));
    }

    private JsonObject logout(int userId) {
        sessions.remove(userId);
        return ok(new JsonPrimitive("登出成功"));
    }

    private JsonObject keepStatus(int userId, String token) {
        if (sessions.contains(userId) && token.equals(boundTokens.get(userId))) {
            return ok(new JsonPrimitive("在线"));
        }
        return state(-1, "您的账号已在其他设备登录");
    }

    private JsonObject getUser(String account) {
        JsonObject user = findUserOrNull(account);
        return user == null ? state(-7, "用户不存在") : ok(userJson(user));
    }

    private JsonObject sendCode(String phone) {
        if (findUserOrNull(phone) == null) {
            return state(-7, "手机号未注册");
        }
        codes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
        return empty();
    }

    private JsonObject checkCode(String phone, String code, String token) {
        JsonObject user = findUserOrNull(phone);
        if (user == null) {
            return state(-7, "手机号未注册");
        }
        if (!codes.containsKey(phone)) {
            return state(-6, "验证码已过期");
        }
        if (!codes.get(phone).equals(code)) {
            return state(-5, "验证码错误");
        }
        codes.remove(phone);
        boundTokens.put(user.get("id").getAsInt(), token);
        sessions.add(user.get("id").getAsInt());
        return empty();
    }

    private JsonObject userJson(JsonObject user) {
        JsonObject json = user.deepCopy();
        json.remove("password");
        json.remove("classes");
        json.remove("boundToken");
        return json;
    }

    // ---------------------------------------------------------------- classes and title groups

    private JsonObject classList(int userId) {
        JsonObject user = findUserById(userId);
        JsonArray list = new JsonArray();
        if (user != null) {
            for (JsonElement classId : user.getAsJsonArray("classes")) {
                JsonObject banJi = find(classes, "classId", classId.getAsInt()).deepCopy();
                banJi.addProperty("vip", vipClasses.contains(userId + ":" + classId.getAsInt()) ? 1 : 0);
                list.add(banJi);
            }
        }
        return list.size() == 0 ? empty() : ok(list);
    }

    private JsonObject categoryList(int classTypeId) {
        JsonArray list = new JsonArray();
        for (JsonObject category : categories) {
            if (category.get("classTypeId").getAsInt() == classTypeId) {
                list.add(category);
            }
        }
        return list.size() == 0 ? empty() : ok(list);
    }

    private JsonObject titleGroup(int classId, int userId) {
        JsonArray groupList = new JsonArray();
        JsonArray types = new JsonArray();
        JsonArray dones = new JsonArray();
        for (JsonObject group : groups) {
            if (group.get("classId").getAsInt() != classId) {
                continue;
            }
            int groupId = group.get("id").getAsInt();
            JsonObject entity = group.deepCopy();
            entity.remove("titles");
            entity.addProperty("tiCount", group.getAsJsonArray("titles").size());
            groupList.add(entity);
            int before = dones.size();
            for (JsonElement element : group.getAsJsonArray("titles")) {
                JsonObject title = element.getAsJsonObject();
                JsonObject type = new JsonObject();
                type.addProperty("id", title.get("titleTypeId").getAsInt());
                type.addProperty("classTypeId", group.get("classTypeId").getAsInt());
                for (String key : new String[]{"name", "tiShowTab", "answerShowTab", "countDownTime", "courseLimitTime", "reminderTime", "titleId"}) {
                    type.add(key, title.get(key));
                }
                type.addProperty("titleGroupId", groupId);
                types.add(type);
                JsonObject answer = answers.get(userId + ":" + title.get("titleId").getAsInt());
                if (answer != null) {
                    dones.add(done(answer.get("id").getAsInt(), groupId, answer.get("titleId").getAsInt(), 1,
                            answer.get("startTime").getAsLong(), answer.get("endTime").getAsLong(), answer.get("doTime").getAsLong()));
                }
            }
            JsonObject message = findMessage(userId, groupId);
            if (message != null) {
                long time = message.get("replyTime").getAsLong();
                dones.add(done(message.get("id").getAsInt(), groupId, 0, 2, time, time, 0));
                JsonObject score = scores.get(userId + ":" + groupId);
                if (score != null) {
                    time = score.get("time").getAsLong();
                    dones.add(done(score.get("id").getAsInt(), groupId, 0, 3, time, time, 0));
                }
            }
            // every title answered, the teacher's message and the student's rating: the next group opens
            if (dones.size() - before == group.getAsJsonArray("titles").size() + 2) {
                entity.addProperty("type", 1);
            }
        }
        if (groupList.size() == 0) {
            return empty();
        }
        JsonObject main = new JsonObject();
        main.add("msbUsersTitle", dones);
        main.add("msbTitleGroups", groupList);
        main.add("msbTitleTypes", types);
        return ok(main);
    }

    private JsonObject done(int id, int groupId, int titleId, int type, long start, long end, long doTime) {
        JsonObject done = new JsonObject();
        done.addProperty("id", id);
        done.addProperty("titleGroupId", groupId);
        done.addProperty("titleId", titleId);
        done.addProperty("type", type);
        done.addProperty("startTime", start);
        done.addProperty("endTime", end);
        done.addProperty("doTime", doTime);
        return done;
    }

    private JsonObject title(int titleId) {
        JsonObject title = findTitle(titleId);
        if (title == null) {
            return empty();
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("id", titleId);
        bean.addProperty("gruopId", title.get("titleGroupId").getAsInt());
        bean.addProperty("titleTypeId", title.get("titleTypeId").getAsInt());
        bean.add("titleText", title.has("titleText") ? title.get("titleText") : JsonNull.INSTANCE);
        bean.add("lsCode", JsonNull.INSTANCE);
        bean.add("audioUrl", title.has("audioUrl") ? title.get("audioUrl") : JsonNull.INSTANCE);
        JsonArray resources = new JsonArray();
        if (title.has("images")) {
            int i = 0;
            for (JsonElement image : title.getAsJsonArray("images")) {
                JsonObject resource = new JsonObject();
                resource.addProperty("id", titleId * 10 + (++i));
                resource.addProperty("titleId", titleId);
                resource.add("imgUrl", image);
                resources.add(resource);
            }
        }
        JsonObject msjTitle = new JsonObject();
        msjTitle.add("msbTitle", bean);
        msjTitle.add("msbResources", resources);
        return ok(msjTitle);
    }

    // ---------------------------------------------------------------- answers

    private JsonObject submit(String path, Map<String, String> p, Map<String, byte[]> files) {
        int userId = integer(p, "userId");
        int titleId = integer(p, "titleId");
        JsonObject title = findTitle(titleId);
        if (findUserById(userId) == null || title == null) {
            return state(-1, "用户或题目不存在");
        }
        int groupId = title.get("titleGroupId").getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty("id", ++nextId);
        answer.addProperty("userId", userId);
        answer.addProperty("titleId", titleId);
        answer.addProperty("titleGroupId", groupId);
        answer.addProperty("titleTypeId", integer(p, "titleTypeId"));
        answer.addProperty("userTitleGroupId", userGroupId(userId, groupId));
        answer.addProperty("type", integer(p, "type"));
        long doTime = number(p, "doTime");
        long end = p.containsKey("endTime") ? number(p, "endTime") : System.currentTimeMillis();
        answer.addProperty("startTime", p.containsKey("startTime") ? number(p, "startTime") : end - doTime * 1000);
        answer.addProperty("endTime", end);
        answer.addProperty("doTime", doTime);
        answer.addProperty("courseShare", integer(p, "courseShare"));
        for (String key : new String[]{"lsCode", "letvVideoId", "aliyun", "videoType"}) {
            if (p.containsKey(key)) {
                answer.addProperty(key, p.get(key));
            }
        }
        for (String key : new ArrayList<>(stored.keySet())) {
            if (key.startsWith("upload/" + userId + "/" + titleId + "/")) {
                stored.remove(key);
            }
        }
        JsonArray images = new JsonArray();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String filePath = "upload/" + userId + "/" + titleId + "/" + file.getKey();
            stored.put(filePath, file.getValue());
            if (path.endsWith("submitAudioJob")) {
                answer.addProperty("audioUrl", filePath);
            } else if (path.endsWith("submitVideoJob")) {
                answer.addProperty("coverUrl", filePath);
            } else {
                images.add(filePath);
            }
        }
        if (path.endsWith("submitPictureJob")) {
            answer.add("images", images);
        }
        answers.put(userId + ":" + titleId, answer);
        return ok(new JsonPrimitive("提交成功"));
    }

    private JsonObject userAnswer(int titleId, int userId) {
        JsonObject answer = answers.get(userId + ":" + titleId);
        return answer == null ? empty() : ok(userTitle(answer));
    }

    private JsonObject userTitle(JsonObject answer) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"id", "titleTypeId", "userTitleGroupId", "titleId", "userId", "lsCode", "letvVideoId",
                "audioUrl", "startTime", "endTime", "courseShare", "aliyun", "coverUrl", "doTime"}) {
            bean.add(key, answer.has(key) ? answer.get(key) : JsonNull.INSTANCE);
        }
        JsonObject title = findTitle(answer.get("titleId").getAsInt());
        bean.add("titleText", title.has("titleText") ? title.get("titleText") : JsonNull.INSTANCE);
        JsonArray resources = new JsonArray();
        if (answer.has("images")) {
            int i = 0;
            for (JsonElement image : answer.getAsJsonArray("images")) {
                JsonObject resource = new JsonObject();
                resource.addProperty("id", answer.get("id").getAsInt() * 10 + (++i));
                resource.addProperty("userTitleId", answer.get("id").getAsInt());
                resource.add("imgUrl", image);
                resources.add(resource);
            }
        }
        JsonArray titles = new JsonArray();
        titles.add(bean);
        JsonObject msjAnswer = new JsonObject();
        msjAnswer.add("MsbUserResources", resources);
        msjAnswer.add("msbUserTitles", titles);
        return msjAnswer;
    }

    private int userGroupId(int userId, int groupId) {
        Integer id = userGroups.get(userId + ":" + groupId);
        if (id == null) {
            id = ++nextId;
            userGroups.put(userId + ":" + groupId, id);
        }
        return id;
    }

    // ---------------------------------------------------------------- teachers' messages and marks

    private JsonObject messageList(int classId, int userId) {
        JsonArray list = new JsonArray();
        for (JsonObject message : messages) {
            if (message.get("classId").getAsInt() == classId && message.get("userId").getAsInt() == userId) {
                list.add(messageEntity(message));
            }
        }
        return list.size() == 0 ? empty() : ok(list);
    }

    private JsonObject groupMessage(int groupId, int userId) {
        JsonObject message = findMessage(userId, groupId);
        return message == null ? empty() : ok(messageEntity(message));
    }

    private JsonObject messageEntity(JsonObject message) {
        JsonObject entity = new JsonObject();
        for (String key : new String[]{"id", "classId", "title", "teacherId", "titleGroupId", "userGroupId", "replyTime"}) {
            entity.add(key, message.get(key));
        }
        entity.addProperty("type", scores.containsKey(message.get("userId").getAsInt() + ":" + message.get("titleGroupId").getAsInt()) ? 1 : 0);
        return entity;
    }

    private JsonObject alterMessage(int userId) {
        JsonObject latest = null;
        for (JsonObject message : messages) {
            if (message.get("userId").getAsInt() == userId && !scores.containsKey(userId + ":" + message.get("titleGroupId").getAsInt())
                    && (latest == null || message.get("replyTime").getAsLong() > latest.get("replyTime").getAsLong())) {
                latest = message;
            }
        }
        if (latest == null) {
            return empty();
        }
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"title", "teacherId", "titleGroupId", "userGroupId"}) {
            detail.add(key, latest.get(key));
        }
        JsonObject dialog = new JsonObject();
        dialog.add("msbMassage", detail);
        if (latest.has("massageStyleText")) {
            dialog.add("massageStyleText", latest.get("massageStyleText"));
        }
        dialog.add("massageText", latest.get("comtent"));
        return ok(dialog);
    }

    private JsonObject messageText(int userGroupId) {
        for (JsonObject message : messages) {
            if (message.get("userGroupId").getAsInt() == userGroupId) {
                JsonObject info = new JsonObject();
                if (message.has("massageStyleText")) {
                    info.add("massageStyleText", message.get("massageStyleText"));
                }
                info.add("comtent", message.get("comtent"));
                JsonObject score = scores.get(message.get("userId").getAsInt() + ":" + message.get("titleGroupId").getAsInt());
                if (score != null) {
                    info.add("scores", score);
                }
                return ok(info);
            }
        }
        return empty();
    }

    private JsonObject studentScore(Map<String, String> p) {
        int userId = integer(p, "userId");
        int groupId = integer(p, "titleGroupId");
        if (findMessage(userId, groupId) == null) {
            return state(-1, "老师还没有评语");
        }
        JsonObject score = new JsonObject();
        score.addProperty("id", ++nextId);
        for (String key : new String[]{"score1", "score2", "score3", "score4", "msbTeacherId"}) {
            score.addProperty(key, integer(p, key));
        }
        score.addProperty("comment", p.get("comment"));
        score.addProperty("time", System.currentTimeMillis());
        scores.put(userId + ":" + groupId, score);
        return ok(new JsonPrimitive("评价成功"));
    }

    // ---------------------------------------------------------------- shared courses and likes

    private JsonObject courseList(int sort, int userId, int classTypeId, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject course : courses) {
            if (course.get("classTypeId").getAsInt() == classTypeId) {
                list.add(course);
            }
        }
        Comparator<JsonObject> order = sort == 2
                ? Comparator.comparingInt(c -> -likeNums.get(c.get("id").getAsLong()))
                : Comparator.comparingLong(c -> -c.get("uploadTime").getAsLong());
        list.sort(order);
        return ok(coursePage(list, userId, page));
    }

    private JsonObject likedList(int userId, int page) {
        List<JsonObject> list = new ArrayList<>();
        List<String> keys = new ArrayList<>(likes.keySet());
        Collections.reverse(keys);
        for (String key : keys) {
            if (key.startsWith(userId + ":")) {
                list.add(find(courses, "id", Integer.parseInt(key.substring(key.indexOf(':') + 1))));
            }
        }
        return ok(coursePage(list, userId, page));
    }

    private JsonArray coursePage(List<JsonObject> list, int userId, int page) {
        JsonArray result = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < list.size() && i < Math.max(page, 1) * PAGE_SIZE; i++) {
            JsonObject course = list.get(i).deepCopy();
            course.remove("classTypeId");
            course.addProperty("likeNum", likeNums.get(course.get("id").getAsLong()));
            course.addProperty("isLike", likes.containsKey(userId + ":" + course.get("id").getAsLong()) ? 1 : 0);
            result.add(course);
        }
        return result;
    }

    private JsonObject like(int userId, long courseId, int type) {
        if (!likeNums.containsKey(courseId)) {
            return state(-1, "课程不存在");
        }
        String key = userId + ":" + courseId;
        if (type == 1 && !likes.containsKey(key)) {
            likes.put(key, System.currentTimeMillis());
            likeNums.put(courseId, likeNums.get(courseId) + 1);
        } else if (type == 0 && likes.containsKey(key)) {
            likes.remove(key);
            likeNums.put(courseId, likeNums.get(courseId) - 1);
        }
        return ok(new JsonPrimitive(String.valueOf(likeNums.get(courseId))));
    }

    /** LeCloud media data of a course's code: its title and one rate, played from the stand-in's video file. */
    private JsonObject mediaData(String vuid) {
        for (JsonObject course : courses) {
            if (course.get("lsCode").getAsString().equals(vuid)) {
                JsonObject rate = new JsonObject();
                rate.addProperty("name", "高清");
                rate.addProperty("url", url + "msb/video/course.mp4");
                JsonObject rates = new JsonObject();
                rates.add("1", rate);
                JsonObject media = new JsonObject();
                media.add("title", course.get("title"));
                media.addProperty("defaultRate", "1");
                media.add("rates", rates);
                return ok(media);
            }
        }
        return answer(-1, "视频不存在", JsonNull.INSTANCE);
    }

    // ---------------------------------------------------------------- past exams

    private JsonObject examList(int province, int classTypeId, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject exam : exams) {
            if (exam.get("province").getAsInt() == province && exam.get("classTypeId").getAsInt() == classTypeId) {
                JsonObject item = exam.deepCopy();
                item.remove("details");
                item.addProperty("tiCount", exam.getAsJsonArray("details").size());
                list.add(item);
            }
        }
        JsonArray result = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < list.size() && i < Math.max(page, 1) * PAGE_SIZE; i++) {
            result.add(list.get(i));
        }
        return ok(result);
    }

    private JsonObject examDetail(int courseId) {
        JsonObject exam = find(exams, "id", courseId);
        if (exam == null) {
            return empty();
        }
        JsonArray details = new JsonArray();
        for (JsonElement element : exam.getAsJsonArray("details")) {
            JsonObject detail = element.getAsJsonObject().deepCopy();
            detail.addProperty("msbCourseId", courseId);
            details.add(detail);
        }
        return ok(details);
    }

    // ---------------------------------------------------------------- banner, config, ip, files, OSS

    private JsonObject banner(int appType) {
        JsonObject banner = find(banners, "appType", appType);
        // the banner client's BaseModle.STATE_WELCOME_BANNER_NO_INFO
        return banner == null ? answer(-1, "没有启动页广告", JsonNull.INSTANCE) : ok(banner);
    }

    /**
     * Only code and ip are returned; the public IP lookup service also returns location fields
     * such as country and city.
     */
    private JsonObject ip(String remoteIp) {
        JsonObject data = new JsonObject();
        data.addProperty("ip", remoteIp);
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.add("data", data);
        return result;
    }

    private byte[] readFile(String path) {
        if (stored.containsKey(path)) {
            return stored.get(path);
        }
        return readDataOrNull("files/" + path);
    }

    /**
     * Every PUT body is stored under its path and answered 200 with no body or headers; OSS
     * PutObject also returns an ETag header, which is never sent here.
     */
    private void putObject(HttpExchange exchange, String path, byte[] body) throws IOException {
        synchronized (this) {
            lastParams.put(path, new LinkedHashMap<>());
            counts.put(path, requestCount(path) + 1);
            stored.put(path, body);
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    // ---------------------------------------------------------------- answers' JSON shapes

    private JsonObject ok(JsonElement resInfo) {
        return answer(0, "", resInfo);
    }

    /** No data: "resInfo":-1 where the client rewrites it to null (interview and login clients), else null. */
    private JsonObject empty() {
        return state(0, "");
    }

    private JsonObject state(int state, String stateInfo) {
        boolean rewritten = !current.startsWith("duiaApp/") || current.equals("duiaApp/singleLogin");
        return answer(state, stateInfo, rewritten ? new JsonPrimitive(-1) : JsonNull.INSTANCE);
    }

    private static JsonObject answer(int state, String stateInfo, JsonElement resInfo) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", state);
        answer.addProperty("stateInfo", stateInfo);
        answer.add("resInfo", resInfo);
        return answer;
    }

    // ---------------------------------------------------------------- lookups

    private JsonObject findUser(String account) {
        JsonObject user = findUserOrNull(account);
        if (user == null) {
            throw new IllegalArgumentException("no seed user " + account);
        }
        return user;
    }

    private JsonObject findUserOrNull(String account) {
        for (JsonObject user : users) {
            for (String key : new String[]{"email", "mobile", "username"}) {
                if (user.get(key).getAsString().equals(account)) {
                    return user;
                }
            }
        }
        return null;
    }

    private JsonObject findUserById(int userId) {
        return find(users, "id", userId);
    }

    private JsonObject findGroup(int groupId) {
        return find(groups, "id", groupId);
    }

    private JsonObject findTitle(int titleId) {
        for (JsonObject group : groups) {
            for (JsonElement element : group.getAsJsonArray("titles")) {
                if (element.getAsJsonObject().get("titleId").getAsInt() == titleId) {
                    JsonObject title = element.getAsJsonObject().deepCopy();
                    title.addProperty("titleGroupId", group.get("id").getAsInt());
                    return title;
                }
            }
        }
        return null;
    }

    private JsonObject findMessage(int userId, int groupId) {
        for (JsonObject message : messages) {
            if (message.get("userId").getAsInt() == userId && message.get("titleGroupId").getAsInt() == groupId) {
                return message;
            }
        }
        return null;
    }

    private static JsonObject find(List<JsonObject> list, String key, long value) {
        for (JsonObject item : list) {
            if (item.get(key).getAsLong() == value) {
                return item;
            }
        }
        return null;
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray(key)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject item : list) {
            array.add(item);
        }
        return array;
    }

    // ---------------------------------------------------------------- request parsing

    /** Device token the client sent; a missing field (Retrofit drops null fields) counts as "". */
    private static String token(Map<String, String> p) {
        return p.containsKey("token") ? p.get("token") : "";
    }

    private static int integer(Map<String, String> p, String key) {
        return (int) number(p, key);
    }

    private static long number(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
    }

    private static String clean(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/", "");
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                files.put(name + "_" + fileName, content);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- I/O

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        String name = path.toLowerCase(Locale.US);
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".aac")) return "audio/aac";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".html")) return "text/html;charset=UTF-8";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The seed and its files live beside this source file: stubs/com/evdanix/stub/server/ of the project. */
    private static File findDataDir() {
        return new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/" + DATA);
    }

    private byte[] readData(String name) {
        byte[] data = readDataOrNull(name);
        if (data == null) {
            throw new IllegalStateException("stub server data not found: " + name);
        }
        return data;
    }

    private byte[] readDataOrNull(String name) {
        try {
            File file = new File(dataDir, name);
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
