/*
 * Collects the user's birthday before letting them continue. The birthday row hides the keyboard
 * and opens a year/month/day picker, and a picked date is formatted into tvBirthday and re-checks
 * the Next button. Next starts disabled and is enabled only while tvBirthday holds non-blank text;
 * it sends that text to SettingPresenter.updateBirthday. The switch-account link calls the
 * presenter's logout, and the back key is consumed.
 */
package com.telrodor.sensenow.view.login.setting;

import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.bigkoo.pickerview.TimePickerView;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.base.BaseView;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.KeyboardUtils;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.util.Calendar;
import java.util.Date;

public class JWEditBirthdayActivity extends BaseActivity implements View.OnClickListener, BaseView {

    private RelativeLayout rlBirthdayInner;
    private TextView tvBirthday;
    private RelativeLayout rlNext;
    private TextView tvNext;
    private TextView tvSwitchAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_birthday;
    }

    @Override
    protected Object createPresenter() {
        // onClick casts getPresenter() to SettingPresenter, so this must return one; an override
        // of createSettingPresenter must keep that type.
        return createSettingPresenter();
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    private void bindViews() {
        rlBirthdayInner = findViewById(R.id.rl_birthday_inner);
        tvBirthday = findViewById(R.id.tv_birthday);
        rlNext = findViewById(R.id.rl_next);
        tvNext = findViewById(R.id.tv_next);
        tvSwitchAccount = findViewById(R.id.tv_switch_account);

        rlBirthdayInner.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        tvSwitchAccount.setOnClickListener(this);

        // Runs after the listeners are attached, so Next ends up not clickable and grey until a
        // date is picked.
        disableNextButton();
    }

    private void showDatePicker() {
        //在Dialog出现之前需要先隐藏输入法
        KeyboardUtils.hideSoftInput(this);

        final Calendar startDate = Calendar.getInstance();
        // Latest selectable date: 18 years and one day ago
        final Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, -18);
        // Calendar.add carries into larger fields: on the 1st of a month, subtracting one day
        // moves to the last day of the previous month, 18 years back.
        endDate.add(Calendar.DAY_OF_MONTH, -1);

        LogUtils.logger.log(logTag,"selectDate : " + endDate.getTime() +
                " endDate : " + endDate.getTime());

        // The picker shows only the year, month and day columns, with no labels, and the range has
        // no lower bound and ends at endDate. Picking a date formats it with
        // DateUtils.formatDefault, shows it, and calls updateNextButton so Next becomes usable.
        TimePickerView.Builder notOutBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String birthday = DateUtils.formatDefault(date);
                tvBirthday.setText(birthday);
                updateNextButton();
            }
        }).setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTextColorOut(getResources().getColor(R.color.text_gray))
                .setTextColorCenter(getResources().getColor(R.color.red_06a))
                .setBgColor(getResources().getColor(R.color.white))
                .setContentSize(14)
                .setRangDate(null, endDate);

        TimePickerView pvNotOut = notOutBuilder.build();

        // The picker opens on the latest allowed date rather than today, which lies outside the
        // range.
        pvNotOut.setDate(endDate);
        pvNotOut.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true without calling super keeps the back key from closing this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected SettingPresenter createSettingPresenter() {
        // The presenter receives this activity as its view.
        return new SettingPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The trimmed text is whatever the picker last wrote, in DateUtils.formatDefault form.
            case R.id.rl_next:
                ((SettingPresenter) getPresenter()).updateBirthday(tvBirthday.getText()
                        .toString().trim());
                break;
            case R.id.rl_birthday_inner:
                showDatePicker();
                break;
            case R.id.tv_switch_account:
                ((SettingPresenter) getPresenter()).logout();
                break;
        }
    }

    private void updateNextButton() {
        // Trimmed before checking, so text made only of spaces counts as empty and keeps Next
        // disabled.
        if (!CommonUtil.StringUtils.isEmpty(tvBirthday.getText()
                .toString().trim())) {
            enableNextButton();
        } else {
            disableNextButton();
        }
    }

    private void enableNextButton() {
        rlNext.setClickable(true);
        // The enabled state uses a selector drawable for press feedback, and the disabled state
        // uses a fixed image with grey text.
        rlNext.setBackgroundResource(R.drawable.btn_bg_btn_selector);
        tvNext.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void disableNextButton() {
        rlNext.setClickable(false);
        rlNext.setBackgroundResource(R.mipmap.btn_bg_p);
        tvNext.setTextColor(ContextCompat.getColor(this, R.color.select_head_photo_gray));
    }
}
