/*
 * Shows a modal agreement flow in which a WebView displays one of three policy documents, picked
 * by tab buttons, and then a final page explaining permissions. The field currentTab records which
 * page is shown, and only switchTab updates it; the click handlers reach the pages through that
 * method. Confirm on a document tab moves to the permission page, and confirm there stores an
 * accepted flag through APNUtil, dismisses the dialog and notifies the optional callback. Cancel
 * from any page stores a declined flag and calls onCancel instead.
 */
package com.lanveria.application;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanveria.unionmj.R;

class AgreementDialog extends Dialog {

    /**
     * Page ids used by switchTab; TAB_PERMISSION has no tab button and is reached only through
     * onConfirmClick.
     */
    static final int TAB_SERVICE = 0;
    static final int TAB_CHILD = 1;
    static final int TAB_PRIVACY = 2;
    static final int TAB_PERMISSION = 3;
    /**
     * Starts as TAB_SERVICE, which is why onCreate calls switchTab directly rather than
     * onServiceClick, whose guard would skip the first load.
     */
    private int currentTab = TAB_SERVICE;

    RelativeLayout layoutTab;
    ImageView titleAgreement;
    ImageView titlePermission;
    ImageView bgService;
    ImageView bgPrivacy;
    ImageView bgChild;
    Button btnService;
    Button btnPrivacy;
    Button btnConfirm;
    Button btnCancel;
    Button btnChild;
    WebView webView;

    /**
     * Null when the dialog is built with the one-argument constructor; both button handlers check
     * it before calling.
     */
    AgreementsCallback callback;

    /**
     * Chains to the styled constructor first, then stores the listener.
     */
    public AgreementDialog(Context context, AgreementsCallback callback) {
        this(context);
        this.callback = callback;
    }

    public AgreementDialog(Context context) {
        super(context, R.style.lanveria_privacy_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.common_agreement_dialog, null);
        setContentView(root);
        layoutTab = root.findViewById(R.id.tab_layout);
        titleAgreement = root.findViewById(R.id.title_agreement);
        titlePermission = root.findViewById(R.id.title_permission);
        bgService = root.findViewById(R.id.tab_service_bg);
        bgPrivacy = root.findViewById(R.id.tab_privacy_bg);
        bgChild = root.findViewById(R.id.tab_child_bg);
        btnService = root.findViewById(R.id.tab_service);
        btnPrivacy = root.findViewById(R.id.tab_privacy);
        btnChild = root.findViewById(R.id.tab_child);
        btnConfirm = root.findViewById(R.id.confirm_btn);
        btnCancel = root.findViewById(R.id.cancel_btn);
        webView = root.findViewById(R.id.web_view);
        // Transparent so the dialog's own background shows behind the loaded pages.
        webView.setBackgroundColor(Color.TRANSPARENT);
        btnService.setOnClickListener(v -> onServiceClick());
        btnPrivacy.setOnClickListener(v -> onPrivacyClick());
        btnChild.setOnClickListener(v -> onChildClick());
        btnConfirm.setOnClickListener(v -> onConfirmClick());
        btnCancel.setOnClickListener(v -> onCancelClick());
        // 默认选中服务条款
        switchTab(TAB_SERVICE);
    }

    /**
     * Each tab handler ignores a tap on the tab already shown, so the WebView does not reload the
     * same page.
     */
    private void onServiceClick() {
        if (currentTab != TAB_SERVICE) {
            switchTab(TAB_SERVICE);
        }
    }

    private void onPrivacyClick() {
        if (currentTab != TAB_PRIVACY) {
            switchTab(TAB_PRIVACY);
        }
    }

    private void onChildClick() {
        if (currentTab != TAB_CHILD) {
            switchTab(TAB_CHILD);
        }
    }

    /**
     * Confirm works in two steps: the first tap on any document tab only switches to the
     * permission page, and acceptance is saved by the next tap, made while that page is showing.
     */
    private void onConfirmClick() {
        if (currentTab == TAB_PERMISSION) {
            // The flag is written and the dialog dismissed before onConfirm runs, so the callback
            // runs with the dialog already closed.
            APNUtil.savePrivacyChecked(getContext(), true);
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        } else {
            switchTab(TAB_PERMISSION);
        }
    }

    private void onCancelClick() {
        // Cancel has no second step and records a declined flag from whichever page is open.
        APNUtil.savePrivacyChecked(getContext(), false);
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Only the three document tabs toggle the highlight images, each showing its own and hiding
     * the other two. A value matching no constant changes no view but is still stored in
     * currentTab.
     */
    private void switchTab(int tab) {
        if (tab == TAB_SERVICE) {
            bgService.setVisibility(View.VISIBLE);
            bgPrivacy.setVisibility(View.INVISIBLE);
            bgChild.setVisibility(View.INVISIBLE);
            // The service and privacy addresses come from string resources, while the child policy
            // page uses an address fixed in code.
            webView.loadUrl(getContext().getString(R.string.agreement_url_service));
        } else if (tab == TAB_PRIVACY) {
            bgService.setVisibility(View.INVISIBLE);
            bgPrivacy.setVisibility(View.VISIBLE);
            bgChild.setVisibility(View.INVISIBLE);
            webView.loadUrl(getContext().getString(R.string.agreement_url_privacy));
        }else if (tab == TAB_CHILD) {
            bgService.setVisibility(View.INVISIBLE);
            bgPrivacy.setVisibility(View.INVISIBLE);
            bgChild.setVisibility(View.VISIBLE);
            webView.loadUrl("http://policy.example/xx-landlord/application/api.php?m=view&p=ChildPrivacyPolicy");
        } else if (tab == TAB_PERMISSION) {
            // The permission page hides cancel, the tab row and the agreement title, and shows the
            // permission title in their place.
            btnCancel.setVisibility(View.INVISIBLE);
            layoutTab.setVisibility(View.INVISIBLE);
            titleAgreement.setVisibility(View.INVISIBLE);
            titlePermission.setVisibility(View.VISIBLE);
            // Clears any horizontal offset the layout gave the confirm button.
            btnConfirm.setTranslationX(0);
            // This page is HTML built in code from three permission sections separated by br tags,
            // not loaded from an address.
            StringBuilder builder = new StringBuilder();
            builder.append("相机权限<br/><br/>");
            builder.append("1. 我们访问您的摄像头是为了向您提供拍摄图片功能。<br/><br/>");
            builder.append("2. 我们会采用符合业界标准的安全防护措施来保护您的个人信息安全，避免遭到未经授权的访问、公开披露、使用、修改、损坏或丢失。我们努力使用各种合理的制度、技术、程序以及物理层面的措施来保护您的个人信息，包括但不限于防火墙、加密（例如SSL）、去标识化或匿名化处理、访问控制措施等。 <br/><br/>");
            builder.append("3. 您可以通过\"设置—权限设置\"逐项查看您上述个人信息的访问权限开启状态，并可以决定开启或关闭这些权限（我们会指引您在您的设备系统中完成设置）。开启这些权限即代表您授权我们可以收集和使用这些个人信息来实现上述的功能，关闭这些权限即代表您取消了这些授权，则我们将不再继续收集和使用您的这些个人信息，也无法为您提供上述与这些授权所对应的功能。您关闭权限的决定不会影响此前基于您的授权所进行的个人信息的处理。<br/><br/>");
            builder.append("4. 您可以查看《云帆隐私政策》以获得更详细的隐私政策信息。<br/><br/>");
            builder.append("<br/>");

            builder.append("电话权限<br/><br/>");
            builder.append("1. 我们访问您的手机状态是为了方便了解您设备的本机识别码权限。<br/><br/>");
            builder.append("2. 我们会采用符合业界标准的安全防护措施来保护您的个人信息安全，避免遭到未经授权的访问、公开披露、使用、修改、损坏或丢失。我们努力使用各种合理的制度、技术、程序以及物理层面的措施来保护您的个人信息，包括但不限于防火墙、加密（例如SSL）、去标识化或匿名化处理、访问控制措施等。 <br/><br/>");
            builder.append("3. 您可以通过\"设置—权限设置\"逐项查看您上述个人信息的访问权限开启状态，并可以决定开启或关闭这些权限（我们会指引您在您的设备系统中完成设置）。开启这些权限即代表您授权我们可以收集和使用这些个人信息来实现上述的功能，关闭这些权限即代表您取消了这些授权，则我们将不再继续收集和使用您的这些个人信息，也无法为您提供上述与这些授权所对应的功能。您关闭权限的决定不会影响此前基于您的授权所进行的个人信息的处理。<br/><br/>");
            builder.append("4. 您可以查看《云帆隐私政策》以获得更详细的隐私政策信息。<br/><br/>");
            builder.append("<br/>");
            builder.append("存储空间权限<br/><br/>");

            builder.append("1. 我们访问您的存储空间是为了向您提供保存图片、分享图片功能。获取日志路径需要使用该功能。<br/><br/>");
            builder.append("2. 我们会采用符合业界标准的安全防护措施来保护您的个人信息安全，避免遭到未经授权的访问、公开披露、使用、修改、损坏或丢失。我们努力使用各种合理的制度、技术、程序以及物理层面的措施来保护您的个人信息，包括但不限于防火墙、加密(例如SSL)、 去标识化或匿名化处理、访问控制措施等。<br/><br/>");
            builder.append("3. 您可以通过\"设置-权限设置\"逐项查看您上述个人信息的访问权限开启状态，并可以决定开启或关闭这些权限(我们会指引您在您的设备系统中完成设置)。开启这些权限即代表您授权我们可以收集和使用这些个人信息来实现上述的功能，关闭这些权限即代表您取消了这些授权，则我们将不再继续收集和使用您的这些个人信息，也无法为您提供上述与这些授权所对应的功能。您关闭权限的决定不会影响此前基于您的授权所进行的个人信息的处理。 <br/><br/>");
            builder.append("4. 您可以查看《云帆隐私政策》以获得更详细的隐私政策信息。");

            // The charset in the MIME type lets the non-ASCII text display correctly.
            webView.loadData(builder.toString(),"text/html; charset=utf-8","utf-8");
        }
        // Set after the views change, so later handlers compare against the page actually shown.
        currentTab = tab;
    }

    /**
     * Receives the user's final choice after the dialog has been dismissed.
     */
    interface AgreementsCallback {
        void onConfirm();

        void onCancel();
    }

}
