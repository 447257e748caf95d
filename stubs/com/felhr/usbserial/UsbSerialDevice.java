package com.felhr.usbserial;

// Stand-in for the USB serial library, which the registries here don't serve: the device at the end
// of the cable is the camera stand-in, reached over TCP at the system property usbserial.address
// ("host:port", default 127.0.0.1:1111). Line settings have no meaning over TCP.

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

public class UsbSerialDevice {

    private Socket socket;

    /** A device for the FTDI (0403:6001) and PL2303 (067b:2303) chips, else null. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        int vid = device.getVendorId(), pid = device.getProductId();
        return (vid == 0x0403 && pid == 0x6001) || (vid == 0x067b && pid == 0x2303) ? new UsbSerialDevice() : null;
    }

    public boolean open() {
        String a = System.getProperty("usbserial.address", "127.0.0.1:1111");
        int c = a.lastIndexOf(':');
        try {
            socket = new Socket(a.substring(0, c), Integer.parseInt(a.substring(c + 1)));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void setBaudRate(int rate) {
    }

    public void setDataBits(int bits) {
    }

    public void setStopBits(int bits) {
    }

    public void setParity(int parity) {
    }

    public void setFlowControl(int flow) {
    }

    /** Hands the bytes received to the callback, on a thread of its own. */
    public void read(final UsbSerialInterface.UsbReadCallback callback) {
        final Socket s = socket;
        new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[2048];
                try {
                    InputStream in = s.getInputStream();
                    for (int n; (n = in.read(buf)) > 0; ) callback.onReceivedData(Arrays.copyOf(buf, n));
                } catch (IOException e) {
                    // port closed
                }
            }
        }).start();
    }

    // No modem lines over TCP: nothing to report.
    public void getCTS(UsbSerialInterface.UsbCTSCallback callback) {
    }

    public void getDSR(UsbSerialInterface.UsbDSRCallback callback) {
    }

    public void write(byte[] data) {
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            // port closed
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
