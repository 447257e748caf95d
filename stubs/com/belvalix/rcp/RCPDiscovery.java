/*
 * On a background thread, tries each listed address in turn, allowing 1 s to connect and 1.5 s per
 * read. It keeps the first CAMINFO reply from each and calls the listener once, only if any camera
 * answered.
 */
package com.belvalix.rcp;

// Stand-in for the camera maker's discovery class, which can't be had: asks CAMINFO at the
// addresses of the system property rcp.discovery ("host:port,…", default 127.0.0.1:1111).

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class RCPDiscovery {

    private final RCPDiscoveryListener listener;

    public RCPDiscovery(RCPDiscoveryListener listener) {
        this.listener = listener;
    }

    /** Returns at once; the cameras that answer are reported as "ID:PIN:TYPE:VERSION:IF:IP:PORT;…". */
    public void startDiscovery() {
        new Thread(new Runnable() {
            public void run() {
                String[] ifs = {"Unknown", "Brain Serial", "Brain GigE", "REDLINK BRIDGE", "WiFi"};
                StringBuilder found = new StringBuilder();
                for (String a : System.getProperty("rcp.discovery", "127.0.0.1:1111").split(",")) {
                    String host = a.substring(0, a.lastIndexOf(':')).trim();
                    int port = Integer.parseInt(a.substring(a.lastIndexOf(':') + 1).trim());
                    try (Socket s = new Socket()) {
                        s.connect(new InetSocketAddress(host, port), 1000);
                        s.setSoTimeout(1500);
                        s.getOutputStream().write("#$RCP:G:CAMINFO:\n".getBytes(StandardCharsets.UTF_8));
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                        for (String line; (line = in.readLine()) != null; ) {
                            if (!line.contains(":C:CAMINFO:")) continue;
                            String[] f = line.split(":");
                            int i = Integer.parseInt(f[7]);
                            found.append(f[0].substring(f[0].indexOf('$') + 1)).append(':').append(f[3]).append(':').append(f[4])
                                    .append(':').append(f[5]).append(':').append(i >= 0 && i < 5 ? ifs[i] : "???")
                                    .append(':').append(host).append(':').append(port).append(';');
                            break;
                        }
                    } catch (Exception e) {
                        // no camera there
                    }
                }
                if (found.length() > 0) listener.onCameraDiscoveryUpdate(found.toString());
            }
        }).start();
    }
}
