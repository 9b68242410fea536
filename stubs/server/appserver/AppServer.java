/*
 * Stand-in for the app's server, which can't be had. A small HTTP server on 127.0.0.1 that keeps
 * its state in memory, seeded at start from /appserver/data.json on the class path, and computes
 * every answer from that state and the request. Request entry i is <base>/i; its form fields
 * p0..pN carry Base64 values in the order each caller of the app adds them. It also serves the
 * placeholder images at <base>/images/<name>, the uploads it stores at <base>/files/<name>, and
 * post links under <base>/www.instagram.com/ for the app's DownloadService.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Requests go through handle, which routes by path prefix: image and file downloads, post lookups,
 * or the entries /0 to /8, whose form or multipart body is parsed into a Form and handed to the
 * synchronized answer. Entry 0 logs in and entry 1 signs up; entries 2 to 8 first find the user by
 * the userid in p0, then upload, withdraw, list referrals, save details, or list earnings and
 * history, all changing the same in-memory lists, so a change lasts only as long as this instance.
 * Every entry reply is JSON sent with status 200 and carries errorResult, with errorcode 0 on
 * success or 1 with a message, including when parsing throws. Personal and other details live in
 * per-user maps filled on first use, and uploads are kept in the files map under the numbered
 * names that store hands out.
 */
public class AppServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9._-]+");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Data data;
    private final Map<Integer, Details> details = new HashMap<>();
    private final Map<Integer, Other> others = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int fileCount;

    /** The data file's shape; its lists are also the live state. */
    static class Data {
        List<User> users = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<Plan> plans = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<Withdraw> withdraws = new ArrayList<>();
        List<History> history = new ArrayList<>();
        List<Earning> earnings = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
    }

    static class User {
        int userid;
        String username = "", emailid = "", mobile = "", googleid = "", imei = "", refercode = "", referral = "";
        int finalbalance;
    }

    static class Details {
        int id;
        String pic = "", dob = "";
        int gender;
        String address_1 = "", address_2 = "", pincode = "", area = "";
    }

    static class Other {
        int id;
        String occupation = "", income = "", relation = "", education = "";
        int family;
        String religion = "";
    }

    static class Area { int areaid; String area; }

    static class Plan { int id, type, coin, rupees; }

    /** A task of the data file; image names a file under images/. */
    static class Task {
        int taskno;
        String image;
        int file_type, coins;
    }

    static class Withdraw {
        int id, userid;
        String wdate, message;
        int status, planid;
        String sdate, mnumber;
    }

    /** One upload; the latest one of a user's task gives that task's state. */
    static class History {
        int id, userid, taskno, file_type, coins, status;
        String taskdate, file_url, status_msg;
    }

    static class Earning {
        int userid;
        String all_earning_date;
        int task_coin, level_income_coin;
    }

    /** A post for the media links; file names an image, children the items of a multi-item post. */
    static class Post {
        String code, id, username, profile_pic, file;
        boolean is_video;
        List<Post> children;
    }

    /** A request's fields, and the file part of a multipart request. */
    static class Form {
        Map<String, String> fields = new HashMap<>();
        byte[] file;
        String fileName;
    }

    private AppServer(int port) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/appserver/data.json")) {
            if (in == null) {
                throw new IOException("/appserver/data.json is not on the class path");
            }
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        data.tasks.sort(Comparator.comparingInt(task -> task.taskno));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "appserver");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at this port, or at a free one for 0. */
    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        AppServer appServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(appServer.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/images/")) {
                serveFile(exchange, path, image(path.substring("/images/".length())));
            } else if (path.startsWith("/files/")) {
                synchronized (this) {
                    body = files.get(path.substring("/files/".length()));
                }
                serveFile(exchange, path, body);
            } else if (path.startsWith("/www.instagram.com/")) {
                serveMedia(exchange, path);
            } else if (path.matches("/[0-8]/?")) {
                Map<String, Object> reply;
                try {
                    reply = answer(path.charAt(1) - '0', form(exchange, body));
                } catch (NumberFormatException e) {
                    reply = error("Invalid number: " + e.getMessage());
                } catch (RuntimeException e) {
                    reply = error("Bad request: " + e);
                }
                sendJson(exchange, 200, reply);
            } else {
                sendJson(exchange, 404, error("Not found"));
            }
        } finally {
            exchange.close();
        }
    }

    /** Entries 2 to 8 all take the userid as p0. */
    private synchronized Map<String, Object> answer(int entry, Form form) {
        if (entry == 0) {
            return login(form);
        } else if (entry == 1) {
            return signup(form);
        }
        String userId = text(form, 0).trim();
        User user = data.users.stream().filter(each -> String.valueOf(each.userid).equals(userId)).findFirst().orElse(null);
        if (user == null) {
            return error("Unknown user");
        }
        switch (entry) {
            case 2: return upload(user, form);
            case 3: return withdraw(user, form);
            case 4: return network(user);
            case 5: return savePersonal(user, form);
            case 6: return saveOther(user, form);
            case 7: return earnings(user);
            default: return taskHistory(user);
        }
    }

    /** p0 email id, p1 Google id. */
    private Map<String, Object> login(Form form) {
        String emailId = text(form, 0).trim();
        String googleId = text(form, 1);
        for (User user : data.users) {
            if (user.emailid.equalsIgnoreCase(emailId) && user.googleid.equals(googleId)) {
                Map<String, Object> reply = profile(user, "Login successful");
                reply.put("task", tasks(user));
                reply.put("plans", data.plans);
                reply.put("withdraws", withdraws(user));
                reply.put("areas", data.areas);
                return reply;
            }
        }
        return error("No account found for this email id");
    }

    /** p0 name, p1 email id, p2 mobile, p3 referral code (optional), p4 Google id, p5 imei. */
    private Map<String, Object> signup(Form form) {
        String name = text(form, 0).trim();
        String emailId = text(form, 1).trim();
        String mobile = text(form, 2).trim();
        if (name.isEmpty()) {
            return error("Enter Name");
        } else if (emailId.isEmpty()) {
            return error("Enter Email Id");
        } else if (mobile.isEmpty()) {
            return error("Enter Mobile Number");
        }
        int userId = 0;
        for (User user : data.users) {
            if (user.emailid.equalsIgnoreCase(emailId)) {
                return error("Email id is already registered");
            }
            userId = Math.max(userId, user.userid);
        }
        User user = new User();
        user.userid = userId + 1;
        user.username = name;
        user.emailid = emailId;
        user.mobile = mobile;
        user.referral = text(form, 3).trim();
        user.googleid = text(form, 4);
        user.imei = text(form, 5);
        user.refercode = referCode(name, user.userid);
        user.finalbalance = 0;
        data.users.add(user);
        Map<String, Object> reply = reply(0, "Registered successfully");
        reply.put("result", List.of(user));
        return reply;
    }

    /**
     * p0 userid, p1 type (0 image, 1 video), p2 the image in Base64 (form request), p3 task
     * number. A multipart request carries the file as its file part instead of p2.
     */
    private Map<String, Object> upload(User user, Form form) {
        int type = Integer.parseInt(text(form, 1).trim());
        int taskNo = Integer.parseInt(text(form, 3).trim());
        Task task = data.tasks.stream().filter(each -> each.taskno == taskNo).findFirst().orElse(null);
        if (task == null) {
            return error("Unknown task " + taskNo);
        }
        byte[] file;
        String extension;
        if (form.file != null) {
            file = form.file;
            Matcher matcher = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(String.valueOf(form.fileName));
            extension = matcher.find() ? matcher.group(1).toLowerCase() : "mp4";
        } else {
            file = decode(form.fields.getOrDefault("p2", ""));
            extension = type == 0 ? "png" : "mp4";
        }
        if (file == null || file.length == 0) {
            return error("No file was uploaded");
        }
        History history = new History();
        history.id = data.history.stream().mapToInt(each -> each.id).max().orElse(0) + 1;
        history.userid = user.userid;
        history.taskno = taskNo;
        history.file_type = type;
        history.coins = task.coins;
        history.status = 1;
        history.taskdate = LocalDateTime.now().format(TIME);
        history.file_url = store("task" + taskNo + "_user" + user.userid, extension, file);
        history.status_msg = "Submitted";
        data.history.add(history);
        String today = LocalDate.now().toString();
        Earning earning = data.earnings.stream().filter(each -> each.userid == user.userid
                && today.equals(each.all_earning_date)).findFirst().orElse(null);
        if (earning == null) {
            earning = new Earning();
            earning.userid = user.userid;
            earning.all_earning_date = today;
            data.earnings.add(earning);
        }
        earning.task_coin += task.coins;
        user.finalbalance += task.coins;
        Map<String, Object> reply = reply(0, "Task " + taskNo + " submitted, " + task.coins + " coins added");
        reply.put("task", tasks(user));
        return reply;
    }

    /** p0 userid, p1 plan id, p2 mobile number. */
    private Map<String, Object> withdraw(User user, Form form) {
        int planId = Integer.parseInt(text(form, 1).trim());
        Plan plan = data.plans.stream().filter(each -> each.id == planId).findFirst().orElse(null);
        if (plan == null) {
            return error("Unknown plan " + planId);
        }
        if (user.finalbalance < plan.coin) {
            return error("Not enough coins: " + plan.coin + " needed, " + user.finalbalance + " available");
        }
        user.finalbalance -= plan.coin;
        Withdraw withdraw = new Withdraw();
        withdraw.id = data.withdraws.stream().mapToInt(each -> each.id).max().orElse(0) + 1;
        withdraw.userid = user.userid;
        withdraw.wdate = LocalDateTime.now().format(TIME);
        withdraw.message = "Withdrawal of " + plan.rupees + " Rupees requested";
        withdraw.status = 0;
        withdraw.planid = plan.id;
        withdraw.sdate = "";
        withdraw.mnumber = text(form, 2).trim();
        data.withdraws.add(withdraw);
        Map<String, Object> reply = reply(0, "Withdrawal of " + plan.rupees + " Rupees requested");
        reply.put("task", List.of(map("finalbalance", user.finalbalance)));
        reply.put("withdraws", withdraws(user));
        return reply;
    }

    /** p0 userid: the users whose referral is this user's refer code. */
    private Map<String, Object> network(User user) {
        List<Object> users = data.users.stream()
                .filter(each -> !user.refercode.isEmpty() && user.refercode.equalsIgnoreCase(each.referral))
                .map(each -> map("userid", each.userid, "username", each.username, "emailid", each.emailid))
                .collect(Collectors.toList());
        Map<String, Object> reply = reply(0, users.size() + " referred users");
        reply.put("users", users);
        return reply;
    }

    /**
     * p0 userid, p1 birth date, p2 gender, p3 address 1, p4 address 2, p5 pin code, p6 picture
     * (Base64 PNG, or "101" to keep the old one), p7 area id (an id naming no area keeps the old
     * area).
     */
    private Map<String, Object> savePersonal(User user, Form form) {
        int gender = Integer.parseInt(text(form, 2).trim());
        int areaId = Integer.parseInt(text(form, 7).trim());
        String pic = form.fields.getOrDefault("p6", "101");
        byte[] image = null;
        if (!pic.equals("101") && !pic.isEmpty()) {
            image = decode(pic);
            if (image == null || image.length == 0) {
                return error("The picture could not be read");
            }
        }
        Details saved = details(user);
        saved.dob = text(form, 1);
        saved.gender = gender;
        saved.address_1 = text(form, 3);
        saved.address_2 = text(form, 4);
        saved.pincode = text(form, 5);
        if (image != null) {
            saved.pic = store("profile_user" + user.userid, "png", image);
        }
        data.areas.stream().filter(area -> area.areaid == areaId).forEach(area -> saved.area = area.area);
        return profile(user, "Personal details saved");
    }

    /** p0 userid, p1 occupation, p2 income, p3 relation, p4 education, p5 family members, p6 religion. */
    private Map<String, Object> saveOther(User user, Form form) {
        int family;
        try {
            family = Integer.parseInt(text(form, 5).trim());
        } catch (NumberFormatException e) {
            return error("Family members must be a number");
        }
        Other saved = other(user);
        saved.occupation = text(form, 1);
        saved.income = text(form, 2);
        saved.relation = text(form, 3);
        saved.education = text(form, 4);
        saved.family = family;
        saved.religion = text(form, 6);
        return profile(user, "Other details saved");
    }

    /** p0 userid: the user's earnings per day, newest first. */
    private Map<String, Object> earnings(User user) {
        List<Earning> earnings = data.earnings.stream().filter(each -> each.userid == user.userid)
                .sorted(Comparator.comparing((Earning each) -> each.all_earning_date).reversed()).collect(Collectors.toList());
        Map<String, Object> reply = reply(0, earnings.size() + " records");
        reply.put("earnings", earnings);
        return reply;
    }

    /** p0 userid: the user's uploads, newest first. */
    private Map<String, Object> taskHistory(User user) {
        List<History> tasks = new ArrayList<>();
        for (History each : data.history) {
            if (each.userid == user.userid) {
                tasks.add(0, each);
            }
        }
        Map<String, Object> reply = reply(0, tasks.size() + " records");
        reply.put("tasks", tasks);
        return reply;
    }

    /** Answers a post link with the post of the data file whose code is the path's last segment. */
    private void serveMedia(HttpExchange exchange, String path) throws IOException {
        String[] segments = path.split("/");
        String code = segments[segments.length - 1];
        for (Post post : data.posts) {
            if (post.code.equals(code)) {
                Map<String, Object> media = node(post);
                media.put("shortcode", post.code);
                media.put("owner", map("username", post.username, "profile_pic_url", imageUrl(post.profile_pic)));
                if (post.children != null && !post.children.isEmpty()) {
                    List<Object> edges = new ArrayList<>();
                    for (Post child : post.children) {
                        edges.add(map("node", node(child)));
                    }
                    media.put("edge_sidecar_to_children", map("edges", edges));
                }
                Map<String, Object> reply = map("graphql", map("shortcode_media", media));
                sendJson(exchange, 200, reply);
                return;
            }
        }
        sendJson(exchange, 404, error("No post " + code));
    }

    private Map<String, Object> node(Post post) {
        Map<String, Object> node = map("id", post.id, "is_video", post.is_video, "display_url", imageUrl(post.file));
        if (post.is_video) {
            node.put("video_url", imageUrl(post.file));
        }
        return node;
    }

    /** A placeholder image of the class path, or null. */
    private static byte[] image(String name) throws IOException {
        if (!SAFE_NAME.matcher(name).matches() || name.contains("..")) {
            return null;
        }
        try (InputStream in = AppServer.class.getResourceAsStream("/appserver/images/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void serveFile(HttpExchange exchange, String path, byte[] file) throws IOException {
        if (file == null) {
            sendJson(exchange, 404, error("Not found"));
        } else {
            String type = URLConnection.guessContentTypeFromName(path);
            send(exchange, 200, type == null ? "application/octet-stream" : type, file);
        }
    }

    /** The user's reply rows: balance, personal details, other details. */
    private Map<String, Object> profile(User user, String message) {
        Map<String, Object> reply = reply(0, message);
        reply.put("result", List.of(map("finalbalance", user.finalbalance), details(user), other(user)));
        return reply;
    }

    /** Every task of the data file, with this user's latest upload of it, in task number order. */
    private List<Object> tasks(User user) {
        List<Object> tasks = new ArrayList<>();
        for (Task task : data.tasks) {
            History last = data.history.stream().filter(each -> each.userid == user.userid
                    && each.taskno == task.taskno).reduce((first, second) -> second).orElse(null);
            tasks.add(map("taskno", task.taskno, "task_image", imageUrl(task.image),
                    "file_type", last == null ? task.file_type : last.file_type,
                    "file_url", last == null ? "" : last.file_url, "coins", task.coins,
                    "status", last == null ? 0 : last.status, "status_msg", last == null ? "" : last.status_msg));
        }
        return tasks;
    }

    private List<Withdraw> withdraws(User user) {
        return data.withdraws.stream().filter(each -> each.userid == user.userid).collect(Collectors.toList());
    }

    private Details details(User user) {
        return details.computeIfAbsent(user.userid, id -> {
            Details created = new Details();
            created.id = id;
            return created;
        });
    }

    private Other other(User user) {
        return others.computeIfAbsent(user.userid, id -> {
            Other created = new Other();
            created.id = id;
            return created;
        });
    }

    /** Up to four letters of the name and a number, not yet taken by another user. */
    private String referCode(String name, int userId) {
        String letters = name.toUpperCase().replaceAll("[^A-Z]", "") + "USER";
        for (int number = 1000 + userId; ; number += 1000) {
            String code = letters.substring(0, 4) + number;
            if (data.users.stream().noneMatch(user -> user.refercode.equalsIgnoreCase(code))) {
                return code;
            }
        }
    }

    /** Keeps an upload in memory and gives the URL that serves it. */
    private String store(String prefix, String extension, byte[] file) {
        String name = prefix + "_" + (++fileCount) + "." + extension;
        files.put(name, file);
        return baseUrl() + "/files/" + name;
    }

    private String imageUrl(String name) {
        return baseUrl() + "/images/" + name;
    }

    /** The decoded text of field p<index>; the value as sent if it is not Base64; "" if absent. */
    private static String text(Form form, int index) {
        String value = form.fields.get("p" + index);
        if (value == null) {
            return "";
        }
        byte[] bytes = decode(value);
        return bytes == null ? value : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Base64 with or without line breaks and padding; null if it is not Base64. */
    private static byte[] decode(String value) {
        try {
            return Base64.getDecoder().decode(value.replace("%3D", "=").replace("%3d", "=").replace(' ', '+')
                    .replaceAll("[\r\n]", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Form form(HttpExchange exchange, byte[] body) {
        Form form = new Form();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundaryAt = type.indexOf("boundary=");
        if (type.toLowerCase().startsWith("multipart/form-data") && boundaryAt >= 0) {
            String boundary = type.substring(boundaryAt + "boundary=".length()).split(";")[0].replace("\"", "").trim();
            multipart(form, body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (!pair.isEmpty()) {
                    int equals = pair.indexOf('=');
                    String name = equals < 0 ? pair : pair.substring(0, equals);
                    String value = equals < 0 ? "" : pair.substring(equals + 1);
                    form.fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                            URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    /** Splits a multipart body at its delimiter: parts with a filename give the file, others fields. */
    private static void multipart(Form form, byte[] body, byte[] delimiter) {
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            int contentAt = indexOf(body, headersEnd, start);
            if (next < 0 || contentAt < 0 || contentAt > next) {
                return;
            }
            String headers = new String(body, start, contentAt - start, StandardCharsets.ISO_8859_1);
            // The part's content ends with the CRLF that comes before the next delimiter.
            byte[] content = Arrays.copyOfRange(body, contentAt + 4, Math.max(contentAt + 4, next - 2));
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                form.file = content;
                form.fileName = fileName.group(1);
            } else if (name.find()) {
                form.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void sendJson(HttpExchange exchange, int status, Map<String, Object> reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> reply(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorResult", List.of(map("errorcode", code, "errormsg", message)));
        return reply;
    }

    private static Map<String, Object> error(String message) {
        return reply(1, message);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
