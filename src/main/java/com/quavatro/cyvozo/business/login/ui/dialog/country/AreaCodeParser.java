/*
 * Reads an area-code XML document with a pull parser into letter groups. Each key element starts a
 * group, each array collects CountryInfo entries built from colon-separated string elements, and
 * the array's end tag files that list under the latest key. A static helper scans the same format
 * for one code and returns the matching name. A parse or read error is printed and stops the loop,
 * leaving whatever was read so far in the public fields.
 */
package com.quavatro.cyvozo.business.login.ui.dialog.country;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AreaCodeParser {
    /**
     * Keeps keys in document order; callers walk codesByLetter in this order.
     */
    public ArrayList<String> letters = null;
    /**
     * Holds the array being filled. It is replaced on each array start tag, so every group gets
     * its own list.
     */
    public ArrayList<CountryInfo> currentList = null;
    public HashMap<String, ArrayList<CountryInfo>> codesByLetter = null;

    public AreaCodeParser(InputStream in) {
        try {
            XmlPullParserFactory XmlPullParserFactory = org.xmlpull.v1.XmlPullParserFactory.newInstance();
            XmlPullParser parser = XmlPullParserFactory.newPullParser();
            parser.setInput(in, "UTF-8");    // 为Pull解释器设置要解析的XML数据
            int eventType = parser.getEventType();    // 取得事件类型
            // Carries the most recent key text across events until the matching array end tag
            // stores the group.
            String currentKey = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {    // 如果没有到达XML的结尾处则进入循环
                String tagName = parser.getName();    // 取得当前事件的标签名称
                try {
                    switch (eventType) {
                        // 如果检查到文档的开头
                        case XmlPullParser.START_DOCUMENT:
                            // 初始化保存结果集的列表
                            letters = new ArrayList<>();
                            codesByLetter = new HashMap<>();
                            // 事件类型为START_TAG，则表示检测到标签的开头
                            break;
                        case XmlPullParser.START_TAG:
                            if ("key".equals(tagName)) {
                                // nextText reads the element's text and moves the parser to the
                                // element's end tag, so the END_TAG case below never sees key or
                                // string tags.
                                currentKey = parser.nextText();
                                letters.add(currentKey);
                            } else if ("array".equals(tagName)) {
                                currentList = new ArrayList<>();
                            } else if ("string".equals(tagName)) {
                                CountryInfo item = new CountryInfo();

                                String s = parser.nextText();
                                // Text "A:86:B:C" gives name "A", codeName "86", parentName "B"
                                // and shortName "C". Indices 0 to 3 are read, so every entry needs
                                // at least four fields.
                                String[] names = s.split(":");
                                item.name = names[0];
                                item.codeName = names[1];
                                item.parentName = names[2];
                                item.shortName = names[3];
                                currentList.add(item);
                            }
                            break;
                        // 如果检查到标签的结尾
                        case XmlPullParser.END_TAG:
                            if ("array".equals(tagName)) {
                                // A repeated key replaces the earlier group in the map, while
                                // letters lists that key twice.
                                codesByLetter.put(currentKey, currentList);
                            }
                            break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // This break leaves the while loop, not just the try block, so parsing ends
                    // here.
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                eventType = parser.next();    // 进入下一个元素并触发相应事件
            }
        } catch (XmlPullParserException | IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Scans entries in document order and returns the name of the first entry whose second field
     * equals the code with every "+" removed; for example, "+86" matches an entry whose second
     * field is "86". Returns "" when nothing matches or parsing fails.
     */
    public static String findCountryNameByCode(InputStream in, String areacode) {
        areacode = areacode.replace("+", "");
        try {
            XmlPullParserFactory XmlPullParserFactory = org.xmlpull.v1.XmlPullParserFactory.newInstance();
            XmlPullParser parser = XmlPullParserFactory.newPullParser();
            parser.setInput(in, "UTF-8");    // 为Pull解释器设置要解析的XML数据
            int eventType = parser.getEventType();    // 取得事件类型

            while (eventType != XmlPullParser.END_DOCUMENT) {    // 如果没有到达XML的结尾处则进入循环
                String tagName = parser.getName();    // 取得当前事件的标签名称
                try {
                    switch (eventType) {
                        // 如果检查到文档的开头
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("key".equals(tagName)) {
                            } else if ("array".equals(tagName)) {
                            } else if ("string".equals(tagName)) {

                                String s = parser.nextText();
                                String[] names = s.split(":");
                                if (names[1].equals(areacode)) {
                                    return names[0];
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("array".equals(tagName)) {
                            }
                            break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                eventType = parser.next();    // 进入下一个元素并触发相应事件
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
         return "";
    }
}
