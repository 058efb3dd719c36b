// Stand-in for the WeChat SDK's WXMediaMessage: the message of a share (title, description,
// thumbnail and a web page or image object). No registry serves the WeChat SDK.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** 分享内容：网页或图片 */
	public interface IMediaObject {
	}
}
