/*
 * Builds and queries a user's numbered avatar slots from three sources. These are the
 * comma-separated approved avatars on the cached current user, the pending avatars stored as JSON
 * in app preferences and keyed by group id, and the comma-separated rejected URLs on the user.
 * Each source is parsed into a TreeMap from slot number to URL, so iteration runs in ascending
 * slot order. buildShowAvatarMap merges them: pending first, rejected URLs optionally on top, then
 * approved URLs only where a slot is still empty. The show, count and upload helpers derive from
 * these maps, and every call re-reads the sources.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrodor.sensenow.bean.JWGavatarBean;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AvatarUtils {
	private static final String TAG = "s";

	/**
	 * 获取所有已生效头像
	 */
	public static Map<Integer, String> getSuccessAvatarMap() {
		Map<Integer, String> map = new TreeMap<Integer, String>();

		try {
			// If getCurrentUser returns null, this call throws a NullPointerException, which the
			// catch swallows, so the caller gets an empty map.
			String succesAvatars = UserCache.getCurrentUser().getAvatar();

			if (!StringUtils.isEmpty(succesAvatars)) {
				// split keeps inner empty fields but drops trailing ones, so "a,,b" gives slots
				// 0:"a", 1:"", 2:"b" and keeps positions, while ",," gives a zero-length array.
				String[] avatars = succesAvatars.split(",");

				if (avatars != null && avatars.length > 0) {
					for (int i = 0; i < avatars.length; i++) {
						map.put(i, avatars[i]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 获取第一个已生效头像
	 */
	public static String getFirstSuccessAvatar() {
		return getSuccessAvatar(0);
	}

	/**
	 * 获取第index个已生效头像
	 * @param index
	 */
	public static String getSuccessAvatar(int index) {
		Map<Integer, String> map = getSuccessAvatarMap();
		// Keys are slot numbers, not positions among non-empty avatars.
		String avatar = map.get(index);

		return StringUtils.isEmpty(avatar) ? "" : avatar;
	}

	/**
	 * 获取当前头像在所有已生效头像中的索引
	 * @param avatar
	 */
	public static int indexOfSuccessAvatar(String avatar) {
		Map<Integer, String> map = getSuccessAvatarMap();

		if (map.size() > 0) {
			// TreeMap order makes this return the lowest matching slot; empty slots never match,
			// so searching for "" gives -1.
			for (Map.Entry<Integer, String> entry :map.entrySet()) {
				String avatarEntry = entry.getValue();

				if (!StringUtils.isEmpty(avatarEntry) && avatarEntry.equals(avatar)) {
					return entry.getKey();
				}
			}
		}

		return -1;
	}

	/**
	 * 获取所有待生效头像
	 * @param context
	 */
	public static Map<Integer, String> getWaitingAvatarMap(Context context) {
		Map<Integer, String> map = new TreeMap<Integer, String>();

		try {
			String rstJson = AppPrefs.getGavatarRst(context);
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// JWGavatarBean objects rather than plain maps.
			Type type = new TypeToken<List<JWGavatarBean>>(){}.getType();
			// Gson returns null for null or empty JSON, which the check below turns into an empty
			// map.
			List<JWGavatarBean> list = gson.fromJson(rstJson, type);

			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					JWGavatarBean bean = list.get(i);

					if (bean != null && !TextUtils.isEmpty(bean.getGroupId())) {
						// The slot comes from the bean's group id, not its list position; a later
						// bean with the same id overwrites an earlier one. A non-numeric id throws
						// here, and the catch keeps only the beans already added.
						Integer index = Integer.valueOf(bean.getGroupId());
						String avatar = bean.getAvatars();
						map.put(index, avatar);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 获取第一个待生效头像
	 */
	public static String getFirstWaitingAvatar(Context context) {
		return getWaitingAvatar(context, 0);
	}

	/**
	 * 获取第index个待生效头像
	 * @param context
	 * @param index
	 */
	public static String getWaitingAvatar(Context context, int index) {
		Map<Integer, String> map = getWaitingAvatarMap(context);
		String avatar = map.get(index);

		return StringUtils.isEmpty(avatar) ? "" : avatar;
	}

	/**
	 * 获取当前不合法的待生效头像
	 */
	public static Map<Integer, String> getIllegalUrlMap() {
		Map<Integer, String> map = new TreeMap<Integer, String>();

		try {
			String illegalUrls = UserCache.getCurrentUser().getIllegalUrls();

			if (StringUtils.isEmpty(illegalUrls)) {
				// With no rejected URLs, slots 0 to 4 hold "", which the merge ignores because it
				// skips empty values.
				for (int i = 0; i < 5; i++) {
					map.put(i, "");
				}
			} else  {
				String[] arrays = illegalUrls.split(",");

				for (int i = 0; i < arrays.length; i++) {
					map.put(i, arrays[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 获取当前不合法的第一个待生效头像
	 */
	public static String getFirstIllegalUrl() {
		return getIllegalUrl(0);
	}

	/**
	 * 获取当前不合法的第index个待生效头像
	 */
	public static String getIllegalUrl(int index) {
		Map<Integer, String> map = getIllegalUrlMap();
		String avatar = map.get(index);

		return StringUtils.isEmpty(avatar) ? "" : avatar;
	}

	/**
	 * 获取当前显示的所有头像（去除不合法的头像）
	 * @param context
	 */
	public static String getShowAvatars(Context context) {
		return getShowAvatars(context, false);
	}

	/**
	 * 获取当前显示的所有头像
	 * @param context
	 */
	public static String getShowAvatars(Context context, boolean isIllagal) {
		String avatars = "";

		try {
			Map<Integer, String> map = buildShowAvatarMap(context, isIllagal);

			if (map.size() > 0) {
				for (Map.Entry<Integer, String> entry : map.entrySet()) {
					// Empty slots are skipped, so positions collapse: {0:"a", 2:"c"} gives "a,c"
					// once the trailing comma is cut.
					if (!StringUtils.isEmpty(entry.getValue())) {
						avatars += entry.getValue() + ",";
					}
				}
			}

			if (avatars.endsWith(",")) {
				avatars = avatars.substring(0, avatars.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtils.logger.log(TAG, "getShowAvatars avatars : " + avatars);

		return avatars;
	}

	/**
	 * 获取所有待显示的头像头像（去除不合法的头像）
	 */
	public static Map<Integer, String> getShowAvatarMap(Context context) {
		return buildShowAvatarMap(context, false);
	}

	/**
	 * 构建待显示的头像
	 * @param context
	 * @param flag
	 */
	public static Map<Integer, String> buildShowAvatarMap(Context context, boolean flag) {
		Map<Integer, String> map = new TreeMap<>();

		try {
			Map<Integer, String> waitingAvatarMap =	getWaitingAvatarMap(context);
			Map<Integer, String> successAvatarMap =	getSuccessAvatarMap();
			LogUtils.logger.log(TAG, "getShowAvatars waitingMap : " + waitingAvatarMap.toString());
			LogUtils.logger.log(TAG, "getShowAvatars successMap : " + successAvatarMap.toString());

			// Pending avatars are placed first, so they win every slot they fill.
			if (waitingAvatarMap.size() > 0) {
				for (Map.Entry<Integer, String> entry : waitingAvatarMap.entrySet()) {
					if (!StringUtils.isEmpty(entry.getValue())) {
						map.put(entry.getKey(), entry.getValue());
					}
				}
			}

			Map<Integer, String> illegalMap = getIllegalUrlMap();
			LogUtils.logger.log(TAG, "getShowAvatars illegalMap : " + illegalMap.toString());

			// The rejected map is always read and logged, but it is merged only when flag is true,
			// and then it overwrites pending URLs in the same slot.
			if (flag && illegalMap.size() > 0) {
				for (Map.Entry<Integer, String> entry : illegalMap.entrySet()) {
					if (!StringUtils.isEmpty(entry.getValue())) {
						map.put(entry.getKey(), entry.getValue());
					}
				}
			}

			if (successAvatarMap.size() > 0) {
				for (Map.Entry<Integer, String> entry : successAvatarMap.entrySet()) {
					if (!StringUtils.isEmpty(entry.getValue())) {
						String sEntry = map.get(entry.getKey());

						// An approved URL only fills a slot nothing else filled: pending {1:"p1"}
						// with approved {0:"a0", 1:"a1"} gives {0:"a0", 1:"p1"}.
						if (StringUtils.isEmpty(sEntry)) {
							map.put(entry.getKey(), entry.getValue());
						}
					}
				}
			}

			LogUtils.logger.log(TAG, "getShowAvatars showMap : " + map.toString());
		} catch (Exception e) {
			// An exception part way through returns whatever was merged so far.
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 获取当前头像在所有显示头像中的索引
	 * @param context
	 * @param avatar
	 */
	public static int indexOfShowAvatar(Context context, String avatar) {
		Map<Integer, String> map = getShowAvatarMap(context);

		if (map.size() > 0) {
			for (Map.Entry<Integer, String> entry :map.entrySet()) {
				// Values here are never empty because the merge skips them, and the lowest slot
				// holding avatar is returned.
				if (entry.getValue().equals(avatar)) {
					return entry.getKey();
				}
			}
		}

		return -1;
	}

	/**
	 * 获取index的头像
	 * @param context
	 * @param index
	 */
	public static String getShowAvatar(Context context, int index) {
		// This looks up by slot key; with map {0:"a", 2:"c"}, index 1 finds no entry, while
		// getShowAvatarByIndex with 1 returns "c".
		Map<Integer, String> map = getShowAvatarMap(context);
		String avatar = map.get(index);

		return StringUtils.isEmpty(avatar) ? "" : avatar;
	}

	/**
	 * 按索引获取显示的头像
	 * @param context
	 * @param index
	 */
	public static String getShowAvatarByIndex(Context context, int index) {
		List<String> avatarList = new ArrayList<>();
		Map<Integer, String> map = getShowAvatarMap(context);

		// The list keeps slot order but drops gaps, so index counts only the slots that are
		// present.
		for (Map.Entry<Integer, String> entry : map.entrySet()) {
			if (entry != null) {
				avatarList.add(entry.getValue());
			}
		}

		if (index < avatarList.size()) {
			return avatarList.get(index);
		}

		return "";
	}

	/**
	 * 获取显示的第一个头像
	 * @param context
	 */
	public static String getFirstShowAvatar(Context context) {
		return getShowAvatar(context, 0);
	}

	/**
	 * 获取以逗号分隔的头像串中的第一个头像
	 * @param avatar1
	 */
	public static String getFirstAvatar(String avatar1) {
		String avatar = avatar1;

		if (!StringUtils.isEmpty(avatar)) {
			// Only the text before the first comma is returned, so ",b" gives "".
			String[] srt = avatar.split(",");

			if (srt.length > 0) {
				avatar = srt[0];
			}
		}

		return StringUtils.isEmpty(avatar) ? "" : avatar;
	}

	/**
	 * 获取当前头像的总数目
	 * @param context
	 */
	public static int getShowAvatarCount(Context context) {
		int count = 0;
		// This counts the collapsed show string, so empty slots are not counted.
		String avatars = getShowAvatars(context);

		if (!StringUtils.isEmpty(avatars)) {
			String[] arrays = avatars.split(",");
			count = arrays.length;
		}

		return count;
	}

	/**
	 * 根据avatars，计算头像的总数目
	 * @param avatars
	 */
	public static int getAvatarCount(String avatars) {
		int count = 0;

		if (!StringUtils.isEmpty(avatars)) {
			// The raw string is counted: "a,,b" gives 3 because inner empties count, while "a,b,"
			// gives 2 because split drops the trailing field.
			String[] arrays = avatars.split(",");
			count = arrays.length;
		}

		return count;
	}

	/**
	 * 头像拼接
	 * @param avatars
	 */
	public static String joinAvatars(String[] avatars) {
		String joinAvatar = "";

		// Empty elements are kept, so ["a","","b"] joins to "a,,b", and an empty array gives "".
		for (int i = 0; i < avatars.length; i++) {
			if (i == avatars.length - 1) {
				joinAvatar += avatars[i];
			} else {
				joinAvatar += avatars[i] + ",";
			}
		}

		return joinAvatar;
	}

	/**
	 * 头像移除
	 * @param avatars
	 * @param index
	 */
	public static String removeAvatarAt(String[] avatars, int index) {
		String joinAvatar = "";

		// An index outside the array removes nothing; ["a","b","c"] with index 1 gives "a,c".
		for (int i = 0; i < avatars.length; i++) {
			if (i != index) {
				joinAvatar += avatars[i] + ",";
			}
		}

		if (joinAvatar.endsWith(",")) {
			joinAvatar = joinAvatar.substring(0, joinAvatar.length() - 1);
		}

		return joinAvatar;
	}

	/**
	 * 获取提交的所有头像
	 * @param context
	 */
	public static String getUploadAvatars(Context context, String avatars) {
		LogUtils.logger.log(TAG, "getUploadAvatars avatars : " + avatars);
		String uploadAvatars = "";

		if (!StringUtils.isEmpty(avatars)) {
			String[] arrays = avatars.split(",");

			// Position i of the given string is compared with rejected slot i, and getIllegalUrl
			// re-reads the user for each element.
			for (int i = 0; i < arrays.length; i++) {
				String illegalAvatar = getIllegalUrl(i);

				if (!arrays[i].equals(illegalAvatar)) {
					uploadAvatars += arrays[i] + ",";
				} else {
					// A rejected URL becomes an empty field so later positions keep their slots:
					// "a,b,c" with "b" rejected at slot 1 gives "a,,c".
					uploadAvatars += ",";
				}
			}
		}

		if (uploadAvatars.endsWith(",")) {
			uploadAvatars = uploadAvatars.substring(0, uploadAvatars.length() - 1);
		}

		LogUtils.logger.log(TAG, "getUploadAvatars uploadAvatars : " + uploadAvatars);

		return uploadAvatars;
	}

	/**
	 * 是否需要更新头像
	 * @param context
	 */
	public static boolean shouldUpdateAvatar(Context context) {
		// Users that UserStatusHelper reports as verified never need an update.
		if (!UserStatusHelper.isVerified(UserCache.getCurrentUser())) {
			String firstShowAvatar = getFirstShowAvatar(context);
			String firstWaitingAvatar = getFirstWaitingAvatar(context);

			// 展示头像和待生效头像一样，并且不等于已生成的链接
			if (firstWaitingAvatar.equals(firstShowAvatar) && !firstWaitingAvatar.equals(ConfigUtils.getDefaultAvatar(context)) && !firstWaitingAvatar.equals("")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断是否有更新的预览头像
	 * @param context
	 */
	public static boolean hasAvatarChanged(Context context) {
		String firstRealAvatar = getFirstSuccessAvatar();

		// Without an approved slot 0 there is nothing to compare, so the result is false.
		if (firstRealAvatar.equals("")) return false;

		String firstPreviewAvatar = ConfigUtils.getDefaultAvatar(context);
		// The approved avatar is read again here, and the result is true when it differs from the
		// configured default avatar.
		return !firstPreviewAvatar.equals(getFirstSuccessAvatar());
	}
}
