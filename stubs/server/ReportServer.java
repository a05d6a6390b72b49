// Stand-in for the report server, a whole reporting backend that can't be had here. JDK only:
// `java ReportServer.java data.tsv run` serves https on 127.0.0.1:443 for the three report hosts
// (the hosts file and trust store made by start.sh point the app's JVM at it). Every answer is
// computed from the request's parameters over the data file; run/ gets the access log and the
// verify codes that a real server would send by SMS (run/phone.txt).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReportServer {

    static final String PASSWORD = "dailyreport";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMdd");

    final Map<String, String> settings = new HashMap<>();
    final Map<String, String[]> users = new LinkedHashMap<>();
    final Map<String, String[]> brands = new LinkedHashMap<>();
    final List<String[]> helps = new ArrayList<>();
    final List<Store> stores = new ArrayList<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    final Path runDir;

    static class Store {
        String[] f;
        LocalDate open;
        LocalDate close;

        Store(String[] f) {
            this.f = f;
            open = LocalDate.parse(f[10]);
            close = f[11].equals("-") ? null : LocalDate.parse(f[11]);
        }

        String code() { return f[0]; }
        String brand() { return f[2]; }
        String channel() { return f[3]; }

        boolean openOn(LocalDate d) {
            return !d.isBefore(open) && (close == null || d.isBefore(close));
        }

        /** The store's sales on a day: its daily base, varied by a wave over the days. */
        long amount(LocalDate d) {
            if (!openOn(d)) return 0;
            double wave = 1 + 0.25 * Math.sin(d.toEpochDay() * 0.9 + Math.abs(code().hashCode() % 7));
            return Math.round(Long.parseLong(f[12]) * wave);
        }
    }

    ReportServer(Path data, Path runDir) throws IOException {
        this.runDir = runDir;
        String section = "";
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.startsWith("[")) { section = line; continue; }
            String[] f = line.split("\t");
            switch (section) {
                case "[settings]": settings.put(f[0], f[1]); break;
                case "[users]": users.put(f[0], f); break;
                case "[brands]": brands.put(f[0], f); break;
                case "[help]": helps.add(f); break;
                case "[stores]": stores.add(new Store(f)); break;
                default: break;
            }
        }
    }

    // ---- the figures ----

    LocalDate latestDate() {
        return LocalDate.now().minusDays(Integer.parseInt(settings.get("dataDelayDays")));
    }

    LocalDate date(Map<String, String> q) {
        String d = q.get("date");
        return d == null || d.isEmpty() ? latestDate() : LocalDate.parse(d, COMPACT);
    }

    /** The days of the period that ends on the date: week_day and weeks from Monday, months, years. */
    static List<LocalDate> period(String dateType, LocalDate d) {
        LocalDate from;
        switch (dateType == null ? "days" : dateType) {
            case "week_day": from = d.with(DayOfWeek.MONDAY); break;
            case "weeks": from = d.minusDays(6); break;
            case "months": from = d.withDayOfMonth(1); break;
            case "years": from = d.withDayOfYear(1); break;
            default: from = d;
        }
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate x = from; !x.isAfter(d); x = x.plusDays(1)) days.add(x);
        return days;
    }

    static LocalDate previousPeriodEnd(String dateType, LocalDate d) {
        switch (dateType == null ? "days" : dateType) {
            case "week_day": case "weeks": return d.minusWeeks(1);
            case "months": return d.minusMonths(1);
            case "years": return d.minusYears(1);
            default: return d.minusDays(1);
        }
    }

    static long amount(List<Store> list, List<LocalDate> days) {
        long total = 0;
        for (Store s : list) for (LocalDate d : days) total += s.amount(d);
        return total;
    }

    /** Change against the same days a year earlier, as a fraction. */
    static double like(List<Store> list, List<LocalDate> days) {
        List<LocalDate> lastYear = new ArrayList<>();
        for (LocalDate d : days) lastYear.add(d.minusYears(1));
        long before = Math.round(amount(list, lastYear) * 0.92);
        return before == 0 ? 0 : Math.round((amount(list, days) / (double) before - 1) * 10000) / 10000.0;
    }

    List<Store> stores(String brand, String channel) {
        List<Store> list = new ArrayList<>();
        for (Store s : stores) {
            if ((brand == null || s.brand().equals(brand)) && (channel == null || channel.isEmpty() || s.channel().equals(channel))) {
                list.add(s);
            }
        }
        return list;
    }

    static List<String> channels(List<Store> list) {
        List<String> channels = new ArrayList<>();
        for (Store s : list) if (!channels.contains(s.channel())) channels.add(s.channel());
        return channels;
    }

    // ---- the endpoints ----

    Map<String, Object> ok(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", 0);
        m.put("message", message);
        return m;
    }

    Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = ok(message);
        m.put("result", code);
        return m;
    }

    Object handle(String name, Map<String, String> q, String session, HttpExchange ex) throws IOException {
        switch (name) {
            case "init.do": return init();
            case "login.do": return login(q, ex);
            case "verifyUser.do": return verifyUser(q);
            case "sendVerifyCode.do": return sendVerifyCode(q);
            case "changePassword.do": return changePassword(q);
            case "checkNotification.do":
                return latestDate().isBefore(LocalDate.now().minusDays(1)) ? fail(1, "数据未生成") : ok("数据已生成");
            default: break;
        }
        String user = session == null ? null : sessions.get(session);
        if (user == null) return fail(-1, "登录已过期,请重新登录");
        switch (name) {
            case "logAccess.do": return logAccess(q, user);
            case "index.do": return index(q);
            case "brand.do": return brand(q);
            default: return null;
        }
    }

    Map<String, Object> init() {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= Integer.parseInt(settings.get("launchImages")); i++) {
            urls.add("https://bi.dailyreport.example/report5_7/images/launch" + i + ".png");
        }
        Map<String, Object> m = ok("");
        m.put("launchImages", String.join(",", urls));
        m.put("launchTitle", settings.get("launchTitle"));
        return m;
    }

    static int[] version(String v) {
        return Arrays.stream(v.replace("android.", "").split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    static boolean olderThan(String v, String min) {
        int[] a = version(v), b = version(min);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0, y = i < b.length ? b[i] : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    Map<String, Object> login(Map<String, String> q, HttpExchange ex) {
        String[] u = users.get(q.get("userName"));
        if (u == null) {
            Map<String, Object> m = fail(1, "用户不存在");
            m.put("tel", "");
            return m;
        }
        if (olderThan(q.get("version"), u[5])) {
            Map<String, Object> m = fail(-10000, "请升级到最新版本后登录");
            m.put("tel", u[3]);
            return m;
        }
        if (!u[1].equals(q.get("password"))) {
            Map<String, Object> m = fail(2, "密码错误");
            m.put("tel", u[3]);
            return m;
        }
        String session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(session, u[0]);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session);
        Map<String, Object> m = ok("登录成功");
        m.put("jsessionid", session);
        m.put("reset", Boolean.parseBoolean(u[4]));
        m.put("expiredDays", 30);
        m.put("timeoutInterval", 1800);
        m.put("chineseName", u[2]);
        return m;
    }

    Map<String, Object> verifyUser(Map<String, String> q) {
        String[] u = users.get(q.get("userName"));
        if (u == null) return fail(1, "用户不存在");
        Map<String, Object> m = ok("");
        m.put("reset", Boolean.parseBoolean(u[4]));
        m.put("tel", u[3]);
        return m;
    }

    Map<String, Object> sendVerifyCode(Map<String, String> q) throws IOException {
        String[] u = users.get(q.get("userName"));
        if (u == null) return fail(1, "用户不存在");
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(u[0], code);
        // the stand-in's phone: the message a real server would send by SMS
        Files.writeString(runDir.resolve("phone.txt"), u[3] + "\t" + code + "\n", StandardCharsets.UTF_8);
        return ok("验证码已发送");
    }

    static boolean given(String s) {
        return s != null && !s.isEmpty() && !s.equals("null");
    }

    Map<String, Object> changePassword(Map<String, String> q) {
        String[] u = users.get(q.get("userName"));
        if (u == null) return fail(1, "用户不存在");
        if (given(q.get("oldPassword"))) {
            if (!u[1].equals(q.get("oldPassword"))) return fail(2, "原密码错误");
        } else if (given(q.get("verifyCode"))) {
            if (!q.get("verifyCode").equals(verifyCodes.get(u[0]))) return fail(3, "验证码错误");
            verifyCodes.remove(u[0]);
        } else {
            return fail(4, "请输入验证码或原密码");
        }
        if (!given(q.get("password"))) return fail(5, "新密码不能为空");
        u[1] = q.get("password");
        u[4] = "false";
        return ok("密码修改成功");
    }

    Map<String, Object> logAccess(Map<String, String> q, String user) throws IOException {
        String line = user + "\t" + q.get("pageName") + "\t" + q.get("startTime") + "\t" + q.get("endTime") + "\n";
        Files.writeString(runDir.resolve("access.log"), line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return ok("");
    }

    Map<String, Object> index(Map<String, String> q) {
        LocalDate d = date(q);
        Map<String, Object> m = ok("");
        m.put("yesterday", !d.isBefore(LocalDate.now().minusDays(1)));
        m.put("date", DAY.format(d));
        List<String> dates = new ArrayList<>();
        for (LocalDate x = latestDate().minusDays(59); !x.isAfter(latestDate()); x = x.plusDays(1)) dates.add(DAY.format(x));
        m.put("availableDates", dates);
        List<Object> list = new ArrayList<>();
        Map<String, Object> pages = new LinkedHashMap<>();
        for (String brand : brands.keySet()) {
            List<Store> bs = stores(brand, null);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("brand", brand);
            b.put("dayAmount", amount(bs, List.of(d)));
            if (brand.equals("电商")) {
                b.put("gmvDayAmount", Math.round(amount(bs, List.of(d)) * 1.35));
                b.put("gmvDayLike", like(bs, List.of(d)));
            }
            list.add(b);
            List<Object> groups = new ArrayList<>();
            for (String group : brands.get(brand)[1].split("\\|")) groups.add(Arrays.asList(group.split(",")));
            pages.put(brand, groups);
        }
        m.put("brands", list);
        m.put("pages", pages);
        List<Object> docs = new ArrayList<>();
        for (String[] h : helps) {
            docs.add(Map.of("name", h[0], "title", h[1], "description", h[2], "calculate", h[3]));
        }
        m.put("helpDocuments", docs);
        return m;
    }

    Map<String, Object> brand(Map<String, String> q) {
        String brand = q.get("brand");
        String dateType = q.get("dateType");
        LocalDate d = date(q);
        List<Store> bs = stores(brand, q.get("channel"));
        if (!brands.containsKey(brand)) return fail(1, "没有该品牌的数据");
        List<LocalDate> days = period(dateType, d);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("brand", brand);
        b.put("dayAmount", amount(bs, days));
        b.put("dayLike", like(bs, days));
        if (brand.equals("电商")) {
            b.put("gmvDayAmount", Math.round(amount(bs, days) * 1.35));
            b.put("gmvDayLike", like(bs, days));
        }
        b.put("preHoliday", "");
        Map<String, Object> m = ok("");
        m.put("brandResult", b);
        // the points are in the unit the screen shows (亿 from 100 million, else 万) and like in %
        double unit = amount(bs, days) >= 100000000 ? 100000000.0 : 10000.0;
        LocalDate end = d;
        List<Object> points = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            List<LocalDate> p = period(dateType, end);
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("date", end.format(DateTimeFormatter.ofPattern("MM-dd")));
            point.put("fullDateStr", DAY.format(p.get(0)) + (p.size() > 1 ? "~" + DAY.format(end) : ""));
            point.put("amount", Math.round(amount(bs, p) / unit * 100) / 100.0);
            point.put("like", Math.round(like(bs, p) * 10000) / 100.0);
            points.add(0, point);
            end = previousPeriodEnd(dateType, end);
        }
        m.put("lineChart", Json.write(points));
        m.put("radarChart", "[]");
        List<Object> cs = new ArrayList<>();
        for (String c : channels(bs)) {
            cs.add(Map.of("channel", c, "dayAmount", amount(stores(brand, c), days)));
        }
        m.put("channels", cs);
        return m;
    }

    /** A launch image: a full-screen colour with its number as a shape of bars. */
    static byte[] launchImage(int n) throws IOException {
        BufferedImage im = new BufferedImage(540, 960, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        Color[] colors = { new Color(0xE5006E), new Color(0x17387A), new Color(0x2E9E44), new Color(0xF08DBA) };
        g.setColor(colors[(n - 1) % colors.length]);
        g.fillRect(0, 0, 540, 960);
        g.setColor(Color.WHITE);
        for (int i = 0; i < n; i++) g.fillRect(170 + i * 80, 400, 40, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body;
            String type;
            if (name.matches("launch\\d+\\.png")) {
                body = launchImage(Integer.parseInt(name.replaceAll("\\D", "")));
                type = "image/png";
            } else {
                String session = null;
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                if (cookie != null) {
                    for (String c : cookie.split(";")) {
                        if (c.trim().startsWith("JSESSIONID=")) session = c.trim().substring(11);
                    }
                }
                Object answer;
                synchronized (this) {
                    answer = handle(name, query(ex.getRequestURI().getRawQuery()), session, ex);
                }
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=UTF-8";
            }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws Exception {
        Path runDir = Paths.get(args[1]);
        ReportServer server = new ReportServer(Paths.get(args[0]), runDir);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(runDir.resolve("server.p12").toFile())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::serve);
        https.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
        https.start();
        System.out.println("report server stand-in on https://127.0.0.1:443");
    }
}

/** The smallest JSON writer the answers need: maps, lists, strings, numbers and booleans. */
class Json {
    static String write(Object o) {
        StringBuilder sb = new StringBuilder();
        write(o, sb);
        return sb.toString();
    }

    static void write(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object v : (List<?>) o) {
                if (!first) sb.append(',');
                first = false;
                write(v, sb);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
