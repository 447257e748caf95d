package net.fennenor.foolcontrol;

/**
 * The state string of RCPCamera.onStateChange, "<state>:<text>" such as "2:connected".
 */
public class RCPStateData {

    public int state;

    public RCPStateData(String statestr) {
        state = Integer.parseInt(statestr.split(":")[0]);
    }
}
