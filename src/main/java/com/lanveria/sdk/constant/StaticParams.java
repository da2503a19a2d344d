package com.lanveria.sdk.constant;

import android.animation.Animator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanveria.sdk.action.base.BaseAction;
import com.lanveria.sdk.action.jump.JumpRelatedView;
import com.lanveria.sdk.action.jump.JumpWebView;
import com.lanveria.sdk.callback.CloseCallBack;
import com.lanveria.sdk.callback.GetRelatedCallBack;
import com.lanveria.sdk.callback.GetRelatedShowCallBack;
import com.lanveria.sdk.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdk.manager.BigViewManager;
import com.lanveria.sdk.model.entity.ScrollViewEntity;
import com.lanveria.sdk.netwrok.factory.ThreadPoolFactory;
import com.lanveria.sdk.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The activity centre's shared state and settings. LanveriaAPI and LanveriaData fill the settings,
 * the pages and entities share the rest. Sizes in layouts are given against a 1280x720 design.
 */
public class StaticParams {

	/** Activity flags handed to HuodongFlagCallBack.LoadedSuccess. */
	public static final int NOT_ACTIVITY_FLAG = 0;
	public static final int HAS_ACTIVITY_FLAG = 1;
	public static final int NEW_ACTIVITY_FLAG = 2;

	/** Sent with every signed request as &sdkversion=. */
	public static final String sdkversion = "1.0";

	// ---------------------------------- settings ----------------------------------
	public static boolean isDebug = false;
	/**
	 * Set by LanveriaAPI and LanveriaData; CutService and frameUrl read appid and url when they
	 * run, so set those first.
	 */
	public static String appid, api, mid, version, sitemid, usertype, skin, deviceno, url, secret_key;
	/**
	 * Setting this alone does not change the strings; CutLanguge must be called with the same
	 * code.
	 */
	public static int language_type = Lang.ZH;
	/** 0 = the production server, 1 = the test server. */
	public static int service_cut = 0;
	public static boolean isNeedHttpProxy, isNeedWebViewProxy;
	public static String http_proxyHost, webview_proxyHost, webview_applicationName;
	public static int http_proxyPort, webview_proxyPort;
	public static String call_lua, call_lua_method, call_lua_initdata_method, current_calllua_type;
	public static String ALIPAY_INFO, PRO_ID, QQ_API_ID, USER_IP, WB_APP_ID, WX_APP_ID;
	public static boolean is_need_qqshare_callback, is_close_by_onClick, huodong_isSDK_back;
	/**
	 * Read by Color.parseColor on the main thread; a value it rejects throws
	 * IllegalArgumentException there.
	 */
	public static String no_list_data_text_color = "#888888";
	public static String set_related_bgColor;
	public static int set_related_buttonSideLength = 60;
	public static float set_related_cancelButton_data = 0.5f, set_related_framePadding_data = 0.5f;
	public static boolean open_related_block = true;
	/** A web page still loading after this many ms shows network_bad_toast. */
	public static long Timeout = 10000;

	// ---------------------------------- server addresses ----------------------------------
	/** Base URLs, set again by CutService; the callers append the query to them. */
	public static String huodong_data_url, huodong_layout_url, related_data_url, count_url, SendPHPUrl;
	/**
	 * These start as "" so frameUrl adds nothing before they are set; a null field would be
	 * written as "null".
	 */
	public static String APIUrl = "", serializeUrl = "";
	/**
	 * AutoHuodongCountCheck2 joins these with serializeUrl and nothing between them; a null one
	 * adds "null".
	 */
	public static String huodongCountUrl, huodongAPI;
	/** Prefixes cut from the layout index URL; null until it is fetched. */
	public static String Button_Address, Center_Image_Address, Center_Image_Address_forJson, NativeAct_Image_Address;
	public static String activityCente_Address, CDN;

	// ---------------------------------- user-facing strings (CutLanguge) ----------------------------------
	public static String check_network, close_webview_toast, network_bad_toast, refresh_webview_toast,
			webview_network_error_text;
	/**
	 * Set only by CutLanguge; showNoItemText also uses it as the hint view's tag.
	 */
	private static String no_item_text;

	// ---------------------------------- forced push ----------------------------------
	public static boolean has_get_related, has_related_data;
	public static String related_webview_url, related_act, abs_act_poster, act_push_id;
	public static int act_push_rate, yearPush, monthPush, dayPush, countPush, ratePush, now_year, now_month, now_day;
	public static CloseCallBack allCloseCallBack, relatedCloseCallBack;
	public static GetRelatedCallBack relatedDataCallBack;
	public static GetRelatedShowCallBack relatedShowCallBack;

	// ---------------------------------- runtime state ----------------------------------
	public static Context _context, activityContext, detailContext;
	public static int screen_width, screen_height, screen_densityDpi;
	public static boolean has_click_center, is_showing_center, item_is_null, animRunning, ID_VIEW_OPEN_FLAG,
			CALLBACK_OPEN_FLAG, ITEM_HAS_CLICKED, item_has_clicked_flag, isShow_WebDetailWindow,
			isShow_WebRelatedWindow, isShow_NativeDetailView, webview_load_finished;
	public static int pathIndex, clickIndex, item_backView_space, anim_out, huodong_count_flag;
	public static String act_id;
	/** Parsed as a number by WebViewEntity. */
	public static String jump_to_web_act_id = "0";
	public static View back_button, dataView, scrollView_item_down_view, scrollView_item_front_block;
	public static Button detail_WebView_Button;
	public static ScrollViewEntity dataEntity;
	public static ProgressDialog loadingDialog;
	public static JSONObject huodong_jsonData, huodong_layout_jsonData, itemModel;
	/**
	 * Plain HashMaps and lists, unlike the two ConcurrentHashMaps below, so each is to be used
	 * from one thread.
	 */
	public static HashMap<Integer, View> id_view = new HashMap<Integer, View>();
	public static HashMap<Integer, View> callback_id_view = new HashMap<Integer, View>();
	public static HashMap<Integer, View> DetailView_map = new HashMap<Integer, View>();
	/**
	 * No null key or value: a put of null throws NullPointerException.
	 */
	public static Map<String, JSONObject> actid_action_mapping = new ConcurrentHashMap<String, JSONObject>();
	public static Map<String, Object> jsonMapCache = new ConcurrentHashMap<String, Object>();
	/**
	 * This class never removes entries, so drawables stay cached until a caller clears them.
	 */
	public static Map<String, Drawable> bitmap_hash = new HashMap<String, Drawable>();
	public static List<Animator> listAnimator = new ArrayList<Animator>();
	public static List<View> listAnimation = new ArrayList<View>();
	public static List<JumpWebView> showing_WebDetailView = new ArrayList<JumpWebView>();
	public static List<JumpRelatedView> showing_WebRelatedView = new ArrayList<JumpRelatedView>();

	static {
		// Runs when the class is first used, so the strings are set, in Chinese, before any
		// language is chosen.
		CutLanguge(Lang.ZH);
	}

	/** Answer of AutoHuodongCountCheck2. */
	public interface LanveriaCallBack {
		void execute(boolean success, JSONObject result);
	}

	/**
	 * Chooses the server (0 production, 1 test) and sets the base URLs again from the configured
	 * url, so that the query the callers append next is not added twice.
	 */
	public static void CutService(int server) {
		service_cut = server;
		String host = url == null ? "" : url.replaceAll("/+$", "");
		// appid is read now, so after a change of appid or url this must run again. Server 1,
		// appid 7 gives "...index.php?env=test&m=activities&appid=7&p=list&"; server 0 drops
		// "env=test&".
		String entry = host + "/operating/web/index.php?" + (server == 1 ? "env=test&" : "")
				+ "m=activities&appid=" + appid + "&";
		huodong_data_url = entry + "p=list&";
		huodong_layout_url = entry + "p=layout&";
		related_data_url = entry + "p=push&";
		count_url = entry + "p=count&";
		SendPHPUrl = entry + "p=report&";
	}

	/** Sets the user-facing strings for a Lang code; an unknown code gives Chinese. */
	public static void CutLanguge(int lang) {
		// Every case fills six strings in the same order, read by index below.
		String[] s;
		switch (lang) {
		case Lang.EN:
			s = new String[] { "Network unavailable, please check your connection",
					"Press back again to close", "The network is slow, please wait", "Refreshing...",
					"Page failed to load, please go back and try again", "No activities at the moment" };
			break;
		case Lang.THAI:
		case Lang.TH:
			s = new String[] { "ไม่มีเครือข่าย กรุณาตรวจสอบการเชื่อมต่อ", "กดกลับอีกครั้งเพื่อปิด",
					"เครือข่ายช้า กรุณารอสักครู่", "กำลังรีเฟรช...", "โหลดหน้าไม่สำเร็จ กรุณากลับแล้วลองใหม่",
					"ยังไม่มีกิจกรรม" };
			break;
		case Lang.ID:
			s = new String[] { "Jaringan tidak tersedia, periksa koneksi Anda", "Tekan kembali sekali lagi untuk menutup",
					"Jaringan lambat, harap tunggu", "Memuat ulang...", "Halaman gagal dimuat, kembali dan coba lagi",
					"Belum ada aktivitas" };
			break;
		case Lang.VI:
			s = new String[] { "Không có mạng, vui lòng kiểm tra kết nối", "Nhấn quay lại lần nữa để đóng",
					"Mạng chậm, vui lòng chờ", "Đang làm mới...", "Tải trang thất bại, vui lòng quay lại thử lại",
					"Hiện chưa có hoạt động" };
			break;
		case Lang.PT:
			s = new String[] { "Sem rede, verifique a sua conexão", "Prima voltar outra vez para fechar",
					"A rede está lenta, aguarde", "A atualizar...", "A página não carregou, volte e tente de novo",
					"Ainda não há atividades" };
			break;
		// Lang.ZH and every unknown code land here, so s is always assigned.
		default:
			s = new String[] { "网络不可用,请检查网络连接", "再按一次返回键关闭", "网络不佳,请稍候", "正在刷新...",
					"页面访问出现异常,请退出重试!", "暂无活动" };
			break;
		}
		check_network = s[0];
		close_webview_toast = s[1];
		network_bad_toast = s[2];
		refresh_webview_toast = s[3];
		webview_network_error_text = s[4];
		no_item_text = s[5];
	}

	/**
	 * Shows the "no activities" hint in the middle of the page on top, in no_list_data_text_color.
	 * May be called from any thread.
	 */
	public static void showNoItemText() {
		// Views may be changed only on the main thread, so the work is posted to its looper; that
		// is what lets any thread call.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// With no page on top, or one without a window, the hint is dropped, not kept for
				// later.
				Dialog page = BigViewManager.getInstance().getTop();
				if (page == null || page.getWindow() == null) {
					return;
				}
				View content = page.getWindow().getDecorView().findViewById(android.R.id.content);
				// The hint's own text is its tag, so a page already showing it gets no second
				// copy.
				if (!(content instanceof ViewGroup) || content.findViewWithTag(no_item_text) != null) {
					return;
				}
				TextView text = new TextView(page.getContext());
				text.setText(no_item_text);
				text.setTag(no_item_text);
				text.setTextColor(Color.parseColor(no_list_data_text_color));
				text.setTextSize(20);
				((ViewGroup) content).addView(text, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			}
		});
	}

	/** The device number set by the game, or else this device's own id. */
	public static String getDeviceNo(Context context) {
		// Null and "" both count as unset.
		if (deviceno != null && deviceno.length() > 0) {
			return deviceno;
		}
		return CommonUtils.getMachineId(context);
	}

	/**
	 * The address of an activity's web page: the new (isNew 1) or old frame of the centre, signed
	 * with the request query, opened at the activity.
	 */
	public static String checkFrameUrl(int isNew, int pageId) {
		return frameUrl(isNew, String.valueOf(pageId));
	}

	/** The web page of the action's activity. */
	public static String checkFrameUrl(BaseAction action) {
		return frameUrl(action.isNew, action.act_id);
	}

	private static String frameUrl(int isNew, String id) {
		// Only isNew 1 picks the JSON prefix; 0 and every other value pick the old one. A null
		// prefix is written as "null".
		String base = isNew == 1 ? Center_Image_Address_forJson : Center_Image_Address;
		// Base "B/", appid 7, APIUrl "a=1&", serializeUrl "s=2" and id 5 give
		// "B/index.html?appid=7&a=1&s=2#act/5".
		return base + "index.html?appid=" + appid + "&" + APIUrl + serializeUrl + "#act/" + id;
	}

	/** Asks the count address for the number of activities (act_num) and hands the answer on. */
	public static void AutoHuodongCountCheck2(final LanveriaCallBack callBack) {
		// Runs on the shared pool; callBack hears on whichever thread the loader reports on, and
		// nothing here moves it to the main thread.
		ThreadPoolFactory.getThreadPool().execute(new NetWorkJsonLoaderTask(
				huodongCountUrl + huodongAPI + serializeUrl, new JsonObjectLoaderCallBack() {
					@Override
					public void loadedSuccess(JSONObject jsonObject) {
						callBack.execute(true, jsonObject);
					}

					@Override
					public void loadedFailed(String e) {
						// The loader's error text is dropped; the caller learns only false and a
						// null result.
						callBack.execute(false, null);
					}
				}));
	}
}
