// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly:crashreport), see README
// "Stand-ins": the served library posts every report, and a start-up report on init, to Bugly's
// server, which no run here may reach. This one writes each report to the log instead (tag
// CrashReport): the exception with the app id, version, channel, package, user id and scene tag
// it would be filed under. Nothing is reported before initCrashReport.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String sAppId;
    private static UserStrategy sStrategy;
    private static String sUserId;
    private static int sSceneTag;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        sStrategy = strategy;
        Log.i(TAG, "init app " + appId + (isDebug ? " (debug)" : "") + describe());
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void setUserSceneTag(Context context, int sceneTag) {
        sSceneTag = sceneTag;
    }

    public static void postCatchedException(Throwable throwable) {
        if (sAppId != null) {
            Log.e(TAG, "report for app " + sAppId + describe() + ", user " + sUserId + ", scene " + sSceneTag, throwable);
        }
    }

    private static String describe() {
        return sStrategy == null ? "" : ", version " + sStrategy.mAppVersion + ", channel " + sStrategy.mAppChannel
                + ", package " + sStrategy.mAppPackageName;
    }

    public static class UserStrategy {
        private String mAppVersion;
        private String mAppChannel;
        private String mAppPackageName;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            mAppVersion = appVersion;
        }

        public void setAppChannel(String appChannel) {
            mAppChannel = appChannel;
        }

        public void setAppPackageName(String appPackageName) {
            mAppPackageName = appPackageName;
        }
    }
}
