// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly:crashreport), see README
// "Stand-ins": a log line that goes with the reports; here it goes to the log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
