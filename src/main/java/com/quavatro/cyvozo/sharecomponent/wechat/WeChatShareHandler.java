/*
 * Sends a ShareContent to WeChat as a mini program card in a chat session. share casts the content
 * and calls shareToWeChat. If WeChat is not installed, shareToWeChat publishes code 4099 to
 * ShareResultCenter. Otherwise it loads the thumbnail asynchronously and builds and sends the
 * request once the bytes are ready. A failed load is published with the loader's own code and
 * description, and a rejected sendReq is published with code 4098.
 */
package com.quavatro.cyvozo.sharecomponent.wechat;

import android.app.Activity;

import com.wellara.share.ShareHandler;
import com.wellara.share.ShareLoggerProvider;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

class WeChatShareHandler implements ShareHandler {
    @Override
    public void share(Activity activity, int platform, Object content) {
        // A content object that is not a ShareContent throws ClassCastException here.
        ShareContent shareContent = (ShareContent) content;
        shareToWeChat(activity, platform, shareContent);
    }

    public void shareToWeChat(Activity context, int platform, ShareContent content) {
        IWXAPI wxAPI = ShareLoggerProvider.getWXApi();
        if (!wxAPI.isWXAppInstalled()) {
            ShareResultCenter.publish(ShareResult.ofWithCode(platform, 4099, "没有安装微信"));
            return;
        }
        // The mini program card is sent once the thumbnail data is ready
        content.data.image.loadThumb((errCode, description) -> reportResult(platform, errCode, description), thumbData -> {
            onThumbReady(content, wxAPI, platform, thumbData);
        });
    }

    private static void reportResult(int platform, Integer errCode, String description) {
        ShareResultCenter.publish(ShareResult.ofWithCode(platform, errCode, description));
    }

    private void onThumbReady(ShareContent content, IWXAPI wxAPI, int platform, byte[] thumbData) {
        sendMiniProgram(content, wxAPI, platform, thumbData);
    }

    private void sendMiniProgram(ShareContent content, IWXAPI wxAPI, int platform, byte[] thumbData) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        // webpageUrl is the message url, and path is the page path built by ShareContent.
        miniProgramObject.webpageUrl = content.data.url;
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";
        miniProgramObject.path = content.path;
        WXMediaMessage message = new WXMediaMessage(miniProgramObject);
        message.title = content.data.titleText;
        message.description = content.data.description;
        message.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a fresh transaction id from ShareUtils.
        req.transaction = ShareUtils.newTransactionId();
        req.message = message;
        // WXSceneSession sends the card to a chat conversation rather than a timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean success = wxAPI.sendReq(req);
        // Only a false return from sendReq publishes a result here; a true return reports nothing
        // at this point.
        if (!success) {
            ShareResultCenter.publish(ShareResult.ofWithCode(platform, 4098, "调用微信分享失败"));
        }
    }
}
