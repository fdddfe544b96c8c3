// Stand-in for the app's outside servers (map tiles, traffic, place search, bus plans and lines, reverse
// geocoding, update list and APK): one JDK HttpServer answering every host by path, from stubs/*.txt data.
package com.veltebex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public final class StubServer {
    static { System.setProperty("java.awt.headless", "true"); }

    private static final Charset GBK = Charset.forName("GBK");
    private static final double WALK = 1500, TRANSFER = 300, TOO_CLOSE = 500, WALK_COST = 3, CHANGE_COST = 1500; // plan cost: walked metres x3, +1500 per change
    private static final String[] DIRS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    static final class Place { String id, name, addr, tel, cat, city; int cls, lon, lat; }
    static final class Stop { int id; String name; double lon, lat; }
    static final class Line { int id; String name, city; List<Stop> stops = new ArrayList<>(); }
    static final class Leg { Line line; int from, to; double walk, wLon, wLat; }
    static final class Plan { List<Leg> legs = new ArrayList<>(); double cost, endWalk; double eLon, eLat; Stop last; }

    private final File dir;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Place> places = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    private final Map<Long, byte[]> tileCache = Collections.synchronizedMap(new LinkedHashMap<Long, byte[]>(64, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<Long, byte[]> e) { return size() > 256; }
    });

    private StubServer(int port, File dir) throws IOException {
        this.dir = dir;
        load();
        http = HttpServer.create(new InetSocketAddress(port), 64);
        pool = Executors.newFixedThreadPool(16, r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on port (80 normally, 0 = ephemeral), data from system property stubs.dir or ./stubs. */
    public static StubServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("stubs.dir", "stubs")));
    }

    /** Starts the server on port with places.txt, buslines.txt, mac_update.txt read from dataDir. */
    public static StubServer start(int port, File dataDir) throws IOException { return new StubServer(port, dataDir); }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Usage: StubServer [port=80] [dataDir=stubs]; runs until killed. */
    public static void main(String[] a) throws Exception {
        StubServer s = a.length > 1 ? start(Integer.parseInt(a[0]), new File(a[1])) : start(a.length > 0 ? Integer.parseInt(a[0]) : 80);
        System.out.println("StubServer listening on port " + s.getPort());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- data
    private List<String[]> rows(String name) throws IOException {
        List<String[]> out = new ArrayList<>();
        File f = new File(dir, name);
        if (!f.isFile()) { System.err.println("StubServer: no " + f + ", serving without it"); return out; }
        for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
            if (!l.isBlank() && !l.startsWith("#")) out.add(l.split("\t", -1));
        return out;
    }

    private void load() throws IOException {
        for (String[] r : rows("places.txt")) {
            if (r.length < 9) continue;
            Place p = new Place();
            p.id = r[0]; p.name = r[1]; p.addr = r[2]; p.tel = r[3]; p.cat = r[4];
            p.cls = Integer.parseInt(r[5].trim(), 16); p.lon = Integer.parseInt(r[6].trim()); p.lat = Integer.parseInt(r[7].trim()); p.city = r[8].trim();
            places.add(p);
        }
        Line cur = null;
        for (String[] r : rows("buslines.txt")) {
            if (r[0].equals("L") && r.length >= 4) {
                cur = new Line(); cur.id = Integer.parseInt(r[1].trim()); cur.name = r[2]; cur.city = r[3].trim().toLowerCase(Locale.ROOT);
                lines.add(cur);
            } else if (r[0].equals("S") && r.length >= 5 && cur != null) {
                Stop s = new Stop(); s.id = Integer.parseInt(r[1].trim()); s.name = r[2];
                s.lon = Double.parseDouble(r[3].trim()); s.lat = Double.parseDouble(r[4].trim());
                cur.stops.add(s);
            }
        }
    }

    // ---------------------------------------------------------------- dispatch
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath(), q = ex.getRequestURI().getRawQuery();
            if (path.startsWith("/apk/")) apk(ex, path.substring(5));
            else if (path.endsWith(".png")) send(ex, 200, "image/png", tile(path));
            else if (path.equals("/traffic")) send(ex, 200, "image/png", traffic(param(plain(q), "pid")));
            else if (path.equals("/LocalSearch")) send(ex, 200, "text/xml; charset=GBK", search(gbk(q)).getBytes(GBK));
            else if (path.equals("/bus")) send(ex, 200, "text/xml; charset=GBK", bus(gbk(q)).getBytes(GBK));
            else if (path.equals("/rgc")) send(ex, 200, "text/xml; charset=UTF-8", rgc(param(plain(q), "pos")).getBytes(StandardCharsets.UTF_8));
            else if (path.equals("/mac/mac_update.txt")) update(ex);
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            System.err.println("StubServer: " + ex.getRequestURI() + ": " + e);
            if (ex.getResponseCode() < 0) send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** The search and bus clients GBK-encode each value of the query string, so split the raw query, then decode each value. */
    private static Map<String, String> gbk(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, String> e : split(raw == null ? "" : raw).entrySet())
            m.put(e.getKey(), URLDecoder.decode(e.getValue(), "GBK"));
        return m;
    }

    private static Map<String, String> plain(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, String> e : split(raw == null ? "" : raw).entrySet())
            m.put(e.getKey(), URLDecoder.decode(e.getValue(), "UTF-8"));
        return m;
    }

    private static Map<String, String> split(String s) {
        Map<String, String> m = new HashMap<>();
        for (String t : s.split("&")) {
            int i = t.indexOf('=');
            if (i > 0) m.put(t.substring(0, i), t.substring(i + 1));
        }
        return m;
    }

    private static String param(Map<String, String> m, String k) {
        String v = m.get(k);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private static int intOr(String s, int d) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return d; }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Great-circle distance in metres. */
    static double dist(double lon1, double lat1, double lon2, double lat2) {
        double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2), df = f2 - f1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Chinese compass word for the direction from point 1 to point 2. */
    static String dir(double lon1, double lat1, double lon2, double lat2) {
        double dx = (lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), dy = lat2 - lat1;
        double b = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
        return DIRS[(int) Math.round(b / 45) % 8];
    }

    // ---------------------------------------------------------------- tiles and traffic
    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    /** tileId = z*2^40 + (y & 0xFFFFF)*2^20 + (x & 0xFFFFF), x and y signed 20-bit; returns {z, x, y}. */
    static int[] decodeTile(long id) {
        int x = (int) (id & 0xFFFFF), y = (int) ((id >>> 20) & 0xFFFFF);
        return new int[] {(int) (id >>> 40), x >= 0x80000 ? x - 0x100000 : x, y >= 0x80000 ? y - 0x100000 : y};
    }

    private byte[] tile(String path) throws IOException {
        String f = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
        long id;
        try { id = Long.parseLong(f); } catch (NumberFormatException e) { id = -1; }
        byte[] cached = tileCache.get(id);
        if (cached != null) return cached;
        int[] t = decodeTile(id);
        BufferedImage img = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2EFE9));
        g.fillRect(0, 0, 512, 512);
        g.setColor(new Color(0xE2DDD2));
        for (int i = 128; i < 512; i += 128) { g.drawLine(i, 0, i, 511); g.drawLine(0, i, 511, i); }
        g.setColor(new Color(0xA89F88));
        g.setStroke(new BasicStroke(2));
        g.drawRect(1, 1, 509, 509);
        try {
            String s = id < 0 ? f : t[0] + "/" + t[1] + "/" + t[2];
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(new Color(0x6B6455));
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            FontMetrics fm = g.getFontMetrics();
            g.drawString(s, (512 - fm.stringWidth(s)) / 2, 256 + fm.getAscent() / 2);
        } catch (Throwable e) { /* no usable font: the tile stays without its label */ }
        g.dispose();
        byte[] b = png(img);
        tileCache.put(id, b);
        return b;
    }

    private static byte[] traffic(String pid) throws IOException {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        long id;
        try { id = Long.parseLong(pid); } catch (NumberFormatException e) { return png(img); }
        int[] t = decodeTile(id);
        int z = t[0], x = t[1], y = t[2];
        Color[] c = {new Color(0, 176, 80, 210), new Color(255, 192, 0, 210), new Color(224, 32, 32, 210)};
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(5, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        int k = Math.floorMod(x + y, 3), h = Math.floorMod(x * 31 + y * 17 + z * 7, 200) + 28, v = Math.floorMod(y * 13 + x * 7 + z, 200) + 28;
        g.setColor(c[k]);
        g.drawLine(0, 255, 255, 0);
        g.setColor(c[(k + 1) % 3]);
        g.drawLine(0, h, 255, h);
        g.setColor(c[(k + 2) % 3]);
        g.drawLine(v, 0, v, 255);
        g.dispose();
        return png(img);
    }

    // ---------------------------------------------------------------- place search
    private static boolean sameCity(String want, String have) {
        String a = want.endsWith("市") ? want.substring(0, want.length() - 1) : want;
        return a.isEmpty() || a.equals("全国") || a.equals(have);
    }

    private String search(Map<String, String> p) {
        String city = param(p, "city"), words = param(p, "words"), cls = param(p, "class");
        List<int[]> ranges = new ArrayList<>();
        for (String r : cls.split(";")) {
            String[] ab = r.split(",");
            try {
                int a = Integer.parseInt(ab[0].trim(), 16), b = Integer.parseInt(ab[ab.length - 1].trim(), 16);
                ranges.add(new int[] {Math.min(a, b), Math.max(a, b)});
            } catch (RuntimeException e) { /* empty or malformed range: no filter from it */ }
        }
        Matcher am = Pattern.compile("POINT\\(\\s*(-?\\d+)\\s+(-?\\d+)\\s*\\)").matcher(param(p, "area"));
        boolean around = am.find();
        double cLon = around ? Integer.parseInt(am.group(1)) / 1e5 : 0, cLat = around ? Integer.parseInt(am.group(2)) / 1e5 : 0;
        int radius = intOr(param(p, "radius"), 500);
        List<Object[]> hits = new ArrayList<>();
        for (Place pl : places) {
            if (!sameCity(city, pl.city)) continue;
            if (!words.isEmpty() && !pl.name.contains(words) && !pl.addr.contains(words) && !pl.cat.contains(words)) continue;
            boolean inClass = ranges.isEmpty();
            for (int[] r : ranges) inClass |= pl.cls >= r[0] && pl.cls <= r[1];
            if (!inClass) continue;
            double d = around ? dist(cLon, cLat, pl.lon / 1e5, pl.lat / 1e5) : 0;
            if (around && d > radius) continue;
            hits.add(new Object[] {pl, d});
        }
        if (around) hits.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        int start = Math.max(1, intOr(param(p, "start"), 1)), cap = Math.max(1, intOr(param(p, "pagecap"), 10));
        StringBuilder sb = new StringBuilder("<result error=\"0\"><res total=\"").append(hits.size()).append("\">");
        for (int i = (start - 1) * cap; i < Math.min(hits.size(), start * cap); i++) {
            Place pl = (Place) hits.get(i)[0];
            sb.append("<rs><lsid v=\"").append(esc(pl.id)).append("\"/><na v=\"").append(esc(pl.name))
              .append("\"/><geo lo=\"").append(pl.lon).append("\" la=\"").append(pl.lat).append("\" cla=\"").append(esc(pl.cat))
              .append("\"/><add v=\"").append(esc(pl.addr)).append("\"/>");
            if (!pl.tel.isEmpty()) sb.append("<tel v=\"").append(esc(pl.tel)).append("\"/>");
            sb.append("<dis v=\"").append(Math.round((Double) hits.get(i)[1])).append("\"/></rs>");
        }
        return sb.append("</res></result>").toString();
    }

    // ---------------------------------------------------------------- reverse geocoding
    private String rgc(String pos) {
        String[] ll = pos.split(",");
        double lon = ll.length == 2 ? intOr(ll[0], 0) / 1e5 : 0, lat = ll.length == 2 ? intOr(ll[1], 0) / 1e5 : 0;
        Place best = null;
        double bd = 50000; // beyond 50 km nothing is "near"
        for (Place p : places) {
            double d = dist(lon, lat, p.lon / 1e5, p.lat / 1e5);
            if (d < bd) { bd = d; best = p; }
        }
        String msg = "中国，未知道路";
        if (best != null) {
            int k = Math.max(best.addr.indexOf('区'), best.addr.indexOf('县'));
            String district = k >= 0 ? best.addr.substring(0, k + 1) : "", road = best.addr.substring(k + 1);
            msg = best.city + "市" + district + "，" + (road.isEmpty() ? best.addr : road) + "，" + best.name + "附近";
        }
        return "<rgc><code>0</code><msg>" + esc(msg) + "</msg></rgc>";
    }

    // ---------------------------------------------------------------- update list and APK
    private void update(HttpExchange ex) throws IOException {
        File f = new File(dir, "mac_update.txt");
        if (!f.isFile()) { send(ex, 404, "text/plain", new byte[0]); return; }
        StringBuilder sb = new StringBuilder();
        for (String l : Files.readAllLines(f.toPath(), StandardCharsets.US_ASCII)) if (!l.startsWith("#")) sb.append(l).append("\r\n");
        send(ex, 200, "text/plain", sb.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private void apk(HttpExchange ex, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("..")) { send(ex, 404, "text/plain", new byte[0]); return; }
        File f = new File(new File(dir, "apk"), name);
        byte[] body;
        if (f.isFile()) body = Files.readAllBytes(f.toPath());
        else { // a tiny in-memory zip standing for the APK, carrying the version taken from the file name
            Matcher m = Pattern.compile("\\d+(\\.\\d+)+").matcher(name);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("version.txt"));
                z.write((m.find() ? m.group() : name).getBytes(StandardCharsets.US_ASCII));
                z.closeEntry();
            }
            body = b.toByteArray();
        }
        send(ex, 200, "application/vnd.android.package-archive", body);
    }

    // ---------------------------------------------------------------- bus
    private String bus(Map<String, String> p) {
        String tp = param(p, "tp"), cy = param(p, "cy").toLowerCase(Locale.ROOT);
        List<Line> ls = new ArrayList<>();
        for (Line l : lines) if (cy.equals("quanguo") || l.city.equals(cy)) ls.add(l);
        return tp.equals("bcl") ? busLine(ls, param(p, "id")) : busPlans(ls, p);
    }

    private static String err(int type) { return "<bus type=\"" + type + "\" count=\"0\"></bus>"; }

    private static String deg(double v) { return String.format(Locale.ROOT, "%.5f", v); }

    private static double ride(Line l, int a, int b) {
        double s = 0;
        for (int i = Math.min(a, b); i < Math.max(a, b); i++) {
            Stop u = l.stops.get(i), v = l.stops.get(i + 1);
            s += dist(u.lon, u.lat, v.lon, v.lat);
        }
        return s;
    }

    private static double d(Stop s, double lon, double lat) { return dist(s.lon, s.lat, lon, lat); }

    private static boolean near(Stop a, Stop b) { return a.id == b.id || dist(a.lon, a.lat, b.lon, b.lat) <= TRANSFER; }

    private String busPlans(List<Line> ls, Map<String, String> p) {
        double sLon, sLat, eLon, eLat;
        try {
            sLon = Double.parseDouble(param(p, "slo")); sLat = Double.parseDouble(param(p, "sla"));
            eLon = Double.parseDouble(param(p, "elo")); eLat = Double.parseDouble(param(p, "ela"));
        } catch (RuntimeException e) { return err(-1); }
        if (dist(sLon, sLat, eLon, eLat) < TOO_CLOSE) return err(-42);
        if (ls.isEmpty()) return err(-66);
        boolean anyS = false, anyE = false;
        for (Line l : ls) for (Stop s : l.stops) { anyS |= d(s, sLon, sLat) <= WALK; anyE |= d(s, eLon, eLat) <= WALK; }
        if (!anyS) return err(-38);
        if (!anyE) return err(-39);
        List<Plan> plans = new ArrayList<>();
        for (Line a : ls) {
            Plan best = null;
            for (int i = 0; i < a.stops.size(); i++) {
                double w1 = d(a.stops.get(i), sLon, sLat);
                if (w1 > WALK) continue;
                for (int j = 0; j < a.stops.size(); j++) {
                    double w2 = d(a.stops.get(j), eLon, eLat);
                    if (j == i || w2 > WALK) continue;
                    double cost = WALK_COST * (w1 + w2) + ride(a, i, j);
                    if (best == null || cost < best.cost) best = plan(cost, w2, eLon, eLat, leg(a, i, j, w1, sLon, sLat));
                }
            }
            if (best != null) plans.add(best);
        }
        for (Line a : ls) for (Line b : ls) {
            if (a == b) continue;
            Plan best = null;
            for (int i = 0; i < a.stops.size(); i++) {
                double w1 = d(a.stops.get(i), sLon, sLat);
                if (w1 > WALK) continue;
                for (int k = 0; k < a.stops.size(); k++) {
                    Stop sk = a.stops.get(k);
                    if (k == i || d(sk, eLon, eLat) <= WALK) continue; // a direct ride on a already does it
                    for (int m = 0; m < b.stops.size(); m++) {
                        Stop sm = b.stops.get(m);
                        if (!near(sk, sm) || d(sm, sLon, sLat) <= WALK) continue; // b could be boarded directly
                        double wt = sk.id == sm.id ? 0 : dist(sk.lon, sk.lat, sm.lon, sm.lat);
                        for (int j = 0; j < b.stops.size(); j++) {
                            double w2 = d(b.stops.get(j), eLon, eLat);
                            if (j == m || w2 > WALK) continue;
                            double cost = WALK_COST * (w1 + wt + w2) + ride(a, i, k) + ride(b, m, j) + CHANGE_COST;
                            if (best == null || cost < best.cost)
                                best = plan(cost, w2, eLon, eLat, leg(a, i, k, w1, sLon, sLat), leg(b, m, j, wt, sk.lon, sk.lat));
                        }
                    }
                }
            }
            if (best != null) plans.add(best);
        }
        if (plans.isEmpty()) return err(-1);
        plans.sort(Comparator.comparingDouble(x -> x.cost));
        int mn = intOr(param(p, "mn"), 10);
        int n = Math.min(plans.size(), mn > 0 ? Math.min(mn, 10) : 10);
        StringBuilder sb = new StringBuilder("<bus type=\"0\" count=\"").append(n).append("\">");
        for (Plan pl : plans.subList(0, n)) {
            double walks = pl.endWalk, total = pl.endWalk;
            for (Leg g : pl.legs) { walks += g.walk; total += g.walk + ride(g.line, g.from, g.to); }
            sb.append("<changeroute times=\"").append(pl.legs.size() - 1).append("\" weight=\"").append(Math.round(walks))
              .append("\" distance=\"").append(Math.round(total)).append("\">");
            for (int r = 0; r < pl.legs.size(); r++) {
                Leg g = pl.legs.get(r);
                Stop f = g.line.stops.get(g.from), t = g.line.stops.get(g.to);
                sb.append("<line rid=\"").append(r + 1).append("\" rsid=\"").append(g.line.id).append("\" name=\"").append(esc(g.line.name))
                  .append("\" viaStopNum=\"").append(Math.abs(g.to - g.from)).append("\" viaDistance=\"").append(Math.round(ride(g.line, g.from, g.to)))
                  .append("\"><walk distance=\"").append(Math.round(g.walk)).append("\" direction=\"").append(dir(g.wLon, g.wLat, f.lon, f.lat)).append("\"/>");
                stopXml(sb, "startStop", f, g.from);
                stopXml(sb, "endStop", t, g.to);
                sb.append("</line>");
            }
            Stop last = pl.last;
            sb.append("<endToDes distance=\"").append(Math.round(pl.endWalk)).append("\" direction=\"")
              .append(dir(last.lon, last.lat, pl.eLon, pl.eLat)).append("\"/></changeroute>");
        }
        return sb.append("</bus>").toString();
    }

    private static Leg leg(Line l, int from, int to, double walk, double wLon, double wLat) {
        Leg g = new Leg();
        g.line = l; g.from = from; g.to = to; g.walk = walk; g.wLon = wLon; g.wLat = wLat;
        return g;
    }

    private static Plan plan(double cost, double endWalk, double eLon, double eLat, Leg... legs) {
        Plan p = new Plan();
        p.cost = cost; p.endWalk = endWalk; p.eLon = eLon; p.eLat = eLat;
        Collections.addAll(p.legs, legs);
        Leg g = legs[legs.length - 1];
        p.last = g.line.stops.get(g.to);
        return p;
    }

    private static void stopXml(StringBuilder sb, String tag, Stop s, int node) {
        sb.append('<').append(tag).append(" sid=\"").append(node + 1).append("\" ssid=\"").append(s.id).append("\" name=\"").append(esc(s.name))
          .append("\" nodeNum=\"").append(node).append("\" lo=\"").append(deg(s.lon)).append("\" la=\"").append(deg(s.lat)).append("\"/>");
    }

    /** id = rsid,startSsid,startNode,endNode,endSsid; nodes are stop indexes along the line, checked against the stop ids. */
    private String busLine(List<Line> ls, String id) {
        String[] f = id.split(",");
        if (f.length < 5) return err(-1);
        int rsid = intOr(f[0], -1);
        for (Line l : ls) {
            if (l.id != rsid) continue;
            int a = node(l, intOr(f[2], -1), intOr(f[1], -1)), b = node(l, intOr(f[3], -1), intOr(f[4], -1));
            if (a < 0 || b < 0) return err(-1);
            int step = b >= a ? 1 : -1;
            StringBuilder st = new StringBuilder(), pt = new StringBuilder();
            for (int i = a; ; i += step) {
                Stop s = l.stops.get(i);
                st.append("<station name=\"").append(esc(s.name)).append("\" lo=\"").append(deg(s.lon)).append("\" la=\"").append(deg(s.lat))
                  .append("\" sid=\"").append(s.id).append("\"/>");
                pt.append("<point lo=\"").append(deg(s.lon)).append("\" la=\"").append(deg(s.lat)).append("\"/>");
                if (i == b) break;
            }
            return "<bus type=\"0\" count=\"" + (Math.abs(b - a) + 1) + "\"><line>" + st + pt + "</line></bus>";
        }
        return err(-1);
    }

    private static int node(Line l, int node, int ssid) {
        if (node >= 0 && node < l.stops.size() && l.stops.get(node).id == ssid) return node;
        for (int i = 0; i < l.stops.size(); i++) if (l.stops.get(i).id == ssid) return i;
        return node >= 0 && node < l.stops.size() ? node : -1;
    }
}
