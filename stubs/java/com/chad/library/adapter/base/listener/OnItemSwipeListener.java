// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): written from this project's callers.
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

/** 侧滑删除的回调；pos 为数据下标。 */
public interface OnItemSwipeListener {

    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /** 在该条从数据中删除之前调用。 */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    /** 画布已裁剪到滑开露出的区域。 */
    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
