/*
 * Stores SystemConfig objects in the SQLite table `config` through a Room database and reads one
 * back by id. The constructor builds four statement objects on the same database: an insert and an
 * update that each bind all 70 columns, a delete keyed by id, and a parameterless statement that
 * empties the table. The two write methods wrap their adapter call in one transaction, so a batch
 * of objects is committed together or not at all. getSystemConfig runs a pooled SELECT and copies
 * each column of the first matching row into a new SystemConfig through its setters. The column
 * order in each createQuery string is what the bind indexes follow by position, so SQL text, bind
 * indexes and cursor column names must change together.
 */
package com.zaldenor.sqlite.config.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zaldenor.sqlite.bean.config.SystemConfig;

/**
 * Silences the unchecked warnings that come from holding the adapters in raw-typed fields while
 * the anonymous instances assigned to them are typed with SystemConfig.
 */
@SuppressWarnings("unchecked")
public class SystemConfigDaoImpl implements SystemConfigDao {
    /**
     * The Room database every adapter below is built on; the public methods also use it directly
     * to open and close transactions and to run the read query.
     */
    private final RoomDatabase database;

    /**
     * Pairs the INSERT text with the binder that fills it from one SystemConfig; kept as a field
     * so the same statement object serves every insertSystemConfigs call.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Removes a single row chosen only by the id of the entity passed in, so the other fields of
     * that entity have no effect on which row is deleted.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Rewrites all columns of the row whose id matches the entity's id; it shares its column order
     * with the insert adapter.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Parameterless statement that deletes every row of `config`; unlike the adapters it has no
     * binder, because its SQL takes no arguments.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only fixes SQL text and binding logic here; no statement is executed and no row is touched
     * until one of the public methods hands an entity to an adapter.
     */
    public SystemConfigDaoImpl(RoomDatabase database) {
        this.database = database;
        // The insertion adapter turns one SystemConfig into one execution of the INSERT below,
        // calling bind to fill the placeholders and then running the statement.
        this.insertionAdapter = new EntityInsertionAdapter<SystemConfig>(database) {
            // Fills the 70 placeholders of the INSERT, where placeholder n takes the nth column
            // named in createQuery. For example item_resource_md5 is the third column in that
            // list, so its value is bound at index 3; indexes start at 1, not 0.
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, SystemConfig value) {
                // The id goes in as a long at position 1, matching the first column `id`; it is
                // the only field bound without a null test, since every field after it is a string
                // bound with bindString.
                statement.bindLong(1, value.getId());
                // Each string field is tested before binding so that a null value is stored as SQL
                // NULL through bindNull, while a non-null value is passed through bindString as
                // text; the same two-branch pattern repeats for every position up to 70.
                if (value.getItem_resource_path() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getItem_resource_path());
                }
                // Position 3 follows position 2 exactly as item_resource_md5 follows
                // item_resource_path in the column list; inserting a new column anywhere in the
                // middle would shift every later index by one.
                if (value.getItem_resource_md5() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getItem_resource_md5());
                }
                if (value.getLocal_resource_path() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLocal_resource_path());
                }
                if (value.getMaster_static_url() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getMaster_static_url());
                }
                if (value.getVideo_call_grade() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getVideo_call_grade());
                }
                if (value.getVoice_call_grade() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getVoice_call_grade());
                }
                if (value.getVideo_call_grade_high() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getVideo_call_grade_high());
                }
                if (value.getVoice_call_grade_high() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getVoice_call_grade_high());
                }
                // c2d_convert_rate is the tenth name in the column list, so it binds at 10; moving
                // this index without moving the name in createQuery would store the value in
                // another column silently, since both are plain text.
                if (value.getC2d_convert_rate() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getC2d_convert_rate());
                }
                if (value.getWithdrawals_grade() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getWithdrawals_grade());
                }
                if (value.getChat_call_questionnaire() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getChat_call_questionnaire());
                }
                if (value.getChat_call_questionnaire_url() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getChat_call_questionnaire_url());
                }
                if (value.getApp_short_url_android() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getApp_short_url_android());
                }
                if (value.getPrivacy_policy_url() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getPrivacy_policy_url());
                }
                if (value.getService_terms_url() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getService_terms_url());
                }
                if (value.getReport_url() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getReport_url());
                }
                // Positions 18 and 19 hold the two exchange rate values; like every field after
                // the id they are bound with bindString, so they reach SQLite as text rather than
                // as numbers.
                if (value.getExchange_coin_rate() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getExchange_coin_rate());
                }
                if (value.getExchange_cash_rate() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getExchange_cash_rate());
                }
                // The getter, the column name and the cursor lookup in getSystemConfig all use the
                // spelling exchage_cash_url; the three must stay identical for this value to
                // round-trip.
                if (value.getExchage_cash_url() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getExchage_cash_url());
                }
                if (value.getActivity_questionnaire_url() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.getActivity_questionnaire_url());
                }
                if (value.getMain_like_limit() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getMain_like_limit());
                }
                if (value.getLike_limit_expires() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getLike_limit_expires());
                }
                if (value.getLike_limit_num() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.getLike_limit_num());
                }
                // like_limit_num_2 binds at 25, directly after like_limit_num at 24, matching
                // their adjacent order in the column list.
                if (value.getLike_limit_num_2() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.getLike_limit_num_2());
                }
                if (value.getFaq_url() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.getFaq_url());
                }
                if (value.getCan_del_review_gavatar() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.getCan_del_review_gavatar());
                }
                // file and file_srv take positions 28 and 29; the column `file` is quoted with
                // backticks in createQuery, as every column there is.
                if (value.getFile() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, value.getFile());
                }
                if (value.getFile_srv() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.getFile_srv());
                }
                if (value.getCountry() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.getCountry());
                }
                if (value.getWebrtc() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.getWebrtc());
                }
                if (value.getChat() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, value.getChat());
                }
                if (value.getAndroid_service_terms_url() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, value.getAndroid_service_terms_url());
                }
                if (value.getAndroid_privacy_policy_url() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, value.getAndroid_privacy_policy_url());
                }
                // share_invie_id is written with this spelling in the getter, the column list and
                // the read path alike, so the value is found again on read.
                if (value.getShare_invie_id() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, value.getShare_invie_id());
                }
                if (value.getShare_check_id() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, value.getShare_check_id());
                }
                if (value.getSys_default_avatar() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, value.getSys_default_avatar());
                }
                if (value.getFirst_purchar_reward_rate() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, value.getFirst_purchar_reward_rate());
                }
                if (value.getShare_invie_url() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, value.getShare_invie_url());
                }
                if (value.getWebsite_url() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, value.getWebsite_url());
                }
                if (value.getShare_invie_reward_gold() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, value.getShare_invie_reward_gold());
                }
                if (value.getShare_bind_reward_coin() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, value.getShare_bind_reward_coin());
                }
                if (value.getOld_service_url() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, value.getOld_service_url());
                }
                if (value.getNew_service_url() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, value.getNew_service_url());
                }
                // now_service and now_online_time take positions 45 and 46; both are bound as text
                // like their neighbours.
                if (value.getNow_service() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, value.getNow_service());
                }
                if (value.getNow_online_time() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, value.getNow_online_time());
                }
                if (value.getChat_msg_coin() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, value.getChat_msg_coin());
                }
                if (value.getChat_friend_free() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, value.getChat_friend_free());
                }
                if (value.getChat_fee_gender() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, value.getChat_fee_gender());
                }
                if (value.getMale_coin_flow_grade() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, value.getMale_coin_flow_grade());
                }
                if (value.getChat_call_task_grade_cond() == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindString(51, value.getChat_call_task_grade_cond());
                }
                if (value.getChat_call_task_grade() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, value.getChat_call_task_grade());
                }
                // douneimiji_img_url takes position 53, the 53rd name in the column list.
                if (value.getDouneimiji_img_url() == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, value.getDouneimiji_img_url());
                }
                if (value.getOnlinetime() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, value.getOnlinetime());
                }
                if (value.getSnapchat_video_grade() == null) {
                    statement.bindNull(55);
                } else {
                    statement.bindString(55, value.getSnapchat_video_grade());
                }
                if (value.getSnapchat_img_grade() == null) {
                    statement.bindNull(56);
                } else {
                    statement.bindString(56, value.getSnapchat_img_grade());
                }
                if (value.getAlipay_account() == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, value.getAlipay_account());
                }
                if (value.getAlipay_name() == null) {
                    statement.bindNull(58);
                } else {
                    statement.bindString(58, value.getAlipay_name());
                }
                if (value.getPay_service_uid() == null) {
                    statement.bindNull(59);
                } else {
                    statement.bindString(59, value.getPay_service_uid());
                }
                if (value.getPay_service_web() == null) {
                    statement.bindNull(60);
                } else {
                    statement.bindString(60, value.getPay_service_web());
                }
                // Positions 61 to 65 are the first five of the ranking_ columns; two more,
                // ranking_bonus_init and ranking_bonus_consume_rate, come later at 68 and 69 after
                // item_notice_ids and panel_hot_display.
                if (value.getRanking_bonus_limit() == null) {
                    statement.bindNull(61);
                } else {
                    statement.bindString(61, value.getRanking_bonus_limit());
                }
                if (value.getRanking_count_down_time() == null) {
                    statement.bindNull(62);
                } else {
                    statement.bindString(62, value.getRanking_count_down_time());
                }
                if (value.getRanking_display_limit() == null) {
                    statement.bindNull(63);
                } else {
                    statement.bindString(63, value.getRanking_display_limit());
                }
                if (value.getRanking_rule_url() == null) {
                    statement.bindNull(64);
                } else {
                    statement.bindString(64, value.getRanking_rule_url());
                }
                if (value.getRanking_bonus_rate() == null) {
                    statement.bindNull(65);
                } else {
                    statement.bindString(65, value.getRanking_bonus_rate());
                }
                // item_notice_ids is bound as one string at 66; whatever list it holds is stored
                // in a single column, not split across rows.
                if (value.getItem_notice_ids() == null) {
                    statement.bindNull(66);
                } else {
                    statement.bindString(66, value.getItem_notice_ids());
                }
                if (value.getPanel_hot_display() == null) {
                    statement.bindNull(67);
                } else {
                    statement.bindString(67, value.getPanel_hot_display());
                }
                if (value.getRanking_bonus_init() == null) {
                    statement.bindNull(68);
                } else {
                    statement.bindString(68, value.getRanking_bonus_init());
                }
                if (value.getRanking_bonus_consume_rate() == null) {
                    statement.bindNull(69);
                } else {
                    statement.bindString(69, value.getRanking_bonus_consume_rate());
                }
                // ranking_cp_rule_url is the last column and binds at 70, which equals the number
                // of question marks in VALUES; there is no placeholder 71 in this statement,
                // unlike the update.
                if (value.getRanking_cp_rule_url() == null) {
                    statement.bindNull(70);
                } else {
                    statement.bindString(70, value.getRanking_cp_rule_url());
                }
            }

            // Supplies the SQL that the adapter prepares; OR ABORT means that a constraint
            // violation, such as a clash on a unique column, aborts the statement and raises an
            // error instead of replacing or skipping the row.
            @Override
            public String createQuery() {
                // Seventy backticked column names matched by seventy placeholders; the bind method
                // above must cover exactly these positions in exactly this order.
                return "INSERT OR ABORT INTO `config`(`id`,`item_resource_path`,`item_resource_md5`,`local_resource_path`,`master_static_url`,`video_call_grade`,`voice_call_grade`,`video_call_grade_high`,`voice_call_grade_high`,`c2d_convert_rate`,`withdrawals_grade`,`chat_call_questionnaire`,`chat_call_questionnaire_url`,`app_short_url_android`,`privacy_policy_url`,`service_terms_url`,`report_url`,`exchange_coin_rate`,`exchange_cash_rate`,`exchage_cash_url`,`activity_questionnaire_url`,`main_like_limit`,`like_limit_expires`,`like_limit_num`,`like_limit_num_2`,`faq_url`,`can_del_review_gavatar`,`file`,`file_srv`,`country`,`webrtc`,`chat`,`android_service_terms_url`,`android_privacy_policy_url`,`share_invie_id`,`share_check_id`,`sys_default_avatar`,`first_purchar_reward_rate`,`share_invie_url`,`website_url`,`share_invie_reward_gold`,`share_bind_reward_coin`,`old_service_url`,`new_service_url`,`now_service`,`now_online_time`,`chat_msg_coin`,`chat_friend_free`,`chat_fee_gender`,`male_coin_flow_grade`,`chat_call_task_grade_cond`,`chat_call_task_grade`,`douneimiji_img_url`,`onlinetime`,`snapchat_video_grade`,`snapchat_img_grade`,`alipay_account`,`alipay_name`,`pay_service_uid`,`pay_service_web`,`ranking_bonus_limit`,`ranking_count_down_time`,`ranking_display_limit`,`ranking_rule_url`,`ranking_bonus_rate`,`item_notice_ids`,`panel_hot_display`,`ranking_bonus_init`,`ranking_bonus_consume_rate`,`ranking_cp_rule_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // The deletion adapter runs the DELETE below once per entity handed to it, taking only the
        // id from each.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SystemConfig>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, SystemConfig value) {
                // Binding just the id means a SystemConfig with every other field null still
                // deletes the stored row with that id; an id that matches no row deletes nothing
                // and raises no error.
                statement.bindLong(1, value.getId());
            }

            @Override
            public String createQuery() {
                // The single placeholder is the id bound at position 1 above.
                return "DELETE FROM `config` WHERE `id` = ?";
            }
        };
        // The update adapter runs a full-row UPDATE for each entity; fields that are null in the
        // entity overwrite stored values with NULL, so a partly filled SystemConfig clears the
        // columns it leaves empty.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SystemConfig>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, SystemConfig value) {
                // Position 1 is the SET target for id; the same getId value is bound again at 71
                // for the WHERE clause, so the matched row keeps its id.
                statement.bindLong(1, value.getId());
                // From here the bindings repeat the insert binder position for position, because
                // the SET list names the columns in the same order as the INSERT column list.
                if (value.getItem_resource_path() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getItem_resource_path());
                }
                if (value.getItem_resource_md5() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getItem_resource_md5());
                }
                if (value.getLocal_resource_path() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLocal_resource_path());
                }
                if (value.getMaster_static_url() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getMaster_static_url());
                }
                if (value.getVideo_call_grade() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getVideo_call_grade());
                }
                if (value.getVoice_call_grade() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getVoice_call_grade());
                }
                if (value.getVideo_call_grade_high() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getVideo_call_grade_high());
                }
                if (value.getVoice_call_grade_high() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getVoice_call_grade_high());
                }
                // c2d_convert_rate again binds at 10; any index changed here must also be changed
                // in the insert binder and the SET list to keep the two statements aligned.
                if (value.getC2d_convert_rate() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getC2d_convert_rate());
                }
                if (value.getWithdrawals_grade() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getWithdrawals_grade());
                }
                if (value.getChat_call_questionnaire() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getChat_call_questionnaire());
                }
                if (value.getChat_call_questionnaire_url() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getChat_call_questionnaire_url());
                }
                if (value.getApp_short_url_android() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getApp_short_url_android());
                }
                if (value.getPrivacy_policy_url() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getPrivacy_policy_url());
                }
                if (value.getService_terms_url() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getService_terms_url());
                }
                if (value.getReport_url() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getReport_url());
                }
                if (value.getExchange_coin_rate() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getExchange_coin_rate());
                }
                if (value.getExchange_cash_rate() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getExchange_cash_rate());
                }
                if (value.getExchage_cash_url() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getExchage_cash_url());
                }
                if (value.getActivity_questionnaire_url() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.getActivity_questionnaire_url());
                }
                if (value.getMain_like_limit() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getMain_like_limit());
                }
                if (value.getLike_limit_expires() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getLike_limit_expires());
                }
                if (value.getLike_limit_num() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.getLike_limit_num());
                }
                if (value.getLike_limit_num_2() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.getLike_limit_num_2());
                }
                // faq_url at 26, same position as in the insert binder, since the SET list begins
                // with id just as the INSERT column list does.
                if (value.getFaq_url() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.getFaq_url());
                }
                if (value.getCan_del_review_gavatar() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, value.getCan_del_review_gavatar());
                }
                if (value.getFile() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, value.getFile());
                }
                if (value.getFile_srv() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.getFile_srv());
                }
                if (value.getCountry() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.getCountry());
                }
                if (value.getWebrtc() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.getWebrtc());
                }
                if (value.getChat() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, value.getChat());
                }
                if (value.getAndroid_service_terms_url() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, value.getAndroid_service_terms_url());
                }
                if (value.getAndroid_privacy_policy_url() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, value.getAndroid_privacy_policy_url());
                }
                if (value.getShare_invie_id() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, value.getShare_invie_id());
                }
                if (value.getShare_check_id() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, value.getShare_check_id());
                }
                if (value.getSys_default_avatar() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, value.getSys_default_avatar());
                }
                if (value.getFirst_purchar_reward_rate() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, value.getFirst_purchar_reward_rate());
                }
                if (value.getShare_invie_url() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, value.getShare_invie_url());
                }
                if (value.getWebsite_url() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, value.getWebsite_url());
                }
                if (value.getShare_invie_reward_gold() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, value.getShare_invie_reward_gold());
                }
                if (value.getShare_bind_reward_coin() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, value.getShare_bind_reward_coin());
                }
                // old_service_url and new_service_url at 43 and 44, as in the insert binder.
                if (value.getOld_service_url() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, value.getOld_service_url());
                }
                if (value.getNew_service_url() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, value.getNew_service_url());
                }
                if (value.getNow_service() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, value.getNow_service());
                }
                if (value.getNow_online_time() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, value.getNow_online_time());
                }
                if (value.getChat_msg_coin() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, value.getChat_msg_coin());
                }
                if (value.getChat_friend_free() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, value.getChat_friend_free());
                }
                if (value.getChat_fee_gender() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, value.getChat_fee_gender());
                }
                if (value.getMale_coin_flow_grade() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, value.getMale_coin_flow_grade());
                }
                if (value.getChat_call_task_grade_cond() == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindString(51, value.getChat_call_task_grade_cond());
                }
                if (value.getChat_call_task_grade() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, value.getChat_call_task_grade());
                }
                if (value.getDouneimiji_img_url() == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, value.getDouneimiji_img_url());
                }
                if (value.getOnlinetime() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, value.getOnlinetime());
                }
                if (value.getSnapchat_video_grade() == null) {
                    statement.bindNull(55);
                } else {
                    statement.bindString(55, value.getSnapchat_video_grade());
                }
                if (value.getSnapchat_img_grade() == null) {
                    statement.bindNull(56);
                } else {
                    statement.bindString(56, value.getSnapchat_img_grade());
                }
                if (value.getAlipay_account() == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, value.getAlipay_account());
                }
                if (value.getAlipay_name() == null) {
                    statement.bindNull(58);
                } else {
                    statement.bindString(58, value.getAlipay_name());
                }
                if (value.getPay_service_uid() == null) {
                    statement.bindNull(59);
                } else {
                    statement.bindString(59, value.getPay_service_uid());
                }
                if (value.getPay_service_web() == null) {
                    statement.bindNull(60);
                } else {
                    statement.bindString(60, value.getPay_service_web());
                }
                // The ranking_ block starts at 61 here as well; positions 66 and 67 between it and
                // the later ranking columns are item_notice_ids and panel_hot_display.
                if (value.getRanking_bonus_limit() == null) {
                    statement.bindNull(61);
                } else {
                    statement.bindString(61, value.getRanking_bonus_limit());
                }
                if (value.getRanking_count_down_time() == null) {
                    statement.bindNull(62);
                } else {
                    statement.bindString(62, value.getRanking_count_down_time());
                }
                if (value.getRanking_display_limit() == null) {
                    statement.bindNull(63);
                } else {
                    statement.bindString(63, value.getRanking_display_limit());
                }
                if (value.getRanking_rule_url() == null) {
                    statement.bindNull(64);
                } else {
                    statement.bindString(64, value.getRanking_rule_url());
                }
                if (value.getRanking_bonus_rate() == null) {
                    statement.bindNull(65);
                } else {
                    statement.bindString(65, value.getRanking_bonus_rate());
                }
                if (value.getItem_notice_ids() == null) {
                    statement.bindNull(66);
                } else {
                    statement.bindString(66, value.getItem_notice_ids());
                }
                if (value.getPanel_hot_display() == null) {
                    statement.bindNull(67);
                } else {
                    statement.bindString(67, value.getPanel_hot_display());
                }
                if (value.getRanking_bonus_init() == null) {
                    statement.bindNull(68);
                } else {
                    statement.bindString(68, value.getRanking_bonus_init());
                }
                if (value.getRanking_bonus_consume_rate() == null) {
                    statement.bindNull(69);
                } else {
                    statement.bindString(69, value.getRanking_bonus_consume_rate());
                }
                // Position 70 is the last SET placeholder; the next binding belongs to the WHERE
                // clause, not to a column.
                if (value.getRanking_cp_rule_url() == null) {
                    statement.bindNull(70);
                } else {
                    statement.bindString(70, value.getRanking_cp_rule_url());
                }
                // Position 71 is the WHERE placeholder, one past the 70 SET placeholders. For an
                // entity with id 5, both position 1 and position 71 get 5, so the statement reads
                // SET id = 5, ... WHERE id = 5 and the row keeps id 5.
                statement.bindLong(71, value.getId());
            }

            // UPDATE OR ABORT stops the statement with an error on a constraint violation; an
            // entity whose id matches no row changes nothing and the statement still completes
            // without error.
            @Override
            public String createQuery() {
                // 70 SET assignments plus one WHERE placeholder give the 71 parameters bound
                // above.
                return "UPDATE OR ABORT `config` SET `id` = ?,`item_resource_path` = ?,`item_resource_md5` = ?,`local_resource_path` = ?,`master_static_url` = ?,`video_call_grade` = ?,`voice_call_grade` = ?,`video_call_grade_high` = ?,`voice_call_grade_high` = ?,`c2d_convert_rate` = ?,`withdrawals_grade` = ?,`chat_call_questionnaire` = ?,`chat_call_questionnaire_url` = ?,`app_short_url_android` = ?,`privacy_policy_url` = ?,`service_terms_url` = ?,`report_url` = ?,`exchange_coin_rate` = ?,`exchange_cash_rate` = ?,`exchage_cash_url` = ?,`activity_questionnaire_url` = ?,`main_like_limit` = ?,`like_limit_expires` = ?,`like_limit_num` = ?,`like_limit_num_2` = ?,`faq_url` = ?,`can_del_review_gavatar` = ?,`file` = ?,`file_srv` = ?,`country` = ?,`webrtc` = ?,`chat` = ?,`android_service_terms_url` = ?,`android_privacy_policy_url` = ?,`share_invie_id` = ?,`share_check_id` = ?,`sys_default_avatar` = ?,`first_purchar_reward_rate` = ?,`share_invie_url` = ?,`website_url` = ?,`share_invie_reward_gold` = ?,`share_bind_reward_coin` = ?,`old_service_url` = ?,`new_service_url` = ?,`now_service` = ?,`now_online_time` = ?,`chat_msg_coin` = ?,`chat_friend_free` = ?,`chat_fee_gender` = ?,`male_coin_flow_grade` = ?,`chat_call_task_grade_cond` = ?,`chat_call_task_grade` = ?,`douneimiji_img_url` = ?,`onlinetime` = ?,`snapchat_video_grade` = ?,`snapchat_img_grade` = ?,`alipay_account` = ?,`alipay_name` = ?,`pay_service_uid` = ?,`pay_service_web` = ?,`ranking_bonus_limit` = ?,`ranking_count_down_time` = ?,`ranking_display_limit` = ?,`ranking_rule_url` = ?,`ranking_bonus_rate` = ?,`item_notice_ids` = ?,`panel_hot_display` = ?,`ranking_bonus_init` = ?,`ranking_bonus_consume_rate` = ?,`ranking_cp_rule_url` = ? WHERE `id` = ?";
            }
        };
        // The delete-all statement has no binder because its SQL has no placeholders; it is built
        // here together with the adapters.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Without a WHERE clause this removes every row of `config`.
                return "DELETE FROM config";
            }
        };
    }

    /**
     * Inserts each object of the varargs array, in array order, inside one transaction. If any
     * insert throws, setTransactionSuccessful is never reached and endTransaction rolls back rows
     * already inserted by this call, so the table gains all of them or none. An empty array opens
     * and commits a transaction that writes nothing.
     */
    @Override
    public void insertSystemConfigs(SystemConfig... config) {
        // beginTransaction sits before the try so that the endTransaction in finally only runs for
        // a transaction that was actually opened.
        database.beginTransaction();
        try {
            // insert binds each element through the insertion binder and executes the INSERT once
            // per element; no row ids come back to the caller from this method.
            insertionAdapter.insert(config);
            // Marks the work for commit; it is the last step in the try because, once it has run,
            // endTransaction commits even if a later step were to throw.
            database.setTransactionSuccessful();
        } finally {
            // Runs on both success and failure; it commits when the transaction was marked
            // successful and otherwise rolls it back, releasing the transaction either way.
            database.endTransaction();
        }
    }

    /**
     * Applies the full-row update to each object of the array inside one transaction, with the
     * same all-or-nothing rollback as insertSystemConfigs.
     */
    @Override
    public void updateSystemConfigs(SystemConfig... config) {
        // Opened before the try for the same reason as in insertSystemConfigs: finally must only
        // end a transaction that exists.
        database.beginTransaction();
        try {
            // handleMultiple returns the total number of rows changed; that count is dropped, so a
            // caller cannot tell from this method whether any id matched a row.
            updateAdapter.handleMultiple(config);
            // Reached only when every update in the array finished without throwing.
            database.setTransactionSuccessful();
        } finally {
            // Commits if marked successful above, otherwise rolls back every update made in this
            // call.
            database.endTransaction();
        }
    }

    /**
     * Reads the row with the given id and returns it as a new SystemConfig, or null when no row
     * has that id. It runs outside any explicit transaction and does not use the adapters, which
     * only write.
     */
    @Override
    public SystemConfig getSystemConfig(long id) {
        // acquire takes a query object from a shared pool, sized for one bind argument; it has to
        // be handed back with release, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM config WHERE id=?", 1);
        // Arguments are bound by 1-based position; the single ? in the SQL is position 1.
        int _argIndex = 1;
        // The id is bound as a long, the same way the write binders store it.
        _statement.bindLong(_argIndex, id);
        // The cursor is created before the try, so if the query itself throws there is no cursor
        // to close, though the acquired query object is then not released by this method.
        final Cursor cursor = database.query(_statement);
        try {
            // Every column index is looked up by name before the cursor moves, so the result does
            // not depend on the order SELECT * returns columns in. getColumnIndexOrThrow throws
            // IllegalArgumentException if a named column is missing, and the finally block still
            // closes the cursor.
            final int idIndex = cursor.getColumnIndexOrThrow("id");
            final int itemResourcePathIndex = cursor.getColumnIndexOrThrow("item_resource_path");
            final int itemResourceMd5Index = cursor.getColumnIndexOrThrow("item_resource_md5");
            final int localResourcePathIndex = cursor.getColumnIndexOrThrow("local_resource_path");
            final int masterStaticUrlIndex = cursor.getColumnIndexOrThrow("master_static_url");
            final int videoCallGradeIndex = cursor.getColumnIndexOrThrow("video_call_grade");
            final int voiceCallGradeIndex = cursor.getColumnIndexOrThrow("voice_call_grade");
            final int videoCallGradeHighIndex = cursor.getColumnIndexOrThrow("video_call_grade_high");
            final int voiceCallGradeHighIndex = cursor.getColumnIndexOrThrow("voice_call_grade_high");
            // The local names drop underscores, so c2d_convert_rate becomes c2dConvertRateIndex;
            // only the string argument has to match the table.
            final int c2dConvertRateIndex = cursor.getColumnIndexOrThrow("c2d_convert_rate");
            final int withdrawalsGradeIndex = cursor.getColumnIndexOrThrow("withdrawals_grade");
            final int chatCallQuestionnaireIndex = cursor.getColumnIndexOrThrow("chat_call_questionnaire");
            final int chatCallQuestionnaireUrlIndex = cursor.getColumnIndexOrThrow("chat_call_questionnaire_url");
            final int appShortUrlAndroidIndex = cursor.getColumnIndexOrThrow("app_short_url_android");
            final int privacyPolicyUrlIndex = cursor.getColumnIndexOrThrow("privacy_policy_url");
            final int serviceTermsUrlIndex = cursor.getColumnIndexOrThrow("service_terms_url");
            final int reportUrlIndex = cursor.getColumnIndexOrThrow("report_url");
            final int exchangeCoinRateIndex = cursor.getColumnIndexOrThrow("exchange_coin_rate");
            final int exchangeCashRateIndex = cursor.getColumnIndexOrThrow("exchange_cash_rate");
            final int exchageCashUrlIndex = cursor.getColumnIndexOrThrow("exchage_cash_url");
            final int activityQuestionnaireUrlIndex = cursor.getColumnIndexOrThrow("activity_questionnaire_url");
            final int mainLikeLimitIndex = cursor.getColumnIndexOrThrow("main_like_limit");
            final int likeLimitExpiresIndex = cursor.getColumnIndexOrThrow("like_limit_expires");
            final int likeLimitNumIndex = cursor.getColumnIndexOrThrow("like_limit_num");
            // like_limit_num_2 becomes likeLimitNum2Index; again only the quoted name matters for
            // the lookup.
            final int likeLimitNum2Index = cursor.getColumnIndexOrThrow("like_limit_num_2");
            final int faqUrlIndex = cursor.getColumnIndexOrThrow("faq_url");
            final int canDelReviewGavatarIndex = cursor.getColumnIndexOrThrow("can_del_review_gavatar");
            final int fileIndex = cursor.getColumnIndexOrThrow("file");
            final int fileSrvIndex = cursor.getColumnIndexOrThrow("file_srv");
            final int countryIndex = cursor.getColumnIndexOrThrow("country");
            final int webrtcIndex = cursor.getColumnIndexOrThrow("webrtc");
            final int chatIndex = cursor.getColumnIndexOrThrow("chat");
            final int androidServiceTermsUrlIndex = cursor.getColumnIndexOrThrow("android_service_terms_url");
            final int androidPrivacyPolicyUrlIndex = cursor.getColumnIndexOrThrow("android_privacy_policy_url");
            final int shareInvieIdIndex = cursor.getColumnIndexOrThrow("share_invie_id");
            final int shareCheckIdIndex = cursor.getColumnIndexOrThrow("share_check_id");
            final int sysDefaultAvatarIndex = cursor.getColumnIndexOrThrow("sys_default_avatar");
            final int firstPurcharRewardRateIndex = cursor.getColumnIndexOrThrow("first_purchar_reward_rate");
            final int shareInvieUrlIndex = cursor.getColumnIndexOrThrow("share_invie_url");
            final int websiteUrlIndex = cursor.getColumnIndexOrThrow("website_url");
            final int shareInvieRewardGoldIndex = cursor.getColumnIndexOrThrow("share_invie_reward_gold");
            final int shareBindRewardCoinIndex = cursor.getColumnIndexOrThrow("share_bind_reward_coin");
            final int oldServiceUrlIndex = cursor.getColumnIndexOrThrow("old_service_url");
            final int newServiceUrlIndex = cursor.getColumnIndexOrThrow("new_service_url");
            final int nowServiceIndex = cursor.getColumnIndexOrThrow("now_service");
            final int nowOnlineTimeIndex = cursor.getColumnIndexOrThrow("now_online_time");
            final int chatMsgCoinIndex = cursor.getColumnIndexOrThrow("chat_msg_coin");
            final int chatFriendFreeIndex = cursor.getColumnIndexOrThrow("chat_friend_free");
            final int chatFeeGenderIndex = cursor.getColumnIndexOrThrow("chat_fee_gender");
            final int maleCoinFlowGradeIndex = cursor.getColumnIndexOrThrow("male_coin_flow_grade");
            final int chatCallTaskGradeCondIndex = cursor.getColumnIndexOrThrow("chat_call_task_grade_cond");
            final int chatCallTaskGradeIndex = cursor.getColumnIndexOrThrow("chat_call_task_grade");
            final int douneimijiImgUrlIndex = cursor.getColumnIndexOrThrow("douneimiji_img_url");
            final int onlinetimeIndex = cursor.getColumnIndexOrThrow("onlinetime");
            final int snapchatVideoGradeIndex = cursor.getColumnIndexOrThrow("snapchat_video_grade");
            final int snapchatImgGradeIndex = cursor.getColumnIndexOrThrow("snapchat_img_grade");
            final int alipayAccountIndex = cursor.getColumnIndexOrThrow("alipay_account");
            final int alipayNameIndex = cursor.getColumnIndexOrThrow("alipay_name");
            final int payServiceUidIndex = cursor.getColumnIndexOrThrow("pay_service_uid");
            final int payServiceWebIndex = cursor.getColumnIndexOrThrow("pay_service_web");
            final int rankingBonusLimitIndex = cursor.getColumnIndexOrThrow("ranking_bonus_limit");
            final int rankingCountDownTimeIndex = cursor.getColumnIndexOrThrow("ranking_count_down_time");
            final int rankingDisplayLimitIndex = cursor.getColumnIndexOrThrow("ranking_display_limit");
            final int rankingRuleUrlIndex = cursor.getColumnIndexOrThrow("ranking_rule_url");
            final int rankingBonusRateIndex = cursor.getColumnIndexOrThrow("ranking_bonus_rate");
            final int itemNoticeIdsIndex = cursor.getColumnIndexOrThrow("item_notice_ids");
            final int panelHotDisplayIndex = cursor.getColumnIndexOrThrow("panel_hot_display");
            final int rankingBonusInitIndex = cursor.getColumnIndexOrThrow("ranking_bonus_init");
            final int rankingBonusConsumeRateIndex = cursor.getColumnIndexOrThrow("ranking_bonus_consume_rate");
            // The 71st and last lookup, matching the 70 string columns plus id written by the
            // binders.
            final int rankingCpRuleUrlIndex = cursor.getColumnIndexOrThrow("ranking_cp_rule_url");
            // Declared final and assigned in each branch of the if below, so Java's
            // definite-assignment check guarantees it is set exactly once before the return.
            final SystemConfig _result;
            // moveToFirst returns false on an empty result, which is the case when no row has this
            // id. Only the first row is read; any further rows the query returned would be left
            // unread.
            if (cursor.moveToFirst()) {
                // A fresh object is filled field by field through setters, the reverse of the
                // getters used by the binders.
                _result = new SystemConfig();
                // The id is read with getLong to mirror the bindLong used when it was written.
                _result.setId(cursor.getLong(idIndex));
                // On the standard SQLite cursor, getString returns null for an SQL NULL, so a
                // field stored through bindNull comes back as null.
                _result.setItem_resource_path(cursor.getString(itemResourcePathIndex));
                _result.setItem_resource_md5(cursor.getString(itemResourceMd5Index));
                _result.setLocal_resource_path(cursor.getString(localResourcePathIndex));
                _result.setMaster_static_url(cursor.getString(masterStaticUrlIndex));
                _result.setVideo_call_grade(cursor.getString(videoCallGradeIndex));
                _result.setVoice_call_grade(cursor.getString(voiceCallGradeIndex));
                _result.setVideo_call_grade_high(cursor.getString(videoCallGradeHighIndex));
                _result.setVoice_call_grade_high(cursor.getString(voiceCallGradeHighIndex));
                _result.setC2d_convert_rate(cursor.getString(c2dConvertRateIndex));
                _result.setWithdrawals_grade(cursor.getString(withdrawalsGradeIndex));
                _result.setChat_call_questionnaire(cursor.getString(chatCallQuestionnaireIndex));
                _result.setChat_call_questionnaire_url(cursor.getString(chatCallQuestionnaireUrlIndex));
                _result.setApp_short_url_android(cursor.getString(appShortUrlAndroidIndex));
                _result.setPrivacy_policy_url(cursor.getString(privacyPolicyUrlIndex));
                _result.setService_terms_url(cursor.getString(serviceTermsUrlIndex));
                _result.setReport_url(cursor.getString(reportUrlIndex));
                _result.setExchange_coin_rate(cursor.getString(exchangeCoinRateIndex));
                _result.setExchange_cash_rate(cursor.getString(exchangeCashRateIndex));
                _result.setExchage_cash_url(cursor.getString(exchageCashUrlIndex));
                _result.setActivity_questionnaire_url(cursor.getString(activityQuestionnaireUrlIndex));
                _result.setMain_like_limit(cursor.getString(mainLikeLimitIndex));
                _result.setLike_limit_expires(cursor.getString(likeLimitExpiresIndex));
                _result.setLike_limit_num(cursor.getString(likeLimitNumIndex));
                // Reads the value bound at position 25 by the insert and update binders.
                _result.setLike_limit_num_2(cursor.getString(likeLimitNum2Index));
                _result.setFaq_url(cursor.getString(faqUrlIndex));
                _result.setCan_del_review_gavatar(cursor.getString(canDelReviewGavatarIndex));
                _result.setFile(cursor.getString(fileIndex));
                _result.setFile_srv(cursor.getString(fileSrvIndex));
                _result.setCountry(cursor.getString(countryIndex));
                _result.setWebrtc(cursor.getString(webrtcIndex));
                _result.setChat(cursor.getString(chatIndex));
                _result.setAndroid_service_terms_url(cursor.getString(androidServiceTermsUrlIndex));
                _result.setAndroid_privacy_policy_url(cursor.getString(androidPrivacyPolicyUrlIndex));
                _result.setShare_invie_id(cursor.getString(shareInvieIdIndex));
                _result.setShare_check_id(cursor.getString(shareCheckIdIndex));
                _result.setSys_default_avatar(cursor.getString(sysDefaultAvatarIndex));
                _result.setFirst_purchar_reward_rate(cursor.getString(firstPurcharRewardRateIndex));
                _result.setShare_invie_url(cursor.getString(shareInvieUrlIndex));
                _result.setWebsite_url(cursor.getString(websiteUrlIndex));
                _result.setShare_invie_reward_gold(cursor.getString(shareInvieRewardGoldIndex));
                _result.setShare_bind_reward_coin(cursor.getString(shareBindRewardCoinIndex));
                _result.setOld_service_url(cursor.getString(oldServiceUrlIndex));
                _result.setNew_service_url(cursor.getString(newServiceUrlIndex));
                _result.setNow_service(cursor.getString(nowServiceIndex));
                _result.setNow_online_time(cursor.getString(nowOnlineTimeIndex));
                _result.setChat_msg_coin(cursor.getString(chatMsgCoinIndex));
                _result.setChat_friend_free(cursor.getString(chatFriendFreeIndex));
                _result.setChat_fee_gender(cursor.getString(chatFeeGenderIndex));
                _result.setMale_coin_flow_grade(cursor.getString(maleCoinFlowGradeIndex));
                _result.setChat_call_task_grade_cond(cursor.getString(chatCallTaskGradeCondIndex));
                _result.setChat_call_task_grade(cursor.getString(chatCallTaskGradeIndex));
                _result.setDouneimiji_img_url(cursor.getString(douneimijiImgUrlIndex));
                _result.setOnlinetime(cursor.getString(onlinetimeIndex));
                _result.setSnapchat_video_grade(cursor.getString(snapchatVideoGradeIndex));
                _result.setSnapchat_img_grade(cursor.getString(snapchatImgGradeIndex));
                _result.setAlipay_account(cursor.getString(alipayAccountIndex));
                _result.setAlipay_name(cursor.getString(alipayNameIndex));
                _result.setPay_service_uid(cursor.getString(payServiceUidIndex));
                _result.setPay_service_web(cursor.getString(payServiceWebIndex));
                _result.setRanking_bonus_limit(cursor.getString(rankingBonusLimitIndex));
                _result.setRanking_count_down_time(cursor.getString(rankingCountDownTimeIndex));
                _result.setRanking_display_limit(cursor.getString(rankingDisplayLimitIndex));
                _result.setRanking_rule_url(cursor.getString(rankingRuleUrlIndex));
                _result.setRanking_bonus_rate(cursor.getString(rankingBonusRateIndex));
                _result.setItem_notice_ids(cursor.getString(itemNoticeIdsIndex));
                _result.setPanel_hot_display(cursor.getString(panelHotDisplayIndex));
                _result.setRanking_bonus_init(cursor.getString(rankingBonusInitIndex));
                _result.setRanking_bonus_consume_rate(cursor.getString(rankingBonusConsumeRateIndex));
                // The last setter, mirroring position 70 in both binders; adding a column means
                // adding a lookup above and a setter here as well as a binding in both adapters.
                _result.setRanking_cp_rule_url(cursor.getString(rankingCpRuleUrlIndex));
            } else {
                // No matching row: the method returns null rather than an empty SystemConfig, so
                // callers must check for null.
                _result = null;
            }
            // The return value is computed inside the try; the finally block still runs before it
            // reaches the caller.
            return _result;
        } finally {
            // Closing the cursor frees its resources; it runs whether the method returns a row,
            // returns null or throws.
            cursor.close();
            // release returns the query object to the pool, so _statement must not be used after
            // this line; it comes after the cursor is closed.
            _statement.release();
        }
    }
}
