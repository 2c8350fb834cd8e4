package com.belvonix.core.sdk.utils;

import android.content.Context;
import android.util.Xml;

import com.belvonix.core.sdk.bean.USBdevice;
import com.belvonix.core.sdk.log.LogNolo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 读取 assets/xml/device_filter.xml 中的 usb-device（product-id、vendor-id，0x 开头按十六进制）
 */
public class XMLUtils {
    private static final String TAG = "XMLUtils";

    public static ArrayList<USBdevice> parseXmlData(Context context) {
        ArrayList<USBdevice> devices = new ArrayList<>();
        try (InputStream in = context.getAssets().open("xml/device_filter.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    USBdevice device = new USBdevice();
                    device.productId = parseId(parser.getAttributeValue(null, "product-id"));
                    device.vendorId = parseId(parser.getAttributeValue(null, "vendor-id"));
                    devices.add(device);
                }
            }
        } catch (Exception e) {
            LogNolo.e(TAG, "parseXmlData: " + e.getMessage());
        }
        return devices;
    }

    private static int parseId(String value) {
        return value.startsWith("0x") ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
    }
}
