/*
 * Collects an eight-digit user ID typed into an edit field and mirrors each typed character into
 * eight separate digit boxes. When the next button is pressed, it hands the ID to
 * SearchIdPresenter. The presenter reports failures back through showResult, which swaps in the
 * error view; search-again clears the input and returns to the search view. A long press on the
 * content area offers a paste option that fills the field from the clipboard. The keyboard is
 * raised after a half-second delay on start, on content taps and on retry.
 */
package com.telrodor.sensenow.view.search;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.device.NetworkUtils;
import com.telrodor.sensenow.common.utils.widget.systemblock.ActionPopupWindow2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 * Description : 搜索用户ID
 * </pre>
 */

public class JWSearchIdActivity extends BaseActivity {
    /**
     * Time of the last accepted showKeyboard call; calls within 500 ms of it are dropped, so the
     * several triggers don't stack delayed keyboard requests.
     */
    long lastKeyboardShowTime;

    //hintId --8 个数字
    private EditText inputEdit;
    private TextView digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, searchTipView;
    private RelativeLayout contentLayout;
    private RelativeLayout searchView, errorView, searchAgainView;


    private List<String> pasteOptions = new ArrayList<>();

    @Override
    protected Object createPresenter() {
        return createSearchIdPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_search_id;
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    protected void initViews() {
        initView();
    }

    public void initView() {
        findViewById(R.id.rl_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputId = getInputId();
                // Only the length is checked here: trimmed input shorter than 8 characters is
                // refused with an invalid-ID dialog, and no request is made.
                if (inputId.length() < 8) {
                    ToastUtils.showDialogIfActivity(JWSearchIdActivity.this, getString(R.string.Tip_invalid_uid), true, false);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) {
                    ToastUtils.showDialogIfActivity(JWSearchIdActivity.this, getString(R.string.Server_no_network), true, false);
                    return;
                }

                // Hiding the search view before the request leaves both panels invisible until the
                // presenter calls showResult; restoreSearchView in onResume brings the search view
                // back if no result was shown.
                searchView.setVisibility(View.INVISIBLE);
                ((SearchIdPresenter) getPresenter()).searchUser(inputId);
            }
        });
        findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.rl_close_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //hintId
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        inputEdit = (EditText) findViewById(R.id.et_1);
        digit1 = (TextView) findViewById(R.id.tv_1);
        digit2 = (TextView) findViewById(R.id.tv_2);
        digit3 = (TextView) findViewById(R.id.tv_3);
        digit4 = (TextView) findViewById(R.id.tv_4);
        digit5 = (TextView) findViewById(R.id.tv_5);
        digit6 = (TextView) findViewById(R.id.tv_6);
        digit7 = (TextView) findViewById(R.id.tv_7);
        digit8 = (TextView) findViewById(R.id.tv_8);
        searchTipView = (TextView) findViewById(R.id.tv_search_tip);
        searchTipView.setText(getString(R.string.System_nofound));
        errorView = (RelativeLayout) findViewById(R.id.rl_error_view);
        searchView = (RelativeLayout) findViewById(R.id.rl_search_view);
        searchAgainView = (RelativeLayout) findViewById(R.id.rl_search_again);
        searchAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.INVISIBLE);
                searchView.setVisibility(View.VISIBLE);
                // Clearing the field fires afterTextChanged, which empties all eight digit boxes.
                inputEdit.setText("");
                showKeyboard();
            }
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logger.debug("TAG", "rlcontent点击了");
                showKeyboard();
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit redraws all the digit boxes from the full current text rather than
                // patching the changed character.
                showDigits(s.toString());
            }
        });

        //复粘选项
        pasteOptions.add(getResources().getString(R.string.paste));
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                ActionPopupWindow2 actionPopupWindow = new ActionPopupWindow2(view.getContext());
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                // The single paste option is anchored at the long-pressed view's screen position;
                // any item click pastes, since it is the only option.
                actionPopupWindow.show(view, 0, location[0], location[1], pasteOptions, new ActionPopupWindow2.ActionPopupListener() {
                    @Override
                    public void onItemClick(View contentView, int itemId, int position) {
                        LogUtils.logger.debug(logTag, "positon");
                        pasteFromClipboard();
                    }

                    @Override
                    public boolean onItemLongClick(View contentView, View v, int position) {
                        return true;
                    }
                });
                return true;
            }
        });
    }


    public void pasteFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);//获取剪切板服务
        if (clipboard.hasPrimaryClip()) {//是否包含数据
            ClipData clipData = clipboard.getPrimaryClip();//获取数据
            if (clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                String str = item.coerceToText(this).toString();//获取ClipData中的数据
                try {
                    // Example: clipboard text "ID:123456789" loses the "ID:" prefix and is cut to
                    // its first eight characters, "12345678". It then passes the numeric check and
                    // fills the field.
                    if(str.startsWith("ID:") ){
                        str = str.substring(3);
                    }
                    if(str.length()>8) {
                        str = str.substring(0, 8);
                    }
                    // 只接受纯数字
                    Long.valueOf(str);
                    inputEdit.setText(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreSearchView();
        LogUtils.logger.d(logTag, "发送声音: onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logger.d(logTag, "发送声音: onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();


        showKeyboard();
    }

    public void restoreSearchView() {
        // Both panels invisible means a search was started but no result has been shown; a visible
        // error panel is left as it is.
        if (errorView.getVisibility() == View.INVISIBLE && searchView.getVisibility() == View.INVISIBLE) {
            searchView.setVisibility(View.VISIBLE);
        }
    }

    public void showResult(String message) {
        hideKeyboard();
        // Used for both not-found and network messages; the text comes from the presenter.
        searchTipView.setText(message);
        errorView.setVisibility(View.VISIBLE);

    }

    public void showDigits(String inputText) {
        clearDigits();
        // Characters past the eighth hit the default branch and are not shown. For "12345", the
        // first five boxes get one digit each and the last three stay empty from clearDigits.
        for (int i = 0; i < inputText.length(); i++) {
            switch (i) {
                case 0:
                    digit1.setText("" + inputText.substring(0, 1));
                    break;
                case 1:
                    digit2.setText("" + inputText.substring(1, 2));
                    break;
                case 2:
                    digit3.setText("" + inputText.substring(2, 3));
                    break;
                case 3:
                    digit4.setText("" + inputText.substring(3, 4));
                    break;
                case 4:
                    digit5.setText("" + inputText.substring(4, 5));
                    break;
                case 5:
                    digit6.setText("" + inputText.substring(5, 6));
                    break;
                case 6:
                    digit7.setText("" + inputText.substring(6, 7));
                    break;
                case 7:
                    digit8.setText("" + inputText.substring(7, 8));
                    break;
                default:
                    break;
            }


        }
    }

    public void clearDigits() {
        digit1.setText("");
        digit2.setText("");
        digit3.setText("");
        digit4.setText("");
        digit5.setText("");
        digit6.setText("");
        digit7.setText("");
        digit8.setText("");

    }

    public String getInputId() {
        return inputEdit.getText().toString().trim();
    }

    public void showKeyboard() {
        if (System.currentTimeMillis() - lastKeyboardShowTime < 500) {
            return;
        } else {
            lastKeyboardShowTime = System.currentTimeMillis();
        }
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The one-shot timer cancels itself so its background thread ends after this run.
                timer.cancel();
                // Focus and input-method calls are posted to the main thread because the timer
                // task runs on the timer's own thread.
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        inputEdit.setFocusable(true);
                        inputEdit.setFocusableInTouchMode(true);
                        inputEdit.requestFocus();
                        // Puts the cursor after the trimmed text so further typing appends.
                        inputEdit.setSelection(inputEdit.getText().toString().trim().length());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }, 500);


    }

    public void hideKeyboard() {
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 from a screen started for result carries isGift and userInfo, which are
        // forwarded to this screen's caller with the same code. Any other result just closes the
        // search screen.
        if (resultCode == 100) {
            Intent ins = new Intent();
            ins.putExtra("isGift", data.getBooleanExtra("isGift", false));
            ins.putExtra("userInfo", data.getSerializableExtra("userInfo"));
            setResult(100, ins);
        }
        finish();
    }

    protected SearchIdPresenter createSearchIdPresenter() {
        return new SearchIdPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logger.debug(logTag, "onDestroy");
    }
}
