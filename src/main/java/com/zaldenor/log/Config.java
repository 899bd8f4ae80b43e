/*
 * Groups fixed code tables as nested enums, which an interface makes public and static. Each
 * constant carries one String or int that value() returns, and that value can differ from the
 * constant's name() and ordinal(). Several enums reuse a constant name with a different code:
 * CANCEL is -1 in Flag and PayFlag, 2 in ChatCallOverFlag and 4 in ChatCallInteractionRes. So a
 * code means something only together with the enum it came from. Nothing here holds state beyond
 * these constants.
 */
package com.zaldenor.log;

public interface Config {

	/**
	 * value() equals name() for every constant here except CHAT_CALL_NET. Code that maps a stored
	 * string back to a constant must search by value(), because valueOf() only matches names.
	 */
	enum Event {
		/**
		 * 游戏下载
		 */
		GAME_DOWNLOAD("GAME_DOWNLOAD"),
		/**
		 * 视频下载
		 */
		VIDEO_DOWNLOAD("VIDEO_DOWNLOAD"),
		/**
		 * 游戏点击
		 */
		GAME_PLAY("GAME_PLAY"),
		/**
		 * 视频点击
		 */
		VIDEO_PLAY("VIDEO_PLAY"),
		/**
		 * 商品购买
		 */
		PURCHASE("PURCHASE"),
		/**
		 * 提现
		 */
		WITHDRAWALS("WITHDRAWALS"),
		/**
		 * 消耗金币
		 */
		CONSUME("CONSUME"),
		/**
		 * 点赞添加
		 */
		PRAISE_ADD("PRAISE_ADD"),
		/**
		 * 点赞删除
		 */
		PRAISE_REMOVE("PRAISE_REMOVE"),
		/**
		 * 关注添加
		 */
		FOLLOW_ADD("FOLLOW_ADD"),
		/**
		 * 关注删除
		 */
		FOLLOW_REMOVE("FOLLOW_REMOVE"),
		/**
		 * 收藏添加
		 */
		COLLECT_ADD("COLLECT_ADD"),
		/**
		 * 收藏删除
		 */
		COLLECT_REMOVE("COLLECT_REMOVE"),
		/**
		 * 聊天数据
		 */
		CHAT("CHAT"),

		CHAT_CALL("CHAT_CALL"),
		/**
		 * 聊天交互
		 */
		INTERACTION("INTERACTION"),
		/**
		 * 注册
		 */
		SIGNUP("SIGNUP"),
		/**
		 * 登录
		 */
		SIGNIN("SIGNIN"),
		/**
		 * 登出
		 */
		SIGNOUT("SIGNOUT"),
		/**
		 * give 礼物
		 */
		GIVE_ITEM("GIVE_ITEM"),

		MISS_MATCH("MISS_MATCH"),

		/**
		 * The value is "NETWORK", not the constant name, so Event.valueOf("NETWORK") fails and a
		 * search by value() is needed to find this constant.
		 */
		CHAT_CALL_NET("NETWORK"),

		VERIFY("VERIFY"),

		FORGOT("FORGOT"),

		MODIFY_PROFILE("MODIFY_PROFILE"),

		VISIT_PROFILE("VISIT_PROFILE"),

		SEARCH("SEARCH"),

		MYTAGS("MYTAGS"),

		DIS_LIKE("DIS_LIKE"),

		LOG("LOG");

		private String value;

		Event(String value) {
			this.value = value;
		}

		/**
		 * The code is exposed through this method and toString() is not overridden, so string
		 * concatenation of a constant prints its name, not this value.
		 */
		public String value() {
			return value;
		}
	}


	/**
	 * Codes run from -1 to 1, so they do not match ordinal(), which runs from 0 to 2. For example,
	 * CANCEL has ordinal 0 but value -1.
	 */
	enum Flag {
		CANCEL(-1),
		FAIL(0),
		SUCCESS(1);

		private int value;

		Flag(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * Uses the same -1, 0 and 1 codes as Flag for the shared outcomes. Code 2 exists only in this
	 * enum.
	 */
	enum PayFlag {
		CANCEL(-1),
		FAIL(0),
		SUCCESS(1),
		GOOGLE_PAY_SUCCESS(2);

		private int value;

		PayFlag(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * The constant names are capitalised (Main, Notify) but the values are lowercase, so name()
	 * and value() differ by case.
	 */
	enum StartType {
		Main("main"),
		Notify("notify");

		private String value;

		StartType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	enum SignUpType {
		PHONE("phone"),
		MAIL("mail");

		private String value;

		SignUpType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * Codes start at 1, so no constant has the value 0.
	 */
	enum SignInType {
		SENSEPLATFORM(1),
		GOOGLE(2),
		FACEBOOK(3),
		TWITTER(4);

		private int value;

		SignInType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * SUCCESS 1 and FAIL_NET 2 use the same numbers as in WithdrawRes and GiftItemRes. The third
	 * code means a different failure in each of these enums.
	 */
	enum SingInRes {
		SUCCESS(1),
		FAIL_NET(2),
		FAIL_PWD(3);


		private int value;

		SingInRes(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * The values are lowercase words, not numbers, unlike the sign-in result codes.
	 */
	enum SingOutOperation {
		OK("ok"),
		CANCEL("cancel");

		private String value;

		SingOutOperation(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * The constant names themselves are lowercase, so name() gives "no" or "yes", while value()
	 * gives 0 or 1.
	 */
	enum Validation {
		no(0),
		yes(1);

		private int value;

		Validation(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * LIKE_ME's value contains a space and capitals ("Like Me"). MissMatchFlag uses the same two
	 * strings for MAIN and LIKE_ME.
	 */
	enum FollowSourceFlag {

		MAIN("main"),
		PROFILE("profile"),

		LIKE_ME("Like Me");

		private String value;

		FollowSourceFlag(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * 0 and 1 here match ordinal(), but only because the constants are listed in that order.
	 */
	enum FollowMatch {
		NOT_MATCH(0),
		MATCH(1);

		private int value;

		FollowMatch(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * Codes go in steps of ten (10, 20), so value() cannot be used as an index.
	 */
	enum FollowSource {
		FOLLOW(10),
		SAY_ITEM(20);

		private int value;

		FollowSource(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}


	/**
	 * Codes are 110 and 120, not small ordinals, so compare them by value, never by position.
	 */
	enum PurchaseType {
		coin(110),
		vip(120);

		private int value;

		PurchaseType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * The value strings mix letter case (for example "segpay" next to "GOOGLE_PAY"), so any
	 * comparison must use the exact value() string.
	 */
	enum PurchaseSource {
		SEGPAY("segpay"),

		APPLE_PAY("apple_pay"),

		GOOGLE_PAY("GOOGLE_PAY"),

		PAY_PAL("APPLE_PAY");

		private String value;

		PurchaseSource(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * GIFT's value is capitalised ("Gift") while the other values are all lowercase, so a
	 * case-sensitive match must keep that spelling.
	 */
	enum RefurlSource {
		WALT("walt"),
		GIFT("Gift"),
		VIDEO("video"),
		VOICE("voice"),

		GREET("greet"),

		BANNER("banner"),

		SNAP("snap");

		private String value;

		RefurlSource(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * SUCCESS is 1 and failures run from 2 to 5, so a caller can treat any value other than 1 as a
	 * failure.
	 */
	enum WithdrawRes {
		SUCCESS(1),
		FAIL_NET(2),
		FAIL_ACCOUNT(3),
		FAIL_PWD(4),
		FAIL_ACCOUNT_PWD(5);
		private int value;

		WithdrawRes(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	enum WithdrawType {
		PAYPAL("paypal");
		private String value;

		WithdrawType(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}


	enum GiftItemRes {
		SUCCESS(1),
		FAIL_NET(2),
		FAIL_NO_COIN(3);

		private int value;

		GiftItemRes(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

	}

	/**
	 * The codes are six-digit numbers rather than small indexes, so only value() can be used to
	 * tell the two call types apart.
	 */
	enum ChatCallType {
		VIDEO(200201),
		VOICE(200211);
		private int value;

		ChatCallType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	enum ChatCallSwitchOver {
		NO(0), YES(1);

		private int value;

		ChatCallSwitchOver(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * Codes run from -1 to 14 with no gaps, so value() is always ordinal() minus one. For example,
	 * UNKNOWN has ordinal 0 and value -1, and NO_IN_ROOM_TIME_OUT has ordinal 15 and value 14.
	 */
	enum ChatCallOverFlag {
		UNKNOWN(-1),
		/**
		 * 自己挂电话
		 */
		HANGUP(0),
		/**
		 * 双方挂电话
		 */
		ALL_HANGUP(1),
		/**
		 * 自己取消
		 */
		CANCEL(2),
		/**
		 * 我拒绝啦
		 */
		REFUSED(3),
		/**
		 * 没接，错过啦
		 */
		MISS(4),
		/**
		 * 挂电话，需要coin
		 */
		NEED_COIN(5),
		/**
		 * 挂电话，需要coin，自己没coin
		 */
		NEED_COIN_NOT_COIN(6),
		/**
		 * 开始媒体流时断线
		 */
		NETWORK(7),
		/**
		 * 忙线，断线重连
		 */
		BUSY(8),
		/**
		 * 有一方没coin啦 挂啦电话
		 */
		HANGUP_NO_COIN(9),

		/**
		 * 被电话打断
		 */
		BY_PHONECALL(10),

		/**
		 * 未携带key
		 */
		NO_KEY(11),

		/**
		 * 获取获取不到key
		 */
		GET_KEY_ERROR(12),

		/**
		 * voipCallOver 推流断线而且io不活跃
		 */
		VOIP_OVER_FLAG_NOT_ACTIVE(13),
		/**
		 * voipCallOver 接听后未发现对方设备进入房间，超过最大时间自动挂断
		 */
		NO_IN_ROOM_TIME_OUT(14);


		private int value;

		ChatCallOverFlag(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}


	}

	enum ChatCallInteraction {
		NO(0), YES(1);

		private int value;

		ChatCallInteraction(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * Codes run from 1 to 8 with no gaps, so value() is ordinal() plus one. For example, OK has
	 * ordinal 0 and value 1.
	 */
	enum ChatCallInteractionRes {
		/**
		 * ok
		 */
		OK(1),
		//--------------------本地产生
		/**
		 * BT_DIS_CONNECT
		 */
		BT_DIS_CONNECT(2),
		//--------------------对方产生
		REFUSE(3),
		/**
		 * cancel
		 */
		CANCEL(4),
		/**
		 * PEER_NOT_ONLINE  发送时判断
		 */
		PEER_NOT_ONLINE(5),
		/**
		 * PEER_NOT_MATCHED
		 */
		PEER_NOT_MATCHED(6),
		/**
		 * PEER_NOT_VIB    超时
		 */
		PEER_NOT_VIB(7),
		/**
		 * PEER_BT_DIS_CONNECT 对方app产生
		 */
		PEER_BT_DIS_CONNECT(8);


		private int value;

		ChatCallInteractionRes(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}


	/**
	 * Both values are the same strings as FollowSourceFlag.MAIN and FollowSourceFlag.LIKE_ME.
	 */
	enum MissMatchFlag {
		MAIN("main"),
		LIKE_ME("Like Me");
		private String value;

		MissMatchFlag(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * Each value is a human-readable label, not an identifier, so it is not suited to being
	 * matched as a key.
	 */
	enum LogPath {
		PHONE_SIGN_UP("手机注册"),

		EMAIL_SIGN_UP("邮箱注册"),

		PHONE_SIGN_IN("手机登录"),

		EMAIL_SIGN_IN("邮箱登录"),
		/**
		 * 音视频通话
		 */
		VIDEOCALL("音视频通话"),

		/**
		 * 编辑个人资料
		 */
		EDIT_USER_INFO("完善个人资料");

		private String value;

		LogPath(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

	}

	/**
	 * The constant comments describe which LogPath goes with each description, but the enum does
	 * not enforce this, so callers must pass a matching pair themselves.
	 */
	enum LogDescription {
		/**
		 * logPath参数为PHONE_SIGN_UP或PHONE_SIGN_IN时，使用
		 */
		PHONE("输入手机号"),
		/**
		 * logPath参数为PHONE_SIGN_UP或PHONE_SIGN_IN时，使用
		 */
		PHONE_GET_CODE("获取验证码"),
		/**
		 * logPath参数为PHONE_SIGN_UP或PHONE_SIGN_IN时，使用
		 */
		PHONE_CODE("手机验证码"),
		/**
		 * logPath参数为PHONE_SIGN_UP或PHONE_SIGN_IN或EMAIL_SIGN_UP或EMAIL_SIGN_IN时，使用
		 */
		PASSWORD("输入密码"),
		/**
		 * logPath参数为EMAIL_SIGN_UP或EMAIL_SIGN_IN时，使用
		 */
		EMAIL("输入邮箱"),
		/**
		 * logPath参数为EMAIL_SIGN_UP或EMAIL_SIGN_IN时，使用
		 */
		EMAIL_CODE("邮箱验证提示"),
		/**
		 * logPath参数为EMAIL_SIGN_UP或EMAIL_SIGN_IN时，使用
		 */
		EMAIL_CODE_AGAIN("邮箱验证码重发"),
		/**
		 * logPath参数为EDIT_USER_INFO时，使用
		 */
		UPDATE_AVATAR("上传头像"),
		/**
		 * logPath参数所有涉及到提交的，使用
		 */
		SUBMIT("提交");

		private String value;

		LogDescription(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

	}

	/**
	 * value() gives "info", "warn" or "error", the full level words, while the constant names are
	 * single letters.
	 */
	enum LogLevel {
		i("info"),

		w("warn"),

		e("error");

		private String value;

		LogLevel(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}
}
