/*
 * Serializable description of a web page to open: its URL plus title, source, type, download and
 * share settings. Every constructor normalizes the URL by rebuilding it through RequestParams,
 * optionally appending the HttpUrlUtils.buildParams parameters, then adding a liveid parameter
 * when the user is on a room page. Constructors without an explicit flag derive it from the URL
 * with isNeedAtom. All other fields keep their initializer values until the setters run.
 */
package com.quavatro.cyvozo.webkit.param;

import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.increase.user.RoomPageChecker;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.http.HttpUrlUtils;
import com.quavatro.cyvozo.network.utils.StringUtils;

import java.io.Serializable;
import java.util.Set;

public class WebKitParam implements Serializable {

    public static final String WEBKIT_PARAMS = "WEBKIT_PARAMS";
    /**
     * Default value of the type field.
     */
    public static final int TYPE_NORMAL = 4;
    private static final long serialVersionUID = 4832666586721969078L;
    /**
     * Field initializers run before this body, so the url assigned here replaces the "" default
     * and PARAM_LIVE_ID is already set when appendLiveId is called.
     */
    public WebKitParam(String url, boolean isNeedWithAtom, String title, String from) {
        if (isNeedWithAtom) {
            RequestParams requestParams = new RequestParams(url);
            // The URL is built once, and that same string is both the base and the input to
            // buildParams.
            final String originUrl = requestParams.buildUrl();
            this.url = HttpUrlUtils.appendParams(originUrl, HttpUrlUtils.buildParams(originUrl));
        } else {
            // Takes the two-argument RequestParams route, so the buildParams parameters are not
            // appended.
            RequestParams requestParams = new RequestParams(url, false);
            this.url = requestParams.buildUrl();
        }

        // Added after the optional parameters, so liveid ends up last in the query.
        this.url = appendLiveId(this.url);
        this.mIsNeedWithAtom = isNeedWithAtom;
        this.title = title;
        this.from = from;
    }

    public WebKitParam(String url, boolean isNeedWithAtom, String title) {
        this(url, isNeedWithAtom, title, "");
    }

    public WebKitParam(String url, boolean isNeedWithAtom) {
        this(url, isNeedWithAtom, "", "");
    }

    public WebKitParam(String url, String title, String from) {
        this(url, isNeedAtom(url), title, from);
    }

    public WebKitParam(String url, String title) {
        this(url, isNeedAtom(url), title, "");
    }

    public WebKitParam(String url) {
        this(url, isNeedAtom(url), "", "");
    }

    /**
     * Only this constructor reads the flag from RequestParams; it never assigns mIsNeedWithAtom or
     * from, so isNeedWithAtom() returns false and from stays "" even when parameters were
     * appended. A null requestParams throws NullPointerException.
     */
    public WebKitParam(String title, RequestParams requestParams) {
        this.title = title;
        if (requestParams.isNeedAtomParams()) {
            final String originUrl = requestParams.buildUrl();
            this.url = HttpUrlUtils.appendParams(originUrl, HttpUrlUtils.buildParams(originUrl));
        } else {
            this.url = requestParams.buildUrl();
        }

        this.url = appendLiveId(this.url);
    }

    /**
     * The query key that appendLiveId both looks for and adds.
     */
    private final String PARAM_LIVE_ID = "liveid";

    private static boolean isNeedAtom(String url) {
        if (StringUtils.isEmpty((CharSequence) url)) {
            return true;
        }

        try {
            Uri uri = Uri.parse(url);
            // Android's Uri throws UnsupportedOperationException when asked for query names of an
            // opaque URI such as "mailto:a@b", so those return true first.
            if (uri.isOpaque()) {
                return true;
            }
            Set<String> keys = uri.getQueryParameterNames();
            if (keys.contains("noNeedAtom") && Boolean.parseBoolean(uri.getQueryParameter("noNeedAtom"))) {
                return false;
            }

            // A URL that already holds uid together with the other key checked here also skips the
            // extra parameters.
            if (keys.contains("") && keys.contains("uid")) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return true;
        }
    }

    private String from = "";
    private String url = "";
    private String title = "";
    private int type = WebKitParam.TYPE_NORMAL;
    private boolean downCancelAllow = false;
    private String downFileName = "";
    private String share_img = "";
    private String share_title = "";
    private String share_desc = "";
    private boolean mIsNeedWithAtom;

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDownCancelAllow() {
        return downCancelAllow;
    }

    public void setDownCancelAllow(boolean downCancelAllow) {
        this.downCancelAllow = downCancelAllow;
    }

    public String getDownFileName() {
        return downFileName;
    }

    public void setDownFileName(String downFileName) {
        this.downFileName = downFileName;
    }

    public String getShareImg() {
        return share_img;
    }

    public void setShareImg(String share_img) {
        this.share_img = share_img;
    }

    public String getShareTitle() {
        return share_title;
    }

    public void setShareTitle(String share_title) {
        this.share_title = share_title;
    }

    public String getShareDesc() {
        return share_desc;
    }

    public void setShareDesc(String share_desc) {
        this.share_desc = share_desc;
    }

    public boolean isNeedWithAtom() {
        return mIsNeedWithAtom;
    }

    /**
     * 拼接上 liveid 参数
     */
    public String appendLiveId(String url) {
        // The contains check matches "liveid" anywhere in the string, including in a path or
        // another value, and then leaves the URL unchanged.
        if (TextUtils.isEmpty(url) || url.contains(PARAM_LIVE_ID)) {
            return url;
        }

        // The parameter is added only when the room manager reports being in a room and the
        // current page is a room page.
        if (RoomManager.ins().isInRoom && RoomPageChecker.isInRoomPage()) {
            StringBuilder sb = new StringBuilder(url);
            if (!url.contains("?")) {
                sb.append("?");
            }

            return sb.append("&").append(PARAM_LIVE_ID).append("=").append(RoomManager.ins().roomId).toString();
        }

        return url;
    }

    @Override
    public String toString() {
        // mIsNeedWithAtom is not included in this output.
        return "WebKitParam{" +
                "from=" + from +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", downCancelAllow=" + downCancelAllow +
                ", downFileName='" + downFileName + '\'' +
                ", share_img='" + share_img + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_desc='" + share_desc + '\'' +
                '}';
    }
}
