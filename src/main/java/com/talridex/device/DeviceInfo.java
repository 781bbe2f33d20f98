/*
 * Static helpers that read or change device state: build properties, screen size and pixel format,
 * brightness, vibration, clipboard, ringer mode, audio route, CPU load and CPU details, and
 * storage paths. Most take a Context or Activity and query an Android system service. Several
 * return -1 or null when that service is missing. A few read LaunchActivity's singleton or its
 * static fields instead. CPU figures come from running top and from reading /proc/cpuinfo as text,
 * and the class keeps no state beyond that path constant.
 */
package com.talridex.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.WindowManager;

import com.talridex.activity.BaseActivity;
import com.talridex.activity.LaunchActivity;
import com.talridex.io.FileUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 能够获得设备信息
 * 
 * 
 */
public final class DeviceInfo {
    private static final String CPU_INFO_FILE_PATH = "/proc/cpuinfo";

    /**
     * 获得设备型号
     * 
     * @return 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获得设备生产商
     * 
     * @return 设备生产商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获得设备固件
     * 
     * @return 设备固件
     */
    public static String getFirmware() {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * 获得移动平台版本
     * @return 移动平台版本，没有数字时返回null
     */
    public static String getMobilePlatformVersion() {
        // The result is the first run of digits and dots, without a dot directly before the
        // stopping character. For "4.4.2_r1" it stops at '_' and returns "4.4.2"; for "5.1.-beta"
        // it stops at '-' and returns "5.1". If the run reaches the end of the string, end stays
        // at len and a final dot is kept, so "7." returns "7.". "abc" has no digit and returns
        // null.
        String gross_version = android.os.Build.VERSION.RELEASE; // 输出为：2.1, 2.2 等等，开发者常用的版本号
        if (gross_version != null) {
            int len = gross_version.length();
            int start = -1;
            int end = len;

            for (int i = 0; i < len; i++) { // 遍历找到第一个数字, 找到后, 退出循环
                if (Character.isDigit(gross_version.charAt(i))
                        && start == -1) {
                    start = i;
                    break;
                }
            }
            if(start!=-1){
                for (int i = start; i < len; i++) {
                    char c = gross_version.charAt(i);
                    if (!Character.isDigit(c) && !(c == '.')) {// 如果不是数字, 也不是点, 则, 是版本号截止
                        if(gross_version.charAt(i-1) == '.'){ // 如果"."是结束版本号结尾的话, 则之前的符号不取
                            end=i-1;
                        }else{
                            end=i;
                        }
                        break;
                    }
                }

                return gross_version.substring(start, end);
            }else{ // 如果没有数字, 则返回null
                return null;
            }
        }
        
        return null;
    }

    /**
     * 获得当前语言
     * 
     * @param context: the context of the LaunchActivity
     * @return 当前语言
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale
                .getDisplayName();
    }

    /**
     * 设置壁纸
     * 
     * @param pathName: 设置壁纸的路径
     * @param context: 创建对话框的Activity的context
     */
    public static int setWallPaper(Context context, String pathName) {
        // Returns 0 when the wallpaper is set and -1 when setWallpaper throws IOException.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        try {
            context.setWallpaper(bitmap);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * 开始震动
     * 
     * @param context: the context of the Activity
     */
    public static int startVibration(Context context) {
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return -1;
        }
        // The duration is in milliseconds: 0x0fffffff is 268,435,455 ms, about 74.6 hours. The
        // vibration in effect runs until stopVibration cancels it.
        vibrator.vibrate(0x0fffffff);
        return 0;
    }

    /**
     * 停止震动
     * 
     * @param context: the context of the Activity
     */
    public static int stopVibration(Context context) {
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return -1;
        }
        vibrator.cancel();
        return 0;
    }

    /**
     * 获得背光是否打开
     * 
     * @param activity: 获得当前运行的Activity
     */
    public static boolean isBacklightOn(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Only an override of exactly 0 counts as off. The window's default screenBrightness is
        // -1, meaning follow the system setting, and counts as on.
        return !(lp.screenBrightness == 0);
    }

    /**
     * 设置背光
     * 
     * @param activity: 获得当前运行的Activity
     * @param brightnessValue: 背光值
     */
    public static void setBacklightValue(Activity activity, int brightnessValue) {
        // brightnessValue is a level from 0 to 5, mapped in steps of 255 / 5 = 51: level 3 writes
        // 153 and level 5 writes 255. Writing system settings needs the WRITE_SETTINGS permission.
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255 / 5 * brightnessValue);
    }

    /**
     * 获得背光值
     * 
     * @param activity: 获得当前运行的Activity
     */
    public static int getBacklightValue(Activity activity) {
        int mOldBrightness = 0;
        try {
            mOldBrightness = Settings.System.getInt(
                    activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // This reverses setBacklightValue by integer division, rounding down: 153 gives 3 and 200
        // also gives 3. A missing setting leaves 0, so the level is 0.
        return mOldBrightness / (255 / 5);
    }

    /**
     * 获得可用运行内存大小
     * 
     * @param context: the context of the Activity
     */
    public static long getFreeRamSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return -1;
        }
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // availMem is in bytes; -1 above means the activity service was not available.
        return outInfo.availMem;
    }

    /**
     * 获得屏幕宽
     * 
     * @param activity: 获得当前运行的Activity
     */
    public static int getScreenWidth(Activity activity) {
        WindowManager manage = activity.getWindowManager();
        if (manage == null) {
            return -1;
        }
        Display display = manage.getDefaultDisplay();
        // Pixel size of the default display. -1 is returned only when the activity has no window
        // manager.
        return display.getWidth();
    }

    /**
     * 获得屏幕高
     * 
     * @param activity: 获得当前运行的Activity
     */
    public static int getScreenHeight(Activity activity) {
        WindowManager manage = activity.getWindowManager();
        if (manage == null) {
            return -1;
        }
        Display display = manage.getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * 获得设备每像素字节数
     * 
     * @param activity: 获得当前运行的Activity
     */
    public static int getDeviceBytesPerPixel(Activity activity) {
        WindowManager manage = activity.getWindowManager();
        if (manage == null) {
            return -1;
        }
        Display display = manage.getDefaultDisplay();
        // The PixelFormat constant of the display is turned into a count of bytes.
        PixelFormat info = new PixelFormat();
        PixelFormat.getPixelFormatInfo(display.getPixelFormat(), info);
        return info.bytesPerPixel;
    }

    /**
     * 判断是否存在sd卡
     * 
     * @return 是否存在sd卡
     */
    public static boolean isSdCardExist() {
        // Only the fully mounted state counts; a card mounted read-only reports false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取IMEI(手机串号)
     * 
     * @return IMEI
     */
    public static String getImei() {
        LaunchActivity activity = LaunchActivity.getInstance();
        TelephonyManager tm = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Uses LaunchActivity's singleton rather than a parameter and needs the READ_PHONE_STATE
        // permission. getDeviceId returns null when no device ID is available.
        return tm.getDeviceId();
    }

    /**
     * 获取系统根目录
     * 
     * @return 系统根目录
     */
    public static String[] getRootDirectory() {
        // 系统data文件目录
        String root = Environment.getDataDirectory().getPath() + "/";
        // A single-element array holding the data directory path with a trailing '/'.
        String[] result = { root };
        return result;
    }

    /**
     * 从df信息中截取路径
     * 
     * @return 从start开始，由字母、数字、'_'和'/'组成的路径
     */
    public static String getPathFromDFInfo(String dfInfo, int start) {
        // 遇到不属于路径的字符即结束
        int len = dfInfo.length();
        // Scans from start to the first character that is not a letter, digit, '_' or '/'. From
        // "/mnt/sdcard 2.0G" at 0 it returns "/mnt/sdcard"; a '.' or '-' also ends the path. A
        // start equal to the length gives "", and a larger start throws
        // StringIndexOutOfBoundsException.
        int end = start;
        for (; end < len; end++) {
            char c = dfInfo.charAt(end);
            if ((false == Character.isLetterOrDigit(c)) && ('_' != c) && ('/' != c)) {
                break;
            }
        }
        return dfInfo.substring(start, end);
    }

    /**
     * 获取系统扩展目录
     * 
     * @return 系统扩展目录
     */
    public static String[] getExternalStorageDirectory() {
        // Returns LaunchActivity's static array itself, so a caller that changes an element
        // changes it for every later caller.
        return LaunchActivity.roots;
    }

    /**
     * 返回剪贴板的内容
     * 
     * @param context: the context of the Activity 
     * @return 剪贴板的内容
     */
    @SuppressWarnings("deprecation")
    public static String getClipboardContent(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // getText returns null when the clipboard holds no text, and this method then returns
            // null.
            CharSequence clipboardContent = clipboardManager.getText();
            if (clipboardContent != null) {
                return clipboardContent.toString();
            }
        }
        return null;
    }
    
    /**
     * 获取状态栏的高度
     * 
     * @return 状态栏的高度
     */
    public static int getStatusBarHeight(){
        // 取得窗口属性  
        Rect frame = new Rect();  
        // 窗口可视区域大小  
        LaunchActivity.getInstance().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
        // 获取状态栏高度  
        int statusBarHeight = frame.top;   
        // The top of the visible frame gives the status bar height only after the window is laid
        // out. With FLAG_FULLSCREEN set, the height is reported as 0.
        int val = LaunchActivity.getInstance().getWindow().getAttributes().flags;
        // 判断是否全屏  
        if ((val & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            statusBarHeight = 0;
        }
        return statusBarHeight;
    }

    /**
     * 设置剪贴板的内容
     * 
     * @param context: the context of the Activity 
     * @param str: the String to be set into clipboard
     */
    @SuppressWarnings("deprecation")
    public static int setClipboardContent(Context context, String str) {
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return -1;
        }
        clipboardManager.setText(str);
        return 0;
    }

    /**
     * 获得当前声音模式
     * 
     * @param context: the context of the Activity
     * @return 声音模式
     */
    public static int getAudioMode(Context context) {
        // 代表音频播放模式
        int result = 1;
        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // Ringer modes SILENT (0), VIBRATE (1) and NORMAL (2) map to 2, 1 and 0; setAudioMode
        // applies the reverse mapping.
        if (0 == audio.getRingerMode()) {
            result = 2;
        } else if (1 == audio.getRingerMode()) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * 设置声音模式
     * 
     * @param context: the context of the Activity
     * @param type: 模式
     */
    public static void setAudioMode(Context context, int type) {
        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Type 2 selects silent, type 1 vibrate, and any other value normal.
        if (type == 2) {
            audio.setRingerMode(0);
        } else if (type == 1) {
            audio.setRingerMode(1);
        } else {
            audio.setRingerMode(2);
        }
    }

    /**
     * 获得音频输出设备
     * 
     * @param context: the context of the Activity
     */
    public static String getAudioOutputChannel(Context context) {
        AudioManager manager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Bluetooth A2DP is checked first, so it wins even when the speakerphone is on. Any other
        // route is reported as "receiver".
        if (manager.isBluetoothA2dpOn()) {
            return "earphone";
        } else if (manager.isSpeakerphoneOn()) {
            return "speaker";
        }

        return "receiver";
    }

    /**
     * 获得CPU使用率
     */
    public static int getCpuUseRate() {
        try {
            // The do-while skips blank lines and also consumes the first non-blank line; the line
            // after it is parsed. That line is split at " Idle " and " = ". The number before the
            // first space of the second part is the idle time and the third part is the total.
            // With idle 75 and total 300, the result is 100 - 75 * 100 / 300 = 75.
            Process process = Runtime.getRuntime().exec("top -n 1 -m 1 -d 1");
            InputStream is = process.getInputStream();
            InputStreamReader isReader = new InputStreamReader(is);
            BufferedReader bufferReader = new BufferedReader(isReader);
            String strLine;
            do {
                strLine = bufferReader.readLine();
            } while (strLine != null && strLine.trim().equals(""));

            // 获得实例  400%cpu Idle 298% sys 102% usr 0% nic 0% io
            String[] timeStrArray = bufferReader.readLine().split(" Idle | = ");
            int idleTime = Integer.valueOf(timeStrArray[1].substring(0,
                    timeStrArray[1].indexOf(" ")));
            int totalTime = Integer.valueOf(timeStrArray[2]);
            bufferReader.close();
            isReader.close();
            is.close();
            // A total of 0 throws ArithmeticException, and parse errors throw unchecked exceptions
            // too; these, like IOException, are caught below and return 100.
            return 100 - (idleTime * 100 / totalTime);
        } catch (Exception e) {
            e.printStackTrace();
            return 100;
        }
    }

    /**
     * 获得CPU频率
     */
    public static String getCPUFrequency() {
        String str = null;
        try {
            InputStream is = new FileInputStream(CPU_INFO_FILE_PATH);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            // Finds the first line starting with "BogoMIPS" and returns the text after the first
            // ':', trimmed, plus " MIPS": "BogoMIPS : 38.40" gives "38.40 MIPS". It returns null
            // when no such line exists, and also when nothing follows the ':' because arr[1] then
            // throws and is caught.
            do {
                str = br.readLine();
            } while (str != null && !str.startsWith("BogoMIPS"));
            if (str != null) {
                String[] arr = str.split(":");
                str = arr[1].trim();
                str += " MIPS";
            }
            br.close();
            isr.close();
            is.close();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得CPU产品型号
     */
    public static String getCPUModel() {
        String str = null;
        try {
            InputStream is = new FileInputStream(CPU_INFO_FILE_PATH);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            // The prefix match is case-sensitive, so lines such as "processor : 0" are skipped.
            // Only a line starting with "Processor" is used, and the value after its first ':' is
            // returned trimmed.
            do {
                str = br.readLine();
            } while (str != null && !str.startsWith("Processor"));
            if (str != null) {
                String[] arr = str.split(":");
                str = arr[1].trim();
            }
            br.close();
            isr.close();
            is.close();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 获取工作目录的路径 */
    public static String getWorkDirPaths(BaseActivity activity) {
        // With the SD card flag set, roots[0] and workDir are joined with no separator added
        // between them, and a '/' is added at the end. Without the flag, FileUtils supplies the
        // default work directory.
        String workDir = activity.getWorkDirName();
        String[] roots = getExternalStorageDirectory();
        String paths;
        // 判断是否安装sdcard
        if (LaunchActivity.isInstallSDcard) {
            // 得到用户安装的SDcard的路径
            paths = roots[0] + workDir + "/";
        } else {
            paths = FileUtils.getDefaultWorkDir(activity);
        }
        return paths;
    }

    /**
     * 获取用户代理字串
     * @return 用户代理字符串
     */
    public static String getUserAgent() {
        // Gives "Android;DeviceId:" followed by the manufacturer, a space, the model and a closing
        // ';'.
        String userAgent = new String("Android;DeviceId:" + getManufacturer() + " " + getModel() + ";");
        return userAgent;
    }

    /**
     * 获取Api的等级号
     * @return int Api的等级号
     */
    public static int getApiLevel() {
        // Build.VERSION.SDK is the API level as a string, parsed here to an int.
        return Integer.parseInt(Build.VERSION.SDK);
    }

    /**
     * 获取设备的token<br>
     * 以 IMEI + '_' + 包名
     * @return 设备的token
     */
    public static String getDeviceToken() {
        // StringBuilder.append writes a null String as "null", so a missing IMEI gives a token
        // such as "null_" followed by the package name.
        StringBuilder deviceToken = new StringBuilder();
        deviceToken.append(getImei());
        deviceToken.append("_");
        deviceToken.append(getPackgeIdentifier());
        return deviceToken.toString();
    }

    /**
     * 获取应用的唯一标识; 直接返回包名
     * @return 应用的唯一标识
     */
    public static String getPackgeIdentifier() {
        return LaunchActivity.getInstance().getPackageName();
    }
}
