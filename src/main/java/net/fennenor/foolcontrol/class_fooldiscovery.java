/*
 * Finds cameras on the network by asking hosts for a CAMINFO reply over TCP and handing each
 * parsed reply to foolV.connectActivity. scanCameras takes a three-part prefix from each IPv4
 * address of interfaces named wlan, and checkHosts probes hosts 1 to 254 under it on port 1111 in
 * a shared thread pool. scanKnown instead walks the ip:port list kept in preferences, sending one
 * shell ping before each TCP probe. The timeout passed down also chooses what pingy does with a
 * reply: 1777 reports it, 2777 also adds the address to the known list, and pingIP treats 1500 as
 * ping only.
 */
package net.fennenor.foolcontrol;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Network discovery of cameras on the local subnet and of known cameras
 */
public class class_fooldiscovery {

    /**
     * Replaced on every checkHosts call after the previous pool is stopped with shutdownNow; on
     * the first call it is still null, and the resulting exception is caught.
     */
    private static ExecutorService cachedPool;
    /**
     * Shared ip:port strings; every load clears and refills it from preferences, so additions that
     * were not saved are lost on reload.
     */
    private static ArrayList<String> knownCams;

    public void scanCameras() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                String ne = ni.getName();
                if(ne.contains("wlan")) {
                    while (ias.hasMoreElements()) {
                        InetAddress ia = ias.nextElement();
                        String os = ia.getHostAddress();
                        if(os.contains(".")) {
                            // VALID IP ?
                            String[] ip_component = os.split("\\.");
                            String aSubnet = ip_component[0] + "." + ip_component[1] + "." + ip_component[2];
                            // An interface with several IPv4 addresses calls checkHosts once for
                            // each, and each call stops the probes still pending from the call
                            // before.
                            checkHosts(aSubnet);
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.i(foolV.TAG, "SCAN SUBNETWORKS FAILED : " + ex.getMessage());
        }
    }

    public void checkHosts(String subnet){
        try {
            cachedPool.shutdownNow();
        } catch (Exception ex) {
        }
        try {
            cachedPool = Executors.newCachedThreadPool();
            // Covers host numbers 1 through 254 and skips any address the connect screen already
            // lists.
            for (int i = 1; i < 255; i++) {
                String host = subnet + "." + i;
                class IPport {
                    String ip;
                    int port;
                    IPport(String ip, int port) {
                        this.ip = ip;
                        this.port = port;
                    }
                }
                IPport params = new IPport(host, 1111);
                if (!foolV.connectActivity.existsIP(host)) {
                    class delayTask implements Runnable {
                        IPport ipp;
                        int del;
                        delayTask(IPport ipp) {
                            this.ipp = ipp;
                        }
                        public void run() {
                            try {
                                // A timeout of 1777 makes pingy report a reply straight to the
                                // connect screen without saving it as known.
                                pingy(ipp.ip, ipp.port, 1777);
                            } catch (Exception ex) {

                            }
                        }
                    }
                    ;
                    Runnable worker = new delayTask(params);
                    cachedPool.execute(worker);
                }
            }
        } catch (Exception ex) {
        }
    }

    //SCAN KNOWN CAMERAS
    public static void scanKnown() {
        try {
            loadKnowArray();
            if(knownCams.size() > 0) {
                for (int i = 0; i < knownCams.size(); i++) {
                    // Entries are stored as ip:port; a malformed or missing entry throws, and the
                    // outer catch then ends the rest of the scan.
                    String[] kcIP = knownCams.get(i).split(":");
                    boolean doIt = false;
                    if (!foolV.connectActivity.existsIP(kcIP[0])) {
                        doIt = true;
                    } else {
                        // Already known IP: rescan only if the port differs
                        if (!foolV.connectActivity.returnPort(kcIP[0]).equals(kcIP[1])) {
                            doIt = true;
                        }
                    }
                    if (doIt) {
                        try {
                            // With 1777, only hosts that answer the shell ping are probed, and the
                            // call blocks until that probe ends, so known cameras are checked one
                            // after another.
                            pingIP(kcIP[0], Integer.valueOf(kcIP[1]), 1777);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    static boolean pingy(String ip, int port, int timeoutMS) {
        boolean exists = false;
        try {
            // The timeout applies both to connecting and to each read.
            NetClient nc = new NetClient(ip, port, timeoutMS);
            nc.sendDataWithString("#$FOO:G:CAMINFO:\n");
            String r = nc.receiveDataFromServer();
            nc.disConnectWithServer();
            // A reply counts as found once it contains the marker, even when it has too few fields
            // to build a camera.
            if (r.contains("C:CAMINFO:")){
                exists = true;
                String[] elems = r.split(":");
                if (elems.length > 7) {
                    class_camera X = new class_camera("empty");
                    X.ip = ip;
                    X.port = String.valueOf(port);
                    X.pin = elems[3];
                    X.version = elems[5];
                    // The eighth field is a numeric interface code; example:
                    // '#$K1:C:CAMINFO:42:T:V:x:4' gives WiFi with id K1, while a non-numeric code
                    // throws and makes the result false.
                    switch (Integer.valueOf(elems[7])) {
                        case 0:
                            X.connectionIf = "Unknown";
                            break;
                        case 1:
                            X.connectionIf = "Brain Serial";
                            break;
                        case 2:
                            X.connectionIf = "Brain GigE";
                            break;
                        case 3:
                            X.connectionIf = "REDLINK BRIDGE";
                            break;
                        case 4:
                            X.connectionIf = "WiFi";
                            break;
                        default:
                            X.connectionIf = "???";
                            break;
                    }
                    X.id = elems[0].split("\\$")[1];
                    X.type = elems[4];
                    // Any other timeout value only returns the result and reports nothing.
                    if(timeoutMS == 1777) {
                        //NEW - discover
                        foolV.connectActivity.updateFromDiscoveries(X);
                    }
                    if(timeoutMS == 2777) {
                        // Remember this camera as known
                        loadKnowArray();
                        // The list is reloaded first so the addition merges with what preferences
                        // hold, and an ip:port already present is not added again.
                        boolean inKnowns = knownCams.contains(ip+":"+String.valueOf(port));
                        if(!inKnowns) {
                            knownCams.add(ip+":"+String.valueOf(port));
                            saveKnownArray();
                        }
                        foolV.connectActivity.updateFromDiscoveries(X);
                    }
                }
            }
        } catch (Exception ex) {
            exists = false;
        }
        return exists;
    }

    static boolean pingIP(final String ip, final int port, final int timeoutMS) throws UnknownHostException {
        boolean exists = false;
        try {
            // 1500 only asks whether one ICMP echo came back, judged from the text of the ping
            // output.
            if (timeoutMS == 1500) {
                String cmm1 = "ping -c 1 -w 1 " + ip;
                String p1 = executeCmd(cmm1, false);
                exists = p1.contains("1 received"); //OK
            } else {
                final boolean[] exists2 = {false};
                String cmm1 = "ping -c 1 -w 1 " + ip;
                String p1 = executeCmd(cmm1, false);
                if (p1.contains("1 received")) {
                    // The probe runs on its own thread but is joined at once, so the caller still
                    // waits for it; an interrupted wait returns false.
                    Thread aSendThread = new Thread(new Runnable() {
                        public void run() {
                            exists2[0] = pingy(ip, port, timeoutMS);
                        }
                    });
                    aSendThread.start();
                    try {
                        aSendThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                exists = exists2[0];
            }
        } catch (Exception ignore) {
        }
        return exists;
    }

    /**
     * Returns the command's standard output with each line ending in a newline, or an empty string
     * on failure; it reads until the process closes its output, so a long-running command blocks
     * the caller, and with sudo the command goes through su -c.
     */
    public static String executeCmd(String cmd, boolean sudo){
        try {
            Process p;
            if(!sudo) {
                p= Runtime.getRuntime().exec(cmd);
            } else {
                p= Runtime.getRuntime().exec(new String[]{"su","-c",cmd});
            }
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String s = "";
            String s1 = "";
            while ((s1 = stdInput.readLine()) != null) {
                s += s1+"\n";
            }
            p.destroy();
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean saveKnownArray() {
        boolean result = false;
        try {
            SharedPreferences.Editor mEdit1 = foolV.preferences.edit();
            // Entries past a smaller new size stay in preferences but are ignored, since loading
            // reads only KnownCam_size entries.
            mEdit1.putInt("KnownCam_size", knownCams.size());
            for (int i = 0; i < knownCams.size(); i++) {
                mEdit1.remove("KnownCam_" + i);
                mEdit1.putString("KnownCam_" + i, knownCams.get(i));
            }
            // commit writes synchronously and its success becomes the return value; any exception
            // gives false.
            result = mEdit1.commit();
        } catch (Exception ex) {
        }
        return result;
    }

    public static void loadKnowArray(){
        try {
            if (knownCams == null) {
                knownCams = new ArrayList<String>();
            }
            knownCams.clear();
            int size = foolV.preferences.getInt("KnownCam_size", 0);
            for (int i = 0; i < size; i++) {
                // A missing key loads as null.
                knownCams.add(foolV.preferences.getString("KnownCam_" + i, null));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * One-shot TCP client: sendDataWithString connects on demand, receiveDataFromServer reads one
     * reply line, and then the connection is dropped.
     */
    public static class NetClient {
        public static final int BUFFER_SIZE = 2048;
        private Socket socket = null;

        private PrintWriter out = null;
        private BufferedReader in = null;

        private String host = null;
        /**
         * These defaults are overwritten by the constructor.
         */
        private int port = 7999;
        private int timeoutz = 1000;

        public NetClient(String ip, int port, int timeoutz) {
            this.host = ip;
            this.port = port;
            this.timeoutz = timeoutz;
        }

        private void connectWithServer() {
            try {
                // A failed connect leaves socket null, so the following send does nothing and the
                // read returns an empty string.
                if (socket == null) {
                    Socket s = new Socket();
                    s.connect(new InetSocketAddress(host, port), timeoutz);
                    s.setSoTimeout(timeoutz);
                    socket = s;
                    out = new PrintWriter(socket.getOutputStream());
                    in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                }
            } catch (IOException e) {
            }
        }

        /**
         * Closes the reader, writer and socket when connected, then closes the reader again and
         * clears socket in every case, ignoring errors; calling it twice, as pingy does after a
         * successful read, is harmless.
         */
        private void disConnectWithServer() {
            try {
                if (socket != null) {
                    if (socket.isConnected()) {
                        try {
                            in.close();
                            out.close();
                            socket.close();
                            socket = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e2) {
            }
            try {
                in.close();
            } catch (Exception e) {

            }
            try {
                socket = null;
            } catch (Exception e2) {

            }
        }

        public void sendDataWithString(String message) {
            try {
                if (message != null) {
                    connectWithServer();
                    if (socket != null) {
                        out.write(message);
                        out.flush();
                    }
                }
            } catch (Exception e) {
            }
        }

        public String receiveDataFromServer() {
            if(socket == null){
                return "";
            }
            char[] buffer = new char[BUFFER_SIZE];
            String message = "";
            int charsRead = 0;
            try {
                // Only the chars read this time are appended, since the buffer may still hold
                // older data past charsRead.
                while ((charsRead = in.read(buffer)) != -1) {
                    message += new String(buffer).substring(0, charsRead);
                    int at = message.indexOf("C:CAMINFO:");
                    // Stops at the first complete line holding the marker; example:
                    // 'junk\n#$K1:C:CAMINFO:...\n' returns the second line.
                    if (at >= 0 && message.indexOf("\n", at) >= 0) {
                        String[] lines = message.split("\n");
                        for (String s : lines) {
                            if (s.contains("C:CAMINFO:")) {
                                //WE GOT IT..
                                disConnectWithServer();
                                return s;
                            }
                        }
                        break;
                    }
                }
            } catch (IOException e) {
                // A read timeout also lands here and returns error text instead of a reply line.
                return "Error receiving response:  " + e.getMessage();
            }
            // At end of stream, a final marker line without a trailing newline is still accepted.
            if (message.contains("C:CAMINFO:")) {
                for (String s : message.split("\n")) {
                    if (s.contains("C:CAMINFO:")) {
                        disConnectWithServer();
                        return s;
                    }
                }
            }
            disConnectWithServer();
            return "";
        }
    }
}
