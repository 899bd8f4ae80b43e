/*
 * Builds the pinyin string for a text by combining dictionary words with single-character lookups.
 * format asks the trie for every keyword match, lets the HitSearcher narrow them and sorts the
 * survivors with COMPARATOR. It then walks the text once, emitting uppercase word pinyin where a
 * chosen match begins and PinyinHelper's per-character pinyin elsewhere, joined by the separator.
 * lookupWordPinyin supplies word pinyin and throws if no dictionary lists a matched word.
 */
package com.peltaren.pinyin.helper;

import org.ahocorasick.trie.Emit;
import org.ahocorasick.trie.Trie;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class PinyinFormatter {
    static final MatchOrderComparator COMPARATOR = new MatchOrderComparator();

    static String format(String text, Trie trie, List<PinyinDict> dictionaries,
                         String pinyinSeparator, HitSearcher hitSearcher) {
        if (text == null || text.length() == 0) {
            return text;
        }
        // Without a trie or hit searcher there are no words to match, so each character is
        // converted on its own, with the separator between characters but never after the last.
        if (trie == null || hitSearcher == null) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                buf.append(PinyinHelper.charToPinyin(text.charAt(i)));
                if (i != text.length() - 1) {
                    buf.append(pinyinSeparator);
                }
            }
            return buf.toString();
        }

        Collection<Emit> allHits = trie.parseText(text);
        List<Emit> effectHits = hitSearcher.searchHits(allHits);
        Collections.sort(effectHits, COMPARATOR);
        StringBuffer buf = new StringBuffer();
        int start = 0;
        // Index i advances only when a hit is consumed, so the chosen hits must not overlap: a hit
        // whose start has already been passed blocks every later hit. For a three-character text
        // whose first two characters form a word, with a space separator, the output is the word's
        // syllables joined by a space, then a space, then the third character's pinyin.
        for (int i = 0; start < text.length();) {
            // a dictionary word starts at the current index
            if (i < effectHits.size() && start == effectHits.get(i).getStart()) {
                String[] wordPinyins = lookupWordPinyin(effectHits.get(i).getKeyword(),
                        dictionaries);
                for (int j = 0; j < wordPinyins.length; j++) {
                    // pinyin is upperCase !
                    buf.append(wordPinyins[j].toUpperCase());
                    if (j != wordPinyins.length - 1) {
                        buf.append(pinyinSeparator);
                    }
                }
                start += effectHits.get(i).size();
                i++;
            } else {
                // single character
                buf.append(PinyinHelper.charToPinyin(text.charAt(start)));
                start++;
            }
            if (start != text.length()) {
                buf.append(pinyinSeparator);
            }
        }
        return buf.toString();
    }

    static String[] lookupWordPinyin(String word, List<PinyinDict> dictionaries) {
        if (dictionaries != null) {
            // Dictionaries are searched in list order, and the first one containing the word
            // decides its pinyin; null entries are skipped.
            for (PinyinDict dict : dictionaries) {
                if (dict != null && dict.words() != null
                        && dict.words().contains(word)) {
                    return dict.toPinyin(word);
                }
            }
        }
        // Reached when the trie holds a keyword that no dictionary lists.
        throw new IllegalArgumentException("No pinyin dict contains word: "
                + word);
    }

    static final class MatchOrderComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareMatches((Emit) o1, (Emit) o2);
        }

        /**
         * 优先从开始的位置进行匹配 如果位置相同，优先匹配最大的
         */
        public int compareMatches(Emit o1, Emit o2) {
            // Orders matches by ascending start, and at equal starts puts the longer match first,
            // so a three-character word at index 0 precedes a two-character word there.
            int rt = -1;
            if (o1.getStart() == o2.getStart()) {
                if (o1.size() < o2.size()) {
                    rt = 1;
                } else if (o1.size() == o2.size()) {
                    rt = 0;
                } else {
                    rt = -1;
                }
            } else {
                if (o1.getStart() < o2.getStart()) {
                    rt = -1;
                } else if (o1.getStart() == o2.getStart()) {
                    rt = 0;
                } else {
                    rt = 1;
                }
            }
            return rt;
        }
    }
}
