/*
 * Holds one parsed lyric file: tag values, its path, and parallel arrays of line text and
 * millisecond stamps. It maps a playback time to a line index and an in-line progress. getLine
 * picks the line index. getOffset turns that index and the time into a fraction from 0 to 1000.
 * getFristTime and getLastTime report the first and last stamps in whole seconds.
 */
package com.quavatro.cyvozo.business.room.entity;

/**
 * 记录歌词数据的对象
 *
 */
public class LRCModel {
    /**
     * 当前ID
     */
    public int key = 0;
    /**
     * 是否在加载中
     */
    public boolean isStatic = true;
    /**
     * 歌词标签： ti 标题
     */
    public String title = "";
    /**
     * 歌词标签： ar 演唱者
     */
    public String artist = "";
    /**
     * 歌词标签： al 专辑名
     */
    public String album = "";
    /**
     * 歌词标签： by 歌词制作人
     */
    public String by = "";
    /**
     * 歌词标签： offset 时间补偿值,其值为数字,单位为毫秒,正值表示整体提前,负值相反。
     */
    public long offset = 0;
    /**
     * lrc文件路径
     */
    public String path = "";
    /**
     * 歌词文本数组
     */
    public String[] lrc_word = new String[0];
    /**
     * 歌词时间标签单位ms
     */
    public long[] lrc_time = new long[0];

    public LRCModel() {

    }

    /**
     * lastOff and lastTime remember getLine's last match, so a time that only moves forward
     * resumes the scan from there.
     */
    private int lastOff;
    private long lastTime;

    public String[] getAllStringLine() {
        // A null array is replaced with an empty one, so callers always receive a non-null array.
        if (lrc_word == null) {
            lrc_word = new String[0];
        }
        return lrc_word;
    }

    /**
     * 根据当前时间计算歌词显示行
     *
     * @return 当前行，未找到时为 0
     */
    public int getLine(long time) {
        //不显示歌词
        if (lrc_time == null || lrc_time.length == 0) {
            return 0;
        }
        if (time > lrc_time[(lrc_time.length - 1)]) {
            return lrc_time.length - 1;
        }
        else if (time <= lrc_time[0]) {
            return 0;
        }
        else {
            // Line i covers times in (lrc_time[i], lrc_time[i+1]]. For example, with {0, 1000,
            // 3000, 5000}, time 2000 matches i = 1 and returns 1. Times in (lrc_time[0],
            // lrc_time[1]] end up as 0 either way.
            int off = 1;
            if (lastTime <= time && lastOff < lrc_time.length - 1) {
                off = lastOff;
            }
            for (int i = off; i < lrc_time.length - 1; i++) {
                if (time > lrc_time[i] && time <= lrc_time[i + 1]) {
                    lastTime = time;
                    lastOff = i;
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 计算当前播放进度
     *
     * @param pos 当前进度
     * @param off 当前行
     * @param lv  最后一行的结束时间
     * @return 当前行内进度，范围 0~1000
     */
    public int getOffset(long pos, int off, long lv) {
        try {
            if (lrc_time == null) {
                return 0;
            }
            // The last line, or any index past it, has no next stamp, so lv serves as its end.
            // Once pos passes lv, the line counts as complete.
            if (off >= lrc_time.length - 1) {
                if (pos > lv) {
                    return 1000;
                }
                else {
                    return (int) ((pos - lrc_time[off]) * 1000 / (lv - lrc_time[off]));
                }
            }
            else if (lrc_time[off + 1] == lrc_time[off]) {
                return 1000;//下一行与当前行时间相同，进度直接到最后
            }
            else {
                // For example, stamps 1000 and 3000 with pos 2000 give (1000 * 1000) / 2000 = 500.
                return (int) ((pos - lrc_time[off]) * 1000 / (lrc_time[off + 1] - lrc_time[off]));
            }
        } catch (Exception ex) {
            // A zero divisor (lv equal to the last stamp) or an index outside the array throws,
            // and both cases give 0.
            return 0;
        }
    }

    /**
     * 获取第一行歌词的时间，歌词数组为空时返回 -1
     */
    public long getFristTime() {
        if (lrc_time == null || lrc_time.length == 0) {
            return -1;
        }
        // Dividing by 1000 turns milliseconds into whole seconds: 65400 becomes 65.
        return lrc_time[0] / 1000;
    }

    /**
     * 获取最后一行歌词的时间，歌词数组为空时返回 -1
     */
    public long getLastTime() {
        if (lrc_time == null || lrc_time.length == 0) {
            return -1;
        }
        return lrc_time[lrc_time.length - 1] / 1000;
    }
}
