/*
 * Lets the user fill in and submit an invoice request for a paid order. initView reads the order
 * id, amount, commodity list and an optional earlier InvoiceInfoEntity from the intent, then
 * prefills the form and wires up its listeners. Typing in the title field queries the service for
 * matching buyer records and shows them as suggestions. Picking a suggestion fills the title, tax
 * number, address and bank fields. The OK button copies the field text into string fields and
 * validates it, then loadData saves a local history entry, sends the request and opens
 * ConfirmInvoiceActivity with the resulting InvoiceInfoEntity.
 */
package com.miribex.consumer.ui.invoice.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.consumer.R;
import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.base.BasePresenter;
import com.miribex.consumer.callback.ErrorCallback;
import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.ApplyInvoieEntity;
import com.miribex.consumer.entity.CommodityEntity;
import com.miribex.consumer.entity.Criteria;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.entity.InvoiceHistoryInfoEntity;
import com.miribex.consumer.entity.InvoiceInfoEntity;
import com.miribex.consumer.entity.TitleEntity;
import com.miribex.consumer.ui.invoice.adapter.InvoiceHitoryInfoAdapter;
import com.miribex.consumer.ui.invoice.adapter.TitleText2Adatper;
import com.miribex.consumer.utils.ClearEditText;
import com.miribex.consumer.utils.DnCommonUtils;
import com.miribex.consumer.widget.WrapContentLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.baseapp.AppManager;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonwidget.RippleView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;

/**
 * 说明：开具发票界面
 */
public class InvoiceActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
	@BindView(R.id.etInputRemark)
	ClearEditText etInputRemark;
	@BindView(R.id.evInputAddress)
	ClearEditText evInputAddress;
	@BindView(R.id.relative)
	RelativeLayout relative;
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.tvBack)
	TextView tvBack;
	@BindView(R.id.etGoodsName)
	ClearEditText etGoodsName;
	@BindView(R.id.etInputTitle)
	ClearEditText etInputTitle;
	@BindView(R.id.etInputBankInfo)
	ClearEditText etInputBankInfo;

	@BindView(R.id.tvInputBankInfo)
	TextView tvInputBankInfo;


	@BindView(R.id.etInputSh)
	ClearEditText etInputSh;
	@BindView(R.id.etInputRuler)
	ClearEditText etInputRuler;
	@BindView(R.id.etInputUnit)
	ClearEditText etInputUnit;
	@BindView(R.id.etInputCount)
	ClearEditText etInputCount;
	@BindView(R.id.etInputType)
	TextView etInputType;
	@BindView(R.id.history)
	RippleView history;
	@BindView(R.id.btn_ok)
	RippleView btnOk;
	@BindView(R.id.tvAddress)
	TextView tvAddress;
	@BindView(R.id.tvRuler)
	TextView tvRuler;
	@BindView(R.id.tvUnit)
	TextView tvUnit;
	@BindView(R.id.recyclerview)
	RecyclerView recyclerview;
	@BindView(R.id.rbPerson)
	RadioButton rbPerson;
	@BindView(R.id.rbCompany)
	RadioButton rbCompany;
	@BindView(R.id.llShowMore)
	LinearLayout llShowMore;
	@BindView(R.id.relativePerson)
	RelativeLayout relativePerson;

	@BindView(R.id.tvMoney)
	TextView tvMoney;

	@BindView(R.id.ckShowMore)
	CheckBox ckShowMore;

	@BindView(R.id.llSetNum)
	LinearLayout llSetNum;

	@BindView(R.id.tvTitlell)
	LinearLayout tvTitlell;

	@BindView(R.id.shHistory)
	RippleView shHistory;
	@BindView(R.id.groupInvoice)
	RadioGroup groupInvoice;
	private QMUIListPopup mListPopup;
	private QMUIListPopup mTypeListPopup;
	/**
	 * True for a personal invoice and false for a company one; the radio group listener toggles
	 * it. It decides the fpttlx value and whether a tax number is sent.
	 */
	private boolean isPerson = true;
	/**
	 * Order id from the intent, appended unencoded to the submit URL and copied into the result
	 * entity.
	 */
	private String mPid;
	private List<CommodityEntity.DataBean> mCommodityLists = new ArrayList<>();
	private CommodityEntity mCommodityEntity;
	private InvoiceInfoEntity mInvoiceInfo;
	/**
	 * Selected commodity. It comes from the earlier invoice info, from the first commodity, or
	 * from the type popup. Its id and name are read in loadData, so it must be set before
	 * submitting.
	 */
	private CommodityEntity.DataBean mDataBean;
	private String mPayMoney;
	private List<TitleEntity.DataBean> list = new ArrayList<>();
	private TitleText2Adatper mAdapter;
	private String mInvoiceSH = "";
	/**
	 * Text of the last picked suggestion. The title watcher compares the current text against it
	 * to decide whether to run another lookup, and an empty lookup result resets it to "".
	 */
	private String choseTitle = "";
	private String requestUrl = "";
	private String invoiceCount = "";
	private String mInvoiceName = "";
	private String mInvoiceTitle = "";
	private String mBankAddress = "";
	private String specifications = "";
	private String commodityUnit = "";
	private String mRemark = "";
	/**
	 * Replaced in loadData by the map from DnCommonUtils.getMap(), then filled with buyer keys and
	 * handed to the confirm screen.
	 */
	private Map<String, String> invoceMap = new HashMap<>();
	private String invoiceAddress = "";
	private String bankInfo = "";

	@Override
	public int getLayoutId() {
		return R.layout.activity_create_invoice;
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		tvTitle.setText("开发票");
		tvBack.setOnClickListener(v -> this.finish());
		Intent intent = getIntent();
		if(intent!=null){
			mPid = intent.getStringExtra("pid");
			mPayMoney = intent.getStringExtra("payMoney");
			mCommodityEntity = (CommodityEntity) intent.getSerializableExtra("commodity");
			mInvoiceInfo = (InvoiceInfoEntity) intent.getSerializableExtra(ConfirmInvoiceActivity.inoviceInfo);
			// The commodity extra is expected to be present; its list replaces the empty default
			// and is used for the type popup and the default commodity.
			mCommodityLists = mCommodityEntity.getData();
		}
		// This replaces the listener set earlier on tvBack, so the back button also posts the
		// refresh event before closing, the same as the hardware back key.
		tvBack.setOnClickListener(v->{
			EventBus.getDefault().post(new EventBusMsg<>(Contans.REFRESHINVOICELISTALL, Contans.REFRESHUSERINVOICELIST));
			finish();
		});
		// Type 0 makes a picked suggestion store its title in choseTitle.
		initListPop(0);

		// Runs before the prefill so that the person default and the radio listener exist first.
		// rbCompany.setChecked below then goes through the listener, which sets isPerson to false
		// and shows the tax number section.
		setRbChose();
		showMore();

		tvMoney.setText(mPayMoney == null ? "" : mPayMoney);

		history.setOnRippleCompleteListener(this);
		btnOk.setOnRippleCompleteListener(this);

		etInputType.setOnClickListener((v) -> {
			initTypeListPopupIfNeed();
			mTypeListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
			mTypeListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
			mTypeListPopup.show(v);
		});
		if(mInvoiceInfo!=null){
			if(!StringUtils.equals(mInvoiceInfo.getTitle(),null)){
				etInputTitle.setText(mInvoiceInfo.getTitle().trim());
			}
			if(!StringUtils.equals(mInvoiceInfo.getInvoicename(),null)){
				etGoodsName.setText(mInvoiceInfo.getInvoicename().trim());
			}
			if(!StringUtils.equals(mInvoiceInfo.getSpecifications(),null)){
				etInputRuler.setText(mInvoiceInfo.getSpecifications().trim());
			}
			if(!StringUtils.equals(mInvoiceInfo.getCommodityUnit(),null)){
				etInputUnit.setText(mInvoiceInfo.getCommodityUnit().trim());
			}
			if(!StringUtils.equals(mInvoiceInfo.getAddress(),null)){
				evInputAddress.setText(mInvoiceInfo.getAddress().trim());
			}

			if(!StringUtils.equals(mInvoiceInfo.getInvoiceCount(),null)){
				etInputCount.setText(mInvoiceInfo.getInvoiceCount().trim());
			}

			if(!StringUtils.equals(mInvoiceInfo.getInvoiceType(),null)){
				etInputType.setText(mInvoiceInfo.getInvoiceType().trim());
			}
			if(!StringUtils.equals(mInvoiceInfo.getCustomerCode(),null)){
				etInputSh.setText(mInvoiceInfo.getCustomerCode().trim());
			}

			if(!StringUtils.equals(mInvoiceInfo.getRemark(),null)){
				etInputRemark.setText(mInvoiceInfo.getRemark().trim());
			}
			if(!StringUtils.equals(mInvoiceInfo.getBankInfo(),null)){
				etInputBankInfo.setText(mInvoiceInfo.getBankInfo().trim());
			}
			mDataBean = mInvoiceInfo.getDataBean();
			// A company invoice checks company again, which shows the tax number section.
			if(!mInvoiceInfo.isPersion()){
				rbCompany.setChecked(true);
			}
		}
		// With no earlier info, or a personal one, the first commodity becomes the selection and
		// its name is shown. This needs a non-empty commodity list. A company invoice keeps the
		// commodity taken from the earlier info.
		if(mInvoiceInfo==null||mInvoiceInfo.isPersion()){
			mDataBean = mCommodityLists.get(0);
			etInputType.setText(mDataBean.getName().trim());
		}
		// Registered after the prefill, so setting the title text from the earlier info does not
		// start a lookup.
		seachTxt();
	}
	
	/**
	 * Sets up the suggestion list in recyclerview, backed by the shared list field. Tapping an
	 * entry copies its four buyer fields into the form and hides the list.
	 */
	private void initListPop(int type){
		recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mAdapter = new TitleText2Adatper(R.layout.item_title_txt,list);
		mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
		mAdapter.isFirstOnly(true);
		recyclerview.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener((adapter, view, position) -> {
			TitleEntity.DataBean bean = list.get(position);
			if(bean!=null){
				// type comes from the caller; initView passes 0, so choseTitle holds the title,
				// otherwise it holds the customer code.
				if(type==0){
					// Set before etInputTitle.setText below, because that call fires the watcher,
					// which compares the new text with choseTitle.
					choseTitle = bean.getTitle().trim();
				}else{
					choseTitle = bean.getCustomercode().trim();
				}

				// Empty or null values become "" so the fields are cleared rather than keeping
				// older text.
				etInputTitle.setText((StringUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle().trim()));
				etInputSh.setText((StringUtils.isEmpty(bean.getCustomercode()) ? "" : bean.getCustomercode().trim()));
				evInputAddress.setText((StringUtils.isEmpty(bean.getAddress()) ? "" : bean.getAddress().trim()));
				etInputBankInfo.setText((StringUtils.isEmpty(bean.getBankinfo()) ? "" : bean.getBankinfo().trim()));
				recyclerview.setVisibility(View.GONE);
			}

		});
	
	}

	/**
	 * Applies the checkbox's current state once, then keeps the extra section in step with it.
	 * Each toggle plays a grow animation and swaps the label text.
	 */
	private void showMore() {
		if(ckShowMore.isChecked()){
			llShowMore.setVisibility(View.VISIBLE);
		}else{
			llShowMore.setVisibility(View.GONE);
		}
		ckShowMore.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				// 选中时展开更多发票内容设置
				llShowMore.setVisibility(View.VISIBLE);
				llShowMore.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.grow_from_top));
				ckShowMore.setText("点击收起更多发票内容设置");
			} else {
				// 否则收起
				llShowMore.setVisibility(View.GONE);
				llShowMore.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.grow_from_bottom));
				ckShowMore.setText("点击展开更多发票内容设置");
			}
		});
	}
	
	/**
	 * 监听发票抬头输入，按输入内容联想查询抬头
	 */
	private void seachTxt(){
		etInputTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// One character or fewer hides the suggestions. For example, "A" hides the list,
				// while "AB" queries titles like "%AB%" limited to 5 rows.
				if (s.length() <= 1) {
					recyclerview.setVisibility(View.GONE);
				} else {
					if (s.length() > 1 && !StringUtils.equals(choseTitle, s)) {
						Criteria criteria = new Criteria();
						criteria.addCriterion("title", "like", "%" + s + "%");
						criteria.setLimit(5);
						onLoadTitle(criteria, 0);
					} else {
						// The text matches the picked suggestion, so no lookup runs and the
						// current text is stored as the choice.
						choseTitle = etInputTitle.getText().toString();
					}
				}

			}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 获取发票抬头列表
	 */
	private void onLoadTitle(Criteria criteria,int type){
		try {
			// The criteria are serialized to JSON with Jackson and appended to the query string
			// without URL encoding. If serialization fails, only the stack trace is printed and no
			// request is sent.
			String criteria_json = new ObjectMapper().writeValueAsString(criteria);
			String requestUrl = "query_invoice_buyer_information?criteria=" + criteria_json;
			mService.sendMsg(requestUrl,(byte)0,(byte)0)
					.done((o -> {
				TitleEntity entity = JsonUtils.fromJson(o.toString(), TitleEntity.class);
				if(entity!=null&&entity.getData().size()>0){
					list = entity.getData();
					if(list!=null&&list.size()>0){
						// The result is reversed in place before display, so rows appear in the
						// opposite order to the response.
						Collections.reverse(list);
						recyclerview.setVisibility(View.VISIBLE);
						// The adapter's old data is cleared and then replaced by the reversed
						// list. The field list now points at the same list, so the item click
						// handler indexes what is shown.
						mAdapter.getData().clear();
						mAdapter.setNewData(list);
					}else{
						// On an empty result the choice is forgotten and the list is emptied and
						// hidden, so the next edit queries again.
						choseTitle = "";
						mAdapter.setNewData(new ArrayList<>());
						recyclerview.setVisibility(View.GONE);
					}
				}else{
					choseTitle = "";
					mAdapter.setNewData(new ArrayList<>());
					recyclerview.setVisibility(View.GONE);
				}

			})).fail(new ErrorCallback(this));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down half of the back key is handled. It posts the same refresh event as
		// the back button, finishes, and consumes the event so the default back handling does not
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			EventBus.getDefault().post(new EventBusMsg<>(Contans.REFRESHINVOICELISTALL, Contans.REFRESHUSERINVOICELIST));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void setRbChose() {
		// Checked before the listener is attached, so the section is hidden directly here instead
		// of through the listener.
		rbPerson.setChecked(true);
		relativePerson.setVisibility(View.GONE);
		groupInvoice.setOnCheckedChangeListener((group, checkedId) -> {
			if(checkedId==rbPerson.getId()){
				isPerson = true;
				relativePerson.setVisibility(View.GONE);
			}else if(checkedId==rbCompany.getId()){
				isPerson = false;
				relativePerson.setVisibility(View.VISIBLE);
			}
		});
	}

	private void loadData(){
        // Nothing is saved or sent unless the write-storage permission is granted; a refusal only
        // shows a toast.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe((grant) -> {
            if (grant) {
				InvoiceHistoryInfoEntity entity = new InvoiceHistoryInfoEntity();
				entity.setInvoieName(mInvoiceName);
				entity.setInvoieTitle(mInvoiceTitle);
				entity.setInvoiceCode(mInvoiceSH);
				entity.setAddress(invoiceAddress);
				entity.setBankInfo(bankInfo);
				entity.setCount(invoiceCount);
				entity.setCounit(commodityUnit);
				entity.setSpecia(specifications);
				entity.setRemark(mRemark);
				// The history entry is saved before the request is sent, so it is kept even if the
				// request later fails.
				DnCommonUtils.saveInvoiceHistoryInfo(entity);
                // Address and count are read again from the fields, untrimmed, unlike the trimmed
                // values gathered in onComplete.
                final String address = StringUtils.isEmpty(evInputAddress.getText().toString()) ? "" : evInputAddress.getText().toString();
                final String count = StringUtils.isEmpty(etInputCount.getText().toString()) ? "" : etInputCount.getText().toString();
				invoceMap = DnCommonUtils.getMap();
				// The buyer phone comes from the shared preference "PHONE".
				invoceMap.put("ghf_sj", SPUtils.getSharedStringData(this, "PHONE"));
				invoceMap.put("ghfmc", mInvoiceTitle);
				invoceMap.put("ghf_dzdh", address);
				invoceMap.put("ghf_yhzh", mBankAddress);
				// A personal invoice sends fpttlx "2" plus the phone, and clears mInvoiceSH so the
				// URL and history carry no tax number. A company invoice sends "1" plus the tax
				// number.
				if(isPerson){
					invoceMap.put("fpttlx","2");
					invoceMap.put("sj",SPUtils.getSharedStringData(this,"PHONE"));
					mInvoiceSH = "";
				}else{
					invoceMap.put("fpttlx","1");
					invoceMap.put("ghf_nsrsbh",mInvoiceSH);
				}

				// Text values pass through Uri.encode. pid and the commodity id are appended as
				// they are, so mDataBean must not be null here.
				requestUrl = "set_invoice_message?pid=" + mPid
						+ "&specifications=" + Uri.encode(specifications) + "&invoicename=" + Uri.encode(mInvoiceName) +
						"&commodityUnit=" + Uri.encode(commodityUnit) +"&customerCode=" + Uri.encode(mInvoiceSH) + "&title=" + Uri.encode(mInvoiceTitle)
						+ "&address=" + Uri.encode(address) +"&bankInfo=" + Uri.encode(mBankAddress) +
						"&commodityId=" + mDataBean.getId() + "&count=" + Uri.encode(invoiceCount) + "&remark=" + Uri.encode(mRemark);
				mService.sendMsg(requestUrl,(byte)0,(byte)0).done(o -> {
					ApplyInvoieEntity applyEntity = JsonUtils.fromJson(o.toString(), ApplyInvoieEntity.class);
					InvoiceInfoEntity infoEntity = new InvoiceInfoEntity();
					if(isPerson){
						infoEntity.setPersion(true);
						infoEntity.setCustomerCode("");
					}else{
						infoEntity.setPersion(false);
						infoEntity.setCustomerCode(mInvoiceSH);
					}
					infoEntity.setPid(mPid);
					infoEntity.setSpecifications(specifications);
					infoEntity.setCommodityUnit(commodityUnit);
					infoEntity.setInvoicename(mInvoiceName);
					infoEntity.setTitle(mInvoiceTitle);
					infoEntity.setPrice(mPayMoney);
					infoEntity.setAccount(count);
					infoEntity.setAddress(address);
					infoEntity.setInvoiceType(mDataBean.getName());
					infoEntity.setDataBean(mDataBean);
					infoEntity.setInvoiceCount(invoiceCount);
					infoEntity.setRemark(mRemark);
					infoEntity.setMap(invoceMap);
					infoEntity.setCommodityID(mDataBean.getId()+"");
					infoEntity.setBean(mCommodityEntity);
					infoEntity.setBankInfo(mBankAddress);
					// Only msgType 1 marks the invoice as allowed; any other value marks it as not
					// allowed.
					if (applyEntity.getData().getMsgType()==1){
						infoEntity.setAllowInvoice(true);
					}else{
						infoEntity.setAllowInvoice(false);
					}
						// If the activity below this one is a ConfirmInvoiceActivity, it is
						// finished here. Only the new confirm screen opened below then stays on
						// the stack.
						if(AppManager.getAppManager().preActivity()!=null&&AppManager.getAppManager().preActivity().getClass().getSimpleName().toString().equals("ConfirmInvoiceActivity")){
							AppManager.getAppManager().preActivity().finish();
						}

					// Posts event code 15 with an empty message before the confirm screen opens.
					EventBus.getDefault().post(new EventBusMsg<>("", 15));
							Bundle bundle = new Bundle();
							bundle.putSerializable(ConfirmInvoiceActivity.inoviceInfo,infoEntity);

							startActivity(ConfirmInvoiceActivity.class,bundle);
							finish();
				}).fail(new ErrorCallback(InvoiceActivity.this));
            } else {
                showLongToast("已拒绝读写内存权限，无法下载发票！");
            }
        });
	}

	private void getInvoiceSysList(){
	}

	@Override
	public void onComplete(RippleView view) {
		switch (view.getId()) {
			case R.id.history:
				// The stored history is reversed so entries show in the opposite order to how they
				// are saved. An empty or null list only shows a toast.
				List<InvoiceHistoryInfoEntity> invoiceHistoryList = DnCommonUtils.getInvoiceHistoryList();
				if (invoiceHistoryList != null && invoiceHistoryList.size() > 0) {
					Collections.reverse(invoiceHistoryList);
					initListPopupIfNeed(invoiceHistoryList);
				} else
					showLongToast("暂无历史记录");
				break;

			case R.id.btn_ok:
				// bankInfo and mBankAddress are both read from the bank field. bankInfo goes into
				// the history entry, while mBankAddress goes into the request and the result.
				invoiceAddress = evInputAddress.getText().toString().trim();
				bankInfo = etInputBankInfo.getText().toString().trim();
				mInvoiceName = etGoodsName.getText().toString().trim();
				mInvoiceTitle = etInputTitle.getText().toString().trim();
				mInvoiceSH = etInputSh.getText().toString().trim();
				mRemark = etInputRemark.getText().toString().trim();
				invoiceCount = etInputCount.getText().toString().trim();
				specifications = etInputRuler.getText().toString().trim();
				commodityUnit = etInputUnit.getText().toString().trim();
				mBankAddress = etInputBankInfo.getText().toString().trim();
				// A personal invoice needs only a title. A company invoice also needs a tax number
				// of 15 to 20 characters that passes DnCommonUtils.isNumericOrABC. For example, an
				// 18-character number passes the length check, while 14 or 21 characters fail it.
				if(isPerson){
					if(!StringUtils.isEmpty(mInvoiceTitle)){
						loadData();
					}else{
						showLongToast("请输入发票抬头");
					}
				}else{
					if(!StringUtils.isEmpty(mInvoiceTitle)){
						if(!StringUtils.isEmpty(mInvoiceSH)){
							if(mInvoiceSH.length() > 14 && mInvoiceSH.length() < 21 && DnCommonUtils.isNumericOrABC(mInvoiceSH)){
								loadData();
							}else{
								showLongToast("您输入的发票税号格式不对！");
							}
						}else{
							showLongToast("请输入发票税号");
						}
					}else{
						showLongToast("请输入发票抬头");
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * A new popup of 320 by 240 dp is built on each tap and anchored to the history button.
	 */
	private void initListPopupIfNeed(List<InvoiceHistoryInfoEntity> invoiceMemoryList) {
		InvoiceHitoryInfoAdapter adapter = new InvoiceHitoryInfoAdapter(InvoiceActivity.this, invoiceMemoryList);
		mListPopup = new QMUIListPopup(InvoiceActivity.this, QMUIListPopup.DIRECTION_NONE, adapter);
		mListPopup.create(QMUIDisplayHelper.dp2px(InvoiceActivity.this, 320), QMUIDisplayHelper.dp2px(InvoiceActivity.this, 240), new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(invoiceMemoryList!=null&&invoiceMemoryList.size()>0){
					if(invoiceMemoryList.get(position)!=null){
						// Setting the title fires the title watcher, which may start a suggestion
						// lookup unless the text matches choseTitle. Every stored value is
						// trimmed, so each getter must return non-null text.
						etInputTitle.setText(invoiceMemoryList.get(position).getInvoieTitle().trim());
						etGoodsName.setText(invoiceMemoryList.get(position).getInvoieName().trim());
						etInputRuler.setText(invoiceMemoryList.get(position).getSpecia().trim());
						etInputUnit.setText(invoiceMemoryList.get(position).getCounit().trim());
						evInputAddress.setText(invoiceMemoryList.get(position).getAddress().trim());
						etInputCount.setText(invoiceMemoryList.get(position).getCount().trim());
						etInputSh.setText(invoiceMemoryList.get(position).getInvoiceCode().trim());
						etInputRemark.setText(invoiceMemoryList.get(position).getRemark().trim());
						etInputBankInfo.setText(invoiceMemoryList.get(position).getBankInfo().trim());
					}
				}
				mListPopup.dismiss();
			}
		});
		mListPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
		mListPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
		mListPopup.show(history);
	}
	
	/**
	 * Rebuilds the name list from mCommodityLists on each tap, in the same order, so a popup
	 * position indexes the matching commodity.
	 */
	private void initTypeListPopupIfNeed() {
		List<String> listFrom = new ArrayList<>();
		for(CommodityEntity.DataBean bean:mCommodityLists){
			listFrom.add(bean.getName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(InvoiceActivity.this, R.layout.simple_list_item, listFrom);
		mTypeListPopup = new QMUIListPopup(InvoiceActivity.this, QMUIListPopup.DIRECTION_NONE, adapter);
		mTypeListPopup.create(QMUIDisplayHelper.dp2px(InvoiceActivity.this, 320), QMUIDisplayHelper.dp2px(InvoiceActivity.this, 240), (parent, view, position, id) -> {
            etInputType.setText(listFrom.get(position));
            mDataBean = mCommodityLists.get(position);
            // A commodity whose flag is 0 forces the count field to "1". Other flags leave the
            // count as it is.
            if(mDataBean.getFlag()==0){
            	etInputCount.setText("1");
            }
            mTypeListPopup.dismiss();
        });
	}
}
