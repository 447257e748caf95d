/*
 * Talks to a camera through a USB serial adapter in one of two modes, chosen before the port is
 * opened. discoverSerial and connectCamera set isDiscovering and clear the line buffer, then
 * openUSB finds the first supported adapter with permission already granted and starts
 * ConnectionThread, which opens and configures the port and attaches mCallback. mCallback joins
 * incoming chunks into newline-terminated lines and passes each to processReceived. In discovery
 * mode a CAMINFO reply becomes a camera entry for the connect screen and the port is closed;
 * otherwise every line is forwarded to foolV.cam.injector. Writes go straight to serialPort, so
 * the port must have been created first.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class class_foolSerial {
    UsbDeviceConnection usbConnection;
    UsbDevice device;
    UsbSerialDevice serialPort;
    boolean serialPortConnected = false;
    /**
     * Holds the unfinished tail of the last received line between callbacks; reset to empty
     * whenever a mode is chosen.
     */
    String receiveBuffer;
    /**
     * Read by ConnectionThread and processReceived, so it must be set before openUSB starts the
     * thread.
     */
    boolean isDiscovering = false;

    private void processReceived(String buffMsg) {
        if(buffMsg.length() != 0) {
            if (!buffMsg.startsWith("#$")) {
                // Not a valid initKey (#$): ignore, it may just be an echo
            } else {

                //CONNECTION DISCOVER
                if (isDiscovering == true) {
                    if (buffMsg.contains("C:CAMINFO:")) {
                        // The port is closed as soon as any CAMINFO reply arrives, before its
                        // fields are checked.
                        closeSerial();
                        String[] elems = buffMsg.split(":");
                        // At least eight colon-separated fields are needed and the eighth must be
                        // 1; example: '#$K1:C:CAMINFO:42:T:V:x:1' gives id K1 (the text after the
                        // dollar sign), pin 42, type T and version V.
                        if (elems.length > 7) {
                            if (elems[7].equals("1")) {
                                class_camera X = new class_camera("empty");
                                X.ip = "0";
                                X.port = "0";
                                X.pin = elems[3];
                                X.version = elems[5];
                                X.connectionIf = "Brain Serial";
                                X.id = elems[0].split("\\$")[1];
                                X.type = elems[4];
                                foolV.connectActivity.updateFromDiscoveries(X);
                            }
                        }
                    }
                } else {         //DataGrams INJECTOR
                    // split removed the line break, so it is added back before the line is
                    // forwarded.
                    foolV.cam.injector(buffMsg + "\n");
                }
            }
        }
    }

    public void discoverSerial() {
        isDiscovering = true;
        receiveBuffer = "";
        openUSB();
    }


    public void connectCamera() {
        isDiscovering = false;
        receiveBuffer = "";
        openUSB();
    }

    public void writeToSerial(String msg) {
        writeBytesToSerial(msg.getBytes());
    }

    public void writeBytesToSerial(byte[] msgB) {
        // serialPort is only set by ConnectionThread, so a write before that thread has run finds
        // it null and throws.
        serialPort.write(msgB);
    }

    public void closeSerial(){
        serialPort.close();
    }

    private class ConnectionThread extends Thread {
        @Override
        public void run() {
            // Runs off the calling thread; when the port cannot be created or opened, the USB
            // connection is closed instead.
            serialPort = UsbSerialDevice.createUsbSerialDevice(device, usbConnection);
            if (serialPort != null) {
                if (serialPort.open()) {
                    serialPortConnected = true;
                    // Line settings: 115200 baud, 8 data bits, 1 stop bit, no parity, no flow
                    // control.
                    serialPort.setBaudRate(115200);
                    serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8);
                    serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1);
                    serialPort.setParity(UsbSerialInterface.PARITY_NONE);
                    serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                    // The read callback is attached before the discovery query is written, so the
                    // reply has a listener when it arrives.
                    serialPort.read(mCallback);
                    serialPort.getCTS(ctsCallback);
                    serialPort.getDSR(dsrCallback);
                    if (isDiscovering) {
                        writeToSerial("#$FOOLS:G:CAMINFO:\n");
                    }
                } else if (usbConnection != null) {
                    usbConnection.close();
                }
            } else if (usbConnection != null) {
                usbConnection.close();
            }
        }
    }

    private void openUSB(){
        int devicePID = 0;
        int deviceVID = 0;
        try {
            UsbManager usbManager = (UsbManager) foolV.context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
            if (!usbDevices.isEmpty()) {
                boolean keep = true;
                // The first supported adapter that already has permission is opened and the loop
                // stops; adapters without permission are skipped, and no permission request is
                // made here.
                for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
                    device = entry.getValue();
                    deviceVID = device.getVendorId();
                    devicePID = device.getProductId();
                    if ((deviceVID == 0x0403 && devicePID == 0x6001) || (deviceVID == 0x067b && devicePID == 0x2303)) {
                        // FTDI or PL2303 chip
                        if (usbManager.hasPermission(device)) {
                            // Still active Permission so re-open
                            keep = false;
                            usbConnection = usbManager.openDevice(device);
                            new ConnectionThread().start();
                        } else {
                            keep = true;
                            usbConnection = null;
                            device = null;
                        }
                    } else {
                        // After a full pass with no usable adapter, device and usbConnection are
                        // both left null.
                        usbConnection = null;
                        device = null;
                    }
                    if(!keep) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }
    
    private UsbSerialInterface.UsbReadCallback mCallback = new UsbSerialInterface.UsbReadCallback() {
        @Override
        public void onReceivedData(byte[] arg0) {
            try {
                String data = new String(arg0, "UTF-8");
                receiveBuffer += data;
                // Reassemble lines that arrive split across chunks
                if (receiveBuffer.contains("\n")) {
                    // Example: chunk '#$A\n#$B' processes #$A and keeps #$B; a next chunk 'C\n'
                    // makes the buffer '#$BC\n', whose split yields only '#$BC', which the
                    // end-of-chunk branch then processes.
                    String [] arr = receiveBuffer.split("\n");
                    // split drops trailing empty strings, so a buffer holding only line breaks
                    // gives an empty array.
                    if(arr.length > 0) {
                        for (int i=0;i< arr.length -1;i++) {
                            String buffMsg = arr[i];
                            processReceived(buffMsg);
                        }

                        // The last part may be incomplete, so keep it for the next chunk
                        if(data.substring(data.length()-1).equals("\n")) {
                            // Chunk ended on a line break, so the last part is also a complete message
                            String buffMsg = arr[arr.length - 1];
                            processReceived(buffMsg);
                            receiveBuffer = "";
                        } else {
                            receiveBuffer = arr[arr.length - 1];
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered on the port by ConnectionThread; both line-state callbacks take no action.
     */
    private UsbSerialInterface.UsbCTSCallback ctsCallback = new UsbSerialInterface.UsbCTSCallback() {
        @Override
        public void onCTSChanged(boolean b) {
        }
    };

    private UsbSerialInterface.UsbDSRCallback dsrCallback = new UsbSerialInterface.UsbDSRCallback() {
        @Override
        public void onDSRChanged(boolean b) {
        }
    };
}
