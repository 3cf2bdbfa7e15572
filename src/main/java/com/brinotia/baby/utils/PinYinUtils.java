/*
 * Pinyin and word-list helpers. splitPinyin splits a tone-numbered syllable into initial, medial
 * and final parts. Two converters pull the content strings out of word records. getEditDistance
 * computes Levenshtein distance. splitPinyin checks the whole syllable against ZHENGTI, then the
 * first letters against SHENGMU, then the rest against YUNMU, so these tables decide every split.
 */
package com.brinotia.baby.utils;

import cn.quavotia.model.data.MasterCommon;
import cn.quavotia.model.data.MasterWord;

import java.util.ArrayList;
import java.util.List;

public class PinYinUtils {
    public static String[] ZHENGTI = new String[]{"zhi", "chi", "shi", "ri", "zi", "ci", "si", "yi", "wu", "yu", "ye", "yue", "yuan", "yin", "yun", "ying"};
    public static String[] SHENGMU = new String[]{"zh", "ch", "sh", "b", "p", "m", "f", "d", "t", "n", "l", "g", "k", "h", "j", "q", "x", "z", "c", "s", "r", "y", "w"};
    /**
     * The tail match below takes the first entry the remainder ends with, so two- and three-letter
     * finals are listed before the single letters.
     */
    public static String[] YUNMU = new String[]{"ai", "ei", "ui", "ao", "ou", "iu", "ie", "ue", "er", "an", "en", "in", "un", "vn", "ang", "eng", "ing", "ong", "a", "o", "e", "i", "u", "v"};
    public static String[] JQX = new String[]{"j", "q", "x"};

    /**
     * 拼音拆分
     */
    public static List<String> splitPinyin(String pinyin) {
        List<String> spelled = new ArrayList<>();

        // 取音调
        int tone = 1;
        // Only the first digit found, checked in the order 2, 3, 4, is stripped. A syllable with
        // no digit, or with 1, counts as tone 1.
        String py = pinyin;
        if (pinyin.contains("2")) {
            py = pinyin.replaceAll("2", "");
            tone = 2;
        } else if (pinyin.contains("3")) {
            py = pinyin.replaceAll("3", "");
            tone = 3;
        } else if (pinyin.contains("4")) {
            py = pinyin.replaceAll("4", "");
            tone = 4;
        } else {
            py = pinyin.replaceAll("1", "");
        }

        // 整个都是整体
        for (String it : ZHENGTI) {
            if (it.equals(py)) {
                spelled.add(it + tone);
                return spelled;
            }
        }

        // 尝试分拆声母
        String shengmu = py.substring(0, 1);
        // Requires a non-empty syllable, and for a leading z, c or s at least two characters, or
        // substring throws. For example, "zhuang4" yields the initial "zh".
        if ("z".equals(shengmu) || "c".equals(shengmu) || "s".equals(shengmu)) {
            String h = py.substring(1, 2);
            if ("h".contentEquals(h)) {
                shengmu += "h";
            }
        }

        boolean found = false;
        for (String it : SHENGMU) {
            if (it.equals(shengmu)) {
                found = true;
                break;
            }
        }
        boolean ju = false;
        if (found) {
            spelled.add(shengmu);
            for (String it : JQX) {
                if (shengmu.equals(it)) {
                    ju = true;
                    break;
                }
            }
        } else {
            // With no known initial the whole syllable is treated as the final, e.g. "ai4" gives
            // ["ai4"].
            shengmu = "";
        }

        // 整个都是韵母
        String yunmu = py.substring(shengmu.length());
        // After j, q or x a bare "u" is written as "v", so "ju4" gives ["j", "v4"].
        for (String it : YUNMU) {
            if (it.equals(yunmu)) {
                if (ju && "u".equals(it))
                    spelled.add("v" + tone);// u后面的去掉两点
                else
                    spelled.add(it + tone);
                return spelled;
            }
        }

        // 尝试分拆韵母
        for (String it : YUNMU) {
            if (yunmu.endsWith(it)) {
                // replaceAll removes every occurrence of the matched final and reads it as a
                // regex. The leftover medial always gets tone 1 and the real tone goes on the
                // final: "zhuang4" gives ["zh", "u1", "ang4"].
                String prev = yunmu.replaceAll(it, "");
                if (ju && "u".equals(prev))
                    spelled.add("v" + 1);
                else
                    spelled.add(prev + 1);
                spelled.add(it + tone);
                return spelled;
            }
        }

        // Reached only when no final matches the tail, returning the initial alone if one was
        // found, otherwise an empty list.
        return spelled;
    }

    /**
     * 返回汉字内容列表
     */
    public static ArrayList<String> convertResultList(List<MasterCommon> dics) {
        ArrayList<String> list = new ArrayList<>();
        // Null or empty input yields an empty list, never null.
        if (dics != null && dics.size() > 0) {
            for (MasterCommon dic : dics)
                list.add(dic.getContent());
        }
        return list;
    }

    /**
     * 返回汉字内容列表
     */
    public static ArrayList<String> convertList(List<MasterWord> dics) {
        ArrayList<String> list = new ArrayList<>();
        if (dics != null && dics.size() > 0) {
            for (MasterWord dic : dics)
                list.add(dic.getContent());
        }
        return list;
    }

    /**
     * 计算两个字符串的编辑距离
     */
    public static int getEditDistance(String word1, String word2) {
        int len1 = word1.length();
        int len2 = word2.length();
        // An empty string's distance is the other's length. Null inputs are not accepted, since
        // length() is called on both.
        if (len1 == 0) return len2;
        if (len2 == 0) return len1;

        // matrix[i][j] is the distance between the first i characters of word1 and the first j of
        // word2. Row and column zero are the costs of pure deletions or insertions.
        int[][] matrix = new int[len1 + 1][len2 + 1];
        for (int i = 0; i <= len1; i++)
            matrix[i][0] = i;
        for (int i = 0; i <= len2; i++)
            matrix[0][i] = i;

        for (int i = 1; i <= len1; i++) {
            char w1 = word1.charAt(i - 1);
            for (int j = 1; j <= len2; j++) {
                char w2 = word2.charAt(j - 1);
                int cost = (w1 == w2) ? 0 : 1;
                // Takes the cheapest of a deletion, an insertion, or a substitution that is free
                // when the characters match. For "kitten" and "sitting" the last cell is 3.
                matrix[i][j] = Minimum(matrix[i - 1][j] + 1, matrix[i][j - 1] + 1, matrix[i - 1][j - 1] + cost);
            }
        }
        return matrix[len1][len2];
    }

    private static int Minimum(int a, int b, int c) {
        int min = a;
        if (b < min) min = b;
        if (c < min) min = c;
        return min;
    }
}
