/*
 * Shows a home screen with a swiping image banner filled from a server list, a title bar and a
 * caption area. onCreate reads a map from the launching intent and, when its action is "itemlist",
 * starts the server request. It then sets the layout and finds the views in initViews. The request
 * callback passes the "item" list to bindDataToImageGallerySwitch, which builds the gallery
 * adapter and keeps the page indicator and the two caption labels in step with the selected page.
 * onResume reapplies theme colours, background images and indicator icons each time the screen
 * comes back.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1261952000.adapter.SwitchGalleryAdapter;
import mobi.pelrilio.kplus.qy1261952000.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1261952000.utils.ApiHelper;
import mobi.pelrilio.kplus.qy1261952000.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1261952000.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1261952000.view.ImageSwitchGallery;
import mobi.pelrilio.kplus.qy1261952000.view.SwitchIndicator;

public class Index1 extends BaseActivity implements
		View.OnClickListener{
	
	// 控件
	private TextView tvTitle;
	private Button btnBack;
	private Button btn_right;
	private List<Map<String, String>> data;
	
	// MAIN 界面
	private ImageSwitchGallery switchGallery = null;
	private SwitchIndicator switchIndicator = null;
	private SwitchGalleryAdapter galleryAdapter = null;
	private ImageView img0 = null;
	private TextView lbl0, lbl1;
	private LinearLayout ll_2;
	private RelativeLayout layoutTopBg = null;
	private Map<String, String> map;
	private LinearLayout layoutMain = null;
	private boolean isMetro = false;
	private Context mContext;
	/**
	 * Null data leaves the gallery without an adapter. Otherwise the adapter reads the imgname,
	 * title and description keys of each entry and receives the size string for the image area.
	 */
	private void bindDataToImageGallerySwitch(Context mContext, final List<Map<String, String>> bannerDatas) {
		String imageWidthAndHeight;
		if (bannerDatas == null) {
			return;
		}
		imageWidthAndHeight = getImageWidthAndHeight();
		galleryAdapter = new SwitchGalleryAdapter(mContext, switchGallery,
				bannerDatas, new String[] { "imgname",
						"title", "description" }, R.layout.item_list_top1, map,
						imageWidthAndHeight);
		switchGallery.setAdapter(galleryAdapter);
		// The indicator is set up only when there is more than one banner, so a single image shows
		// no dots.
		if (bannerDatas.size() > 1) {
			switchIndicator.setTotal(bannerDatas.size());
			switchIndicator.setCurrentIndex(0);
		}
		
		switchGallery
		.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions may run past the list length, so each one is reduced modulo the size:
				// with three banners, position 7 maps to entry 1.
				switchIndicator.setCurrentIndex(position % bannerDatas.size());
				Log.d("Index", "position:" + position);
				// The captions are cleared when the entry or its title is missing, so text from
				// the previous banner does not stay on screen.
				if (bannerDatas
						.get(position % bannerDatas.size()) != null && 
						bannerDatas.get(position % bannerDatas.size()).get(ThemeConfig.title) != null) {
					lbl0.setText(bannerDatas.get(position % bannerDatas.size())
							.get(ThemeConfig.title));
					lbl1.setText(bannerDatas.get(position % bannerDatas.size())
							.get(ThemeConfig.description));
				}else{
					lbl0.setText("");
					lbl1.setText("");
				}
			}
			
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
				
			});
	}

	private void getData(String action,String module) {
		
		// The request address is the host from ApiHelper, then the action, a slash and the home
		// query: action itemlist gives the host followed by "itemlist/?ishome=1".
		String url = ApiHelper.HostServer(mPrefUtils)+ 
			String.format("%s/%s", action,"?ishome=1");
		Log.d("ProductCategory", "url"+url);
		this.mHttpGet.handleReq(url, new AsyncGetHandleCallback() {

			@Override
			public void init(Context context) {
				CommonUtil.showProgressDialog(Index1.this);
			}

			@Override
			public void handleResult(Context context, String url,
					Map<String, Object> result) {
				System.out.println("result:"+result);
				// Only a non-empty result that carries an "item" entry is bound; any other result
				// leaves the gallery as it was.
				if (result != null && result.size() > 0) {
					if(result != null && result.get("item") != null){
						// The "item" value is treated as a list of string maps and also kept in
						// the data field.
						data = (List<Map<String, String>>)result.get("item");
						
						bindDataToImageGallerySwitch(Index1.this, data);
					}
				}
			}

			@Override
			public void handleEmpty(Context context) {
			}

			@Override
			public void finish(Context context) {
				CommonUtil.dismissProgressDialog();
				
			}

		});

	}

	/**
	 * Builds a string of the form /width_height_2_100/ from the screen size in base units, minus
	 * 100 from the width and 279 from the height: if CommonUtil.getBaseSize gave 720 and 1280, the
	 * result is "/620_1001_2_100/".
	 */
	private String getImageWidthAndHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = CommonUtil.getBaseSize(this,metrics.widthPixels) - 100; // 左右两边留出的宽度
		int height = CommonUtil.getBaseSize(this,metrics.heightPixels) - 279; // 上下留出的高度
		return "/" + String.valueOf(width) + "_" + String.valueOf(height) + "_"
		+ 2 + "_" + 100 + "/";
	}

	private void initViews() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.app_name);
		tvTitle.getPaint();
		btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// Any non-null "tab" extra hides the back button again.
		if(getIntent() != null && getIntent().getStringExtra("tab") != null){
			btnBack.setVisibility(View.GONE);
		}
		
		switchGallery = (ImageSwitchGallery) findViewById(R.id.switchgallery);
		switchIndicator = (SwitchIndicator) findViewById(R.id.switchIndicator);
		img0 = (ImageView) findViewById(R.id.img0);
		img0.setOnClickListener(this);
		lbl0 = (TextView) findViewById(R.id.lbl0);
		lbl1 = (TextView) findViewById(R.id.lbl1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		
		// A title extra replaces the app name set above, but only when it is not empty.
		if(getIntent() != null && 
				getIntent().getStringExtra(ThemeConfig.title) != null){
			String title = getIntent().getStringExtra(ThemeConfig.title);
			if(!TextUtils.isEmpty(title)){
				tvTitle.setText(title);
			}
		}
		// The right button and side-menu mode need both a riseside1 theme and a "metro" extra;
		// isMetro then switches onClick and onResume to side-button behaviour.
		if(ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && 
				getIntent() != null && getIntent().getStringExtra("metro") != null){
			btn_right = (Button)findViewById(R.id.btn_title_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setOnClickListener(this);
			isMetro = true;
		}
	}

	@Override
	public void onClick(View v) {
		JLCommonUtils.playClickSoundEffect(this.mPrefUtils, this.mSoundPoolUtils);
		switch (v.getId()) {
		case R.id.btn_title_right:
			Side.sideRight(isMetro);
			break;
		// 后退
		case R.id.btn_title_left:
			Side.sideLeft(this, isMetro);
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent() != null && 
				getIntent().getSerializableExtra("map") != null){
			SerializableCache serializableCache = (SerializableCache)getIntent().getSerializableExtra("map");
			
			if(serializableCache != null && serializableCache.getMap() != null){
				map = serializableCache.getMap();
			}
			// Only the "itemlist" action fetches banners; any other action, or no action, leaves
			// the banner empty.
			if(map != null && map.get(ThemeConfig.action) != null && 
					map.get(ThemeConfig.action).equals("itemlist")){
				String module = "";
				if(map.get(ThemeConfig.module) != null){
					module = map.get(ThemeConfig.module);
				}	
			// The request starts before the layout is set; the binding it triggers uses
			// switchGallery, switchIndicator and the labels, which initViews assigns just below.
			getData(map.get(ThemeConfig.action),module);
			}
		}	
		setContentView(R.layout.activity_index);
		mContext=this;
		initViews();
		ComponentsManager.getComponentManager().pushComponent(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ok = true;
		switch (keyCode) {
		// The menu key is consumed by returning true; the back key and all other keys go to the
		// default handling.
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			ok = super.onKeyDown(keyCode, event);
			break;
		default:
			ok = super.onKeyDown(keyCode, event);
			break;
		}
		
		return ok;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
		CommonUtil.setTextStyle(lbl1, ThemeConfig.color13);
		img0.setBackgroundColor(CommonUtil.getcolorStyle(ThemeConfig.color11));
		ll_2.setBackgroundColor(CommonUtil.getcolorStyle(ThemeConfig.color11));
		JLCommonUtils.setViewBackgroundDrawable(
				this,
				layoutMain,
				"bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(
				this,
				layoutTopBg,
				"bg_top.png");
		if(isMetro){
			CommonUtil.setSideButton(this,btnBack,btn_right);
		}else{
			JLCommonUtils.setViewBackgroundDrawable(
					this,
					btnBack,
					"btn_back_n.png");
		}
		// The indicator icons are refreshed on each resume so that the theme images apply after
		// returning to the screen.
		if(switchIndicator != null){
			switchIndicator.setmCommonIcoAndmSelectIco(
				JLCommonUtils.fetchDrawable(this, "indicator_n.png"), 
				JLCommonUtils.fetchDrawable(this, "indicator_s.png"));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
