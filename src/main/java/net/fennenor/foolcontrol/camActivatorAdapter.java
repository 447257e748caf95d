/*
 * Shows one row per camera with its id, type, licence state and pin, and lets a touch make one row
 * the current selection. The constructor fixes a reference time in seconds, epc, from a stored
 * value and the clock. getView compares each camera's foolexp against epc to choose the licence
 * text, the action label and a colour. Touching a row's main button calls selectPos, which flags
 * only that camera and asks the list to redraw. The redraw of the selected row then writes its
 * action label, pin and colour into foolV.foolActivateCam and records the position there.
 */
package net.fennenor.foolcontrol;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class camActivatorAdapter extends ArrayAdapter<class_camera> {

    Context context;
    int layoutResourceId;
    List<class_camera> kCameras;
    /**
     * Reference time in epoch seconds, fixed once at construction; every expiry check in getView
     * uses it instead of reading the clock again.
     */
    Long epc;

    public camActivatorAdapter(Context context, int layoutResourceId, List<class_camera> data) {
        // The parent adapter is built on foolV.context, while row inflation uses the passed
        // context, which getView casts to Activity.
        super(foolV.context, layoutResourceId, data);
        try {
            this.layoutResourceId = layoutResourceId;
            this.kCameras = data;
            this.context = context;
            long cTime = System.currentTimeMillis() / 1000; //SECONDS - EPOCH
            epc = foolV.preferences.getLong("epc", 10000);
            // Example: a stored 5000 with the clock at 5005 keeps 5000, while the clock at 5020
            // replaces it with 5020; a stored value ahead of the clock is kept as it is.
            if(cTime > epc + 10) { // stored time is more than 10 seconds behind, use current time
                epc = cTime;
            }
        } catch (Exception ex) {
        }
    }

    public void selectPos(int position) {
        // A position at or past the end of the list leaves every flag unchanged and skips the
        // redraw.
        if(kCameras.size() > position) {
            for (int i = 0; i < kCameras.size(); i++) {
                if (i == position) {
                    // We find our camera !
                    kCameras.get(i).isSel = true;
                } else {
                    // Deselect the other cameras
                    kCameras.get(i).isSel = false;
                }
            }
            // The redraw runs getView again, and binding the selected row is what updates the
            // shared activation button.
            super.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // With no cameras the convertView is returned as given, which may be null.
        if(kCameras.size() != 0) {
            try {
                // reuse views
                if (rowView == null) {
                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    rowView = inflater.inflate(layoutResourceId, parent, false);
                    // View lookups and fonts are done once per inflated row; recycled rows get
                    // them back through the tag.
                    final CameraViewHolder viewHolder = new CameraViewHolder();
                    viewHolder.cam1 = (Button) rowView.findViewById(R.id.cam1);
                    viewHolder.cam2 = (Button) rowView.findViewById(R.id.cam2);
                    viewHolder.cam3 = (Button) rowView.findViewById(R.id.cam3);
                    viewHolder.cam4 = (Button) rowView.findViewById(R.id.cam4);
                    viewHolder.camMainButton = (Button) rowView.findViewById(R.id.camMainButton);
                    viewHolder.camLay = (LinearLayout) rowView.findViewById(R.id.foolCameraLayout);
                    foolV.setFont(viewHolder.cam1, "black");
                    foolV.setFont(viewHolder.cam2, "bold");
                    foolV.setFont(viewHolder.cam3, "bold");
                    foolV.setFont(viewHolder.cam4, "black");
                    rowView.setTag(viewHolder);
                }
                final CameraViewHolder finalholder = (CameraViewHolder) rowView.getTag();
                // The listener is replaced on every bind because a recycled row may now show a
                // different position.
                finalholder.camMainButton.setOnTouchListener(new camTouched(position));

                class_camera C = kCameras.get(position);

                int exnCol = foolV.getColorX(R.color.deepRED);
                String expiryString = "UNLICENSED CAMERA";
                String activateME = "ACTIVATE";
                if(C.foolexp > 0) {
                    // A licence counts as expired only one full day after foolexp; example:
                    // foolexp 100000 and epc 186401 give 186400 < 186401, so EXPIRED LICENSE.
                    if((C.foolexp + 24*60*60) < epc) {
                        // We are already past payed time + 1day pass !!!!!
                        expiryString = "EXPIRED LICENSE";
                        activateME = "RE-ACTIVATE";
                        exnCol = foolV.getColorX(R.color.deepRED);
                    } else {
                        // The shown date is foolexp plus that same day, converted from seconds to
                        // milliseconds and formatted in the default locale and time zone.
                        Date expDate = new Date((C.foolexp + 24*60*60)*1000);
                        SimpleDateFormat jdf = new SimpleDateFormat("yyyy MM dd");
                        String java_dateGT = jdf.format(expDate);
                        // Integer division truncates toward zero: foolexp = epc + 3 days + 1 hour
                        // gives 3 DAYS LEFT in orange, and a foolexp less than one day in the past
                        // gives 0 DAY LEFT.
                        int doDaysLeft = (int)((C.foolexp - epc) / (60*60*24));
                        String S = "S";
                        if(doDaysLeft < 2) {
                            S = "";
                        }
                        expiryString = "EXPIRES "+java_dateGT+" - "+doDaysLeft+" DAY"+S+" LEFT";
                        activateME = "EXTEND";
                        if(doDaysLeft < 10) {
                            exnCol = foolV.getColorX(R.color.deepOrange);
                        } else {
                            exnCol = foolV.getColorX(R.color.foolGreenDark);
                        }
                    }
                }

                // Only the selected row pushes its label, pin and colour to foolV.foolActivateCam
                // and stores its position there.
                if(C.isSel) {
                    finalholder.camLay.setBackgroundColor(exnCol);
                    finalholder.cam1.setTextColor(foolV.getColorX(R.color.white));
                    finalholder.cam4.setTextColor(foolV.getColorX(R.color.white));
                    finalholder.cam2.setTextColor(foolV.getColorX(R.color.black));
                    finalholder.cam3.setTextColor(foolV.getColorX(R.color.white));
                    foolV.foolActivateCam.foolActivate_activate.setText(activateME+"\n"+C.pin);
                    foolV.foolActivateCam.foolActivate_activate.setTextColor(exnCol);
                    foolV.foolActivateCam.sel = position;
                } else {
                    finalholder.cam1.setTextColor(foolV.getColorX(R.color.gray91));
                    finalholder.cam2.setTextColor(foolV.getColorX(R.color.gray67));
                    finalholder.cam3.setTextColor(exnCol);
                    finalholder.cam4.setTextColor(foolV.getColorX(R.color.gray91));
                    finalholder.camLay.setBackgroundColor(foolV.getColorX(R.color.gray21));
                }
                foolV.foolText(finalholder.cam1, -1, false, C.id, -1, true, false);
                foolV.foolText(finalholder.cam2, -1, false, C.type.toUpperCase(), -1, true, false);
                foolV.foolText(finalholder.cam3, -1, false, expiryString, -1, true, false);
                foolV.foolText(finalholder.cam4, -1, false, C.pin, -1, true ,false);

            } catch (Exception ex) {
            }
        }
        return rowView;
    }

    static class CameraViewHolder {
        Button cam1, cam2, cam3, cam4, camMainButton;
        LinearLayout camLay;
    }

    private class camTouched implements View.OnTouchListener {
        int position = 0;
        public camTouched(int pos) {
            position = pos;
            // Clamps the position to the last index at construction time, or to 0 when the list is
            // empty.
            if (position >= kCameras.size()) {
                position = kCameras.size() - 1;
                if (position < 0) position = 0;
            }
        }
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean consumed = false;
            // Selection happens on the press itself; release and cancel are consumed too, and any
            // other action, such as a move, returns false.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    selectPos(position);
                    consumed = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    consumed = true;
                    break;
            }
            return consumed;
        }
    }
}
