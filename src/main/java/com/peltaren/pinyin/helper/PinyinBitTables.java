package com.peltaren.pinyin.helper;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pinyin tables PinyinHelper reads, built from pinyin4j's dictionary when the class loads.
 * PINYIN_TABLE holds each upper-case syllable without tone once; index 0 is empty and stands for
 * "no pinyin". Every character from U+4E00 to U+9FA5 gets the 9-bit index of its first reading,
 * kept as a low byte and a high bit the way PinyinHelper.lookupIndex takes them apart.
 */
final class PinyinBitTables {
    /**
     * The bit of the high-bit byte that belongs to each of its eight characters.
     */
    static final byte[] BIT_MASKS = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80};

    static final char FIRST_CHAR = '\u4E00';
    static final char LAST_CHAR = '\u9FA5';

    static final String[] PINYIN_TABLE;

    /**
     * The table index of each character, by its distance from FIRST_CHAR.
     */
    private static final short[] INDEXES = new short[LAST_CHAR - FIRST_CHAR + 1];

    static {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        List<String> table = new ArrayList<>();
        Map<String, Short> indexOf = new HashMap<>();
        table.add("");
        for (int i = 0; i < INDEXES.length; i++) {
            String pinyin = firstReading((char) (FIRST_CHAR + i), format);
            if (pinyin == null) {
                continue;
            }
            Short index = indexOf.get(pinyin);
            if (index == null) {
                if (table.size() > 0x1FF) {
                    throw new IllegalStateException("more pinyin syllables than 9 bits can index");
                }
                index = (short) table.size();
                table.add(pinyin);
                indexOf.put(pinyin, index);
            }
            INDEXES[i] = index;
        }
        PINYIN_TABLE = table.toArray(new String[table.size()]);
    }

    private PinyinBitTables() {
    }

    private static String firstReading(char ch, HanyuPinyinOutputFormat format) {
        try {
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, format);
            if (readings != null && readings.length > 0 && readings[0].length() > 0) {
                return readings[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The low bytes of the indexes of count characters, starting from distance from FIRST_CHAR.
     */
    static byte[] lowBytes(int from, int count) {
        byte[] low = new byte[count];
        for (int i = 0; i < count; i++) {
            low[i] = (byte) (INDEXES[from + i] & 0xFF);
        }
        return low;
    }

    /**
     * The high bits (the ninth bit) of the same indexes, eight characters to a byte.
     */
    static byte[] highBits(int from, int count) {
        byte[] high = new byte[(count + 7) / 8];
        for (int i = 0; i < count; i++) {
            if ((INDEXES[from + i] & 0x100) != 0) {
                high[i / 8] |= BIT_MASKS[i % 8];
            }
        }
        return high;
    }
}
