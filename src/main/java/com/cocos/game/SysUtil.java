/*
 * Static helpers that report device, locale and package details as strings and carry out small
 * system actions for the script. The package, clipboard, URL, signature and window methods all use
 * the Activity stored by setActivity, so it must be set first. Every string getter catches any
 * exception, prints it and returns an empty string. callCommonWithAction picks an action by the
 * numeric "ac" field of a JSON request. Of those actions, only the clipboard read answers back,
 * through ChannelSDK.sendToScript.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.view.View;
import android.view.WindowManager;

import com.cocos.lib.Utils;

import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONObject;

public class SysUtil {
    /**
     * A null value makes the activity-based getters fall back to empty strings through their catch
     * blocks, while hideTitleBarAndNavigationUi returns early.
     */
    public static Activity activity;
    public static void setActivity(Activity mactivity) {
        activity = mactivity;
    }

    public static String getSystemVersion() {
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPlatformVersion() {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPlatformBuild() {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            // versionCode is an int, and concatenating it with an empty string gives its decimal
            // text, e.g. 42 becomes "42".
            return pi.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDevicesId() {//获取设备ID
        try {
            return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDevicesId2() {//获取设备ID
        try {
            return android.os.Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDevicesModel() {//获取手机型号
        try {
            // Returns a JSON string of the form {"model":...,"manufacturer":...}, not a bare name,
            // so the caller must parse it.
            JSONObject model = new JSONObject();
            model.put("model", android.os.Build.MODEL);
            model.put("manufacturer", android.os.Build.MANUFACTURER);
            return model.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPackageName() {
        try {
            return activity.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取2个字母的国家缩写
     */
    public static String getCountryCode() {
        try {
            // Locale.getCountry returns an empty string when the default locale has no region, so
            // an empty result is not always an error.
            return Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取2个字母的语言缩写
     */
    public static String getLanguageCode() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void callCommonWithAction(JSONObject data) {
        // optInt gives 0 when "ac" is missing or not numeric; 0 matches no case, so absent or
        // unknown actions do nothing.
        int acId = data.optInt("ac");
        switch (acId) {
            case 111: // pushContentToClipboard
                pushContentToClipboard(data);
                break;
            case 112: //getContentFromClipboard
                getContentFromClipboard(data);
                break;
            case 113: // 打开网页
                openUrl(data);
                break;
            case 114: // 退出应用
                exit();
                break;
            case 115: // 隐藏title栏和虚拟按钮
                hideTitleBarAndNavigationUi();
                break;
            case 116: // 隐藏虚拟按钮
                Utils.hideVirtualButton();
                break;
            default:
                break;
        }
    }

    /**
     * 获取签名
     */
    public static String getSignInfo() {
        try {
            // Only the first certificate, signs[0], is hashed. An empty array throws into the
            // catch, and the method then returns an empty string.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            byte[] publicKey = sign.toByteArray();
            //将签名的MD5摘要转为十六进制字符串
            StringBuffer hexString = new StringBuffer();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(publicKey);
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255 so negative bytes don't
                // sign-extend. One-digit results are zero-padded, e.g. byte 0x0A gives "a" and is
                // written "0a", so the 16-byte digest always yields 32 hex chars.
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void pushContentToClipboard(JSONObject data) {
        try {
            // optString gives "" for a missing key, so the clipboard is then set to empty text.
            String content = data.optString("content");
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getContentFromClipboard(JSONObject data) {
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            String info = "";
            // getText is null for an empty clipboard and info then stays "". The reply is the
            // request object with "info" added.
            if (clipboard.getText() != null) {
                info = clipboard.getText().toString();
            }
            data.put("info", info);
            ChannelSDK.getInstance().sendToScript(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开并指定网页
     */
    public static void openUrl(JSONObject data) {
        try {
            String url = data.optString("url");
            // If no app handles the VIEW intent, startActivity throws ActivityNotFoundException,
            // which is only printed.
            Uri uri = Uri.parse(url);
            Intent web = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(web);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 杀进程，退出应用
     */
    public static void exit() {
        // Kills the process at once without finishing the activity, so lifecycle callbacks such as
        // onDestroy are not guaranteed to run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 隐藏标题栏和导航栏（底部虚拟按钮，比如返回键home键...）
     */
    public static void hideTitleBarAndNavigationUi() {
        if (activity == null) {
            return;
        }
        // Window changes must run on the UI thread, so the work is posted there and this method
        // returns before it takes effect.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    View decorView = activity.getWindow().getDecorView();
                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION     // 隐藏导航栏（底部虚拟按钮，比如返回键home键）
                            | View.SYSTEM_UI_FLAG_FULLSCREEN            // 全屏，即隐藏顶部状态栏（信息栏）
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;     // 粘性沉浸模式
                    decorView.setSystemUiVisibility(uiOptions);

                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
