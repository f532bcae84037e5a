// Stand-in for the Cocos Creator engine's JsbBridge (host: the Cocos engine), the channel between the
// game's script and Java. sendToNative and setScriptListener are the script's two ends, used by the
// console and the tests in the script's place.
package com.cocos.lib;

public class JsbBridge {
    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    private static ICallback callback;
    private static ICallback scriptListener;

    /** Java's end: receives what the script sends. */
    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    /** Java to script: native.bridge.onNative(arg0, arg1). */
    public static void sendToScript(String arg0, String arg1) {
        // Calls the listener at once on this thread, while the engine's bridge goes through native
        // code instead.
        if (scriptListener != null) {
            scriptListener.onScript(arg0, arg1);
        }
    }

    /** Script to Java: native.bridge.sendToNative(arg0, arg1). */
    public static void sendToNative(String arg0, String arg1) {
        if (callback != null) {
            callback.onScript(arg0, arg1);
        }
    }

    /** The script's native.bridge.onNative. */
    public static void setScriptListener(ICallback listener) {
        scriptListener = listener;
    }
}
