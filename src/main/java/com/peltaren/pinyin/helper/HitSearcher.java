/*
 * Chooses which trie matches are used when text is formatted into pinyin.
 */
package com.peltaren.pinyin.helper;

import org.ahocorasick.trie.Emit;

import java.util.Collection;
import java.util.List;

interface HitSearcher {
    List<Emit> searchHits(Collection<Emit> allHits);
}
