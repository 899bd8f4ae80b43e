/*
 * Wraps the profile HTTP calls: image upload through the UploadUtils singleton, JSON POSTs for
 * verify, avatar, address and illegal-image removal, and a GET for the user's tags. Every call
 * passes the same inherited stringCallback rather than a separate handler per call.
 */
package com.telrodor.sensenow.view.personal.profile;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.common.utils.UploadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProfileModel extends BaseModel {

	public ProfileModel(ResponseCallback presenter) {
		super(presenter);
	}

	public void uploadImage(File file, boolean isFromChat) {
		UploadUtils.getInstance().uploadFileAsync(file, stringCallback,
				isFromChat);
	}

	public void submitImageUrl(String path) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imgUrl", path);
		HttpHelper.postJson(ApiUrls.getVerifyUrl(), this, params,
				stringCallback);
	}

	/**
	 * Avatar and address updates go to the same modify endpoint and differ only in the single key
	 * they send.
	 */
	public void updateAvatar(String picUrl) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("avatar", picUrl);
		HttpHelper.postJson(ApiUrls.getModifyUrl(), this, params,
				stringCallback);
	}

	@Override
	public void checkLastVerify() {
		// Posts with no body parameters.
		HttpHelper
				.postJson(ApiUrls.getLastVerifyUrl(), this, stringCallback);
	}

	public void reportIllegalImage(String avatar, int index) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("illegalUrl", avatar);
		params.put("idx", index);
		HttpHelper.postJson(ApiUrls.getRemoveIllegalUrl(),
				this, params, stringCallback);
	}

	public void updateAddress(String address) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("address", address);
		HttpHelper.postJson(ApiUrls.getModifyUrl(),
				this, params, stringCallback);
	}

	public void loadMyTags() {
		HttpHelper.getJson(ApiUrls.getMyUserTagUrl(),this,
				stringCallback);
	}

}
