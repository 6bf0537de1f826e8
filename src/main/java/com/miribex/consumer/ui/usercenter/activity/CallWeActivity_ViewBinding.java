/*
 * Looks up the back button, title and RecyclerView in source and writes them into the activity's
 * package-private fields. unbind nulls those fields and the target.
 */
package com.miribex.consumer.ui.usercenter.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miribex.consumer.R;

/**
 * 中心客服的界面的ViewBinding
 */
public class CallWeActivity_ViewBinding<T extends CallWeActivity> implements Unbinder {
    protected T target;

    public CallWeActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        // unbind works only once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvBack = null;
        target.tvTitle = null;
        target.recyclerView = null;
        this.target = null;
    }
}
