/*
 * Runs the app's launch screen: it records the screen size, registers the device once to get a
 * serial code, refreshes the stored menu configuration from the server, then opens a theme
 * activity and finishes. Control passes between the main thread and the HTTP helper's executor. A
 * registration POST, made only when no serial is stored, leads to a background read of the cached
 * JSON for its date, then a handler post back to the main thread for a GET. A background write of
 * any new result follows, and a final post calls skipToMain. skipToMain fills the static
 * ThemeConfig fields: bars, menus, theme, colour, config and share switches. Alongside this, an
 * AsyncTask fetches update XML to set a global update flag, and a bundled asset decides whether
 * background music plays between onResume and onStop.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1261952000.action.JLHttpGetResEntity;
import mobi.pelrilio.kplus.qy1261952000.bean.AccountInfo;
import mobi.pelrilio.kplus.qy1261952000.bean.AsyncGetHandleCallback;
import mobi.pelrilio.kplus.qy1261952000.bean.AsyncPostHandleCallback;
import mobi.pelrilio.kplus.qy1261952000.utils.CheckAppUpdate;
import mobi.pelrilio.kplus.qy1261952000.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1261952000.utils.Constants;
import mobi.pelrilio.kplus.qy1261952000.utils.HttpHandler;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class SplashActivity extends BaseActivity 
{
    /**
     * Set to this activity in initApp. compareToVersion reads it, so it must be assigned before
     * the update task's callback runs, which onCreate ensures by calling initApp first.
     */
    private Context mContext;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * executor threads (CheckAppConfigRunnable, skipToMain) run on the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Future of the background job that reads the cached JSON; onDestroy cancels it with
     * interruption if the screen closes early.
     */
    private Future<?> mUpdateFuture = null;

    /**
     * Future of the background job that writes the downloaded config; onDestroy cancels it the
     * same way.
     */
    private Future<?> mCacheFuture = null;

	/**
	 * Created in onCreate from the bundled raw sound, started in onResume, paused in onStop and
	 * released in onDestroy.
	 */
	private MediaPlayer mp = null;
	
	/**
	 * Stays empty unless initControl finds a bg_sound key in the bundled config; while empty,
	 * onResume and onStop never touch the player.
	 */
	private String bg_sound = "";

	protected SharedPreferences sharedPreferences = null;

    /**
     * Theme names accepted by skipToMain after it strips the prefix and suffix. Upper-casing the
     * first letter gives the simple name of an activity class in the app package, e.g. "waterfall"
     * becomes "<package>.Waterfall".
     */
    private static final String[] mThemeArray = { "tab", "side", "metro", "wheel", "mixninepatch", "ninepatch", "slide", "sidebar", "cinema", "waterfall", "graycontracted" };

    /**
     * Executor step: writes the downloaded config text to app_dir/data_file through the app's file
     * helper, and only after that write posts skipToMain to the main thread.
     */
    private class CacheAppConfigRunnable implements Runnable 
    {
        private Context mContext = null;

        private String mResult = null;

        public CacheAppConfigRunnable(Context context, String result) 
        {
            mContext = context;
            mResult = result;
        }

        @Override
        public void run() 
        {
            // Without the file helper the write is skipped, but skipToMain is still posted so the
            // launch goes on.
            if (KplusApp.mFileOperate != null) 
            {
                KplusApp.mFileOperate.copyData(mResult, String.format("%s/%s", mContext.getString(R.string.app_dir), mContext.getString(R.string.data_file)));
            }

            mHandler.post(new Runnable() 
            {
                @Override
                public void run() 
                {
                    skipToMain();
                }
            });
        }
    }

    /**
     * Main-thread step that issues the config GET for the "/app/android/menu/" path, tagged with
     * the date of the last cached config.
     */
    private class CheckAppConfigRunnable implements Runnable 
    {
        private Context mContext = null;

        private String mDateStr = null;

        public CheckAppConfigRunnable(Context context, String dateStr) 
        {
            mContext = context;
            // A null or empty date falls back to init_request_time, the same default
            // UpdateAppRunnable uses when nothing is cached.
            mDateStr = TextUtils.isEmpty(dateStr) ? mContext.getString(R.string.init_request_time) : dateStr;
        }

        @Override
        public void run() 
        {
            checkAppConfig(mDateStr, "/app/android/menu/");
        }
    }

    /**
     * Executor step: reads the cached JSON off the main thread to learn its date, then hands that
     * date back to the main thread through mHandler.
     */
    private class UpdateAppRunnable implements Runnable 
    {
        private Context mContext = null;

        public UpdateAppRunnable(Context context) {
            mContext = context;
        }

        @Override
        public void run() 
        {
            String dateStr = null;

            String jsonRes = JLCommonUtils.readJsonData(mContext);
            // With no cached JSON the date defaults to init_request_time, so a first launch still
            // sends a request.
            if (!TextUtils.isEmpty(jsonRes)) 
            {
                JLHttpGetResEntity resEntity = new JLHttpGetResEntity(jsonRes);
                dateStr = resEntity.getDateStr();
            } 
            else 
            {
                dateStr = mContext.getString(R.string.init_request_time);
            }

            mHandler.post(new CheckAppConfigRunnable(mContext, dateStr));
        }
    }

    /**
     * The Future is kept so onDestroy can cancel the write.
     */
    private void cacheAppConfig(String result) 
    {
        mCacheFuture = mHttpPost.getmExecutorService().submit(new CacheAppConfigRunnable(getApplicationContext(), result));
    }

    /**
     * A reply with data goes to cacheAppConfig, which ends in skipToMain after the write. Empty
     * replies, errors and a missing network call skipToMain at once with whatever JSON is already
     * cached. Each of these four result callbacks therefore leads to navigation.
     */
    private void checkAppConfig(String dateStr, String url) 
    {
        mHttpGet.handleReq(JLCommonUtils.getApiUrl(getApplicationContext(), mPrefUtils, dateStr, url), new AsyncGetHandleCallback() 
        {
            @Override
            public void handleResult(Context context, String result, Map<String, Object> resMap) 
            {
                cacheAppConfig(result);
            }

            @Override
            public void handleEmpty(Context context) 
            {
                skipToMain();
            }

            @Override
            public void handleError(Context context, String error) 
            {
                skipToMain();
            }

            @Override
            public void init(Context context) 
            {

            }

            @Override
            public void finish(Context context) 
            {

            }

            @Override
            public void handleUnavailableNetwork(Context context) 
            {
                skipToMain();
            }

        });
    }
    
 // 判断是否要更新版本
 	private boolean compareToVersion(String newVersionInfo){
 		// Null or empty version text means no update.
 		if(null==newVersionInfo || "".equals(newVersionInfo)){
 			return false;
 		}
 		String oldVersion = CommonUtil.getVersionName(mContext);
 		// The dotted parts are compared in turn as numbers, as the settings screen's check does.
 		return CheckAppUpdate.isNewer(newVersionInfo, oldVersion);
 	}

    
    /**
     * Pull-parses update XML into one map per item element, keyed by child tag name with
     * URL-decoded text, and passes the list to callBack on both the normal and the exception path.
     * Example: <root><item><AppVer>1.2</AppVer><AppIsNeed>0</AppIsNeed></item></root> yields one
     * map {AppVer=1.2, AppIsNeed=0}.
     */
    private void getData(Context cx, String xmlDatas, CheckAppUpdate.AppUpdateXmlHandlerCallBack callBack){
    	List<HashMap<String, String>> list = null;
    	HashMap<String, String> map = null;

    	StringReader sReader = null;
    	try {
    		list = new ArrayList<HashMap<String, String>>();
    		XmlPullParser pullParser = Xml.newPullParser();
    		sReader = new StringReader(xmlDatas);
    		pullParser.setInput(sReader);
    		int event = pullParser.getEventType();
    		while (event != XmlPullParser.END_DOCUMENT) {

    			switch (event) {
    			case XmlPullParser.START_DOCUMENT:
    				break;

    			case XmlPullParser.START_TAG:
    				String tagName = pullParser.getName();
    				// A new map starts at each item; any other tag except root reads its text into
    				// the current map, so a value tag before any item finds map null and throws,
    				// which the catch below handles.
    				if ("item".equals(tagName)) {
    					map = new HashMap<String, String>();
    				}
    				if(!"root".equals(tagName) && !"item".equals(tagName)){
    					String val = pullParser.nextText();
    					// Values arrive percent-encoded; "1%2E2" becomes "1.2".
    					val = URLDecoder.decode(val, "UTF-8");
    					map.put(tagName, val);
    				}
    				break;

    			case XmlPullParser.END_TAG:
    				String tagName_end = pullParser.getName();
    				// A map joins the list only at its closing tag, so an item cut off mid-way is
    				// dropped.
    				if ("item".equals(tagName_end)) {
    					list.add(map);
    					map = null;
    				}
    				break;

    			default:
    				break;
    			}
    			event = pullParser.next();

    		}
    		callBack.successHandler(list);

    	}catch (Exception e) {
    		// Any exception, malformed XML included, ends parsing; the callback then receives only
    		// the items already closed.
    		callBack.successHandler(list);
    	}finally{
    		// The reader is closed on every path.
    		if(null!=sReader){
    			sReader.close();
    		}
    	}
    }

	/**
	 * Records the screen size, then either registers the device (no stored serial) or goes
	 * straight to the config refresh; both routes meet in updateAppConfig.
	 */
	private void initApp() 
    {
        mContext = this;

        // 获取当前屏幕宽高
        WindowManager wm = this.getWindowManager();
        // Constants.screenwidth and screenheight are static and are set here before any later
        // screen is started.
        Constants.screenwidth = wm.getDefaultDisplay().getWidth();
        Constants.screenheight = wm.getDefaultDisplay().getHeight();

        System.out.println("mPrefUtils.getData(R.string.pref_sn, null)===" + mPrefUtils.getData(R.string.pref_sn, null));
        // 检查是否注册
        if (TextUtils.isEmpty(mPrefUtils.getData(R.string.pref_sn, null))) 
        {
            // 自注册操作
            final HashMap<String, String> params = new HashMap<String, String>();

            // 操作系统信息
            String os = Build.VERSION.RELEASE;

            // When the release string is null, the os parameter stays null.
            if (null != os) 
            {
                os = String.format("android %s", os);
            }

            // 采集屏幕分辨率信息
            String resolution = String.format("%sx%s", getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

            // Registration body: device id, "android <release>", "<width>x<height>" such as
            // "720x1280", brand, and "0" for cpu, memory and hardware.
            params.put("key", CommonUtils.getDeviceID(this));
            params.put("os", os);
            params.put("resolution", resolution);
            params.put("brand", Build.BRAND);
    		
            params.put("cpu", "0");
            params.put("memory", "0");
            // 硬件版本号
            params.put("hardware", "0");

            mHttpPost.handleReq(JLCommonUtils.getShortApiUrl(getApplicationContext(), "/ClientRegister"), params, new AsyncPostHandleCallback() 
            {
                @Override
                public void handleSuccess(Context context, Object data) 
                {
                    // The success payload is treated as a map; the cast is unchecked.
                    @SuppressWarnings("unchecked")
    				Map<String, Object> result = (Map<String, Object>) data;

                    // Each field is stored only when present and non-empty, so a reply without
                    // sncode leaves pref_sn empty and the next launch registers again.
                    if (result.containsKey("sncode") && !TextUtils.isEmpty(result.get("sncode").toString())) 
                    {
                        mPrefUtils.saveData(R.string.pref_sn, result.get("sncode").toString());
                    }
                    
                    // The username is also written to shared preferences on its own; the password
                    // and link (as member id) go only into the AccountInfo saved below.
                    AccountInfo accountInfo = new AccountInfo();
                    if (result.containsKey("username") && !TextUtils.isEmpty(result.get("username").toString())) 
                    {
                    	accountInfo.setUserName(result.get("username").toString());
                    	
                    	CommonUtil.setSharePreferences(SplashActivity.this, getString(R.string.pref_username), result.get("username").toString());
                    }
                    if (result.containsKey("password") && !TextUtils.isEmpty(result.get("password").toString())) 
                    {
                    	accountInfo.setPassword(result.get("password").toString());
                    }
                    if(result.containsKey("link") && !TextUtils.isEmpty(result.get("link").toString()))
                    {
                    	accountInfo.setMemberId(result.get("link").toString());
                    }
                    
                    // 保存会员信息
            		JLCommonUtils.saveAccountInfo(mPrefUtils, accountInfo);
                    
                    // The config refresh starts only after the account is saved.
                    updateAppConfig(context);
                }

                @Override
                public void handleFailure(Context context, String message) 
                {
                    // Failure and a missing network both end the launch: a toast, then the
                    // activity passed back as context is finished, and no config refresh starts.
                    CommonUtils.showToast(context, R.string.error_http_req, Toast.LENGTH_SHORT);

                    Activity activity = (Activity) context;
                    activity.finish();
                }

                @Override
                public void init(Context context) 
                {
                	System.out.println("init");
                }

                @Override
                public void finish(Context context) 
                {

                }

                @Override
                public void handleUnavailableNetwork(Context context) 
                {
                	System.out.println("handleUnavailableNetwork=====>");
                    CommonUtils.showToast(context, R.string.network_unavaiable, Toast.LENGTH_SHORT);

                    Activity activity = (Activity) context;
                    activity.finish();
                }

            });

        } 
        else 
        {
            System.out.println("TextUtils.isEmpty(mPrefUtils.getData(R.string.pref_sn, null)" + TextUtils.isEmpty(mPrefUtils.getData(R.string.pref_sn, null)));
            // A stored serial skips registration entirely.
            updateAppConfig(getApplicationContext());
        }
    }

    /**
     * Rebuilds ThemeConfig.shareOpenStatus from ThemeConfig.config. Email and shortmsg are always
     * on, and every other channel starts off and is switched on only when all of its credential
     * keys are present and non-empty. When config is null nothing changes, so any earlier map is
     * left as it was.
     */
    private void setShareOpenStatus() 
    {
        if (ThemeConfig.config != null) 
        {
            ThemeConfig.shareOpenStatus = new HashMap<String, Boolean>();
            ThemeConfig.shareOpenStatus.put("sinaweibo", false);
            ThemeConfig.shareOpenStatus.put("tencentweibo", false);
            ThemeConfig.shareOpenStatus.put("wechat", false);
            ThemeConfig.shareOpenStatus.put("moments", false);
            ThemeConfig.shareOpenStatus.put("qzone", false);
            ThemeConfig.shareOpenStatus.put("qq", false);
            ThemeConfig.shareOpenStatus.put("email", true);

            ThemeConfig.shareOpenStatus.put("shortmsg", true);
            // Sina Weibo and Tencent Weibo each need appkey, appsecret and redirecturl.
            if (ThemeConfig.config.containsKey("sinaweibo_appkey") && !TextUtils.isEmpty(ThemeConfig.config.get("sinaweibo_appkey")) && ThemeConfig.config.containsKey("sinaweibo_appsecret")
                    && !TextUtils.isEmpty(ThemeConfig.config.get("sinaweibo_appsecret")) && ThemeConfig.config.containsKey("sinaweibo_redirecturl")
                    && !TextUtils.isEmpty(ThemeConfig.config.get("sinaweibo_redirecturl"))) 
            {
                ThemeConfig.shareOpenStatus.put("sinaweibo", true);
            }

            if (ThemeConfig.config.containsKey("tencentweibo_appkey") && !TextUtils.isEmpty(ThemeConfig.config.get("tencentweibo_appkey")) && ThemeConfig.config.containsKey("tencentweibo_appsecret")
                    && !TextUtils.isEmpty(ThemeConfig.config.get("tencentweibo_appsecret")) && ThemeConfig.config.containsKey("tencentweibo_redirecturl")
                    && !TextUtils.isEmpty(ThemeConfig.config.get("tencentweibo_redirecturl"))) 
            {
                ThemeConfig.shareOpenStatus.put("tencentweibo", true);
            }

            // One wechat_appid enables both wechat and moments.
            if (ThemeConfig.config.containsKey("wechat_appid") && !TextUtils.isEmpty(ThemeConfig.config.get("wechat_appid"))) 
            {
                ThemeConfig.shareOpenStatus.put("wechat", true);
                ThemeConfig.shareOpenStatus.put("moments", true);
            }

            // qq_appid plus qq_appkey enable both qzone and qq.
            if (ThemeConfig.config.containsKey("qq_appid") && !TextUtils.isEmpty(ThemeConfig.config.get("qq_appid")) && ThemeConfig.config.containsKey("qq_appkey")
                    && !TextUtils.isEmpty(ThemeConfig.config.get("qq_appkey"))) 
            {
                ThemeConfig.shareOpenStatus.put("qzone", true);
                ThemeConfig.shareOpenStatus.put("qq", true);
            }
        }
    }

    /**
     * Last step of every launch route: starts background services, loads the cached JSON into
     * ThemeConfig, picks a colour and a theme activity, starts that activity and finishes the
     * splash.
     */
    @SuppressWarnings(
    { "deprecation" })
    private void skipToMain() {
        boolean found = false;

        // 判断LocationService是否已经启动
        if (!CommonUtils.isServiceRunning(getApplicationContext(), String.format("%s.%s", CommonUtils.getPackageName(getApplicationContext()), "LocationService"))) 
        {
            // LocationService is started only when a service named "<package>.LocationService" is
            // not already running.
            startService(new Intent(getApplicationContext(), LocationService.class));
        }

        CommonUtil.reloadXmppService(SplashActivity.this);

        String jsonData = JLCommonUtils.readJsonData(getApplicationContext());

        // With no cached JSON none of the ThemeConfig fields are set; the user sees
        // error_parse_msg and the activity closes.
        if (!TextUtils.isEmpty(jsonData)) 
        {
            JLHttpGetResEntity resEntity = new JLHttpGetResEntity(jsonData);

            ThemeConfig.barlist = resEntity.getAppBarOrMenu("bar");
            ThemeConfig.menulist = resEntity.getAppBarOrMenu("menu");
            ThemeConfig.theme = resEntity.getAppTheme();
            // 下载存储的color key值
            ThemeConfig.downloadColor = resEntity.getAppColor();
            // 以前存储在preferences中的color key值
            String preferencesColor = CommonUtil.getSharePreferences(this, getString(R.string.color));
            // 内置颜色key值
            String inlayColor = getString(R.string.app_color);

            /**
             * preferences中没有color key值时：使用内置颜色，内置颜色为空则使用更新的颜色，并保存下载的color key值。
             * 否则依次判断：更新颜色的目录非空则使用更新的颜色，preferences中key值对应的目录非空则使用该颜色，
             * 然后是内置颜色，最后是更新的颜色。
             */
            File downDirFile = KplusApp.mFileOperate.getFile("/" + ThemeConfig.downloadColor);
            // Example for the else branch below, with stored key "blue" and download key "red": if
            // directory "/red" exists and holds files, red is used; otherwise a non-empty "/blue"
            // keeps blue; otherwise the built-in app_color; otherwise the download key.
            File preferencesDirFile = KplusApp.mFileOperate.getFile("/" + preferencesColor);
            // On first use the download key is saved even when the built-in colour wins, so later
            // launches with a non-empty key go through the directory checks.
            if (TextUtils.isEmpty(preferencesColor)) 
            {
                if (!TextUtils.isEmpty(inlayColor)) 
                {
                    ThemeConfig.color = inlayColor;
                } 
                else 
                {
                    ThemeConfig.color = resEntity.getAppColor();
                }
                
                // 保存下载的color key值
                CommonUtil.setSharePreferences(SplashActivity.this, getString(R.string.color), ThemeConfig.downloadColor);
            } 
            else 
            {
                if (downDirFile.exists() && downDirFile.isDirectory() && (null != downDirFile.listFiles() && downDirFile.listFiles().length > 0)) 
                {
                    ThemeConfig.color = ThemeConfig.downloadColor;
                } 
                else if (preferencesDirFile.exists() && preferencesDirFile.isDirectory() && (null != preferencesDirFile.listFiles() && preferencesDirFile.listFiles().length > 0)) 
                {
                    ThemeConfig.color = preferencesColor;
                } 
                else if (!TextUtils.isEmpty(inlayColor)) 
                {
                    ThemeConfig.color = inlayColor;
                } 
                else 
                {
                    ThemeConfig.color = resEntity.getAppColor();
                }
            }
            
            // config must be set before setShareOpenStatus, which does nothing on a null config.
            ThemeConfig.config = resEntity.getAppConfig();
            JLCommonUtils.setColor();

            setShareOpenStatus();

            if (!TextUtils.isEmpty(ThemeConfig.theme)) 
            {
                String theme = ThemeConfig.theme;
                String cacheTheme = "";
                // A "rise" prefix and a trailing "1" are removed before lookup, e.g. "riseslide1"
                // becomes "slide1", then "slide", then class Slide. A theme of exactly "rise"
                // becomes empty, matches nothing and falls back to Metro.
                if ("rise".equals(theme.length() > 4 ? theme.substring(0, 4) : theme)) 
                {
                    cacheTheme = ThemeConfig.theme.substring(4, ThemeConfig.theme.length());
                } 
                else 
                {
                    cacheTheme = ThemeConfig.theme;
                }

                if (!TextUtils.isEmpty(cacheTheme) && "1".equals(cacheTheme.substring(cacheTheme.length() - 1, cacheTheme.length()))) 
                {
                    cacheTheme = cacheTheme.substring(0, cacheTheme.length() - 1);
                }

                for (int i = 0; i < mThemeArray.length; ++i) 
                {
                    if (cacheTheme.equals(mThemeArray[i])) 
                    {
                        StringBuilder sb = new StringBuilder(mThemeArray[i]);
                        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

                        String className = sb.toString();

                        if (!TextUtils.isEmpty(className)) 
                        {
                            // If the class is missing or cannot be started, the exception is
                            // swallowed, found stays false and the Metro fallback below runs; the
                            // break ends the search after the first name match either way.
                            try 
                            {
                                startActivity(new Intent(this, Class.forName(String.format("%s.%s", getPackageName(), className))));
                                finish();

                                found = true;
                            } 
                            catch (Exception e) 
                            {
                            }
                        }

                        break;
                    }
                }

                if (!found) 
                {
                    CommonUtil.changeActivity(this, Metro.class);
                    finish();
                }
            } 
            else 
            {
                CommonUtil.changeActivity(this, Metro.class);
                finish();
            }
            // Shared counter in KplusApp, raised once per navigation from here.
            KplusApp.sort++;
        } 
        else 
        {
            CommonUtils.showToast(this, R.string.error_parse_msg, Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * Starts the chain UpdateAppRunnable, then CheckAppConfigRunnable, then checkAppConfig, and
     * keeps the Future so onDestroy can cancel it.
     */
    private void updateAppConfig(Context context) 
    {
        mUpdateFuture = mHttpPost.getmExecutorService().submit(new UpdateAppRunnable(context));
    }

    /**
     * Fetches update XML for this app id in the background, parses it on the main thread and may
     * set CommonUtil.isVersionUpdate; this class only ever sets that flag to true.
     */
    class AsyncCheckUpdate extends AsyncTask<String, Integer, String>{
		private String mUrl;
		private Context mContext;
		
		public AsyncCheckUpdate(Context context, String appId){
			mContext = context;
			// checkupdate_api_url is a format string whose placeholder takes the app id.
			mUrl =String.format(context.getString(R.string.checkupdate_api_url), appId);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String returnValue = "";
			// Any request failure leaves the empty string, which onPostExecute ignores.
			try{
				returnValue = new HttpHandler(mContext).httpGetRequest(mUrl);
			}catch(Exception e){
				
			}
			return returnValue;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(null!=result && !"".equals(result)){
				getData(mContext,result, new CheckAppUpdate.AppUpdateXmlHandlerCallBack() {
					public void successHandler(List<HashMap<String, String>> list) {
						// Only the first item is read. AppIsNeed "0" together with an AppVer newer
						// than the installed version name raises the flag; any other values leave
						// it unchanged.
						if (null!=list && list.size() !=0 ) {
							String isUpdate = list.get(0).get("AppIsNeed");
							String newVersionInfo = list.get(0).get("AppVer");
							if(null != isUpdate){
								if("0".equals(isUpdate)){
									boolean isNeedUpdate = compareToVersion(newVersionInfo);
									if(isNeedUpdate){
										CommonUtil.isVersionUpdate=true;
									}
								}
							}
						}
						
					}
				});
			}
		}
    	
    }

    /**
     * Reads the bundled asset app_dir/data_file, not the downloaded copy, to find
     * root.message.config.bg_sound. A missing level or a read error is logged and bg_sound stays
     * empty, so no music plays.
     */
    public void initControl() 
	{
		try 
		{
            String path = getString(R.string.app_dir) + "/" + getString(R.string.data_file);
            InputStream is = getAssets().open(path);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();

			String text = new String(buffer, "utf-8");
			System.out.println("text--->" + text);
			
			// A leading U+FEFF would stop org.json from seeing the opening brace, so it is dropped
			// before parsing.
			try 
			{
				// 去掉UTF-8 BOM头
				if (text.startsWith("\ufeff")) 
				{
					try 
					{
						text = text.substring(1);
					} 
					catch (IndexOutOfBoundsException e) 
					{
						e.printStackTrace();
					}
				}
				
				JSONObject jobj = new JSONObject(text);
				// 第一层 root 数据
				JSONObject jroot = jobj.getJSONObject("root");
				// state is only logged, never checked.
				String state = jroot.getString("state");
				System.out.println("state--->" + state);

				JSONObject jmessage = jroot.getJSONObject("message");

				// 第二层 config 数据
				JSONObject jConfig = jmessage.getJSONObject("config");
				if (jConfig.has("bg_sound")) 
				{
					bg_sound = jConfig.getString("bg_sound");
					System.out.println("bg_sound--->" + bg_sound);
				}
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}

		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

	}
    
    /**
     * Order matters: initApp sets mContext before the update task's callback can use it, and
     * initControl fills bg_sound before onResume decides on music.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
		// create returns null when the sound cannot be prepared; onDestroy checks for that.
		mp = MediaPlayer.create(SplashActivity.this,R.raw.bg_sound);

        // Registers this screen with the shared component manager.
        ComponentsManager.getComponentManager().pushComponent(this);
        // 执行初始化操作
        initApp();
        // The update check starts only when a network is available.
        if (CommonUtil.networkIsAvaiable(this)) 
        {
            new AsyncCheckUpdate(this, getString(R.string.app_id)).execute();
        }
        
        // 加载本地文件操作
        initControl();
    }

    /**
     * Cancelling with interruption stops pending background steps, and the player is released once
     * the screen is gone.
     */
    @Override
    protected void onDestroy() 
    {
        if (null != mUpdateFuture) 
        {
            mUpdateFuture.cancel(true);
        }

        if (null != mCacheFuture) 
        {
            mCacheFuture.cancel(true);
        }

        if (null != mp) 
        {
            mp.release();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // The menu key is consumed so it does nothing on the splash; other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) // 按下Menu
        {
            return true;
        } 
        else 
        {
            return super.onKeyDown(keyCode, event);
        }
    }
        
    // 播放音乐
		public void playmusic(SharedPreferences sharedPreferences,
				MediaPlayer mp) {

			// The "music" flag in the "test" preferences file decides; it defaults to true, so
			// music plays unless it has been set to false.
			SharedPreferences sp = getSharedPreferences("test",
					MODE_PRIVATE);
			boolean flag = sp.getBoolean("music", true);
			if (flag) {
				mp.start();
			}
		}

		// 停止音乐
		public void stopPlayMusic(SharedPreferences sharedPreferences,
				MediaPlayer mp) {
			SharedPreferences sp = getSharedPreferences("test",
					MODE_PRIVATE);
			// Pausing uses the same flag, so start and pause stay paired; a paused player, unlike a
			// stopped one, plays again on start() in onResume.
			boolean flag = sp.getBoolean("music", true);
			if (flag) {
				mp.pause();
			}
		}

		/**
		 * Music follows the visible period: started here, paused in onStop, both only when the
		 * bundled config names a bg_sound.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			System.out.println("bg_sound =" + bg_sound);
			if (!bg_sound.equals("")) {
				playmusic(sharedPreferences, mp);
			}

		}

		@Override
		protected void onStop() {
			super.onStop();
			if (!bg_sound.equals("")) {
				stopPlayMusic(sharedPreferences, mp);
			}

		}

}
