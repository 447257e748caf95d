package net.fennenor.foolcontrol;

import android.support.v4.app.Fragment;

import com.belvalix.rcp.RCPCamera;
import com.belvalix.rcp.RCPCameraListener;

/**
 * Base of the control screens. The controller forwards camera callbacks only to active screens,
 * and most of them only while the screen is not covered by another one.
 */
public abstract class CameraUIFragment extends Fragment implements RCPCameraListener {

	protected RCPCamera mRCP;
	protected boolean mRCPConnected = false;

	public boolean isActive = false;
	public boolean isCovered = false;
	// A covering screen marks the master as covered when shown; the pop-ups clear this.
	public boolean isCovering = true;

	public CameraUIFragment(RCPCamera camera) {
		mRCP = camera;
	}

	public void setActive(boolean active) {
		isActive = active;
	}

	public void setCovered(boolean covered) {
		isCovered = covered;
	}

	// Run each time the screen is shown.
	public void refreshValues() {
	}

	// Run before the screen is hidden.
	public void saveValues() {
	}

	public void showMasterProgress() {
	}

	// 2 is the connected state.
	public void onCameraConnectionChange(int state) {
		mRCPConnected = (state == 2);
	}

	@Override public void onUpdate(String endpoint, String data) {}
	@Override public void onUpdateInt(String endpoint, String data, int value) {}
	@Override public void onUpdateString(String endpoint, String str) {}
	@Override public void onUpdateTag(String endpoint, String tag) {}
	@Override public void onUpdateListStrings(String endpoint, String tag, String liststr, String[] listarray, int[] allowed) {}
	@Override public void onMenuNodeListUpdate(String endpoint, int edittype, String[] basestr, String[] strarray) {}
	@Override public void onMenuNodeStatusUpdate(String endpoint, int status, int value1, int value2, int value3, int value4) {}
	@Override public void onStatusUpdate(String packetname, String partialdata, int finalpacket, int offset, int totalsize, int justreceived) {}
	@Override public void onUpdateHistogram(String histname, int[] rVals, int[] gVals, int[] bVals, int[] lVals, int yMin, int yMax, String pointcntstr) {}
	@Override public void onUpdateEditInfo(String idstr, String editstatus) {}
	@Override public void onStateChange(String eps, String statestr) {}
	@Override public void onUpdateClipList(String ep, int addremove, String msg) {}
	@Override public void onAudioVuUpdate(String ep, String msg) {}
	@Override public void onCameraInfo(String ep, String msg) {}
	@Override public void onUpdateStringEditInfo(String idstr, String itemname, int[] valueinfo, String[] values) {}
	@Override public void onConnectionError(String ep, String errorstr) {}
	@Override public void onNotificationUpdate(String item0, String item1, String item2, String item3, String item4) {}
	@Override public void onRftpStatusUpdate(String message, byte[] bitmap, int total, int missing, int requested, String[] deviceinfoarray) {}
	@Override public void foolSerial(String completecmd, String cmdarg0, byte[] binarydata) {}
}
