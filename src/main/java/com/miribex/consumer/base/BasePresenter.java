/*
 * Holds its view between attachView and detachView; after the screen is destroyed, getView returns
 * null, so check isViewAttached first.
 */
package com.miribex.consumer.base;

/**
 * Presenter基类: 持有View, detach后getView()为null
 */
public class BasePresenter<V> {

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
