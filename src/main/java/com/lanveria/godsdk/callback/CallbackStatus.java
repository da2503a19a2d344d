/*
 * Carries the result of an SDK callback as a main status code, a sub status code, a message and an
 * optional raw extras map, and groups the known code values into nested constant holders.
 * Instances come only from obtain(); they start with both codes at -1 and an empty message and are
 * filled through setters. Every nested holder implements BaseCallbackStatus, so the shared
 * negative codes are reachable through any group. Each group's codes lie in their own band of ten
 * thousand, with SDKStatus below 10000 and CServiceStatus from 100000.
 */
package com.lanveria.godsdk.callback;

import java.util.Map;

public class CallbackStatus {
    /**
     * Raw Map with no type parameters; it is null until setExtras is called, and toString leaves
     * it out.
     */
    private Map extras;
    private int mainStatus;
    private String msg;
    private int subStatus;
    
    /**
     * -1 matches BaseCallbackStatus.UNKNOWN, so an object whose codes were never set reads as
     * unknown; msg starts empty rather than null.
     */
    private CallbackStatus() {
        mainStatus = -1;
        subStatus = -1;
        msg = "";
    }
    
    /**
     * Always builds a new object; nothing is pooled or reused, so each callback fills its own
     * instance.
     */
    public static CallbackStatus obtain() {
        return new CallbackStatus();
    }
    
    public Map getExtras() {
        return extras;
    }
    
    public int getMainStatus() {
        return mainStatus;
    }
    
    public String getMsg() {
        return msg;
    }
    
    public int getSubStatus() {
        return subStatus;
    }
    
    public void setExtras(Map map) {
        extras = map;
    }
    
    public void setMainStatus(int status) {
        mainStatus = status;
    }
    
    /**
     * A null message is accepted and only changes how toString renders.
     */
    public void setMsg(String message) {
        msg = message;
    }
    
    public void setSubStatus(int status) {
        subStatus = status;
    }
    
    /**
     * Renders the codes and message but not extras; with the default empty msg this gives
     * "CallbackStatus [mainStatus=-1, subStatus=-1, msg=]".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CallbackStatus [mainStatus=");
        builder.append(mainStatus);
        builder.append(", subStatus=");
        builder.append(subStatus);
        builder.append(", ");
        // A null msg drops the "msg=" part but keeps the ", " before it, giving e.g.
        // "CallbackStatus [mainStatus=20000, subStatus=-1, ]".
        if (msg != null) {
            builder.append("msg=");
            builder.append(msg);
        }
        builder.append("]");
        return builder.toString();
    }
    
    /**
     * A non-static inner class, so creating one needs an enclosing CallbackStatus, though its
     * constants are read statically. Codes run from 10000 to 11100; the hundreds mark the
     * operation and the last digits the variant, e.g. for login 10100 is failed, 10101 canceled
     * and 10102 timeout.
     */
    public final class AccountStatus implements CallbackStatus.BaseCallbackStatus {
        /**
         * Same value as LOGIN_SUCCESS, so the band start is itself a result code rather than a
         * separate marker.
         */
        public static final int ACCOUNT_STATUS_START = 10000;
        public static final int ALREADY_LOGINED = 10001;
        public static final int LOGIN_CANCELED = 10101;
        public static final int LOGIN_FAILED = 10100;
        public static final int LOGIN_SUCCESS = 10000;
        public static final int LOGIN_TIMEOUT = 10102;
        public static final int LOGOUT_FAILED = 10300;
        public static final int LOGOUT_NOT_SUPPORT = 10301;
        public static final int LOGOUT_SUCCESS = 10200;
        public static final int SDK_LOGOUT = 10600;
        public static final int SDK_LOGOUT_FAILED = 10800;
        public static final int SDK_LOGOUT_SUCCESS = 10700;
        public static final int SDK_SWITCH_ACCOUNT = 10900;
        public static final int SDK_SWITCH_ACCOUNT_FAILED = 11100;
        public static final int SDK_SWITCH_ACCOUNT_SUCCESS = 11000;
        public static final int SWITCH_ACCOUNT_CANCELED = 10501;
        public static final int SWITCH_ACCOUNT_FAILED = 10500;
        public static final int SWITCH_ACCOUNT_NOT_SUPPORT = 10503;
        public static final int SWITCH_ACCOUNT_SUCCESS = 10400;
        public static final int SWITCH_ACCOUNT_TIMEOUT = 10502;
        
        public AccountStatus() {
        }
    }
    
    /**
     * Band 60000 to 60500; RESULT_CODE_getNum shares 60000 with the band start.
     */
    public final class ActivityCenterStatus implements CallbackStatus.BaseCallbackStatus {
        public static final int ACTIVITY_CENTER_STATUS_START = 60000;
        public static final int RESULT_CODE_UnknownError = 60500;
        public static final int RESULT_CODE_display = 60100;
        public static final int RESULT_CODE_fail = 60400;
        public static final int RESULT_CODE_force_push = 60300;
        public static final int RESULT_CODE_getNum = 60000;
        public static final int RESULT_CODE_switch_server = 60200;
        
        public ActivityCenterStatus() {
        }
    }
    
    /**
     * Band 50000 to 50900. The 5050x codes subdivide the 50500 block, so 50501 to 50507 are
     * separate ad events next to RESULT_CODE_OfferWallOnPointsChanged at 50500.
     */
    public final class AdsStatus implements CallbackStatus.BaseCallbackStatus {
        public static final int ADS_STATUS_START = 50000;
        public static final int RESULT_CODE_AdClicked = 50505;
        public static final int RESULT_CODE_AdClosed = 50506;
        public static final int RESULT_CODE_AdRewardVerify = 50507;
        public static final int RESULT_CODE_AdsDismissed = 50200;
        public static final int RESULT_CODE_AdsReceived = 50000;
        public static final int RESULT_CODE_AdsShown = 50100;
        public static final int RESULT_CODE_EXIT = 50900;
        public static final int RESULT_CODE_Failed = 50800;
        public static final int RESULT_CODE_NetworkError = 50600;
        public static final int RESULT_CODE_OfferWallOnPointsChanged = 50500;
        public static final int RESULT_CODE_PointsSpendFailed = 50400;
        public static final int RESULT_CODE_PointsSpendSucceed = 50300;
        public static final int RESULT_CODE_UnknownError = 50700;
        public static final int RESULT_CODE_VideoAdPlayEnd = 50504;
        public static final int RESULT_CODE_VideoAdPlayFailed = 50501;
        public static final int RESULT_CODE_VideoAdPlayProgress = 50503;
        public static final int RESULT_CODE_VideoAdPlayStart = 50502;
        
        public AdsStatus() {
        }
    }
    
    /**
     * Interface fields are implicitly public static final. These negative codes lie outside every
     * band, so they never equal a group code, and -1 is also the constructor default.
     */
    public interface BaseCallbackStatus {
        final int EXCEPTION = -2;
        final int NOT_LOGININED = -3;
        final int NO_MORE_REQUEST_CODE = -5;
        final int SDK_NOT_INIT = -4;
        final int UNKNOWN = -1;
    }
    
    /**
     * Highest band, starting at 100000. Dividing a code by 10000 gives 10 here, while 50504 /
     * 10000 = 5 falls in AdsStatus and 90200 / 10000 = 9 in LocationStatus.
     */
    public final class CServiceStatus implements CallbackStatus.BaseCallbackStatus {
        public static final int CSERVICE_STATUS_START = 100000;
        public static final int ENTER_CHAT_FAILED = 100100;
        public static final int GET_UNREAD_NUM_FAILED = 100300;
        public static final int SET_ENV_FAILED = 100200;
        
        public CServiceStatus() {
        }
    }
    
    /**
     * Band 20000 to 20103; PAY_SUCCESS equals the band start and PAY_SUBMIT sits next to it at
     * 20001.
     */
    public final class IAPStatus implements CallbackStatus.BaseCallbackStatus {
        public static final int IAP_STATUS_START = 20000;
        public static final int PAY_CANCELED = 20101;
        public static final int PAY_FAILED = 20100;
        public static final int PAY_ILLEGAL_PARAMS = 20103;
        public static final int PAY_SUBMIT = 20001;
        public static final int PAY_SUCCESS = 20000;
        public static final int PAY_TIMEOUT = 20102;
        
        public IAPStatus() {
        }
    }
    
    /**
     * Band 80000 to 80300, with success at the band start.
     */
    public final class InviteStatus implements CallbackStatus.BaseCallbackStatus {
        public static final int INVITE_STATUS_START = 80000;
        public static final int RESULT_CODE_UnknownError = 80300;
        public static final int RESULT_CODE_cancel = 80100;
        public static final int RESULT_CODE_fail = 80200;
        public static final int RESULT_CODE_success = 80000;
        
        public InviteStatus() {
        }
    }
    
    /**
     * Band 90000 to 90200; unlike most groups, success is 90100 rather than the band start.
     */
    public final class LocationStatus implements CallbackStatus.BaseCallbackStatus {
        public static final int LOCATION_STATUS_START = 90000;
        public static final int RESULT_CODE_UnknownError = 90200;
        public static final int RESULT_CODE_failed = 90101;
        public static final int RESULT_CODE_success = 90100;
        
        public LocationStatus() {
        }
    }
    
    /**
     * Band 40000 to 40701. Each operation has success, failure and not-supported codes that differ
     * by 100 and then 1, e.g. SET_TAGS at 40400, 40500 and 40501.
     */
    public final class PushStatus implements CallbackStatus.BaseCallbackStatus {
        public static final int ADD_ALIAS_FAILED = 40100;
        public static final int ADD_ALIAS_NOT_SUPPORT = 40101;
        public static final int ADD_ALIAS_SUCCESS = 40000;
        public static final int PUSH_STATUS_START = 40000;
        public static final int REMOVE_ALIAS_FAILED = 40300;
        public static final int REMOVE_ALIAS_NOT_SUPPORT = 40301;
        public static final int REMOVE_ALIAS_SUCCESS = 40200;
        public static final int REMOVE_TAGS_FAILED = 40700;
        public static final int REMOVE_TAGS_NOT_SUPPORT = 40701;
        public static final int REMOVE_TAGS_SUCCESS = 40600;
        public static final int SET_TAGS_FAILED = 40500;
        public static final int SET_TAGS_NOT_SUPPORT = 40501;
        public static final int SET_TAGS_SUCCESS = 40400;
        
        public PushStatus() {
        }
    }
    
    /**
     * Lowest band, from 0 up to 300, so INIT_SUCCESS 0 also equals SDK_STATUS_START and sits below
     * every other group's start.
     */
    public final class SDKStatus implements CallbackStatus.BaseCallbackStatus {
        public static final int GODSDK_VERSION_NOT_RIGHT = 101;
        public static final int INIT_FAILED = 100;
        public static final int INIT_SUCCESS = 0;
        public static final int QUIT_CANCEL = 300;
        public static final int QUIT_SUCCESS = 200;
        public static final int SDK_STATUS_START = 0;
        
        public SDKStatus() {
        }
    }
    
    /**
     * Band 70000 to 70300, with success at the band start.
     */
    public final class ShareStatus implements CallbackStatus.BaseCallbackStatus {
        public static final int RESULT_CODE_UnknownError = 70300;
        public static final int RESULT_CODE_cancel = 70100;
        public static final int RESULT_CODE_fail = 70200;
        public static final int RESULT_CODE_success = 70000;
        public static final int SHARE_STATUS_START = 70000;
        
        public ShareStatus() {
        }
    }
    
    /**
     * Band 30000 to 30100, holding only a success code and a failure code.
     */
    public final class SpecialMethodStatus implements CallbackStatus.BaseCallbackStatus {
        public static final int CALL_FAILED = 30100;
        public static final int CALL_SUCCESS = 30000;
        public static final int SPECIAL_METHOD_STATUS_START = 30000;
        
        public SpecialMethodStatus() {
        }
    }
}
