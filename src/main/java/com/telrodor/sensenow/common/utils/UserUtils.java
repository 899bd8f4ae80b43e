/*
 * Stores server user JSON in the local database and the in-memory UserCache, then re-flags illegal
 * images. The avatar of the current user or of a matched user is checked, and a download is queued
 * through JWDownLoadService when the local file is stale. Verification results are saved to
 * AppPrefs.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.service.download.JWDownLoadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserUtils {
	private static final String TAG = "u";
	/**
	 * Parses the same JSON twice, as a User for the database and as a JWUserBean for UserCache.
	 * Then each non-empty illegal url whose stored code is 200001 is saved again with that code.
	 */
	public static void saveUserFromJson(String json) {
		saveUser(GsonHolder.getGson().fromJson(json, User.class));

		JWUserBean currentUser = GsonHolder.getGson().fromJson(json, JWUserBean.class);
		if(currentUser!=null){
			UserCache.setCurrentUser(currentUser);
			//更新图片信息
			Map<Integer, String> map = AvatarUtils.getIllegalUrlMap();
			if(map.size()>0) {
				for (Map.Entry<Integer, String> entry : map.entrySet()) {
					if(!StringUtils.isEmpty(entry.getValue()) && FlagMapUtils.getIllegalImageCode(JWApplication.getAppContext(), entry.getValue())==200001){
						FlagMapUtils.saveIllegalImage(JWApplication.getAppContext(),entry.getValue(),200001);
					}
				}
			}
		}
	}

	/**
	 * A null user is ignored. The current user, or a user with match info, is saved and gets an
	 * avatar check on the record re-read from the database, so the stored path is what gets
	 * compared. Any other user is saved only if a record already exists, with no avatar check;
	 * otherwise nothing is written.
	 */
	public static void saveUser(User user) {
		if (user != null) {
			if (ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getById(user.getId()) != null
					|| UserCache.getCurrentUser().getId() == user.getId()) {//有匹配信息或是自己
				ManagerProvider.getUserManager(JWApplication.getAppContext()).save(user);
				//检测头像文件
				redownloadAvatar(ManagerProvider.getUserManager(JWApplication.getAppContext()).getById(user.getId()));
			} else if (ManagerProvider.getUserManager(JWApplication.getAppContext()).getById(user.getId()) != null) {
				ManagerProvider.getUserManager(JWApplication.getAppContext()).save(user);
			}
		}
	}

	/**
	 * 重新下载头像
	 */
	public static void redownloadAvatar(User user) {
		// A download is needed when the path is empty, when the path's file name does not contain
		// firstAvatar's last segment, or when the file is missing, empty or cannot be checked.
		// Example: path ".../old.jpg" with firstAvatar ".../new.jpg" triggers one.
		boolean redownload = false;
		//如果本地的path地址,为空,则重新下载
		if (TextUtils.isEmpty(user.getPath())) {
			redownload = true;

		} else {
			//如果本地的头像和,返回的头像firstAvatar不一样,则重新下载
			String firstAvatar = user.getFirstAvatar().substring(user.getFirstAvatar().lastIndexOf("/") + 1);
			String path = user.getPath().substring(user.getPath().lastIndexOf("/") + 1);
			LogUtils.logger.i(TAG,"path:"+path);
			LogUtils.logger.i(TAG,"firstAvatar:"+firstAvatar);
			if (!path.contains(firstAvatar)) {
				redownload = true;

			} else {
				//文件不存在或大小为0,则重新下载
				try {
					File file = new File(user.getPath());
					if (!file.exists() || file.length() <= 0) {
						redownload = true;
					}
				} catch (Exception e) {
					redownload = true;
				}
			}
		}
		//重新下载
		if (redownload) {
			LogUtils.logger.i(TAG, "要重新下载");
			// With no running downloader the request is only logged and is not retried later.
			if (JWDownLoadService.downloader != null) {
				LogUtils.logger.i(TAG, "重新下载");
				JWDownLoadService.downloader.logUser(user);
			} else {
				LogUtils.logger.i(TAG, "无法重新下载");
			}
		}else{
            LogUtils.logger.i(TAG, "不要重新下载");
        }

	}

	/**
	 * 保存gavatarRst
	 */
	public static void saveGavatarRst(Context context, String gavatarRst) {
		AppPrefs.saveGavatarRst(context, gavatarRst);
	}

	/**
	 * 保存lastVerify
	 */
	public static void saveLastVerify(Context context, String lastVerify, JWVerifyBean verifyBean) {
		// lastVerify is always saved. The review id is replaced with a JSON object holding errcode
		// 0 and the verify id only when that id is non-empty; otherwise the earlier stored review
		// id stays.
		AppPrefs.saveLastVerify(context, lastVerify);

		if(!StringUtils.isEmpty(verifyBean.getId())){//不为空，则保存
			Map map= new HashMap();
			map.put("errcode",0);
			map.put("id",verifyBean.getId());
			String verifyId = new JSONObject(map).toString();
			AppPrefs.saveVerifyReviewId(context, verifyId);
		}

	}
}
