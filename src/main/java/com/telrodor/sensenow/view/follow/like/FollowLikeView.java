/*
 * Callbacks the like presenter drives: a downloaded avatar file path, the follower list, two count
 * strings capped at 30+, an empty state and the card list.
 */
package com.telrodor.sensenow.view.follow.like;

import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.view.follow.FollowView;

import java.util.List;

public interface FollowLikeView extends FollowView {

    // 显示第一个头像的头像信息
    void showAvatar(String avatarPath);

    // 显示喜欢我列表（fans)
    void showFollows(List<JWFollowBean> data);

    // 显示第一个喜欢人数
    void showFirstCount(String count);

    // 显示第二个喜欢人数
    void showSecondCount(String count);

    // 显示为空
    void showEmpty();

    // 显示卡片列表（隐藏未认证的头像层）
    void showCards();
}
