/*
 * Declares the callbacks an implementer receives for camera updates: parsed values, tags, list
 * options, menu nodes, histograms, clips, audio meters, notifications, connection errors and
 * transfer progress. Each method passes raw strings along with whatever integers or arrays that
 * update includes.
 */
package com.belvalix.rcp;

public interface RCPCameraListener
{
	void onUpdate(String endpoint, String data);
	
	void onUpdateInt(String endpoint, String data, int value);
	
	void onUpdateString(String endpoint, String str);
	
	void onUpdateTag(String endpoint, String tag);
	
	void onUpdateListStrings(String endpoint, String tag, String liststr, String[] listarray, int[] allowed);
	
	void onMenuNodeListUpdate(String endpoint, int edittype, String[] basestr, String[] strarray);
	
	void onMenuNodeStatusUpdate(String endpoint, int status, int value1, int value2, int value3, int value4);
	
	/**
	 * Reports progress on a packet received in parts, with its offset, total size and the amount
	 * just received.
	 */
	void onStatusUpdate(String packetname, String partialdata, int finalpacket, int offset, int totalsize, int justreceived);
	
	void onUpdateHistogram(String histname, int[] rVals, int[] gVals, int[] bVals, int[] lVals, int yMin, int yMax, String pointcntstr);
	
	void onUpdateEditInfo(String idstr, String editstatus);
	
	void onStateChange(String eps, String statestr);
	
	void onUpdateClipList(String ep, int addremove, String msg);
	
	void onAudioVuUpdate(String ep, String msg);
	
	void onCameraInfo(String ep, String msg);
	
	void onUpdateStringEditInfo(String idstr, String itemname, int[] valueinfo, String values[]);
	
	void onConnectionError(String ep, String errorstr);
	
	void onNotificationUpdate(String item0, String item1, String item2, String item3, String item4);
	
	/**
	 * Reports transfer state as a bitmap plus total, missing and requested counts and device
	 * details.
	 */
	void onRftpStatusUpdate(String message, byte[] bitmap, int total, int missing, int requested, String deviceinfoarray[]);
	
	void foolSerial(String completecmd, String cmdarg0, byte[] binarydata);
}
