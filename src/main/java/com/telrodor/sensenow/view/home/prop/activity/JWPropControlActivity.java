/*
 * Lets the user pick one of eight prop modes and step an intensity level up or down, showing the
 * state in the icons and a progress bar and sending each change through BleManager.sendMode.
 * Clicks on all ten views go to onClick. Mode taps go through selectMode, which maps the view id
 * to an index and a mode number and hands off to applyMode. The add and subtract buttons change
 * level and then call refreshMode. Those buttons do nothing until a mode has been picked, which
 * keeps selectedIndex valid for refreshMode.
 */
package com.telrodor.sensenow.view.home.prop.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garrarix.lovanow.R;
import com.zaldenor.c.BleManager;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.ToastUtils;

public class JWPropControlActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prop_control;
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * -1 until the first mode tap; after that it holds 1 to 8, the mode number sent to the device.
     */
    private int selectedMode = -1;
    /**
     * Current intensity, kept between 0 and the progress bar's max by the add and subtract guards;
     * 0 means off.
     */
    private int level = 0;
    private ImageView[] modeViews = new ImageView[8];
    /**
     * modeChecked[i] records whether modeViews[i] shows its selected icon; at most one entry is
     * true.
     */
    private boolean[] modeChecked = new boolean[8];
    private ImageView subtractButton;
    private ProgressBar progressBar;
    private ImageView addButton;
    /**
     * Selected and normal icons share the indexes of modeViews, so view i swaps between
     * selectedIcons[i] and normalIcons[i].
     */
    private int[] selectedIcons = new int[]{
            R.drawable.layerlist_prop_mode_01_p,
            R.drawable.layerlist_prop_mode_02_p,
            R.drawable.layerlist_prop_mode_03_p,
            R.drawable.layerlist_prop_mode_04_p,
            R.drawable.layerlist_prop_mode_05_p,
            R.drawable.layerlist_prop_mode_06_p,
            R.drawable.layerlist_prop_mode_07_p,
            R.drawable.layerlist_prop_mode_08_p
    };
    private int[] normalIcons = new int[]{
            R.drawable.layerlist_prop_mode_01_n,
            R.drawable.layerlist_prop_mode_02_n,
            R.drawable.layerlist_prop_mode_03_n,
            R.drawable.layerlist_prop_mode_04_n,
            R.drawable.layerlist_prop_mode_05_n,
            R.drawable.layerlist_prop_mode_06_n,
            R.drawable.layerlist_prop_mode_07_n,
            R.drawable.layerlist_prop_mode_08_n
    };


    private void bindViews() {
        modeViews[0] = (ImageView) findViewById(R.id.iv_prop_mode_1);
        modeViews[1] = (ImageView) findViewById(R.id.iv_prop_mode_2);
        modeViews[2] = (ImageView) findViewById(R.id.iv_prop_mode_3);
        modeViews[3] = (ImageView) findViewById(R.id.iv_prop_mode_4);
        modeViews[4] = (ImageView) findViewById(R.id.iv_prop_mode_5);
        modeViews[5] = (ImageView) findViewById(R.id.iv_prop_mode_6);
        modeViews[6] = (ImageView) findViewById(R.id.iv_prop_mode_7);
        modeViews[7] = (ImageView) findViewById(R.id.iv_prop_mode_8);

        modeChecked[0] = false;
        modeChecked[1] = false;
        modeChecked[2] = false;
        modeChecked[3] = false;
        modeChecked[4] = false;
        modeChecked[5] = false;
        modeChecked[6] = false;
        modeChecked[7] = false;

        subtractButton = (ImageView) findViewById(R.id.iv_prop_mode_subtract);
        progressBar = (ProgressBar) findViewById(R.id.pb_prop_mode_progress);
        addButton = (ImageView) findViewById(R.id.iv_prop_mode_add);

        modeViews[0].setOnClickListener(this);
        modeViews[1].setOnClickListener(this);
        modeViews[2].setOnClickListener(this);
        modeViews[3].setOnClickListener(this);
        modeViews[4].setOnClickListener(this);
        modeViews[5].setOnClickListener(this);
        modeViews[6].setOnClickListener(this);
        modeViews[7].setOnClickListener(this);

        subtractButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_prop_mode_1:
            case R.id.iv_prop_mode_2:
            case R.id.iv_prop_mode_3:
            case R.id.iv_prop_mode_4:
            case R.id.iv_prop_mode_5:
            case R.id.iv_prop_mode_6:
            case R.id.iv_prop_mode_7:
            case R.id.iv_prop_mode_8:
                selectMode(v.getId());
                break;
            case R.id.iv_prop_mode_add:
                // Without a mode, selectedIndex is still -1 and refreshMode could not pick an
                // icon, so the user gets a prompt instead.
                if (selectedMode == -1) {
                    ToastUtils.showDialog(this, getResources().getString(R.string.prop_mode_not_select), true);
                    break;
                }
                // At the bar's max nothing changes and nothing is sent. Otherwise the device gets
                // level + 5: going from 2 to 3 sends 8.
                if (level < progressBar.getMax()) {
                    level++;
                    progressBar.setProgress(level);
                    BleManager.getInstance(this).sendMode(level + 5, selectedMode);
                }
                // Runs even when the level did not change, so the icon follows whether level is
                // above 0.
                refreshMode();
                break;
            case R.id.iv_prop_mode_subtract:
                if (selectedMode == -1) {
                    ToastUtils.showDialog(this, getResources().getString(R.string.prop_mode_not_select), true);
                    break;
                }
                if (level > 0) {
                    level--;
                    progressBar.setProgress(level);
                    // Dropping to 0 sends 0 to switch off. Any other level sends level + 5, so
                    // reaching 1 sends 6.
                    BleManager.getInstance(this).sendMode(level == 0 ? level : (level + 5), selectedMode);
                }
                refreshMode();
                break;
        }

    }

    private void refreshMode() {
        // Only the selected mode's icon is touched. A level above 0 shows it selected; level 0
        // shows it normal and unchecks it.
        boolean checked = level > 0 ? true : false;
        modeViews[selectedIndex].setImageResource(checked ? selectedIcons[selectedIndex] : normalIcons[selectedIndex]);
        modeChecked[selectedIndex] = checked;
    }

    /**
     * Position 0 to 7 in the arrays for the selected mode, always one below selectedMode.
     */
    private int selectedIndex = -1;

    private void selectMode(int id) {
        // Picking a mode while off starts at level 1, so the first command is 6 unless applyMode
        // turns the mode off.
        if (level == 0) {
            level = 1;
            progressBar.setProgress(level);
        }
        switch (id) {
            case R.id.iv_prop_mode_1:
                selectedIndex = 0;
                selectedMode = 1;
                break;
            case R.id.iv_prop_mode_2:
                selectedIndex = 1;
                selectedMode = 2;
                break;
            case R.id.iv_prop_mode_3:
                selectedIndex = 2;
                selectedMode = 3;
                break;
            case R.id.iv_prop_mode_4:
                selectedIndex = 3;
                selectedMode = 4;
                break;
            case R.id.iv_prop_mode_5:
                selectedIndex = 4;
                selectedMode = 5;
                break;
            case R.id.iv_prop_mode_6:
                selectedIndex = 5;
                selectedMode = 6;
                break;
            case R.id.iv_prop_mode_7:
                selectedIndex = 6;
                selectedMode = 7;
                break;
            case R.id.iv_prop_mode_8:
                selectedIndex = 7;
                selectedMode = 8;
                break;
        }
        // applyMode may reset level to 0 when the tapped mode was already checked, so the value
        // below is worked out after it.
        applyMode(selectedIndex);

        // Sends 0 when the mode was just turned off, otherwise level + 5. Switching modes at level
        // 4 sends 9 with the new mode.
        BleManager.getInstance(this).sendMode(level == 0 ? level : (level + 5), selectedMode);
    }

    // Tapping the checked mode again turns it off; otherwise only the tapped mode is checked
    private void applyMode(int index) {
        if (modeChecked[index]) {
            level = 0;
            progressBar.setProgress(level);
            modeViews[index].setImageResource(normalIcons[index]);
            modeChecked[index] = false;
        } else {
            // Switching modes keeps the current level; every other mode is unchecked, so only the
            // tapped one stays highlighted.
            for (int i = 0; i < modeViews.length; i++) {
                if (i == index) {
                    modeViews[i].setImageResource(selectedIcons[i]);
                    modeChecked[i] = true;
                } else {
                    modeChecked[i] = false;
                    modeViews[i].setImageResource(normalIcons[i]);
                }
            }
        }
    }

}
