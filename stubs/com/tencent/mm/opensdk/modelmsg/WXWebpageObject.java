// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), see README "Stand-ins": a web page to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
