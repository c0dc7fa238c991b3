package com.sq.dingdongcorpus.server;

import com.google.gson.Gson;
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
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers exactly the calls
 * of the app's ApiService, with its state in memory, seeded from seed.json beside this file.
 * SMS codes are printed on the console (the stand-in for the SMS gateway). The image, APK and
 * example-sound URLs that it hands out are served by itself.
 *
 * Start: {@code mvn -B test-compile exec:java -Dexec.mainClass=com.sq.dingdongcorpus.server.StubServer
 * -Dexec.classpathScope=test [-Dport=8088]}.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8088;
    static final int PAGE_SIZE = 3;
    static final String UNLOGGED = "Unlogged operation";
    static final String PASTDUE = "pastdue";

    private final HttpServer http;
    private final String base;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Seed seed;

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** user id -> task id -> recordings uploaded */
    private final Map<Integer, Map<Integer, Integer>> progress = new HashMap<>();
    /** user id -> packages joined, in order */
    private final Map<Integer, Set<Integer>> joined = new HashMap<>();
    /** user id -> package id -> red envelope received (cents) */
    private final Map<Integer, Map<Integer, Long>> received = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    static class Seed {
        Map<String, Object> version;
        List<Map<String, String>> notices;
        Map<String, List<String>> regions;
        List<User> users;
        List<Pkg> packages;
    }

    static class Pkg {
        int id;
        String title;
        String remuneration_money;
        int participants_number;
        int joined;
        String province;
        String city;
        String area;
        int sex;
        int age_start;
        int age_end;
        List<Task> tasks;
    }

    static class Task {
        int id;
        String title;
        int number;
        float stars;
        String volume;
        String speech_rate;
        String ambient;
        String language;
    }

    static class User {
        int id;
        String phone = "";
        String openid;
        String nickname;
        String head_img;
        String real_name = "";
        String id_number = "";
        int sex;
        int age;
        String province;
        String city;
        String area;
        /** 0 profile incomplete, 1 complete, 2 disabled */
        int status;
        /** 1 once WeChat is authorised for withdrawals */
        int txStatus;
        long commission;
        long cash;
        String invitation_code;
        Map<Integer, Integer> recordings = new LinkedHashMap<>();
    }

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        for (User user : seed.users) {
            addUser(user);
            if (!user.id_number.isEmpty()) {
                applyIdNumber(user, user.id_number);
            }
            // recordings a seeded user has made: task id -> count
            for (Map.Entry<Integer, Integer> r : user.recordings.entrySet()) {
                for (Pkg pkg : seed.packages) {
                    for (Task task : pkg.tasks) {
                        if (task.id == r.getKey()) {
                            joined.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(pkg.id);
                            progress.computeIfAbsent(user.id, k -> new HashMap<>()).put(task.id, r.getValue());
                        }
                    }
                }
            }
        }
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.getInteger("port", DEFAULT_PORT));
        System.out.println("Stub server listening on " + server.url());
    }

    /** The base URL that the app's server.url takes. */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to a phone, as the gateway delivered it. */
    public synchronized String sentCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Publishes a new app version, as the backend's operators do; a forced one is installed unasked. */
    public synchronized void publishVersion(String version, boolean forced) {
        seed.version.put("version", version);
        seed.version.put("is_forc", forced);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, Object> answer;
                synchronized (this) {
                    answer = api(path.substring(5), exchange.getRequestHeaders().getFirst("token"), readForm(exchange));
                }
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") || path.equals("/download")) {
                byte[] file = file(path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(path), file);
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Fields of a url-encoded or multipart form: strings, or byte[] for a file part. */
    private static Map<String, Object> readForm(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> form = new HashMap<>();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, Object> form) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;   // past the delimiter's CRLF
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headersEnd + 4, next - 2);   // less the CRLF
            String name = attribute(headers, "name");
            if (name != null) {
                form.put(name, attribute(headers, "filename") != null ? value : new String(value, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- the calls ----

    private Map<String, Object> api(String call, String token, Map<String, Object> form) {
        switch (call) {
            case "corpusList":
                return corpusList(tokens.get(token), page(form));
            case "getversion":
                return getversion();
            case "getCode":
                return getCode(text(form, "phone"));
            case "phoneCodeLogin":
                return phoneCodeLogin(text(form, "phone"), text(form, "code"));
            case "oauthLogin":
                return oauthLogin(token, form);
            default:
                break;
        }
        // the rest act for the signed-in user
        User user = tokens.get(token);
        if (token == null || token.isEmpty()) {
            return answer(-1, UNLOGGED, info(UNLOGGED));
        } else if (user == null) {
            return answer(-1, PASTDUE, info(PASTDUE));
        } else if (user.status == 2) {
            return answer(-13, "您的账户已被系统禁用！", userInfo(user, token));
        }
        switch (call) {
            case "perfectData":
                return answer(1, "获取成功", userInfo(user, token));
            case "savePerfectData":
                return savePerfectData(user, token, form);
            case "customerflow":
                return customerflow(user, text(form, "phone"), text(form, "code"));
            case "userInfo":
                return userPackages(user, text(form, "type"), page(form));
            case "corpusInfo":
                return corpusInfo(user, number(form, "cid"));
            case "uploadVoice":
                return uploadVoice(user, number(form, "id"), number(form, "cid"), form.get("file"));
            case "redEnvelopes":
                return redEnvelopes(user, number(form, "id"));
            case "feedbackAdd":
                return feedbackAdd(user, text(form, "title"), text(form, "content"));
            case "wxPayTransfers":
                return wxPayTransfers(user, text(form, "money"));
            default:
                return answer(-1, "未知接口: " + call, null);
        }
    }

    private Map<String, Object> corpusList(User user, int page) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Pkg pkg : page(seed.packages, page)) {
            list.add(listItem(pkg, user));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("notice", seed.notices);
        data.put("list", list);
        return answer(1, "获取成功", data);
    }

    private Map<String, Object> getversion() {
        Map<String, Object> version = new LinkedHashMap<>(seed.version);
        version.put("download", base + "download");
        version.put("download_android", base + "files/app-" + version.get("version") + ".apk");
        return answer(1, "获取成功", version);
    }

    private Map<String, Object> getCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return answer(-1, "手机号不正确！", null);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[SMS] to " + phone + ": 您的验证码是 " + code);
        return answer(1, "验证码已发送", new HashMap<>());
    }

    /** True once, for the code last sent to the phone. */
    private boolean takeCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private Map<String, Object> phoneCodeLogin(String phone, String code) {
        if (!takeCode(phone, code)) {
            return answer(-1, "验证码错误！", null);
        }
        User user = null;
        for (User u : users) {
            if (phone.equals(u.phone)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.phone = phone;
            user.nickname = "用户" + phone.substring(7);
            addUser(user);
        }
        return login(user);
    }

    private Map<String, Object> oauthLogin(String token, Map<String, Object> form) {
        User current = tokens.get(token);
        String openid = text(form, "openid");
        if (openid.isEmpty()) {
            return answer(-1, "微信授权失败！", null);
        }
        User owner = null;
        for (User u : users) {
            if (openid.equals(u.openid)) {
                owner = u;
            }
        }
        if (current != null) {
            // a signed-in user authorises withdrawals to this WeChat account
            if (owner != null && owner != current) {
                return answer(-1, "该微信已绑定其他账户！", null);
            }
            current.openid = openid;
            current.txStatus = 1;
            return answer(1, "微信授权成功！", userInfo(current, token));
        }
        if (owner == null) {
            owner = new User();
            owner.openid = openid;
            owner.nickname = text(form, "nickname");
            owner.head_img = text(form, "head_img");
            owner.txStatus = 1;
            addUser(owner);
        }
        return login(owner);
    }

    private Map<String, Object> login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        if (user.status == 2) {
            return answer(-13, "您的账户已被系统禁用！", userInfo(user, token));
        }
        return answer(1, "登录成功", userInfo(user, token));
    }

    private Map<String, Object> savePerfectData(User user, String token, Map<String, Object> form) {
        String nickname = text(form, "nickname");
        String realName = text(form, "real_name");
        String idNumber = text(form, "id_number").toUpperCase(Locale.ROOT);
        String phone = text(form, "phone");
        if (nickname.isEmpty() || realName.isEmpty()) {
            return answer(-1, "昵称和真实姓名不能是空！", null);
        }
        if (user.phone.isEmpty() || !user.phone.equals(phone)) {
            return answer(-1, "请先绑定手机号！", null);
        }
        LocalDate birth = birthDate(idNumber);
        if (birth == null) {
            return answer(-1, "身份证号不正确！", null);
        }
        user.nickname = nickname;
        user.real_name = realName;
        applyIdNumber(user, idNumber);
        user.status = 1;
        return answer(1, "保存成功！", userInfo(user, token));
    }

    /** The ID number, and the age, sex and region that it carries. */
    private void applyIdNumber(User user, String idNumber) {
        user.id_number = idNumber;
        user.age = Period.between(birthDate(idNumber), LocalDate.now()).getYears();
        // the next-to-last digit of an 18-digit number (the last of a 15-digit one): odd for men
        int sexDigit = idNumber.charAt(idNumber.length() == 18 ? 16 : 14) - '0';
        user.sex = sexDigit % 2 == 1 ? 1 : 2;
        List<String> region = seed.regions.get(idNumber.substring(0, 6));
        user.province = region == null ? null : region.get(0);
        user.city = region == null ? null : region.get(1);
        user.area = region == null ? null : region.get(2);
    }

    /** The birth date an ID number carries, or null for a malformed number. */
    static LocalDate birthDate(String id) {
        try {
            if (id.matches("\\d{17}[\\dX]")) {
                // Only the digit pattern and the date are checked; the final check character,
                // which the national ID standard computes from the first 17 digits, is not
                // verified, so a number with a wrong last character still passes.
                return LocalDate.of(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
            }
            if (id.matches("\\d{15}")) {
                return LocalDate.of(1900 + Integer.parseInt(id.substring(6, 8)), Integer.parseInt(id.substring(8, 10)), Integer.parseInt(id.substring(10, 12)));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private Map<String, Object> customerflow(User user, String phone, String code) {
        if (!phone.matches("1\\d{10}")) {
            return answer(-1, "手机号不正确！", null);
        }
        if (!takeCode(phone, code)) {
            return answer(-1, "验证码错误！", null);
        }
        for (User u : users) {
            if (u != user && phone.equals(u.phone)) {
                return answer(-2, "该手机号已被其他账户绑定！", null);
            }
        }
        user.phone = phone;
        return answer(1, "手机号绑定成功", null);
    }

    private Map<String, Object> userPackages(User user, String type, int page) {
        List<Pkg> mine = new ArrayList<>();
        for (int id : joined.getOrDefault(user.id, Collections.emptySet())) {
            Pkg pkg = pkg(id);
            boolean done = countsMet(user, pkg);
            if ("participate".equals(type) || ("complete".equals(type) && done) || ("complete_no".equals(type) && !done)) {
                mine.add(pkg);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Pkg pkg : page(mine, page)) {
            list.add(listItem(pkg, user));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("notice", new ArrayList<>());
        data.put("list", list);
        return answer(1, "获取成功", data);
    }

    private Map<String, Object> corpusInfo(User user, int id) {
        Pkg pkg = pkg(id);
        if (pkg == null) {
            return answer(-1, "语料包不存在！", null);
        }
        Set<Integer> mine = joined.getOrDefault(user.id, Collections.emptySet());
        if (!mine.contains(id)) {
            // with the profile incomplete a user takes part in one package only
            if (user.status == 0 && !mine.isEmpty()) {
                return answer(-1, "请先完善个人资料，才能参与更多语料包！", null);
            }
            if (joinedCount(pkg) >= pkg.participants_number) {
                return answer(-1, "参与人数已满,不能参与哦!", null);
            }
        }
        Long envelope = received.getOrDefault(user.id, Collections.emptyMap()).get(id);
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Task task : pkg.tasks) {
            int count = count(user, task);
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", task.id);
            t.put("title", task.title);
            t.put("number", task.number);
            t.put("number_success", count);
            t.put("status", count >= task.number ? 2 : 1);
            t.put("volume", task.volume);
            t.put("speech_rate", task.speech_rate);
            t.put("ambient", task.ambient);
            t.put("language", task.language);
            t.put("case_sounds", base + "files/example/" + task.id + ".wav");
            tasks.add(t);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("title", pkg.title);
        info.put("surplus_number", joinedCount(pkg));
        info.put("participants_number", pkg.participants_number);
        info.put("sex", pkg.sex);
        info.put("province", pkg.province);
        info.put("city", pkg.city);
        info.put("age_start", pkg.age_start);
        info.put("age_end", pkg.age_end);
        info.put("remuneration_money", pkg.remuneration_money);
        info.put("receive_status", envelope == null ? "0" : "1");
        // after the envelope the status carries the profile's, so that the app asks for it
        info.put("status", envelope != null ? user.status : countsMet(user, pkg) ? 2 : 1);
        info.put("redMoney", Collections.singletonMap("money", envelope == null ? "0" : yuan(envelope)));
        info.put("corpusInfo", tasks);
        return answer(1, "获取成功", Collections.singletonMap("info", info));
    }

    private Map<String, Object> uploadVoice(User user, int id, int taskId, Object file) {
        Pkg pkg = pkg(id);
        Task task = null;
        for (Task t : pkg == null ? Collections.<Task>emptyList() : pkg.tasks) {
            if (t.id == taskId) {
                task = t;
            }
        }
        if (task == null) {
            return answer(-1, "录音条目不存在！", null);
        }
        Set<Integer> mine = joined.computeIfAbsent(user.id, k -> new LinkedHashSet<>());
        if (!mine.contains(id) && (joinedCount(pkg) >= pkg.participants_number || (user.status == 0 && !mine.isEmpty()))) {
            return answer(-1, "不能参与该语料包！", null);
        }
        if (received.getOrDefault(user.id, Collections.emptyMap()).containsKey(id)) {
            return answer(-1, "已领取红包，不能再上传！", null);
        }
        if (count(user, task) >= task.number) {
            return answer(-1, "该条已录满！", null);
        }
        if (!isWav(file)) {
            return answer(-1, "请上传WAV格式的录音！", null);
        }
        mine.add(id);
        int count = count(user, task) + 1;
        progress.computeIfAbsent(user.id, k -> new HashMap<>()).put(task.id, count);
        return answer(1, "上传成功，已录" + count + "/" + task.number + "遍", new HashMap<>());
    }

    /** A RIFF/WAVE file with a PCM format chunk and some sound after the 44-byte header. */
    static boolean isWav(Object file) {
        if (!(file instanceof byte[]) || ((byte[]) file).length <= 44) {
            return false;
        }
        String head = new String((byte[]) file, 0, 16, StandardCharsets.ISO_8859_1);
        return head.startsWith("RIFF") && head.startsWith("WAVEfmt ", 8);
    }

    private Map<String, Object> redEnvelopes(User user, int id) {
        Pkg pkg = pkg(id);
        if (pkg == null) {
            return answer(-1, "语料包不存在！", null);
        }
        Map<Integer, Long> mine = received.computeIfAbsent(user.id, k -> new HashMap<>());
        if (mine.containsKey(id)) {
            return answer(-2, "您已领取过该红包！", null);
        }
        if (!countsMet(user, pkg)) {
            return answer(-1, "还未完成全部录入，不能领取红包！", null);
        }
        // the pool is shared equally among the places of the package
        long share = Math.round(Double.parseDouble(pkg.remuneration_money) * 100) / pkg.participants_number;
        mine.put(id, share);
        user.commission += share;
        user.cash += share;
        return answer(1, "领取成功", Collections.singletonMap("money", yuan(share)));
    }

    private Map<String, Object> feedbackAdd(User user, String title, String content) {
        if (title.trim().isEmpty() || content.trim().isEmpty()) {
            return answer(-1, "标题和内容不能是空！", null);
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("user", String.valueOf(user.id));
        entry.put("title", title);
        entry.put("content", content);
        feedback.add(entry);
        return answer(1, "提交成功，感谢您的反馈！", null);
    }

    private Map<String, Object> wxPayTransfers(User user, String money) {
        if (user.status != 1) {
            return answer(-1, "请先完善个人资料！", null);
        }
        if (user.txStatus != 1) {
            return answer(-1, "请先进行微信授权！", null);
        }
        long cents;
        try {
            cents = Math.round(Double.parseDouble(money) * 100);
        } catch (NumberFormatException e) {
            return answer(-1, "提现金额不正确！", null);
        }
        if (cents < 100) {
            return answer(-1, "提现金额不能小于1元！", null);
        }
        if (cents > user.cash) {
            return answer(-1, "可提现余额不足！", null);
        }
        // Only this in-memory balance falls; no WeChat Pay transfer is made, although the message
        // reports the money as paid into WeChat change.
        user.cash -= cents;
        return answer(1, "提现成功，" + yuan(cents) + "元已转入微信零钱", null);
    }

    // ---- state helpers ----

    private void addUser(User user) {
        user.id = users.size() + 1;
        user.invitation_code = String.format(Locale.ROOT, "DD%06d", 100000 + user.id * 7919 % 900000);
        if (user.head_img == null || user.head_img.isEmpty()) {
            user.head_img = base + "files/avatar/" + user.id + ".png";
        }
        users.add(user);
    }

    private Pkg pkg(int id) {
        for (Pkg pkg : seed.packages) {
            if (pkg.id == id) {
                return pkg;
            }
        }
        return null;
    }

    private int count(User user, Task task) {
        return progress.getOrDefault(user.id, Collections.emptyMap()).getOrDefault(task.id, 0);
    }

    private boolean countsMet(User user, Pkg pkg) {
        for (Task task : pkg.tasks) {
            if (count(user, task) < task.number) {
                return false;
            }
        }
        return true;
    }

    private int joinedCount(Pkg pkg) {
        int count = pkg.joined;
        for (Set<Integer> mine : joined.values()) {
            count += mine.contains(pkg.id) ? 1 : 0;
        }
        return count;
    }

    private Map<String, Object> listItem(Pkg pkg, User user) {
        List<Map<String, Object>> info = new ArrayList<>();
        for (Task task : pkg.tasks) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("title", task.title);
            t.put("qualified_success", task.stars);
            info.add(t);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", pkg.id);
        item.put("title", pkg.title);
        item.put("remuneration_money", pkg.remuneration_money);
        item.put("status", user != null && joined.getOrDefault(user.id, Collections.emptySet()).contains(pkg.id) && countsMet(user, pkg) ? 2 : 1);
        item.put("surplus_number", joinedCount(pkg));
        item.put("participants_number", pkg.participants_number);
        item.put("age_start", String.valueOf(pkg.age_start));
        item.put("age_end", String.valueOf(pkg.age_end));
        item.put("province", pkg.province);
        item.put("city", pkg.city);
        item.put("area", pkg.area);
        item.put("sex", String.valueOf(pkg.sex));
        item.put("info", info);
        return item;
    }

    private Map<String, Object> userInfo(User user, String token) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("token", token);
        info.put("status", user.status);
        info.put("txStatus", user.txStatus);
        info.put("nickname", user.nickname);
        info.put("head_img", user.head_img);
        info.put("commission", yuan(user.commission));
        info.put("cash_withdrawal", yuan(user.cash));
        info.put("age", user.age);
        info.put("sex", user.sex);
        info.put("province", user.province);
        info.put("city", user.city);
        info.put("area", user.area);
        info.put("download", base + "files/qr.png");
        info.put("invitation_code", user.invitation_code);
        info.put("phone", user.phone);
        info.put("real_name", user.real_name);
        info.put("id_number", user.id_number);
        return Collections.singletonMap("info", info);
    }

    /** The answer to a token the server does not accept: its token says why. */
    private static Map<String, Object> info(String token) {
        return Collections.singletonMap("info", Collections.singletonMap("token", token));
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(page - 1, 0) * PAGE_SIZE;
        // copies: Gson cannot write the JDK's private list classes on Java 17
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }

    private static String yuan(long cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100);
    }

    private static String text(Map<String, Object> form, String key) {
        Object value = form.get(key);
        return value instanceof String ? ((String) value).trim() : "";
    }

    private static int number(Map<String, Object> form, String key) {
        try {
            return Integer.parseInt(text(form, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int page(Map<String, Object> form) {
        return Math.max(number(form, "p"), 1);
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }

    // ---- files ----

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".wav")) {
            return "audio/wav";
        } else if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "text/html; charset=utf-8";
    }

    private byte[] file(String path) throws IOException {
        if (path.equals("/download")) {
            return ("<html><body><h1>叮咚语料</h1><a href=\"" + base + "files/app-" + seed.version.get("version")
                    + ".apk\">下载安卓版</a></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("/files/qr.png")) {
            // Media.qr draws the URL's bytes as a 21 by 21 grid with no finder patterns or error
            // correction, so unlike a real QR code no scanner can read it.
            return Media.qr(base + "download");
        }
        if (path.startsWith("/files/avatar/") && path.endsWith(".png")) {
            return Media.avatar(path.hashCode());
        }
        if (path.startsWith("/files/example/") && path.endsWith(".wav")) {
            return Media.tone(path.hashCode());
        }
        if (path.equals("/files/app-" + seed.version.get("version") + ".apk")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The file is a zip holding only assets/version.txt, with no AndroidManifest.xml, code
            // or signature, so Android's package installer cannot install it as it would a real
            // APK.
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write(String.valueOf(seed.version.get("version")).getBytes(StandardCharsets.UTF_8));
            }
            return out.toByteArray();
        }
        return null;
    }
}
