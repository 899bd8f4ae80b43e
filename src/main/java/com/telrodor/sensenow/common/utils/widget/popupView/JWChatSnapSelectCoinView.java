/*
 * Lists coin amounts to choose from and sends the chosen one. setOtherMessage parses a
 * comma-separated list into the adapter, tapping a row moves the highlight, and tv_send reports
 * the amount at the selected index to the stored callback. The adapter holds the only selection
 * state, so a send tap depends on setOtherMessage having supplied coins first.
 */
package com.telrodor.sensenow.common.utils.widget.popupView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.LogUtils;

public class JWChatSnapSelectCoinView extends JWPopupBaseView {

    ListView lv_select;
    SelectCoinAdapter adapter;

    public JWChatSnapSelectCoinView(Context context, PopupCallback popupCallback, String... strings) {
        super(context, popupCallback, strings);
    }

    private PopupCallback listener;

    @Override
    public void setItemListener(PopupCallback popupCallback) {
        this.listener = popupCallback;
    }

    @Override
    public void initView() {

        findViewById(R.id.tv_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the coin value, not its index.
                listener.onContinueClick(adapter.getSelectedCoin());
            }
        });
        lv_select = (ListView) findViewById(R.id.lv_select);
        adapter = new SelectCoinAdapter();
        lv_select.setAdapter(adapter);
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A redraw is needed because getView decides which row is highlighted from
                // selectedIndex.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setOtherMessage(String... strings) {
        // Only strings[0] is read. It must be integers separated by commas with no spaces, since
        // parseInt rejects a piece such as " 10".
        if (strings.length <= 0)
            return;

        String coinList = strings[0];
        // String.split drops trailing empty pieces, so the length is 0 only for input made of
        // commas alone, such as ",,". That case is logged and the adapter keeps its previous list.
        // "0,10,20" becomes {0, 10, 20}.
        String[] str = coinList.split(",");
        if (str.length == 0) {
            LogUtils.logger.log("JWChatSnapSelectCoin", coinList);
            return;
        }
        int[] coins = new int[str.length];
        for (int i = 0; i < str.length; i++) {
            coins[i] = Integer.parseInt(str[i]);
        }
        adapter.setCoins(coins);
    }

    @Override
    public int getLayout() {
        return R.layout.view_chat_select_snap;
    }

    /**
     * Adapter over an int array with a single selectedIndex, starting at 0, which getView draws as
     * the highlighted row.
     */
    class SelectCoinAdapter extends BaseAdapter {
        private int[] coins;
        private int selectedIndex;

        /**
         * Keeps the previous selection if it still fits the new list, otherwise resets to the
         * first entry. With more than one option, a selected 0 that is not the last entry moves one
         * step forward, so {0, 10, 20} from index 0 selects 10.
         */
        public void setCoins(int[] coins) {
            this.coins = coins;
            if (selectedIndex > coins.length - 1)
                selectedIndex = 0;
            if (coins.length > 1 && selectedIndex < coins.length - 1 && (coins[selectedIndex] == 0)) {
                selectedIndex++;
            }
        }

        /**
         * No bounds check here; the item-click handler passes list positions, which lie within
         * getCount.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            // A null array counts as an empty list, so the ListView shows no rows before setCoins.
            if (coins != null) {
                return coins.length;
            }
            return 0;
        }

        public int getSelectedCoin() {
            return coins[selectedIndex];
        }

        @Override
        public Object getItem(int position) {
            return coins[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below must set colours and visibility; otherwise
            // a reused row keeps the previous row's highlight.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.view_select_coin_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_coin_num);
            TextView tv_coin = (TextView) convertView.findViewById(R.id.tv_coin);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_select);
            if (position == selectedIndex) {
                textView.setTextColor(getContext().getResources().getColor(R.color.red_ff10));
                tv_coin.setTextColor(getContext().getResources().getColor(R.color.red_ff10));
                imageView.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_coin.setTextColor(getContext().getResources().getColor(R.color.white));
                // INVISIBLE, unlike GONE, keeps the tick's space in the row layout.
                imageView.setVisibility(View.INVISIBLE);
            }
            textView.setText("" + coins[position]);
            return convertView;
        }
    }
}
