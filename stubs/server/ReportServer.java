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
    final List<String[]> products = new ArrayList<>();
    final List<String[]> holidays = new ArrayList<>();
    static final String[] SIZES = { "S", "M", "L", "XL" };
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    /** The stores each user follows. */
    final Map<String, java.util.Set<String>> favorites = new HashMap<>();
    static final int PAGE_SIZE = 5;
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

        String name() { return f[1]; }
        boolean comparable() { return f[6].equals("Y"); }
        int uploadDelay() { return Integer.parseInt(f[14]); }
        long monthlyTarget() { return Long.parseLong(f[15]); }
        /** A figure column from members (16) on, as data.tsv names them. */
        double num(int column) { return Double.parseDouble(f[column]); }

        /** Whether the day's sales had reached the server by today. */
        boolean uploaded(LocalDate d) {
            return !d.plusDays(uploadDelay()).isAfter(LocalDate.now().minusDays(1));
        }

        long customers(LocalDate d) {
            return Math.round(Long.parseLong(f[13]) * amount(d) / (double) Long.parseLong(f[12]));
        }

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
                case "[products]": products.add(f); break;
                case "[holidays]": holidays.add(f); break;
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

    /** Figures of some stores over some days; the receipts, pieces and list prices follow the sales
     * at each store's rates, and so do the members' part, the cloud-warehouse orders, returns and exchanges. */
    static class Sum {
        long amount, customers, docs, pieces, original, lastYear, members;
        double memberAmount, memberDocs, memberPieces, memberOriginal, newMembers;
        double online, onlineAmount, sameCity, shipCancels, orderCancels, returns, exchanges;
        int stores, uploaded, comparable;

        Sum(List<Store> list, List<LocalDate> days) {
            LocalDate last = days.get(days.size() - 1);
            for (Store s : list) {
                for (LocalDate d : days) {
                    long a = s.amount(d), receipts = Math.round(s.customers(d) * s.num(19));
                    amount += a;
                    customers += s.customers(d);
                    docs += receipts;
                    pieces += Math.round(receipts * s.num(20));
                    original += Math.round(a / s.num(21));
                    lastYear += Math.round(s.amount(d.minusYears(1)) * 0.92);
                    memberAmount += a * s.num(17);
                    memberDocs += receipts * s.num(18);
                    memberPieces += receipts * s.num(18) * s.num(20);
                    memberOriginal += a * s.num(17) / s.num(21);
                    // the members a store has gained since it opened, spread evenly over its days
                    if (s.openOn(d)) newMembers += s.num(16) / Math.max(1, java.time.temporal.ChronoUnit.DAYS.between(s.open, last) + 1);
                    double orders = receipts * s.num(22);
                    online += orders;
                    onlineAmount += a * s.num(22);
                    sameCity += orders * s.num(23);
                    shipCancels += orders * s.num(24);
                    orderCancels += orders * s.num(25);
                    returns += a * s.num(26);
                    exchanges += a * s.num(27);
                }
                if (s.openOn(last)) {
                    members += (long) s.num(16);
                    stores++;
                    if (s.uploaded(last)) uploaded++;
                    if (s.comparable()) comparable++;
                }
            }
        }

        double like() { return ratio(amount, lastYear) == 0 ? 0 : round4(ratio(amount, lastYear) - 1); }
    }

    static double ratio(double a, double b) {
        return b == 0 ? 0 : a / b;
    }

    static double round4(double v) {
        return Math.round(v * 10000) / 10000.0;
    }

    List<Store> stores(String brand, String channel) {
        List<Store> list = new ArrayList<>();
        for (Store s : stores) {
            // DRAVEREX is the group: every brand's stores
            if ((brand == null || brand.equals("DRAVEREX") || s.brand().equals(brand)) && (channel == null || channel.isEmpty() || s.channel().equals(channel))) {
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
            // the password comes in a form body, never in the URL
            case "login.do": return "POST".equals(ex.getRequestMethod()) ? login(q, ex) : null;
            case "verifyUser.do": return verifyUser(q);
            case "sendVerifyCode.do": return sendVerifyCode(q);
            case "changePassword.do": return "POST".equals(ex.getRequestMethod()) ? changePassword(q) : null;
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
            case "channel.do": return channel(q);
            case "noRetails.do": return noRetails(q);
            case "retailTarget.do": return retailTarget(q);
            case "retail.do": return retail(q);
            case "deliveryReturn.do": return deliveryReturn(q);
            case "goodRank.do": return goodRank(q);
            case "productStructure.do": return productStructure(q);
            case "productTypeStructure.do": return productTypeStructure(q);
            case "dhsh.do": return dhsh(q);
            case "dmProduct.do": return dmProduct(q);
            case "dmProductInv.do": return dmProductInv(q);
            case "chart.do": return chart(q);
            case "ycwb.do": return ycwb(q);
            case "klfx.do": return klfx(q);
            case "zcsf.do": return zcsf(q);
            case "jrfx.do": return jrfx(q);
            case "storeSum.do": return storeSum(q);
            case "storeRank.do": return storeRank(q, user);
            case "storeDetail.do": return storeDetail(q, user);
            case "storeSearch.do": return storeSearch(q, user);
            case "changeFavoriteStore.do": return changeFavorite(q, user);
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
            Sum day = new Sum(bs, List.of(d));
            b.put("dayAmount", day.amount);
            if (brand.equals("电商")) {
                b.put("gmvDayAmount", Math.round(day.amount * 1.35));
                b.put("gmvDayLike", day.like());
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
        // 电商GMV: the e-commerce stores' orders (GMV) instead of their sales
        boolean gmv = brand.equals("电商GMV");
        double factor = gmv ? 1.35 : 1;
        String dateType = q.get("dateType");
        LocalDate d = date(q);
        List<Store> bs = stores(gmv ? "电商" : brand, q.get("channel"));
        if (!gmv && !brands.containsKey(brand)) return fail(1, "没有该品牌的数据");
        List<LocalDate> days = period(dateType, d);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("brand", brand);
        Sum total = new Sum(bs, days);
        b.put("dayAmount", Math.round(total.amount * factor));
        b.put("dayLike", total.like());
        if (brand.equals("电商")) {
            b.put("gmvDayAmount", Math.round(total.amount * 1.35));
            b.put("gmvDayLike", total.like());
        }
        b.put("preHoliday", "");
        Map<String, Object> m = ok("");
        m.put("brandResult", b);
        // the points are in the unit the screen shows (亿 from 100 million, else 万) and like in %
        double unit = total.amount * factor >= 100000000 ? 100000000.0 : 10000.0;
        LocalDate end = d;
        List<Object> points = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            List<LocalDate> p = period(dateType, end);
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("date", end.format(DateTimeFormatter.ofPattern("MM-dd")));
            point.put("fullDateStr", DAY.format(p.get(0)) + (p.size() > 1 ? "~" + DAY.format(end) : ""));
            Sum figures = new Sum(bs, p);
            point.put("amount", Math.round(figures.amount * factor / unit * 100) / 100.0);
            point.put("like", Math.round(figures.like() * 10000) / 100.0);
            points.add(0, point);
            end = previousPeriodEnd(dateType, end);
        }
        m.put("lineChart", Json.write(points));
        m.put("radarChart", "[]");
        List<Object> cs = new ArrayList<>();
        for (String c : channels(bs)) {
            cs.add(Map.of("channel", c, "dayAmount", Math.round(new Sum(stores(gmv ? "电商" : brand, c), days).amount * factor)));
        }
        m.put("channels", cs);
        return m;
    }

    /** Channels of the brand with their figures, and 线下合计 over the stores outside 电商. */
    Map<String, Object> channel(Map<String, String> q) {
        String brand = q.get("brand");
        if (!brands.containsKey(brand)) return fail(1, "没有该品牌的数据");
        LocalDate d = date(q);
        List<LocalDate> days = period(q.get("dateType"), d);
        String sumType = q.get("sumType");
        List<Store> bs = stores(brand, null);
        if ("可比店铺".equals(sumType)) bs.removeIf(st -> !st.comparable());
        Map<String, Object> m = ok("");
        List<Object> list = new ArrayList<>();
        if (!brand.equals("电商")) list.add(channelFigures("线下合计", stores(brand, null), days, sumType));
        for (String c : channels(bs)) list.add(channelFigures(c, stores(brand, c), days, sumType));
        m.put("channel", list);
        Sum all = new Sum(bs, List.of(d));
        m.put("noRetails", all.stores - all.uploaded);
        putRealTime(m, bs, d);
        return m;
    }

    /** For today: today's sales so far, as the tills have sent them, and when. */
    static void putRealTime(Map<String, Object> m, List<Store> list, LocalDate d) {
        if (d.equals(LocalDate.now())) {
            double share = java.time.LocalTime.now().toSecondOfDay() / 86400.0;
            m.put("realTimeAmount", Math.round(new Sum(list, List.of(d)).amount * share));
            m.put("realTimeDate", java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        }
    }

    /** A channel's figures over all its stores, or over the comparable ones for 可比店铺; the 会员贡献
     * tabs take the members' shares (占比) or their own figures (指标). */
    Map<String, Object> channelFigures(String channel, List<Store> all, List<LocalDate> days, String sumType) {
        List<Store> comparable = new ArrayList<>(all);
        comparable.removeIf(st -> !st.comparable());
        List<Store> list = "可比店铺".equals(sumType) ? comparable : all;
        Sum s = new Sum(list, days);
        Sum year = new Sum(list, period("years", days.get(days.size() - 1)));
        long active = Math.min(s.members, Math.round(s.memberDocs));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("channel", channel);
        c.put("dayAmount", s.amount);
        c.put("docNumber", s.docs);
        c.put("avgDocCount", round4(ratio(s.pieces, s.docs)));
        c.put("avgPrice", Math.round(ratio(s.amount, s.pieces)));
        c.put("originalAmount", s.original);
        c.put("discount", round4(ratio(s.amount, s.original)));
        c.put("uploadStore", s.uploaded);
        c.put("storeCount", s.stores);
        c.put("comparableStore", s.comparable);
        c.put("like", s.like());
        c.put("aps", Math.round(ratio(s.amount, s.docs)));
        c.put("customerCount", String.valueOf(s.customers));
        c.put("buyRate", round4(ratio(s.docs, s.customers)));
        c.put("compareAmountRate", round4(ratio(new Sum(comparable, days).amount, new Sum(all, days).amount)));
        c.put("returnAmount", Math.round(s.returns));
        c.put("exchangeAmount", Math.round(s.exchanges));
        c.put("returnRateYear", round4(ratio(year.returns, year.amount)));
        c.put("memberCount", s.members);
        c.put("newMemberCount", Math.round(s.newMembers));
        c.put("activeMemberCount", active);
        c.put("activeRate", round4(ratio(active, s.members)));
        if ("会员贡献占比".equals(sumType)) {
            c.put("dayAmount", round4(ratio(s.memberAmount, s.amount)));
            c.put("docNumber", round4(ratio(s.memberDocs, s.docs)));
        } else if ("会员贡献指标".equals(sumType)) {
            c.put("dayAmount", Math.round(s.memberAmount));
            c.put("docNumber", Math.round(s.memberDocs));
            c.put("avgDocCount", round4(ratio(s.memberPieces, s.memberDocs)));
            c.put("avgPrice", Math.round(ratio(s.memberAmount, s.memberPieces)));
            c.put("discount", round4(ratio(s.memberAmount, s.memberOriginal)));
        }
        return c;
    }

    Map<String, Object> storeJson(Store st, LocalDate d, List<LocalDate> days) {
        Sum s = new Sum(List.of(st), days);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("storeCode", st.code());
        m.put("storeName", st.name());
        m.put("brand", st.brand());
        m.put("channel", st.channel());
        m.put("storeType", st.f[4]);
        m.put("storeLevel", st.f[5]);
        m.put("isCompare", st.f[6]);
        m.put("amount", s.amount);
        m.put("like", s.like());
        m.put("vipRate", round4(ratio(s.memberAmount, s.amount)));
        m.put("customerCount", s.customers);
        m.put("buyRate", round4(ratio(s.docs, s.customers)));
        m.put("avgDocCount", round4(ratio(s.pieces, s.docs)));
        m.put("discount", round4(ratio(s.amount, s.original)));
        m.put("avgPrice", Math.round(ratio(s.amount, s.pieces)));
        m.put("docNum", s.docs);
        m.put("yesterday", st.uploaded(d));
        return m;
    }

    /** The brand's open stores whose sales of the day have not reached the server, per channel. */
    Map<String, Object> noRetails(Map<String, String> q) {
        LocalDate d = date(q);
        List<Object> list = new ArrayList<>();
        List<Store> bs = stores(q.get("brand"), null);
        for (String c : channels(bs)) {
            List<Object> missing = new ArrayList<>();
            for (Store st : stores(q.get("brand"), c)) {
                if (st.openOn(d) && !st.uploaded(d)) missing.add(storeJson(st, d, List.of(d)));
            }
            list.add(Map.of("channel", c, "stores", missing));
        }
        Map<String, Object> m = ok("");
        m.put("noRetails", list);
        return m;
    }

    /** Sales against the stores' monthly targets, for the brand and per area. */
    Map<String, Object> retailTarget(Map<String, String> q) {
        String brand = q.get("brand");
        LocalDate d = date(q);
        List<LocalDate> days = period(q.get("dateType"), d);
        Map<String, Object> m = ok("");
        m.put("totalRetailTarget", target(brand, null, stores(brand, null), days));
        List<Object> areas = new ArrayList<>();
        for (String area : areas(brand)) {
            List<Store> list = stores(brand, null);
            list.removeIf(st -> !area(st).equals(area));
            areas.add(target(brand, area, list, days));
        }
        m.put("areas", areas);
        return m;
    }

    Map<String, Object> target(String brand, String area, List<Store> list, List<LocalDate> days) {
        long target = 0;
        for (Store st : list) {
            for (LocalDate x : days) if (st.openOn(x)) target += st.monthlyTarget() / x.lengthOfMonth();
        }
        long actual = new Sum(list, days).amount;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("brand", brand);
        if (area != null) m.put("area", area);
        m.put("targetAmount", target);
        m.put("actualAmount", actual);
        m.put("finishRate", round4(ratio(actual, target)));
        return m;
    }

    /** Sales split by store channel, store type or area; one pie per channel and one for all. */
    Map<String, Object> retail(Map<String, String> q) {
        String brand = q.get("brand");
        List<LocalDate> days = period(q.get("dateType"), date(q));
        int column = "sort".equals(q.get("type")) ? 4 : "region".equals(q.get("type")) ? 9 : 3;
        List<Store> bs = stores(brand, null);
        List<String> channels = new ArrayList<>();
        channels.add("全部");
        channels.addAll(channels(bs));
        List<Object> retails = new ArrayList<>();
        for (String c : channels) {
            List<Store> list = c.equals("全部") ? bs : stores(brand, c);
            Map<String, Long> parts = new LinkedHashMap<>();
            for (Store st : list) parts.merge(st.f[column], new Sum(List.of(st), days).amount, Long::sum);
            List<Object> pie = new ArrayList<>();
            long total = 0;
            for (Map.Entry<String, Long> e : parts.entrySet()) {
                pie.add(Map.of("name", e.getKey(), "value", Math.round(e.getValue() / 100.0) / 100.0));
                total += e.getValue();
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("channel", c);
            r.put("unit", "万元");
            r.put("count", parts.size());
            r.put("dataProvider", Json.write(pie));
            r.put("height", 600);
            r.put("top", 0);
            r.put("total", String.format("%.2f", total / 10000.0));
            retails.add(r);
        }
        Map<String, Object> m = ok("");
        m.put("channels", channels);
        m.put("retails", retails);
        return m;
    }

    /** Deliveries to the stores and returns from them, per channel: stock moves follow the sales. */
    Map<String, Object> deliveryReturn(Map<String, String> q) {
        String brand = q.get("brand");
        List<LocalDate> days = period(q.get("dateType"), date(q));
        List<Object> list = new ArrayList<>();
        List<String> channels = new ArrayList<>(channels(stores(brand, null)));
        channels.add(0, "合计");
        for (String c : channels) {
            Sum s = new Sum(c.equals("合计") ? stores(brand, null) : stores(brand, c), days);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("channel", c);
            r.put("deliveryAmount", Math.round(s.original * 1.1));
            r.put("deliveryDocNum", Math.round(s.docs / 40.0));
            r.put("deliveryNum", Math.round(s.pieces * 1.1));
            r.put("returnAmount", Math.round(s.original * 0.08));
            r.put("returnDocNum", Math.round(s.docs / 200.0));
            r.put("returnNum", Math.round(s.pieces * 0.08));
            list.add(r);
        }
        Map<String, Object> m = ok("");
        m.put("deliveryReturns", list);
        return m;
    }

    java.util.Set<String> favorites(String user) {
        return favorites.computeIfAbsent(user, u -> new java.util.HashSet<>());
    }

    Map<String, Object> storeJson(Store st, LocalDate d, List<LocalDate> days, String user) {
        Map<String, Object> m = storeJson(st, d, days);
        m.put("favorite", favorites(user).contains(st.code()));
        return m;
    }

    /** Opened, closed and open stores of the period by channel; the map gets the opened and closed ones. */
    Map<String, Object> storeSum(Map<String, String> q) {
        LocalDate d = date(q);
        List<LocalDate> days = period(q.get("dateType"), d);
        LocalDate from = days.get(0);
        List<Store> bs = stores(q.get("brand"), null);
        List<Store> open = new ArrayList<>(), opened = new ArrayList<>(), closed = new ArrayList<>(), young = new ArrayList<>(), comparable = new ArrayList<>();
        for (Store st : bs) {
            if (st.openOn(d)) open.add(st);
            if (!st.open.isBefore(from) && !st.open.isAfter(d)) opened.add(st);
            if (st.close != null && !st.close.isBefore(from) && !st.close.isAfter(d)) closed.add(st);
            if (st.openOn(d) && st.open.isAfter(d.minusYears(1))) young.add(st);
            if (st.openOn(d) && st.comparable()) comparable.add(st);
        }
        List<Object> sums = new ArrayList<>();
        Object[][] rows = { { "期末店数", open }, { "新开", opened }, { "实闭", closed }, { "新店", young }, { "可比店", comparable } };
        for (Object[] row : rows) {
            @SuppressWarnings("unchecked")
            List<Store> list = (List<Store>) row[1];
            Map<String, Object> sum = new LinkedHashMap<>();
            sum.put("sumType", row[0]);
            sum.put("total", list.size());
            sum.put("self", list.stream().filter(st -> st.channel().equals("直营")).count());
            sum.put("join", list.stream().filter(st -> st.channel().equals("加盟")).count());
            sum.put("union", list.stream().filter(st -> st.channel().equals("联营")).count());
            sums.add(sum);
        }
        Map<String, Object> m = ok("");
        m.put("sums", sums);
        m.put("openStores", mapStores(opened, d));
        m.put("closeStores", mapStores(closed, d));
        return m;
    }

    List<Object> mapStores(List<Store> list, LocalDate d) {
        List<Object> out = new ArrayList<>();
        for (Store st : list) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("storeCode", st.code());
            m.put("storeName", st.name());
            m.put("storeType", st.f[4]);
            m.put("storeLevel", st.f[5]);
            m.put("channel", st.channel());
            LocalDate end = st.close == null || st.close.isAfter(d) ? d : st.close;
            m.put("retailDays", java.time.temporal.ChronoUnit.DAYS.between(st.open, end));
            m.put("openDate", DAY.format(st.open));
            if (st.close != null) m.put("closeDate", DAY.format(st.close));
            if (!st.f[7].equals("-")) {
                m.put("latitude", Double.parseDouble(st.f[7]));
                m.put("longitude", Double.parseDouble(st.f[8]));
            }
            // the selling area follows the store's daily sales, about 250 yuan a square metre
            m.put("planebis", Long.parseLong(st.f[12]) / 250);
            out.add(m);
        }
        return out;
    }

    /** Stores per channel by the period's sales, a page of PAGE_SIZE at a time, from the top and from the bottom. */
    Map<String, Object> storeRank(Map<String, String> q, String user) {
        LocalDate d = date(q);
        List<LocalDate> days = period(q.get("dateType"), d);
        int page = Integer.parseInt(q.get("page"));
        boolean favorite = Boolean.parseBoolean(q.get("favorite"));
        List<Store> bs = stores(q.get("brand"), null);
        bs.removeIf(st -> !st.openOn(d));
        List<Object> channels = new ArrayList<>();
        // every channel of the brand is listed, with the followed stores only when favorite is asked
        for (String c : channels(bs)) {
            if (favorite) bs.removeIf(st -> !favorites(user).contains(st.code()));
            List<Store> list = new ArrayList<>(bs);
            list.removeIf(st -> !st.channel().equals(c));
            ranked(list, days);
            List<Object> ranks = new ArrayList<>(), reverse = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, list.size()); i++) {
                Map<String, Object> top = storeJson(list.get(i), d, days, user);
                top.put("rank", i + 1);
                ranks.add(top);
                Map<String, Object> bottom = storeJson(list.get(list.size() - 1 - i), d, days, user);
                bottom.put("rank", list.size() - i);
                reverse.add(bottom);
            }
            channels.add(Map.of("channel", c, "ranks", ranks, "reverseRanks", reverse));
        }
        Map<String, Object> m = ok("");
        m.put("channels", channels);
        putRealTime(m, bs, d);
        return m;
    }

    /** Sorts the stores by the period's sales, most first: the order of storeRank.do. */
    static List<Store> ranked(List<Store> list, List<LocalDate> days) {
        list.sort((a, b) -> Long.compare(new Sum(List.of(b), days).amount, new Sum(List.of(a), days).amount));
        return list;
    }

    Store store(String code) {
        for (Store st : stores) if (st.code().equals(code)) return st;
        return null;
    }

    Map<String, Object> storeDetail(Map<String, String> q, String user) {
        Store st = store(q.get("storeCode"));
        if (st == null) return fail(1, "没有该店铺");
        LocalDate d = date(q);
        Map<String, Object> m = ok("");
        List<Store> channel = stores(st.brand(), st.channel());
        channel.removeIf(x -> !x.openOn(d));
        String[][] periods = { { "day", "days" }, { "week", "weeks" }, { "month", "months" }, { "year", "years" } };
        for (String[] p : periods) {
            Map<String, Object> figures = storeJson(st, d, period(p[1], d), user);
            // its place within its channel, as storeRank.do ranks (0 for a store closed on the day)
            figures.put("rank", ranked(channel, period(p[1], d)).indexOf(st) + 1);
            m.put(p[0], figures);
        }
        return m;
    }

    Map<String, Object> storeSearch(Map<String, String> q, String user) {
        String keyword = q.get("keyword").toUpperCase();
        LocalDate d = latestDate();
        List<Object> found = new ArrayList<>();
        for (Store st : stores(q.get("brand"), null)) {
            if (!keyword.isEmpty() && (st.name().contains(keyword) || st.code().toUpperCase().contains(keyword))) {
                found.add(storeJson(st, d, List.of(d), user));
            }
        }
        Map<String, Object> m = ok("");
        m.put("stores", found);
        return m;
    }

    /** Follows or unfollows a store; this endpoint answers success with 1. */
    Map<String, Object> changeFavorite(Map<String, String> q, String user) {
        if (store(q.get("storeCode")) == null) return fail(2, "没有该店铺");
        if (Boolean.parseBoolean(q.get("favorite"))) favorites(user).add(q.get("storeCode"));
        else favorites(user).remove(q.get("storeCode"));
        Map<String, Object> m = ok(Boolean.parseBoolean(q.get("favorite")) ? "已关注" : "已取消关注");
        m.put("result", 1);
        return m;
    }

    // ---- products and stock ----

    List<String[]> products(String brand) {
        List<String[]> list = new ArrayList<>();
        for (String[] p : products) if (brand.equals("DRAVEREX") || p[2].equals(brand)) list.add(p);
        return list;
    }

    /** Pieces of the product a store sold over the days: its daily figure scaled by the store's sales. */
    static long sold(String[] p, Store st, List<LocalDate> days) {
        long n = 0;
        for (LocalDate d : days) n += Math.round(Integer.parseInt(p[12]) * st.amount(d) / 50000.0);
        return n;
    }

    static long sold(String[] p, List<Store> list, List<LocalDate> days) {
        long n = 0;
        for (Store st : list) n += sold(p, st, days);
        return n;
    }

    /** A store's stock of one size: what a week sells, less what the sizes' spread takes away. */
    static long stock(String[] p, Store st, String size) {
        if (!st.openOn(LocalDate.now().minusDays(1))) return 0;
        int spread = Math.abs((st.code() + p[0] + size).hashCode()) % 5;
        return Math.max(0, Integer.parseInt(p[12]) * 7 / SIZES.length - spread * 3 + (size.equals("M") || size.equals("L") ? 2 : 0) - 1);
    }

    /** A product is broken in a store when the store has it but lacks one of its sizes. */
    static boolean broken(String[] p, Store st) {
        boolean any = false, gap = false;
        for (String size : SIZES) {
            if (stock(p, st, size) > 0) any = true; else gap = true;
        }
        return any && gap;
    }

    static long stock(String[] p, List<Store> list) {
        long n = 0;
        for (Store st : list) for (String size : SIZES) n += stock(p, st, size);
        return n;
    }

    static String area(Store st) {
        return st.f[9];
    }

    List<String> areas(String brand) {
        List<String> areas = new ArrayList<>();
        for (Store st : stores(brand, null)) if (!areas.contains(area(st))) areas.add(area(st));
        return areas;
    }

    String[] product(String code) {
        return products.stream().filter(x -> x[0].equals(code)).findFirst().orElse(null);
    }

    Map<String, Object> goodRank(Map<String, String> q) {
        String brand = q.get("brand");
        List<LocalDate> days = period(q.get("dateType"), date(q));
        List<String> areas = areas(brand);
        List<Object> goods = new ArrayList<>();
        for (String area : areas) {
            List<Store> list = stores(brand, null);
            list.removeIf(st -> !area(st).equals(area));
            List<String[]> ranked = products(brand);
            ranked.sort((a, b) -> Long.compare(sold(b, list, days), sold(a, list, days)));
            for (int i = 0; i < ranked.size(); i++) {
                String[] p = ranked.get(i);
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("rank", i + 1);
                g.put("bigArea", area);
                g.put("productValue", p[0]);
                g.put("name", p[1]);
                g.put("brand", p[2]);
                g.put("year", p[5]);
                g.put("season", p[6]);
                g.put("wave", p[7]);
                g.put("line", p[8]);
                g.put("colorName", p[9]);
                g.put("count", sold(p, list, days));
                g.put("amount", sold(p, list, days) * Long.parseLong(p[11]));
                g.put("imageLink", "https://bi.dailyreport.example/report5_7/images/" + p[0] + ".png");
                g.put("imageLinkMin", "https://bi.dailyreport.example/report5_7/images/" + p[0] + ".png?size=min");
                goods.add(g);
            }
        }
        Map<String, Object> m = ok("");
        m.put("bigAreas", areas);
        m.put("goods", goods);
        return m;
    }

    /** Amount per key (season band or product type) of the products sold by the stores. */
    static String split(List<String[]> list, List<Store> stores, List<LocalDate> days, int column, int top) {
        Map<String, Long> parts = new LinkedHashMap<>();
        for (String[] p : list) parts.merge(p[column], sold(p, stores, days) * Long.parseLong(p[11]), Long::sum);
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(parts.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Math.min(top, sorted.size()); i++) {
            out.add(Map.of("name", sorted.get(i).getKey(), "value", sorted.get(i).getValue()));
        }
        return Json.write(out);
    }

    Map<String, Object> productStructure(Map<String, String> q) {
        String brand = q.get("brand");
        List<LocalDate> days = period(q.get("dateType"), date(q));
        Map<String, Object> channelMap = new LinkedHashMap<>();
        for (String c : channels(stores(brand, null))) {
            List<Store> list = stores(brand, c);
            Map<String, Object> ps = new LinkedHashMap<>();
            ps.put("seasonDataProvider", split(products(brand), list, days, 4, 99));
            ps.put("classDataProvider", split(products(brand), list, days, 3, 5));
            long total = 0;
            for (String[] p : products(brand)) total += sold(p, list, days) * Long.parseLong(p[11]);
            ps.put("seasonTotal", total);
            Map<String, Object> bySeason = new LinkedHashMap<>();
            for (String[] p : products(brand)) {
                List<String[]> same = products(brand);
                same.removeIf(x -> !x[4].equals(p[4]));
                bySeason.put(p[4], split(same, list, days, 3, 5));
            }
            ps.put("structureDataProviderMap", bySeason);
            channelMap.put(c, ps);
        }
        Map<String, Object> m = ok("");
        m.put("channelMap", channelMap);
        return m;
    }

    /** Sales of this year's products, earlier years' and the special (特供) line, per channel. */
    Map<String, Object> productTypeStructure(Map<String, String> q) {
        String brand = q.get("brand");
        LocalDate d = date(q);
        List<LocalDate> days = period(q.get("dateType"), d);
        List<Object> list = new ArrayList<>();
        for (String c : channels(stores(brand, null))) {
            long fresh = 0, old = 0, special = 0;
            for (String[] p : products(brand)) {
                long amount = sold(p, stores(brand, c), days) * Long.parseLong(p[11]);
                if (p[8].equals("特供")) special += amount;
                else if (Integer.parseInt(p[5]) >= d.getYear()) fresh += amount;
                else old += amount;
            }
            list.add(Map.of("channel", c, "newProduct", fresh, "oldProduct", old, "specialProduct", special));
        }
        Map<String, Object> m = ok("");
        m.put("channels", list);
        return m;
    }

    List<String> bands(String brand) {
        List<String> bands = new ArrayList<>();
        for (String[] p : products(brand)) if (!bands.contains(p[4])) bands.add(p[4]);
        return bands;
    }

    /** Surplus and shortage per band and channel: stock against four weeks of sales. */
    Map<String, Object> dhsh(Map<String, String> q) {
        String brand = q.get("brand");
        LocalDate d = date(q);
        List<LocalDate> week = period("weeks", d);
        List<Object> tocs = new ArrayList<>();
        for (String band : bands(brand)) {
            for (String c : channels(stores(brand, null))) {
                long stock = 0, need = 0, sold = 0;
                for (String[] p : products(brand)) {
                    if (!p[4].equals(band)) continue;
                    stock += stock(p, stores(brand, c));
                    sold += sold(p, stores(brand, c), week);
                }
                need = sold * 4;
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("band", band);
                t.put("channel", c);
                t.put("fullNum", Math.max(0, stock - need));
                t.put("shortNum", Math.max(0, need - stock));
                t.put("preinNum", Math.round(sold * 0.5));
                t.put("warehouseNum", Math.round(need * 0.6));
                t.put("lostAmount", Math.max(0, need - stock - Math.round(need * 0.6)));
                t.put("invDay", round4(ratio(stock * 7, sold)));
                t.put("rate", round4(ratio(stock, need)));
                t.put("day", 7);
                tocs.add(t);
            }
        }
        Map<String, Object> m = ok("");
        m.put("bands", bands(brand));
        m.put("channels", channels(stores(brand, null)));
        m.put("dhshs", tocs);
        return m;
    }

    /** Products with broken sizes in some of the stores that have them. */
    Map<String, Object> dmProduct(Map<String, String> q) {
        String brand = q.get("brand");
        List<LocalDate> week = period("weeks", date(q));
        List<Object> list = new ArrayList<>();
        List<String> bands = new ArrayList<>();
        for (String[] p : products(brand)) {
            int having = 0, brokenIn = 0;
            for (Store st : stores(brand, null)) {
                if (stock(p, List.of(st)) > 0) having++;
                if (broken(p, st)) brokenIn++;
            }
            if (brokenIn == 0) continue;
            // only the bands with a listed product
            if (!bands.contains(p[4])) bands.add(p[4]);
            Map<String, Object> tp = new LinkedHashMap<>();
            tp.put("band", p[4]);
            tp.put("productValue", p[0]);
            tp.put("productColorNo", p[0] + "-" + p[9]);
            tp.put("productName", p[1]);
            tp.put("productType", p[3]);
            tp.put("colorValue", p[10]);
            tp.put("picture1", "https://bi.dailyreport.example/report5_7/images/" + p[0] + ".png");
            tp.put("storeNum", having);
            tp.put("retailNum", sold(p, stores(brand, null), week));
            tp.put("rate", round4(ratio(brokenIn, having)));
            tp.put("rankRate", brokenIn);
            tp.put("day", 7);
            list.add(tp);
        }
        Map<String, Object> m = ok("");
        m.put("bands", bands);
        m.put("dmProducts", list);
        return m;
    }

    double warehouseWeeks(String brand) {
        return Double.parseDouble(brands.get(brand)[2]);
    }

    /** One product colour's stock and sales per channel. */
    Map<String, Object> dmProductInv(Map<String, String> q) {
        String code = q.get("productColorNo").split("-")[0];
        String[] p = product(code);
        if (p == null) return fail(1, "没有该商品");
        LocalDate d = date(q);
        List<Object> list = new ArrayList<>();
        for (String c : channels(stores(p[2], null))) {
            List<Store> ss = stores(p[2], c);
            long week = sold(p, ss, period("weeks", d));
            long stock = stock(p, ss);
            Map<String, Object> inv = new LinkedHashMap<>();
            inv.put("channel", c);
            inv.put("storeNum", ss.stream().filter(st -> stock(p, List.of(st)) > 0).count());
            inv.put("storeInv", stock);
            inv.put("warehouseInv", Math.round(week * warehouseWeeks(p[2])));
            inv.put("retailNum", sold(p, ss, period("years", d)));
            inv.put("retailNumWeek", week);
            inv.put("retailWeek", round4(ratio(stock, week)));
            inv.put("rate", round4(ratio(ss.stream().filter(st -> broken(p, st)).count(), ss.size())));
            list.add(inv);
        }
        Map<String, Object> m = ok("");
        m.put("dmProductInvs", list);
        return m;
    }

    // ---- charts ----

    /** Sales staff of the stores open on the day: one for every 40 daily customers. */
    static long staff(List<Store> list, LocalDate d) {
        long n = 0;
        for (Store st : list) if (st.openOn(d)) n += (Long.parseLong(st.f[13]) + 39) / 40;
        return Math.max(1, n);
    }

    /** What the sellers of the stores open on the day earn a month, each at its store's salary. */
    static double payroll(List<Store> list, LocalDate d) {
        double n = 0;
        for (Store st : list) if (st.openOn(d)) n += (Long.parseLong(st.f[13]) + 39) / 40 * st.num(28);
        return n;
    }

    /** A figure of a staff chart: 人效 is sales per head (公司 counts the offices as well, 1.3 heads a seller). */
    static double metric(String type, List<Store> list, List<LocalDate> days) {
        Sum s = new Sum(list, days);
        long staff = staff(list, days.get(days.size() - 1));
        double heads = type.startsWith("gs") || type.contains("gsrx") ? staff * 1.3 : staff;
        double salary = ratio(payroll(list, days.get(days.size() - 1)), staff);
        if (type.endsWith("jye")) return s.amount;
        if (type.endsWith("zzl")) return Math.round(s.like() * 10000) / 100.0;
        if (type.endsWith("cbb")) return Math.round(ratio(heads * salary * days.size() / 30.0, s.amount) * 10000) / 100.0;
        if (type.endsWith("pjxc")) return Math.round(salary);
        if (type.contains("lz")) return Math.round(heads * 0.04 * 10) / 10.0;
        if (type.endsWith("rs")) return Math.round(heads);
        if (type.endsWith("fj")) return round4(ratio(s.pieces, s.docs));
        if (type.endsWith("xsl")) return Math.round(ratio(s.pieces, heads));
        if (type.endsWith("gxl")) return Math.round(ratio(s.amount * 0.2, heads));
        return Math.round(ratio(s.amount, heads));
    }

    /** Broken-size rate of a band's products in the stores: stores lacking a size among those having it. */
    double brokenRate(String brand, String band, List<Store> list) {
        int having = 0, broken = 0;
        for (String[] p : products(brand)) {
            if (!p[4].equals(band)) continue;
            for (Store st : list) {
                if (stock(p, List.of(st)) > 0) having++;
                if (broken(p, st)) broken++;
            }
        }
        return round4(ratio(broken, having));
    }

    Map<String, Object> chart(Map<String, String> q) {
        String brand = q.get("brand");
        LocalDate d = date(q);
        String dateType = q.get("dateType");
        List<Store> bs = stores(brand, null);
        Map<String, Object> charts = new LinkedHashMap<>();
        Map<String, Object> twoDim = new LinkedHashMap<>();
        List<String> bands = new ArrayList<>();
        for (String type : q.get("chartTypes").split(",")) {
            if (type.equals("dml") || type.equals("dmstore")) {
                bands = bands(brand);
                for (String band : bands) {
                    List<Object> rates = new ArrayList<>();
                    Map<String, Object> byChannel = new LinkedHashMap<>();
                    for (String c : channels(bs)) {
                        rates.add(Map.of("name", c, "value", brokenRate(brand, band, stores(brand, c))));
                        List<Object> storeRates = new ArrayList<>();
                        for (Store st : stores(brand, c)) {
                            if (st.f[7].equals("-")) continue;
                            storeRates.add(Map.of("name", st.name(), "latitude", Double.parseDouble(st.f[7]),
                                    "longitude", Double.parseDouble(st.f[8]), "value", brokenRate(brand, band, List.of(st))));
                        }
                        byChannel.put(c, Json.write(storeRates));
                    }
                    if (type.equals("dml")) charts.put(band, Json.write(rates));
                    else twoDim.put(band, byChannel);
                }
            } else if (type.equals("kczz")) {
                // days of stock in the stores and in the warehouse, at the last week's sales
                List<Object> days = new ArrayList<>();
                for (String c : channels(bs)) {
                    long stock = 0, week = 0;
                    for (String[] p : products(brand)) {
                        stock += stock(p, stores(brand, c));
                        week += sold(p, stores(brand, c), period("weeks", d));
                    }
                    days.add(Map.of("name", c, "store", Math.round(ratio(stock * 7, week)), "warehouse", Math.round(ratio(week * warehouseWeeks(brand) * 7, week))));
                }
                charts.put("店&仓", Json.write(days));
            } else if (type.startsWith("ppdb")) {
                List<Object> points = new ArrayList<>();
                for (String b : brands.keySet()) {
                    if (!b.equals("电商")) points.add(Map.of("label", b, "value", metric(type, stores(b, null), period(dateType, d))));
                }
                charts.put(type, points);
            } else {
                List<Object> points = new ArrayList<>();
                LocalDate end = d;
                for (int i = 0; i < 6; i++) {
                    List<LocalDate> days = period(dateType, end);
                    String label = end.format(DateTimeFormatter.ofPattern("years".equals(dateType) ? "yyyy" : "yyyy-MM"));
                    points.add(0, Map.of("label", label, "rx", metric(type.substring(0, 4), bs, days), "value", metric(type, bs, days)));
                    end = previousPeriodEnd(dateType, end);
                }
                charts.put(type, points);
            }
        }
        Map<String, Object> m = ok("");
        m.put("bands", bands);
        m.put("charts", charts);
        m.put("twoDimCharts", twoDim);
        return m;
    }

    // ---- warehouse and channel reports ----

    /** Cloud-warehouse orders: the online orders that the stores ship, a share of their receipts. */
    Map<String, Object> ycwb(Map<String, String> q) {
        String brand = q.get("brand");
        // 占比: the orders' share of the channel's sales and receipts
        boolean share = "占比".equals(q.get("sumType"));
        List<LocalDate> days = period(q.get("dateType"), date(q));
        List<Object> list = new ArrayList<>();
        for (String c : channels(stores(brand, null))) {
            List<Store> ss = stores(brand, c);
            Sum s = new Sum(ss, days);
            Map<String, Object> y = new LinkedHashMap<>();
            y.put("channel", c);
            y.put("amount", share ? (Object) round4(ratio(s.onlineAmount, s.amount)) : Math.round(s.onlineAmount));
            y.put("docNum", share ? (Object) round4(ratio(s.online, s.docs)) : Math.round(s.online));
            y.put("avgDocCount", round4(ratio(s.pieces, s.docs)));
            y.put("avgPrice", Math.round(ratio(s.amount, s.pieces)));
            y.put("sendDoc", Math.round(s.online));
            y.put("sameCityDoc", Math.round(s.sameCity));
            y.put("sameCityRate", round4(ratio(s.sameCity, s.online)));
            y.put("allStore", s.stores);
            y.put("retailStore", ss.stream().filter(st -> new Sum(List.of(st), days).online >= 1).count());
            y.put("cancelTime", Math.round(s.shipCancels));
            y.put("cancelDoc", Math.round(s.orderCancels));
            list.add(y);
        }
        Map<String, Object> m = ok("");
        m.put("ycwbs", list);
        return m;
    }

    /** Stores by their customers, most first and fewest first. */
    Map<String, Object> klfx(Map<String, String> q) {
        List<LocalDate> days = period(q.get("dateType"), date(q));
        List<Store> bs = stores(q.get("brand"), null);
        bs.removeIf(st -> !st.openOn(days.get(days.size() - 1)));
        bs.sort((a, b) -> Long.compare(new Sum(List.of(b), days).customers, new Sum(List.of(a), days).customers));
        List<Object> desc = new ArrayList<>();
        for (Store st : bs) {
            Sum s = new Sum(List.of(st), days);
            desc.add(Map.of("storeName", st.name(), "amount", s.amount, "customerCount", s.customers,
                    "buyRate", round4(ratio(s.docs, s.customers)), "docNum", s.docs));
        }
        List<Object> asc = new ArrayList<>(desc);
        java.util.Collections.reverse(asc);
        Map<String, Object> m = ok("");
        m.put("klfxsDesc", desc);
        m.put("klfxsAsc", asc);
        return m;
    }

    /** The central warehouse's pieces out to the channels, in from the makers, or in stock, by season;
     * or for 渠道占比 the sales of each brand (pp) split by channel: for 电商 the brand that each
     * online store sells (its channel), split by store. */
    Map<String, Object> zcsf(Map<String, String> q) {
        String brand = q.get("brand");
        String sumType = q.get("sumType");
        LocalDate d = date(q);
        List<LocalDate> days = period(q.get("dateType"), d);
        Map<String, Object> m = ok("");
        if (sumType.equals("渠道占比")) {
            boolean online = brand.equals("电商");
            Map<List<String>, Long> parts = new LinkedHashMap<>();
            for (Store st : stores(brand, null)) {
                parts.merge(List.of(online ? st.channel() : brand, online ? st.name() : st.channel()), new Sum(List.of(st), days).amount, Long::sum);
            }
            List<Object> shares = new ArrayList<>();
            for (Map.Entry<List<String>, Long> e : parts.entrySet()) {
                shares.add(Map.of("pp", e.getKey().get(0), "name", e.getKey().get(1), "qty", Math.round(e.getValue() / 100.0) / 100.0, "unit", "万元"));
            }
            m.put("channelDataProvider", Json.write(shares));
            return m;
        }
        double factor = sumType.equals("入库") ? 1.2 : sumType.equals("库存") ? warehouseWeeks(brand) : 1.1;
        List<Object> channelPie = new ArrayList<>();
        Map<String, Object> byChannel = new LinkedHashMap<>();
        Map<String, Long> seasons = new LinkedHashMap<>();
        for (String c : channels(stores(brand, null))) {
            Map<String, Long> channelSeasons = new LinkedHashMap<>();
            for (String[] p : products(brand)) {
                long n = Math.round(sold(p, stores(brand, c), sumType.equals("库存") ? period("weeks", d) : days) * factor);
                channelSeasons.merge(p[6], n, Long::sum);
                seasons.merge(p[6], n, Long::sum);
            }
            List<Object> cs = new ArrayList<>();
            long total = 0;
            for (Map.Entry<String, Long> e : channelSeasons.entrySet()) {
                cs.add(Map.of("name", e.getKey(), "qty", e.getValue() / 10000.0));
                total += e.getValue();
            }
            byChannel.put(c, cs);
            channelPie.add(Map.of("name", c, "value", total, "qty", total / 10000.0));
        }
        List<Object> all = new ArrayList<>();
        long total = 0;
        for (Map.Entry<String, Long> e : seasons.entrySet()) {
            all.add(Map.of("name", e.getKey(), "qty", e.getValue() / 10000.0));
            total += e.getValue();
        }
        m.put("channelDataProvider", Json.write(channelPie));
        m.put("seasonDataProvider", all);
        m.put("seasonTotal", total / 10000.0);
        m.put("mapDataProvider", byChannel);
        return m;
    }

    /** Each channel's sales over the last time of each holiday, against the same days a year before. */
    Map<String, Object> jrfx(Map<String, String> q) {
        String brand = q.get("brand");
        LocalDate d = date(q);
        List<Object> channels = new ArrayList<>();
        for (String c : channels(stores(brand, null))) {
            List<Object> jrfxs = new ArrayList<>();
            for (String[] h : holidays) {
                LocalDate start = LocalDate.parse(d.getYear() + "-" + h[1]);
                if (start.isAfter(d)) start = start.minusYears(1);
                LocalDate end = LocalDate.parse(start.getYear() + "-" + h[2]);
                if (end.isAfter(d)) end = d;
                List<LocalDate> days = new ArrayList<>();
                for (LocalDate x = start; !x.isAfter(end); x = x.plusDays(1)) days.add(x);
                Sum s = new Sum(stores(brand, c), days);
                jrfxs.add(Map.of("channel", c, "holiday", h[0], "startDate", DAY.format(start), "endDate", DAY.format(end),
                        "amount", s.amount, "holidayLike", s.like()));
            }
            channels.add(Map.of("channel", c, "jrfxs", jrfxs));
        }
        Map<String, Object> m = ok("");
        m.put("jrfxChannels", channels);
        return m;
    }

    /** A product picture: its colour, with a garment's outline. */
    byte[] productImage(String code) throws IOException {
        String[] p = product(code);
        BufferedImage im = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0xF4F4F4));
        g.fillRect(0, 0, 300, 400);
        g.setColor(p == null ? Color.GRAY : Color.decode(p[10]));
        g.fillPolygon(new int[] { 90, 210, 270, 230, 230, 70, 70, 30 }, new int[] { 40, 40, 110, 140, 360, 360, 140, 110 }, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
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
            } else if (name.endsWith(".png")) {
                body = productImage(name.substring(0, name.length() - 4));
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
                    answer = handle(name, query("POST".equals(ex.getRequestMethod()) ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery()), session, ex);
                }
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=UTF-8";
            }
            String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
            if (accept != null && accept.contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(zipped)) {
                    gz.write(body);
                }
                body = zipped.toByteArray();
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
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
