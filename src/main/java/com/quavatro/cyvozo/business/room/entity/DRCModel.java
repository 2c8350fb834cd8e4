/*
 * Holds timed lyrics as an array of DRCLine, each split into DRCword entries, and answers playback
 * queries over them. getLine maps a playback time to a line index, and getOffset turns a time into
 * a 0–1000 progress through one line, weighted by measured word width. getDRCString writes the
 * lines back out as tagged text. Both time queries add the inherited offset first. getLine keeps
 * lastLine and lastTime between calls, so one instance tracks one playback position; word widths
 * are cached per font size inside each DRCword.
 */
package com.quavatro.cyvozo.business.room.entity;

import android.graphics.Paint;

import com.quavatro.cyvozo.business.room.helper.XorCipher;

// 实时字幕信息结构
public class DRCModel extends LRCModel{

    /**
     * Key handed to XorCipher by XOR. Changing it makes bytes encoded with the old key come out
     * differently.
     */
    private static String ABC = "©DmUuOsMiIc&DRC";//XOR加密使用的key

    /**
     * Cache filled by getAllStringLine. The empty default means it has not been built yet.
     */
    public String[] allstring = new String[0]; // 歌词文字数组

    public DRCLine[] drc_lines = new DRCLine[0]; //歌词数组

    //返回歌词数组
    @Override
    public String[] getAllStringLine() {
        // A non-empty cache is returned as is and is not rebuilt if drc_lines changes later. An
        // empty lyric set returns a fresh empty array and leaves the cache unbuilt.
        if (allstring != null && allstring.length != 0) {
            return allstring;
        }

        if (drc_lines == null || drc_lines.length == 0) {
            return new String[0]; // 如果无歌词，返回空数组
        }

        allstring = new String[drc_lines.length];
        for (int i = 0; i < allstring.length; i++) {
            allstring[i] = drc_lines[i].toString();
        }
        return allstring;
    }

    /**
     * These two fields are a scan hint shared across getLine calls: the line index of the previous
     * match and the time it was found for.
     */
    private int lastLine = 0;//上次更新的行，（此行比当前时间小，<=此行 到 下列应该是比现时间时间大
    private long lastTime = 0;//上次需要同步的时间

    @Override
    public int getLine(long time) {
        // -2 for no lyrics is distinct from -1, which is returned when the scan below finds
        // nothing.
        if (drc_lines == null || drc_lines.length == 0) {
            return -2; // 出错表示
        }

        time = time + offset; // 时间补偿
        if (time < 0) {
            time = 0;
        }

        // The clamps return the first or last index without touching the scan hint.
        if (time > drc_lines[drc_lines.length - 1].end_time) {
            return drc_lines.length - 1; // 时间在歌词一点之后，返回最后一行
        } else if (time < drc_lines[0].start_time) {
            return 0; // 时间在歌词开始之前，返回第一行
        }

        // 上次时间比现在时间大的时候就重新计数
        int ilastline = 0;

        // Resume from the previous match only when time has not gone backwards and that match is
        // not the last line. A backward seek, or a hint already at the last line, restarts the
        // scan at 0.
        if (lastTime <= time && lastLine < drc_lines.length - 1) {
            ilastline = lastLine;
        } else
            ilastline = 0;

        // 找前一句歌词
        for (int i = ilastline; i < drc_lines.length; i++) {
            if (drc_lines[i].onTime(time)) { // 前歌词有两种可能，在起始结束之间，或结束时间小于现时间，开始时间大于现实时间
                lastTime = time;
                lastLine = i;
                return i;
            } else if (i + 1 < drc_lines.length) {
                if (drc_lines[i].end_time <= time && time < drc_lines[i + 1].start_time) {// 当上一个歌词的结束时间小于当前时间，而下一个歌词的开始时间大于现在时间时，返回上一句歌词
                    lastTime = time;
                    lastLine = i;
                    return i;
                }
            }
        }
        // Reached when neither a line nor the gap after a line covers the time.
        return -1;
    }

    /*
     * 获取某个时间点上歌词的百份比位置
     *
     * @param time 时间点（毫秒）
     *
     * @param lineindex 行索引（从0开始，getLineString返回的就是这个上标）
     *
     * @param fontsize 字号
     *
     * @return 0-1000 类似百份比，但结果是int类型（0-1000），以提供外界用来算中心点
     */
    public int getOffset(long time, int lineindex, float fontsize) {
        // Example: a line starting at 1000 with words a (time 200, width 10) and b (time 300,
        // width 30), so line_rw is 40. At time 1350, word a ends at 1200, so rw becomes 10. Word b
        // covers 1200–1500, giving 30 × 150/300 = 15. The result is 25 × 1000 / 40 = 625.
        try {
            if (drc_lines == null) {
                return 0;
            }

            time = time + offset; // 时间补偿
            if (time < 0) {
                time = 0;
            }

            if (lineindex < 0 || drc_lines.length - 1 < lineindex) {
                return 0;// 行索引错误，返回0
            }

            DRCLine line = drc_lines[lineindex];
            // A time exactly at start_time gives 0, and any time at or past end_time gives 1000.
            if (time <= line.start_time || line.words == null) {
                return 0;// 时间早于歌词或当前行无字，返回0
            } else if (time >= line.end_time) {
                return 1000;// 时间晚于歌词，返回1000
            }


            int line_rw = line.getWidth(fontsize); //获得歌词实际字宽
            if (line_rw == 0) {
                return 0;// 当前行无字宽，返回0
            }

            int rw = 0; //当前行已完成的宽度


            long realcurrenttime = line.start_time; //当前字段的起始时间
            for (int i = 0; i < line.words.length; i++) {//遍历当前行
                DRCword word = line.words[i];
                // Each word's time is added to the running start, so it acts as that word's
                // duration.
                long nexttime = realcurrenttime + word.time; //下个字段的起始时间
                int word_rw = word.getWidth(fontsize);
                if (time < nexttime) {// 如果时间在下个字段的起始时间之前，说明在当前字段，计算百份比
                    // Uses the fraction of this word's duration already elapsed to scale its
                    // width.
                    int word_crw = (int) (word_rw * ((time - realcurrenttime) * 1.0f / word.time)); // 本字当前时间的已完成字宽
                    int curwordw = rw + word_crw;// 当前行已完成的宽度
                    int result = (int) (curwordw * 1000.0f / line_rw);// 当前完成的百份比至1000
                    // Caps rounding overshoot at the top of the 0–1000 range.
                    if (result > 1000) {
                        result = 1000;
                    }
                    return result;
                } else {// 向前累计时间，以及宽度值
                    realcurrenttime = nexttime;
                    rw += word_rw;
                }
            }

        } catch (Exception ee) {
            // Any runtime exception, such as a null entry in words, is printed, and the method
            // falls through to 0.
            ee.printStackTrace();
        }

        return 0;
    }

    /*
     * 获取串的宽度
     *
     * @param text 串
     *
     * @parma fontsize 字号
     *
     * @return 宽度（像素点）
     */
    public static int getStringWidth(String text, float fontsize) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        // A new Paint is built per call. DRCword.getWidth caches the result, so repeated frames at
        // one font size measure each word once.
        Paint p = new Paint();
        p.setTextSize(fontsize);
        return (int) p.measureText(text);
    }

    // 获取全部歌词的字串信息
    public String getDRCString() { // 获得LRC信息

        StringBuffer sb = new StringBuffer();
        if (title != null && title.trim().length() > 0) {
            sb.append("[ti:");
            sb.append(title.trim());
            sb.append("]");
            sb.append("\r\n");
        }

        if (artist != null && artist.trim().length() > 0) {
            sb.append("[ar:");
            sb.append(artist.trim());
            sb.append("]");
            sb.append("\r\n");
        }

        if (album != null && album.trim().length() > 0) {
            sb.append("[al:");
            sb.append(album.trim());
            sb.append("]");
            sb.append("\r\n");
        }

        // Offset is written only when it is non-zero.
        if (offset != 0) {
            sb.append("[offset:");
            sb.append(offset);
            sb.append("]");
            sb.append("\r\n");
        }

        if (drc_lines == null || this.drc_lines.length == 0) {
            return sb.toString();
        }

        for (DRCLine line : drc_lines) {
            if (line == null) {
                continue;
            }
            try {

                // Lines whose start and end are both 0 are left out of the output.
                if (line.isEmpty()) {
                    continue;
                }
                sb.append("[");
                sb.append(line.start_time);
                sb.append("-");
                sb.append(line.end_time);
                sb.append("]");

                // The role tag follows the time range only when the role is non-empty.
                if (line.role != null && line.role.length() > 0) {
                    sb.append("[role:");
                    sb.append(line.role);
                    sb.append("]");
                }
                for (DRCword word : line.words) {
                    if (word == null) {
                        continue;
                    }

                    try {
                        sb.append("<");
                        sb.append(word.time);
                        sb.append(">");
                        sb.append(word.word);
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }


                }
                sb.append("\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return sb.toString();
    }

    @Override
    public long getFristTime() {// 返回第一句歌词的开始时间
        // Both this method and getLastTime return -1 when there are no lines.
        if (drc_lines == null || drc_lines.length == 0) {
            return -1;
        }
        return Long.valueOf(drc_lines[0].start_time);
    }

    @Override
    public long getLastTime() {// 返回最后一句歌词的结束时间
        if (drc_lines == null || drc_lines.length == 0) {
            return -1;
        }
        return Long.valueOf(drc_lines[drc_lines.length - 1].end_time);
    }

    // 对字串进行XOR加密
    public static byte[] XOR(byte[] in) {
        // Null or empty input returns null rather than an empty array.
        if (in == null || in.length == 0) {
            return null;
        }

        return XorCipher.xorBytes(in, ABC);
    }

    // 一行LRC中的某个字的信息
    public static class DRCword {
        /**
         * getOffset uses this as the word's duration, and getDRCString writes it as the <time>
         * tag.
         */
        public long time = 0;// 距歌词开始点的毫秒数
        public String word = ""; // 单个字的文字信息
        /**
         * These two fields form a width cache keyed on font size. The first call with any size
         * other than -1 measures and stores both values.
         */
        float fontsize = -1;
        int width = -1;

        public int getWidth(float fontsize) {
            if (this.fontsize == fontsize) {
                return width;
            }

            this.fontsize = fontsize;
            this.width = getStringWidth(word, fontsize);
            return this.width;
        }
    }

    // DRC语句中某一行的top-level歌词的信息
    public static class DRCLine {
        public long start_time = 0; // 此歌词开始时间
        public long end_time = 0; // 此歌词结束时间

        /**
         * Joined text cached by toString; it is not cleared if words change.
         */
        public String line_str = null;

        public String role = ""; // 角色名

        public DRCword[] words; // 此歌词每个字的信息

        public DRCLine() {
            words = new DRCword[0];
        }


        @Override
        public String toString() {
            if (line_str != null) {
                return line_str;
            }

            // Null entries and null word strings are skipped when joining.
            String result = "";
            if (words != null && words.length > 0) {
                for (int i = 0; i < words.length; i++) {
                    if (words[i] == null || words[i].word == null) {
                        continue;
                    }
                    result += words[i].word;
                }
            }

            line_str = result;
            return result;
        }

        // 判断当前行是否为空（起始时间与结束时间皆为0）
        public boolean isEmpty() {
            return start_time == 0 && end_time == 0;
        }

        // 判断时间time是否在歌词内（包含头，不包含尾）
        public boolean onTime(long time) {
            // A zero-length line never matches, so getLine falls through to the gap test for it.
            return start_time == end_time ? false : (start_time <= time && time < end_time);
        }

        // 获取歌词的字宽
        public int getWidth(float fontsize) {
            if (words == null || words.length == 0) {
                return 0;
            }

            int width = 0;
            for (int i = 0; i < words.length; i++) {
                // Null words add nothing to the line width.
                if (words[i] == null) {
                    continue;
                }
                width += words[i].getWidth(fontsize);
            }
            return width;
        }
    }

}
