package net.fennenor.foolcontrol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Clip thumbnails of the playback list: asked for a clip at a time, received through the SDK's
 * file transfer (RFTP).
 */
public class class_foolRFTP {

    // The thumbnails of this connection by clip name; a clip asked for and not yet answered maps to null.
    private static final HashMap<String, Bitmap> thumbs = new HashMap<>();

    // Called once the connection is opened; nothing is kept between connections.
    public static void load() {
        thumbs.clear();
    }

    // Called after the clip list is rebuilt: the new clips get the thumbnails already received, and
    // the camera is asked once for each clip it has not sent one of yet.
    public static void getThumbnails() {
        for (class_mediaClip clip : foolV.mMediaClips) {
            if (thumbs.containsKey(clip.name)) {
                clip.setImage(thumbs.get(clip.name));
            } else {
                thumbs.put(clip.name, null);
                foolV.cam.sendCore("G:CLIPTHUMB:" + clip.index + ":");
            }
        }
    }

    /**
     * A received image is given to every clip whose name the message carries, then the playback
     * list is redrawn.
     */
    public static void onRftpStatusUpdate(String message, byte[] bitmap, int total, int missing, int requested, String[] deviceinfoarray) {
        if (bitmap == null || bitmap.length == 0 || message == null) return;
        Bitmap img = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
        if (img == null) return;

        for (class_mediaClip clip : foolV.mMediaClips) {
            if (clip.name != null && !clip.name.equals("") && message.contains(clip.name)) {
                clip.setImage(img);
                thumbs.put(clip.name, img);
            }
        }
        if (foolV.aPlaybackFragment != null) foolV.aPlaybackFragment.refreshList();
    }
}
