/*
 * Shows the current user's rich-level table, their coin progress toward the next level and their
 * avatar, with a recharge entry. initViews binds the views and starts the avatar load once, while
 * onResume rebuilds the level rows and the progress bar every time the screen comes back to the
 * front. refreshLevels takes the level thresholds from ConfigUtils and the user's total and level
 * index from UserStatusHelper, and joins them into the row list and the progress bar.
 */
package com.telrodor.sensenow.view.personal.level;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenor.CircleImageView;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.home.wallet.coin.recharge.JWCoinRechargeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JWMyLevelActivity extends BaseActivity {

	private CircleImageView avatarView;
	private LinearLayout levelListLayout;
	private ProgressBar levelProgressBar;
	private TextView coinCountText;
	private TextView coinMaxText;
	private TextView levelCountText;

	@Override
	protected void initViews() {
		findViews();
		loadAvatar();
	}

	private void findViews() {
		avatarView = (CircleImageView) findViewById(R.id.civ_avatar);
		levelListLayout = (LinearLayout) findViewById(R.id.ll_levlel_list);
		levelProgressBar = (ProgressBar) findViewById(R.id.progress_level);
		coinCountText = (TextView) findViewById(R.id.tv_level_coin_count);
		coinMaxText = (TextView) findViewById(R.id.tv_level_coin_max);
		levelCountText = (TextView) findViewById(R.id.tv_level_count);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshLevels();
	}

	private void refreshLevels() {
		List<Long> listCoinFlowGrade = ConfigUtils
				.getMaleCoinFlowGrade(this);

		Map<Integer, Long> floationMap = new HashMap<Integer, Long>();
		// Clearing first keeps rows from piling up, since refreshLevels runs on every resume.
		levelListLayout.removeAllViews();
		for (int i = 0; i < listCoinFlowGrade.size(); i++) {
			JWLevelListView view = new JWLevelListView(this);
			view.setLevelGrade(getResources().getString(R.string.string_rich)
					+ i);
			// Maps each index to the threshold of the next level, or to its own threshold for the
			// top level, for use as the progress maximum. With thresholds [0, 100, 500] the map is
			// {0:100, 1:500, 2:500}.
			if (i < listCoinFlowGrade.size() - 1) {
				floationMap.put(i, listCoinFlowGrade.get(i + 1));
			} else if (i == listCoinFlowGrade.size() - 1) {
				floationMap.put(i, listCoinFlowGrade.get(i));
			}

			// Row 0 shows a range ending one below the next threshold, for example "0-99" for [0,
			// 100, 500], and shows no coin text when there is only one threshold. Every other row
			// shows its own threshold.
			if (i == 0) {
				if (listCoinFlowGrade.size() > 1) {
					view.setLevleCoin("0-" + (listCoinFlowGrade.get(1) - 1));
				}
			} else {
				view.setLevleCoin("" + listCoinFlowGrade.get(i));
			}

			// Even rows get the grey colour and odd rows get white, so the rows alternate.
			if (i % 2 == 0) {
				view.setItemBackgroud(getResources().getColor(
						R.color.color_grad_f5));
			} else {
				view.setItemBackgroud(getResources().getColor(R.color.white));
			}

			levelListLayout.addView(view);
		}

		long myllevel = UserStatusHelper
				.getChargeTotal(this,
						UserStatusHelper
								.getChargeFactor((Context) (JWMyLevelActivity.this)));

		int chargeGearIndex = 0;
		// Without a cached current user, the level index stays at 0.
		if (UserCache.getCurrentUser() != null) {
			chargeGearIndex = UserStatusHelper
					.getChargeGearIndex((JWMyLevelActivity.this));
		} else {
			chargeGearIndex = 0;
		}
		levelCountText.setText(getResources().getString(
				R.string.me_level_rich_tip1, "" + chargeGearIndex));

		// A user at index 1 with a total of 230 under [0, 100, 500] gets a bar maximum of 500, a
		// progress of 230 and the texts "230" and "/500".
		Long levelCount = floationMap.get(chargeGearIndex);

		levelProgressBar.setMax(levelCount.intValue());
		levelProgressBar.setProgress((int) myllevel);

		coinCountText.setText("" + myllevel);
		coinMaxText.setText("/" + levelCount);
	}

	private void loadAvatar() {

		DrawableTypeRequest<String> builder = Glide.with(this).load(
				UserStatusHelper.getCurrentAvatar());

		// Gender value 1 picks the f placeholder, and any other value picks the m one.
		if (UserStatusHelper.getCurrentGender() == 1) {
			builder.placeholder(R.mipmap.default_f_homepage_img);
		} else {
			builder.placeholder(R.mipmap.default_m_homepage_img);
		}

		builder.dontAnimate();
		builder.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarView);

	}

	public void onRechargeClick(View v) {

		JWCoinRechargeActivity
				.start((Context) this, Config.RefurlSource.WALT.value());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_me_mylevel;
	}

	@Override
	protected Object createPresenter() {
		return null;
	}

}
