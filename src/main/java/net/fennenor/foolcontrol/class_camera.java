package net.fennenor.foolcontrol;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A camera of the connect and activation lists. Built from "empty" (the caller fills the fields),
 * or from "ID:PIN:TYPE:VERSION:IF:IP[:PORT]", the form of discovery, onCameraInfo and the
 * '#'-ended entries of the "foolcams" preference.
 */
public class class_camera implements Parcelable
{
    public String id;
    public String pin;
    public String type;
    public String version;
    public String connectionIf;
    public String ip;
    public String port = "1111";

    // "nope" marks an unlicensed, view-only camera.
    public String foolid = "nope";
    public String foolicn = "";
    // Licence expiry in epoch seconds; 0 when unlicensed.
    public long foolexp = 0;

    public boolean isBan = false;
    public boolean isSerial = false;
    public boolean isSel = false;

    public class_camera(String camString)
    {
        String[] f = camString.split(":");
        if (f.length > 5)
        {
            id = f[0];
            pin = f[1];
            type = f[2];
            version = f[3];
            connectionIf = f[4];
            ip = f[5];
            if (f.length > 6) port = f[6];

            checkIDicon("new");
            // An expired licence leaves the camera view-only, with the same grace day as the lists.
            try
            {
                long cTime = System.currentTimeMillis() / 1000;
                long epc = foolV.preferences.getLong("epc", 10000);
                if (cTime > (epc + 10)) epc = cTime;
                if (foolexp + 86400 < epc) foolid = "nope";
            }
            catch (Exception e)
            {
                foolid = "nope";
            }
        }
    }

    /**
     * Sets the licence state from the decoded licence entries "ICN*PIN*EXPIRY". Without an entry
     * for this pin the camera stays "nope".
     */
    public void checkIDicon(String caller)
    {
        foolid = "nope";
        foolicn = "";
        foolexp = 0;
        try
        {
            foolV.DBdecode();
            for (String d : foolV.decoded)
            {
                String[] e = d.split("\\*");
                if (e.length > 2 && e[1].equals(pin))
                {
                    // Expiry is stored with the same offset as the device entries.
                    long exp = Long.parseLong(e[2]) - 977700000;
                    if (exp > foolexp)
                    {
                        foolid = d;
                        foolicn = e[0];
                        foolexp = exp;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    public void setSerial()
    {
        isSerial = true;
    }

    /**
     * The camera as its fields joined by ':' (the parsable form) or, for the activation page, by
     * '*'.
     */
    public String exportCam(boolean forWeb)
    {
        String s = forWeb ? "*" : ":";
        return id + s + pin + s + type + s + version + s + connectionIf + s + ip + s + port;
    }

    /**
     * Appends this camera to the "foolcams" list unless one with the same pin is there; with
     * replace, the stored entry is replaced.
     */
    public void addToPrefs(boolean replace)
    {
        String all = foolV.preferences.getString("foolcams", "");
        String kept = "";
        boolean found = false;
        if (!all.equals(""))
        {
            for (String entry : all.split("\\#"))
            {
                String[] f = entry.split(":");
                if (f.length > 1 && f[1].equals(pin))
                {
                    found = true;
                    if (replace) continue;
                }
                kept = kept + entry + "#";
            }
        }
        if (found && !replace) return;

        SharedPreferences.Editor editor = foolV.preferences.edit();
        editor.putString("foolcams", kept + exportCam(false) + "#");
        editor.commit();
    }

    protected class_camera(Parcel in)
    {
        id = in.readString();
        pin = in.readString();
        type = in.readString();
        version = in.readString();
        connectionIf = in.readString();
        ip = in.readString();
        port = in.readString();
        foolid = in.readString();
        foolicn = in.readString();
        foolexp = in.readLong();
        isBan = in.readInt() == 1;
        isSerial = in.readInt() == 1;
        isSel = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(pin);
        dest.writeString(type);
        dest.writeString(version);
        dest.writeString(connectionIf);
        dest.writeString(ip);
        dest.writeString(port);
        dest.writeString(foolid);
        dest.writeString(foolicn);
        dest.writeLong(foolexp);
        dest.writeInt(isBan ? 1 : 0);
        dest.writeInt(isSerial ? 1 : 0);
        dest.writeInt(isSel ? 1 : 0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<class_camera> CREATOR = new Creator<class_camera>()
    {
        @Override
        public class_camera createFromParcel(Parcel in)
        {
            return new class_camera(in);
        }

        @Override
        public class_camera[] newArray(int size)
        {
            return new class_camera[size];
        }
    };
}
