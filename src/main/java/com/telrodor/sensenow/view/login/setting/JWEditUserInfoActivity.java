/*
 * Drives the profile setup screen for nickname, gender, birthday and avatar. initViews sets up
 * Firebase, finds the views, attaches listeners and then preselects the gender passed in the start
 * intent. Next sends the fields to SettingPresenter.modifyUserInfo and logs the edit; on the first
 * submit it also reports a sign_up event to Firebase, AppsFlyer and Facebook when AppPrefs reports
 * the production URL. The nickname length is enforced by this activity's own TextWatcher, which
 * restores the previous text when an edit goes over the limit. Lifecycle callbacks are forwarded
 * to the presenter, which calls back through showAvatar and showNickNameError.
 */
package com.telrodor.sensenow.view.login.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.appsflyer.AppsFlyerLib;
import com.bigkoo.pickerview.TimePickerView;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldenor.log.Config;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.GlideUtils;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.KeyboardUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JWEditUserInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener, SettingView {

    RelativeLayout rlNext;

    RelativeLayout rlTip;

    RelativeLayout rlMale;

    RelativeLayout rlFemale;

    ImageView imgAvatar;

    EditText etName;

    RelativeLayout rlBottomTip;

    ImageView ivMaleIcon;

    TextView tvMaleText;

    ImageView ivFemaleIcon;

    TextView tvFemaleText;

    RelativeLayout rlBirthdayInner;

    TextView tvBirthday;

    /**
     * 0 until a gender is picked, then 1 for male or 2 for female; sent unchanged to
     * modifyUserInfo, so submitting without a pick sends 0.
     */
    int genderType;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Snapshot of the nickname taken before each edit, used as the text to restore.
     */
    private String lastText;
    /**
     * True while the oversized text is being replaced, so that the replacement's own callbacks do
     * not overwrite the snapshot.
     */
    private boolean ignoreTextChange = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user;
    }

    @Override
    protected Object createPresenter() {
        return createSettingPresenter();
    }

    protected SettingPresenter createSettingPresenter() {
        return new SettingPresenter(this);
    }

    public static void start(Context context, JWUserBean userBean) {
        Intent intent = new Intent(context, JWEditUserInfoActivity.class);
        // Stored under "userInfo", the key prefillGender reads back with getSerializableExtra.
        intent.putExtra("userInfo",userBean);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        initFirebase();
        findViews();
        setListeners();
        // Runs last because it calls onClick, which needs the views found and rlTip ready.
        prefillGender();
    }

    public void initFirebase(){
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public void logSignUpEvent(){
        Bundle bundle = new Bundle();
        // Each service receives the same three values: the current user's UUID, a timestamp
        // formatted as "yyyy-MM-dd HH:mm:ss", and the method "Phone". Each timestamp is formatted
        // separately at its own call.
        bundle.putString("UID", UserCache.getCurrentUser().getUuid());
        bundle.putString("Date", com.zaldenor.log.util.DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
        bundle.putString("method", "Phone");

        //-- Firebase --//
        firebaseAnalytics.logEvent("sign_up", bundle);

        //-- AppsFlyer --//
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("UID", UserCache.getCurrentUser().getUuid());
        eventValue.put("Date", com.zaldenor.log.util.DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
        eventValue.put("method", "Phone");
        AppsFlyerLib.getInstance().trackEvent(this, "sign_up", eventValue);

        //-- Facebook --//
        AppEventsLogger logger = AppEventsLogger.newLogger(getActivityContext());
        Bundle params = new Bundle();
        params.putString("UID", UserCache.getCurrentUser().getUuid());
        params.putString("Date", com.zaldenor.log.util.DateUtils.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
        params.putString("method", "Phone");
        logger.logEvent("sign_up", params);
    }

    public void prefillGender(){
        JWUserBean user = (JWUserBean) getIntent().getSerializableExtra("userInfo");
        // A missing user or gender 0 leaves nothing selected, and gender values other than 1 or 2
        // are ignored too.
        if(user != null && user.getGender()!=0){
            if(user.getGender() == 1){
                // Going through onClick rather than setGender also shows the tip for 5 seconds,
                // just as a real tap does.
                onClick(rlMale);
            }
            if(user.getGender() == 2){
                onClick(rlFemale);
            }
        }
    }

    public void findViews(){
        rlNext = findViewById(R.id.rl_next);
        rlTip = findViewById(R.id.rl_tip);
        rlMale = findViewById(R.id.rl_male);
        rlFemale = findViewById(R.id.rl_female);
        imgAvatar = findViewById(R.id.img_avatar);
        etName = findViewById(R.id.et_name);
        rlBottomTip = findViewById(R.id.rl_bottom_tip);
        ivMaleIcon = findViewById(R.id.iv_male_icon);
        tvMaleText = findViewById(R.id.tv_male_text);
        ivFemaleIcon = findViewById(R.id.iv_female_icon);
        tvFemaleText = findViewById(R.id.tv_female_text);
        rlBirthdayInner = findViewById(R.id.rl_birthday_inner);
        tvBirthday = findViewById(R.id.tv_birthday);
    }

    public void setListeners(){
        rlNext.setOnClickListener(this);
        rlFemale.setOnClickListener(this);
        rlMale.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);
        rlBirthdayInner.setOnClickListener(this);

        etName.addTextChangedListener(this);
    }

    public void showTip(){
        showTipView();
        // Each call posts its own hide after 5000 ms, so a tip shown again within that time is
        // hidden when the earlier timer fires.
        rlTip.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideTip();
            }
        },5000);
    }

    public void showTipView(){
        // The check skips setVisibility when the view is already in the target state.
        if(rlTip.getVisibility() != View.VISIBLE){
            rlTip.setVisibility(View.VISIBLE);
        }
    }

    public void hideTip(){
        if(rlTip.getVisibility() != View.GONE){
            rlTip.setVisibility(View.GONE);
        }
    }

    public void showBottomTip(){
        if(rlBottomTip.getVisibility() != View.VISIBLE){
            rlBottomTip.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomTip(){
        if(rlBottomTip.getVisibility() != View.GONE){
            rlBottomTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_next:
                ((SettingPresenter) getPresenter()).modifyUserInfo(etName.getText().toString().trim(),genderType,tvBirthday.getText().toString().trim());
                InformationCollector.getInstance(this).uploadProfileEdit(Config.LogDescription.SUBMIT.value());
                //Record the sign_up event only on the first submit
                if(AppPrefs.isFirstSubmit(this)){
                    // markFirstSubmitDone runs whether or not the event was logged, so a first
                    // submit against a non-production URL also clears the first-submit flag.
                    if(AppPrefs.isProductionUrl()){
                        logSignUpEvent();
                    }
                    AppPrefs.markFirstSubmitDone(this);
                }
                break;
            case R.id.rl_male:
                showTip();
                setGender(1);
                break;
            case R.id.rl_female:
                showTip();
                setGender(2);
                break;
            case R.id.rl_birthday_inner:
                showBirthdayPicker();
                break;
            case R.id.img_avatar:
                ((SettingPresenter) getPresenter()).setCropEnabled(true);
                ((SettingPresenter) getPresenter()).showPhotoPopup(findViewById(R.id.rl_root));
                InformationCollector.getInstance(this).uploadProfileEdit(Config.LogDescription.UPDATE_AVATAR.value());
                break;
        }
    }

    public void setGender(int type){
        // Picking the current gender again returns early, and since genderType starts at 0, the
        // first pick always applies.
        if(genderType == type)
            return;
        genderType = type;
        if(type == 1){//male
            ivMaleIcon.setImageResource(R.mipmap.select_gender_male_s);
            tvMaleText.setTextColor(ContextCompat.getColor(this,R.color.blue_9ff));
            ivFemaleIcon.setImageResource(R.mipmap.select_gender_female);
            tvFemaleText.setTextColor(ContextCompat.getColor(this,R.color.text_black_03));
        }else{
            ivFemaleIcon.setImageResource(R.mipmap.select_gender_female_s);
            tvFemaleText.setTextColor(ContextCompat.getColor(this,R.color.red_c75));
            ivMaleIcon.setImageResource(R.mipmap.select_gender_male);
            tvMaleText.setTextColor(ContextCompat.getColor(this,R.color.text_black_03));
        }
    }

    private void showBirthdayPicker() {
        //在Dialog出现之前需要先隐藏输入法
        KeyboardUtils.hideSoftInput(this);

        final Calendar startDate = Calendar.getInstance();
        // Latest selectable date: 18 years and one day ago
        final Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, -18);
        endDate.add(Calendar.DAY_OF_MONTH, -1);

        LogUtils.logger.log(logTag,"selectDate : " + endDate.getTime() +
                " endDate : " + endDate.getTime());

        // Unlike the birthday-only screen, picking a date here only sets the text and changes no
        // button state.
        TimePickerView.Builder notOutBuilder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String birthday = DateUtils.formatDefault(date);
                tvBirthday.setText(birthday);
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

        pvNotOut.setDate(endDate);
        pvNotOut.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((SettingPresenter) getPresenter()).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((SettingPresenter) getPresenter()).onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SettingPresenter) getPresenter()).onCreate(savedInstanceState);
    }

    @Override
    public void showAvatar(String avatarUrl) {
        // Called by the presenter with the avatar URL, which GlideUtils loads into the avatar
        // image.
        GlideUtils.loadHeadImage(this,avatarUrl,imgAvatar);
    }

    @Override
    public void showNickNameError() {
        showBottomTip();
        // The nickname error tip is hidden again after 3000 ms.
        rlBottomTip.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideBottomTip();
            }
        },3000);
    }

    @Override
    public void onBackPressed() {
        // Back opens JWLoginActivity2 and closes this screen instead of returning to the previous
        // one.
        goToNewActivity(JWLoginActivity2.class);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (!ignoreTextChange){
            // Skipped while a revert is running, so the snapshot stays at the last text that was
            // within the limit.
            lastText = charSequence.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Length is measured by CommonUtil.StringUtils.calculateLength rather than String.length,
        // against the limit from the nickname integer resource.
        int maxLength = getResources().getInteger(R.integer.max_length_nickname_setting);
        // Restore the previous text when the nickname gets too long
        if (CommonUtil.StringUtils.calculateLength(editable.toString()) > maxLength){
            // setText calls this watcher again right away. beforeTextChanged skips the snapshot
            // because the flag is set, and the nested afterTextChanged sees lastText within the
            // limit and resets the flag to false.
            ignoreTextChange = true;
            etName.setText(lastText);
            // Moves the cursor to the end of the restored text.
            etName.setSelection(lastText.length());
        } else {
            ignoreTextChange = false;
        }
    }
}
