/*
 * Shows a web page in a WebView under a themed title bar, taking the address from the "url" entry
 * of a map passed in the launching intent. onCreate unpacks the map and sets the layout and runs
 * initView only when the map has a stylelist entry. initView sets up the title, the back button
 * and an optional right side button, configures the WebView and its clients, and loads the page. A
 * progress dialog shown before loading closes when the page reports 100 percent or when a link is
 * followed. The back key steps back through the WebView history before it leaves the screen, and
 * onResume reapplies theme colours and images.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1261952000.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1261952000.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Hylink extends BaseActivity implements View.OnClickListener{
	//MAIN 界面
	private WebView wv = null;
	private RelativeLayout layoutTopBg = null;
	//控件
	private TextView tvTitle;
	private Button btnBack;
	private Button btn_right;
	private String title;
	private boolean isMetro = false;
	private Map<String, String> map;
	private void initView() {
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		// TITLE
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// The title comes from the intent extra read in onCreate; if it is empty or missing, the
		// layout's own text stays.
		if(!TextUtils.isEmpty(title)){
			tvTitle.setText(title);
		}
		btnBack = (Button)findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// Any non-null "tab" extra hides the back button again.
		if(getIntent() != null && getIntent().getStringExtra("tab") != null){
			btnBack.setVisibility(View.GONE);
		}
		if(ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && 
				getIntent() != null && getIntent().getStringExtra("metro") != null){
			CommonUtil.setSideButton(this,btnBack,btn_right);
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
		
		wv = (WebView) findViewById(R.id.webview);
		// Passing true also clears cached disk files, so each launch fetches the page again.
		wv.clearCache(true);
		wv.getSettings().setPluginState(WebSettings.PluginState.ON);
		// WebSettings 可以配置你想要配置的东西
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		/**
		 * 设置缩放至屏幕的大小
		 */
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.getSettings().setSupportMultipleWindows(true); 
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setDatabaseEnabled(true);    
		wv.getSettings().setDomStorageEnabled(true);
		// Build.VERSION.SDK is a numeric string; from API 14 the view is put on the software
		// layer type.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 软件渲染
			wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// 带进度
		CommonUtil.showProgressDialog(this);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress reaches 100 when the page finishes loading, which closes the dialog
				// opened just above.
				if (newProgress == 100) {
					CommonUtil.dismissProgressDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link loads in this same WebView; returning true tells the WebView
				// that the load was handled here.
				view.loadUrl(url);
				
				CommonUtil.dismissProgressDialog();
				return true;
			}

		});
		// map is non-null here because onCreate only calls initView after it finds a stylelist
		// entry in the map.
		String url = map.get("url");
		Log.d("Index", "url"+url);
		wv.requestFocus(View.FOCUS_DOWN);
		wv.loadUrl(url);
		
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every click handled here, before the button is dispatched.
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
			title = getIntent().getStringExtra(ThemeConfig.title);
			SerializableCache serializableCache = (SerializableCache)getIntent().getSerializableExtra("map");
			
			if(serializableCache != null && serializableCache.getMap() != null){
				map = serializableCache.getMap();
			}
			// Without a stylelist entry no layout is set and initView never runs, so the view
			// fields stay null.
			if(map != null && map.get(ThemeConfig.stylelist) != null){
				// Every stylelist value (hylink1, hylink2 or another) uses the same layout.
				setContentView(R.layout.activity_hylink);
				// 处理布局
				initView();
			}
		}
		// The activity is registered with the component manager whether or not a layout was set.
		ComponentsManager.getComponentManager().pushComponent(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ok = true;
		switch (keyCode) {
		// The menu key is consumed by returning true, with no other handling.
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			// 点击返回按钮
			if (wv != null && wv.canGoBack()) {
				wv.goBack();
			} else {
				ok = super.onKeyDown(keyCode, event);
			}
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
	}
}
