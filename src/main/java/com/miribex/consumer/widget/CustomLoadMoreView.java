package com.miribex.consumer.widget;

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

/**
 * 列表加载更多的底部视图
 */
public class CustomLoadMoreView extends SimpleLoadMoreView {
}
