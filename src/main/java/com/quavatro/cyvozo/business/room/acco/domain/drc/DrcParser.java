/*
 * Turns DRC lyric text into a DRCModel: bracketed metadata tags fill title, artist, album, by,
 * offset and path, and each timed line becomes one DRCLine per [start-end] range, with its words
 * cut at <duration> tags. parseBytes decodes raw bytes with DRCModel.XOR and hands the text to
 * parseString, which splits it into lines, parses each, orders the results by start time and then
 * calls splitWideLines. Lines wider than effectWidth at the given wordHeight are broken into
 * narrower lines whose times come from the word durations. The tag-parsing helpers catch and print
 * their own exceptions, so a malformed tag is skipped and the parse continues.
 */
package com.quavatro.cyvozo.business.room.acco.domain.drc;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.entity.DRCModel;
import com.quavatro.cyvozo.business.room.entity.DRCModel.DRCLine;
import com.quavatro.cyvozo.business.room.entity.DRCModel.DRCword;

import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrcParser {

    /**
     * 先解密再解析 DRC 内容
     */
    public static DRCModel parseBytes(byte[] content2, String path, float wordHeight, float effectWidth) {
        // Null input yields null, and so does text that decodes to an empty string.
        if (content2 != null) {
            byte[] content = DRCModel.XOR(content2);
            // The decoded bytes are read with the platform default charset.
            String contentStr = new String(content);
            if (!TextUtils.isEmpty(contentStr)) {
                return parseString(contentStr, path, wordHeight, effectWidth);
            }
        }
        return null;
    }

    /**
     * Blank content returns an empty model with no path set. Content with no timed lines returns
     * null, and so does any exception while parsing. Otherwise the sorted model is returned after
     * splitWideLines.
     */
    public static DRCModel parseString(String content, String path, float wordHeight, float effectWidth) {
        System.currentTimeMillis();
        DRCModel res = new DRCModel();
        if (content == null || content.trim().length() == 0) {
            return res;
        }
        res.path = path;
        DRCModel result = null;

        try {

            Vector<String> v = new Vector<String>();

            // Splits on '\n' by hand: i marks the start of the current line, and each trimmed line
            // longer than one character is kept, so blank and single-character lines are dropped.
            for (int j = 0, i = 0; j < content.length(); j++) {
                if (j < content.length() - 1) {
                    if (content.charAt(j) == '\n') {
                        if (content.substring(i, j).trim().length() > 1) {
                            v.addElement(content.substring(i, j).trim());
                        }
                        i = j + 1;
                    }
                } else {
                    // The last character is never checked as a newline; the rest from i is taken
                    // whole, so a trailing '\n' just disappears in trim.
                    if (content.substring(i, j).trim().length() > 1) {
                        v.addElement(content.substring(i).trim());
                    }
                }
            }

            Vector<DRCLine> res_lines = new Vector<DRCLine>();
            for (int j = 0; j < v.size(); j++) {
                String line = v.elementAt(j);

                if (line == null || line.trim().length() == 0) {
                    continue;
                }

                // A line with no [start-end] range yields an empty array and is tried as a
                // metadata line instead.
                DRCLine[] lines = parseLines(line);

                if (lines != null && lines.length > 0) {
                    for (DRCLine line2 : lines) {
                        if (!line2.isEmpty()) {
                            res_lines.add(line2);
                        }
                    }
                } else {
                    parseTags(line, res);
                }

            }// for

            res.drc_lines = res_lines.toArray(new DRCLine[res_lines.size()]);

            // Adjacent-swap bubble sort by start_time over n passes. It swaps only on strictly
            // greater, so lines with equal starts keep file order. Lines from one multi-range text
            // are spread apart here; for example, [8505-12315][78316-82126] lands in two places.
            for (int j = 0; j < res.drc_lines.length; j++) {
                for (int i = 0; i < res.drc_lines.length - 1; i++) {
                    if (res.drc_lines[i].start_time > res.drc_lines[i + 1].start_time) {
                        DRCLine t = res.drc_lines[i];
                        res.drc_lines[i] = res.drc_lines[i + 1];
                        res.drc_lines[i + 1] = t;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // This returns null: the return value is fixed before the finally block runs, so the
            // reassignment of result there has no effect on it.
            return result;
        } finally {

            // On normal completion this is what sets result; if no timed lines were found, result
            // stays null.
            if (res.drc_lines != null && res.drc_lines.length != 0) {
                System.currentTimeMillis();
                result = splitWideLines(res, wordHeight, effectWidth);
                System.currentTimeMillis();

            }

        }

        return result;
    }

    private static void parseTags(String line, DRCModel res) {
        // Cheap prefilter that skips lines which cannot hold a key:value tag.
        if (line == null || line.length() < 5 || line.indexOf('[') < 0 || line.indexOf(':') < 0 || line.indexOf(']') < 0) {
            return;
        }
        try {
            // Matches every [key:value] tag on the line for the six listed keys, with a value free
            // of brackets. Tags such as [role:...] or [100-8000] are not matched here, and a
            // repeated key overwrites the earlier value.
            Pattern p = Pattern.compile("\\[(ti|ar|al|by|offset|path):[^\\]\\[]+\\]");
            Matcher m = p.matcher(line);
            while (m.find()) {
                try {
                    String key_value = m.group();
                    int percent_index = key_value.indexOf(':');
                    String key = key_value.substring(1, percent_index);
                    String value = key_value.substring(percent_index + 1, key_value.length() - 1);

                    if ("ti".equals(key)) {
                        res.title = value.trim();
                    } else if ("ar".equals(key)) {
                        res.artist = value.trim();
                    } else if ("al".equals(key)) {
                        res.album = value.trim();
                    } else if ("by".equals(key)) {
                        res.by = value.trim();
                    } else if ("offset".equals(key)) {
                        // A non-numeric or overflowing offset throws NumberFormatException, which
                        // is caught below, so only this tag is skipped.
                        res.offset = Long.valueOf(value.trim());
                    } else if ("path".equals(key)) {
                        // A path tag replaces the path passed to parseString.
                        res.path = value.trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }// while

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces one DRCLine per [start-end] range on the line. It returns an empty array when the
     * line has no '[' or no valid range.
     */
    private static DRCLine[] parseLines(String line) {
        DRCLine[] res = new DRCLine[0];
        if (line == null || line.length() == 0) {
            return res;
        }

        if (line.indexOf("[") == -1) {
            return res;
        }
        Vector<long[]> time_range = parseTimeRanges(line);
        int line_size = time_range.size();

        String role = parseRole(line);

        if (line_size == 0) {
            return res;
        }
        // All lines built from this text share one words array and one role; for example,
        // [23992-27802][93804-97614]<953>... gives two lines starting at 23992 and 93804 with the
        // same words.
        Vector<DRCword> vret = parseWords(line);
        DRCword[] words = vret.toArray(new DRCword[vret.size()]);

        if (line_size > 0) {
            res = new DRCLine[line_size];
        }

        for (int k = 0; k < line_size; k++) {
            long[] times = time_range.elementAt(k);
            DRCLine drc_line = new DRCLine();
            drc_line.start_time = times[0];
            drc_line.end_time = times[1];
            drc_line.role = role;
            drc_line.words = words;
            res[k] = drc_line;
        }
        return res;
    }

    private static Vector<long[]> parseTimeRanges(String line) {
        Vector<long[]> v = new Vector<long[]>();
        try {
            // Each [digits-digits] tag becomes {start, end}; for example, [100-8000] gives {100,
            // 8000}. The end is not checked against the start.
            Pattern p = Pattern.compile("\\[\\d+-\\d+\\]");
            Matcher m = p.matcher(line);

            while (m.find()) {
                String time_range = m.group();
                try {

                    int x_index = time_range.indexOf('-');

                    String t_start = time_range.substring(1, x_index);
                    String t_end = time_range.substring(x_index + 1, time_range.length() - 1);

                    // Digit runs too long for a long throw here, and only that range is dropped.
                    long[] times = { Long.valueOf(t_start), Long.valueOf(t_end) };
                    v.add(times);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }// while

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;

    }

    /**
     * Returns the text of the first [role:...] tag, untrimmed, or an empty string when there is
     * none.
     */
    private static String parseRole(String line) {
        String role = "";
        Vector<String> role_tags = new Vector<String>();
        try {
            Pattern p = Pattern.compile("\\[role:[^\\]\\[]+\\]");
            Matcher m = p.matcher(line);

            while (m.find()) {
                try {
                    String role_tag = m.group();

                    int colon_index = role_tag.indexOf(':');
                    role = role_tag.substring(colon_index + 1, role_tag.length() - 1);
                    role_tags.add(role);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }// while

        } catch (Exception e) {
            e.printStackTrace();
        }

        // After the loop, role holds the last match, so it is reset to the first.
        if (role_tags.size() > 0 && role_tags.get(0) != null) {
            role = role_tags.get(0);
        }
        return role;
    }

    private static Vector<DRCword> parseWords(String line) {
        Vector<DRCword> v = new Vector<DRCword>();
        try {
            // Each <n> tag starts a word whose duration is n and whose text runs to the next tag;
            // for example, <953>我怕<714>我 gives (我怕, 953) and (我, 714). Text before the first tag,
            // such as ranges and role, is ignored.
            Pattern p = Pattern.compile("\\<\\d+\\>");
            Matcher m = p.matcher(line);
            Vector<TimeTag> time_tags = new Vector<TimeTag>();

            while (m.find()) {
                TimeTag t = new TimeTag();
                String xxx = m.group();
                String xxx_num = xxx.substring(1, xxx.length() - 1);
                try {
                    t.time = Long.valueOf(xxx_num);
                    t.startIndex = m.start();
                    t.endIndex = m.end();
                    time_tags.add(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }// while

            for (int j = 0; j < time_tags.size(); j++) {
                TimeTag t = time_tags.elementAt(j);
                String _word = null;
                if (j == time_tags.size() - 1) {
                    // The last word takes everything after its tag up to the end of the line.
                    _word = line.substring(t.endIndex);
                } else {
                    TimeTag next_tag = time_tags.elementAt(j + 1);
                    _word = line.substring(t.endIndex, next_tag.startIndex);
                }
                DRCword word = new DRCword();
                word.time = t.time;
                word.word = _word;
                v.add(word);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Replaces every line wider than effectWidth with the pieces from splitLine, keeping order,
     * then rebuilds the line array. It returns null for a null model or a null line array. On an
     * exception it prints the trace and returns the model as it stands.
     */
    public static DRCModel splitWideLines(DRCModel model, float wordHeight, float effectWidth) {
        if (model == null || model.drc_lines == null) {
            return null;
        }
        try {
            ArrayList<DRCLine> list = new ArrayList<DRCLine>();
            for (DRCLine line : model.drc_lines) {
                if (line.getWidth(wordHeight) > effectWidth) {
                    ArrayList<DRCLine> lines = splitLine(line, wordHeight, effectWidth);
                    list.addAll(lines);
                    continue;
                } else {
                    list.add(line);
                }
            }

            // allstring is cleared before getAllStringLine runs on the new array.
            model.allstring = null;
            model.drc_lines = null;
            model.drc_lines = list.toArray(new DRCLine[list.size()]);
            model.getAllStringLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        return model;
    }

    /**
     * Breaks an over-wide line into pieces near a target width. A single word is cut by
     * characters, while several words are grouped without cutting any word.
     */
    private static ArrayList<DRCLine> splitLine(DRCLine line, float wordHeight, float effectWidth) {
        ArrayList<DRCLine> res = new ArrayList<DRCLine>();
        if (line.words.length == 1) {
            // 如果只有一个字符串，就计算一下大概的一个间隔

            String word = line.words[0].word;
            float width = line.words[0].getWidth(wordHeight);

            // Example: a 10-character word of width 250 with effectWidth 100 gives count 3 and
            // x_step 83; at 25 per character, pieces close at 4, 4 and 2 characters.
            float count = (float) Math.ceil(width / effectWidth);
            int x_step = (int) (width / count);
            for (int cur = 0, last = 0; ++cur <= word.length();) {
                String word_t = word.substring(last, cur);
                if (DRCModel.getStringWidth(word_t, wordHeight) >= x_step || cur == word.length()) {
                    DRCword DRCword = new DRCword();
                    DRCword.word = word_t;
                    // Duration and start are shared out by character count with long integer
                    // division, so with time 1000 the pieces above last 400, 400 and 200 and start
                    // at +0, +400 and +800.
                    DRCword.time = line.words[0].time * (cur - last) / word.length();
                    DRCLine new_line = new DRCLine();
                    new_line.words = new DRCword[] { DRCword };
                    new_line.start_time = line.start_time + ((line.words[0].time * (last)) / word.length());
                    new_line.end_time = new_line.start_time + DRCword.time;
                    res.add(new_line);
                    last = cur;
                }
            } // for (int cur = 0, last = 0; ++cur <= word.length();)

        } else {

            // count is first the number of pieces, then reused as the target width per piece,
            // truncated to int.
            int count = (int) Math.ceil((float) line.getWidth(wordHeight) / effectWidth);
            count = (int) ((float) line.getWidth(wordHeight) / (float) count);

            // 到当前字为止的累计时长
            long total_time = 0;
            for (int i = 0, last_index = -1, y_step = 0; i < line.words.length; i++) {
                // The compound assignment truncates the running sum to int on each word.
                y_step += line.words[i].getWidth(wordHeight);
                total_time += line.words[i].time;
                // Example: four words of width 60 on a line of width 240 with effectWidth 100 give
                // 3 pieces and a target of 80. The sum reaches 120 at the second word, so the
                // pieces are words 0-1 and 2-3.
                if (y_step >= count || i == line.words.length - 1) {
                    DRCLine new_line = new DRCLine();

                    new_line.words = new DRCword[i - last_index];
                    long word_duration = 0;
                    for (int j = 0; j < new_line.words.length; j++) {

                        word_duration += line.words[last_index + 1 + j].time;

                        new_line.words[j] = line.words[last_index + 1 + j];
                    }

                    // Times come from summed word durations, not the original end_time: with start
                    // 8505 and durations 953, 714, 239 and 953, the pieces span 8505-10172 and
                    // 10172-11364.
                    new_line.start_time = line.start_time + total_time - word_duration;
                    new_line.end_time = line.start_time + total_time;

                    res.add(new_line);

                    last_index = i;
                    y_step = 0;
                }
            }
        }
        return res;
    }

    /**
     * Position of an <n> match in the line, with endIndex exclusive, together with its parsed
     * value.
     */
    static class TimeTag {
        int     startIndex = 0;
        int     endIndex   = 0;
        long    time       = 0;

    }

    // 测试用的 DRC 示例文本
    public static String sampleText = "[ti:再见 Good Bye]\n[ar:张震岳]\n[al:再见 Good Bye]\n[by:lrcuser]\n[offset:0]\n\n[100-8000]<7900>这TM就是一个测试用的DRC文件而已，如果你看到这个。。。当没看见\n[8505-12315][78316-82126][role:张震岳]<953>我怕<714>我<239>没<953>有机<951>会\n[12555-15889][82248-85582]<953>跟你<715>说<238>一<1428>声再见\n[16367-22678]<953>因为<953>也<1429>许就再<477>也见<953>不到<1546>你\n[23992-27802][93804-97614]<953>明天<953>我<953>要离<951>开\n[28042-31376][97735-101069]<477>熟<476>悉的<953>地<1428>方的你\n[31855-33759][101666-103570]<953>要分<951>离\n[34237-38167][role:男]<953>我眼<477>泪就<953>掉下<1547>去\n[39717-43051][109291-112625][140265-143599]<953>我会<953>牢牢记住<1428>你的脸\n[43530-47102][113222-116794][144197-147769]<953>我会<953>珍惜你给<953>的思<713>恋\n[47342-50198][117035-119891][148009-150865]<953>这些<953>日子在我<950>心中\n[50201-53773]<953>永远都不<953>会抹<1666>去\n[54966-58776]<953>我不<953>能<953>答应<951>你\n[59017-62351][128710-132044][159565-162899]<953>我是<715>否<238>会<1428>再回来\n[62829-64733][132522-134426][163496-165400][171240-173144]<953>不回<951>头\n[65212-69499][134904-139191][165879-170166][173623-177910]<953>不回<476>头的<953>走下<1905>去\n[86060-92608]<953>因为<953>也<1428>许就再<476>也见<953>不到<1785>你\n[104049-108336]<953>我眼<477>泪就<476>掉<477>下<1904>去\n[119894-123704][150868-154678]<953>永远都不<953>会抹<1904>去\n[124778-128350][155753-159325]<953>我不<953>能<953>答应<713>你";
}
