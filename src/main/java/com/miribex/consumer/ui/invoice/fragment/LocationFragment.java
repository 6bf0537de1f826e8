/*
 * Shows a list of nearby shops that is supplied from outside through RereshRecyclerView, and
 * forwards user choices to a LocationSelectItemListener. A tapped row goes to returnLocationData,
 * the location button to onLocationChanage, and a pick in the distance popup to onDistanceChanage.
 * The popup is built lazily on the first tap of the near button and reused after that. The
 * fragment sends no requests itself, and each callback calls the listener directly, so the
 * listener has to be set before the view is used.
 */
package com.miribex.consumer.ui.invoice.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseFragment;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.entity.NearbyEntity;
import com.miribex.consumer.ui.invoice.listener.LocationSelectItemListener;
import com.miribex.consumer.ui.pay.adapter.NearbyAdapter;
import com.miribex.consumer.widget.LinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonwidget.RippleView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.List;

public class LocationFragment extends BaseFragment implements
        BaseQuickAdapter.OnItemClickListener,
        RippleView.OnRippleCompleteListener{

    RecyclerView mRecyclerView;
    TextView mNearByText;
    RippleView mNearBtn;
    TextView mLocationText;
    RippleView mLocationBtn;


    private LocationSelectItemListener mLocationSelectItemListener;
    private NearbyAdapter mAdapter;
    private List<NearbyEntity.DataBean> mLists = new ArrayList<>();
    /**
     * Radius in metres currently selected; it starts at 100, matching the first popup row, and
     * changes only through the popup.
     */
    private int distance = 100;
    private QMUIListPopup mListPopup;

    public void setLocationSelectItemListener(LocationSelectItemListener mLocationSelectItemListener) {
        this.mLocationSelectItemListener = mLocationSelectItemListener;
    }

    @Override
    protected void initView() {
        mNearBtn.setOnRippleCompleteListener(this);
        mLocationBtn.setOnRippleCompleteListener(this);
        mRecyclerView.setLayoutManager(new LinLayoutManager(getActivity()));
        mAdapter = new NearbyAdapter(R.layout.item_near_by, mLists);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

    }



    /**
     * Replaces the rows only when the new list is non-null and non-empty and the adapter exists; a
     * null or empty list, or a call before initView, leaves the current rows in place.
     */
    public void  RereshRecyclerView(List<NearbyEntity.DataBean> mLists){
        if(mLists != null){
            if(mLists.size()>0){
                if(mAdapter != null){
                    // The field is reassigned, not filled, so it now points at the caller's list.
                    this.mLists = mLists;
                    mAdapter.setNewData(this.mLists);
                }
            }
        }
    }



    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped row is read back from the adapter's data at the clicked position and passed
        // on unchanged.
        NearbyEntity.DataBean dataBean = (NearbyEntity.DataBean) adapter.getData().get(position);
        mLocationSelectItemListener.returnLocationData(dataBean);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_location;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override public void onComplete(RippleView rippleView) {
        // Both buttons share this listener, so the view id picks the action; any other id does
        // nothing.
        switch (rippleView.getId()){
            case R.id.locationBtn:
                mLocationSelectItemListener.onLocationChanage();
                break;
            case R.id.nearBtn:
                // The popup is created once and reused; its animation and direction are set again
                // on each show, anchored to the tapped button.
                initListPopupIfNeed();
                mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
                mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
                mListPopup.show(rippleView);
                break;
        }
    }

    /**
     * Builds the popup at 250 by 200 dp with three text rows; the row position, not its text,
     * decides the distance.
     */
    private void initListPopupIfNeed() {
        if (mListPopup == null) {
            List<String> texts = new ArrayList<>();
            texts.add("附近100米以内");
            texts.add("附近500米以内");
            texts.add("附近1000米以内");
            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, texts);
            mListPopup = new QMUIListPopup(getActivity(), QMUIPopup.DIRECTION_NONE, adapter);
            mListPopup.create(QMUIDisplayHelper.dp2px(getActivity(), 250), QMUIDisplayHelper.dp2px(getActivity(), 200), new AdapterView.OnItemClickListener() {

                @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Positions 0, 1 and 2 give 100, 500 and 1000 metres, and any other position
                    // keeps the previous value; for example, choosing the second row sets distance
                    // to 500 and puts 500 in the label.
                    switch (position){
                        case 0:
                            distance = 100;
                            break;
                        case 1:
                            distance = 500;
                            break;
                        case 2:
                            distance = 1000;
                            break;
                    }
                    mNearByText.setText("附近("+distance+"米)");
                    // The label is updated and the popup dismissed before the listener is told the
                    // new distance.
                    mListPopup.dismiss();
                    mLocationSelectItemListener.onDistanceChanage(distance);
                }
            });
            mListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {

                }
            });
        }
    }

}
