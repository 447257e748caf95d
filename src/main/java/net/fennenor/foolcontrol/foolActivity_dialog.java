/*
 * Collects one value from the user and passes it on, with every setting read from foolV's dialog
 * fields. onCreate registers the activity in foolV, puts the window in immersive full screen and
 * fills the views through initDialog. The SET button and the keyboard's Done action both run
 * setValue. setValue checks the text against the white list and the numeric or length bounds; on
 * success it routes the value by dialogParam and closes. dialogIsOpen is true from onResume until
 * finish, and each button acts only on a release inside the bounds where it was pressed.
 */
package net.fennenor.foolcontrol;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

/**
 * Text and number input opened by foolV.showDialog and set up through foolV's dialog fields. A
 * number is shown as raw / dialogDivider with dialogDigits decimals and must stay within
 * dialogMin..dialogMax in raw units; a text must fit the length bounds and dialogWhiteList. SET
 * hands the value to the fragment that asked for it, or sends it to the parameter dialogParam.
 */
public class foolActivity_dialog extends Activity {
    private Button dialogCancelButton, dialogSetButton;
    private EditText dialogEdit;
    private TextView dialogBounds;
    private Rect rect;

    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // With two or more fingers down the event becomes a cancel, so a button's touch handler
        // only restores its alpha and no action fires.
        if (me.getPointerCount() > 1) {me.setAction(MotionEvent.ACTION_CANCEL);}
        return super.dispatchTouchEvent(me);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.go_out);
        // Lets other code reach the open dialog through foolV.
        foolV.foolActivity_dialog = this;
        setupMainWindowDisplayMode();
        initDialog();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) setSystemUiVisilityMode();
    }

    @Override
    public void onResume(){
        super.onResume();
        foolV.dialogIsOpen = true;
        setSystemUiVisilityMode();
    }

    @Override
    public void finish(){
        super.finish();
        foolV.dialogIsOpen = false;
        // Runs after super.finish so the closing animation replaces the default one; dialogIsOpen
        // is cleared on every close, whether by SET, Done or CANCEL.
        overridePendingTransition(R.anim.back_in, R.anim.anim_alpha_out);
    }

    private void initDialog(){
        TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
        TextView dialogMessage = (TextView) findViewById(R.id.dialog_message);
        TextView dialogPrefix = (TextView) findViewById(R.id.dialog_prefix);
        TextView dialogSuffix = (TextView) findViewById(R.id.dialog_suffix);
        dialogEdit = (EditText) findViewById(R.id.dialog_edit);
        dialogBounds = (TextView) findViewById(R.id.dialog_bounds);
        dialogCancelButton = (Button) findViewById(R.id.dialog_cancel_b);
        dialogSetButton = (Button) findViewById(R.id.dialog_set_b);
        dialogTitle.setBackgroundColor(Color.parseColor(foolV.dialogColorCode));
        dialogTitle.setText(foolV.dialogTitle);
        dialogMessage.setText(foolV.dialogMessage);
        dialogPrefix.setText(foolV.dialogPrefix);
        dialogSuffix.setText(foolV.dialogSuffix);
        foolV.setFontT(dialogTitle, "black");
        foolV.setFontT(dialogEdit, "bold");
        // The text flags only apply to a text input: on a number they would read as sign or
        // decimal flags.
        int type = foolV.dialogInputType == -1 ? InputType.TYPE_CLASS_TEXT : foolV.dialogInputType;
        if ((type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            if (foolV.dialogAutoCap) type |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            // A text input always gets exactly one of the two flags: auto-correct or no
            // suggestions.
            type |= foolV.dialogAutoCorrect ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            if (foolV.dialogIsPSW) type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        dialogEdit.setInputType(type);
        // The length cap applies to numeric input too, so dialogMaxLenght must leave room for the
        // longest shown number, sign and decimals included.
        dialogEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(foolV.dialogMaxLenght)});
        if (foolV.dialogIsNumeric) {
            // The raw current value is shown scaled, so the user edits it in shown units rather
            // than raw ones.
            dialogEdit.setText(shown(foolV.dialogCurrentValue));
            // The bounds line uses the same shown units and the same prefix and suffix as the
            // field.
            dialogBounds.setText(foolV.dialogPrefix + shown(foolV.dialogMin) + foolV.dialogSuffix + "  TO  " + foolV.dialogPrefix + shown(foolV.dialogMax) + foolV.dialogSuffix);
        } else {
            dialogEdit.setText(foolV.dialogText);
            dialogBounds.setText(foolV.dialogMinLenght + " TO " + foolV.dialogMaxLenght + " CHARACTERS");
        }
        // Puts the cursor at the end, so typing appends to the current value.
        dialogEdit.setSelection(dialogEdit.getText().length());
        dialogEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done runs the same check as SET; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setValue();
                    return true;
                }
                return false;
            }
        });
        dialogSetButton.setText(foolV.dialogSetButTitle);
        buttonTouchSetup(dialogCancelButton);
        buttonTouchSetup(dialogSetButton);
    }

    // raw camera units to the shown value, e.g. 150000 with divider 100000 and 1 digit gives "1.5"
    private String shown(float raw){
        // Locale.US keeps a decimal point whatever the device locale; with dialogDigits 0 the
        // value is rounded to a whole number.
        return String.format(Locale.US, "%." + foolV.dialogDigits + "f", raw / foolV.dialogDivider);
    }

    /**
     * Input out of bounds turns the bounds line red and keeps the dialog open.
     */
    private void setValue(){
        String txt = dialogEdit.getText().toString();
        String white = new String(foolV.dialogWhiteList);
        boolean ok = true;
        for (char c : txt.toCharArray()) {
            // An empty white list accepts every character; otherwise a single character outside it
            // fails the whole input.
            if (white.length() > 0 && white.indexOf(c) < 0) ok = false;
        }
        float v = 0;
        int raw = 0;
        if (foolV.dialogIsNumeric) {
            // Unparsable text, an empty field included, throws here and fails the input.
            try {
                // A decimal comma is accepted: "1,5" with divider 100000 gives v 1.5 and raw
                // 150000, and raw is what is compared to dialogMin..dialogMax.
                v = Float.parseFloat(txt.replace(',', '.'));
                raw = Math.round(v * foolV.dialogDivider);
                if (raw < foolV.dialogMin || raw > foolV.dialogMax) ok = false;
            } catch (NumberFormatException e) {ok = false;}
        } else if (txt.length() < foolV.dialogMinLenght || txt.length() > foolV.dialogMaxLenght) {
            ok = false;
        }
        // The red colour is never reset, so it stays until the dialog closes.
        if (!ok) {
            dialogBounds.setTextColor(foolV.getColorX(R.color.foolRED));
            return;
        }
        // Named targets go to a fragment; any other name is taken as a camera parameter.
        String p = foolV.dialogParam;
        if (p.equals("newPreset")) {
            foolV.aPresetFragment.finishSaveNewPreset(txt);
        } else if (p.equals("presetRename")) {
            // dialogParentID is reduced by 700 here and by 100 below before it is passed on.
            foolV.aPresetFragment.rename(foolV.dialogParentID - 700, txt);
        } else if (p.equals("focusMarkDialog")) {
            foolV.aFocusFragment.setMark(foolV.dialogParentID - 100, txt);
        } else if (p.equals("rackspeedDialog")) {
            // Stores the shown value v, not raw; commit writes synchronously, so loadPrefs reads
            // the new value.
            foolV.preferences.edit().putFloat("rack_speed", v).commit();
            foolV.aFocusFragment.loadPrefs();
        } else if (p.equals("KEY SEARCH")) {
            foolV.aKeyPickerFragment.filter = txt;
            foolV.aKeyPickerFragment.updatePicker();
        } else if (p.equals("CDLLUMA")) {
            foolV.aCDLFragment.updateLuma(raw);
        } else if (foolV.dialogIsNumeric) {
            // Numeric values reach the camera in raw units.
            foolV.cam.setParameter(p, raw);
        } else {
            foolV.cam.setParameterString(p, txt);
        }
        // Reached only when the input passed every check.
        finish();
    }

    private void setupMainWindowDisplayMode(){
        View decorView = setSystemUiVisilityMode();
        // Whenever the system bars reappear, for example after a swipe, the immersive flags are
        // applied again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility){
                setSystemUiVisilityMode();
            }
        });
    }

    private View setSystemUiVisilityMode(){
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars while the layout keeps its full size; sticky
        // immersive lets a swipe show them only briefly.
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(options);
        return decorView;
    }

    private void buttonTouchSetup(final Button mBut){
        foolV.setFont(mBut, "bold");
        foolV.foolText(mBut, -1, false, "**foolauto**", 1, true, false);
        mBut.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        // Bounds in parent coordinates, taken on each press; both buttons share
                        // this field.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Event coordinates are relative to the button, so adding left and top
                        // puts them in rect's parent coordinates. Leaving the bounds undims the
                        // button, and staying inside returns false.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {v.setAlpha(1f); return true;}
                        return false;
                    case MotionEvent.ACTION_UP:
                        // A release outside does nothing. Moving back inside before the release
                        // still triggers the action, although the button stays undimmed.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {v.setAlpha(1f);}
                        else {
                            v.startAnimation(foolV.animAlpha_2);
                            v.setAlpha(1f);
                            foolV.tick();
                            buttonAction(mBut);
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void buttonAction(Button mBut){
        // Compared by reference with the two buttons found in initDialog.
        if (mBut.equals(dialogSetButton)) {setValue();}
        else if (mBut.equals(dialogCancelButton)) {finish();}
    }
}
