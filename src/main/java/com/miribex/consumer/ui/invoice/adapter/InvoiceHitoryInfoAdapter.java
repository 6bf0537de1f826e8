/*
 * Feeds InvoiceHistoryInfoEntity items to a BaseAdapter whose rows are item_pop_list views showing
 * only the invoice title. getView reuses convertView when the list hands one back and keeps its
 * TextView in a ViewHolder stored as the view's tag, so findViewById runs once per inflated row.
 */
package com.miribex.consumer.ui.invoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.entity.InvoiceHistoryInfoEntity;

import java.util.List;

public class InvoiceHitoryInfoAdapter extends BaseAdapter {
    /**
     * Held by reference, and getCount and getView read it directly, so changes to the caller's
     * list appear after notifyDataSetChanged.
     */
    List<InvoiceHistoryInfoEntity> mList;
    Context context;
    LayoutInflater mInflater;

    public InvoiceHitoryInfoAdapter(Context context, List<InvoiceHistoryInfoEntity> list) {
        this.mList = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        InvoiceHistoryInfoEntity entity = mList.get(position);
        // A null convertView means there is no recycled row, so one is inflated and given a new
        // holder. Otherwise the holder from the earlier inflation is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_pop_list, null, true);
            holder.title = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entity leaves the text view as it was; a null title clears it.
        if (entity != null) {
            if (entity.getInvoieTitle() != null) {
                holder.title.setText(entity.getInvoieTitle());
            } else {
                holder.title.setText("");
            }

        }

        return convertView;
    }

    class ViewHolder {
        TextView title;

    }
}
