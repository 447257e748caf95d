/*
 * Downloads a data file into the app's files directory and, once foolV.forceDB accepts it, fetches
 * numbered logo images from the same server. A broadcast reaches onReceive, which starts a check
 * only if more than 30 seconds have passed since the last one; getDBdirect resets the static
 * state, records the time and runs a DownloadTask. Every task shares the static fields, so
 * checkStep and hasNewDB carry results from one task's onPostExecute to the next. A failed first
 * attempt switches lServ to a second server and tries once more.
 */
package net.fennenor.foolcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class foolcheckDB extends BroadcastReceiver {

    /**
     * Current time in seconds, set by setup and stored as lastDBcheck.
     */
    private static long epoch;
    private static File aPath;
    /**
     * Base URL for the data file and the logos, switched to the second server after a first
     * failure.
     */
    private static String lServ = "";
    private static String libName = "d";
    private static String lFile = "";
    /**
     * Set when a download reaches 100 percent before the logo stage; checked and cleared in
     * onPostExecute.
     */
    private static boolean hasNewDB = false;
    /**
     * 0 after setup, 1 after the first failed attempt, 3 once forceDB has returned a value other
     * than -1.
     */
    public static int checkStep = 0;
    private static boolean isFromTimer = false;

    static void setup() {
        try {
            checkStep = 0;
            lServ = "http://primary.example/db/";
            aPath = foolV.context.getFilesDir();
            // The file name, d.txt or c.txt, depends on foolV.isChi.
            if (foolV.isChi) {
                libName = "c";
            }
            lFile = libName + ".txt";
            hasNewDB = false;
            epoch = System.currentTimeMillis() / 1000;
            foolV.updateEPC(epoch);
        } catch (Exception ignored) { }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            foolV.context = context;
            foolV.preferences = context.getSharedPreferences("FOOL_PREFS", Context.MODE_PRIVATE);
            // A missing key reads as 12, far in the past, so the first broadcast always downloads;
            // with lastC 1000, a check at 1029 is skipped and one at 1031 runs.
            long lastC = foolV.preferences.getLong("lastDBcheck", 12);
            if (lastC + 30 < System.currentTimeMillis() / 1000) {
                getDBdirect(false);
            }
        } catch (Exception ignored) { }
    }

    public static void getDBdirect(boolean boo) {
        try {
            isFromTimer = !boo;
            setup();
            SharedPreferences.Editor editor = foolV.preferences.edit();
            // The time is committed synchronously before the download starts, so a broadcast that
            // arrives soon after is throttled.
            editor.putLong("lastDBcheck", epoch);
            editor.commit();
            DownloadTask DBbrequest = new DownloadTask(foolV.connectActivity);
            DBbrequest.execute(lServ + lFile);
        } catch (Exception ignored) { }
    }

    private static class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // A non-200 response returns null, which onPostExecute does not count as a
                // failure, so it does not move to the second server.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                foolchicheck.camz(context);
                int fileLength = connection.getContentLength();
                String androidPath = aPath.toString() + "/" + foolcheckDB.libName + ".txt";
                // The main file updates the epoch from the server's Date header; any other URL is
                // saved under its last path segment, so .../rLogo/007.png becomes files/007.png.
                if (url.toString().equals(foolcheckDB.lServ + foolcheckDB.lFile)) {
                    foolV.updateEPC(connection.getDate() / 1000);
                } else {
                    String[] parts = url.getPath().split("/");
                    String id = parts[parts.length - 1];
                    androidPath = aPath.toString() + "/" + id;
                }
                boolean getFile = true;
                File localF = new File(androidPath);
                // A local file whose length matches Content-Length is kept; when the length is
                // unknown (-1), the file is always fetched again.
                if (localF.exists()) {
                    if (localF.length() == fileLength) {
                        getFile = false;
                    }
                }
                if (getFile) {
                    input = connection.getInputStream();
                    output = new FileOutputStream(androidPath);
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        if (isCancelled()) {
                            input.close();
                            return null;
                        }
                        total += count;
                        // Progress is reported only when the length is known, so hasNewDB can be
                        // set only then; 2048 of 4096 bytes reports 50.
                        if (fileLength > 0) {
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count);
                    }
                }
            } catch (Exception e) {
                // A non-null result carries the exception text and tells onPostExecute the attempt
                // failed.
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) { }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU running during the download and is released in
                // onPostExecute.
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
                mWakeLock.acquire();
            } catch (Exception ignored) { }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            try {
                super.onProgressUpdate(progress);
                for (int prog : progress) {
                    // After checkStep reaches 3, logo downloads cannot set hasNewDB again.
                    if (prog == 100 && foolcheckDB.checkStep < 2) {
                        hasNewDB = true;
                    }
                }
            } catch (Exception ignored) { }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                mWakeLock.release();
                if (result != null) {
                    // Only the first failure retries on the second server, and only if a full
                    // download has not already been seen; a later failure at step 1 does nothing.
                    if (checkStep == 0) {
                        checkStep = 1;
                        if (!hasNewDB) {
                            lServ = "http://mirror.example/";
                            DownloadTask newDownloadTask = new DownloadTask(foolV.connectActivity);
                            newDownloadTask.execute(lServ + lFile);
                        }
                    }
                } else if (checkStep != 3 && hasNewDB) {
                    // forceDB returns -1 or the highest logo index; -1 leaves checkStep unchanged.
                    int max = foolV.forceDB();
                    hasNewDB = false;
                    if (max != -1) {
                        checkStep = 3;
                        if (max > 0) {
                            // If the highest logo exists, for example 012.png when max is 12, all
                            // logos are taken as present; otherwise 000 to 012 are requested, one
                            // task each.
                            String maxN = String.format("%03d", max);
                            String lastPath = aPath.toString() + "/" + maxN + ".png";
                            File icn = new File(lastPath);
                            if (!icn.exists()) {
                                for (int i = 0; i < max + 1; i++) {
                                    String num = String.format("%03d", i);
                                    DownloadTask anew = new DownloadTask(foolV.connectActivity);
                                    anew.execute(lServ + "rLogo/" + num + ".png");
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) { }
        }
    }
}
