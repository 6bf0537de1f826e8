/*
 * Binds each string in the list to one text row whose clicks are reported to the adapter. Rows
 * whose text is exactly one of two fixed labels get a gray background and the main text color, so
 * they stand out from the entries around them.
 */
package com.miribex.consumer.ui.usercenter.adapter;

import android.content.Context;

import com.miribex.consumer.R;
import com.miribex.consumer.ui.usercenter.activity.CallWeActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easy.common.commonutils.StringUtils;

import java.util.List;

public class CallWeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.call_we_tel,item);
        // Click events on the text view go to the adapter's child-click listener, so the two label
        // rows are clickable too.
        helper.addOnClickListener(R.id.call_we_tel);
        if (StringUtils.equals(item,"日服电话:")||StringUtils.equals(item,"夜服电话:")){
            helper.setBackgroundColor(R.id.call_we_tel,context.getResources().getColor(R.color.gray));
            helper.setTextColor(R.id.call_we_tel,context.getResources().getColor(R.color.main_color));
        }
    }

    /**
     * Kept from the constructor so convert can look up color resources.
     */
    private Context context;

    public CallWeAdapter(CallWeActivity context, int layoutResId, List<String> data) {
        super(layoutResId, data);
        this.context = context;
    }
}
