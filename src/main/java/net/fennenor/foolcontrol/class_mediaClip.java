/*
 * Builds one clip record from an array of at least 24 strings in a fixed field order, parsing some
 * fields as ints and keeping the rest as text. Several numeric fields fall back to defaults when
 * they don't parse. The constructor finishes with clean_me, which tidies the duration and strips
 * prefixes from the four timecodes. A thumbnail bitmap can be attached afterwards through
 * setImage.
 */
package net.fennenor.foolcontrol;

import android.graphics.Bitmap;

public class class_mediaClip
{
    public int index;
    public String name,date,time;
    public int sensorFPSval1001;
    public String edgeStartTimecode,edgeEndTimecode;
    public String todStartTimecode,todEndTimecode;
    public int has_r3d;
    public int has_qt;
    public int has_mxf;
    public String duration;
    public int record_mode;
    public String compression;
    public String format;
    public String project_fps;
    public String iso,kelvin,tint;
    public int num_frames;
    public int camera_mode;
    public String sensor_fps;
    public int drop_frame_display_mode;
    public Bitmap img = null;

    public class_mediaClip(String[] clipStrings)
    {
        // Index and the has_* flags (fields 9 to 11) are parsed with no fallback, so a non-numeric
        // value in any of them throws NumberFormatException out of the constructor.
        index = Integer.parseInt(clipStrings[0]);
        name = clipStrings[1];
        date = clipStrings[2];
        time = clipStrings[3];


        try
        {
            sensorFPSval1001 = Integer.parseInt(clipStrings[4]);
        }
        catch(NumberFormatException e)
        {
            sensorFPSval1001 = 25025;
        }

        edgeStartTimecode = clipStrings[5];
        edgeEndTimecode = clipStrings[6];
        todStartTimecode = clipStrings[7];
        todEndTimecode = clipStrings[8];
        has_r3d = Integer.parseInt(clipStrings[9]);
        has_qt = Integer.parseInt(clipStrings[10]);
        has_mxf = Integer.parseInt(clipStrings[11]);
        duration = clipStrings[12];

        try
        {
            record_mode = Integer.parseInt(clipStrings[13]);
        }
        catch(NumberFormatException e)
        {
            record_mode = 0;
        }

        compression = clipStrings[14];
        format = clipStrings[15];
        project_fps = clipStrings[16];
        iso = clipStrings[17];
        kelvin = clipStrings[18];
        tint = clipStrings[19];

        try
        {
            num_frames = Integer.parseInt(clipStrings[20]);
        }
        catch(NumberFormatException e)
        {
            // When the frame count doesn't parse, it is derived from the edge timecodes at the
            // sensorFPSval1001 rate, counting both ends: a start at frame 100 and an end at frame
            // 149 give 50.
            int fdur = (foolV.TC2frames(edgeEndTimecode,sensorFPSval1001) - foolV.TC2frames(edgeStartTimecode,sensorFPSval1001) + 1);
            num_frames = fdur;
        }

        try
        {
            camera_mode = Integer.parseInt(clipStrings[21]);
        }
        catch(NumberFormatException e)
        {
            camera_mode = 1;
        }

        sensor_fps = clipStrings[22];

        try
        {
            drop_frame_display_mode = Integer.parseInt(clipStrings[23]);
        }
        catch(NumberFormatException e)
        {
            drop_frame_display_mode = 0;
        }

        clean_me();
    }

    public void setImage(Bitmap argb)
    {
        this.img = argb;
    }

    private void clean_me()
    {
        //clean duration string
        for(int i = 0; i < this.duration.length(); i++)
        {
            // Drops leading zeros and colons and marks the result with an apostrophe, so
            // "00:01:23" becomes "1:23'". If every character is a zero or colon, as in "00:00:00",
            // the loop never breaks and the string is left unchanged with no apostrophe.
            if( (this.duration.charAt(i) != '0') && (this.duration.charAt(i) != ':') )//then substring and append '
            {
                this.duration = this.duration.substring(i) + "'";
                break;
            }
        }

        // Keeps the text after the "T:" marker, so "T:12:00:00:00" becomes "12:00:00:00"; strings
        // without the marker stay as they are. The edge timecodes below are handled the same way
        // with "E:".
        if(this.todStartTimecode.contains("T:"))
            this.todStartTimecode = this.todStartTimecode.split("T:")[1];

        if(this.todEndTimecode.contains("T:"))
            this.todEndTimecode = this.todEndTimecode.split("T:")[1];

        if(this.edgeStartTimecode.contains("E:"))
            this.edgeStartTimecode = this.edgeStartTimecode.split("E:")[1];

        if(this.edgeEndTimecode.contains("E:"))
            this.edgeEndTimecode = this.edgeEndTimecode.split("E:")[1];
    }//end clean_me
}//end class_mediaClip
