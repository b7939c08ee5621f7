/* Stand-in for JPush JPushInterface (cn.jpush.android.api), not served by any registry;
   no push here: every call does nothing. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private JPushInterface() {}

    public static void init(Context context) {}

    public static void setDebugMode(boolean debug) {}

    public static void setAlias(Context context, int sequence, String alias) {}
}
