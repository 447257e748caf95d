package net.fennenor.foolcontrol;

import org.junit.rules.ExternalResource;

import standin.CameraStandIn;

/**
 * Runs the camera stand-in of stubs/camera.txt on a free loopback port for one test, and points
 * RCPDiscovery (rcp.discovery) and the USB serial stand-in (usbserial.address) at it. Extra data
 * lines, e.g. "interface=1", change the camera for that test.
 */
public class CameraStandInRule extends ExternalResource {

    private final String[] extra;
    public CameraStandIn camera;
    public int port;

    public CameraStandInRule(String... extra) {
        this.extra = extra;
    }

    @Override
    protected void before() throws Throwable {
        // -Dcamera=host:port uses a stand-in already running there (the README's start).
        String given = System.getProperty("camera");
        if (given == null) {
            camera = new CameraStandIn("stubs/camera.txt", extra);
            given = "127.0.0.1:" + camera.start(0);
        }
        port = Integer.parseInt(given.substring(given.lastIndexOf(':') + 1));
        System.setProperty("rcp.discovery", given);
        System.setProperty("usbserial.address", given);
    }

    @Override
    protected void after() {
        if (camera != null) camera.stop();
        System.clearProperty("rcp.discovery");
        System.clearProperty("usbserial.address");
    }
}
