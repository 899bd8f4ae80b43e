/*
 * Converts Chinese text to pinyin. toPinyin passes the package-shared trie, hit searcher and
 * dictionaries to PinyinFormatter. Single characters are looked up through bit-packed index tables
 * split into three parts.
 */
package com.peltaren.pinyin.helper;

import org.ahocorasick.trie.Trie;

import java.util.List;

public final class PinyinHelper {
    static Trie trie;
    static HitSearcher hitSearcher;
    static List<PinyinDict> dictionaries;

    public static String toPinyin(String text, String pinyinSeparator) {
        return PinyinFormatter.format(text, trie, dictionaries, pinyinSeparator,
                hitSearcher);
    }

    public static String charToPinyin(char cnChar) {
        if (isChinese(cnChar)) {
            if (cnChar == '〇') {
                return "LING";
            }
            return PinyinBitTables.PINYIN_TABLE[getPinyinIndex(cnChar)];
        }
        return String.valueOf(cnChar);
    }

    public static boolean isChinese(char ch) {
        // A character in the range counts as Chinese only if its table index is positive, so
        // unmapped characters pass through charToPinyin unchanged.
        return (ch >= '\u4E00' && ch <= '\u9FA5' && getPinyinIndex(ch) > 0) || '〇' == ch;
    }

    /**
     * 查表获得该汉字拼音索引，第9位取自高位表
     */
    private static int getPinyinIndex(char cnChar) {
        // The tables come in parts of 7000 chars; chi 7005 reads index 5 of part 2.
        int chi = cnChar - PinyinBitTables.FIRST_CHAR;
        if (chi >= 0 && chi < 7000) {
            return lookupIndex(PinyinDictPart1.HIGH_BITS, PinyinDictPart1.LOW_BYTES, chi);
        } else if (7000 <= chi && chi < 14000) {
            return lookupIndex(PinyinDictPart2.HIGH_BITS, PinyinDictPart2.LOW_BYTES, chi - 7000);
        } else {
            return lookupIndex(PinyinDictPart3.HIGH_BITS, PinyinDictPart3.LOW_BYTES,
                            chi - 14000);
        }
    }

    private static short lookupIndex(byte[] pyRecord, byte[] offsetRecord,
                                     int chi) {
        int pyLenBlockIndex = chi / 8;
        int offsetInBlock = chi % 8;
        // The low eight bits come from one byte per character and the ninth from one bit per
        // character, packed eight to a byte. For example, chi 13 reads bit slot 5 of block 1, and
        // a low byte of 42 with that bit set gives 298.
        short base = (short) (offsetRecord[chi] & 0x00FF);
        if ((pyRecord[pyLenBlockIndex] & PinyinBitTables.BIT_MASKS[offsetInBlock]) != 0) {
            base = (short) (base | 0x0100);
        }
        return base;
    }
}
