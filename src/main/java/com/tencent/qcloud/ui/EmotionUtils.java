/*
 * Maps emoticon names to asset file names, keyed by an emotion type constant. A static block fills
 * the classic map once at class load with names "1" to "32", each mapped to the same number plus
 * ".gif". getImgByName resolves one name and getEmojiMap returns the whole map for a type. Both
 * methods treat only EMOTION_CLASSIC_TYPE as a known type.
 */
package com.tencent.qcloud.ui;

import java.util.LinkedHashMap;

public class EmotionUtils {
    public static final int EMOTION_CLASSIC_TYPE = 0x0001;//默认的表情
    /**
     * Shared fallback returned for unknown types, so callers of getEmojiMap get an empty map
     * rather than null.
     */
    public static LinkedHashMap<String, String> EMPTY_MAP = new LinkedHashMap<String, String>();
    /**
     * The insertion order of the LinkedHashMap keeps iteration in numeric order from "1" to "32".
     */
    public static LinkedHashMap<String, String> EMOTION_CLASSIC_MAP = new LinkedHashMap<String, String>();

    static {
        EMOTION_CLASSIC_MAP.put("1", "1.gif");
        EMOTION_CLASSIC_MAP.put("2", "2.gif");
        EMOTION_CLASSIC_MAP.put("3", "3.gif");
        EMOTION_CLASSIC_MAP.put("4", "4.gif");
        EMOTION_CLASSIC_MAP.put("5", "5.gif");
        EMOTION_CLASSIC_MAP.put("6", "6.gif");
        EMOTION_CLASSIC_MAP.put("7", "7.gif");
        EMOTION_CLASSIC_MAP.put("8", "8.gif");
        EMOTION_CLASSIC_MAP.put("9", "9.gif");
        EMOTION_CLASSIC_MAP.put("10", "10.gif");
        EMOTION_CLASSIC_MAP.put("11", "11.gif");
        EMOTION_CLASSIC_MAP.put("12", "12.gif");
        EMOTION_CLASSIC_MAP.put("13", "13.gif");
        EMOTION_CLASSIC_MAP.put("14", "14.gif");
        EMOTION_CLASSIC_MAP.put("15", "15.gif");
        EMOTION_CLASSIC_MAP.put("16", "16.gif");
        EMOTION_CLASSIC_MAP.put("17", "17.gif");
        EMOTION_CLASSIC_MAP.put("18", "18.gif");
        EMOTION_CLASSIC_MAP.put("19", "19.gif");
        EMOTION_CLASSIC_MAP.put("20", "20.gif");
        EMOTION_CLASSIC_MAP.put("21", "21.gif");
        EMOTION_CLASSIC_MAP.put("22", "22.gif");
        EMOTION_CLASSIC_MAP.put("23", "23.gif");
        EMOTION_CLASSIC_MAP.put("24", "24.gif");
        EMOTION_CLASSIC_MAP.put("25", "25.gif");
        EMOTION_CLASSIC_MAP.put("26", "26.gif");
        EMOTION_CLASSIC_MAP.put("27", "27.gif");
        EMOTION_CLASSIC_MAP.put("28", "28.gif");
        EMOTION_CLASSIC_MAP.put("29", "29.gif");
        EMOTION_CLASSIC_MAP.put("30", "30.gif");
        EMOTION_CLASSIC_MAP.put("31", "31.gif");
        EMOTION_CLASSIC_MAP.put("32", "32.gif");
    }

    /**
     * Returns the mapped file name, so "7" gives "7.gif". An unknown type, or a name outside the
     * map, yields the string "-1" instead of null.
     */
    public static String getImgByName(int EmotionType, String imgName) {
        String integer = null;
        switch (EmotionType) {
            case EMOTION_CLASSIC_TYPE:
                integer = EMOTION_CLASSIC_MAP.get(imgName);
                break;
            default:
                LogUtils.e("the emojiMap is null!! Handle Yourself ");
                break;
        }
        return integer ==null ? "-1": integer;
    }

    public static LinkedHashMap<String, Integer> getEmojiMap(int EmotionType) {
        LinkedHashMap EmojiMap = null;
        switch (EmotionType) {
            case EMOTION_CLASSIC_TYPE:
                EmojiMap = EMOTION_CLASSIC_MAP;
                break;
            default:
                // Any type other than the classic one gets EMPTY_MAP. Both results are the live
                // static instances, so a caller's changes to them affect every later lookup.
                EmojiMap = EMPTY_MAP;
        }
        return EmojiMap;
    }

}
