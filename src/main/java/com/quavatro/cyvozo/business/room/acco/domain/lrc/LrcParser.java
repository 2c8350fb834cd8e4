/*
 * Turns raw lyric bytes into an LRCModel made of parallel time and text arrays, ready for display.
 * The bytes are decoded to a string and split into non-blank lines. Each bracketed tag is read
 * either as a timestamp, which gives one entry carrying the line's trailing text, or as a metadata
 * field stored on the model. Entries are then sorted by time, and any entry wider than the given
 * pixel width at the given text size is split into several timed entries. Times are in
 * microseconds.
 */
package com.quavatro.cyvozo.business.room.acco.domain.lrc;

import android.graphics.Paint;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.entity.LRCModel;

import java.nio.charset.Charset;
import java.util.Vector;

public class LrcParser {
    /**
     * 字符串中可能出现的字符集
     */
    private static String[] CHARSETS = new String[]{"UTF-8", "unicode", "", "ISO8859-1", ""};

    /**
     * One parsed entry: its start time in microseconds and the text shown from that time.
     */
    static class LrcLine {
        public long time = 0;
        public String text = "";
    }

    /**
     * maxWordWidth is the widest entry allowed, measured in pixels at text size wordHeight;
     * wrapLines splits any wider entry.
     */
    public static LRCModel parse(byte[] rawData, String lyricType, float maxWordWidth, float wordHeight) {
        return decodeAndParse(rawData, lyricType, maxWordWidth, wordHeight);
    }

    /**
     * Decodes as UTF-8 first; a null byte array leaves text null, which parseText turns into an
     * empty model.
     */
    private static LRCModel decodeAndParse(byte[] rawData, String lyricType, float maxWordWidth, float wordHeight) {
        String text = null;
        if (rawData != null) {
            try {
                text = new String(rawData, Charset.forName("UTF-8"));
            } catch (Exception e) {
                try {
                    text = new String(rawData, "");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    text = null;
                }
            }
        }
        if (text == null && rawData != null) {
            text = new String(rawData);
        }
        return parseText(text, lyricType, maxWordWidth, wordHeight);
    }

    /**
     * Null input returns an empty model rather than null, while input with no timed entries, or
     * any exception, returns null.
     */
    private static LRCModel parseText(String input, String lyricType, float maxWordWidth, float wordHeight) {
        String element;
        LRCModel result = new LRCModel();
        if (input == null) {
            return result;
        }
        // path is used to carry the lyric type label.
        result.path = lyricType;
        try {
            int i;
            int j;
            Vector<String> v = new Vector<>();
            int start = 0;
            // Splits on newlines and keeps trimmed pieces longer than one character, which drops
            // blank lines and single characters; the final piece is taken when i reaches the last
            // character.
            for (i = 0; i < input.length(); i++) {
                if (i < input.length() - 1 && input.charAt(i) == '\n') {
                    if (input.substring(start, i).trim().length() > 1) {
                        v.addElement(input.substring(start, i).trim());
                    }
                    start = i + 1;
                } else if (i >= input.length() - 1) {
                    if (input.substring(start, i).trim().length() > 1) {
                        v.addElement(input.substring(start).trim());
                    }
                }
            }
            // The lyric counts as timed (isStatic false) as soon as any kept line starts with '['.
            i = 0;
            while (i < v.size()) {
                if (v.elementAt(i).startsWith("[")) {
                    result.isStatic = false;
                    break;
                } else {
                    i++;
                }
            }
            Vector<LrcLine> line = new Vector<>();
            // An untimed lyric that has content gets a single placeholder entry at time 0.
            if (result.isStatic && !v.isEmpty()) {
                LrcLine lineItem = new LrcLine();
                lineItem.time = 0;
                lineItem.text = "本歌词为静态歌词";
                line.addElement(lineItem);
            }
            for (i = 0; i < v.size(); i++) {
                element = v.elementAt(i);
                if (result.isStatic) {
                    element = "" + element;
                }
                // The entry text is whatever follows the last ']'. Each tag on the line then
                // yields its own entry, so [00:10.00][01:20.00]Hi makes two entries whose text is
                // Hi.
                String text = stripTimeTags(element);
                for (String time : extractTags(element)) {
                    LrcLine item = new LrcLine();
                    item.time = parseTimestamp(time);
                    // A negative time marks a non-numeric tag, which is read as metadata instead.
                    if (item.time >= 0) {
                        item.text = text;
                        line.addElement(item);
                    } else {
                        parseMetaTag(time, result);
                    }
                }
            }
            result.lrc_time = new long[line.size()];
            result.lrc_word = new String[line.size()];
            for (i = 0; i < line.size(); i++) {
                result.lrc_time[i] = line.elementAt(i).time;
                result.lrc_word[i] = line.elementAt(i).text;
            }
            // Bubble sort by time that moves each word together with its time. It is stable, so
            // entries with equal times keep their file order, and it stops after a pass with no
            // swaps.
            i = 0;
            while (i < result.lrc_time.length) {
                j = 0;
                boolean hasChanged = false;
                while (j < result.lrc_time.length - i - 1) {
                    if (result.lrc_time[j] > result.lrc_time[j + 1]) {
                        long tempTime = result.lrc_time[j];
                        result.lrc_time[j] = result.lrc_time[j + 1];
                        result.lrc_time[j + 1] = tempTime;
                        String tempStr = result.lrc_word[j];
                        result.lrc_word[j] = result.lrc_word[j + 1];
                        result.lrc_word[j + 1] = tempStr;
                        hasChanged = true;
                    }
                    j++;
                }
                if (!hasChanged) {
                    break;
                }
                i++;
            }
            // With no timed entries there is nothing to show, so null is returned.
            if (result == null || result.lrc_time == null || result.lrc_time.length <= 0) {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        // Wrapping runs only on a non-empty, sorted result, so each long line's duration comes
        // from its neighbour's time.
        if (result != null) {
            result = wrapLines(result, maxWordWidth, wordHeight);
        }
        return result;
    }

    /**
     * Returns the text after the last ']'; a line that ends in ']' or has no ']' at all has no
     * lyric text.
     */
    private static String stripTimeTags(String line) {
        line = line.trim();
        if (line.endsWith("]")) {
            return "";
        } else if (!line.contains("]")) {
            return "";
        } else {
            return line.substring(line.lastIndexOf(']') + 1);
        }
    }

    /**
     * Collects the text between each '[' and the next ']', skipping empty brackets. Each '['
     * resets the buffer, so [ar:x]Hi returns only ar:x.
     */
    private static String[] extractTags(String line) {
        if (line.indexOf('[') < 0 || line.indexOf(']') < 0) {
            return new String[0];
        }
        Vector<String> v = new Vector<>();
        String temp = "";
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == '[') {
                temp = "";
            } else if (line.charAt(i) == ']') {
                if (temp.length() > 0) {
                    v.addElement(temp);
                }
            } else {
                temp = temp + line.charAt(i);
            }
        }
        String[] result = new String[v.size()];
        for (int j = 0; j < result.length; j++) {
            result[j] = v.elementAt(j);
        }
        return result;
    }

    /**
     * Converts mm:ss.xx to microseconds, reading the fraction as hundredths. Example: 01:02.50
     * gives 60,000,000 + 2,000,000 + 50*10,000 = 62,500,000.
     */
    public static long parseTimestamp(String timestamp) {
        // A tag that does not start with a digit, such as a metadata tag, returns -1.
        if (timestamp.charAt(0) > '9' || timestamp.charAt(0) < '0') {
            return -1;
        }
        int min = 0;
        int second = 0;
        int sec_part = 0;
        // A parse failure is logged and the fields read so far are kept, so the tag 1x gives 0
        // rather than -1.
        try {
            min = Integer.parseInt(timestamp.substring(0, timestamp.indexOf(':')));
            if (timestamp.indexOf('.') >= 0) {
                second = Integer.parseInt(timestamp.substring(timestamp.indexOf(':') + 1, timestamp.indexOf('.')));
                sec_part = Integer.parseInt(timestamp.substring(timestamp.indexOf('.') + 1));
            } else {
                second = Integer.parseInt(timestamp.substring(timestamp.indexOf(':') + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (((long) min) * 60 * 1000000) + (((long) second) * 1000000) + (((long) sec_part) * 10000);
    }

    /**
     * Splits a metadata tag at the first ':' into key and value and stores known keys on the
     * model. An offset value that fails to parse as a long is logged, and offset is left
     * unchanged.
     */
    private static void parseMetaTag(String tag, LRCModel li) {
        if (tag.indexOf(':') < 0) {
            return;
        }
        if (tag.length() == 1) {
            return;
        }
        String key = tag.substring(0, tag.indexOf(':'));
        String value = tag.substring(tag.indexOf(':') + 1);
        if (key.equals("")) {
            li.title = value;
        } else if (key.equals("")) {
            li.artist = value;
        } else if (key.equals("")) {
            li.album = value;
        } else if (key.equals("")) {
            li.by = value;
        } else if (key.equals("offset") && !TextUtils.isEmpty(value)) {
            try {
                li.offset = Long.parseLong(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Width in pixels of the text drawn at size wordHeight, truncated to int; each call builds a
     * new Paint.
     */
    private static int measureWidth(String text, float wordHeight) {
        Paint tmpP = new Paint();
        tmpP.setTextSize(wordHeight);
        return (int) tmpP.measureText(text);
    }

    /**
     * Rebuilds the arrays so that each entry wider than maxWordWidth is replaced by several
     * shorter timed entries sharing its time span; entries that fit are copied unchanged.
     */
    private static LRCModel wrapLines(LRCModel lrcModel, float maxWordWidth, float wordHeight) {
        long duration;
        Vector<String> vstr = new Vector<>();
        Vector<Long> vtim = new Vector<>();
        for (int j = 0; j < lrcModel.lrc_time.length; j++) {
            if (measureWidth(lrcModel.lrc_word[j], wordHeight) > maxWordWidth) {
                // The span runs to the next entry's time; the last entry gets 5,000,000
                // microseconds, which is five seconds.
                if (j < lrcModel.lrc_time.length - 1) {
                    duration = lrcModel.lrc_time[j + 1] - lrcModel.lrc_time[j];
                } else {
                    duration = 5000000;
                }
                int divide = 0;
                int mindis = 0;
                String strcur = lrcModel.lrc_word[j].trim();
                // The number of pieces is the width ratio truncated, plus one. Example: a width of
                // 450 against 200 gives 2.25, so there are 3 pieces, each duration/3 long and
                // length/3 characters.
                int linecount = (int) ((float) measureWidth(strcur, wordHeight) / maxWordWidth) + 1;
                long splittime = duration / ((long) linecount);
                int strsplitlen = strcur.length() / linecount;
                long roalsplittime = splittime;
                int k;
                // With two pieces and divide set to 1, the line is cut at mindis and the character
                // at that index is dropped; the second piece starts at lrc_time plus
                // roalsplittime.
                if (linecount == 2) {
                    // look for the split character closest to the middle of the line
                    for (k = 0; k < strcur.length(); k++) {
                        if ("".indexOf(strcur.charAt(k)) >= 0) {
                            if (Math.abs((strcur.length() / linecount) - mindis) > Math.abs((strcur.length() / linecount) - k)) {
                                // The split time is proportional to the split position: a
                                // 20-character line lasting 4,000,000 microseconds, split at k=9,
                                // gives 1,800,000.
                                roalsplittime = (duration * ((long) k)) / ((long) strcur.length());
                                if (maxWordWidth < ((float) measureWidth(strcur.substring(0, k + 1), wordHeight))) {
                                    divide = 0;
                                } else {
                                    divide = 1;
                                }
                                mindis = k;
                            } else {
                                divide = 1;
                            }
                        }
                    }
                    if (divide == 1) {
                        String secondPart = strcur.substring(mindis + 1);
                        // If the text after the split is still too wide, it is halved again by
                        // character count, giving three entries; time2 offsets the third entry by
                        // that half's share of the whole line's duration.
                        if (maxWordWidth < ((float) measureWidth(secondPart, wordHeight))) {
                            long time2 = (duration * ((long) (secondPart.length() / 2))) / ((long) strcur.length());
                            vstr.add(strcur.substring(0, mindis));
                            vstr.add(strcur.substring(mindis + 1, (secondPart.length() / 2) + (mindis + 1)));
                            vstr.add(strcur.substring(((secondPart.length() / 2) + mindis) + 1));
                            vtim.add(Long.valueOf(lrcModel.lrc_time[j]));
                            vtim.add(Long.valueOf(lrcModel.lrc_time[j] + roalsplittime));
                            vtim.add(Long.valueOf((lrcModel.lrc_time[j] + roalsplittime) + time2));
                        } else {
                            vstr.add(strcur.substring(0, mindis));
                            vstr.add(strcur.substring(mindis + 1));
                            vtim.add(Long.valueOf(lrcModel.lrc_time[j]));
                            vtim.add(Long.valueOf(lrcModel.lrc_time[j] + roalsplittime));
                        }
                    } else {
                        // When divide is 0, the line is cut at its middle character index.
                        vstr.add(strcur.substring(0, strcur.length() / 2));
                        vstr.add(strcur.substring(strcur.length() / 2));
                        vtim.add(Long.valueOf(lrcModel.lrc_time[j]));
                        vtim.add(Long.valueOf(lrcModel.lrc_time[j] + roalsplittime));
                    }
                } else {
                    // Three or more pieces are equal character chunks, with the last chunk taking
                    // the remainder; piece k starts at the entry's time plus k times the split
                    // time. Example: 31 characters in 3 pieces give lengths 10, 10 and 11.
                    k = 0;
                    while (k < linecount) {
                        if (k == linecount - 1) {
                            vstr.add(strcur.substring(k * strsplitlen));
                        } else {
                            vstr.add(strcur.substring(k * strsplitlen, k * strsplitlen + strsplitlen));
                        }
                        vtim.add(Long.valueOf(lrcModel.lrc_time[j] + ((long) k) * roalsplittime));
                        k++;
                    }
                }
            } else {
                vstr.add(lrcModel.lrc_word[j]);
                vtim.add(Long.valueOf(lrcModel.lrc_time[j]));
            }
        }
        // vtim and vstr grow in step, so the rebuilt arrays have the same length and stay aligned.
        lrcModel.lrc_time = new long[vtim.size()];
        lrcModel.lrc_word = new String[vstr.size()];
        for (int i = 0; i < vstr.size(); i++) {
            lrcModel.lrc_time[i] = vtim.elementAt(i).longValue();
            lrcModel.lrc_word[i] = vstr.elementAt(i);
        }
        return lrcModel;
    }


}
