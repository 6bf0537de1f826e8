/*
 * Feeds a list of HistoryEntity to a ListView-style BaseAdapter, where each row is item_pop_list
 * showing the shop name and the shopSH value. The constructor keeps the caller's list reference,
 * so the count and the rows follow that list.
 */
package com.miribex.consumer.ui.invoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.HistoryEntity;

import java.util.List;

public class InvoiceHistoryAdapter extends BaseAdapter {

    List<HistoryEntity> mHistoryList;
    Context mContext;
    LayoutInflater mInflater;

    public InvoiceHistoryAdapter(List<HistoryEntity> mHistoryList, Context context) {
        this.mHistoryList = mHistoryList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new item_pop_list row without a parent and does not use
        // convertView, so no view state carries over from another position.
        View view = mInflater.inflate(R.layout.item_pop_list, null);
        TextView mShopName = view.findViewById(R.id.shopName);
        TextView mShopSH = view.findViewById(R.id.shopSH);
        HistoryEntity entity = mHistoryList.get(position);
        mShopName.setText(entity.getShopName());
        mShopSH.setText(entity.getShopSH());

        return view;
    }
}
