/*
 * Assembles outgoing binary frames for login, link, version report and heartbeat. Each frame is a
 * 3-byte header from PkgUtil.pkgHead (magic bytes plus version 1 and a type code), a 4-byte data
 * header (plaintext data-area length, a wrapping one-byte checksum, two-byte little-endian
 * ciphertext length), an optional plaintext data area, then the message body. Except for the
 * heartbeat, the body starts with a sequence id from NetworkUtil.getSeq, so each call advances
 * that stored counter, and the body is AES-encrypted with the caller's key. Login and link return
 * an empty array if any step throws.
 */
package cn.garnotra.app.iotsdk.util;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 压缩包工具类
 * <p>
 * 用于封包等操作
 */
public class PkgDataUtil {
    /**
     * Log output from this class is tagged with PkgUtil's simple name, not this class's.
     */
    private static final String TAG = PkgUtil.class.getSimpleName();

    public static byte[] loginServer(Context activity, String devid, String key) {
        // Only the first 15 bytes are sent as the plaintext data area: three zero bytes, then the
        // first 12 bytes of devid; a devid shorter than 12 bytes makes the copy throw, and the
        // method returns an empty array.
        byte[] dataIvtoken = new byte[16];
        byte[] mcBody = new byte[1024];
        byte[] heartBody = new byte[1024];
        int hexLen = 0;
        byte[] imei;
        try {
            devid.getBytes();
            imei = NetworkUtil.getDeviceIMEI(activity).getBytes("utf-8");
            // Colons are stripped, so a MAC such as AA:BB:CC:DD:EE:FF becomes 12 hex digits, i.e.
            // 6 bytes; an empty MAC makes hexStringToBytes return null, and the MAC is left out.
            String imeijz = NetworkUtil.getMac(activity).replace(":", "");
            Log.e(TAG, "Mac:" + imeijz);
            byte[] mac = ByteUtil.hexStringToBytes(imeijz);
            int imeiLen = imei.length;
            int varLen = imeiLen;

            //  Data区域
            System.arraycopy(devid.getBytes(), 0, dataIvtoken, 3, 12);

            // 消息id
            System.arraycopy(ByteUtil.shortToByteArray((short) NetworkUtil.getSeq(activity)), 0, mcBody, 0, 2);
            // login内容
            System.arraycopy(devid.getBytes(), 0, mcBody, 2, 12);
            // Plain body layout: sequence id at 0-1, devid at 2-13, IMEI length at 14, IMEI bytes
            // from 15, then six MAC bytes.
            mcBody[2 + 12] = (byte) imeiLen;
            System.arraycopy(imei, 0, mcBody, 2 + 12 + 1, imeiLen);
            if (mac != null) {
                System.arraycopy(mac, 0, mcBody, 2 + 12 + 1 + imeiLen, 6);
            }

            // rawLen is the IMEI length plus 53, so a 15-byte IMEI encrypts 68 bytes of mcBody;
            // bytes past the MAC stay zero from the fresh buffer.
            int rawLen = 12 + 1 + varLen + 38 + 2;
            byte[] ex = AES.aesEncrypt(mcBody, rawLen, key);

            // 将mcbody内容封装成数据帧
            // 有效数据区长度
            System.arraycopy(ByteUtil.shortToByteArray((short) ex.length), 0, heartBody, 0, 2);
            //  data区域
            System.arraycopy(dataIvtoken, 0, heartBody, 2, 15);
            // 消息
            System.arraycopy(mcBody, 0, heartBody, 2 + 15, rawLen);


            // 校验和，按byte类型溢出
            byte heartBody_sum = ByteUtil.chekcSum(heartBody, 2 + 15 + rawLen);


            // 帧头
            byte[] heartHead = PkgUtil.pkgHead((byte) 9, 1);

            // 帧数据头
            byte[] heartDataHead = new byte[4];
            // Data header byte 0 is the 15-byte data-area length; the checksum beside it covers
            // the length field, the data area and the plaintext body, not the ciphertext that is
            // sent.
            heartDataHead[0] = 15;
            heartDataHead[1] = heartBody_sum;
            System.arraycopy(ByteUtil.shortToByteArray((short) ex.length), 0, heartDataHead, 2, 2);

            // 拼帧
            byte[] hexBb = new byte[1024];
            // pkgHead supplies the magic bytes and 0x29, i.e. version 1 in the top three bits and
            // type 9 below.
            System.arraycopy(heartHead, 0, hexBb, 0, 3);
            System.arraycopy(heartDataHead, 0, hexBb, 3, 4);
            System.arraycopy(dataIvtoken, 0, hexBb, 7, 15);
            System.arraycopy(ex, 0, hexBb, 22, ex.length);

            // The frame is built in a 1024-byte buffer and trimmed to hexLen below; e.g. a 64-byte
            // ciphertext gives 86 bytes.
            hexLen = 3 + 4 + 15 + ex.length;
            mcBody = hexBb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If anything above threw, hexLen is still 0 and this yields an empty array.
        byte[] hexB = new byte[hexLen];
        System.arraycopy(mcBody, 0, hexB, 0, hexLen);
        return hexB;
    }

    public static byte[] linkServer(Context activity, String dev, String key) {
        // Plaintext data area: the first 12 bytes of dev, then 32 bytes decoded from the stored
        // hex token; a shorter dev, or an empty or short token, makes a copy throw, and the method
        // returns an empty array.
        byte[] dataIvToken = new byte[44];
        byte[] mcBody = new byte[1024];
        byte[] heartBody = new byte[1024];

        int hexLen = 0;
        byte[] linkUpMsg = new byte[5];
        try {
            //  data token区域
            System.arraycopy(dev.getBytes(), 0, dataIvToken, 0, 12);
            System.arraycopy(ByteUtil.hexStringToBytes(NetworkUtil.getToken(activity)), 0, dataIvToken, 12, 32);

            //  data 消息区域
            linkUpMsg[0] = (byte) 0x00;
            // The fixed five-byte message is 00 01 00 00 05; with the sequence id in front, 7
            // bytes are encrypted.
            linkUpMsg[1] = (byte) 0x01;
            linkUpMsg[2] = (byte) 0x00;
            linkUpMsg[3] = (byte) 0x00;
            linkUpMsg[4] = 5;

            // 消息id
            System.arraycopy(ByteUtil.shortToByteArray((short) NetworkUtil.getSeq(activity)), 0, mcBody, 0, 2);
            // msg
            System.arraycopy(linkUpMsg, 0, mcBody, 2, linkUpMsg.length);

            int rawLen = linkUpMsg.length + 2;
            byte[] ex = AES.aesEncrypt(mcBody, rawLen, key);

            // 将mcbody内容封装成数据帧
            // 有效数据区长度
            System.arraycopy(ByteUtil.shortToByteArray((short) ex.length), 0, heartBody, 0, 2);
            //  data token
            System.arraycopy(dataIvToken, 0, heartBody, 0 + 2, dataIvToken.length);
            // msg
            System.arraycopy(mcBody, 0, heartBody, 2 + dataIvToken.length, rawLen);

            // 校验和，按byte类型溢出
            byte heartBody_sum = ByteUtil.chekcSum(heartBody, 2 + dataIvToken.length + rawLen);

            // 帧头
            byte[] heartHead = PkgUtil.pkgHead((byte) 10, 1);

            // 帧数据头
            byte[] heartDataHead = new byte[4];
            // Byte 0 is 44, the data-area length; as in login, the checksum covers the plaintext
            // body rather than the ciphertext.
            heartDataHead[0] = (byte) dataIvToken.length;
            heartDataHead[1] = heartBody_sum;
            System.arraycopy(ByteUtil.shortToByteArray((short) ex.length), 0, heartDataHead, 2, 2);

            // 拼帧
            byte[] hexBb = new byte[1024];
            // The header byte here is 0x2A: version 1 with type 10.
            System.arraycopy(heartHead, 0, hexBb, 0, 3);
            System.arraycopy(heartDataHead, 0, hexBb, 3, 4);
            System.arraycopy(dataIvToken, 0, hexBb, 7, dataIvToken.length);
            System.arraycopy(ex, 0, hexBb, 7 + dataIvToken.length, ex.length);

            // The frame length is 51 plus the ciphertext length.
            hexLen = 3 + 4 + dataIvToken.length + ex.length;
            mcBody = hexBb;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        byte[] hexB = new byte[hexLen];
        System.arraycopy(mcBody, 0, hexB, 0, hexLen);

        // 帧内含token，只记录长度
        Log.i(TAG, "login send:" + hexB.length + " bytes");
        Log.e(TAG, "send date:" + Calendar.getInstance().getTime());
        return hexB;
    }

    public static byte[] reportDevVersion(Context activity, String dev, String key) {
        //  获取版本信息
        JSONObject jo = new JSONObject();
        int length = 0;
        byte[] variable = null;
        try {
            // The body after the sequence id is msgId 0x01, a two-byte little-endian length, then
            // the JSON text; e.g. versionName 1.0 gives {"version":"V1.0"}, 18 bytes, so date is
            // 21 bytes and rawLen is 23.
            jo.put("version", "V" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            variable = jo.toString().getBytes();
            length = variable.length;
        } catch (Exception ignored) {
        }
        byte[] date = new byte[3 + length];
        // msgId
        date[0] = 0x01;
        // 长度
        byte[] msgLen = ByteUtil.shortToByteArray((short) length);
        System.arraycopy(msgLen, 0, date, 1, 2);
        // msg 内容
        System.arraycopy(variable, 0, date, 3, length);
        byte[] mcBody = new byte[1024];
        byte[] heartBody = new byte[1024];
        byte[] hexB = new byte[1024];

        // 消息id
        System.arraycopy(ByteUtil.shortToByteArray((short) NetworkUtil.getSeq(activity)), 0, mcBody, 0, 2);

        int rawLen = date.length + 2;
        System.arraycopy(date, 0, mcBody, 2, date.length);
        byte[] ex = AES.aesEncrypt(mcBody, rawLen, key);
        // A null ciphertext yields an empty array instead of a frame.
        if (ex == null) {
            return new byte[0];
        }

        // 将mcbody内容封装成数据帧
        // 有效数据区长度
        System.arraycopy(ByteUtil.shortToByteArray((short) ex.length), 0, heartBody, 0, 2);
        // This frame has no plaintext data area: the checksum covers the two-byte length plus the
        // plaintext body, and data header byte 0 is 0.
        System.arraycopy(mcBody, 0, heartBody, 0 + 2, rawLen);

        byte heartBody_sum = ByteUtil.chekcSum(heartBody, +2 + rawLen);
        // The header byte here is 0x31: version 1 with type 17.
        byte[] heartHead = PkgUtil.pkgHead((byte) 17, 1);
        byte[] heartDataHead = new byte[4];
        // data长度
        heartDataHead[0] = 0;
        heartDataHead[1] = heartBody_sum;
        System.arraycopy(ByteUtil.shortToByteArray((short) ex.length), 0, heartDataHead, 2, 2);

        // 拼帧
        System.arraycopy(heartHead, 0, hexB, 0, 3);
        System.arraycopy(heartDataHead, 0, hexB, 3, 4);
        //  data 区域
        System.arraycopy(ex, 0, hexB, 3 + 4, ex.length);

        // The result is 7 header bytes plus the ciphertext.
        byte[] t = new byte[3 + 4 + ex.length];
        System.arraycopy(hexB, 0, t, 0, t.length);


        Log.i(TAG, "report version send:" + HexUtil.encodeHexStr(t));
        return t;
    }

    /**
     * 心跳包
     */
    public static byte[] heartBeat(Context applicationContext) {
        try {
            long lt = System.currentTimeMillis();

            // The body is the current Unix time in seconds, written by swapInt32 as four
            // little-endian bytes; it is neither encrypted nor given a sequence id.
            long timeSend = lt / 1000;

            byte[] car_body_data = ByteUtil.swapInt32(timeSend);

            // The checksum is the wrapping byte sum of those four bytes.
            byte car_body_data_sum = ByteUtil.chekcSum(car_body_data, car_body_data.length);

            // The header byte here is 0x21: version 1 with PType.heart.
            byte[] car_body_head = PkgUtil.pkgHead((byte) PType.heart.value(), 1);

            byte[] car_body_head_head = new byte[4];
            // Data header bytes 2-3, which hold the ciphertext length in other frames, stay zero
            // here; the whole frame is always 11 bytes.
            car_body_head_head[0] = (byte) car_body_data.length;
            car_body_head_head[1] = car_body_data_sum;

            byte[] hexB = new byte[3 + car_body_head_head.length + car_body_data.length];

            System.arraycopy(car_body_head, 0, hexB, 0, 3);
            System.arraycopy(car_body_head_head, 0, hexB, 3, car_body_head_head.length);
            System.arraycopy(car_body_data, 0, hexB, 3 + car_body_head_head.length, car_body_data.length);
            Log.i(TAG, "heartbeat send:" + HexUtil.encodeHexStr(hexB));
            return hexB;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns an empty array.
            return new byte[0];
        }
    }
}
