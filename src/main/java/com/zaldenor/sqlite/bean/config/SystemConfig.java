/*
 * Holds one record of application settings as plain values and hands them back unchanged through
 * getters and setters. Every setting except the long id is kept as a String, so any number, URL or
 * flag is stored as text and only becomes a number when something parses it. The only parsing in
 * the class is conversionValue, used by getLikeNum and getLikeNum2. That method turns
 * like_limit_num and like_limit_num_2 into ints and falls back to MIN_LIKE_NUM when the text is
 * missing, unparsable or zero. No call order is needed, and setters may run in any sequence.
 */
package com.zaldenor.sqlite.bean.config;

import android.text.TextUtils;

/**
 * There is only the implicit no-argument constructor, so every String field starts as null and id
 * starts as 0 until a setter runs. Getters return exactly what was stored, with no trimming,
 * defaulting or validation, so callers must handle null and empty text for every field except id.
 */
public class SystemConfig {

    /**
     * The only primitive field; it reads 0 rather than null when it has never been set.
     */
    private long id;
    /**
     * Kept as raw text like its neighbours; this field and snapchat_img_grade are not part of the
     * toString output.
     */
    private String snapchat_video_grade;//阅后即焚(视频)
    private String snapchat_img_grade;//阅后即焚(图片)

    /**
     * Although this holds a ratio, the class never parses it, so any arithmetic must parse the
     * string and handle null or malformed values.
     */
    private String c2d_convert_rate;//金币兑换砖石比例
    /**
     * The path and item_resource_md5 are set independently, and nothing here checks that the
     * stored hash belongs to the stored path.
     */
    private String item_resource_path;
    /**
     * Stored as text exactly as received; no hashing or comparison happens in this class.
     */
    private String item_resource_md5;


    private String local_resource_path;//本地资源菜单位置


    /**
     * A single string with no joining logic here; building full URLs from it is left to whoever
     * reads it.
     */
    private String master_static_url;
    /**
     * Kept separately from video_call_grade_high, and this class never chooses between the normal
     * and high values.
     */
    private String video_call_grade;//视频通话定价
    private String voice_call_grade;//语音通话定价
    /**
     * Has the same comment as video_call_grade but is a distinct field with its own accessors;
     * both are printed by toString.
     */
    private String video_call_grade_high;//视频通话定价
    private String voice_call_grade_high;//语音通话定价
    /**
     * Held as text, so a fee such as "5" or "0.05" is not interpreted here.
     */
    private String withdrawals_grade;//提现手续费
    //通话评分关联的问卷调查code

    private String chat_call_questionnaire;
    /**
     * Independent of chat_call_questionnaire above; setting one does not fill or clear the other.
     */
    private String chat_call_questionnaire_url;
    private String app_short_url_android;
    private String privacy_policy_url;
    private String service_terms_url;
    private String report_url;

    /**
     * Both exchange rates are strings; neither is parsed or range-checked before being returned.
     */
    private String exchange_coin_rate;
    private String exchange_cash_rate;
    /**
     * The accessors keep this exact spelling: getExchage_cash_url and setExchage_cash_url.
     */
    private String exchage_cash_url;
    private String activity_questionnaire_url;//活动问卷

    /**
     * Unlike like_limit_num and like_limit_num_2, this value and like_limit_expires have no parsed
     * getter, so they come back as raw text or null.
     */
    private String main_like_limit;
    private String like_limit_expires;
    /**
     * Read as an int through getLikeNum, which applies the MIN_LIKE_NUM fallback;
     * getLike_limit_num still returns the raw text.
     */
    private String like_limit_num;
    /**
     * Read as an int through getLikeNum2, with the same fallback rules as like_limit_num.
     */
    private String like_limit_num_2;

    private String faq_url;//常见问题url

    /**
     * Held as text; no boolean conversion happens in this class.
     */
    private String can_del_review_gavatar;

    /**
     * Shares its comment with file_srv, but the two are separate fields, and neither getter falls
     * back to the other when its own value is null.
     */
    private String file;//文件服务器地址
    private String file_srv;//文件服务器地址
    private String country;

    /**
     * Both this and chat are opaque strings here; nothing in the class splits or decodes them.
     */
    private String webrtc;
    private String chat;

    private String android_service_terms_url;//android的用户协议地址
    private String android_privacy_policy_url;//android的用户隐私协议地址

    /**
     * The invite id and share_check_id are stored and returned independently.
     */
    private String share_invie_id;//分享邀请ID
    private String share_check_id;

    /**
     * Returned as stored; if it is null, callers get null rather than any built-in default.
     */
    private String sys_default_avatar;//系统默认头像
    /**
     * A rate kept as text and never parsed in this class.
     */
    private String first_purchar_reward_rate;

    private String share_invie_url;//分享邀请连接
    private String website_url;//公司官网地址
    private String share_invie_reward_gold;//邀请奖励金额
    private String share_bind_reward_coin;//填写邀请码奖励
    //旧服务协议代替url
    private String old_service_url;
    //新服务协议代替url
    private String new_service_url;
    //当前用户选取的代替url
    private String now_service;
    //用户选取新服务协议的时间
    private String now_online_time;

    //消息发送金币数
    private String chat_msg_coin;
    /**
     * Stored as text with no conversion; reading it as a flag or a count is up to the caller.
     */
    private String chat_friend_free;
    //以性别为标准收费
    private String chat_fee_gender;

    /**
     * Returned as raw text, like the other grade fields.
     */
    private String male_coin_flow_grade;

    /**
     * The condition and the reward below it are separate strings; nothing here links them or
     * checks that both are present.
     */
    private String chat_call_task_grade_cond;//每日通话完成条件
    private String chat_call_task_grade;//每日通话任务奖励

    /**
     * A different field from now_online_time, with separate accessors getOnlinetime and
     * getNow_online_time; updating one leaves the other unchanged.
     */
    private String onlinetime;

    private String douneimiji_img_url;

    /**
     * Neither this field nor any ranking field is included in toString.
     */
    private String panel_hot_display;

    //排行榜规则URL
    private String ranking_rule_url;
    //排行榜上次前保留的记录数
    private String ranking_display_limit;
    //排行榜距当是倒计时长(分)
    private String ranking_count_down_time;
    //排行榜赠送奖励点赞帖子数量限定
    private String ranking_bonus_limit;
    //排行榜帖子初始化点赞数
    private String ranking_bonus_init;
    //排行榜用户消耗和奖励魅力点分配比例
    private String ranking_bonus_rate;

    //排行榜用户消耗和奖励魅力点分配比例
    private String ranking_bonus_consume_rate;

    /**
     * Kept as one string; if it holds several ids, any splitting is done by the reader, not here.
     */
    private String item_notice_ids;

    //支付宝账号信息
    private String alipay_account;
    /**
     * Set independently of alipay_account; the class does not require the two to be filled
     * together.
     */
    private String alipay_name;

    //PC上游支付通道 service_uid
    private String pay_service_uid;
    /**
     * Stored beside pay_service_uid with no link between them in this class.
     */
    private String pay_service_web;


    /**
     * Declared after the others and, like the ranking fields above, left out of toString.
     */
    private String ranking_cp_rule_url;

    /**
     * Every accessor below follows the same pattern: the getter returns the field as stored, and
     * the setter overwrites it, including with null.
     */
    public String getRanking_cp_rule_url() {
        return ranking_cp_rule_url;
    }

    public void setRanking_cp_rule_url(String ranking_cp_rule_url) {
        this.ranking_cp_rule_url = ranking_cp_rule_url;
    }

    public String getPanel_hot_display() {
        return panel_hot_display;
    }

    public void setPanel_hot_display(String panel_hot_display) {
        this.panel_hot_display = panel_hot_display;
    }

    public String getRanking_bonus_init() {
        return ranking_bonus_init;
    }

    public void setRanking_bonus_init(String ranking_bonus_init) {
        this.ranking_bonus_init = ranking_bonus_init;
    }

    public String getRanking_bonus_consume_rate() {
        return ranking_bonus_consume_rate;
    }

    public void setRanking_bonus_consume_rate(String ranking_bonus_consume_rate) {
        this.ranking_bonus_consume_rate = ranking_bonus_consume_rate;
    }

    public String getRanking_bonus_limit() {
        return ranking_bonus_limit;
    }

    public void setRanking_bonus_limit(String ranking_bonus_limit) {
        this.ranking_bonus_limit = ranking_bonus_limit;
    }

    public String getRanking_count_down_time() {
        return ranking_count_down_time;
    }

    public void setRanking_count_down_time(String ranking_count_down_time) {
        this.ranking_count_down_time = ranking_count_down_time;
    }

    public String getRanking_display_limit() {
        return ranking_display_limit;
    }

    public void setRanking_display_limit(String ranking_display_limit) {
        this.ranking_display_limit = ranking_display_limit;
    }

    public String getRanking_rule_url() {
        return ranking_rule_url;
    }

    public void setRanking_rule_url(String ranking_rule_url) {
        this.ranking_rule_url = ranking_rule_url;
    }

    public String getRanking_bonus_rate() {
        return ranking_bonus_rate;
    }

    public void setRanking_bonus_rate(String ranking_bonus_rate) {
        this.ranking_bonus_rate = ranking_bonus_rate;
    }

    public String getItem_notice_ids() {
        return item_notice_ids;
    }

    public void setItem_notice_ids(String item_notice_ids) {
        this.item_notice_ids = item_notice_ids;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public String getPay_service_uid() {
        return pay_service_uid;
    }

    public void setPay_service_uid(String pay_service_uid) {
        this.pay_service_uid = pay_service_uid;
    }

    public String getPay_service_web() {
        return pay_service_web;
    }

    public void setPay_service_web(String pay_service_web) {
        this.pay_service_web = pay_service_web;
    }

    public String getSnapchat_video_grade() {
        return snapchat_video_grade;
    }

    public void setSnapchat_video_grade(String snapchat_video_grade) {
        this.snapchat_video_grade = snapchat_video_grade;
    }

    public String getSnapchat_img_grade() {
        return snapchat_img_grade;
    }

    public void setSnapchat_img_grade(String snapchat_img_grade) {
        this.snapchat_img_grade = snapchat_img_grade;
    }

    /**
     * Returns onlinetime, not now_online_time; the two similar names map to different fields.
     */
    public String getOnlinetime() {
        return onlinetime;
    }

    public void setOnlinetime(String onlinetime) {
        this.onlinetime = onlinetime;
    }

    public String getChat_msg_coin() {
        return chat_msg_coin;
    }

    public void setChat_msg_coin(String chat_msg_coin) {
        this.chat_msg_coin = chat_msg_coin;
    }

    public String getChat_friend_free() {
        return chat_friend_free;
    }

    public void setChat_friend_free(String chat_friend_free) {
        this.chat_friend_free = chat_friend_free;
    }

    public String getChat_fee_gender() {
        return chat_fee_gender;
    }

    public void setChat_fee_gender(String chat_fee_gender) {
        this.chat_fee_gender = chat_fee_gender;
    }

    public String getNow_online_time() {
        return now_online_time;
    }

    public void setNow_online_time(String now_online_time) {
        this.now_online_time = now_online_time;
    }

    public String getNow_service() {
        return now_service;
    }

    public void setNow_service(String now_service) {
        this.now_service = now_service;
    }

    public String getOld_service_url() {
        return old_service_url;
    }

    public void setOld_service_url(String old_service_url) {
        this.old_service_url = old_service_url;
    }

    public String getNew_service_url() {
        return new_service_url;
    }

    public void setNew_service_url(String new_service_url) {
        this.new_service_url = new_service_url;
    }

    public String getC2d_convert_rate() {
        return c2d_convert_rate;
    }

    public void setC2d_convert_rate(String c2d_convert_rate) {
        this.c2d_convert_rate = c2d_convert_rate;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile_srv() {
        return file_srv;
    }

    public void setFile_srv(String file_srv) {
        this.file_srv = file_srv;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getWebrtc() {
        return webrtc;
    }

    public void setWebrtc(String webrtc) {
        this.webrtc = webrtc;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getLike_limit_num_2() {
        return like_limit_num_2;
    }

    public void setLike_limit_num_2(String like_limit_num_2) {
        this.like_limit_num_2 = like_limit_num_2;
    }

    /**
     * Returns 0 for a record whose id was never set, because the field is a primitive long.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLocal_resource_path() {
        return local_resource_path;
    }

    public void setLocal_resource_path(String local_resource_path) {
        this.local_resource_path = local_resource_path;
    }

    public String getItem_resource_path() {
        return item_resource_path;
    }

    public void setItem_resource_path(String item_resource_path) {
        this.item_resource_path = item_resource_path;
    }

    public String getItem_resource_md5() {
        return item_resource_md5;
    }

    public void setItem_resource_md5(String item_resource_md5) {
        this.item_resource_md5 = item_resource_md5;
    }

    public String getMaster_static_url() {
        return master_static_url;
    }

    public void setMaster_static_url(String master_static_url) {
        this.master_static_url = master_static_url;
    }

    public String getVideo_call_grade() {
        return video_call_grade;
    }

    public void setVideo_call_grade(String video_call_grade) {
        this.video_call_grade = video_call_grade;
    }

    public String getVideo_call_grade_high() {
        return video_call_grade_high;
    }

    public void setVideo_call_grade_high(String video_call_grade_high) {
        this.video_call_grade_high = video_call_grade_high;
    }

    public String getVoice_call_grade_high() {
        return voice_call_grade_high;
    }

    public void setVoice_call_grade_high(String voice_call_grade_high) {
        this.voice_call_grade_high = voice_call_grade_high;
    }

    public String getVoice_call_grade() {
        return voice_call_grade;
    }

    public void setVoice_call_grade(String voice_call_grade) {
        this.voice_call_grade = voice_call_grade;
    }

    public String getWithdrawals_grade() {
        return withdrawals_grade;
    }

    public void setWithdrawals_grade(String withdrawals_grade) {
        this.withdrawals_grade = withdrawals_grade;
    }

    public String getChat_call_questionnaire() {
        return chat_call_questionnaire;
    }

    public void setChat_call_questionnaire(String chat_call_questionnaire) {
        this.chat_call_questionnaire = chat_call_questionnaire;
    }

    public String getChat_call_questionnaire_url() {
        return chat_call_questionnaire_url;
    }

    public void setChat_call_questionnaire_url(String chat_call_questionnaire_url) {
        this.chat_call_questionnaire_url = chat_call_questionnaire_url;
    }

    public String getApp_short_url_android() {
        return app_short_url_android;
    }

    public void setApp_short_url_android(String app_short_url_android) {
        this.app_short_url_android = app_short_url_android;
    }

    public String getPrivacy_policy_url() {
        return privacy_policy_url;
    }

    public void setPrivacy_policy_url(String privacy_policy_url) {
        this.privacy_policy_url = privacy_policy_url;
    }

    public String getService_terms_url() {
        return service_terms_url;
    }

    public void setService_terms_url(String service_terms_url) {
        this.service_terms_url = service_terms_url;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public String getExchange_coin_rate() {
        return exchange_coin_rate;
    }

    public void setExchange_coin_rate(String exchange_coin_rate) {
        this.exchange_coin_rate = exchange_coin_rate;
    }

    public String getExchange_cash_rate() {
        return exchange_cash_rate;
    }

    public void setExchange_cash_rate(String exchange_cash_rate) {
        this.exchange_cash_rate = exchange_cash_rate;
    }

    public String getExchage_cash_url() {
        return exchage_cash_url;
    }

    public void setExchage_cash_url(String exchage_cash_url) {
        this.exchage_cash_url = exchage_cash_url;
    }

    public String getActivity_questionnaire_url() {
        return activity_questionnaire_url;
    }

    public void setActivity_questionnaire_url(String activity_questionnaire_url) {
        this.activity_questionnaire_url = activity_questionnaire_url;
    }

    public String getMain_like_limit() {
        return main_like_limit;
    }

    public void setMain_like_limit(String main_like_limit) {
        this.main_like_limit = main_like_limit;
    }

    public String getLike_limit_expires() {
        return like_limit_expires;
    }

    public void setLike_limit_expires(String like_limit_expires) {
        this.like_limit_expires = like_limit_expires;
    }

    public String getLike_limit_num() {
        return like_limit_num;
    }

    public void setLike_limit_num(String like_limit_num) {
        this.like_limit_num = like_limit_num;
    }

    public String getFaq_url() {
        return faq_url;
    }

    public void setFaq_url(String faq_url) {
        this.faq_url = faq_url;
    }

    public String getCan_del_review_gavatar() {
        return can_del_review_gavatar;
    }

    public void setCan_del_review_gavatar(String can_del_review_gavatar) {
        this.can_del_review_gavatar = can_del_review_gavatar;
    }

    public String getAndroid_service_terms_url() {
        return android_service_terms_url;
    }

    public void setAndroid_service_terms_url(String android_service_terms_url) {
        this.android_service_terms_url = android_service_terms_url;
    }

    public String getAndroid_privacy_policy_url() {
        return android_privacy_policy_url;
    }

    public void setAndroid_privacy_policy_url(String android_privacy_policy_url) {
        this.android_privacy_policy_url = android_privacy_policy_url;
    }

    public String getShare_invie_id() {
        return share_invie_id;
    }

    public void setShare_invie_id(String share_invie_id) {
        this.share_invie_id = share_invie_id;
    }

    public String getShare_check_id() {
        return share_check_id;
    }

    public void setShare_check_id(String share_check_id) {
        this.share_check_id = share_check_id;
    }

    public String getSys_default_avatar() {
        return sys_default_avatar;
    }

    public void setSys_default_avatar(String sys_default_avatar) {
        this.sys_default_avatar = sys_default_avatar;
    }

    public String getFirst_purchar_reward_rate() {
        return first_purchar_reward_rate;
    }

    public void setFirst_purchar_reward_rate(String first_purchar_reward_rate) {
        this.first_purchar_reward_rate = first_purchar_reward_rate;
    }

    public String getShare_invie_url() {
        return share_invie_url;
    }

    public void setShare_invie_url(String share_invie_url) {
        this.share_invie_url = share_invie_url;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public void setWebsite_url(String website_url) {
        this.website_url = website_url;
    }

    public String getShare_invie_reward_gold() {
        return share_invie_reward_gold;
    }

    public void setShare_invie_reward_gold(String share_invie_reward_gold) {
        this.share_invie_reward_gold = share_invie_reward_gold;
    }

    public String getShare_bind_reward_coin() {
        return share_bind_reward_coin;
    }

    public void setShare_bind_reward_coin(String share_bind_reward_coin) {
        this.share_bind_reward_coin = share_bind_reward_coin;
    }

    public String getMale_coin_flow_grade() {
        return male_coin_flow_grade;
    }

    public void setMale_coin_flow_grade(String male_coin_flow_grade) {
        this.male_coin_flow_grade = male_coin_flow_grade;
    }

    public String getChat_call_task_grade_cond() {
        return chat_call_task_grade_cond;
    }

    public void setChat_call_task_grade_cond(String chat_call_task_grade_cond) {
        this.chat_call_task_grade_cond = chat_call_task_grade_cond;
    }

    public String getChat_call_task_grade() {
        return chat_call_task_grade;
    }

    public void setChat_call_task_grade(String chat_call_task_grade) {
        this.chat_call_task_grade = chat_call_task_grade;
    }

    public String getDouneimiji_img_url() {
        return douneimiji_img_url;
    }

    public void setDouneimiji_img_url(String douneimiji_img_url) {
        this.douneimiji_img_url = douneimiji_img_url;
    }

    /**
     * Prints id and the fields from item_resource_path through douneimiji_img_url, each string
     * quoted, and a null field shows as null inside the quotes. The snapchat, onlinetime, panel,
     * ranking, notice, alipay and payment fields do not appear in this output.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so the method does not throw
        // on unset fields.
        return "SystemConfig{" +
                "id=" + id +
                ", item_resource_path='" + item_resource_path + '\'' +
                ", item_resource_md5='" + item_resource_md5 + '\'' +
                ", local_resource_path='" + local_resource_path + '\'' +
                ", master_static_url='" + master_static_url + '\'' +
                ", video_call_grade='" + video_call_grade + '\'' +
                ", voice_call_grade='" + voice_call_grade + '\'' +
                ", video_call_grade_high='" + video_call_grade_high + '\'' +
                ", voice_call_grade_high='" + voice_call_grade_high + '\'' +
                ", c2d_convert_rate='" + c2d_convert_rate + '\'' +
                ", withdrawals_grade='" + withdrawals_grade + '\'' +
                ", chat_call_questionnaire='" + chat_call_questionnaire + '\'' +
                ", chat_call_questionnaire_url='" + chat_call_questionnaire_url + '\'' +
                ", app_short_url_android='" + app_short_url_android + '\'' +
                ", privacy_policy_url='" + privacy_policy_url + '\'' +
                ", service_terms_url='" + service_terms_url + '\'' +
                ", report_url='" + report_url + '\'' +
                ", exchange_coin_rate='" + exchange_coin_rate + '\'' +
                ", exchange_cash_rate='" + exchange_cash_rate + '\'' +
                ", exchage_cash_url='" + exchage_cash_url + '\'' +
                ", activity_questionnaire_url='" + activity_questionnaire_url + '\'' +
                ", main_like_limit='" + main_like_limit + '\'' +
                ", like_limit_expires='" + like_limit_expires + '\'' +
                ", like_limit_num='" + like_limit_num + '\'' +
                ", like_limit_num_2='" + like_limit_num_2 + '\'' +
                ", faq_url='" + faq_url + '\'' +
                ", can_del_review_gavatar='" + can_del_review_gavatar + '\'' +
                ", file='" + file + '\'' +
                ", file_srv='" + file_srv + '\'' +
                ", country='" + country + '\'' +
                ", webrtc='" + webrtc + '\'' +
                ", chat='" + chat + '\'' +
                ", android_service_terms_url='" + android_service_terms_url + '\'' +
                ", android_privacy_policy_url='" + android_privacy_policy_url + '\'' +
                ", share_invie_id='" + share_invie_id + '\'' +
                ", share_check_id='" + share_check_id + '\'' +
                ", sys_default_avatar='" + sys_default_avatar + '\'' +
                ", first_purchar_reward_rate='" + first_purchar_reward_rate + '\'' +
                ", share_invie_url='" + share_invie_url + '\'' +
                ", website_url='" + website_url + '\'' +
                ", share_invie_reward_gold='" + share_invie_reward_gold + '\'' +
                ", share_bind_reward_coin='" + share_bind_reward_coin + '\'' +
                ", old_service_url='" + old_service_url + '\'' +
                ", new_service_url='" + new_service_url + '\'' +
                ", now_service='" + now_service + '\'' +
                ", now_online_time='" + now_online_time + '\'' +
                ", chat_msg_coin='" + chat_msg_coin + '\'' +
                ", chat_friend_free='" + chat_friend_free + '\'' +
                ", chat_fee_gender='" + chat_fee_gender + '\'' +
                ", male_coin_flow_grade='" + male_coin_flow_grade + '\'' +
                ", chat_call_task_grade_cond='" + chat_call_task_grade_cond + '\'' +
                ", chat_call_task_grade='" + chat_call_task_grade + '\'' +
                ", douneimiji_img_url='" + douneimiji_img_url + '\'' +
                '}';
    }

    /**
     * Public and static, so other code can compare against the fallback that conversionValue
     * returns.
     */
    public static final int MIN_LIKE_NUM = 20;//点赞数默认值

    /**
     * Passes like_limit_num to conversionValue. For example, "35" gives 35, while null, "" or "0"
     * each give 20.
     */
    public int getLikeNum() {
        return conversionValue(like_limit_num);
    }

    /**
     * Same as getLikeNum but reads like_limit_num_2, so the two limits fall back to the same
     * default of 20 on their own.
     */
    public int getLikeNum2() {
        return conversionValue(like_limit_num_2);
    }

    /**
     * Public and not tied to any field, so it can convert any string with the same rules. The
     * result is MIN_LIKE_NUM for empty, unparsable or zero input and otherwise the parsed int,
     * which may be negative.
     */
    public int conversionValue(String value) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so both return 20
        // before any parsing is tried.
        if (TextUtils.isEmpty(value))
            return MIN_LIKE_NUM;

        // Starts at 0 so that a failed parse leaves a value that the zero check below maps to the
        // default.
        int tempInt = 0;
        try {
            // Integer.valueOf accepts only an optional sign and decimal digits. Input like " 30",
            // "3.5" or "3000000000", which is beyond int range, throws and is caught, so it leaves
            // tempInt at 0 and ends up returning 20.
            tempInt = Integer.valueOf(value);
        } catch (Exception e) {
            // unparsable values fall back to the default below
        }

        // A parsed "0" and a failed parse both reach this test with tempInt at 0, so the caller
        // cannot tell them apart; both return 20.
        if (tempInt == 0)
            return MIN_LIKE_NUM;

        // Any nonzero result passes through unchanged. "-5" returns -5 and "100" returns 100,
        // because only zero is replaced by the default.
        return tempInt;
    }
}
