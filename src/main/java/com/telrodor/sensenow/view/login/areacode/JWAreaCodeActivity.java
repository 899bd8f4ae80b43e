/*
 * Lets the user pick a calling code from a list built from two string-array resources, sorted by
 * English name and grouped under index letters. setupViews loads and groups the data, installs
 * header and divider decorations, and wires a side IndexView and a search box to the RecyclerView.
 * Typing filters by name through pinyin or by code. Touching an index letter scrolls to the first
 * entry of that group in whichever list is shown. Picking a row returns its code to the caller as
 * result 1002 and closes the screen.
 */
package com.telrodor.sensenow.view.login.areacode;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garrarix.lovanow.R;
import com.peltaren.pinyin.helper.PinyinHelper;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.view.login.areacode.helper.AreaCode;
import com.telrodor.sensenow.view.login.areacode.helper.AreaCodeListener;
import com.telrodor.sensenow.view.login.areacode.helper.DividerDecoration;
import com.telrodor.sensenow.view.login.areacode.helper.GroupHeaderDecoration;
import com.telrodor.sensenow.view.login.areacode.helper.IndexView;
import com.telrodor.sensenow.view.login.areacode.helper.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JWAreaCodeActivity extends BaseActivity implements AreaCodeListener
{
    private RecyclerView recyclerView;
    private AreaCodeAdapter adapter;
    private EditText searchInput;

    private List<String> indexLetters;
    private List<AreaCode> areaCodes;

    /**
     * Driven by the IndexView wired in setupViews; each letter change scrolls smoothly to that
     * group.
     */
    private IndexView.OnIndexChangeListener indexListener = new IndexView.OnIndexChangeListener()
    {
        @Override public void onIndexChanged(String letter)
        {
            scrollToIndex(letter);
        }
    };

    private TextWatcher searchWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Each edit either swaps in a freshly filtered list or restores the full one, then
            // jumps to the top so the first match is visible.
            String input = searchInput.getText().toString();
            if (input.length() > 0)
            {
                List<AreaCode> filtered = filterAreaCodes(input);
                adapter.setItems(filtered);
            }
            else
            {
                adapter.setItems(areaCodes);
            }

            recyclerView.scrollToPosition(0);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_code;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    private void setupViews()
    {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchInput = (EditText) findViewById(R.id.et_search);
        IndexView index_view = (IndexView) findViewById(R.id.index_view);
        LinearLayoutManager lm = new LinearLayoutManagerWithSmoothScroller(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(lm);
        // Group headers come from this decoration, not from adapter rows, so adapter positions
        // equal list indexes, which scrollToIndex relies on.
        GroupHeaderDecoration decoration =
                new GroupHeaderDecoration(getResources().getDimensionPixelOffset(R.dimen.register_areacode_height),
                        ContextCompat.getColor(this, R.color.white),
                        getResources().getDimensionPixelOffset(R.dimen.text_size_17_sp),
                        ContextCompat.getColor(this, R.color.text_black),
                        getResources().getDimensionPixelOffset(R.dimen.register_areacode_paddingleft));
        recyclerView.addItemDecoration(decoration);

        recyclerView.addItemDecoration(new DividerDecoration(
                new ColorDrawable(ContextCompat.getColor(this, R.color.area_split_bg)),
                getResources().getDimensionPixelOffset(R.dimen.register_areacode_split_padding), getResources().getDimensionPixelOffset(R.dimen.register_areacode_split_padding)));

        // loadAreaCodes must run before setIndexList, because it is what fills indexLetters.
        areaCodes = loadAreaCodes();
        index_view.setIndexList(indexLetters);
        adapter = new AreaCodeAdapter(areaCodes);
        adapter.setOnAreaSelectListener(this);
        recyclerView.setAdapter(adapter);

        index_view.setOnSelectedListener(indexListener);

        searchInput.addTextChangedListener(searchWatcher);
    }

    /**
     * load string arrays from resource: the first gives area and area code, the second gives the english area name.
     * The list is sorted and its group index letters are collected.
     *
     * @return area code list
     */
    private List<AreaCode> loadAreaCodes()
    {
        List<AreaCode> area_codes = new ArrayList<>();
        String[] areas = getResources().getStringArray(R.array.area_code_selete);
        String[] areaest = getResources().getStringArray(R.array.area_code_selete_all);
        // The two arrays are read in parallel and the loop stops at the shorter one. Each entry is
        // split on "=": for example, "X=12" gives area "X" and code "12". The part of the second
        // array's entry before "=" becomes the English name. An entry in the first array without
        // "=" has no area[1] and throws.
        for (int i = 0; i < areas.length && i < areaest.length; i++)
        {
            String areaChinese = areas[i];
            String area[] = areaChinese.split("\\=");
            String areaEnglish = areaest[i];
            String areaen[] = areaEnglish.split("\\=");
            area_codes.add(new AreaCode(area[0].trim(), area[1].trim(), areaen[0].trim()));
        }
        // When the first entry's English name starts with a Chinese character, both entries are
        // compared only by the pinyin of their first character. Otherwise the full English names
        // are compared as strings, which is case-sensitive.
        Collections.sort(area_codes, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                AreaCode areaCode1 = (AreaCode) o1;
                AreaCode areaCode2 = (AreaCode) o2;

                if (PinyinHelper.isChinese(areaCode1.getAreaEn().charAt(0)))
                {
                    return PinyinHelper.charToPinyin(areaCode1.getAreaEn().charAt(0)).compareTo(
                            PinyinHelper.charToPinyin(areaCode2.getAreaEn().charAt(0)));
                }
                return areaCode1.getAreaEn().compareTo(areaCode2.getAreaEn());

            }
        });
        // One pass over the sorted list gives each entry its group, marks the first entry of each
        // new group as top and appends its letter. For example, Albania, Algeria, Brazil give
        // groups A, A, B, indexLetters [A, B], and top on Albania and Brazil. Only neighbours are
        // compared, so a letter that reappears later is added again.
        indexLetters = new ArrayList<>();
        String lastGroup = null;
        for (int i = 0, size = area_codes.size(); i < size; i++)
        {
            AreaCode areaCode = area_codes.get(i);
            String index;
            if (PinyinHelper.isChinese(areaCode.getAreaEn().charAt(0)))
            {
                index = String.valueOf(PinyinHelper.charToPinyin(areaCode.getAreaEn().charAt(0)).charAt(0));
            }
            else
                index = area_codes.get(i).getAreaEn().substring(0, 1);
            areaCode.setGroupName(index);
            if (TextUtils.equals(index, lastGroup) == false)
            {
                indexLetters.add(index);
                areaCode.setTop(true);
            }
            lastGroup = index;
        }
        return area_codes;
    }

    private List<AreaCode> filterAreaCodes(String input)
    {
        List<AreaCode> result = new ArrayList<>();
        for (AreaCode entry : areaCodes)
        {
            // An entry matches if its English name in lower-case pinyin contains the input in
            // lower-case pinyin, or if its code contains the raw input; for example, "86" matches
            // every code containing 86. Results keep the sorted order, so each group stays
            // together.
            if (PinyinHelper.toPinyin(entry.getAreaEn(), "").toLowerCase().contains(PinyinHelper.toPinyin(input, "").toLowerCase()) ||
                    entry.getCode().contains(input))
            {
                result.add(entry);
            }
        }
        return result;
    }

    private void scrollToIndex(String targetLetter)
    {
        int targetIndex = -1;
        String input = searchInput.getText().toString();
        // The filtered list is rebuilt here so indexes match what the adapter shows. The target is
        // the first entry whose group equals the letter, and a letter missing from the shown list
        // causes no scroll.
        List<AreaCode> shown = input.length() > 0 ? filterAreaCodes(input) : areaCodes;
        for (int i = 0, nCount = shown.size(); i < nCount; i++)
        {
            String letter = shown.get(i).getGroupName();
            if (letter.equals(targetLetter))
            {
                targetIndex = i;
                break;
            }
        }
        if (-1 == targetIndex)
            return;

        recyclerView.smoothScrollToPosition(targetIndex);
    }

    @Override
    public void onAreaCodeSelected(AreaCode areaCode)
    {
        if (areaCode == null)
            return;

        // The code goes back under "keyAreaCode" with result code 1002, not RESULT_OK, so a caller
        // comparing against RESULT_OK will not see it.
        String code = areaCode.getCode();

        Intent intent = new Intent();
        intent.putExtra("keyAreaCode", code);
        setResult(1002, intent);
        finish();
    }
}
