package com.peltaren.pinyin.helper;

/**
 * Part 3 of the character table: the pinyin indexes of the characters from the 14001st after
 * U+4E00 to U+9FA5, as low bytes and high bits.
 */
final class PinyinDictPart3 {
    private static final int FROM = 14000;
    private static final int COUNT = PinyinBitTables.LAST_CHAR - PinyinBitTables.FIRST_CHAR + 1 - 14000;

    static final byte[] HIGH_BITS = PinyinBitTables.highBits(FROM, COUNT);
    static final byte[] LOW_BYTES = PinyinBitTables.lowBytes(FROM, COUNT);

    private PinyinDictPart3() {
    }
}
