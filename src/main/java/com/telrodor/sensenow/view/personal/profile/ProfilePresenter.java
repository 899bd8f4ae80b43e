/*
 * Drives the edit-profile screen: it uploads picked photos, health-checks each upload and forwards
 * results, verify state, user info and tags to the ProfileView. An upload's success response
 * carries the server path, which is cached against the upload tag and then sent for a health
 * check. The health result, request type 87, decides between onUploadSuccess and a not-passed
 * dialog. The single-photo and batch flows share the same lists and counters, which
 * onPhotoPathReady and onImagesSelected reset before each run, and batchMode picks how health
 * results are gathered.
 */
package com.telrodor.sensenow.view.personal.profile;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.base.photo.PhotoSelectPresenter;
import com.telrodor.sensenow.bean.JWPicHealthBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.common.utils.AccountStatusUtils;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.AvatarUtils;
import com.telrodor.sensenow.common.utils.FlagMapUtils;
import com.telrodor.sensenow.common.utils.ImagePathUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.UserUtils;
import com.telrodor.sensenow.common.utils.dialog.AccountDialogs;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.widget.systemblock.OptionPopup;
import com.telrodor.sensenow.view.imageSelect.model.Image;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePresenter extends PhotoSelectPresenter implements
		ResponseCallback {

	public final int TYPE_NICKNAME = 16;
	public final int TYPE_AVATAR = 17;
	public final int TYPE_BIRTHDAY = 18;

	/**
	 * This field is separate from the requestType callback parameters. It is reported back through
	 * onModifySuccess when request 10 succeeds.
	 */
	public int requestType = TYPE_BIRTHDAY;

	/**
	 * Set by onImagesSelected and cleared by onPhotoPathReady. It decides whether health results
	 * are collected until all of them arrive or are handled one at a time.
	 */
	private boolean batchMode = false;// 批量模式
	/**
	 * Upload responses are parsed only while this is true. It drops to false after a single
	 * upload, or once every image in a batch has uploaded.
	 */
	private boolean uploading = false;// 是否等待上传结果
	/**
	 * Compared with pendingPaths when uploads finish and with processedCount when health results
	 * finish.
	 */
	private int totalImageCount = 0;// 图片总数
	/**
	 * Holds only the latest health verdict and is recomputed on each health response.
	 */
	private boolean healthy;// 判断是否通过
	/**
	 * Filled only in batch mode, with one entry per finished upload, and not cleared by the
	 * single-photo flow.
	 */
	private List<String> pendingPaths = new ArrayList<>();// 上传成功图片路径
	private List<String> uploadedPaths = new ArrayList<>();// 上传成功图片路径
	private List<String> unhealthyPaths = new ArrayList<>();// 不健康图片列表
	private List<String> healthyPaths = new ArrayList<>();// 健康图片列表
	/**
	 * Counts batch health results. Reaching totalImageCount triggers the final dialog and the view
	 * updates.
	 */
	private int processedCount = 0;// 已处理图片数
	private boolean fileUploading = false;// 是否正处于上传图片

	@Override
	public BaseView getView() {
		return getProfileView();
	}

	@Override
	protected Object initModel() {
		return createModel();
	}

	public ProfilePresenter(Object context) {
		super(context);
	}

	@Override
	public void onPhotoPathReady(String photoPath) {
		uploading = true;
		batchMode = false;

		// pendingPaths and totalImageCount are left as they are, since the single flow never reads
		// them.
		if (!uploadedPaths.isEmpty()) {
			uploadedPaths.clear();
		}
		if (!unhealthyPaths.isEmpty()) {
			unhealthyPaths.clear();
		}

		if (!healthyPaths.isEmpty()) {
			healthyPaths.clear();
		}

		processedCount = 0;

		LogUtils.logger.debug(TAG, "filePath : " + photoPath);
		// In verify mode the picked path is also saved before the upload starts.
		if (JWEditProfileActivity.isVerify) {
			startPromptDialog();
			AppPrefs.saveVerifyImageUrl(getContext(), photoPath);
		} else {
			startPromptDialog();
		}
		String imagePathResolve = ImagePathUtils.resolvePath(photoPath, true);
		// 显示图片
		getProfileView().showLocalImage(imagePathResolve);
		// 上传图片
		File file = new File(imagePathResolve);
		uploadFile(file, false);
	}

	@Override
	public void onImagesSelected(ArrayList images) {
		super.onImagesSelected(images);
		uploading = true;
		batchMode = true;

		if (!pendingPaths.isEmpty()) {
			pendingPaths.clear();
		}

		if (!uploadedPaths.isEmpty()) {
			uploadedPaths.clear();
		}

		if (!unhealthyPaths.isEmpty()) {
			unhealthyPaths.clear();
		}

		if (!healthyPaths.isEmpty()) {
			healthyPaths.clear();
		}

		processedCount = 0;

		// The flags are set before this early return, so an empty pick still leaves batch mode on.
		if (images == null || images.size() == 0) {
			return;
		}

		totalImageCount = images.size();
		for (Image photo : (ArrayList<Image>) images) {
			String imagePathResolve = ImagePathUtils.resolvePath(photo.path,
					true);
			// A prompt dialog is started for every image and is dismissed once all the health
			// results are in.
			startPromptDialog();
			// 上传图片
			File file = new File(imagePathResolve);
			uploadFile(file, false);
		}
	}

	@Override
	public void onDelete() {
		super.onDelete();
		LogUtils.logger.debug(TAG, "onPhotoDelete...");
		getProfileView().saveAvatarChanges();
	}

	public boolean isBatchMode() {
		return batchMode;
	}

	@Override
	public void onFinish() {
		super.onFinish(true);
	}

	@Override
	public void onSuccess(int requestType, Response response)
			throws Exception {
		// The base handler runs first. The branches below separate health results (87) from upload
		// results (any other type).
		super.onSuccess(requestType, response, true);
		LogUtils.logger.debug(TAG, "onSuccess response statusCode : "
				+ requestType);

		if (requestType == 87) {
			// The request tag is used as the key into UserStatusHelper.cache, which the upload
			// branch filled with server path to upload tag.
			String localPic = (String) response.getRawResponse().request().tag();
			LogUtils.logger.debug(TAG, "onSuccess pic health tag : " + localPic);
			String responsBoyString = getResponseBoyString(response);
			JWPicHealthBean picHealthBean = GsonHolder.getGson().fromJson(
					responsBoyString, JWPicHealthBean.class);
			if (picHealthBean != null) {
				int face = picHealthBean.getFace();
				double health = picHealthBean.getHealth();
				// At position 0 both a face and a positive health score are required, so face 0
				// with health 0.8 fails. At other positions only the health score must be
				// positive.
				if (JWEditProfileActivity.position == 0) {
					healthy = (face > 0 && health > 0);
				} else {
					healthy = health > 0;
				}

				if (batchMode) {
					processedCount++;
					if (healthy) {
						healthyPaths.add(localPic);
					} else {
						// The cache maps back to the upload tag, which is what goes into the
						// not-passed list, and the entry is dropped afterwards.
						unhealthyPaths.add(UserStatusHelper.cache
								.get(localPic));
						UserStatusHelper.cache.remove(localPic);
					}

					LogUtils.logger
							.debug(TAG,
									"onSuccess healthUrlList : "
											+ healthyPaths.size()
											+ " notHealthUrlList : "
											+ unhealthyPaths.size()
											+ " fileUploadedPathList : "
											+ uploadedPaths.size());
					LogUtils.logger.debug(TAG, "onSuccess imageListCount : "
							+ processedCount);

					// With 3 images and one failing, the third result dismisses the prompt, shows
					// the dialog for the one failure and calls onUploadSuccess twice.
					if (processedCount == totalImageCount) {
						dismissPromptDialog();
						if (unhealthyPaths.size() > 0) {
							showNotPassedDialog(unhealthyPaths);
						}
						if (healthyPaths.size() > 0) {
							for (String path : healthyPaths) {
								LogUtils.logger
										.debug(TAG,
												"onUploadImageSuccess isImageList");
								getProfileView().onUploadSuccess(path);
							}
						}
					}

				} else {

					// The prompt dialog is not dismissed on this path.
					if (healthy) {
						LogUtils.logger.debug(TAG,
								"onUploadImageSuccess not isImageList");
						// 显示图片
						getProfileView().onUploadSuccess(localPic);

					} else {
						dismissPromptDialog();
						// At position 0 with exactly one uploaded image, a dedicated popup is
						// shown. Otherwise the not-passed dialog lists the uploaded tags.
						if (JWEditProfileActivity.position == 0
								&& (uploadedPaths != null && uploadedPaths
										.size() == 1)) {
							PopupWindowUtils
									.show(41,
											getContext(),
											"currentIsEditProfile");
						} else {
							showNotPassedDialog(uploadedPaths);
						}
						uploadedPaths.remove(UserStatusHelper.cache.get(localPic));
						UserStatusHelper.cache.remove(localPic);
					}
				}

			}
		} else {
			// Parsing failures here are printed and swallowed by the catch below.
			try {
				if (uploading) {
					String responsBoyString = getResponseBoyString(response);
					JSONObject object = new JSONObject(responsBoyString);
					String imagePath = object.getString("path");
					String localPic = (String) response.getRawResponse()
							.request().tag();
					// Stored so the health branch can map a server path back to this upload's tag.
					UserStatusHelper.cache.put(imagePath, localPic);
					uploadedPaths.add(localPic);

					LogUtils.logger.debug(TAG, "onSuccess localPath : " + localPic
							+ " imagePath : " + imagePath);
					// Batch images are always checked with type 37020, and uploading stops once
					// every image has uploaded.
					if (batchMode) {
						((ProfileModel) getModel()).picHealth(imagePath,
								37020, imagePath);
						loadThumbnail(imagePath);// 加载缩略图
						pendingPaths.add(localPic);
						if (pendingPaths.size() == totalImageCount) {
							uploading = false;
						}
					} else {
						uploading = false;
						if (!StringUtils.isEmpty(imagePath)) {
                            // Position 0 uses health type 37001, and any other position uses
                            // 37020.
                            int healthType = 37020;
	                        if (0 == JWEditProfileActivity.position) {
                                healthType = 37001;
                            }

                            ((ProfileModel) getModel()).picHealth(imagePath,
                                    healthType, imagePath);
							loadThumbnail(imagePath);// 加载缩略图
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Preloads a 300x300 copy into Glide's disk cache through the application context, so the load
	 * is not tied to the activity lifecycle.
	 */
	private void loadThumbnail(String imagePath) {
		DrawableTypeRequest<String> stringRequest = Glide.with(JWApplication.getAppContext()).load(
				imagePath);
		stringRequest.override(300, 300);
		stringRequest.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).preload(300, 300);
	}

	@Override
	public void onSuccess(int requestType, Object o) throws Exception {
		LogUtils.logger.debug(TAG, "onSuccess statusCode : " + requestType
				+ " rst : " + o.toString());
		if (requestType == 10) {
			dismissPromptDialog();
			getProfileView().onModifySuccess(this.requestType);
			return;
		} else if (requestType == 18) {
			// A JSONObject result is checked for code 1003, which marks the verify as pending, and
			// any other code is ignored. Any other result type is treated as approved.
			if (o instanceof JSONObject) {
				JSONObject object = (JSONObject) o;
				int code = object.getInt("code");
				if (1003 == code) {
					getProfileView().onVerifyPending();
				}
			} else {
				getProfileView().onVerifyApproved();
			}

		} else if (requestType == 51) {
			JWVerifyBean verifyResult = GsonHolder.getGson().fromJson(
					o.toString(), JWVerifyBean.class);
			if (verifyResult != null) {
				getProfileView().onLastVerifyLoaded(verifyResult);
				UserUtils.saveLastVerify(getContext(),
						o.toString(), verifyResult);
			}
			return;
		} else if (requestType == 75) {
			AppPrefs.saveVerifyAskHelp(getContext(), false);
			getProfileView().onVerifyRejected();
		} else if (requestType == 76) {
			getProfileView().onGavatarInfoLoaded();
		} else if (requestType == 7) {
			// The view is notified even when parsing yields null. Only the cached user update is
			// skipped.
			JWUserBean account = GsonHolder.getGson().fromJson((String) o,
					JWUserBean.class);
			if (account != null) {
				UserCache.setCurrentUser(account);
			}
			getProfileView().onUserInfoLoaded(account);
		} else if (requestType == 77) {

			getProfileView().onIllegalRemoved();

		} else if (requestType == 87) {
			return;
		} else if (requestType == 60) {

			JSONArray jsonArray = new JSONArray(o.toString());
			// With no entries, tag types 1 and 2 both get empty lists, so the view hears about
			// both.
			if (jsonArray == null || jsonArray.length() <= 0) {
				getProfileView().onMeTagsLoaded(1,
						new ArrayList<String>());
				getProfileView().onMeTagsLoaded(2,
						new ArrayList<String>());
			} else if (jsonArray.length() == 1) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int type = jsonObject.getInt("type");
				String tagIds = jsonObject.getString("tagIds");

				List<String> listTagIds = new Gson().fromJson(
						tagIds, new TypeToken<List<String>>() {
						}.getType());
				if (listTagIds == null) {
					listTagIds = new ArrayList<>();
				}

				getProfileView().onMeTagsLoaded(type, listTagIds);
				// 上面更新完后 下面添加默认另一半类型 空数据
				if (type == 1) {
					getProfileView().onMeTagsLoaded(2,
							new ArrayList<String>());
				} else if (type == 2) {
					getProfileView().onMeTagsLoaded(1,
							new ArrayList<String>());
				}
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					int type = jsonObject.getInt("type");
					String tagIds = jsonObject.getString("tagIds");

					List<String> listTagIds = new Gson().fromJson(
							tagIds, new TypeToken<List<String>>() {
							}.getType());
					getProfileView().onMeTagsLoaded(type,
							listTagIds == null ? new ArrayList<String>()
									: listTagIds);
				}
			}
			// The raw tags JSON is saved after the view updates.
			AppPrefs.saveMeTagsList(getContext(), o.toString());
			return;
		} else {
			return;
		}
		LogUtils.logger.debug(TAG, "onSuccess dismiss...");
		super.onSuccess(false, requestType, o);
	}

	@Override
	public void onError(int requestType, int errCode, String err) {
		LogUtils.logger.error(TAG, "onError code : " + errCode);
		// For request 18 the ask-help flag is set and the prompt is dismissed whatever the code.
		// Code 1011 also saves the rst object as the review id, and an unparsable error body is
		// only printed.
		if (requestType == 18) {
			AppPrefs.saveVerifyAskHelp(getContext(), true);
			if (errCode == 1011) {
				try {
					JSONObject jsonObject = new JSONObject(err);
					JSONObject rstObject = jsonObject.getJSONObject("rst");
					LogUtils.logger.debug(TAG, "onError code verify rstObject : "
							+ rstObject.toString());
					AppPrefs.saveVerifyReviewId(getContext(),
							rstObject.toString());
					getProfileView().onVerifyFailed();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				getProfileView().onPhotoStateChanged(false, 6);
			}

			dismissPromptDialog();
		} else {
			super.onError(errCode);
		}
	}

	public void showNotPassedDialog(List<String> unhealthyPaths) {
		// Chooses a message key by count: 1 to 4 failures map to the one, two, three and four
		// keys, while an empty list or more than 4 falls back to oneNotPass.
		String value = "oneNotPass";
		if (unhealthyPaths != null && unhealthyPaths.size() > 0) {
			if (unhealthyPaths.size() == 1) {
				value = "oneNotPass";
			} else if (unhealthyPaths.size() == 2) {
				value = "twoNotPass";
			} else if (unhealthyPaths.size() == 3) {
				value = "threeNotPass";
			} else if (unhealthyPaths.size() == 4) {
				value = "fourNotPass";
			} else {
				value = "oneNotPass";
			}
		}

		// Joins the paths with commas, so [a, b] becomes "a,b".
		String key = "";
		for (String url : unhealthyPaths) {
			key += url + ",";
		}

		if (key.endsWith(",")) {
			key = key.substring(0, key.length() - 1);
		}

		// Both listener callbacks are empty, so the popup only informs.
		OptionPopup optionPopup = new OptionPopup(
				getContext(),
				new OptionPopup.OptionListener() {
					@Override
					public void onConfirm(Object... args) {
					}

					@Override
					public void onCancel(Object... args) {
					}
				});
		optionPopup.setContent(value, key);

		// The cast requires the context to be a JWEditProfileActivity, and the popup fills that
		// activity's content view.
		optionPopup.showAtLocation((ViewGroup) ((JWEditProfileActivity) getContext())
		                                   .findViewById(android.R.id.content),
		                           Gravity.FILL,
		                           0, 0);
	}

	public int getHealthyCount() {
		return healthyPaths.size();
	}

	@Override
	public void showPhotoOrTextIllegalPop(Activity context) {
		// Status three takes precedence over status five, and with neither status nothing is
		// shown.
		if (AccountStatusUtils.isStatusThree(context)) {
			AccountDialogs.showInformationViolatorPhotoDialog(context, false);
		} else {
			if (AccountStatusUtils.isStatusFive(context)) {
				AccountDialogs.showInformationViolatorTextDialog(context, false);
			}
		}
	}

	@Override
	public void showAccountInformationViolatorWaiting(Activity activity) {
		AccountDialogs.showViolationDialog(activity);
	}

	public void checkPendingPhotos(final Activity context,
	                               final boolean isHairStyle) {
		// 检查有无待整改头像
		final Timer timer = new Timer();
		// Runs once after 500 ms: the timer cancels itself on its first run and hands the check to
		// the UI thread before any dialog is shown.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Map<Integer, String> urlMap = AvatarUtils
								.getIllegalUrlMap();
						if (urlMap.size() > 0) {
							List<String> unhealthyPaths = new ArrayList<String>();
							for (Map.Entry<Integer, String> entry : urlMap
									.entrySet()) {
								String value = entry.getValue();
								if (!StringUtils.isEmpty(value)) {
									int illegalImageCode = FlagMapUtils
											.getIllegalImageCode(ProfilePresenter.this.context, value);
									boolean unHealthy;
									// For hair-style checks every code except 200003 counts as
									// failing. Otherwise only 200001 fails.
									if (isHairStyle) {
										unHealthy = illegalImageCode != 200003;
									} else {
										unHealthy = illegalImageCode == 200001;
									}
									if (unHealthy) {
										unhealthyPaths.add(value);
									}
								}
							}

							if (unhealthyPaths.size() > 0) {
								showNotPassedDialog(unhealthyPaths);
							}
						}
					}
				});
			}
		}, 500);
	}

	public ProfileView getProfileView() {
		// Returns null when the held object is not a ProfileView, and getView passes that null on.
		if (object instanceof ProfileView) {
			return (ProfileView) object;
		}
		return null;
	}

	public void uploadFile(File file, boolean isFromChat) {
		fileUploading = true;
		((ProfileModel) getModel())
				.uploadImage(file, isFromChat);
	}

	public void submitAvatarUrl(String imagePath) {
		((ProfileModel) getModel()).submitImageUrl(imagePath);
	}

	/**
	 * requestType is set before the request so onModifySuccess can report which field changed.
	 */
	public void saveAvatar(String imagePath) {
		requestType = TYPE_AVATAR;
		((ProfileModel) getModel())
				.updateAvatar(imagePath);
	}

	public void saveBirthday(String date) {
		// Sets requestType like saveAvatar does. saveAddress, unlike these two, leaves requestType
		// as it was.
		requestType = TYPE_BIRTHDAY;
		((ProfileModel) getModel()).editBirthday(date);
	}

	public void saveAddress(String address) {
		((ProfileModel) getModel()).updateAddress(address);
	}

	public void checkVerify() {
		((ProfileModel) getModel()).checkLastVerify();
	}

	public void loadAvatarInfo() {
		((ProfileModel) getModel()).getGavatarInfo();
	}

	public void reportIllegalImage(String imagePath, int index) {
		((ProfileModel) getModel()).reportIllegalImage(imagePath,
				index);
	}

	public void loadMyTags() {
		((ProfileModel) getModel())
				.loadMyTags();
	}

	/**
	 * Overridable factory used by initModel, so a subclass can supply another model.
	 */
	protected ProfileModel createModel() {
		return new ProfileModel(this);
	}

	@Override
	public void onStart(Request request) {
	}
}
