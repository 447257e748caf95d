/*
 * Keeps one camera link per session number. open() raises the number, empties the parameter
 * catalogue and connects, either over TCP within 1.5 s or through the listener's serial calls. It
 * then starts a writer thread that drains a queue seeded with the CAMINFO and PARAMS requests and
 * any lines written earlier. Incoming and injected lines are posted to the main thread and run
 * only if the session is unchanged; close() raises the number, so stale callbacks are skipped and
 * the writer stops. Parsed lines match a fixed verb:tag case or are routed by verb through the
 * tag's D:PARAM catalogue entry, and setters drop their writes in view-only mode.
 */
package com.belvalix.rcp;

// Stand-in for the camera maker's SDK class, which can't be had: speaks the camera's line format
// "#$<sender>:<verb>:<tag>:<args>:" over TCP, or over the app's USB serial link when ip is "777".
// A clip thumbnail comes as "C:CLIPTHUMB:<clip name>:<Base64 image>:" and is handed on as a file transfer.

import android.util.Base64;
import android.util.Log;

import com.belvalix.common.HandleWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RCPCamera {

    private final RCPCameraListener listener;
    // Made on the main thread (the controller's field initializer): callbacks run there.
    private final HandleWrapper main = new HandleWrapper();
    // The camera's catalogue, {tag, id, name, kind, props, label}, by tag and by name.
    private final Map<String, String[]> byTag = new ConcurrentHashMap<>();
    private final Map<String, String[]> byName = new ConcurrentHashMap<>();
    private final TreeMap<Integer, String> clips = new TreeMap<>();
    private boolean clipsComing;
    private volatile boolean menu, viewOnly, serial;
    private volatile int session;
    private volatile LinkedBlockingQueue<String> outbox;
    // Lines written before the link opens (the screens ask while they are built), sent once it does.
    private final LinkedBlockingQueue<String> early = new LinkedBlockingQueue<>();
    private Socket socket;
    private String camId = "", camInfo = "", ip, port;

    public RCPCamera(RCPCameraListener listener) {
        this.listener = listener;
    }

    public int open(String pin, String ip, int port, String appName, String appVer, RCPCommInterface comm) {
        final int s = ++session;
        byTag.clear();
        byName.clear();
        serial = ip.equals("777");
        this.ip = serial ? "0" : ip;
        this.port = String.valueOf(port);
        final Socket sock;
        if (serial) {
            sock = null;
            try {
                listener.foolSerial("", "serial_connect", null);
            } catch (RuntimeException e) {
                return -1;
            }
        } else {
            sock = new Socket();
            try {
                sock.connect(new InetSocketAddress(ip, port), 1500);
            } catch (IOException e) {
                return -1;
            }
            socket = sock;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
                        for (String line; (line = in.readLine()) != null; ) receive(s, line + "\n");
                    } catch (IOException e) {
                        // link dropped
                    }
                    lost(s);
                }
            }).start();
        }
        final LinkedBlockingQueue<String> q = new LinkedBlockingQueue<>();
        q.add("#$RCP:G:CAMINFO:\n");
        q.add("#$RCP:G:PARAMS:\n");
        early.drainTo(q);
        outbox = q;
        new Thread(new Runnable() {
            public void run() {
                try {
                    OutputStream out = sock == null ? null : sock.getOutputStream();
                    while (s == session) {
                        String line = q.poll(500, TimeUnit.MILLISECONDS);
                        if (line == null) continue;
                        byte[] b = line.getBytes(StandardCharsets.UTF_8);
                        if (out != null) {
                            out.write(b);
                            out.flush();
                        } else if (!sendSerial(b)) {
                            lost(s);
                            return;
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    // link dropped: the reader reports it
                }
            }
        }).start();
        return 0;
    }

    // The app opens its USB port on its own thread: until then its send throws, so wait for it.
    private boolean sendSerial(byte[] b) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            try {
                listener.foolSerial("", "serial_send", b);
                return true;
            } catch (RuntimeException e) {
                Thread.sleep(100);
            }
        }
        return false;
    }

    public void close() {
        session++;
        outbox = null;
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            // already closed
        }
        socket = null;
        if (serial) {
            try {
                listener.foolSerial("", "serial_close", null);
            } catch (RuntimeException e) {
                // port never opened
            }
        }
    }

    /** View-only mode: writes are dropped, reads go on. */
    public void set_res(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }

    private boolean viewOnlyDrops(String what) {
        if (viewOnly) Log.i("RCPCamera", "view-only: dropped " + what);
        return viewOnly;
    }

    private void write(String line) {
        LinkedBlockingQueue<String> q = outbox;
        (q != null ? q : early).add("#$RCP:" + line + "\n");
    }

    public void getParameter(String name) {
        write("G:" + name + ":");
    }

    public void setParameter(String name, int value) {
        if (!viewOnlyDrops("setParameter " + name + " " + value)) write("S:" + name + ":" + value + ":");
    }

    public void setParameter(String name) {
        if (!viewOnlyDrops("setParameter " + name)) write("A:" + name + ":");
    }

    public void setParameterString(String name, String value) {
        if (!viewOnlyDrops("setParameterString " + name + " " + value)) write("S:" + name + ":" + esc(value) + ":");
    }

    public void setParameterUnsigned(String name, long value) {
        if (!viewOnlyDrops("setParameterUnsigned " + name + " " + value)) write("S:" + name + ":" + value + ":");
    }

    public void getList(String name) {
        write("L:" + name + ":");
    }

    public void setList(String name, String items, String values) {
        if (viewOnlyDrops("setList " + name + " " + items + " " + values)) return;
        write("T:" + name + ":" + esc(bar(items) + bar(values)) + ":");
    }

    private static String bar(String s) {
        return s.endsWith("|") ? s : s + "|";
    }

    public void getstatus(String name) {
        write("Q:" + name + ":");
    }

    public void toggleRecordState() {
        if (!viewOnlyDrops("toggleRecordState")) write("A:RCP_PARAM_RECORD_STATE:");
    }

    public void setPeriodicEnable(String name, boolean enable) {
        write("P:" + name + ":" + (enable ? 1 : 0) + ":");
    }

    public void notificationGet() {
        write("G:NOTIF:");
    }

    public void notificationTimeout(String id) {
        write("S:NOTIF:" + id + ":-1:");
    }

    public void notificationResponse(String id, int button) {
        if (!viewOnlyDrops("notificationResponse " + id + " " + button)) write("S:NOTIF:" + id + ":" + button + ":");
    }

    /** A raw line without "#$<sender>:" and newline, e.g. "G:SENSTVTY:". */
    public void sendCore(String line) {
        if ((line.startsWith("S:") || line.startsWith("T:")) && viewOnlyDrops("sendCore " + line)) return;
        write(line);
    }

    /** A line as the camera would send it, handled in order with the camera's own. */
    public void injector(String line) {
        receive(session, line);
    }

    public int getIsSupported(String name) {
        return byName.containsKey(name) ? 1 : 0;
    }

    public int getPropertyIsSupported(String name, int property) {
        String[] p = name == null ? null : byName.get(name);
        return p != null && p[4].indexOf((char) ('0' + property)) >= 0 ? 1 : 0;
    }

    public int menuIsSupported() {
        return menu ? 1 : 0;
    }

    public String getParameterLabel(String name) {
        String[] p = byName.get(name);
        return p == null ? "" : p[5];
    }

    private void post(final int s, final Runnable r) {
        main.post(new Runnable() {
            public void run() {
                if (s == session) r.run();
            }
        });
    }

    // The camera end or the transport went away (not after close()).
    private void lost(int s) {
        post(s, new Runnable() {
            public void run() {
                listener.onUpdateTag("foolclose", camId);
            }
        });
    }

    private void receive(int s, final String line) {
        post(s, new Runnable() {
            public void run() {
                handle(line);
            }
        });
    }

    private void handle(String line) {
        listener.onUpdateTag("coreCache", line);
        int m = line.indexOf("D:MENUTREE:");
        if (m >= 0) {
            menuTree(line.substring(m + 11).trim());
            return;
        }
        List<String> f = fields(line);
        if (f.size() < 3) return;
        try {
            dispatch(f);
        } catch (RuntimeException e) {
            Log.i("RCPCamera", "bad line " + line.trim());
        }
    }

    private void dispatch(List<String> f) {
        String verb = f.get(1), tag = f.get(2);
        switch (verb + ":" + tag) {
            case "C:CAMINFO":
                camId = f.get(0);
                String[] ifs = {"Unknown", "Brain Serial", "Brain GigE", "REDLINK BRIDGE", "WiFi"};
                int i = Integer.parseInt(f.get(7));
                camInfo = camId + ":" + f.get(3) + ":" + f.get(4) + ":" + f.get(5) + ":" + (i >= 0 && i < 5 ? ifs[i] : "???") + ":" + ip + ":" + port;
                return;
            case "D:PARAM":
                String[] d = f.subList(3, 9).toArray(new String[0]);
                byTag.put(d[0], d);
                byName.put(d[2], d);
                return;
            case "D:PARAMS":
                menu = f.get(4).equals("1");
                listener.onStateChange(camId, "2:connected");
                listener.onCameraInfo(camId, camInfo);
                return;
            case "D:CLIPS":
                clipsComing = f.get(3).equals("0");
                if (clipsComing) {
                    clips.clear();
                    listener.onUpdateClipList(camId, 0, "");
                } else {
                    clipList();
                }
                return;
            case "C:MEDAGCII":
                clips.put(Integer.parseInt(f.get(3).split("\\|")[0]), f.get(3));
                if (!clipsComing) clipList();
                return;
            case "C:NOTIF":
                listener.onNotificationUpdate(camId, f.get(3), f.get(4), f.get(5), f.get(6));
                return;
            case "C:AUDIOVU":
                listener.onAudioVuUpdate(camId, f.get(3));
                return;
            case "C:CLIPTHUMB":
                listener.onRftpStatusUpdate(f.get(3), Base64.decode(f.get(4), Base64.DEFAULT), 1, 0, 1, new String[]{camId});
                return;
            case "C:DSHIST":
                listener.onUpdateHistogram(camId, ints(f.get(6)), ints(f.get(7)), ints(f.get(8)), ints(f.get(9)),
                        Integer.parseInt(f.get(3)), Integer.parseInt(f.get(4)), f.get(5));
                return;
        }
        String[] p = byTag.get(tag);
        if (p == null) return;
        String name = p[2];
        switch (verb) {
            case "C":
                if (p[3].contains("i")) listener.onUpdateInt(camId, name, Integer.parseInt(f.get(3)));
                if (p[3].contains("t")) listener.onUpdateTag(camId, name + ";" + f.get(3));
                break;
            case "V":
                String text = name + ";" + f.get(3) + ";" + f.get(4) + ";" + f.get(5);
                if (p[3].contains("u")) listener.onUpdate(camId, text);
                else listener.onUpdateString(camId, text);
                break;
            case "E":
                StringBuilder e = new StringBuilder(name);
                for (String x : f.subList(3, 10)) e.append(";").append(x);
                listener.onUpdateEditInfo(camId, e.toString());
                break;
            case "W":
                listener.onUpdateStringEditInfo(camId, name,
                        new int[]{Integer.parseInt(f.get(3)), Integer.parseInt(f.get(4)), Integer.parseInt(f.get(5))},
                        new String[]{f.get(6), f.get(7), f.get(8)});
                break;
            case "L":
                String[] labels = f.get(4).split("\\|");
                int[] values = ints(f.get(5).replace('|', ','));
                listener.onUpdateListStrings(camId, name + "|" + labels.length + "|" + f.get(3) + "|0|0|0|0", "", labels, values);
                break;
            case "Q":
                listener.onStatusUpdate(camId, name, Integer.parseInt(f.get(3)), Integer.parseInt(f.get(4)),
                        Integer.parseInt(f.get(5)), Integer.parseInt(f.get(6)));
                break;
        }
    }

    private void clipList() {
        if (clips.isEmpty()) {
            listener.onUpdateClipList(camId, 2, "");
            return;
        }
        StringBuilder b = new StringBuilder();
        for (String c : clips.values()) b.append(b.length() == 0 ? "" : "*").append(c);
        listener.onUpdateClipList(camId, 1, b.toString());
    }

    // "<node>|<ancestors>|1|<ancestor>|…|0|<child>|…:", "%|" being a "|" inside an entry.
    private void menuTree(String body) {
        if (body.endsWith(":")) body = body.substring(0, body.length() - 1);
        String[] t = body.split("(?<!%)\\|");
        List<String> children = new ArrayList<>(), ancestors = new ArrayList<>();
        for (int i = 2; i + 1 < t.length; i += 2) {
            String node = t[i + 1].replace("%|", "|").replace("\\:", ":");
            (t[i].equals("1") ? ancestors : children).add(node);
        }
        listener.onMenuNodeListUpdate(camId, Integer.parseInt(t[0]), children.toArray(new String[0]), ancestors.toArray(new String[0]));
    }

    private static int[] ints(String csv) {
        if (csv.isEmpty()) return new int[0];
        String[] s = csv.split(",");
        int[] v = new int[s.length];
        for (int i = 0; i < s.length; i++) v[i] = Integer.parseInt(s[i]);
        return v;
    }

    private static String esc(String s) {
        return s.replace(":", "\\:").replace("\n", " ");
    }

    // Splits "#$sender:verb:tag:args:" on the colons not escaped as "\:".
    private static List<String> fields(String line) {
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
