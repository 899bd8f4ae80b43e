package com.peltaren.pinyin.helper;

import java.util.Set;

/**
 * A dictionary of words whose pinyin is not that of their characters one by one.
 */
public interface PinyinDict {
    /**
     * The words this dictionary knows.
     */
    Set<String> words();

    /**
     * The pinyin of a word of words(), one entry per character.
     */
    String[] toPinyin(String word);
}
