/*
 * Takes a diamond count typed into a numeric field, keeps it parsed in exchangeCount through a
 * TextWatcher, and sends it to WalletPresenter2 when the next button is clicked. bindViews wires
 * the field, starts with the button disabled and opens the keyboard after a short delay. onResume
 * fills the top count from the cached user each time the screen comes back. The WalletView
 * callbacks pass exchangeCount to JWDiamondExchangeResultActivity, so the result screen shows
 * whatever the field holds when the presenter answers.
 */
package com.telrodor.sensenow.view.home.wallet.diamond;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.NumberFormatUtils;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.home.wallet.WalletPresenter2;
import com.telrodor.sensenow.view.home.wallet.WalletView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen where the user enters a diamond count to exchange. The presenter answers through
 * onExchangeSuccess or onExchangeFailed, and each of them opens the result screen with the count
 * entered here.
 */
public class JWDiamondExchangeActivity extends BaseActivity implements WalletView {

    /**
     * Shows the user's current balance, set in onResume; left blank if reading the balance failed.
     */
    private TextView topCountView;
    private EditText countInput;
    private RelativeLayout nextButton;
    private TextView nextText;
    /**
     * Last formatted balance string, rebuilt on each onResume.
     */
    private String goldText;
    /**
     * Parsed value of the input field, kept in step by inputWatcher; zero when the field is empty
     * or unparsable. It is both the amount sent to the presenter and the amount handed to the
     * result screen.
     */
    private long exchangeCount = 0;

    /**
     * Recomputes the button state and exchangeCount after every edit. For example, typing 25
     * enables the button and sets exchangeCount to 25, while a lone 0 disables it and sets
     * exchangeCount to 0.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        @SuppressLint("StringFormatMatches")
        public void afterTextChanged(Editable s) {
            try {
                // Enable the button only for non-empty input without a leading zero
                boolean flag = !StringUtils.isEmpty(s.toString()) && !s.toString().startsWith("0");
                updateNextButton(flag);
                // A count too large for a long throws here. The catch below then clears
                // exchangeCount and disables the button, so no earlier count is exchanged.
                exchangeCount = StringUtils.isEmpty(countInput.getText().toString()) ? 0 : Long.parseLong(countInput.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                exchangeCount = 0;
                updateNextButton(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    /**
     * Time of the last request sent from onExchangeClick; starting at 0 lets the first click
     * through.
     */
    private long lastExchangeTime = 0;

    /**
     * Time of the last accepted showKeyboard call, used to drop calls that come less than 500 ms
     * later.
     */
    long lastKeyboardTime;

    /**
     * Opens the soft keyboard on the count field 500 ms after the call. A second call within 500
     * ms of an accepted one returns at once, so rapid repeat calls do not schedule extra timers.
     */
    public void showKeyboard() {
        if (System.currentTimeMillis() - lastKeyboardTime < 500) {
            return;
        }
        lastKeyboardTime = System.currentTimeMillis();
        // The TimerTask runs on the Timer's own background thread, not the UI thread, so the focus
        // and keyboard calls are posted through MainThreadHandler's handler.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is made focusable and focused before showSoftInput, which acts
                        // on the focused view.
                        countInput.setFocusable(true);
                        countInput.setFocusableInTouchMode(true);
                        countInput.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) JWDiamondExchangeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(countInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }, 500);
    }

    @Override
    protected Object createPresenter() {
        return createWalletPresenter();
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_diamond_exchange;
    }

    @Override
    public void onUserLoaded(JWUserBean userBean) {
    }

    /**
     * Runs once from initViews. The watcher is attached here and the button starts disabled until
     * the watcher sees valid input.
     */
    @SuppressLint("StringFormatMatches")
    private void bindViews() {
        topCountView = (TextView) findViewById(R.id.tv_diamond_top_count);
        countInput = (EditText) findViewById(R.id.et_wallet_diamond_diamond_count);
        nextButton = (RelativeLayout) findViewById(R.id.rl_next);
        nextText = (TextView) findViewById(R.id.tv_next);
        countInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        countInput.addTextChangedListener(inputWatcher);
        // Places the cursor after any text already in the field.
        countInput.setSelection(countInput.getText().length());
        updateNextButton(false);
        showKeyboard();
    }

    /**
     * Re-reads the cached user on every resume, so the top count picks up changes made while this
     * screen was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            JWUserBean user = UserCache.getCurrentUser();
            // The balance is the whole gold count plus the fractional amount that formatCents
            // renders from getfGold, parsed back to float and formatted by formatDecimal. If any
            // step throws, the catch below blanks the top count instead of leaving an old value.
            goldText = NumberFormatUtils.formatDecimal((long) user.getGold() + Float.parseFloat(NumberFormatUtils.formatCents(user.getfGold())));
            float fGold = Float.parseFloat(goldText);
            topCountView.setText(goldText);
        } catch (Exception e) {
            e.printStackTrace();
            topCountView.setText("");
        }
    }

    /**
     * Switches the next button between its enabled and disabled look and clickable flag; the text
     * color changes with it.
     */
    private void updateNextButton(boolean active) {
        if (active) {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.btn_bg_btn_selector);
            nextText.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.mipmap.btn_bg_p);
            nextText.setTextColor(ContextCompat.getColor(this, R.color.select_head_photo_gray));
        }
    }

    /**
     * Sends exchangeCount to the presenter, and nothing for a zero count. With the three-second
     * window, clicks at 0 ms and 2500 ms send one request, and a third click at 3100 ms sends
     * another.
     */
    public void onExchangeClick(View view) {
        if (exchangeCount <= 0) {
            return;
        }
        long current = System.currentTimeMillis();
        // Ignore repeated clicks within three seconds
        if (current - lastExchangeTime > 3000) {
            lastExchangeTime = current;
            ((WalletPresenter2) getPresenter()).exchangeDiamonds(exchangeCount);
        }
    }

    /**
     * Builds the presenter with this activity as its WalletView, so the exchange callbacks below
     * land here.
     */
    protected WalletPresenter2 createWalletPresenter() {
        return new WalletPresenter2(this);
    }

    @Override
    public void onExchangeSuccess() {
        Bundle bundle = new Bundle();
        // These keys and the result codes 1 and 2 must match what JWDiamondExchangeResultActivity
        // reads.
        bundle.putLong("exchangeCionCountKey", exchangeCount);
        bundle.putInt("exchangeCoinResultKey", 1);
        goToNewActivity(JWDiamondExchangeResultActivity.class, bundle);
        // Success closes this screen, so backing out of the result screen does not return here.
        finish();
    }

    @Override
    public void onExchangeFailed() {
        Bundle bundle = new Bundle();
        bundle.putLong("exchangeCionCountKey", exchangeCount);
        bundle.putInt("exchangeCoinResultKey", 2);
        // Failure leaves this screen open under the result screen, so the user can go back to it.
        goToNewActivity(JWDiamondExchangeResultActivity.class, bundle);
    }
}
