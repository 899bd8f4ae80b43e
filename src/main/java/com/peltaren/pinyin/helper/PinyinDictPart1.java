package com.peltaren.pinyin.helper;

/**
 * Part 1 of the character table: the pinyin indexes of the characters 1 to 7000 from U+4E00,
 * as low bytes and high bits.
 */
final class PinyinDictPart1 {
    private static final int FROM = 0;
    private static final int COUNT = 7000;

    static final byte[] HIGH_BITS = PinyinBitTables.highBits(FROM, COUNT);
    static final byte[] LOW_BYTES = PinyinBitTables.lowBytes(FROM, COUNT);

    private PinyinDictPart1() {
    }
}
