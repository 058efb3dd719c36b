// Stand-in for the WeChat SDK's WXWebpageObject: the web page (its URL) that a share carries.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
