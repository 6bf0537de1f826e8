// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): written from this project's callers.
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

/** 可侧滑删除的适配器，配合 ItemDragAndSwipeCallback + ItemTouchHelper 使用。 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private boolean itemSwipeEnabled = false;
    private OnItemSwipeListener mOnItemSwipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Only swiping is imitated: the library class also supports dragging rows, through
     * enableDragItem and an OnItemDragListener, which this stub lacks.
     */
    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        mOnItemSwipeListener = listener;
    }

    private boolean listening() {
        return mOnItemSwipeListener != null && itemSwipeEnabled;
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
        if (listening()) mOnItemSwipeListener.onItemSwipeStart(viewHolder, viewHolder.getAdapterPosition());
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder viewHolder) {
        if (listening()) mOnItemSwipeListener.clearView(viewHolder, viewHolder.getAdapterPosition());
    }

    /** 先回调监听，再从数据中删除该条。 */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        int pos = viewHolder.getAdapterPosition();
        if (listening()) mOnItemSwipeListener.onItemSwiped(viewHolder, pos);
        if (pos >= 0 && pos < mData.size()) {
            remove(pos);
        }
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        if (listening()) mOnItemSwipeListener.onItemSwipeMoving(canvas, viewHolder, dX, dY, isCurrentlyActive);
    }
}
