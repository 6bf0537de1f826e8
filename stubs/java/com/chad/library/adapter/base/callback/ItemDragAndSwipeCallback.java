// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): written from this project's callers.
package com.chad.library.adapter.base.callback;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

/** ItemTouchHelper 回调：把侧滑交给 BaseItemDraggableAdapter（不支持拖动）。 */
public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    private final BaseItemDraggableAdapter mAdapter;
    private int mSwipeMoveFlags = ItemTouchHelper.END;

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        mAdapter = adapter;
    }

    public void setSwipeMoveFlags(int swipeMoveFlags) {
        mSwipeMoveFlags = swipeMoveFlags;
    }

    /** 只有数据行可滑（空视图、加载更多不行）。 */
    private boolean isDataRow(RecyclerView.ViewHolder viewHolder) {
        int pos = viewHolder.getAdapterPosition();
        return pos >= 0 && pos < mAdapter.getData().size();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press drag is always off here, and onMove always returns false. The library turns
        // drag on when the adapter allows it and moves items in onMove.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mAdapter.isItemSwipeEnable();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are always 0 here. The library passes its drag move flags, which cover all
        // four directions by default.
        return makeMovementFlags(0, isDataRow(viewHolder) ? mSwipeMoveFlags : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder != null && isDataRow(viewHolder)) {
            mAdapter.onItemSwipeStart(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (isDataRow(viewHolder)) {
            mAdapter.onItemSwipeClear(viewHolder);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (isDataRow(viewHolder)) {
            mAdapter.onItemSwiped(viewHolder);
        }
    }

    /** 只在滑开露出的区域里让监听作画。 */
    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || !isDataRow(viewHolder)) return;
        View item = viewHolder.itemView;
        c.save();
        if (dX > 0) {
            c.clipRect(item.getLeft(), item.getTop(), item.getLeft() + dX, item.getBottom());
            c.translate(item.getLeft(), item.getTop());
        } else {
            c.clipRect(item.getRight() + dX, item.getTop(), item.getRight(), item.getBottom());
            c.translate(item.getRight() + dX, item.getTop());
        }
        mAdapter.onItemSwiping(c, viewHolder, dX, dY, isCurrentlyActive);
        c.restore();
    }
}
