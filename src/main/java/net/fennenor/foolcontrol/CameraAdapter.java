/*
 * Binds each camera in the list to a row showing its name and link type, address, model, PIN and
 * firmware, license state and icon, and turns a tap on the row's main button into a connection
 * attempt. A touch highlights the row; on release, after 250 ms, the row is restored and
 * connecttoPos starts a chain on the shared main-looper handler. The chain checks reachability (a
 * ping for network cameras, immediate success for serial ones), retries every second while
 * stopRetry is false, and once reachable waits 400 ms and opens the controller screen if the
 * connect screen is still in front. The fields stopRetry, attempts, x and chainHandler hold the
 * state of that chain, shared by every row.
 */
package net.fennenor.foolcontrol;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraAdapter extends ArrayAdapter<class_camera> {

    /**
     * Set once the chain should end: after a launch, or once attempts passes 10; each new tap
     * clears it again.
     */
    boolean stopRetry = false;
    /**
     * Count of failed checks in the current chain, reset to 0 by each tap.
     */
    public int attempts = 0;
    private boolean isTrying = false;
    /**
     * All chain steps are posted here, so a new tap can drop every pending step with one
     * removeCallbacksAndMessages(null).
     */
    private final Handler chainHandler = new Handler(Looper.getMainLooper());

    /**
     * Result of the latest reachability check, kept in a field so the code after the try block can
     * read it.
     */
    boolean x;
    /**
     * The hosting screen; getView casts it to Activity to get its inflater, and the chain starts
     * the controller from it.
     */
    Context context;
    int layoutResourceId;
    List<class_camera> mCameras;

    public CameraAdapter(Context context, int layoutResourceId, List<class_camera> mCameras) {
        // The base adapter is built on foolV.context, not on the context argument, which is kept
        // separately below.
        super(foolV.context, layoutResourceId, mCameras);
        this.layoutResourceId = layoutResourceId;
        this.mCameras = mCameras;
        this.context = context;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
         // Keeps the connect screen's camera count equal to its list size after every data change.
         foolV.connectActivity.camcount = foolV.connectActivity.mCameras.size();
    }


    /**
     * One step of the connect chain for the camera at position; camI and mainLayout are the tapped
     * row's icon and layout, used to restore the icon when no launch happens.
     */
    private void connecttoPos(final int position, final ImageButton camI, final LinearLayout mainLayout) {


        try {
            // A position past the end can happen when the list shrank between the tap and this
            // delayed step.
            if (mCameras.size()<=position) return;

            final class_camera camera = mCameras.get(position);
            if (camera.isBan) return;

            x = false;

            if (!camera.isSerial) {
                try {
                    // Network cameras count as reachable only if the ping to their IP and numeric
                    // port succeeds within the 1500 argument; a port that is not a number throws
                    // and lands in the outer catch.
                    x = class_fooldiscovery.pingIP(camera.ip, Integer.valueOf(camera.port), 1500);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            } else {
                // Serial cameras need no network check and go straight to the launch step.
                x = true;
            }

        } catch (Exception e) {
        }


        if (x) {

            // The launch waits 400 ms after a successful check.
            chainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {


                        ActivityManager am = (ActivityManager) foolV.context.getSystemService(Context.ACTIVITY_SERVICE);
                        // Reads the class name of the top activity of the foreground task, so a
                        // chain that finishes late opens nothing unless the connect screen is on
                        // top.
                        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                        if (cn.getClassName().contains("foolActivity_connect")) {

                            if (foolV.connectActivity.isFront) {
                                // Ends the chain so no queued retry starts a second controller.
                                stopRetry = true;

                                // Cameras of this type are never opened here; getView shows them a
                                // notice to use another app.
                                if (!mCameras.get(position).type.contains("Panavision")) {
                                    //CONNECT TO CAMERA !

                                    Intent intent = new Intent(foolV.context, foolActivity_cameraController.class);
                                    intent.putExtra("CAMERA", mCameras.get(position));

                                    // The controller is started from the adapter's own context,
                                    // which getView uses as an Activity, and that context becomes
                                    // the shared foolV.context.
                                    foolV.context = CameraAdapter.this.context;
                                    foolV.context.startActivity(intent);

                                }

                            }


                        } else {

                            // When the connect screen is not on top, the row icon is set back from
                            // its highlighted form to the plain drawable named by the layout's
                            // content description.
                            camI.setImageResource(foolV.context.getResources().getIdentifier("net.fennenor.foolcontrol:drawable/" + mainLayout.getContentDescription(), null, null));

                        }

                    } catch (Exception e) {
                    }
                }
            }, 400);

        } else {
            try {

                // Failed check: count it and schedule the next one in 1000 ms. The call that
                // raises attempts to 11 sets stopRetry but still posts one more step; that step
                // stops on failure, so a chain pings at most 12 times.
                if (!stopRetry) {

                    attempts++;
                    if (attempts > 10) stopRetry = true;

                    chainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connecttoPos(position, camI, mainLayout);
                        }
                    }, 1000);
                }

            } catch (Exception e) {
            }
        }

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        CameraViewHolder holder = null;

        try {


        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new CameraViewHolder();

            holder.cam1 = (Button) row.findViewById(R.id.cam1);
            holder.cam2 = (Button) row.findViewById(R.id.cam2);
            holder.cam3 = (Button) row.findViewById(R.id.cam3);
            holder.cam4 = (Button) row.findViewById(R.id.cam4);
            holder.cam5 = (Button) row.findViewById(R.id.cam5);

            holder.camMainButton = (Button) row.findViewById(R.id.camMainButton);
            holder.camIcon = (ImageButton) row.findViewById(R.id.camImageButton);

            // Fonts and the initial auto-sized text are set once per inflated row; later binds
            // only change the text and colors.
            foolV.setFont(holder.cam1,"black");
            foolV.setFont(holder.cam2, "bold");
            foolV.setFont(holder.cam3, "bold");
            foolV.setFont(holder.cam4, "bold");
            foolV.setFont(holder.cam5, "bold");

            foolV.foolText(holder.cam1 ,-1, false, "**foolauto**", 2, true,false);
            foolV.foolText(holder.cam2,-1, false, "**foolauto**", 2, true,false);
            foolV.foolText(holder.cam3,-1, false, "**foolauto**", 2, true,false);
            foolV.foolText(holder.cam4,-1, false, "**foolauto**", 2, true,false);
            foolV.foolText(holder.cam5,-1, false, "**foolauto**", 2, true,false);

            } else {

                holder = (CameraViewHolder) row.getTag();
            }

            // Tagging on both branches keeps the holder attached to the row for the next recycle.
            row.setTag(holder);


            // A new listener is attached on every bind, because a recycled row can now stand for a
            // different position.
            holder.camMainButton.setOnTouchListener(new camTouched(position));


            // With an empty list no camera can be read, so the row is returned with only its
            // listener set.
            if (mCameras.size()==0){
                return row;
            }
            class_camera camera = mCameras.get(position);



            String interF = "";

            // If both markers appear in the interface string, the second check wins and its label
            // is shown.
            if (camera.connectionIf.contains("REDLINK")) interF = "  (REDLINK)";
            if (camera.connectionIf.contains("GigE")) interF = "  (GIG-E)";

            String aP="";

            if (!camera.port.equals("1111")){
                aP =  ":" + camera.port;
            }

            if (camera.ip.length()>16) {
            }

            holder.cam1.setText(camera.id + interF);
            holder.cam2.setText((camera.ip + aP).toUpperCase());
            holder.cam3.setText(camera.type);

            String t4 = camera.pin + " - FW: " + camera.version;

            String what ="";

            // Serial cameras show a fixed label in place of an address, and isSerial is set here,
            // which connecttoPos reads to skip the ping.
            if (camera.connectionIf.contains("Serial")) {

                camera.setSerial();

                 // The PIN and firmware line is rebuilt after setSerial() so it uses the camera's
                 // fields as they stand after that call.
                 t4 = camera.pin + " - FW: " + camera.version;

                holder.cam2.setText("SERIAL RS232 CTRL");

                holder.cam2.setTextColor(foolV.getColorX(R.color.foolPur4));
            } else {

                holder.cam2.setTextColor(foolV.getColorX(R.color.gray188));
                // Clearing isSerial makes the connect chain ping this camera.
                camera.isSerial = false;

            }



            foolV.foolText(holder.cam4,-1, false, t4, 17, true,false);

            // Type checks run in order and none stop the others, so a type matching several gets
            // the icon of the last match. The content description stores the drawable base name
            // that touch handling and the chain use to build names such as "e" and "e_hi"; a row
            // matching none keeps its earlier description.
            if  (camera.type.contains("EPIC"))     {
                holder.camIcon.setImageResource(R.drawable.e);
                row.findViewById(R.id.foolCameraLayout).setContentDescription("e");
            }

            if  (camera.type.contains("SCARLET"))     {
                holder.camIcon.setImageResource(R.drawable.s);
                row.findViewById(R.id.foolCameraLayout).setContentDescription("s");
            }

            if  (camera.type.contains("RAVEN"))     {
                holder.camIcon.setImageResource(R.drawable.r);
                row.findViewById(R.id.foolCameraLayout).setContentDescription("r");
            }

            if  (camera.type.contains("WEAPON")||camera.type.contains("-W") ||camera.type.contains("DSMC2"))     {
                holder.camIcon.setImageResource(R.drawable.w);
                row.findViewById(R.id.foolCameraLayout).setContentDescription("w");
            }

            if  (camera.type.contains("DXL")) {
                holder.camIcon.setImageResource(R.drawable.dxl);
                row.findViewById(R.id.foolCameraLayout).setContentDescription("dxl");
            }



            // A foolid other than "nope" marks a licensed camera: its lines are drawn near full
            // opacity and its license line shows the expiry.
            if (!camera.foolid.equals("nope")) {

                holder.cam1.setAlpha(1);
                holder.cam2.setAlpha(0.85f);
                holder.cam3.setAlpha(1);
                holder.cam4.setAlpha(0.6f);
                holder.camIcon.setAlpha(1);

                // A custom icon is a PNG named after foolicn in the app's files directory and
                // replaces the type icon only if the file exists.
                if (!camera.foolicn.equals(""))

                {

                    String androidPath = foolV.context.getFilesDir().toString() + "/"+ camera.foolicn +".png";

                    File localF = new File(androidPath);

                    if (localF.exists()) {

                        Bitmap bMap = BitmapFactory.decodeFile(androidPath);
                        holder.camIcon.setImageBitmap(bMap);
                    }
                }

                if (foolV.isChi) {
                    holder.cam5.setVisibility(View.GONE);
                }   else {
                    holder.cam5.setVisibility(View.VISIBLE);
                    long cTime = System.currentTimeMillis() / 1000;
                    // The reference time in seconds is the stored "epc" value (10000 if unset),
                    // replaced by the clock only when the clock is more than 10 s past it. E.g.
                    // stored 5000 and now 5008 keeps 5000; now 5011 uses 5011.
                    long epc = foolV.preferences.getLong("epc", 10000);
                    if (cTime > (epc + 10)) {
                        epc = cTime;
                    }

                    // A license counts as valid for one extra day (86400 s) past foolexp. Once
                    // expired, foolid becomes "nope" on the camera itself, so the next bind takes
                    // the unlicensed branch.
                    if (camera.foolexp + 86400 < epc) {
                        // not valid anymore
                        what = "EXPIRED LICENSE";
                        camera.foolid = "nope";
                        holder.cam5.setTextColor(foolV.getColorX(R.color.gray117));

                    } else {

                        // The shown date is foolexp plus that extra day, converted from seconds to
                        // milliseconds.
                        Date expDate = new Date((camera.foolexp + 86400L) * 1000L);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy MM dd");
                        String f = format.format(expDate);

                        // Whole days left, truncated toward zero. E.g. foolexp = epc + 3*86400 +
                        // 100 gives 3, "3 DAYS LEFT"; during the extra day, e.g. foolexp = epc -
                        // 43200, it gives 0, "0 DAY LEFT".
                        int rest = (int) ((camera.foolexp - epc) / 86400);
                        String ss = "S";
                        if (rest < 2) ss = "";
                        if (!foolV.isChi) {
                            what = "EXPIRES " + f + " - " + rest + " DAY" + ss + " LEFT";
                        }

                        // Fewer than 2 days shows orange-red, fewer than 10 purple, otherwise
                        // gray.
                        if (rest < 2) holder.cam5.setTextColor(foolV.getColorX(R.color.focusOrangeRed));
                        else if (rest < 10)
                            holder.cam5.setTextColor(foolV.getColorX(R.color.foolPur4));
                        else {
                            holder.cam5.setTextColor(foolV.getColorX(R.color.gray49));
                        }
                    }
                }
            } else {
                // Unlicensed rows are dimmed, except the PIN and firmware line, which stays fully
                // opaque.
                holder.cam1.setAlpha(0.1f);
                holder.camIcon.setAlpha(.4f);
                holder.cam2.setAlpha(0.2f);
                holder.cam3.setAlpha(0.45f);
                holder.cam4.setAlpha(1f);
                holder.cam5.setTextColor(foolV.getColorX(R.color.halfRED));

                if (foolV.isChi) {
                    what = "VIEW ONLY MODE";
                    if (camera.isBan) what = "DESACTIVATED";
                } else {
                    what = "UNLICENSED CAMERA";
                }
            }

            // This type replaces the address line with a notice and hides the other lines; it runs
            // last so it overrides the colors and visibility set above.
            if (camera.type.contains("Panavision")) {
                holder.cam2.setTextColor(foolV.getColorX(R.color.halfRED));
                holder.cam2.setAlpha(1);
                holder.cam2.setText("PLEASE USE DXL CONTROL APP");
                holder.cam1.setVisibility(View.INVISIBLE);
                holder.cam3.setVisibility(View.GONE);
                holder.cam5.setVisibility(View.INVISIBLE);

            }

            // The license line is written once, from whatever text the branches above left; it
            // stays empty for a licensed camera when isChi is set.
            foolV.foolText(holder.cam5,-1, false, what, 3, true,false);

        }catch (Exception e){}



        return row;
    }




    /**
     * Touch handler for one row's main button, bound to the position it was created for.
     */
    private class camTouched implements View.OnTouchListener {

        int position = 0;

         /**
          * A position past the end is clamped to the last index; with an empty list it becomes -1,
          * and the size checks later keep that from being read.
          */
         public camTouched (int pos) {
            position = pos;
            if (position >= mCameras.size()) {
                position = mCameras.size() - 1;
                if (position < 0) {
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            try {


                // The icon, layout and text lines are looked up through the touched button's
                // parent, so they must be found under that parent view.
                View parent = (View) v.getParent();

                final ImageButton camI = (ImageButton) parent.findViewById(R.id.camImageButton);
                final LinearLayout mainLayout = (LinearLayout) parent.findViewById(R.id.foolCameraLayout);

                final Button line2 = (Button) parent.findViewById(R.id.cam2);
                final Button line3 = (Button) parent.findViewById(R.id.cam3);
                final Button line4 = (Button) parent.findViewById(R.id.cam4);
                final Button line5 = (Button) parent.findViewById(R.id.cam5);

                int actionMasked = event.getActionMasked();

                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN:

                        // Pressing swaps in the drawable named by the content description plus
                        // "_hi" and darkens the row. Returning true keeps the gesture, so the
                        // later UP or CANCEL reaches this listener.
                        camI.setImageResource(foolV.context.getResources().getIdentifier("net.fennenor.foolcontrol:drawable/" + mainLayout.getContentDescription()+"_hi", null, null));

                        mainLayout.setBackgroundResource(R.color.gray117);

                        line2.setTextColor(ContextCompat.getColor(foolV.context, R.color.gray49));
                        line3.setTextColor(ContextCompat.getColor(foolV.context, R.color.gray49));
                        line4.setTextColor(ContextCompat.getColor(foolV.context, R.color.gray49));

                        return true;

                    // A cancelled touch restores the row without connecting; the serial label gets
                    // its purple color back.
                    case MotionEvent.ACTION_CANCEL:

                        camI.setImageResource(foolV.context.getResources().getIdentifier("net.fennenor.foolcontrol:drawable/" + mainLayout.getContentDescription(), null, null));

                        mainLayout.setBackgroundResource(R.color.transpa);

                        line2.setTextColor(ContextCompat.getColor(foolV.context, R.color.gray117));
                        line3.setTextColor(ContextCompat.getColor(foolV.context, R.color.gray117));
                        line4.setTextColor(ContextCompat.getColor(foolV.context, R.color.gray117));

                        if (line2.getText().toString().contains("SERIAL RS232"))
                            line2.setTextColor(foolV.getColorX(R.color.foolPur4));

                        // The resource call above replaced any custom icon, so the PNG is loaded
                        // again when the camera has one.
                        if (position < mCameras.size()) {
                            if (!mCameras.get(position).foolicn.equals(""))

                            {

                                String androidPath = foolV.context.getFilesDir().toString() + "/" + mCameras.get(position).foolicn + ".png";

                                File localF = new File(androidPath);

                                if (localF.exists()) {

                                    Bitmap bMap = BitmapFactory.decodeFile(androidPath);
                                    camI.setImageBitmap(bMap);
                                }
                            }

                        }
                        return true;

                    case MotionEvent.ACTION_UP:


                        // The release is handled 250 ms later, so the highlight stays visible
                        // briefly before the row is restored and the connect chain starts.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                  try {

                                      mainLayout.setBackgroundResource(R.color.transpa);
                                      line2.setTextColor(ContextCompat.getColor(foolV.context, R.color.gray117));
                                      line3.setTextColor(ContextCompat.getColor(foolV.context, R.color.gray117));
                                      line4.setTextColor(ContextCompat.getColor(foolV.context, R.color.gray117));

                                      if (line2.getText().toString().contains("SERIAL RS232"))

                                            line2.setTextColor(foolV.getColorX(R.color.foolPur4));

                                      camI.setImageResource(foolV.context.getResources().getIdentifier("net.fennenor.foolcontrol:drawable/" + mainLayout.getContentDescription(), null, null));

                                      if (position < mCameras.size()) {
                                          if (!mCameras.get(position).foolicn.equals(""))

                                          {

                                              String androidPath = foolV.context.getFilesDir().toString() + "/" + mCameras.get(position).foolicn + ".png";

                                              File localF = new File(androidPath);

                                              if (localF.exists()) {

                                                  Bitmap bMap = BitmapFactory.decodeFile(androidPath);
                                                  camI.setImageBitmap(bMap);
                                              }
                                          }
                                      }

                                      // Reset so every tap gets a full set of retries, even after
                                      // an earlier chain stopped. A chain still queued is dropped first.
                                      chainHandler.removeCallbacksAndMessages(null);
                                      stopRetry = false;
                                      attempts = 0;
                                      // Starts a fresh chain from this row's position with the
                                      // restored icon and layout.
                                      connecttoPos(position, camI, mainLayout);


                                  } catch (Exception e){}

                            }
                        }, 250);




                        return true;

                    default:
                        break;

                }
            }catch (Exception e){}

            // Actions other than down, up and cancel, such as moves, are not consumed.
            return false;
        }
    };


    /**
     * Caches the row's views so recycled rows skip the lookups: cam1 to cam5 are the name,
     * address, model, PIN and firmware, and license lines.
     */
    static class CameraViewHolder {
        Button cam1;
        Button cam2;
        Button cam3;
        Button cam4;
        Button cam5;

        Button camMainButton;
        ImageButton camIcon;
    }
}
