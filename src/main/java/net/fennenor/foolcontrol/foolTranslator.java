/*
 * Translates upper-case English interface text into Chinese through two fixed tables, one of
 * phrases and one of single words. The lookup method scans the phrase table completely before the
 * word table. In each table it tries an exact match first, then tries keys longest first,
 * substituting the first key found standing alone, at the start or end, between spaces, in
 * parentheses or beside punctuation, also with a plural S. Each call substitutes at most one key
 * and returns; with no match the input comes back unchanged. Both tables are built once in the
 * static initializer and shared through read-only wrappers.
 */
package net.fennenor.foolcontrol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, the two tables and the lookup, so no instance is needed to translate.
 */
public class foolTranslator {
    /**
     * Phrase table, which the lookup reads first. Any bounded match here returns before the word
     * table is read, so a phrase key is preferred to every single-word key, however short the
     * phrase key is. Keys are upper case and may hold spaces, punctuation or newlines.
     */
    public static final Map<String, String> EN_CHI;
    /**
     * Single-word table, read only when no phrase key matched. Its keys are also upper case.
     * Matching is case-sensitive, so lower-case input finds nothing here or in the phrase table.
     */
    public static final Map<String, String> EN_CHI_SINGLE;

    static {
        // The order of the puts has no effect on matching, since lookup scans keys longest first. A
        // repeated key keeps only the last value put.
        Map<String, String> aMap = new HashMap<>();

        // A key may be a whole sentence that contains other keys; longest first makes this one
        // win. For this question followed by " A REBOOT WILL BE REQUIRED." the start rule gives
        // "你确定要删除所有用户设置并恢复出厂设置吗？ A REBOOT WILL BE REQUIRED.", and the second sentence stays
        // English because the call returns after one key.
        aMap.put("ARE YOU SURE YOU WANT TO DELETE ALL USER SETTINGS AND RESTORE THE FACTORY DEFAULTS?", "你确定要删除所有用户设置并恢复出厂设置吗？");
        aMap.put("A REBOOT WILL BE REQUIRED.", " 需要重启。");
        aMap.put("THERE ARE NO CLIPS AVAILABLE TO PLAY BACK.", "没有素材可供回放。");
        aMap.put("ARE YOU SURE YOU WANT TO WIPE THE CAMERA?", "你确定要抹除摄影机吗？");
        // "THIS WILL DELETE ALL USER SETTINGS AND RESTORE THE FACTORY DEFAULTS" first matches the
        // longer key below by the end rule, giving "THIS WILL 删除所有用户设置并恢复出厂设置", so this key is not
        // reached in that call.
        aMap.put("THIS WILL", "这将");
        aMap.put("DELETE ALL USER SETTINGS AND RESTORE THE FACTORY DEFAULTS", "删除所有用户设置并恢复出厂设置");
        aMap.put("DELETE ALL USER CALIBRATION FILES", "删除所有用户校准文件");
        aMap.put("DELETE ALL USER OVERLAYS, PRESETS, LOOKS, ETC.", "删除所有用户叠加信息，预设，画面风格等。");
        aMap.put("EJECTING MEDIA IN SIDE SSD...", "正在退卡...");
        // The key ends in a space, so an exact match needs that trailing space, and the start rule
        // looks for the key plus one more space. The key two lines down ends in a space as well.
        aMap.put("DO NOT REMOVE MEDIA! ", "请勿拔卡！");
        aMap.put("SIDE SSD MEDIA EJECTED SUCCESSFULLY.", "成功退卡。");
        aMap.put("IT IS NOW SAFE TO REMOVE THE MEDIA. ", "现在可安全拔卡。");
        aMap.put("MOUNTING SIDE SSD MEDIA.", "正在认卡。");
        aMap.put("SIDE SSD MEDIA REMOVED WITHOUT FIRST EJECTING. DATA INTEGRITY RISK.", "未退卡直接拔卡。数据完整性风险。");
        aMap.put("CHOOSE WHICH SENSOR SENSITIVITY YOU WANT TO CALIBRATE.", "请选择想要校准的感光器灵敏度。");
        aMap.put("YOU ARE ABOUT TO BEGIN CALIBRATING YOUR CAMERA.", "感光器校准即将开始。");
        aMap.put("BEFORE CONTINUING MAKE SURE THE LENS CAP IS PROPERLY COVERING THE SENSOR", "继续之前，确保卡口盖正确覆盖传感器。");
        aMap.put("THIS PROCESS COULD TAKE UP TO AN HOUR.", "校准过程可能需要一个小时。");
        aMap.put("PLACE CAMERA ON A LEVELED SURFACE AND DON'T MOVE DURING CALIBRATION.", "将摄影机放在平整的表面上，在校准过程中不要移动摄影机。");
        aMap.put("PERFORM LOW TEMPERATURE CALIBRATION DIRECTLY AFTER STARTUP AND HIGH TEMPERATURE CALIBRATION AFTER CAMERA REACHES OPERATING TEMPERATURE.", "开机后直接进行低温校准，摄像机达到工作温度后进行高温校准。");
        aMap.put("CALIBRATION DELETE", "删除校准图谱");
        aMap.put("ARE YOU SURE YOU WANT TO DELETE THE CALIBRATION MAP?", "确定要删除所选的校准图谱吗？");
        aMap.put("UPGRADE PACKAGE NOT FOUND", "未找到升级文件包");
        aMap.put("MEDIA FIRMWARE FILE NOT FOUND ON SIDE SSD.", "未在存储卡中发现固件升级文件。");
        aMap.put("SAVING LOG TO MEDIA.", "保存 LOG 至存储卡。");
        aMap.put("LOG SAVED SUCCESSFULLY", "LOG 文件保存成功。");
        aMap.put("HARDWARE DISCOVERY", "硬件发现");
        aMap.put("ARE YOU SURE YOU WANT TO RESET THE HARDWARE DISCOVERY SETTINGS?", "确定要重置硬件发现设置吗？");
        // A phrase key may start with a separator character, and the bounded rules add their own
        // boundary outside it. "CAMERA - FW: 1.0" contains " - FW: " and becomes "CAMERA - 固件
        // 1.0".
        aMap.put("- FW:", "- 固件");
        aMap.put("-KEY DISABLED-", "- 键被禁用 -");
        // Because this key begins with a colon, it is replaced only when a space or separator
        // stands before that colon. "X : DURATION" ends with " : DURATION" and gives "X : 持续时间";
        // otherwise the single-word DURATION key may apply.
        aMap.put(": DURATION", ": 持续时间");
        aMap.put(": FPS", ": 帧速率");
        // The parentheses belong to the key and are dropped by its value. "PAN (FINE CONTROL)"
        // ends with " (FINE CONTROL)", so the end rule cuts those 14 characters and gives "PAN
        // 精细控制".
        aMap.put("(FINE CONTROL)", "精细控制");
        aMap.put("+1 ADAPTOR", "+1 适配器");
        // The arrow is part of the key. As a phrase key it is tried before the single-word
        // DISCONNECT, and the whole string "◁ DISCONNECT" gives "◁ 断开" from the exact check.
        aMap.put("◁ DISCONNECT", "◁ 断开");
        aMap.put("1 MIN", "1 分钟");
        aMap.put("ABOUT FOOLCONTROL", "关于 FOOLCONTROL");
        aMap.put("ACQUISITION FORMATS", "采集格式");
        aMap.put("ALLOW REDUCED JUDDER PREVIEW", "减少预览抖动");
        aMap.put("ANALOG OUTPUT GAIN", "模拟输出增益");
        aMap.put("ASPECT RATIO", "画幅比");
        aMap.put("AUTO CALC", "自动校准");
        aMap.put("AUTO EXPOSURE", "自动曝光");
        aMap.put("AUTO FOCUS PEAKING", "自动聚焦峰值");
        aMap.put("AUTO WHITE BALANCE", "自动白平衡");
        aMap.put("AUTO-INCREMENT TAKE", "自动增量拍摄");
        aMap.put("AUTO-RECONNECT TO CAMERA", "自动重新连接摄影机");
        aMap.put("BACKLIGHT PRESS", "按下背光");
        aMap.put("BALANCED MICROPHONE", "平衡的麦克风");
        aMap.put("BASE EXPANDER", "基础扩展器");
        aMap.put("BATTERY SAVE", "省电模式");
        aMap.put("BEEP ASCENDING", "哔声渐强");
        aMap.put("BEEP DESCENDING", "哔声渐弱");
        aMap.put("BEGIN RECORDING", "开始录制");
        aMap.put("BLACK SHADE", "感光器校准");
        aMap.put("BLACK SHADING", "感光器校准");
        aMap.put("BROADCAST WAVE FILE", "音频波形文件");
        // Newlines are part of both this key and its value. Only input containing these exact line
        // breaks reaches the key; a plain "CAL" is left to the single-word table.
        aMap.put("C\nA\nL", "校\n准");
        aMap.put("CALIBRATION CAPTURE", "校准捕捉");
        aMap.put("CALIBRATION IS REQUIRED:", "需要校准：");
        aMap.put("CAMERA LUTS", "摄影机内的LUT");
        aMap.put("CH 1/2", "通道1/2");
        aMap.put("CH 3/4", "通道3/4");
        aMap.put("CHECK EXPOSURE", "查看曝光");
        aMap.put("CHECK NOISE PROFILE", "检查噪点分布图");
        aMap.put("CHIP CHART", "国际标准色卡");
        aMap.put("CLEAR MARKS", "清除标记");
        aMap.put("CLIP FILENAME", "文件名");
        aMap.put("CLOSEST VALUE SELECTION FROM LIST", "从列表中选择最接近的值");
        aMap.put("COLOR TEMPERATURE", "色温");
        aMap.put("COLOR SPACE", "色彩空间");
        aMap.put("CONFIRM STYLE", "确认风格");
        aMap.put("CONNECT TO NETWORK", "连接到网络");
        aMap.put("CONNECTION HELP", "连接帮助");
        aMap.put("CONNECTION LOST", "连接丢失");
        aMap.put("CONTINUOUS IN PREVIEW", "待机时持续");
        // This key is longer than the one above, so it is tried first. "X CONTINUOUS IN
        // PREVIEW/RECORD" gives "X 待机／录制时持续" by the end rule, rather than the shorter key matching
        // before the slash and leaving "/RECORD" in English.
        aMap.put("CONTINUOUS IN PREVIEW/RECORD", "待机／录制时持续");
        aMap.put("CONTINUOUS RECORD", "连续录制");
        aMap.put("CURRENT BATT %", "电量百分比");
        aMap.put("CUSTOM OVERLAYS", "自定义叠层");
        aMap.put("CYCLE TOOLS", "工具：循环");
        aMap.put("DARK GRAY", "深灰色");
        aMap.put("DC: CURRENT", "直流电电流");
        aMap.put("DESIGN AND CODE : ALEX SAMPLE", "设计和编程 : ALEX SAMPLE");
        aMap.put("DIGITAL OUTPUT MIXER", "数字输出混合器");
        aMap.put("DIRECTOR OF PHOTOGRAPHY", "摄影指导");
        aMap.put("DISABLE KEY", "禁用键");
        aMap.put("DOUBLE TAP RIGHT TO RECORD", "双击屏幕右侧录制");
        aMap.put("DOUBLE TAP LEFT TO AF", "双击屏幕左侧自动对焦");
        aMap.put("DYNAMIC RANGE", "动态范围");
        aMap.put("ENSURE THAT", "确保");
        // Newline is also one of the separators, but here the breaks are inside the key, so the
        // whole prompt must appear with exactly these breaks to match.
        aMap.put("ENTER CAMERA IP ADDRESS OR URL\n+ OPTIONAL CUSTOM PORT\nADDRESS:PORT", "输入摄影机IP地址或网址\n和可选的端口\nIP地址:端口");
        aMap.put("ETHERNET CABLE", "以太网线缆");
        aMap.put("EVF LEFT", "左侧 EVF");
        aMap.put("EVF TOP", "顶部 EVF");
        aMap.put("EXP. ADJUST", "曝光调整");
        aMap.put("EXPIRED LICENSE", "许可证过期");
        aMap.put("FALSE COLOR", "假色");
        aMap.put("FAN CONTROL", "风扇控制");
        aMap.put("FILE STRUCTURE", "文件结构");
        aMap.put("FIRMWARE UPDATE ERROR", "固件升级出错");
        aMap.put("FLIP/MIRROR SCAN DIRECTION", "切换镜像录制模式");
        aMap.put("FOCAL LENGTH", "焦距");
        aMap.put("FOCUS DISTANCE", "焦点距离");
        aMap.put("FORMAT MEDIA", "格式化存储卡");
        aMap.put("FORMAT REDMAG", "格式化 RED存储卡");
        aMap.put("FORMATTING WILL ERASE ALL DATA", "格式化会擦除所有数据");
        aMap.put("FRAME RATE", "帧速率");
        aMap.put("FRAMED OVERLAY", "缩小预览画面");
        aMap.put("FREE VALUE SELECTION", "自由价值选择");
        aMap.put("FULL ACTION LIST", "完整的行动清单");
        aMap.put("HAND CONTROLLER", "持手控制器");
        aMap.put("HAS BEEN LOST", "已经迷路的");
        aMap.put("HEADPHONE MIX", "耳机混音");
        aMap.put("HIGHLIGHT ROLL-OFF", "高光过渡");
        aMap.put("HISTOGRAM: TYPE", "直方图：显示方式");
        aMap.put("HORIZON LINE", "水平线");
        aMap.put("IMAGE PIPELINE", "影像流程");
        aMap.put("IN POINT", "输入点");
        aMap.put("INTEGRATION TIME", "曝光时间");
        aMap.put("INTERNAL TIMELAPSE TIMER", "延时定时器");
        aMap.put("ISO CALIBRATION", "ISO 校准");
        aMap.put("KEY LOCK", "键锁定");
        aMap.put("LCD LEFT", "左侧 LCD");
        aMap.put("LCD TOP", "顶部 LCD");
        aMap.put("LEFT CHANNEL AUDIO", "左声道音频");
        aMap.put("LENS INFORMATION", "镜头信息");
        aMap.put("LENS METADATA", "镜头元数据");
        aMap.put("LENS MOUNT", "镜头卡口");
        // Though only three letters long, as a phrase key it is tried before every word-table key,
        // and like any key it needs a boundary around it.
        aMap.put("LGG", "提升 伽马 增益");
        aMap.put("LIMIT RECORDING", "录制帧数限制");
        aMap.put("LINEAR FOCUS", "线性对焦");
        aMap.put("LOCK TOUCHSCREEN", "屏幕锁");
        aMap.put("LOG FILE", "LOG 文件");
        aMap.put("LOG VIEW", "LOG 视图");
        aMap.put("LOOK AROUND", "环顾");
        aMap.put("LOW POWER MODE", "低功率运行");
        aMap.put("LOW POWER PREVIEW", "低功率预览");
        aMap.put("MANUAL IP", "手动 IP 地址");
        aMap.put("MARK FRAME", "标记帧");
        aMap.put("MEDIA LUTS", "存储卡上的LUT");
        aMap.put("NAV EAST PRESS", "按导航右键");
        aMap.put("NAV ENTER PRESS", "按导航回车键");
        aMap.put("NAV MENU PRESS", "按导航菜单键");
        aMap.put("NAV NORTH PRESS", "按导航上键");
        aMap.put("NAV SOUTH PRESS", "按下导航下键");
        aMap.put("NAV WEST PRESS", "按导航左键");
        aMap.put("NAVIGATION CONTROL", "导航控制");
        aMap.put("NO CLIP", "没有剪辑");
        aMap.put("NO FRAME LIMIT", "无帧数限制");
        aMap.put("NO FRAME PROCESSING", "无帧处理");
        aMap.put("NO LOOKAROUND", "环顾已禁用");
        aMap.put("NO MEDIA", "无存储卡");
        aMap.put("NUMBER OF FRAMES", "帧数");
        aMap.put("NUMBER OF POINTS", "点数");
        aMap.put("OLPF TYPE", "OLPF 类型");
        aMap.put("LOW LIGHT OPTIMIZED", "弱光优化");
        aMap.put("SKIN TONE-HIGHLIGHT", "肤色与高光优化");
        aMap.put("ON THE MEDIA", "存储卡上");
        aMap.put("OR LATER", "或更高版本");
        aMap.put("OUT POINT", "输出点");
        aMap.put("OUTPUT TONE MAP", "对比度设置");
        aMap.put("PERFORM AN AUTO WHITE-BALANCE", "执行自动白平衡");
        aMap.put("PINCH TO", "手势");
        aMap.put("PL LENSES", "PL 镜头");
        aMap.put("PLAY/PAUSE", "播放/暂停");
        aMap.put("POST FRAME", "后计帧");
        aMap.put("POST RECORD DELAY", "录制完成延迟");
        aMap.put("POWER IN", "电源输入");
        aMap.put("POWER OUT", "电源输出");
        aMap.put("POWER SAVE", "省电");
        aMap.put("PRE FRAME", "预计帧");
        aMap.put("PRE-AMP", "音频放大");
        aMap.put("PRE-REC", "预录");
        aMap.put("PRE-RECORD", "预录");
        // This is the longest of the three keys that share this value, so it is tried first.
        // "PRE-RECORDING ON" gives "预录 ON" by the start rule.
        aMap.put("PRE-RECORDING", "预录");
        aMap.put("PROXY BUFFER OVERFLOW", "代理文件缓冲溢出");
        aMap.put("QUIET RECORD", "静音录制");
        aMap.put("R3D RECORDING", "R3D 录制");
        aMap.put("RACK FOCUS", "变焦点");
        aMap.put("RE-INSTALL YOUR CAMERA FIRMWARE", "重新安装摄影机固件");
        aMap.put("REC SETTINGS", "录制设置");
        aMap.put("RECORD FULL PRESS", "完全按下录制");
        aMap.put("RECORD FULL RELEASE", "完全释放录制");
        aMap.put("RECORD HALF PRESS", "半按录制");
        aMap.put("RECORD HALF RELEASE", "释放一半录制");
        aMap.put("RECORDING DISABLED", "录制被禁用");
        aMap.put("RECORDING RESOLUTION", "录制分辨率");
        aMap.put("RESET DEFAULTS", "重置默认设置");
        aMap.put("REMOTE CONTROL", "远程控制");
        aMap.put("REQUIRED FIRMWARE", "所需固件");
        aMap.put("RESTORE SYSTEM", "还原系统");
        aMap.put("REVERSE PLAY/PAUSE", "反向播放/暂停");
        aMap.put("RIGHT CHANNEL AUDIO", "右声道音频");
        aMap.put("SAVE LOG", "保存 LOG 文件");
        aMap.put("SCAN DIRECTION", "扫描方向");
        aMap.put("SCAN NETWORK", "查找网络");
        aMap.put("SELECT ALL", "全选");
        aMap.put("SELECT PARAMETERS TO INCLUDE IN NEW PRESET", "选择加入新预设的参数");
        aMap.put("SELF TEST", "自检");
        aMap.put("SENSOR FPS", "录制帧速率");
        aMap.put("SERIAL NUMBER", "序列号");
        aMap.put("SET EXPOSURE", "设定曝光");
        aMap.put("SET MANUALLY", "手动设置");
        aMap.put("SHUTTER SPEED", "快门速度");
        aMap.put("SHUTTING DOWN", "正在关机");
        aMap.put("SIDE DISPLAY", "侧面显示屏");
        aMap.put("SIDE HANDLE", "侧手柄");
        // This key differs from the one further down only by the space before LCD. Each matches
        // only its own spacing, and the two carry different values.
        aMap.put("SMALL DIALOGS ON 9\"LCD", "在9寸屏幕上使用小对话框");
        aMap.put("SMPTE BARS", "SMPTE标准色卡");
        aMap.put("SORT COLORED MARKS", "分类彩色标记");
        aMap.put("SPEED RAMP", "速度斜坡");
        aMap.put("STANDARD", "标准");
        aMap.put("STEP BACKWARD", "后退一步");
        aMap.put("STEP FORWARD", "向前一步");
        aMap.put("STEREO MICROPHONE", "立体声麦克风");
        aMap.put("SUPER FINE", "超精确");
        aMap.put("SYSTEM STATUS", "系统状态");
        aMap.put("TAG STILL FRAME", "静止帧标签");
        aMap.put("TALLY LIGHT", "指示灯");
        aMap.put("TARGET TEMPERATURE", "目标温度");
        aMap.put("TEST PATTERN", "测试图谱");
        // The longer sentence key beginning THERE ARE NO CLIPS is tried first, so this key applies
        // only where that sentence was not matched with a boundary.
        aMap.put("THERE ARE", "有");
        aMap.put("THERE IS", "有");
        aMap.put("TIME BASE", "时基");
        aMap.put("TIME REMANING", "剩余录制时间");
        aMap.put("TIMEBASE", "时基");
        aMap.put("TOP HANDLE", "上手柄");
        aMap.put("TOGGLE EXPOSURE", "假色曝光切换");
        aMap.put("TOGGLE VIDEO", "视频假色切换");
        // This key is longer than TOGGLE EXPOSURE, so an input holding this whole phrase is
        // matched here before the shorter key is tried.
        aMap.put("TOGGLE EXPOSURE MODE ON/OFF", "开/关曝光模式");
        aMap.put("TOTAL TIME", "电池可用时间");
        aMap.put("TRI-LEVEL SYNC", "三级同步");
        aMap.put("UI FLIP/MIRROR", "翻转/镜像用户界面");
        aMap.put("USER ASPECT RATIO", "自定义画幅比");
        aMap.put("VIEW ONLY MODE", "仅查看模式");
        aMap.put("VU METER", "音量表");
        aMap.put("W-HANDLE", "W 侧手柄");
        aMap.put("WHITE BALANCE", "白平衡");
        aMap.put("WIDE OPEN", "光圈全开");
        aMap.put("WIRELESS NETWORK", "无线网络");
        aMap.put("SMALL DIALOGS ON 9\" LCD", "为 9\" LCD 启用小对话框");
        aMap.put("1/3 STOP", "1/3 档");
        aMap.put("1/4 STOP", "1/4 档");
        aMap.put("PRIMARY ONLY", "仅初始设置");
        aMap.put("ALWAYS TRIGGER", "一直触发");
        aMap.put("MONITOR TRACK", "监看轨道");
        // The underscore is not one of the separators. As a phrase key, an exact "FORMAT_ALT"
        // gives "格式化" before the word table and its FORMAT key are read.
        aMap.put("FORMAT_ALT", "格式化");
        aMap.put("RECORDING_ALT", "录制设置");
        aMap.put("CALIBRATION APPLY", "应用校准");
        aMap.put("MEDIA LEVEL", "可用百分比");
        aMap.put("MEDIA TIME", "可用录制时间");
        aMap.put("GENLOCK OFFSET", "同步锁相偏移");
        // This is a separate key from TIME REMANING above, with its own value. Each input spelling
        // finds only its own key.
        aMap.put("TIME REMAINING", "剩余时间");

        // The map is wrapped read-only, so a put through EN_CHI throws
        // UnsupportedOperationException.
        EN_CHI = Collections.unmodifiableMap(aMap);

        // Reassigning aMap leaves the phrase table's HashMap reachable only through its wrapper,
        // so no writable handle to it remains.
        aMap = new HashMap<>();

        aMap.put("(APPROXIMATE)", "（大约)");
        aMap.put("(DEFAULT)", "（默认)");
        // Parenthesized keys are longer than their bare words and are tried first. "PORT
        // (OPTIONAL)" gives "PORT （可选)" by the end rule, so the OPTIONAL key is never tried.
        aMap.put("(OPTIONAL)", "（可选)");
        aMap.put("[NONE]", "[无]");
        aMap.put("ABSOLUTE", "绝对");
        // ACC sits inside ACCELEROMETER on the next line. ACCELEROMETER is longer and tried first,
        // and ACC needs a boundary right after it, so it never splits that word.
        aMap.put("ACC", "加速度计");
        aMap.put("ACCELEROMETER", "加速度计");
        aMap.put("ACTION", "操作");
        aMap.put("ACTIVATE", "激活");
        aMap.put("ACTIVATION", "激活");
        aMap.put("ADAPTIVE", "自适应");
        aMap.put("ADAPTOR", "适配器");
        aMap.put("ADD", "加");
        aMap.put("ADJUST", "调整");
        aMap.put("ADVANCED", "高级选项");
        aMap.put("ALL", "所有");
        aMap.put("ALSO", "而且");
        aMap.put("ALWAYS", "触发");
        aMap.put("ANA", "变宽");
        aMap.put("ANALYSIS", "分析");
        aMap.put("ANAMORPHIC", "变形宽银幕");
        aMap.put("AND", "和");
        aMap.put("ANGLE", "角度");
        aMap.put("APERTURE", "光圈");
        aMap.put("APPEARANCE", "外观");
        aMap.put("APPLY", "应用");
        aMap.put("APPLYING", "正在应用");
        aMap.put("ARRAY", "阵列");
        aMap.put("ASSIST", "助理");
        aMap.put("ATTACHED", "已连接");
        aMap.put("AUDIO", "音频");
        aMap.put("AUTO", "自动");
        aMap.put("AUTOFOCUS", "自动对焦");
        aMap.put("AVAILABLE", "可用");
        aMap.put("AVERAGE", "平均的");
        aMap.put("AVERAGING", "平均");
        aMap.put("BACK", "返回");
        aMap.put("BACKLIGHT", "背光");
        aMap.put("BAKED-IN", "嵌入");
        aMap.put("BAR", "条形");
        aMap.put("BEEP", "哔哔声");
        aMap.put("LIGHT", "光");
        aMap.put("BITS", "位");
        aMap.put("BLACK", "黑色");
        aMap.put("BLUE", "蓝");
        aMap.put("BOTTOM", "底部");
        // The dot belongs to this key even though it is also a separator. "BR. 50" gives "亮度 50"
        // by the start rule.
        aMap.put("BR.", "亮度");
        aMap.put("BRACKET", "托架");
        aMap.put("BRIGHTNESS", "亮度");
        aMap.put("BURST", "连拍");
        aMap.put("BUTTON", "按钮");
        aMap.put("CAL", "校准");
        aMap.put("CALIB", "校准");
        aMap.put("CALIBRATE", "校准");
        aMap.put("CALIBRATION", "校准");
        aMap.put("CAMERA", "摄影机");
        aMap.put("CANCEL", "取消");
        aMap.put("CAPABILITIES", "能力");
        aMap.put("CAPTURE", "捕捉");
        aMap.put("CCW", "逆时针");
        aMap.put("CENTER", "中");
        // CH1 to CH4 have no space, unlike the phrase keys CH 1/2 and CH 3/4, which are checked
        // first because they sit in the phrase table.
        aMap.put("CH1", "通道1");
        aMap.put("CH2", "通道2");
        aMap.put("CH3", "通道3");
        aMap.put("CH4", "通道4");
        aMap.put("CHANNEL", "通道");
        aMap.put("CHECK", "检查");
        aMap.put("CIRCLE", "圆圈");
        aMap.put("CLEAN", "无叠加信息");
        aMap.put("CLEAR", "清除");
        aMap.put("CLIP", "剪辑");
        aMap.put("CLOSE", "关闭");
        aMap.put("CLOUDY", "阴天");
        aMap.put("CODEC", "编解码器");
        aMap.put("COLOR", "颜色");
        aMap.put("COMMUNICATION", "通信");
        aMap.put("COMPENSATION", "光补偿");
        aMap.put("COMPRESSION", "压缩");
        aMap.put("CONFIG", "配置");
        aMap.put("CONFIGURATION", "配置");
        aMap.put("CONFIRM", "确认");
        aMap.put("CONNECT", "连接");
        aMap.put("CONNECTION", "连接");
        aMap.put("CONTRAST", "对比度");
        aMap.put("CONTROL", "控制");
        aMap.put("COPYRIGHT", "版权");
        aMap.put("CORE", "核心");
        aMap.put("COUNT", "数量");
        aMap.put("CREATE", "创建");
        aMap.put("CREATED", "已创建");
        aMap.put("CREATIVE", "创意");
        aMap.put("CURRENT", "电流");
        aMap.put("CURVE", "曲线");
        aMap.put("CUSTOM", "自定义");
        aMap.put("CW", "顺时针");
        aMap.put("CYAN", "青色");
        aMap.put("CYCLE", "循环");
        aMap.put("DASHED", "虚线");
        aMap.put("DATE", "日期");
        // The slash sits inside this key, and the key is longer than DATE or TIME, so "SET
        // DATE/TIME" gives "SET 日期/时间" by the end rule before the " DATE/" separator rule could
        // change DATE alone.
        aMap.put("DATE/TIME", "日期/时间");
        aMap.put("DAY", "日");
        aMap.put("DAYLIGHT", "日光");
        aMap.put("DC", "直流电");
        aMap.put("DECREASE", "降低");
        aMap.put("DECREMENT", "递减");
        aMap.put("DEFAULT", "默认");
        aMap.put("DELETE", "删除");
        aMap.put("DETECTED", "检测");
        aMap.put("DEVICE", "设备");
        aMap.put("DIAGONAL", "对角线");
        aMap.put("DIAL", "拨盘");
        aMap.put("DIALOG", "对话框");
        aMap.put("DIMENSIONS", "尺寸");
        aMap.put("DIRECTION", "方向");
        aMap.put("DIRECTOR", "导演");
        aMap.put("DISABLE", "禁用");
        aMap.put("DISABLED", "被禁用");
        aMap.put("DISCONNECT", "断开");
        aMap.put("DISCONNECTED", "已断开");
        aMap.put("DISPLAY", "显示");
        aMap.put("DISTANCE", "距离");
        aMap.put("DONE", "完成");
        aMap.put("DOP", "摄影指导");
        aMap.put("DOUBLE", "双");
        aMap.put("DOWN", "下");
        aMap.put("DOWNLOAD", "下载");
        aMap.put("DROP", "丢帧");
        aMap.put("DURATION", "持续时间");
        aMap.put("EAST", "右");
        aMap.put("EDGE", "边缘");
        aMap.put("EDIT", "编辑");
        aMap.put("EJECT", "退出");
        aMap.put("EJECTING", "正在退出");
        aMap.put("EMAIL", "电子邮件");
        aMap.put("ENABLE", "启用");
        aMap.put("ENABLED", "被启用");
        aMap.put("ENTER", "回车");
        aMap.put("ETHERNET", "以太网");
        aMap.put("EXAMPLE", "范例");
        aMap.put("EXPANDER", "扩展器");
        aMap.put("EXPIRES", "过期");
        aMap.put("EXPORT", "导出");
        aMap.put("EXPOSURE", "曝光");
        aMap.put("EXTERNAL", "外部");
        aMap.put("FAN", "风扇");
        aMap.put("FAILED", "失败");
        aMap.put("FAST", "快");
        aMap.put("FAR", "远");
        aMap.put("FEED", "频道");
        aMap.put("FILE", "文件");
        aMap.put("FINALIZING", "正在完成");
        aMap.put("FINE", "精确");
        aMap.put("FIRMWARE", "固件");
        aMap.put("FLASH", "闪光灯");
        aMap.put("FLIP", "翻转");
        aMap.put("FLUORESCENT", "荧光灯");
        aMap.put("FOCUS", "焦点");
        aMap.put("FOLDER", "文件夹");
        aMap.put("FORMAT", "格式");
        aMap.put("FRAME", "帧");
        aMap.put("FRAMERATE", "帧速率");
        aMap.put("FRAMES", "帧");
        aMap.put("FREQUENCY", "频率");
        aMap.put("FRONT", "前");
        aMap.put("FULL", "完整");
        aMap.put("FUNCTION", "功能");
        aMap.put("GAIN", "增益");
        aMap.put("GAMMA", "伽马");
        aMap.put("GENERAL", "通用");
        aMap.put("GENLOCK", "同步锁相");
        aMap.put("GESTURE", "手势");
        aMap.put("GLOBAL", "全局");
        aMap.put("GO", "前往");
        aMap.put("GREEN", "绿");
        aMap.put("GRID", "网格");
        aMap.put("GRIP", "把手");
        aMap.put("GUIDE", "参考线");
        aMap.put("GUIDES", "参考线");
        aMap.put("GYRO", "陀螺仪");
        aMap.put("HARD", "强烈");
        aMap.put("HEADPHONE", "耳机");
        aMap.put("HEIGHT", "高");
        aMap.put("HIGH", "高");
        aMap.put("HIDE", "隐藏");
        aMap.put("HELP", "帮助");
        aMap.put("HISTOGRAM", "直方图");
        aMap.put("HORIZON", "水平线");
        aMap.put("IMAGE", "影像");
        aMap.put("IMPERIAL", "英制");
        aMap.put("IMPORT", "导入");
        aMap.put("INCANDESCENT", "白炽灯");
        aMap.put("INCREASE", "提高");
        aMap.put("INCREMENT", "递增");
        aMap.put("INDICATOR", "指示灯");
        aMap.put("INFO", "信息");
        aMap.put("INFORMATION", "信息");
        aMap.put("INPUT", "输入");
        aMap.put("INSTALL", "安装");
        aMap.put("INTERMEDIATE/PROXYFILE", "中间片／代理文件");
        aMap.put("INTERNAL", "内部");
        aMap.put("INTERVAL", "间隔");
        aMap.put("IRIS", "光圈");
        aMap.put("ITEM", "项");
        aMap.put("KEY", "键");
        aMap.put("KEYMAP", "快捷键");
        aMap.put("LABEL", "标签");
        aMap.put("LARGE", "大的");
        aMap.put("LEFT", "左");
        aMap.put("LENS", "镜头");
        aMap.put("LIFT", "提升");
        aMap.put("LIMIT", "限制");
        aMap.put("LIMITER", "限制器");
        aMap.put("LINE", "线");
        aMap.put("LINK", "链接");
        aMap.put("LIST", "列表");
        aMap.put("LOCAL", "本地");
        aMap.put("LOCATION", "地点");
        aMap.put("LOCK", "锁定");
        aMap.put("LOOK", "画面风格");
        aMap.put("LOOKAROUND", "环顾");
        aMap.put("LOOP", "循环");
        aMap.put("LOW", "低");
        aMap.put("LUMA", "亮度");
        aMap.put("MAGENTA", "品红");
        aMap.put("MAGNIFY", "放大");
        aMap.put("MAINTENANCE", "维护");
        aMap.put("MANAGEMENT", "管理");
        aMap.put("MANUAL", "手动");
        aMap.put("MANUFACTURER", "制造商");
        aMap.put("MAPPING", "映射");
        aMap.put("MARKER", "标记");
        aMap.put("MASTER", "主");
        aMap.put("MATRIX", "矩阵");
        aMap.put("MAXIMUM", "最大限度");
        aMap.put("MEDIA", "存储");
        aMap.put("MEDIUM", "中");
        aMap.put("MENU", "菜单");
        aMap.put("META", "元");
        aMap.put("METADATA", "元数据");
        aMap.put("METERING", "测光");
        aMap.put("METRIC", "公制");
        aMap.put("MIC", "麦克风");
        aMap.put("MINIMUM", "最低限度");
        aMap.put("MINUTE", "分钟");
        aMap.put("MIRROR", "镜像");
        aMap.put("MIX", "混音");
        aMap.put("MIXER", "混合器");
        aMap.put("MODE", "模式");
        aMap.put("MODEL", "型");
        aMap.put("MODULE", "模块");
        aMap.put("MONEY", "收款机");
        aMap.put("MONITOR", "监看设备");
        aMap.put("MONITORING", "监看");
        aMap.put("MONO", "单色");
        aMap.put("MONOCHROME", "单色");
        aMap.put("MORE", "更多");
        aMap.put("MOTION", "动态");
        aMap.put("MOTOR", "发动机");
        aMap.put("MOUNTING", "正在识别");
        aMap.put("MULTI-SHOT", "连拍");
        aMap.put("MUTE", "静音");
        aMap.put("N/A", "不可用");
        aMap.put("NAME", "名称");
        aMap.put("NAV", "导航");
        aMap.put("NAVIGATION", "导航");
        aMap.put("NEAR", "近");
        aMap.put("NETWORK", "网络");
        aMap.put("NEVER", "从未");
        aMap.put("NEW", "新的");
        aMap.put("NEXT", "下一");
        aMap.put("NO", "不");
        aMap.put("NONE", "无");
        aMap.put("NORMAL", "正常");
        aMap.put("NORTH", "上");
        aMap.put("NUMBER", "号");
        aMap.put("OFF", "关掉");
        aMap.put("OK", "确定");
        // Two-letter keys such as ON occur inside many words, but the bounded rules change them
        // only where they stand apart. "BONUS ON" gives "BONUS 打开", and the ON inside BONUS is
        // kept.
        aMap.put("ON", "打开");
        aMap.put("ONE", "一");
        aMap.put("ONLY", "仅");
        aMap.put("OPACITY", "不透明度");
        aMap.put("OPEN", "打开");
        aMap.put("OPERATION", "操作");
        aMap.put("OPERATOR", "操作员");
        aMap.put("OPTION", "选项");
        aMap.put("OPTIONAL", "可选");
        aMap.put("OTHER", "其他");
        aMap.put("OUT", "向外");
        aMap.put("OUTPUT", "输出");
        aMap.put("OVERLAY", "叠加信息");
        aMap.put("OWNER", "主人");
        aMap.put("PEAK", "峰值");
        aMap.put("PEAKING", "峰值对焦");
        aMap.put("PERCENT", "百分比");
        aMap.put("PERCENTAGE", "百分比");
        aMap.put("PIE", "饼形");
        aMap.put("PIXEL", "像素");
        aMap.put("PLAYBACK", "回放");
        aMap.put("PLAYLIST", "播放列表");
        aMap.put("POINT", "点");
        aMap.put("PORT", "端口");
        aMap.put("POSITION", "位置");
        aMap.put("POWER", "电源");
        aMap.put("PRECISION", "精度");
        aMap.put("PREFERENCES", "首选项");
        aMap.put("PRESET", "预设");
        aMap.put("PRESS", "按");
        aMap.put("PREV", "前一");
        aMap.put("PREVIEW", "待机");
        aMap.put("PREVIOUS", "前一");
        aMap.put("PRIMARY", "主");
        aMap.put("PRIORITY", "优先级");
        aMap.put("PROCESSING", "处理");
        aMap.put("PRODUCTION", "片名");
        aMap.put("PROGRAMMABLE", "可编程");
        aMap.put("PROJ", "项目");
        aMap.put("PROJECT", "项目");
        aMap.put("PROTOCOL", "协议");
        aMap.put("PROVIDED", "提供");
        aMap.put("QUIET", "安静");
        aMap.put("RACK", "变焦点");
        aMap.put("RAMP", "速度斜坡");
        aMap.put("REAR", "后置");
        aMap.put("RE-INIT", "重新初始化");
        aMap.put("REC", "录制");
        aMap.put("RECORD", "录制");
        // This key is tried before RECORD and REC, which it contains, so "X RECORDING" is changed
        // through this key as a whole.
        aMap.put("RECORDING", "录制");
        aMap.put("RED", "红");
        aMap.put("REDISCOVER", "重新发现所有硬件");
        aMap.put("REDMAG", "RED存储卡");
        aMap.put("REEL", "卷");
        aMap.put("RELATIVE", "关联");
        aMap.put("RELEASE", "释放");
        aMap.put("REMOVE", "卸下");
        aMap.put("RENAME", "重命名");
        aMap.put("REPEAT", "重复");
        aMap.put("REQUEST", "请求");
        aMap.put("REQUIRED", "必填");
        aMap.put("RESET", "重置");
        // RES is a prefix of RESET and RESOLUTION. Those keys are longer and tried first, and RES
        // needs a boundary right after it, so it never changes inside them.
        aMap.put("RES", "分辨率");
        aMap.put("RESOLUTION", "分辨率");
        aMap.put("RESTART", "重启");
        aMap.put("RIGHT", "右");
        aMap.put("ROTARY", "旋转");
        aMap.put("SATURATION", "饱和度");
        aMap.put("SAVE", "保存");
        aMap.put("SCALE", "缩放比例");
        aMap.put("SCENE", "场景");
        aMap.put("SCIENCE", "科学");
        aMap.put("SCREENSHOT", "截图");
        aMap.put("SEARCH", "搜索");
        aMap.put("SEC", "秒");
        // With the plural form, "10 SECONDS" ends with " SECONDS" and gives "10 秒", using the
        // singular's value.
        aMap.put("SECOND", "秒");
        aMap.put("SECONDARY", "次");
        aMap.put("SECURE", "安全");
        aMap.put("SELECT", "选择");
        aMap.put("SELECTION", "选择");
        aMap.put("SELF-TEST", "自检");
        aMap.put("SENSITIVITY", "摄影机灵敏度");
        aMap.put("SENSOR", "感光器");
        aMap.put("SET", "设置");
        aMap.put("SETTING", "设置");
        aMap.put("SETUP", "设定");
        aMap.put("SHADE", "阴影");
        aMap.put("SHADING", "阴影");
        aMap.put("SHADOW", "阴影");
        aMap.put("SHARPNESS", "清晰度");
        aMap.put("SHOT", "拍摄");
        aMap.put("SHOW", "显示");
        aMap.put("SHUTDOWN", "关机");
        aMap.put("SHUTTER", "快门");
        aMap.put("SIDE", "侧");
        aMap.put("SIGNAL", "信号");
        aMap.put("SINGLE", "单次");
        aMap.put("SIZE", "尺寸");
        aMap.put("SLATE", "场记板");
        aMap.put("SLAVE", "从");
        aMap.put("SLEEP", "休眠");
        aMap.put("SLOW", "缓慢的");
        aMap.put("SMALL", "小");
        aMap.put("SOFT", "柔和");
        aMap.put("SOFTWARE", "软件");
        aMap.put("SOLID", "实线");
        aMap.put("SOUND", "声音");
        aMap.put("SOURCE", "源");
        aMap.put("SOUTH", "下");
        aMap.put("SPACE", "空间");
        aMap.put("SPEED", "快速的");
        // This put repeats the SPEED key from the line above and replaces its value, so SPEED
        // gives "速度".
        aMap.put("SPEED", "速度");
        aMap.put("SPOT", "光斑");
        aMap.put("START", "开始");
        aMap.put("STATUS", "状态");
        aMap.put("STEREO", "立体声");
        aMap.put("STILLS", "静态");
        // STOP plus the plural S gives STOPS, which has its own value. Longer keys are tried first,
        // so "1 STOPS" gives "1 档".
        aMap.put("STOP", "停止");
        aMap.put("STOPS", "档");
        aMap.put("STORAGE", "存储");
        aMap.put("STYLE", "样式");
        aMap.put("SUBMIT", "提交");
        aMap.put("SUMMARY", "参数");
        aMap.put("SUMMING", "求和");
        aMap.put("SUPPORT", "支持");
        aMap.put("SYNC", "同步");
        aMap.put("SYS", "系统");
        aMap.put("SYSTEM", "系统");
        aMap.put("TALLY", "指示灯");
        aMap.put("TAKE", "次数");
        aMap.put("TARGET", "目标");
        aMap.put("TC", "时间码");
        aMap.put("TEMP", "温度");
        aMap.put("TEMPERATURE", "温度");
        aMap.put("TEST", "测试");
        aMap.put("THIRD-PARTY", "第三方");
        aMap.put("TILT", "倾斜");
        aMap.put("TIME", "时间");
        aMap.put("TIMECODE", "时间码");
        aMap.put("TIMELAPSE", "延时");
        aMap.put("TIMEOUT", "超时");
        aMap.put("TINT", "色调");
        aMap.put("TO", "到");
        aMap.put("TOGGLE", "切换");
        aMap.put("TONE", "音调");
        aMap.put("TOOLS", "工具");
        aMap.put("TOP", "顶部");
        aMap.put("TOUCH", "触屏");
        aMap.put("TOUCHSCREEN", "触屏");
        aMap.put("TRACK", "轨");
        // The hyphen is a separator, so without this key TRACK alone could match after it. A-TRACK
        // is longer and tried first: "MONITOR A-TRACK" gives "MONITOR A轨" by the end rule.
        aMap.put("A-TRACK", "A轨");
        aMap.put("X-TRACK", "X轨");
        aMap.put("TRIGGER", "触发");
        aMap.put("TUNGSTEN", "钨丝灯");
        aMap.put("TYPE", "类型");
        aMap.put("UI", "用户界面");
        aMap.put("UNIT", "组");
        aMap.put("UNLOCK", "解锁");
        aMap.put("UP", "上");
        aMap.put("UPDATE", "更新");
        aMap.put("UPDATED", "更新后的");
        aMap.put("UPGRADE", "升级");
        aMap.put("USE", "使用");
        aMap.put("USER", "用户");
        aMap.put("UTILITIES", "安全格式化");
        aMap.put("VALUE", "值");
        aMap.put("VARIABLE", "变量");
        aMap.put("VARISPEED", "与项目时基不符");
        aMap.put("VERSION", "版本");
        aMap.put("VERY", "非常");
        aMap.put("VIDEO", "视频");
        aMap.put("VIEW", "视图");
        aMap.put("VIEWING", "正在查看");
        aMap.put("VOLTAGE", "电压");
        aMap.put("VOLUME", "音量");
        aMap.put("WAKE", "唤醒");
        aMap.put("WARNING", "警告");
        aMap.put("WB", "白平衡");
        aMap.put("WEIGHT", "重量");
        aMap.put("WEIGHTED", "加权的");
        aMap.put("WEST", "左");
        aMap.put("WHITE", "白色");
        aMap.put("WIDTH", "宽");
        aMap.put("WINDOW", "窗口");
        aMap.put("WIPE", "抹除");
        aMap.put("YELLOW", "黄");
        aMap.put("YES", "是");
        aMap.put("ZEBRA", "斑马纹");
        aMap.put("ZONE", "地带");

        // The word table gets the same read-only wrapping as the phrase table.
        EN_CHI_SINGLE = Collections.unmodifiableMap(aMap);
    }

    // Tries whole phrases first, then single words (also with a plural "S") found between spaces or separators.
    public static String translate_newChi(String input, int translateType){
        String result;
        // Pass 0 reads the phrase table and pass 1 the word table. Any phrase match returns inside
        // the first pass, so the word table is reached only when no phrase key matched.
        for (int kind=0;kind<2;kind++){
            Map<String, String> srcMap;
            if (kind==0){srcMap=EN_CHI;}else{srcMap=EN_CHI_SINGLE;}
            // An exact whole-string match is checked before any key is scanned.
            if (srcMap.containsKey(input)){
                result= srcMap.get(input);
                return result;
            }
            // Keys are tried longest first, ties in alphabetical order, not in the order they are
            // put above. When several keys qualify, the longest one wins. When nothing matches,
            // every key of both maps is scanned.
            List<String> keys = new ArrayList<>(srcMap.keySet());
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    // The subtraction is positive when b is longer, which puts longer keys first;
                    // lengths are never negative, so it cannot overflow. Equal lengths fall back
                    // to compareTo, which fixes the order: among four-letter keys, AUTO comes
                    // before BACK.
                    return a.length() != b.length() ? b.length() - a.length() : a.compareTo(b);
                }
            });
            for(String aKey:keys){
                // For each key the bare form is tried before the form with S appended. Because the
                // plural contains the bare form, the bare rules always run first and fall through
                // when the S leaves them no boundary.
                String[] plurs={"","S"};
                for(String P:plurs) {
                    String aKey_inKey = aKey + P;
                    // Every rule below needs the candidate as a substring, so this check skips
                    // keys absent from the input. A key found here but without any boundary falls
                    // through to the next form or key.
                    if (input.contains(aKey_inKey)) {
                        // Plural exact match: "CLIPS" equals CLIP plus S and returns "剪辑". The
                        // value is always looked up by aKey, so the S is dropped.
                        if (input.equals(aKey_inKey)) {
                            return srcMap.get(aKey);
                        }
                        // This rule matches a key at the start followed by a space. The two
                        // exclusions apply to this rule only, so the same input can still match a
                        // later rule. Once a key qualifies, only its bounded occurrence is
                        // replaced, never the same letters inside other words.
                        if (input.startsWith(aKey_inKey + " ") && !input.contains("RED COMMAND PROTOCOL") && !input.contains("GB V")) {
                            // The remainder is kept from the key's end, space included. "BACKLIGHT
                            // ON" gives "背光 ON": BACKLIGHT is longer than LIGHT and BACK and is
                            // tried first, and ON is never reached.
                            return srcMap.get(aKey) + input.substring(aKey_inKey.length());
                        }
                        if (input.endsWith(" " + aKey_inKey)) {
                            // The end rule cuts the candidate's length off the end and appends the
                            // value. "RESET CAMERA" gives "RESET 摄影机", since the six-letter CAMERA
                            // is tried before RESET and the call then returns.
                            return input.substring(0, input.length() - aKey_inKey.length()) + srcMap.get(aKey);
                        }
                        if (input.contains(" " + aKey_inKey + " ")) {
                            // String.replace changes every space-bounded copy, working left to
                            // right without overlap. "1 FRAME ONLY" gives "1 帧 ONLY", while in "A
                            // FRAME FRAME B" the shared space lets only the first copy change.
                            return input.replace(" " + aKey_inKey + " ", " " + srcMap.get(aKey) + " ");
                        }
                        if (input.contains("(" + aKey_inKey + ")") && !aKey_inKey.equals("RED")) {
                            // "LENS (AUTO)" gives "LENS (自动)". The exclusion compares the
                            // candidate, so "(RED)" is kept by this rule but "(REDS)" becomes
                            // "(红)".
                            return input.replace("(" + aKey_inKey + ")", "(" + srcMap.get(aKey) + ")");
                        }
                        // These rules use punctuation as word boundaries. Like the rules above,
                        // they replace aKey_inKey, so a plural S is removed with the key:
                        // "A/CLIPS" becomes "A/剪辑".
                        String[] seps = {"/", ":", "+", "-", ".", "\n"};
                        // Separators are tried in array order. For each one, the four one-sided
                        // rules run before the paired rules, so the first separator that yields a
                        // bounded copy decides which copies are replaced.
                        for(String s1:seps){
                            // This rule handles a separator before the key and a space after it:
                            // "1/FOCUS ON" gives "1/焦点 ON".
                            if (input.contains(s1 + aKey_inKey + " ")) {
                                return input.replace(s1 + aKey_inKey + " ", s1 + srcMap.get(aKey) + " ");
                            }
                            // This rule handles a separator before the key at the end of the
                            // input: "CH1:AUTO" gives "CH1:自动", and CH1 is left alone because AUTO
                            // is longer and returns first.
                            if (input.endsWith(s1 + aKey_inKey)) {
                                return input.substring(0, input.length() - aKey_inKey.length()) + srcMap.get(aKey);
                            }
                            // This rule handles a space before the key and a separator after it:
                            // "X GAMMA: 2.4" gives "X 伽马: 2.4".
                            if (input.contains(" " + aKey_inKey + s1)) {
                                return input.replace(" " + aKey_inKey + s1, " " + srcMap.get(aKey) + s1);
                            }
                            // This rule handles the key at the start followed by a separator:
                            // "AUDIO: ON" gives "音频: ON".
                            if (input.startsWith(aKey_inKey + s1)) {
                                return srcMap.get(aKey) + input.substring(aKey_inKey.length());
                            }
                            for(String s2:seps){
                                // This rule handles separators on both sides, including the same
                                // one twice: "1/FOCUS-2" gives "1/焦点-2".
                                if (input.contains(s1 + aKey_inKey +s2)) {
                                    return input.replace(s1 + aKey_inKey + s2, s1 + srcMap.get(aKey) + s2);
                                }
                                // This checks the same pair the other way round, so with s1 as "/"
                                // it finds "-FOCUS/" in "1-FOCUS/2" and gives "1-焦点/2" before the
                                // outer loop reaches "-".
                                if (input.contains(s2 + aKey_inKey +s1)) {
                                    return input.replace(s2 + aKey_inKey + s1, s2 + srcMap.get(aKey) + s1);
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when no form of any key in either table was found with a boundary.
        // The same String object is returned.
        return input;
    }
}
