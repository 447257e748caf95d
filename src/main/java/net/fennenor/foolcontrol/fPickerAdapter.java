/*
 * Adapter behind each picker wheel: it shows pParamStrings, with parallel raw values in
 * pParamValues, padded with three blank, disabled rows at each end so the first and last real
 * items can reach the middle. handleSelectEvent records the centered row and redraws. getView
 * formats each row, with special text for exposure angle, color temperature and ND, then styles it
 * by distance from the center and by the limits set through updateLimits. Rows whose value breaks
 * an enabled limit turn red, or amber at the center.
 */
package net.fennenor.foolcontrol;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class fPickerAdapter extends ArrayAdapter<String>{

    Context context;
    int layoutResourceId;
    List<String> pParamStrings,pParamValues;
    /**
     * Holds the six padding positions; isEnabled treats any key present here as not clickable.
     */
    private SparseIntArray positionsNoClickables;
    /**
     * Adapter position of the row last centered by handleSelectEvent; rows are styled relative to
     * it.
     */
    private int centerPosition;
    public int lastPos = -1;
    /**
     * The *Valid fields act as switches: a limit applies only when its flag is 1.
     */
    int minValid,minValue,maxValid,maxValue;
    int mLastAttemptedValue;
    String mCurrDisplayValue,mCurrDisplayColor;
    String mLastSelectedString;

    public fPickerAdapter(Context context, int resource, List<String> pParamValues, List<String> pParamStrings) {
        // The base ArrayAdapter gets the unpadded list; getCount and getView read the padded
        // copies made by setItemsValues instead.
        super(context, resource, pParamStrings);
        this.context = context;
        this.layoutResourceId = resource;
        this.pParamStrings = pParamStrings;
        this.pParamValues = pParamValues;

        this.minValid = 0;
        this.minValue = 0;
        this.maxValid = 0;
        this.maxValue = 0;
        mLastAttemptedValue = 0;
        mCurrDisplayValue = "";
        mCurrDisplayColor = "";
        mLastSelectedString = "fool";

        setItemsValues(pParamStrings, pParamValues);
    }

    private void setTextItemStyle(TextView textItem, int position)
    {
        textItem.setTextSize(26);

        if(foolV.pickerParam != "RCP_PARAM_APERTURE")//not for aperture
        {
            foolV.foolText(textItem, -1, false, textItem.getText().toString(), 13, true, true);
        }

        int i = position;
        int x = centerPosition;

        // Padding rows have an empty value and get no color or transform here; values that aren't
        // integers are caught below and are likewise left unstyled by this block.
        if(i < pParamStrings.size()&& i < pParamValues.size())
        {
            String paramValue = pParamValues.get(position);
           if(paramValue != "")
           {
               try
               {
                   int value = Integer.parseInt(paramValue);

                   //handle text color for overlimit red alerts
                   if( (1 == minValid && value < minValue) || (1 == maxValid && value > maxValue) )
                   {
                       // With minValid 1 and minValue 200, a row whose value is 150 turns red.
                       textItem.setTextColor(Color.RED);
                   }
                   else
                   {
                       textItem.setTextColor(Color.WHITE);
                   }

                   //rotation and alpha by distance from center
                   if(i == x)//center
                   {
                       // The center row is upright, fully opaque and two sizes larger; an
                       // out-of-limit center shows amber at 80% alpha instead of red.
                       textItem.setTextSize(28);

                       textItem.setRotationX(0);
                       textItem.setAlpha(1);

                       //handle value overflow
                       if( (1 == minValid && value < minValue) || (1 == maxValid && value > maxValue) )
                       {
                           textItem.setTextColor(Color.parseColor("#FFBC00"));
                           textItem.setAlpha(0.8f);
                       }
                   }//end center
                   else
                   {
                       // Rows tilt and fade with distance. One row below the center gets -8
                       // degrees and alpha 0.3, two rows below get -16 and 0.2, and rows above get
                       // the same angles with a positive sign. Anything further is fixed at 32
                       // degrees either way with alpha 0.15.
                       if ((i - 1) == x)
                       {
                           textItem.setRotationX(-8);
                           textItem.setAlpha((float) 0.3);
                       }
                       else if ((i - 2) == x)
                       {
                           textItem.setRotationX(-16);
                           textItem.setAlpha((float) 0.2);
                       }
                       else if ((i + 1) == x)
                       {
                           textItem.setRotationX(8);
                           textItem.setAlpha((float) 0.3);
                       }
                       else if ((i + 2) == x)
                       {
                           textItem.setRotationX(16);
                           textItem.setAlpha((float) 0.2);
                       }
                       else
                       {
                           textItem.setAlpha((float) 0.15);
                           if (i < x)
                           {
                               textItem.setRotationX(32);
                           }
                           else
                           {
                               textItem.setRotationX(-32);
                           }
                       }
                   }//end rotation and alpha
               }
               catch (NumberFormatException e)
               {
               }
           }//not empty check
        }//index check

        foolV.setFontT(textItem, "bold");
        // This final pass divides the pixel text size by displayDensity, turning it back into a
        // density-independent size for foolText.
        foolV.foolText(textItem,(int)(textItem.getTextSize()/foolV.displayDensity),false,"**foolauto**",1,true,false);
    }//end setTextStyle

    public void handleSelectEvent(int position)
    {
        // position is an adapter position that includes padding, so it must be below the padded
        // size or get throws.
        if(pParamStrings.size() != 0)//avoid indexing an empty list
        {
            mLastSelectedString = pParamStrings.get(position);

            // Repeated calls for the same row do nothing, so a wheel that stays on one row redraws
            // and ticks only once.
            if(position != lastPos) {
                lastPos = position;
                centerPosition = position;
                notifyDataSetChanged();

                if(foolV.pickerisOpen || foolV.keymappickerisOpen) {
                    foolV.tick();
                }
            }//end click on new item

        }//end if mParams empty
    }//end func

    void setItemsValues(List<String> lines, List<String> values)
    {
        // Example: three lines become nine rows, with real items at positions 3 to 5 and positions
        // 0-2 and 6-8 disabled. Both lists must be the same length for values to line up with
        // strings.
        List<String> emptyRows = Arrays.asList("", "", "");

        List<String> items = new ArrayList<String>();
        List<String> valuesNew = new ArrayList<String>();

        items.addAll(emptyRows);
        items.addAll(lines);
        items.addAll(emptyRows);
        this.pParamStrings = items;

        valuesNew.addAll(emptyRows);
        valuesNew.addAll(values);
        valuesNew.addAll(emptyRows);
        this.pParamValues = valuesNew;

        positionsNoClickables = new SparseIntArray(items.size());
        setPositonsNoClickables();
    }

    private void setPositonsNoClickables()
    {
        positionsNoClickables.put(0, 0);
        positionsNoClickables.put(1, 1);
        positionsNoClickables.put(2, 2);

        positionsNoClickables.put(pParamStrings.size()-3, pParamStrings.size()-3);
        positionsNoClickables.put(pParamStrings.size()-2, pParamStrings.size()-2);
        positionsNoClickables.put(pParamStrings.size()-1, pParamStrings.size()-1);
    }

    @Override
    public int getCount() {
        return pParamStrings.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // A row is clickable only when it is missing from positionsNoClickables, whose get returns
        // -1 for absent keys.
        boolean isClickable = (positionsNoClickables.get(position, -1) == -1);
        return isClickable && super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if(row == null)
        {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = vi.inflate(R.layout.fpicker_item, parent, false);
        }

        TextView textItem = ViewHolder.get(row, R.id.tv_item);


        //handle special cases
        String paramString = pParamStrings.get(position);
        // Exposure rows drop the " deg" suffix, so "180 deg" shows as "180"; color temperature
        // rows put a space before K, so "5600K" shows as "5600 K".
        if(foolV.pickerParam.contains("EXPOSURE_DISPLAY"))//if angle
        {
            if(paramString.contains(" deg"))
            {
                paramString = "";
                paramString += pParamStrings.get(position).split(" deg")[0];
            }
        }
        else if(foolV.pickerParam.contains("COLOR_TEMPERATURE"))//if color temperature
        {
            if(paramString.contains("K"))
            {
                paramString = pParamStrings.get(position).split("K")[0];
                paramString += " K";
            }
        }

        // ND values are whole hundredths. With value 300, mode 0 shows "1/8.00", mode 1 shows "ND
        // 0.90" and mode 2 shows "3.00 STOPS". Any other mode keeps the list text, and a
        // non-integer value makes parseInt throw.
        if(foolV.pickerParam == "RCP_PARAM_ND_VAL" && pParamValues.get(position) != "")//if ND
        {
            int value = Integer.parseInt(pParamValues.get(position));

            switch(foolV.getCacheInt("RCP_PARAM_MM_ND_MODE"))
            {
                case 0:
                    paramString = "1/";
                    double base = 2;
                    paramString += String.format("%.2f", Math.pow(base, (value/100.0f)));
                    break;
                case 1:
                    paramString = "ND ";
                    paramString += String.format("%.2f", (0.3f*(value/100.0f)));
                    break;
                case 2:
                    paramString = String.format("%.2f", (value/100.0f));
                    paramString += " STOPS";
                    break;
            }//end switch ND mode
        }//end if ND

        foolV.foolText(textItem,-1,false,paramString,13,true,false);

        setTextItemStyle(textItem, position);

        return row;
    }//end getView

    public static class ViewHolder {
        /**
         * Caches child lookups in a SparseArray stored as the row's tag, so findViewById runs once
         * per id for each recycled row; the row's tag must not be used for anything else.
         */
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

    public void updateLimits(int minValid, int minValue, int maxValid, int maxValue)
    {
        this.minValid = minValid;
        this.minValue = minValue;
        this.maxValid = maxValid;
        this.maxValue = maxValue;
    }


}//end fPickerAdapter
