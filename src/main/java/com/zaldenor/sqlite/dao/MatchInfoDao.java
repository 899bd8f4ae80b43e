/*
 * Declares the operations on MatchInfo rows: batch insert, single and list deletes, clearing all
 * rows or one followType, and finding rows by ids, friendIds, followTypes or newest id.
 */
package com.zaldenor.sqlite.dao;

import com.zaldenor.sqlite.bean.MatchInfo;

import java.util.List;

public interface MatchInfoDao {

    void insert(MatchInfo... matchInfos);

    void delete(MatchInfo matchInfo);

    void delete(List<MatchInfo> matchInfoList);

    void deleteAll();

    void deleteByFollowType(int followType);

    List<MatchInfo> findAll();

    List<MatchInfo> findByFriendIds(long... friendId);

    List<MatchInfo> findByFollowTypes(int... followType);

    List<MatchInfo> findByIds(long... id);

    MatchInfo findLatest();

    List<MatchInfo> findLatestTen();
}
