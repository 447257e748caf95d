/*
 * Holds a named preset (creation text, details, a hue and a parameter string) and converts it both
 * to a single bullet-separated save string and to an Android Parcel. isSelected is a UI flag that
 * neither form stores, so it is false after restoring from either one.
 */
package net.fennenor.foolcontrol;

import android.os.Parcel;
import android.os.Parcelable;

public class class_preset implements Parcelable
{

    public String presetName;
    public String created;
    public String details;
    public float hue;
    public String paramString;

    public boolean isSelected = false;

    public class_preset(String presetName, String created, String details, float hue, String paramString)
    {
        this.presetName = presetName;
        this.created = created;
        this.details = details;
        this.hue = hue;
        this.paramString = paramString;

        isSelected = false;
    }

    public class_preset (String saveString)
    {
        // The limit -1 keeps trailing empty fields, so a save string with an empty paramString
        // still splits into five parts. Any other count leaves every field at its default (null or
        // 0), and a hue that isn't a float throws NumberFormatException.
        String presetS[] = saveString.split("•", -1);

        if(5 == presetS.length)
        {
            presetName = presetS[0];
            created = presetS[1];
            details = presetS[2];
			hue = Float.parseFloat(presetS[3]);
            paramString = presetS[4];
            isSelected = false;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The write order must match the read order in the Parcel constructor below.
        out.writeString(presetName);
        out.writeString(created);
        out.writeString(details);
        out.writeFloat(hue);
        out.writeString(paramString);
    }

    public static final Parcelable.Creator<class_preset> CREATOR
            = new Parcelable.Creator<class_preset>()
    {
        @Override
        public class_preset createFromParcel(Parcel in)
        {
            return new class_preset(in);
        }

        @Override
        public class_preset[] newArray(int size)
        {
            return new class_preset[size];
        }
    };

    public class_preset(Parcel in)
    {
        presetName = in.readString();
        created = in.readString();
        details = in.readString();
        hue = in.readFloat();
        paramString = in.readString();
    }

    public String getSaveString()
    {
        // Round-trips with the string constructor only while no field itself contains the bullet
        // separator.
        String x = presetName + "•" + created + "•" + details + "•" + String.valueOf(hue) + "•" + paramString;
        return x;
    }

}//end class
