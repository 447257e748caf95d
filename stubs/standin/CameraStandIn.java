/*
 * Loads parameter, list, edit-range, menu, clip and user-key definitions from a data file plus
 * extra lines, then serves them to clients on a loopback TCP port, one thread per client session,
 * answering colon-separated lines of the form sender:verb:tag:args. Each request line is handled
 * while holding the camera object's lock, and handling a request is the only place the parameters,
 * clips and keys are changed. Set requests go through set, which follows "@TAG" references,
 * reports the parameters derived from the changed one, and sends the resulting lines to every
 * session. Ending a recording adds a clip and raises the three-digit number in the clip name. A
 * ticker thread pushes the histogram, the timecode and the audio levels once a second to each
 * session that asked for them. start must run before stop, which closes the server and every
 * session.
 */
package standin;

// Camera stand-in: a plain program that is a camera on a loopback TCP port, its state loaded from
// a data file (stubs/camera.txt). Run: java -cp <classes> standin.CameraStandIn <port> <data file> [data lines...]

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class CameraStandIn {

    static class Param {
        String tag, id, name, kind, props, label, value, text2 = "", color = "WHITE", edit, sedit, status = "1:1:1:1";
        List<String[]> list;
    }

    private final Map<String, String> info = new HashMap<>();
    private final Map<String, Param> params = new HashMap<>();
    private final List<Param> order = new ArrayList<>();
    private final List<String> menu = new ArrayList<>();
    private final List<String> clips = new ArrayList<>();
    private final Map<String, String> keys = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private ServerSocket server;
    private long recStart;

    public static void main(String[] args) throws IOException {
        String[] extra = new String[args.length - 2];
        System.arraycopy(args, 2, extra, 0, extra.length);
        CameraStandIn camera = new CameraStandIn(args[1], extra);
        System.out.println("camera " + camera.id() + " on port " + camera.start(Integer.parseInt(args[0])));
    }

    /** Loads the data file; each extra argument is one more data line (e.g. "interface=1"). */
    public CameraStandIn(String dataFile, String... extra) throws IOException {
        List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8));
        for (String x : extra) lines.add(x);
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.length() < 2 || line.charAt(1) != '|') {
                int eq = line.indexOf('=');
                info.put(line.substring(0, eq), line.substring(eq + 1));
                continue;
            }
            String[] f = line.split("\\|", -1);
            Param p = params.get(f[1]);
            switch (f[0]) {
                case "p":
                    p = new Param();
                    p.tag = f[1]; p.id = f[2]; p.name = f[3]; p.kind = f[4]; p.props = f[5]; p.label = f[6]; p.value = f[7];
                    if (f.length > 8) p.text2 = f[8];
                    if (f.length > 9) p.color = f[9];
                    Param old = params.put(p.tag, p);
                    if (old != null) order.remove(old);
                    params.put(p.name, p);
                    order.add(p);
                    break;
                case "l":
                    if (f[2].startsWith("@")) {
                        p.list = params.get(f[2].substring(1)).list;
                        break;
                    }
                    p.list = new ArrayList<>();
                    for (int i = 2; i < f.length; i++) {
                        int eq = f[i].indexOf('=');
                        p.list.add(new String[]{f[i].substring(eq + 1), f[i].substring(0, eq)});
                    }
                    break;
                case "e": p.edit = line.substring(3 + f[1].length()); break;
                case "w": p.sedit = line.substring(3 + f[1].length()).replace('|', ':'); break;
                case "q": p.status = line.substring(3 + f[1].length()).replace('|', ':'); break;
                case "m": menu.add(line.substring(2)); break;
                case "c": if (line.length() == 2) clips.clear(); else clips.add(line.substring(2)); break;
                case "k": keys.put(f[1], f[2] + ":" + f[3]); break;
            }
        }
    }

    /** Listens on the loopback port (0 = a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Session s = new Session(server.accept());
                    sessions.add(s);
                    new Thread(s).start();
                }
            } catch (IOException e) {
                // server closed
            }
        });
        accept.start();
        Thread ticker = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                for (Session s : sessions) {
                    if (s.hist) s.send(histogram());
                    if (s.tc && params.containsKey("RCP_PARAM_TIMECODE")) {
                        List<String> t = new ArrayList<>();
                        values(params.get("RCP_PARAM_TIMECODE"), t);
                        for (String l : t) s.send(l);
                    }
                    if (s.vu) s.send(audioVu());
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        for (Session s : sessions) s.close();
    }

    class Session implements Runnable {
        final Socket socket;
        volatile boolean hist, vu, tc; // tc: a client that loaded the params gets the running timecode

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    synchronized (CameraStandIn.this) {
                        handle(this, line);
                    }
                }
            } catch (IOException e) {
                // client gone
            }
            close();
        }

        synchronized void send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(("#$" + id() + ":" + line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** The camera's ID: the sender of each line and the CAMINFO reply's. */
    private String id() {
        return value(params.get("RCP_PARAM_CAMERA_ID"));
    }

    private void broadcast(List<String> lines) {
        for (Session s : sessions) for (String l : lines) s.send(l);
    }

    private void handle(Session s, String line) {
        List<String> f = fields(line);
        if (f.size() < 3) return;
        String verb = f.get(1), tag = f.get(2), a = f.size() > 3 ? f.get(3) : "";
        Param p = params.get(tag);
        List<String> out = new ArrayList<>();
        switch (verb + ":" + tag) {
            case "G:CAMINFO":
                s.send("C:CAMINFO:" + info.get("pin") + ":" + esc(info.get("type")) + ":" + info.get("version") + ":"
                        + info.get("proto") + ":" + info.get("interface") + ":");
                return;
            case "G:PARAMS":
                s.tc = true;
                for (Param q : order) {
                    s.send("D:PARAM:" + q.tag + ":" + q.id + ":" + q.name + ":" + q.kind + ":" + q.props + ":" + esc(q.label) + ":");
                }
                s.send("D:PARAMS:" + order.size() + ":" + (menu.isEmpty() ? 0 : 1) + ":");
                if (info.containsKey("hwcap")) s.send("C:HWCAP:" + info.get("hwcap") + ":");
                if (info.containsKey("modcap")) s.send("D:MODCAP:" + esc(info.get("modcap")) + ":");
                List<String> unasked = new ArrayList<>();
                for (String t : info.getOrDefault("unasked", "").split(",")) if (params.containsKey(t)) values(params.get(t), unasked); else if (keys.containsKey(t)) unasked.add(keyLine(t));
                for (String l : unasked) s.send(l);
                for (String l : clipLines()) s.send(l);
                return;
            case "G:USERKEY":
                s.send(keyLine(a));
                return;
            case "S:USERKEY":
                keys.put(a, f.get(4) + ":" + (f.size() > 5 ? f.get(5) : ""));
                out.add(keyLine(a));
                broadcast(out);
                return;
            case "G:MEDAGCII":
                int i = Integer.parseInt(a);
                if (i < clips.size()) s.send("C:MEDAGCII:" + esc(i + "|" + clips.get(i)) + ":");
                return;
            case "G:CLIPTHUMB":
                i = Integer.parseInt(a);
                if (i < clips.size()) s.send("C:CLIPTHUMB:" + esc(clips.get(i).split("\\|")[0]) + ":" + thumbnail(i) + ":");
                return;
            case "G:NOTIF":
                if (info.containsKey("notif.id")) s.send(notifLine(info.get("notif.info")));
                return;
            case "S:NOTIF":
                if (a.equals(info.get("notif.id"))) {
                    out.add(notifLine("2;0;0;;0"));
                    info.remove("notif.id");
                    broadcast(out);
                }
                return;
            case "H:MENUTREE":
                s.send(menuBlock(Integer.parseInt(a)));
                return;
        }
        if (p == null) return;
        switch (verb) {
            case "G":
                values(p, out);
                for (String l : out) s.send(l);
                break;
            case "S":
                set(p, a, out);
                broadcast(out);
                break;
            case "A":
                if (p.name.equals("RCP_PARAM_RECORD_STATE")) {
                    set(p, value(p).equals("1") ? "0" : "1", out);
                } else {
                    values(p, out);
                }
                broadcast(out);
                break;
            case "T":
                setList(p, a);
                out.add(listLine(p));
                broadcast(out);
                break;
            case "L":
                // with its edit info: a picker's title opens the number dialog from it
                if (p.list != null) s.send(listLine(p));
                if (p.list != null && p.edit != null) s.send(editLine(p));
                break;
            case "Q":
                s.send("Q:" + p.tag + ":" + p.status + ":");
                break;
            case "P":
                if (p.tag.equals("DSHIST")) s.hist = a.equals("1");
                if (p.tag.equals("AUDIOVU")) s.vu = a.equals("1");
                break;
        }
    }

    private String value(Param p) {
        if (p.value.equals("@clock")) return new SimpleDateFormat("HH:mm:ss").format(new Date());
        if (p.value.equals("@clips")) return String.valueOf(clips.size());
        if (p.value.matches("@clip[\\d,]+")) {
            int load = Integer.parseInt(value(params.get("RCP_PARAM_PLAYBACK_CLIP_LOAD")));
            if (load < 0 || load >= clips.size()) return "";
            String[] c = clips.get(load).split("\\|"), n = p.value.substring(5).split(",");
            StringBuilder b = new StringBuilder(c[Integer.parseInt(n[0])]);
            for (int i = 1; i < n.length; i++) b.append(' ').append(c[Integer.parseInt(n[i])]);
            return b.toString();
        }
        if (p.value.startsWith("@")) return value(params.get(p.value.substring(1)));
        return p.value;
    }

    private String text(Param p) {
        Param target = p.value.startsWith("@") ? params.get(p.value.substring(1)) : null;
        if (p.list == null && target != null) return text(target);
        String v = value(p);
        if (p.list != null) for (String[] e : p.list) if (e[1].equals(v)) return e[0];
        if (p.edit != null && v.matches("-?\\d+")) {
            String[] e = p.edit.split("\\|", -1);
            String t = String.format(Locale.US, "%." + e[3] + "f", Integer.parseInt(v) / Double.parseDouble(e[2]));
            return e[5].replace("(null)", "") + t + e[6].replace("(null)", "");
        }
        return v;
    }

    private String textOf(String name) {
        Param p = params.get(name);
        return p == null ? "" : text(p);
    }

    /** The lines that report a parameter's current value. */
    private void values(Param p, List<String> out) {
        if (p.kind.equals("-") || p.kind.contains("i") && value(p).isEmpty()) return;
        out.add("C:" + p.tag + ":" + esc(value(p)) + ":");
        if (p.kind.contains("u") || p.kind.contains("s")) {
            String text = text(p), text2 = p.text2;
            if (text2.equals("@rest") && text.contains(" ")) { // "8K 17:9" as "8K" and " 17:9"
                text2 = text.substring(text.indexOf(' '));
                text = text.substring(0, text.indexOf(' '));
            }
            out.add("V:" + p.tag + ":" + esc(text) + ":" + esc(text2) + ":" + p.color + ":");
        }
        if (p.edit != null) out.add(editLine(p));
        if (p.sedit != null) out.add("W:" + p.tag + ":" + p.sedit + ":");
    }

    private void set(Param p, String v, List<String> out) {
        if (p.value.startsWith("@")) {
            Param target = params.get(p.value.substring(1));
            if (target != null) set(target, v, out);
            return;
        }
        if (p.kind.contains("i") && !v.matches("-?\\d+")) {
            values(p, out);
            return;
        }
        if (p.kind.contains("i") && p.value.isEmpty()) {
            out.add("C:" + p.tag + ":" + v + ":");
            return;
        }
        String old = p.value;
        p.value = v;
        values(p, out);
        if (p.name.equals("RCP_PARAM_RECORD_STATE")) {
            if (v.equals("1") && !old.equals("1")) recStart = System.currentTimeMillis();
            if (old.equals("1") && !v.equals("1")) addClip(out);
        }
        // the parameters derived from this one: "@TAG", or the loaded clip's fields
        boolean load = p.name.equals("RCP_PARAM_PLAYBACK_CLIP_LOAD");
        for (Param q : order) if (q.value.equals("@" + p.tag) || load && q.value.matches("@clip[\\d,]+")) values(q, out);
    }

    /** Reorders or changes a list: each item is a label or an index of the list, paired with its new value. */
    private void setList(Param p, String body) {
        if (p.list == null) return;
        String[] f = body.split("\\|");
        int n = f.length / 2;
        List<String[]> rest = new ArrayList<>(p.list), next = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String[] e = null;
            for (String[] x : p.list) if (x[0].equals(f[i])) e = x;
            if (e == null && f[i].matches("\\d+") && Integer.parseInt(f[i]) < p.list.size()) e = p.list.get(Integer.parseInt(f[i]));
            if (e == null) continue;
            rest.remove(e);
            next.add(new String[]{e[0], f[n + i]});
        }
        next.addAll(rest);
        p.list = next;
    }

    private void addClip(List<String> out) {
        long now = System.currentTimeMillis();
        int fps = Integer.parseInt(value(params.get("RCP_PARAM_SENSOR_FRAME_RATE")));
        int frames = (int) ((now - recStart) * fps / 1001000L);
        Date start = new Date(recStart), end = new Date(now);
        SimpleDateFormat tc = new SimpleDateFormat("HH:mm:ss");
        long secs = (now - recStart) / 1000;
        Param name = params.get("RCP_PARAM_CLIP_NAME");
        clips.add(String.join("|", name.value, new SimpleDateFormat("yyyy-MM-dd").format(start), tc.format(start),
                String.valueOf(fps), "E:" + tc.format(start) + ":00", "E:" + tc.format(end) + ":00",
                "T:" + tc.format(start) + ":00", "T:" + tc.format(end) + ":00", "1", "0", "0",
                String.format(Locale.US, "%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60),
                value(params.get("RCP_PARAM_RECORD_MODE")), textOf("RCP_PARAM_REDCODE"), textOf("RCP_PARAM_RECORD_FORMAT"),
                textOf("RCP_PARAM_PROJECT_FRAME_RATE"), textOf("RCP_PARAM_ISO"), textOf("RCP_PARAM_COLOR_TEMPERATURE"),
                textOf("RCP_PARAM_TINT"), String.valueOf(frames), "1", textOf("RCP_PARAM_SENSOR_FRAME_RATE"), "0"));
        Matcher m = Pattern.compile("_C(\\d{3})_").matcher(name.value);
        if (m.find()) {
            name.value = name.value.substring(0, m.start(1)) + String.format("%03d", Integer.parseInt(m.group(1)) + 1) + name.value.substring(m.end(1));
            values(name, out);
        }
        out.addAll(clipLines());
    }

    /** The clip count, then the clips: the app reads the count when the list comes in. */
    private List<String> clipLines() {
        List<String> out = new ArrayList<>();
        values(params.get("RCP_PARAM_MEDIA_CLIP_COUNT"), out);
        out.add("D:CLIPS:0:");
        for (int i = 0; i < clips.size(); i++) out.add("C:MEDAGCII:" + esc(i + "|" + clips.get(i)) + ":");
        out.add("D:CLIPS:" + (clips.isEmpty() ? 2 : 1) + ":");
        return out;
    }

    private String editLine(Param p) {
        StringBuilder b = new StringBuilder("E:" + p.tag + ":");
        for (String e : p.edit.split("\\|", -1)) b.append(e.isEmpty() ? "(null)" : esc(e)).append(":");
        return b.toString();
    }

    private String listLine(Param p) {
        StringBuilder labels = new StringBuilder(), values = new StringBuilder();
        int current = 0;
        String v = value(p);
        for (int i = 0; i < p.list.size(); i++) {
            String[] e = p.list.get(i);
            if (e[1].equals(v) || e[0].equals(v)) current = i;
            labels.append(i == 0 ? "" : "|").append(e[0]);
            values.append(i == 0 ? "" : "|").append(e[1]);
        }
        return "L:" + p.tag + ":" + current + ":" + esc(labels.toString()) + ":" + values + ":";
    }

    private String keyLine(String code) {
        String k = keys.get(code);
        return "C:USERKEY:" + code + ":" + (k == null ? "1:" : k) + ":";
    }

    private String notifLine(String notifInfo) {
        return "C:NOTIF:" + info.get("notif.id") + ":" + esc(info.get("notif.title")) + ":" + esc(info.get("notif.message")) + ":" + notifInfo + ":";
    }

    /** Node n's children, after n and its ancestors (root first): "D:MENUTREE:n|count|1|ancestor|…|0|child|…". */
    private String menuBlock(int n) {
        List<String> path = new ArrayList<>();
        for (int id = n; id != 0; ) {
            String node = null;
            for (String e : menu) if (Integer.parseInt(e.split(",")[4]) == id) node = e;
            if (node == null) break;
            path.add(0, node);
            id = Integer.parseInt(node.split(",")[5]);
        }
        StringBuilder b = new StringBuilder("D:MENUTREE:" + n + "|" + path.size() + "|");
        for (String e : path) b.append("1|").append(e).append("|");
        for (String e : menu) if (Integer.parseInt(e.split(",")[5]) == n) b.append("0|").append(e).append("|");
        return b.append(":").toString();
    }

    /** Clip i's thumbnail: a small PNG of one colour of its own, as Base64. */
    private static String thumbnail(int i) {
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(i * 0.38f % 1, 0.7f, 0.8f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** A luma distribution around a mean set by the ISO, the colour channels offset by the white balance. */
    private String histogram() {
        synchronized (this) {
            double iso = Double.parseDouble(value(params.get("RCP_PARAM_ISO")));
            double kelvin = Double.parseDouble(value(params.get("RCP_PARAM_COLOR_TEMPERATURE")));
            double mean = 64 + 12 * Math.log(iso / 800) / Math.log(2) + 3 * Math.sin(System.currentTimeMillis() / 2000.0);
            double warm = (kelvin - 5600) / 300;
            int[][] h = new int[4][128];
            double[] shift = {warm, 0, -warm, 0};
            for (int c = 0; c < 4; c++) {
                for (int i = 0; i < 128; i++) {
                    double d = (i - mean - shift[c]) / 18;
                    h[c][i] = (int) (1000 * Math.exp(-d * d / 2));
                }
            }
            StringBuilder b = new StringBuilder("C:DSHIST:" + h[3][0] + ":" + h[3][127] + ":" + 128 + ":");
            for (int[] ch : h) {
                for (int i = 0; i < ch.length; i++) b.append(i == 0 ? "" : ",").append(ch[i]);
                b.append(":");
            }
            return b.toString();
        }
    }

    /** Input and output levels of the four channels, then their shown flags. */
    private String audioVu() {
        StringBuilder b = new StringBuilder("C:AUDIOVU:");
        float[] level = new float[4];
        for (int i = 0; i < 4; i++) level[i] = 6 + random.nextFloat() * 8;
        for (int i = 0; i < 4; i++) b.append(String.format(Locale.US, "%.1f;", level[i]));
        b.append("0;0;");
        for (int i = 0; i < 4; i++) b.append(String.format(Locale.US, "%.1f;", level[i]));
        return b.append("1;1;1;1:").toString();
    }

    static String esc(String s) {
        return s.replace(":", "\\:");
    }

    /** Splits "#$sender:verb:tag:args:" on the colons that are not escaped as "\:". */
    static List<String> fields(String line) {
        String s = line;
        while (s.startsWith("#$")) s = s.substring(2);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == ':') {
                b.append(':');
                i++;
            } else if (c == ':') {
                out.add(b.toString());
                b.setLength(0);
            } else if (c != '\n' && c != '\r') {
                b.append(c);
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }
}
