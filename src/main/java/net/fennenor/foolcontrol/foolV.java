/*
 * A static hub shared by the app's screens: it holds hand-off state for dialogs, pickers,
 * notifications, menus and DXL button assignments; reads the parameter caches kept by
 * camController; formats, translates and sizes on-screen text; converts durations and timecode;
 * and reads a license file from app storage. Nearly every member is static, so one screen writes
 * fields that another reads. Many methods dereference context, cam, camController, preferences or
 * audioM, which must be assigned first. Text usually passes through foolText: decoration, optional
 * translation by chiDo, upper-casing, then sizing by resizeNew and resizeButtonOffsetText, or by
 * resizeText.
 */
package net.fennenor.foolcontrol;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EdgeEffect;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvalix.rcp.RCPCamera;
import com.belvalix.rcp.RCPCameraListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class foolV
{

	/**
	 * Lazily created singleton; the class keeps all its state in static fields, so the instance
	 * itself carries none.
	 */
	private static foolV mInstance = null;

	protected foolV()
	{
	}

	/**
	 * synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized foolV getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new foolV();
		}
		return mInstance;
	}

	/**
	 * Clears notification and menu-tree state and swaps in new empty lists. foolResizeCount is
	 * only created here, so this must run before resizeButtonOffsetText, which reads and writes
	 * that map.
	 */
	public static void refool()
	{
		menuTreeSupported = false;
		foolV.notifIsOpen = false;
		notifID = "";
		notifTargetID = "";
		notifList = new ArrayList<>();
		mMediaClips = new ArrayList<>();
		falseColorList = new ArrayList<>();
		falseColorVal = new ArrayList<>();
		foolResizeCount = new ConcurrentHashMap<String, String>();

	}

	/**
	 * Info-level log with a fixed tag and an arrow suffix, so these lines are easy to filter.
	 */
	public static void l(String message)
	{
		Log.i("CATFOOL*",message+"     <-----");
	}


	public static AudioManager audioM;
	static Context context;

	/**
	 * License entries returned by decodeMaster; null until forceDB succeeds, which DBdecode
	 * checks.
	 */
	public static String[] decoded;

	static float dpWidth;
	static float dpHeight;
	/**
	 * Pixels-per-dp factor used to convert view sizes to dp in the sizing methods; it must be
	 * nonzero before any of them run.
	 */
	static float displayDensity;
	static int colorAccentOverride;
	static int colorAccentDarkOverride;
	public static ArrayList<class_mediaClip> mMediaClips;
	static Typeface fblack;
	static Typeface fbold;
	/**
	 * Multiplier applied to computed text sizes; setFont and setFontT apply it again on every
	 * call, so repeated calls compound it.
	 */
	static float fontMul = 1.0f;
	static String TAG;
	static foolActivity_connect connectActivity;
	static foolActivity_activateCam foolActivateCam;
	static foolActivity_activateEmail emailActivity;
	static foolActivity_cameraController camController;
	static RCPCameraListener currentActivity;
	static foolActivity_notify currentNotifActivity;
	static foolActivity_reorderListNode foolActivity_reorderListNode;
	static foolActivity_actionSheet foolActivity_actionSheet;
	static foolActivity_camID foolActivity_camID;
	static foolActivity_dialog foolActivity_dialog;
	static foolActivity_help foolActivity_help;
	static foolActivity_notify foolActivity_notify;

	static fPickerAdapter pickerAdapter;
	static fPickerAdapter pickerAdapter_mins;
	static fPickerAdapter pickerAdapter_secs;
	static fPickerAdapter pickerAdapter_hours;

	public static int clipList_status;
	static int longPress = 2000;
	static int camColor = 0;
	static boolean res = true;
	public static String hwcap = "";
	static SharedPreferences preferences;
	static boolean keymappickerisOpen = false;
	static int keymap_keyAction;
	static String keymap_keyDialog;
	static String keymap_keyExtra;
	static int keymap_keycode;
	static String keymap_keyName;
	static String popID;
	public static ArrayList<String> notifList;
	static class_foolSerial foolSerial;
	static String monPriorityList = "";
	static String monPriorityListValues = "";
	static int lastDisconnect = 0;
	static boolean menuTreeSupported = false;
	static String rootMenuLabel = "MENU";
	static MenuTreeNode multiNode;
	static boolean notifIsOpen = false;
	static boolean actionIsOpen = false;
	static boolean camIDIsOpen = false;
	static boolean dialogIsOpen = false;
	static boolean helpIsOpen = false;
	static boolean reorderIsOpen = false;
	static String notifID = "";
	static String notifTargetID = "";
	static String notifTitle = "";
	static String notifMessage = "";
	static String notifBut0Title = "";
	static String notifBut1Title = "";
	static String notifBut2Title = "";
	static String notifBut3Title = "";
	static int notifPercent;
	static int notifTimeout;
	static boolean notifHasBar;
	static boolean notifHasInfinite;

	static boolean pickerisOpen = false;
	static String pickerParam = "RCP_PARAM_REDCODE";
	static boolean pickerUpdateOnCloseOnly = true;
	static boolean pickerUpdateOnScroll = false;

	/**
	 * Decides whether a picker event should push its value. With the defaults (close-only true,
	 * on-scroll false): dismissal gives true, a scroll gives false, anything else gives false.
	 * With on-scroll true and close-only false, only the non-scroll, non-dismiss case gives true.
	 * With both false, a scroll gives true.
	 */
	public static boolean pickerAction(boolean scrolled, boolean dismissed)
    {
        if (dismissed)
        {
            return pickerUpdateOnCloseOnly;
        }
        if (scrolled)
        {
            return !pickerUpdateOnScroll&&!pickerUpdateOnCloseOnly;
        }
        else
        {
            return pickerUpdateOnScroll;
        }
    }

	static String picker_whitee = "";
	static String picker_whitee2 ="zzz";
	static String picker_whitee3 = "zzz";
	static String picker_whitee4 ="zzz";
	static String picker_blackee = "";

	static String dialogParam;
	static String dialogTitle = "";
	static String dialogMessage = "";
	static String dialogText = "";
	static String dialogSetButTitle = "SET";
	static String dialogColorCode = "#D22424";
	static int dialogInputType = -1;
	static int dialogParentID = -1;
	static int dialogMinLenght = 0;
	static int dialogMaxLenght = 8;
	static boolean dialogIsPSW = false;
	static boolean dialogIsNumeric = false;
	static int dialogMin = 0;
	static int dialogMax = 0;
	static int dialogDigits = 1;
	static int dialogDivider = 1;
	static int dialogStep = 1;
	static String dialogPrefix = "";
	static String dialogSuffix = "";
	static int dialogDef = 0;
	static float dialogCurrentValue = 0.0f;
	static String dialogCurrentString = "";
	static boolean dialogAutoCap = false;
	static boolean dialogAutoCorrect = false;
	/**
	 * Characters the text dialog accepts, filled by dialogStrEditSetup and emptied by resetDialog.
	 */
	static char[] dialogWhiteList;

	static String orderedList[];
	static int orderedValues[];
	static String orderedListParam;
	static boolean orderedRequested = false;
	/**
	 * Linear scan that returns the index of the first match, or -1 if there is none; e.g. key 7 in
	 * {3,7,7} gives 1.
	 */
	public static int indexOfIntArray(int[] array, int key)
	{
		int returnvalue = -1;
		for (int i = 0; i < array.length; ++i)
		{
			if (key == array[i])
			{
				returnvalue = i;
				break;
			}

		}
		return returnvalue;
	}

	static int dxlPage = -1;
	static boolean DXLassistant = false;
	static String[] DXLuserAssignMain;
	static String[] DXLmonitorAssignMain;
	/**
	 * Option lists for the DXL user and monitor assignment pickers.
	 */
	static
	{
		foolV.DXLuserAssignMain = new String[]{"[NONE]", "Aperture", "Camera Pitch",
				"Camera Roll", "Color Space", "Color Temperature", "Exposure: Shutter Angle",
				"Fan Speed: 1", "Fan Speed: 2", "Fan: Maximum Preview Speed",
				"Fan: Maximum Record Speed", "Focal Length", "Focus Distance", "Focus Distance: Far",
				"Focus Distance: Near", "Format", "ISO", "Magnify", "REDCODE", "Recording Frame Rate", "Temperature: Core",
				"Temperature: Sensor", "Tools"};
		foolV.DXLmonitorAssignMain = new String[]{"Top VF", "Top LCD",
				"Assistant VF", "Assistant LCD", "Operator VF", "Operator LCD"};
	}

	/**
	 * Each assignment array has eight slots, one per DXL button; loadDXLprefs and saveDXLprefs
	 * persist the user and monitor sets per side.
	 */
	static String[] DXLhomeAssigned = new String[]{"FPS", "ISO", "Shutter", "Color Temp",
			"Format", "REDCode", "Monitor", "Playback"};
	static String[] DXLuserAssigned =
			new String[]{"[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]"};
	static String[] DXLuserAssigned_L =
			new String[]{"[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]"};
	static String[] DXLuserAssigned_R =
			new String[]{"[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]", "[NONE]"};
	static String[] DXLmonitorAssigned =
			new String[]{"SDI 1", "SDI 2", "SDI 3", "SDI 4", "SDI 5", "Assistant LCD", "Color Space", "CDL"};
	static String[] DXLmonitorAssigned_L =
			new String[]{"SDI 1", "SDI 2", "SDI 3", "SDI 4", "SDI 5", "Operator LCD", "Color Space", "CDL"};
	static String[] DXLmonitorAssigned_R =
			new String[]{"SDI 1", "SDI 2", "SDI 3", "SDI 4", "SDI 5", "Assistant LCD", "Color Space", "CDL"};
	static String[] DXLaudioAssigned = new String[]{"Ch.1 Gain", "Ch.2 Gain", "Ch.3 Gain", "Ch.4 Gain", "",
			"Monitor Mix", "Headph. Mix", "VU Meter"};
	static String actionSheetTitle = "";
	static String presets_direct = "";
	static String PRORESCODEC = "";
	static String PRORESRES = "";
	static String PRORESFPS = "";
	static String MXFCODEC = "";
	static String MXFRES = "";
	static String MXFFPS = "";

	static Animation animAlpha_2;
	static List<String> falseColorList;
	static List<String> falseColorVal;
	public static boolean isChi = false;
	/**
	 * Translation cache keyed by the original text; as a ConcurrentHashMap it rejects null keys
	 * and values.
	 */
	private static Map chineseDict = new ConcurrentHashMap<>();
	public static String bf = "OWFISH/ECB/PKCS5Padd";
	public static String half = "IlVUA2MJMaVTWmVTq1";
	public static String cpw = "CIPHER_PASSWORD_PLACEHOLDER";
	/**
	 * Set by decodeMaster when a device-bound entry's value matches the stored "epoREQ"; forceDB
	 * clears it at the start of each run.
	 */
	public static String foolboom = "";
	public static int fooltimeboom = 0;
	public static String foolcomboom = "";
	public static boolean isAdm = false;
	public static boolean CHIOFF = false;
	public static boolean FE = false;
	public static String foolforce = "";


	static RCPCamera cam;

	/**
	 * Values are stored as decimal strings in camController.foolCacheInt; getCacheInt parses them
	 * back.
	 */
	public static void setCacheInt(String gparam, int current)
	{
		camController.foolCacheInt.put(gparam, String.valueOf(current));
	}

	/**
	 * Returns the second ';'-separated field: "3;ProRes;HQ" gives "ProRes". A missing, empty or
	 * ';'-free entry gives "". Because split drops trailing empty strings, "3;" splits to one
	 * field and also gives "".
	 */
	public static String getCacheStr(String gparam)
	{
		String s = "";
		String cached = camController.foolCacheStr.get(gparam );
		if ( TextUtils.isEmpty(cached ) )
		{}
		else if ( cached.contains(";"))
		{
			String[] split = cached.split( ";" );
			s = split.length > 1 ? split[1] : "";
		}
		return s;
	}

	/**
	 * Returns the third ';'-separated field: "3;ProRes;HQ" gives "HQ", and "3;ProRes" gives "".
	 */
	public static String getCacheStrSecondParam(String gparam)
	{
		String s = "";
		String cached = camController.foolCacheStr.get(gparam );
		if ( TextUtils.isEmpty(cached ) )
		{}
		else if ( cached.contains( ";" ) )
		{
			String[] split = cached.split( ";" );
			if (split.length>2) {s = split[2];}
		}
		return s;
	}

	/**
	 * A missing key turns into the string "null" through String.valueOf and returns 0. Any other
	 * non-integer value makes parseInt throw NumberFormatException to the caller.
	 */
	public static int getCacheInt(String gparam)
	{
		if(String.valueOf( camController.foolCacheInt.get(gparam ) ).equals( "null" ) )
		{
			return 0;
		}
		return Integer.parseInt(camController.foolCacheInt.get(gparam ));
	}


	/**
	 * A missing key yields the literal "null", which dialogEditSetup splits into a single field
	 * and so treats as non-numeric.
	 */
	public static String getEditCache(String gparam)
	{
		return String.valueOf( camController.foolCacheEdit.get(gparam ) );
	}

    public static String getStrEditCache(String gparam)
    {
        return String.valueOf( camController.foolCacheStrEdit.get(gparam ) );
    }

	/**
	 * Missing or empty entries come back as the sentinel "*null*" instead of null or "".
	 */
	public static String getCoreCachePreset( String gparam )
	{
		String s = camController.foolCoreCache.get(gparam );
		String r;
		if ( TextUtils.isEmpty(s ) )
		{
			r = "*null*";
		}
		else
		{
			r = s;
		}
		return r;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an Activity.
	 */
	public static void showActionSheet()
	{
		Intent intent = new Intent(context, foolActivity_actionSheet.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Resets only some dialog fields: prefix, suffix, min, max, digits, input type and the
	 * password flag keep their previous values. Maximum length becomes 12 and parent id 1, which
	 * differ from the field initialisers (8 and -1).
	 */
	public static void resetDialog()
	{
		dialogIsNumeric = false;
		dialogWhiteList = new char[0];
		dialogTitle = "";
        dialogMessage = "";
        dialogMaxLenght = 12;
        dialogParentID = 1;
        dialogAutoCap = true;
        dialogAutoCorrect = false;
	}

	public static void showDialog()
	{
		// white would be unreadable on the dialog background
		if (dialogColorCode.equals("#FFFFFF")) {dialogColorCode = "#444444";}
		Intent intent = new Intent(context, foolActivity_dialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Reads the numeric edit spec "x;min;max;divider;digits;step[;prefix[;suffix]]" for
	 * dialogParam; field 0 is not used. Example "x;-100;2000;10;1;5;;dB": min -100 adds the signed
	 * flag, digits 1 adds the decimal flag, and max length becomes 4+1=5. With fewer than six
	 * fields the dialog becomes non-numeric while the earlier min/max values stay. Non-integer
	 * fields throw NumberFormatException.
	 */
	public static void dialogEditSetup()
	{
		String EDITcache = getEditCache(dialogParam);
		dialogInputType = InputType.TYPE_CLASS_NUMBER;
		dialogIsNumeric = true;
		String[] infox = EDITcache.split(";");
		if (infox.length >= 6)
		{
			dialogMin = Integer.parseInt(infox[1]);
			dialogMax = Integer.parseInt(infox[2]);
			dialogDivider = Integer.parseInt(infox[3]);
			dialogDigits = Integer.parseInt(infox[4]);
			dialogStep = Integer.parseInt(infox[5]);
			dialogPrefix = infox.length > 6 ? infox[6] : "";
			dialogSuffix = infox.length > 7 ? infox[7] : "";
			// A "(null)" placeholder in prefix or suffix is shown as nothing.
			if (dialogPrefix.contains("(null)")) {dialogPrefix = "";}
			if (dialogSuffix.contains("(null)")) {dialogSuffix = "";}
			if (dialogMin < 0) {dialogInputType = dialogInputType | InputType.TYPE_NUMBER_FLAG_SIGNED;}
			if (dialogDigits > 0) {dialogInputType = dialogInputType | InputType.TYPE_NUMBER_FLAG_DECIMAL;}
			// Max input length is the longer text of the min and max bounds (the minus sign
			// counts), plus one for the decimal point when digits are shown.
			int maxL = infox[1].length();
			if (maxL < infox[2].length()) {maxL = infox[2].length();}
			if (dialogDigits > 0) {maxL += 1;}
            dialogMaxLenght = maxL;
		}
		else
		{dialogIsNumeric = false;}
	}

    /**
     * Reads the text edit spec "minLen|maxLen|password|whitelist[|prefix|suffix]"; e.g.
     * "1|16|0|abc" gives lengths 1..16, no masking, whitelist a,b,c. split drops trailing empty
     * strings, so a record with an empty whitelist and nothing after it ("1|16|0|") has three
     * fields and is skipped entirely, leaving the previous values in place.
     */
    public static void dialogStrEditSetup()
    {
        String STREDITcache = getStrEditCache(dialogParam);
        dialogInputType = InputType.TYPE_CLASS_TEXT;
        dialogIsNumeric = false;
        String[] infox = STREDITcache.split("\\|");
        if (infox.length >= 4)
        {
            dialogMinLenght = Integer.parseInt(infox[0]);
            dialogMaxLenght = Integer.parseInt(infox[1]);
            dialogIsPSW = Integer.parseInt(infox[2]) == 0 ? false : true;
            dialogWhiteList = infox[3].toCharArray();
			if (infox.length >= 6)
			{
				dialogPrefix = infox[4];
				dialogSuffix = infox[5];
			}
        }
    }

    /**
     * Injects a fixed menu-tree record through the camera connection so that a following injection
     * starts from a known menu.
     */
    public static void cleanMenu()
    {
        String msg = "#$FOOLMENU:D:MENUTREE:0|0|0|3,1,1,3,7360,0,foolMENUreset,RCP_PARAM_BEEP_ENABLE,0%|0%|1%|0%|0%|0%||:\n";
        cam.injector(msg);
    }

    /**
     * Order matters: the reset record goes first, the label and requested node 0 are set so the
     * new tree opens at its root, then the caller's record is injected. The menu fragment is shown
     * 300 ms later on the main thread.
     */
    public static void injector(String rootN, String msg)
    {
        cleanMenu();
        foolV.rootMenuLabel = rootN;

        aMenuTreeFragment.mRequestedNodeId = 0;
        cam.injector(msg);
        Handler handler1 = new Handler( Looper.getMainLooper());
        handler1.postDelayed(new Runnable()
        {
            public void run()
            {
                camController.showFragment("foolmenu");
            }
        }, 300);
    }

    /**
     * Acts as a toggle: when the menu tree fragment is active it is hidden (both label branches do
     * the same), otherwise it is shown; the show flag keeps the two blocks from both running.
     */
    public static void menuButtonAction()
    {
        boolean show = true;
        if (show && aMenuTreeFragment.isActive)
        {
            if (!foolV.rootMenuLabel.equals("MENU"))
            {
                camController.hideFragment("menu");
            }
            else
            {camController.hideFragment("menu");}
            show = false;
        }
        if (show && !aMenuTreeFragment.isActive)
        {
            camController.showFragment("menu");
        }
    }

	static aMasterFragment aMasterFragment;
	static aKeysFragment aKeysFragment;
	static aKeyPickerFragment aKeyPickerFragment;
	static aLookFragment aLookFragment;
    static aFocusFragment aFocusFragment;
	static aRecSettingsFragment aRecSettingsFragment;
	static aCDLFragment aCDLFragment;
	static aMenuTreeFragment aMenuTreeFragment;
	static aMenuMultiViewFragment aMenuMultiViewFragment;
	static aPlaybackFragment aPlaybackFragment;
	static aLGGFragment aLGGFragment;
	static aPopFragment aPopFragment;
	static aPickerFragment aPickerFragment;
	static aCurvesFragment aCurvesFragment;
	static aPresetFragment aPresetFragment;

	// hwcap is a ':'-separated list of hex words, each holding 32 capability bits
	static boolean getHWCAP(int cap)
	{
		try
		{
			if (!hwcap.equals(""))
			{
				final String[] hwAR = hwcap.split( ":" );
				long[] hw_cap_data=new long[4];
				long data = 0;
				for (int ii = 0; ii <   hwAR.length-1; ii++)
				{
					data = Long.parseLong(hwAR[ii], 16);
					if (ii < 4)
					{
						if (hw_cap_data[ii] != data)
						{
							hw_cap_data[ii] = data;
						}
					}
				}
				final int idx = cap / 32;
				final int bit = cap % 32;
				final int mask = 1 << bit;
				return (((int) hw_cap_data[idx] & mask) != 0);
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}

	/**
	 * For each glow field name, reflection walks from the view's class up its superclasses until a
	 * class declares that field, then recolours it. Missing fields, access failures and null
	 * values are swallowed and the walk continues. EdgeEffect.setColor needs API 21, hence the
	 * target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	static public void setEdgeEffectL(View scrollableView, int color)
	{
		String[] edgeGlows = {"mEdgeGlowTop", "mEdgeGlowBottom", "mEdgeGlowLeft", "mEdgeGlowRight"};
		for (String edgeGlow : edgeGlows)
		{
			Class<?> clazz = scrollableView.getClass();
			while (clazz != null)
			{
				try
				{
					Field edgeGlowField = clazz.getDeclaredField(edgeGlow);
					edgeGlowField.setAccessible(true);
					EdgeEffect edgeEffect = (EdgeEffect) edgeGlowField.get(scrollableView);
					edgeEffect.setColor(color);
					break;
				}
				catch (Exception ignored)
				{
				}
				clazz = clazz.getSuperclass();
			}
		}

	}

	/**
	 * Case-sensitive name-to-colour mapping; any unmatched name, including lower-case variants,
	 * falls back to white.
	 */
	public static void setColorX(TextView tv, String color){
        if (color.equals("RED"))
        {
            tv.setTextColor(ContextCompat.getColor(context, R.color.foolRED));
        }
        else if (color.equals("YELLOW"))
        {
            tv.setTextColor(ContextCompat.getColor(context, R.color.foolYellow));
        }
		else if (color.equals("GREEN"))
		{
			tv.setTextColor(ContextCompat.getColor(context, R.color.foolGreen));
		}
		else if (color.equals("ORANGE"))
		{
			tv.setTextColor(ContextCompat.getColor(context, R.color.foolOrange));
		}
		else if (color.equals("DARK GREY"))
		{
			tv.setTextColor(Color.DKGRAY);
		}
		else if (color.equals("LIGHT BLUE"))
		{
			tv.setTextColor(ContextCompat.getColor(context, R.color.foolLightBlu));
		}
        else
        {
            tv.setTextColor(Color.WHITE);
        }
    }

    /**
     * Same mapping as setColorX for buttons; unmatched names give white.
     */
    public static void setColorXbutton(Button tv, String color){
        if (color.equals("RED"))
        {
            tv.setTextColor(ContextCompat.getColor(context, R.color.foolRED));
        }
        else if (color.equals("YELLOW"))
        {
            tv.setTextColor(ContextCompat.getColor(context, R.color.foolYellow));
        }
		else if (color.equals("GREEN"))
		{
			tv.setTextColor(ContextCompat.getColor(context, R.color.foolGreen));
		}
		else if (color.equals("ORANGE"))
		{
			tv.setTextColor(ContextCompat.getColor(context, R.color.foolOrange));
		}
		else if (color.equals("DARK GREY"))
		{
			tv.setTextColor(Color.DKGRAY);
		}
		else if (color.equals("LIGHT BLUE"))
		{
			tv.setTextColor(ContextCompat.getColor(context, R.color.foolLightBlu));
		}
        else
        {
            tv.setTextColor(Color.WHITE);
        }
    }

	/**
	 * Returns white when the resource lookup throws, for example for an unknown colour id.
	 */
	public static int getColorX(int col){
		int i = Color.WHITE;
		try	{i = ContextCompat.getColor(context, col);}
		catch (Exception e)	{}
		return i;
	}

	/**
	 * For each token the ';'-terminated form is replaced first, so its semicolon is consumed, then
	 * the bare form, then both upper-case forms. Example: "5600&redkelvin;" becomes "5600 K" and
	 * "&RED1OVER;50" becomes "1/50". Replacement follows array order, so an earlier token's
	 * replacement can create text that a later token matches.
	 */
	public static String decorated(String orig)
	{
		String x = orig;
		String s[] = {"&redana2", "&redana13", "&redana125", "&redae", "&rediso", "&redsec", "&redkelvin", "&redformatk", "&redfps","&red1over","&redfover","&redav","&redcheck","&redsub2","&reg","(R)","&trade","(TM)"," deg","&deg","&redll"};
		String r[] = {" ANA 2", " ANA 1.3", " ANA 1.25", " AE", " ISO", " sec", " K", "K", " FPS","1/","f/"," Av"," \u221A"," 2","\u00AE","\u00AE","\u2122","\u2122","\u00B0","\u00B0","LL"};
		for (int i = 0; i < s.length; i++)
		{
			String str = s[i] + ";";
			if (x.contains(str) ) x = x.replace(s[i] + ";", r[i]);
			str = s[i];
			if (x.contains(str) ) x = x.replace(s[i], r[i]);
			str =  s[i].toUpperCase() + ";";
			if (x.contains(str) ) x = x.replace(s[i].toUpperCase() + ";", r[i]);
			str = s[i].toUpperCase();
			if (x.contains(str) ) x = x.replace(s[i].toUpperCase(), r[i]);
		}
		return x;
	}

	/**
	 * Returns -1 on unparsable input, which cannot be told apart from a real "-1".
	 */
	public static int convertStringToInt(String str){
		int num;
		try{
			num = Integer.parseInt(str);
		}catch(NumberFormatException nfe){
			Log.i(TAG, "Cant convert to int: " + str);
			num = -1;
		}
		return num;
	}

	/**
	 * getTextSize is in pixels and setTextSize takes sp, so dividing by density keeps the size
	 * before fontMul scales it.
	 */
	public static void setFont(Button b, String font)
	{
		b.setTextSize(b.getTextSize() / displayDensity * fontMul);
		if (font.equals("bold"))
		{
			b.setTypeface(fbold);
		}
		else {b.setTypeface(fblack);}
	}

	public static void setFontT(TextView b, String font)
	{
		b.setTextSize(b.getTextSize() / displayDensity * fontMul);
		if (font.equals("bold"))
		{
			b.setTypeface(fbold);
		}
		else {b.setTypeface(fblack);}
	}

	/**
	 * foolcurrSize and foolmaxResize are shared between foolText and chiDo during one call, so
	 * calls must not run concurrently.
	 */
	static int foolcurrSize = 12;
	static int foolmaxResize = -1;
	/**
	 * "**foolauto**" means reuse the view's current text. A max resize of -1 sets text without
	 * sizing, but chiDo may lower foolmaxResize to enable sizing after it translates. Objects that
	 * are neither Button nor TextView are not modified, though the processed text is still
	 * returned. Any exception is swallowed and the text as processed so far is returned.
	 */
	public static String foolText(Object mBut, final int maxResize, boolean offsetResize, String addName, int chiType, boolean upperC, boolean deco)
	{
		try{
			boolean isBut = false;
			boolean isText = false;
			foolmaxResize = maxResize;
			foolcurrSize = 12;

			// Button is tested first because it is a subclass of TextView and would otherwise take
			// the TextView branch.
			if (mBut instanceof Button)
			{
				if (addName.equals("**foolauto**")) {addName = ((Button) mBut).getText().toString();}
				foolcurrSize=(int) (((Button) mBut).getTextSize() / displayDensity);
				isBut = true;
			}
			else if (mBut instanceof TextView)
			{
				if (addName.equals("**foolauto**")) {addName = ((TextView) mBut).getText().toString();}
				foolcurrSize=(int) (((TextView) mBut).getTextSize() / displayDensity);
				isText = true;
			}

			if (deco) {addName = decorated(addName);}

			if (chiType> -1)
			{
				addName = chiDo(addName,chiType);
			}
			if (upperC) {addName = addName.toUpperCase();}
			if (foolmaxResize==-1)
			{
				if (isBut) { ((Button) mBut).setText(addName); }
				else if (isText) { ((TextView) mBut).setText(addName); }
			}
			else
				{
					if (isBut) { resizeNew((Button) mBut, foolmaxResize, offsetResize, addName); }
					else if (isText)
					{
						((TextView) mBut).setText(addName);
						resizeText((TextView)mBut, foolmaxResize);
					}
				}
		}
		catch (Exception e)
		{
		}
		return addName;
	}

	/**
	 * Records this text as the newest for the button before sizing, so any pending retry for an
	 * older text on the same button is dropped. The WeakHashMap lets discarded buttons be
	 * collected.
	 */
	public static void resizeNew(Button mBut, int max, boolean offset, String text)
	{
		Handler handler1 = new Handler(Looper.getMainLooper());
		handler1.postDelayed(new Runnable()
		{
			public void run()
			{
				foolResizeNewest.put(mBut, text);
				resizeButtonOffsetText(mBut, max, offset, text);
			}
		}, 10);
	}



	/**
	 * Drops leading zero units and unpads the first unit shown: 5 gives "5", 65 gives "1:05", 3725
	 * gives "1:02:05", 36000 gives "10:00:00" and 0 gives "0".
	 */
	public static String convertHumanDur(int dur)
	{
		int seconds, minutes, hours;
		seconds = dur % 60;
		minutes = (dur / 60) % 60;
		hours = dur / 3600;
		String H = String.format("%02d:", hours);
		if (H.equals("00:")) {H="";}
		else if (hours<10) {H=String.valueOf(hours)+":";}
		String M = String.format("%02d:", minutes);
		if (M.equals("00:") && H.equals("")) {M="";}
		else if (minutes<10 && H.equals("")) {M=String.valueOf(minutes)+":";}
		String S = String.format("%02d", seconds);
		if (seconds<10 && M.equals("")) {S=String.valueOf(seconds);}
		return H+M+S;
	}

	// A negative max forces the size (no font multiplier); max above 900 allows a smaller step when the width overflows.
	// While the button has no width yet, the resize is retried up to three times, unless a newer text was asked for since.
	public static void resizeButtonOffsetText(Button mBut, int max, boolean offset, String text)
	{
		final int maxi = max;
		boolean widthnosmaller = false;
		// Blank text is set directly; measuring it would give no usable width.
		if ( text.equals( "" ) || text.equals( " " ) )
		{
			mBut.setText(text );
			return;
		}
		boolean forced = false;
		// Example: -20 becomes forced size 20, and 920 becomes 20 with the smaller width step.
		if (max < 0)
		{
			forced = true;
			max *= -1;
		}
		if (max > 900)
		{
			max -= 900;
			widthnosmaller = true;
		}

		int textViewWidth = (int) ((float)  mBut.getWidth() / displayDensity);
		int textViewHeight = (int) ((float) mBut.getHeight() / displayDensity);
		String fy = "AA";
		// A zero width means the button has not been laid out. "0" and "1" are set unsized with no
		// retry. Other text counts retries per text string, a count shared by every button showing
		// that text; after three retries the text is set unsized and the count reset.
		if ( textViewWidth == 0 )
		{
			if ( text.equals( "0" ) || text.equals( "1" ) )
			{
				mBut.setText( text );
			}
			else
			{
				String countS = (String) foolResizeCount.get( text );

				if ( TextUtils.isEmpty( countS ) )
				{
					foolResizeCount.put( text, String.valueOf( 0 ) );
				}
				else
				{
					int cs = Integer.parseInt( countS );
					if ( cs >= 3 )
					{
						mBut.setText( text );
						foolResizeCount.put( text, String.valueOf( 0 ) );
						return;
					}
					cs++;
					foolResizeCount.put( text, String.valueOf( cs ) );
				}
				Handler handler1 = new Handler( Looper.getMainLooper());
				handler1.postDelayed( new Runnable()
				{
					public void run()
					{
						// The retry only runs if this text is still the newest requested for the
						// button; foolResizeNewest is written only by resizeNew.
						if (text.equals(foolResizeNewest.get(mBut))) { resizeButtonOffsetText(mBut, maxi, offset, text); }
					}
				}, 550 );

			}
			return;
		}

		Paint p = new Paint();
		Rect boundW = new Rect();
		Rect boundH = new Rect();
		p.setTypeface(mBut.getTypeface());
		// With descender letters the height probe is "fy" instead of "AA", so the measured height
		// includes descenders.
		if (text.contains("g")  || text.contains("j") || text.contains("p") || text.contains("q") || text.contains("y"))
		{fy="fy";}
		String origtext = text;
		String temptext = text;
		// For multi-line text only the longest line (split on "\n", later line on ties) is
		// measured for width.
		if (text.contains("\n")  || text.contains("\r"))
		{
			String[] line = text.split("\n");
			String maxLine ="";
			for (String separado : line)
			{
				if (separado.length()>=maxLine.length())
				{
					maxLine = separado;
				}
			}
			temptext = maxLine;
		}


		int i;
		// Sizes grow from 10 until width overflows (back off 4, or 2 in the max-above-900 mode),
		// height overflows (back off 4, 16 when isChi) or the size passes max+4. With max 20 and
		// no overflow the loop stops at 25 and settles on 21; if nothing stops it, i ends at 100.
		for (i = 10; i < 100; i++)
		{
			p.setTextSize(i);
			p.getTextBounds(fy, 0, 2, boundH);
			int hei = boundH.height();
			p.getTextBounds(temptext, 0, temptext.length(), boundW);
			int wid = boundW.width();


			if (wid > (textViewWidth) * 1)
			{
				if (widthnosmaller){i = i - 2;} else {i = i - 4;}
				break;
			}
			else if (hei > textViewHeight)
			{
				i = i - 4;
				if (isChi) { i = i - 12; }
				break;
			}

			if (i > max + 4)
			{
				i = i - 4;
				break;
			}

		}
		// Forced sizes skip the font multiplier.
		if (!forced) {i = (int) (i * fontMul);}

		float mul = 1.5f;
		if (offset)
		{
			// Shifts the text up by a top padding proportional to the chosen size, 1.5 times it in
			// dp.
			mBut.setPadding(0, (int) (-(i*(mul)) / displayDensity), 0, 0);
		}
		// Text and size are only rewritten when either differs from the current ones. With isChi a
		// size below 10 is raised by 4, e.g. 8 becomes 12.
		if (!mBut.getText().toString().equals(origtext) || mBut.getTextSize()/ displayDensity != i)
		{
			if (isChi) {if (i<10){i+=4;}}
			mBut.setText(origtext);
			mBut.setTextSize(i);
		}
		// A successful sizing resets the retry count for this text.
		foolResizeCount.put(origtext, String.valueOf(0));
	}

	/**
	 * Retry counts per text, stored as decimal strings; created only by refool.
	 */
	private static Map foolResizeCount;
	private static Map<Button, String> foolResizeNewest = new WeakHashMap<Button, String>();
	/**
	 * Same growth search as resizeButtonOffsetText, from 0 to 69 with "fy" as height probe. An
	 * unlaid view is assumed to be dpWidth wide and 30 high. Width overflow backs off 2, height
	 * overflow 4 (10 with isChi), passing maxResize+4 backs off 4, so maxResize 14 with no
	 * overflow ends at 15. fontMul is always applied.
	 */
	public static void resizeText(TextView textItem, int maxResize)
	{
		int textViewWidth = (int) ((float) textItem.getWidth() / displayDensity);
		int textViewHeight = (int) ((float) textItem.getHeight() / displayDensity);
		String text = String.valueOf(textItem.getText());
		int charsToTest = 2;
		if (textViewWidth == 0)
		{
			textViewWidth = (int) dpWidth;
			textViewHeight = 30;
		}
		Paint p = new Paint();
		Rect bounds = new Rect();
		p.setTypeface(textItem.getTypeface());
		int i = 0;
		for (i = 0; i < 70; i++)
		{
			p.setTextSize(i);
			p.getTextBounds("fy", 0, charsToTest, bounds);
			int hei = bounds.height();
			p.getTextBounds(text, 0, text.length(), bounds);
			int wid = bounds.width();
			if (wid > (textViewWidth) * 1)
			{
				i = i - 2;
				break;
			}
			else if (hei > textViewHeight)
			{
				i = i - 4;
				if (isChi) {i = i - 6;}
				break;
			}
			if (i > maxResize + 4)
			{i = i - 4;break;}

		}
		textItem.setTextSize((int)(i * fontMul));
	}

	/**
	 * Sends 1 minus the cached value: 0 becomes 1, 1 becomes 0, and a missing entry reads as 0 so
	 * it sends 1.
	 */
	public static void toggle( String par)
	{
		cam.setParameter(par, 1-(getCacheInt(par)));
	}

	/**
	 * Key click at volume 0.05; ticklow below plays at half that.
	 */
	public static void tick()
	{
		audioM.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.05f );
	}

	public static void ticklow()
	{
		audioM.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.025f );
	}

	/**
	 * fps is divided by 1001, so 24000 gives about 23.976 frames per second. Example: 100 frames
	 * at 24000 gives H 0, M 0, S 4 and F 4 (100 minus 95.9), rendered "4:04". Leading zero units
	 * are dropped and negative input counts as 0, which renders "00".
	 */
	public static String frames2decoraredTime(int the_number, int fps )
	{
		float fps2 = fps/1001f;
		float framef = the_number < 0 ? 0: the_number;
		String Ht = "";
		int H = (int)((framef)/(3600*fps2));
		if(H>0) {Ht=String.valueOf(H)+":";}
		String Mt = "";
		int M = (int)((framef%(3600*fps2))/(60*fps2));
		Mt = String.format("%02d:", M);
		if(M==0)
		{
			if(H==0) {Mt="";}
		}
		else if(H==0&&M<10) {Mt=String.valueOf(M)+":";}
		String St = "";
		int S = (int)((framef%(60*fps2))/fps2);
		St = String.format("%02d:", S);
		if(S==0)
		{
			if(H==0&&M==0) {St="";}
		}
		else if(H==0&&M==0&&S<10) {St=String.valueOf(S)+":";}
		String Ft = "";
		int F = (int)(framef%fps2);
		Ft = String.format("%02d", F);
		String deco = Ht+Mt+St+Ft;
		return deco;
	}

	/**
	 * Accepts "H:M:S:F", or five fields where the first is skipped. Example: "00:01:00:05" at
	 * 24000 gives (int)(60*23.976)=1438 plus 5, so 1443. Fewer than four fields give 0;
	 * non-numeric fields throw NumberFormatException.
	 */
	public static int TC2frames( String TC, int fps )
	{
		int i = 0;
		String[] tcI=TC.split(":");
		if (tcI.length> 4)
		{
			float fps2 = fps / 1001f;
			int H = (int)(Integer.parseInt(tcI[1])*fps2*3600);
			int M = (int)(Integer.parseInt(tcI[2])*fps2*60);
			int S = (int)(Integer.parseInt(tcI[3])*fps2);
			int F = (Integer.parseInt(tcI[4]));
			i = H+M+S+F;
		}
		else if (tcI.length> 3)
		{
			float fps2 = fps / 1001f;
			int H = (int)(Integer.parseInt(tcI[0])*fps2*3600);
			int M = (int)(Integer.parseInt(tcI[1])*fps2*60);
			int S = (int)(Integer.parseInt(tcI[2])*fps2);
			int F = (Integer.parseInt(tcI[3]));
			i = H+M+S+F;
		}

		return i;
	}

	/**
	 * The key map entry holds an action type, a label and an argument. Type 15 looks up the
	 * argument's label and keeps only the text after "log: " when present; types 69, 65 and 146
	 * show their argument with a prefix; any other type shows the stored label. An unmapped key
	 * gives "".
	 */
	public static String getKeyAction(int kc)
	{
		String keyR = "";
		String[] keyA = camController.foolKEYS.get(String.valueOf(kc));
		if (keyA != null)
		{
			int keyC = Integer.parseInt(keyA[0]);
			if (keyC == 15)
			{
				keyR = camController.foolActionListVK.get(keyA[2]);
				String[] k = keyR.split("log: ");
				if (k.length > 1)
				{
					keyR = k[1];
				}
			}
			else if (keyC == 69)
			{keyR = "Preset: " + keyA[2];}
			else if (keyC == 65)
			{keyR = "Look: " + keyA[2];}
            else if (keyC == 146)
			{keyR = "Script: " + keyA[2];}
			else {keyR = keyA[1];}
		}
		return keyR;
	}

	public static void showMasterProgress(final ImageButton prog)
	{
		// Only starts while the indicator is hidden, so calls during a running spin do not restart
		// it; a random start angle keeps successive spins from looking identical.
		if (prog.getVisibility() == View.INVISIBLE)
		{
			prog.setRotation(new Random().nextInt(360));
			final Animation proganim = AnimationUtils.loadAnimation(context, R.anim.foolprogress_rotate);
			prog.startAnimation(proganim);
			proganim.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					prog.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					prog.setVisibility(View.INVISIBLE);
					prog.clearAnimation();
					prog.setAlpha(1f);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
		}
	}

	// Translates repeatedly until the text no longer changes (at most nine passes); results are cached per input.
	public static String chiDo(String inputText, int chiType)
	{
		// Only runs when isChi is set and the text has a Latin letter and more than one character,
		// or holds a newline.
		if (isChi && ((inputText.matches(".*[a-zA-Z]+.*") && inputText.length()>1) || inputText.contains("\n")))
		{
			String orig = inputText;
			String cached = (String) chineseDict.get(orig);
			if (TextUtils.isEmpty(cached))
			{
				String post = "";String pre = "";
				// A trailing "..." or leading " > " is removed before translating and reattached
				// afterwards; text that is only "..." keeps its dots.
				if (inputText.endsWith("..."))
				{
					if (inputText.equals("...")) {}
					else
					{
						post = "...";
						inputText = inputText.substring(0, inputText.length() - 3);
					}
				}
				else if (inputText.startsWith(" > "))
				{pre=" > ";inputText=inputText.substring(3,inputText.length());}
				inputText = inputText.toUpperCase();
				// Texts ending in " K", starting with "BUTTON " or shorter than two characters are
				// left untranslated but are still cached.
				if (!inputText.endsWith(" K") && !inputText.startsWith("BUTTON ") && inputText.length() >= 2)
				{
					String outputTextN = foolTranslator.translate_newChi(inputText, chiType);
					// Further passes only run while each pass changes the text; an unchanged first
					// pass leaves the input as is.
					if (!outputTextN.equals(inputText))
					{
						String outputTextN2 = foolTranslator.translate_newChi(outputTextN, chiType);
						if (!outputTextN2.equals(outputTextN))
						{
							outputTextN = outputTextN2;
							outputTextN2 = foolTranslator.translate_newChi(outputTextN, chiType);
							if (!outputTextN2.equals(outputTextN))
							{
								outputTextN = outputTextN2;
								outputTextN2 = foolTranslator.translate_newChi(outputTextN, chiType);
								if (!outputTextN2.equals(outputTextN))
								{
									outputTextN = outputTextN2;
									outputTextN2 = foolTranslator.translate_newChi(outputTextN, chiType);
									if (!outputTextN2.equals(outputTextN))
									{
										outputTextN = outputTextN2;
										outputTextN2 = foolTranslator.translate_newChi(outputTextN, chiType);
										if (!outputTextN2.equals(outputTextN))
										{
											outputTextN = outputTextN2;
											outputTextN2 = foolTranslator.translate_newChi(outputTextN, chiType);
											if (!outputTextN2.equals(outputTextN))
											{
												outputTextN = outputTextN2;
												outputTextN2 = foolTranslator.translate_newChi(outputTextN, chiType);
												if (!outputTextN2.equals(outputTextN))
												{
													outputTextN = outputTextN2;
													outputTextN2 = foolTranslator.translate_newChi(outputTextN, chiType);
												}
											}
										}
									}
								}
							}
						}
						outputTextN = outputTextN2;
						inputText = removeChiSpace(outputTextN);
						// Unless chiType is 999, translated single-line text enables sizing when
						// none was requested: with foolcurrSize 14 foolmaxResize becomes 13, which
						// foolText then uses.
						if (chiType!=999)
						{
							if (foolmaxResize < 1 && !inputText.contains("\n"))
							{
								foolmaxResize = foolcurrSize-1;
							}
						}
					}
				}
				inputText = pre + inputText + post;
				// The cache key is the raw input before upper-casing and affix removal. A cached
				// empty string counts as missing and is translated again.
				chineseDict.put(orig, inputText);
			}
			else
			{
				inputText = cached;
				if (chiType!=999)
				{
					if (foolmaxResize < 1 && !inputText.contains("\n"))
					{
						foolmaxResize = foolcurrSize-1;
					}
				}
			}
		}
		return inputText;
	}

	// Drops spaces between translated characters, keeping those next to digits, Latin letters, spaces or after ':'.
	private static String removeChiSpace(String inpu)
	{
		String ca = "";
		String s = "";
		String be4;
		String aftR;
		for (int i = 0; i < inpu.length(); i++)
		{
			ca = inpu.substring(i, i + 1);
			if (ca.equals(" "))
			{
				if (i > 0 && i < inpu.length()-1)
				{
					be4 = inpu.substring(i - 1, i);
					aftR = inpu.substring(i + 1, (i + 2));
					if (!isNum(be4) && !isNum(aftR) && !isLetter(be4) && !isLetter(aftR) && !be4.equals(" ") && !inpu.substring(i - 1, i).equals(":"))
					{
						ca = "";
					}
				}
			}
			s = s + ca;
		}
		return s;
	}

	/**
	 * Both tests match the whole string: isNum takes an integer or decimal number, isLetter ASCII
	 * letters only, so a single non-Latin character fails both.
	 */
	public static boolean isNum(String c){return c.matches("\\d+(?:\\.\\d+)?");}
	public static boolean isLetter(String c){return c.matches("[a-zA-Z]+");}

	// ROT13 on ASCII letters
	public static String jet27(String ix)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ix.length(); i++)
		{
			char c = ix.charAt(i);
			if      (c >= 'a' && c <= 'm') c += 13;
			else if (c >= 'A' && c <= 'M') c += 13;
			else if (c >= 'n' && c <= 'z') c -= 13;
			else if (c >= 'N' && c <= 'Z') c -= 13;
			sb.append(c);
		}
		return sb.toString();
	}

	// Lower-cases letters, capitalises the first letter after a space and collapses single spaces.
	public static String miniType(String type)
	{
		String s = "";
		for (int i = 0; i < type.length(); i++)
		{
			String ca = type.substring(i, i + 1);
			if (!ca.equals(" "))
			{
				boolean spacebefore = false;
				if (i != 0) {spacebefore = type.substring(i - 1, i).equals(" ");}
				if (!isNum(ca) && isLetter(ca))
				{
					if (spacebefore) {ca = ca.toUpperCase();}
					else {ca = ca.toLowerCase();}
					spacebefore = false;
				}
				s = s + (spacebefore ? " " : "") + ca;
			}
			else if (i < type.length() - 1 && type.substring(i + 1, i + 2).equals(" "))
			{
				s = s + " ";
			}
		}
		return s;
	}

	/**
	 * Decodes at most once per process: after success decoded is non-null, and while the file is
	 * missing each call tries again.
	 */
	public static void DBdecode()
	{
		if (foolV.decoded == null)
		{
			forceDB();
		}
	}

	/**
	 * Reads up to 100 lines of "c.txt" (when isChi) or "d.txt" from app storage as ISO-8859-1. The
	 * text must start with the header; its third '*'-separated field is returned as an int and its
	 * second is decoded into decoded. A missing file or wrong header returns -1; read errors are
	 * swallowed, leaving the text read so far. Failures in loadFromPrefs, such as a null activity,
	 * are ignored.
	 */
	public static int forceDB()
	{
		foolboom = "";
		String libName = "d";
		if (isChi) {libName="c";}
		String androidPath = context.getFilesDir().toString()+"/"+libName+".txt";
		File localF = new File(androidPath);
		if (localF.exists())
		{
			String licFR = "";
			try
			{
				InputStreamReader is = new InputStreamReader(new FileInputStream(localF), "ISO-8859-1");
				BufferedReader br = new BufferedReader(is);
				String input;
				for(int k = 0;k<100;k++)
				{
					input = br.readLine();
					if (input == null) {break;}
					licFR += input + "\n";
				}
				is.close();
			}
			catch (IOException e) {}
			if (licFR.startsWith("FOOLCONTROL-"))
			{
				int max = Integer.parseInt(licFR.split("\\*")[2]);
				foolV.decoded = decodeMaster(licFR);
				try
				{foolV.foolActivateCam.loadFromPrefs();}
				catch(Exception e) {}
				return max;
			}
		}
		return -1;
	}

	public static void saveDXLprefs(String mode)
	{
		// In "all" mode the working arrays are assigned, not copied, to the active side, so later
		// edits to the working arrays also change that side's arrays. Each array is saved joined
		// by '|' with a trailing '|', which split drops on load, so eight entries round-trip.
		if (mode.equals("all"))
		{
			if (DXLassistant) {DXLuserAssigned_R = DXLuserAssigned;DXLmonitorAssigned_R = DXLmonitorAssigned;}
			else {DXLuserAssigned_L = DXLuserAssigned;DXLmonitorAssigned_L = DXLmonitorAssigned;}
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < DXLuserAssigned_L.length; i++)
			{
				sb.append(DXLuserAssigned_L[i]).append("|");
			}
			preferences.edit().putString("dxluser_L",sb.toString()).commit();
			StringBuilder sb1 = new StringBuilder();
			for(int i = 0; i < DXLuserAssigned_R.length; i++)
			{
				sb1.append(DXLuserAssigned_R[i]).append("|");
			}
			preferences.edit().putString("dxluser_R",sb1.toString()).commit();
			StringBuilder sb2 = new StringBuilder();
			for(int i = 0; i < DXLmonitorAssigned_L.length; i++)
			{
				sb2.append(DXLmonitorAssigned_L[i]).append("|");
			}
			preferences.edit().putString("dxlmon_L",sb2.toString()).commit();
			StringBuilder sb3 = new StringBuilder();
			for(int i = 0; i < DXLmonitorAssigned_R.length; i++)
			{
				sb3.append(DXLmonitorAssigned_R[i]).append("|");
			}
			preferences.edit().putString("dxlmon_R",sb3.toString()).commit();
		}
		// The side flag is saved in every mode.
		preferences.edit().putBoolean("dxlassist", DXLassistant).commit();
	}

	/**
	 * Defaults match the field initialisers. The working arrays are then pointed at the stored
	 * side's arrays and the master fragment is refreshed, so aMasterFragment must be set before
	 * this runs.
	 */
	public static void loadDXLprefs()
	{
		DXLuserAssigned_L = preferences.getString("dxluser_L", "[NONE]|[NONE]|[NONE]|[NONE]|[NONE]|[NONE]|[NONE]|[NONE]").split("\\|");
		DXLuserAssigned_R = preferences.getString("dxluser_R", "[NONE]|[NONE]|[NONE]|[NONE]|[NONE]|[NONE]|[NONE]|[NONE]").split("\\|");
		DXLmonitorAssigned_L = preferences.getString("dxlmon_L", "SDI 1|SDI 2|SDI 3|SDI 4|SDI 5|Operator LCD|Color Space|CDL").split("\\|");
		DXLmonitorAssigned_R = preferences.getString("dxlmon_R", "SDI 1|SDI 2|SDI 3|SDI 4|SDI 5|Assistant LCD|Color Space|CDL").split("\\|");
		DXLassistant = preferences.getBoolean("dxlassist", false);
		if (DXLassistant){DXLuserAssigned=DXLuserAssigned_R;DXLmonitorAssigned = DXLmonitorAssigned_R;}
		else {DXLuserAssigned=DXLuserAssigned_L;DXLmonitorAssigned = DXLmonitorAssigned_L;}
		aMasterFragment.DXLassistantSet();
		aMasterFragment.refreshDXLbuttons();
	}

	// The second '*'-separated field holds 44-character entries; device-bound and admin entries are handled, the rest returned.
	public static String[] decodeMaster(String master)
	{
		ArrayList<String> dec = new ArrayList<String>();
		String[] k = master.split("\\*");
		String licR = k[1];
		ArrayList<String>cms = new ArrayList<String>();
		String d;
		// Any remainder shorter than 44 characters is ignored.
		for (int i = 0; i < (licR.length()/44); i++)
		{
			String bit=licR.substring(i*44,i*44+44);
			cms.add(bit);
		}

		String xpin = generatefoolPIN();
		for (String j : cms)
		{
			d = dCam(j);
			if (!d.equals(""))
			{
				// Entries whose fifth character is '7' are device entries: they only take effect
				// when they contain this device's PIN, and then either set foolboom or run a
				// device admin command. Their parse errors are swallowed. The other admin form is
				// parsed without a catch, and all remaining entries are returned in file order.
				if (d.substring( 4, 5 ).equals( "7" ))
				{
					try
					{
						if (d.contains(xpin))
						{
							String[] k1 = d.split("\\*");
							if ((Long.parseLong(k1[2]) - 977700000) == Long.parseLong(preferences.getString( "epoREQ", "77" ) ))
							{
								foolboom = k1[0];
							}
							else if (k1[0].equals( "809" ))
							{
								adminCommand(String.valueOf(Long.parseLong(k1[2]) - 977700000),true);
							}
						}
					}catch (Exception e)
					{
					}
				}
				else if (d.contains("895*130-"))
				{
					adminCommand(String.valueOf(Long.parseLong(d.split("\\*")[2])-977700000),false);
				}
				else
				{
				dec.add(d);
				}
			}

		}
		String[] mStringArray = new String[dec.size()];
		String[] mStringArray1 = dec.toArray(mStringArray);
		return mStringArray1;
	}

	/**
	 * Acts only for device codes starting with '7' that do not appear in the "executed"
	 * preference. Characters 6 to 10 choose the action and a second character of '0' marks the
	 * code to be recorded; unknown actions are never recorded. "0005" clears all preferences but
	 * keeps "epoREQ" and resets "fooloffa" to 0 when it was above 10. The stored "executed" value
	 * holds only the latest recorded code followed by '*'.
	 */
	public static void adminCommand(String cod,boolean isDevice)
	{
		if (isDevice && cod.substring( 0, 1 ).equals( "7" ))
		{
			String prev = preferences.getString( "executed", "" );
			if (!prev.contains( cod ))
			{
				boolean executed = cod.substring( 1, 2 ).equals( "0" );
				switch ( cod.substring( 6, 10 ) )
				{
					case "0001": {preferences.edit().clear().commit();connectActivity.setActivator();break;}
					case "0002": {preferences.edit().putInt( "fooloffa", 656565 ).commit();break;}
					case "0005":
					{
						String epoREQ = preferences.getString( "epoREQ", "77" );
						int off = preferences.getInt( "fooloffa", -1 );
						preferences.edit().clear().commit();
						if (off > 10)
						{preferences.edit().putInt( "fooloffa", 0 ).commit();}
						preferences.edit().putString( "epoREQ", epoREQ ).commit();
						connectActivity.setActivator();
						break;
					}
					case "0007": break;
					case "0003": break;
					case "0004": break;
					default: executed = false;
				}
				if (executed)
				{preferences.edit().putString( "executed", (cod + "*") ).commit();}
			}
		}

	}

	// Decodes a 44-digit hex entry into "b2*b4-b3-b1*b5"; returns "" for entries that are not accepted.
	public static String dCam(String camstr)
	{
		String aString = "";
		try
		{
			ArrayList<String> dec = new ArrayList<String>();
			for (int i = 0; i < 22; i++)
			{
				String bit = camstr.substring( i * 2, i * 2 + 2 );
				int k = Integer.parseInt( bit, 16 );
				dec.add( String.valueOf( k ) );
			}
			String camidString = "";
			for (int j = 0; j < dec.size(); j++)
			{
				String camid = dec.get( j );
				int asciiCode = Integer.parseInt( camid );
				asciiCode = (asciiCode - 17) + j;
				if (asciiCode < 60) {asciiCode += 8;} else {asciiCode -= 9;}
				camidString = camidString + Character.toString( (char) asciiCode );
			}
			String b1 = camidString.substring( 0, 3 );
			String b2 = camidString.substring( 3 );
			String b3 = b2.substring( 3 );
			String b4 = b3.substring( 3 );
			String b5 = b4.substring( 3 );
			b3 = b3.substring( 0, 3 );
			b2 = b2.substring( 0, 3 );
			b4 = b4.substring( 0, 3 );
			try
			{
				b4 = String.valueOf( Integer.parseInt( b4 ) - 77 );
				aString = b2 + "*" + b4 + "-" + b3 + "-" + b1 + "*" + b5;
			}
			catch (NumberFormatException e)
			{}
			if (!b4.startsWith( "7" ))
			{
				if (b4.equals( "130" ) || b4.equals( "102" ))
				{
					if (aString.contains( "FAK" ))
					{
						return "";
					}
				}
				else {aString = "";}
			}
		}
		catch (Exception e)
		{}
		return aString;
	}

	private static int getmax(int a, int b)
	{
		if (a <= b) {return b;}else{return a;}
	}

	/**
	 * Smaller of two values ignoring zero: (0,5) gives 5, (3,5) gives 3, and (0,0) gives 0.
	 */
	private static int getminNozero(int a, int b)
	{
		if (a > b) {if (b!=0) {return b;}return  a;}else {if (a==0) {return b;}return  a;}
	}

	private static int getmin(int a, int b)
	{
		if (a <= b){return a;}else{return b;}
	}

	/**
	 * Absolute difference, except equal inputs return the value itself: (9,4) gives 5, (5,5) gives
	 * 5.
	 */
	private static int restNoZero(int a, int b)
	{
		if (a > b) { return a - b;}
		else {if (b==a) {return b;}else {return b-a;}}
	}

	/**
	 * Always gives a single decimal digit: the first value if below 10, else the second if below
	 * 10, else their difference, which for two values from 10 to 15 is at most 5.
	 */
	private static int noLetter(int a, int b)
	{
		if (a < 10) { return a;}
		else
		{if (b < 10) { return b;}
		else
		{if (b > a) { return b - a;}
		else { return a - b;}}}
	}

	// Derives a device PIN from the hex digits of the Android ID
	public static String generatefoolPIN()
	{
		String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		int[] liste = new int[16];
		String carbuffer;
		for ( int i = 0; i < 16; i++ )
		{
			carbuffer = aid.substring( i, i + 1 );
			liste[i] = Integer.parseInt( carbuffer, 16 );
		}
		String a;String b;String c;String d;String e;String f;String g;String h;
		if (liste[7]>liste[8]) {
			a = Integer.toHexString(noLetter(liste[0], liste[15]));
			b = Integer.toHexString(getmax(liste[1], liste[14]));
			c = Integer.toHexString(noLetter(liste[2], liste[13]));
			d = Integer.toHexString(getmax(liste[3], liste[12]));
			e = Integer.toHexString(getminNozero(liste[4], liste[11]));
			f = Integer.toHexString(getmax(liste[5], liste[10]));
			g = Integer.toHexString(getmin(liste[6], liste[9]));
			h = Integer.toHexString(restNoZero(liste[7], liste[8]));
		}
		else if (liste[13]>liste[14])
		{
			a = Integer.toHexString(noLetter(liste[1], liste[10]));
			b = Integer.toHexString(getmin(liste[4], liste[13]));
			c = Integer.toHexString(noLetter(liste[2], liste[11]));
			d = Integer.toHexString(restNoZero(liste[8], liste[14]));
			e = Integer.toHexString(getmin(liste[5], liste[12]));
			f = Integer.toHexString(getmax(liste[7], liste[9]));
			g = Integer.toHexString(getminNozero(liste[6], liste[15]));
			h = Integer.toHexString(getmax(liste[3], liste[0]));
		}
		else
		{
			a = Integer.toHexString(noLetter(liste[13], liste[1]));
			b = Integer.toHexString(getmax(liste[15], liste[8]));
			c = Integer.toHexString(noLetter(liste[12], liste[11]));
			d = Integer.toHexString(getmax(liste[6], liste[2]));
			e = Integer.toHexString(getmax(liste[9], liste[7]));
			f = Integer.toHexString(getminNozero(liste[3], liste[10]));
			g = Integer.toHexString(restNoZero(liste[8], liste[14]));
			h = Integer.toHexString(getmin(liste[4], liste[5]));
		}
		return ("7"+c+a+"-"+g+e+b+"-"+f+d+h).toUpperCase();
	}

	 /**
	  * The ID is read once and cached; an empty result is read again on the next call.
	  */
	 public static String getAndroidID()
     {
         if(androidIdCache.equals(""))
         {
             androidIdCache = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
         }
         return androidIdCache;
     }

     private static String androidIdCache = "";
     private static String maca="";
     /**
      * Builds the wlan0 address as lower-case two-digit hex bytes joined by ':' and caches it. A
      * null hardware address or an exception returns the fixed placeholder without caching it;
      * with no wlan0 interface the cache stays empty and "" is returned.
      */
     public static String getMacAddr()
	 {
		 if(maca.equals(""))
		 {
			 String s = "02:00:00:00:00:00";
			 try
			 {
				 List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
				 for (NetworkInterface nif : all)
				 {
					 if (!nif.getName().equalsIgnoreCase("wlan0")) {continue;}
					 byte[] macBytes = nif.getHardwareAddress();
					 if (macBytes == null)
					 {
						 return "02:00:00:00:00:00";
					 }

					 StringBuilder res1 = new StringBuilder();
					 for (byte b : macBytes)
					 {
						 res1.append(String.format("%02x", b) + ":");
					 }

					 if (res1.length() > 0)
					 {
						 res1.deleteCharAt(res1.length() - 1);
					 }
					 maca = res1.toString();
				 }
			 }
			 catch (Exception ex)
			 {return s;}
		 }
		 return maca;
	 }

	/**
	 * Keeps the stored value monotonic: only a larger epoch (the default being 10000) replaces it,
	 * and errors are ignored.
	 */
	public static void updateEPC(long epoc)
	{
		try
		{
			long epc = preferences.getLong( "epc", 10000 );
			if (epoc > epc)
			{preferences.edit().putLong( "epc", epoc ).commit();}
		}catch (Exception e){}
	}

	public static class WordUtils
	{
		public static String capitalize(String str)
		{
			// A null delimiter array means whitespace separates words.
			return capitalize(str, (char[]) null);
		}

		// Lower-cases the text and title-cases the first character after each delimiter (whitespace when none given).
		public static String capitalize(String str, char... delimiters)
		{
			int delimLen;
			if (delimiters == null) {delimLen = -1;}
			else {delimLen = delimiters.length;}
			String s = str.toLowerCase();
			// An empty delimiter array leaves the text only lower-cased; e.g. "hELLO wORLD" with
			// the default gives "Hello World". A null str makes toLowerCase throw.
			if (!TextUtils.isEmpty(s) && delimLen != 0)
			{
				char[] buffer = s.toCharArray();
				boolean capitalizeNext = true;
				for (int i = 0; i < buffer.length; i++)
				{
					char ch = buffer[i];
					if (isDelimiter(ch, delimiters))
					{
						capitalizeNext = true;
					}
					else if (capitalizeNext)
					{
						buffer[i] = Character.toTitleCase(ch);
						capitalizeNext = false;
					}
				}
				s = new String(buffer);
			}
			return s;
		}

		/**
		 * With a null array any whitespace counts; otherwise only the listed characters do.
		 */
		private static boolean isDelimiter(char ch, char[] delimiters)
		{
			if (delimiters != null)
			{
				for (char delimiter : delimiters)
				{
					if (ch == delimiter) {return true;}
				}
				return false;
			}
			return Character.isWhitespace(ch);
		}
	}

}
