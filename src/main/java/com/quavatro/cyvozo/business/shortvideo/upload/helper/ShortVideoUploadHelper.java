/*
 * Static helpers around a short-video upload: they fill file entities with digests and sizes,
 * parse the server's upload-address JSON, build the task and result JSON, move or delete local
 * files afterwards and report per-file upload metrics. They share no state; everything flows
 * through ShortVideoUploadParam and ShortVideoUploadFileEntity objects, and files are told apart
 * by the type strings "mp4", "cover", "scale" and "gif". buildTaskArray reads the length and
 * base64 fields that fillFileInfo sets, so filling must come first. buildResultUrls reads
 * uploadState and uploadAddressEntity, which are set outside this class.
 */
package com.quavatro.cyvozo.business.shortvideo.upload.helper;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.FileDigest;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.business.shortvideo.upload.config.ShortVideoUploadConfig;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.UploadAddressEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.UploadAddressFormEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.UploadAddressHeaderEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.UploadAddressResultEntity;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedStreamUpload;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoUploadHelper {


    public static void fillFileInfo(ShortVideoUploadParam shortVideoUploadParam) {
        // A null param or an empty entity list is a no-op.
        if (shortVideoUploadParam == null || CollectionUtils.isEmpty(shortVideoUploadParam.entityList))
            return;
        for (ShortVideoUploadFileEntity fileEntity : shortVideoUploadParam.entityList) {
            File file = new File(fileEntity.filePath);
            fillFileHashes(fileEntity, file);
            // File.length returns 0 for a missing file, so an absent path yields length 0 rather
            // than an error.
            fileEntity.length = file.length();
        }
    }

    /**
     * 给实体 分别填上 realMd5 和base64 值
     */
    public static void fillFileHashes(ShortVideoUploadFileEntity fileEntity, File file) {
        // If FileDigest returns null, realMd5 and base64 keep their previous values.
        byte[] digest = FileDigest.fileDigest(file);
        if (digest != null) {
            // The same digest is stored twice: as hex in realMd5 (read by findMp4Md5) and as
            // Base64 in base64 (sent as "md5" by buildTaskArray).
            fileEntity.realMd5 = FileDigest.toHex(digest);
            String base64 = "";
            try {
                // NO_WRAP keeps the output on one line; if encoding throws an Error the field
                // becomes an empty string instead of keeping its old value.
                base64 = Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (Error e) {
            }
            fileEntity.base64 = base64;
        }
    }

    /**
     * 把返回的json 转换为实体
     */
    public static UploadAddressResultEntity parseUploadAddress(String response) {
        UploadAddressResultEntity result = new UploadAddressResultEntity();
        try {
            // Malformed JSON lands in the catch below, and whatever was filled so far is returned,
            // at minimum a fresh entity with default fields.
            JSONObject jobj = new JSONObject(response);
            //1.先填上 返回的两个key
            result.dm_error = jobj.optInt("dm_error");
            result.error_msg = jobj.optString("error_msg");
            // A missing or non-array "response" leaves result.response as
            // UploadAddressResultEntity created it.
            JSONArray jarr = jobj.optJSONArray("response");
            if (jarr != null && jarr.length() > 0) {
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject item_obj = jarr.optJSONObject(i);
                    UploadAddressEntity entity = new UploadAddressEntity();
                    entity.method = item_obj.optString("method");
                    entity.url = item_obj.optString("url");
                    entity.effect_url = item_obj.optString("effect_url");
                    UploadAddressHeaderEntity headers = new UploadAddressHeaderEntity();
                    JSONObject headers_obj = item_obj.optJSONObject("headers");
                    if (headers_obj != null) {
                        Iterator<String> keys = headers_obj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONArray value_obj = headers_obj.optJSONArray(key);
                            if (value_obj != null && value_obj.length() > 0) {
                                // Each header takes the first string of its array, e.g.
                                // {"Content-Type":["video/mp4","x"]} stores Content-Type to
                                // video/mp4; keys whose value is not a non-empty array are
                                // skipped.
                                headers.map.put(key, value_obj.optString(0));
                            }
                        }
                        // headers is only assigned when the object exists; otherwise
                        // entity.headers keeps its default.
                        entity.headers = headers;
                    }
                    UploadAddressFormEntity formEntity = new UploadAddressFormEntity();
                    JSONObject form_obj = item_obj.optJSONObject("form");
                    if (form_obj != null) {
                        Iterator<String> keys = form_obj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONArray value_obj = form_obj.optJSONArray(key);
                            if (value_obj != null && value_obj.length() > 0) {
                                // Form fields follow the same first-element rule as headers.
                                formEntity.map.put(key, value_obj.optString(0));
                            }
                        }
                        entity.formModel = formEntity;
                    }
                    result.response.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 拼装每个上传文件的 type、length、md5、task
     */
    public static JSONArray buildTaskArray(List<ShortVideoUploadFileEntity> uploadFileEntities) {
        // Returns null, not an empty array, for a null or empty list.
        if (CollectionUtils.isEmpty(uploadFileEntities)) return null;
        JSONArray reslut = new JSONArray();
        for (ShortVideoUploadFileEntity fileEntity : uploadFileEntities) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("type", fileEntity.type);
                jobj.put("length", fileEntity.length);
                // The "md5" field carries the Base64 form of the digest, not the hex realMd5.
                jobj.put("md5", fileEntity.base64);
                jobj.put("task", fileEntity.task);
                // The object is appended only after all four puts succeed, so an entry that throws
                // is left out rather than added half-filled.
                reslut.put(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reslut;
    }

    /**
     * 按文件类型拼出各上传结果 url 的 json 字符串
     */
    public static String buildResultUrls(List<ShortVideoUploadFileEntity> uploadFileEntities) {
        if (CollectionUtils.isEmpty(uploadFileEntities)) return null;
        JSONObject jobj = new JSONObject();
        for (ShortVideoUploadFileEntity shortVideoUploadFileEntity : uploadFileEntities) {
            try {
                String url = "";
                // Only entities with uploadState 2 contribute their effect_url; any other state
                // writes an empty string under the key.
                if (shortVideoUploadFileEntity.uploadState == 2) {
                    url = shortVideoUploadFileEntity.uploadAddressEntity.effect_url;
                }

                // Example: mp4 in state 2 and cover in state 1 give {"mp4_url":<its
                // effect_url>,"cover_url":""}; a repeated type overwrites the earlier value, and
                // other types add nothing.
                if (shortVideoUploadFileEntity.type.equals("cover")) {
                    jobj.put("cover_url", url);
                }
                if (shortVideoUploadFileEntity.type.equals("scale")) {
                    jobj.put("scale_url", url);
                }
                if (shortVideoUploadFileEntity.type.equals("gif")) {
                    jobj.put("gif_url", url);
                }
                if (shortVideoUploadFileEntity.type.equals("mp4")) {
                    jobj.put("mp4_url", url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Yields "{}" when the list is non-empty but holds none of the four types.
        return jobj.toString();
    }

    public static int parseUploadStatus(String uploadStatus) {
        // Only "0", "1", "3" and "4" map to themselves; "2", null or any other string falls back
        // to 0.
        if ("0".equals(uploadStatus)) {
            return 0;
        } else if ("1".equals(uploadStatus)) {
            return 1;
        } else if ("3".equals(uploadStatus)) {
            return 3;
        } else if ("4".equals(uploadStatus)) {
            return 4;
        }
        return 0;
    }

    public static String findMp4Md5(List<ShortVideoUploadFileEntity> uploadFileEntities) {
        // Null for an empty list, an empty string when no mp4 entry exists, otherwise the realMd5
        // of the last mp4 entry.
        if (CollectionUtils.isEmpty(uploadFileEntities)) return null;
        String result = "";
        for (ShortVideoUploadFileEntity fileEntity : uploadFileEntities) {
            if (fileEntity.type.equals("mp4")) {
                result = fileEntity.realMd5;
            }
        }
        return result;
    }

    public static int getVideoDurationSeconds(List<ShortVideoUploadFileEntity> uploadFileEntities) {
        int duration = 0;
        if (!CollectionUtils.isEmpty(uploadFileEntities)) {
            for (ShortVideoUploadFileEntity fileEntity : uploadFileEntities) {
                if (fileEntity.type.equals("mp4")) {
                    // MediaPlayer.create returns null when the file cannot be opened, which leaves
                    // duration at its previous value.
                    MediaPlayer mediaPlayer = MediaPlayer.create(AppContext.getApplication().getApplicationContext(), Uri.fromFile(new File(fileEntity.filePath)));
                    if (mediaPlayer != null) {
                        duration = mediaPlayer.getDuration();
                        // Milliseconds are truncated to whole seconds, e.g. 15999 ms becomes 15;
                        // with several mp4 entries the last readable one wins.
                        duration = duration / 1000;
                        // The player is used only for this one value and is released right away to
                        // free its native resources.
                        mediaPlayer.release();
                    }
                }
            }

        }
        return duration;
    }


    public static int calcSpeedKbps(long fileSize, long time_duration) {
        // A zero duration is treated like 1 ms to avoid dividing by zero: 2048 bytes give
        // 2048*1000/1024 = 2000.
        if (time_duration == 0) return (int) (fileSize * 1000 / 1024);
        // Bytes per millisecond times 1000 gives bytes per second, then divided by 1024; e.g.
        // 2,048,000 bytes in 1000 ms give 2000.
        return (int) (fileSize * 1000 / time_duration / 1024);
    }

    public static void archiveUploadFiles(List<ShortVideoUploadFileEntity> uploadFileEntities, int fromId, long videoId) {
        if (!CollectionUtils.isEmpty(uploadFileEntities)) {
            for (ShortVideoUploadFileEntity fileEntity : uploadFileEntities) {
                if (fileEntity.type.equals("mp4")) {
                    // The new name is appended directly to the temp directory string, e.g. fromId
                    // 3 and videoId 42 give <tempDir>3_42.
                    String destPath = StoragePaths.getTempDir() + fromId + "_" + videoId;
                    // 为 MP4 文件 重起名字
                    FileUtils2.renameFile(fileEntity.filePath, destPath);
                }
                // Cover, scale and gif files are deleted; entities of any other type are left in
                // place.
                if ("cover".equals(fileEntity.type) || "scale".equals(fileEntity.type)
                        || "gif".equals(fileEntity.type)) {
                    FileUtils2.deletePath(fileEntity.filePath);
                }
            }
        }
    }

    public static boolean hasMp4File(ShortVideoUploadParam param) {
        AppContext.isDebuggable();
        if (param == null || CollectionUtils.isEmpty(param.entityList)) {
            return false;
        }
        for (ShortVideoUploadFileEntity entity : param.entityList) {
            // Needs both the mp4 type and a path that FileUtils2.isFile accepts, so an mp4 entry
            // whose file is gone does not count.
            if ("mp4".equals(entity.type) && FileUtils2.isFile(entity.filePath)) {
                return true;
            }
        }
        return false;
    }

    public static void reportUploadAsync(final ShortVideoUploadParam uploadVideoModel, final ShortVideoUploadFileEntity uploadFileModel, final String status, final String errmsg, final String url, final long duration_ms) {
        // Runs on the IO executor because reportUpload resolves the host name, which may block on
        // a DNS lookup.
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                reportUpload(uploadVideoModel, uploadFileModel, status, errmsg, url, duration_ms);
            }
        });
    }

    private static void reportUpload(ShortVideoUploadParam uploadVideoModel, ShortVideoUploadFileEntity entity,
                                     String status, String errmsg, String url, long duration_ms) {
        String type = ShortVideoUploadConfig.getType(entity.type);
        String duration = String.valueOf(duration_ms);// 上传耗时
        // Speed is derived from the entity's recorded length, so it is 0 when length was never
        // filled.
        int speed = calcSpeedKbps(entity.length, duration_ms);
        String fsize = String.valueOf(entity.length);// 文件大小
        String feed_uid = String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid()); // 用户ID
        String serverIP = resolveServerIp(url);

        // mp4文件相关属性
        int bit_rate = 0;
        int hight = 0;
        int width = 0;
        int raw_bit_rate = 0;
        int raw_hight = 0;
        int raw_width = 0;

        // Encoding figures are reported only for mp4 entries whose videoFrom is "1"; every other
        // upload sends zeros for all six.
        if ("1".equals(uploadVideoModel.videoFrom) && "mp4".equals(entity.type)) {
            bit_rate = uploadVideoModel.bit_rate;
            hight = uploadVideoModel.height;
            width = uploadVideoModel.width;
            raw_bit_rate = uploadVideoModel.source_bit_rate;
            raw_hight = uploadVideoModel.source_hight;
            raw_width = uploadVideoModel.source_weight;
        }

        TrackFeedStreamUpload upload = new TrackFeedStreamUpload();
        upload.bit_rate = Integer.toString(bit_rate);
        upload.duration_ms = duration;
        upload.errmsg = errmsg;
        upload.feed_uid = feed_uid;
        upload.fsize = fsize;
        upload.status = status;
        upload.type = type;
        upload.url = url;
        upload.server_ip = serverIP;
        upload.source = uploadVideoModel.videoFrom;
        upload.speed = Integer.toString(speed);
        upload.hight = Integer.toString(hight);
        upload.width = Integer.toString(width);
        upload.raw_bit_rate = Integer.toString(raw_bit_rate);
        upload.raw_hight = Integer.toString(raw_hight);
        upload.raw_width = Integer.toString(raw_width);
        // Every numeric value is sent as a string on the TrackFeedStreamUpload event.
        RoomTracker.track(upload);
    }

    /**
     * Any failure, including a null or malformed URL or a failed lookup, gives an empty string, so
     * reporting never throws from here.
     */
    private static String resolveServerIp(String url) {
        try {
            URL m = new URL(url);
            return InetAddress.getByName(m.getHost()).getHostAddress();
        } catch (Exception ex) {
            return "";
        }
    }
}
