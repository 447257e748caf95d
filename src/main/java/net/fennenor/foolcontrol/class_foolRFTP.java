package net.fennenor.foolcontrol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Clip thumbnails of the playback list, received through the SDK's file transfer (RFTP).
 */
public class class_foolRFTP {

    // Called once the connection is opened; nothing is kept between connections.
    public static void load() {
    }

    // Called after the clip list is rebuilt. The SDK offers no call to request a transfer, so
    // thumbnails come only as the SDK sends them.
    public static void getThumbnails() {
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
            }
        }
        if (foolV.aPlaybackFragment != null) foolV.aPlaybackFragment.refreshList();
    }
}
