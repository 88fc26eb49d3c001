/*
 * Runs the settings screen: two sound switches, a version and theme update entry, an about entry
 * and a cache-clearing entry. onCreate loads the background-music flag and an optional style map
 * from the intent, picks one of two layouts, binds views in initView, then reads the bundled JSON
 * config in initControl to decide whether the background-music row is shown. onResume calls
 * updateView, which applies theme images and the update badge, so initView must already have run.
 * The screen shares global state with other screens through CommonUtil's static update flags and
 * ThemeConfig's colour fields. Each click is dispatched by id in onClick.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1261952000.database.CollectionsUtils;
import mobi.pelrilio.kplus.qy1261952000.database.DataCacheUtils;
import mobi.pelrilio.kplus.qy1261952000.utils.CheckAppUpdate;
import mobi.pelrilio.kplus.qy1261952000.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1261952000.utils.DownLoadAndUnZipAppData;
import mobi.pelrilio.kplus.qy1261952000.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1261952000.view.JewLeoPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:系统设置列表窗体
 */
public class Set extends BaseActivity implements View.OnClickListener
{
    //================================窗体控件属性定义部分===============================//
    private TextView tvTitle = null;//定义窗体标题控件
    /**
     * Looked up only in initView's Metro branch, so it stays null exactly when isMetro is false;
     * updateView touches it only when isMetro is true.
     */
    private Button btn_right = null;//定义窗体标题右侧按钮控件(用于控制详情页面侧边开关效果)
    private Button btnTitleLeft;//定义窗体标题左侧按钮控件
    
    
    /**
     * Created once in initView and reused for every clear-cache tap; the confirm listener is
     * replaced on each tap, so only the latest one is active.
     */
    private JewLeoPopupWindow mPopupWindow = null;// 定义弹出框对象
    

    private RelativeLayout layoutTopBg = null;//定义标题条控件的背景控件
    private ImageView imgSet1About = null;//定义菜单关于项左侧图标控件
    private ImageView imgSet1Clear = null;//定义菜单清除缓存项左侧图标控件
    private ImageView imgSet1Music = null;//定义菜单背景播放设置项左侧图标控件
    private ImageView imgSet1BgMusic = null;//定义菜单背景音乐设置项左侧图标控件
    private TextView tv_bg_music;
    private ImageView img_line = null;
    private ImageView imgSet1Update = null;//定义菜单版本更新左侧图标控件
    /**
     * Only its stylelist entry is read, in onCreate; it stays null when the intent has no map
     * extra or the cache holds a null map.
     */
    private Map<String, String> map;//定义从意图中传入的样式配置
    /**
     * Set once in onCreate, before setContentView. In updateView, true gives every row the set2
     * background image, and false themes the set1 row icons and gives the rows pressed-state
     * backgrounds.
     */
    private boolean status = false;//定义是否采用setting2样式布局的标记
    private TextView tvUpdateIcon = null;//定义版本更新项右侧更新提示控件
    private RelativeLayout layoutMain = null;//定义窗体背景控件
    

    private LinearLayout layout_bg_music;
    private LinearLayout layout0;//更改布局 
    private LinearLayout layout2;//定义版本更新行布局控件
    private LinearLayout layout3;//定义关于行布局控件
    private LinearLayout layout4;//定义清除缓存行布局控件
    private TextView lbl0;
    private TextView lbl1;
    private TextView lbl2;
    private TextView lbl3;
    private TextView lbl4;
    
    //----------设置页面新增----------//
    private ImageView imgSound = null;//定义背景广播播放设置开关按钮控件
	/**
	 * Persisted through mPrefUtils under pref_enable_sound, which defaults to true when nothing
	 * has been saved.
	 */
	private boolean isSound = false;//定义是否开启/关闭背景广播播放的标记
	private ImageView imgMusic = null;//定义背景音乐播放设置开关按钮控件
	/**
	 * Kept in a separate preferences file by readBgMusic and saveDataBgMusic, not in mPrefUtils.
	 * It is loaded in onCreate before initView so that the first switch image matches.
	 */
	private boolean isBgSound = false;//定义是否开启/关闭背景音乐播放的标记
	/**
	 * True only when the theme starts with riseside1 and the intent carries a "metro" extra. It
	 * decides how both title buttons behave and how they are styled.
	 */
	private boolean isMetro = false;//定义详情页面是否采用Metro风格的标记
	/**
	 * Stays empty unless initControl finds a bg_sound key in the config. An empty value hides the
	 * background-music row and its divider.
	 */
	private String bg_sound = "";//定义背景音乐配置项
    
    
    //================================属性及控件定义结束 ===============================//
    
    /**
     * 功能：检测应用版本更新
     */
    private void checkAppVersion()
    {
        // onClick already checks the network before it gets here, but this method repeats the
        // check and shows the same toast when there is no network.
        if (CommonUtil.networkIsAvaiable(Set.this))// 如果网络可用
        {
            // Building the CheckAppUpdate object is what starts the check; the instance is not
            // kept.
            new CheckAppUpdate(Set.this, true);
        }
        else
        {
            // 提示网络连接不可用
            Toast.makeText(Set.this,
                    getString(R.string.network_unavaiable),
                    Toast.LENGTH_LONG).show();
        }
    }
    

    /**
     * 功能：下载应用主题数据包
     */
    private void downloadAppData()
    {
		// The archive name is the colour held in ThemeConfig.downloadColor. For example, a
		// downloadColor of "blue" requests blue.zip from the skin/android/app/v4.0/ path under the
		// host built from the company_id and host_name strings.
		String url = "http://" + getString(R.string.company_id) + "."
				+ getString(R.string.host_name) + "skin/android/app/v4.0/"
				+ ThemeConfig.downloadColor + ".zip";
        // 创建下载应用主题下载页面
		new DownLoadAndUnZipAppData(Set.this, url, true,
				new DownLoadAndUnZipAppData.AppDataCallBack()
				{
					// Result codes: null or empty returns silently, "0" means the download failed,
					// "1" means unzipping failed, and any other value is treated as success.
					@Override
					public void callBack(String result)
					{
						if (result == null || "".equals(result))
						{
							return;
						}
						if ("0".equals(result))// 提示数据下载失败
						{
							Toast.makeText(
									Set.this,
									getString(R.string.download_data_error),
									Toast.LENGTH_LONG).show();
						}
						else if ("1".equals(result))// 提示解压数据包失败
						{
							Toast.makeText(
									Set.this,
									getString(R.string.unzip_data_error),
									Toast.LENGTH_LONG).show();
						}
						else
						// 提示数据更新完成
						{
							Toast.makeText(
									Set.this,
									getString(R.string.data_update_complete),
									Toast.LENGTH_LONG).show();
							// On success, downloadColor is saved as the colour preference and the
							// interface colours are rewritten, before the broadcast and the view
							// refresh below.
							CommonUtil.setSharePreferences(Set.this,
                                    getString(R.string.color),
                                    ThemeConfig.downloadColor);// 重写应用主题文件
							// 更新功能页文件
							JLCommonUtils.rewriteAInterfaceColor(Set.this,
									ThemeConfig.downloadColor);
							// Lets any registered receiver of this action refresh its colours. The
							// static isNeed flag is then raised for other code to read.
							startBroadcast();
							CommonUtil.isNeed = true;
                            updateView();
						}
					}
				}).execute();
    }
    
    /*
     * 配置控件
     */
    private void initView()
    {
        // Must run after setContentView. Both layouts need these ids, because imgSound, imgMusic,
        // btnTitleLeft, tvTitle and the row layouts are used without null checks.
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);//窗体顶层框架布局
        layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);//界面标题条控件的背景控件
        imgSet1About = (ImageView) findViewById(R.id.imgSet1About);//关于菜单项左侧图标
        imgSet1Clear = (ImageView) findViewById(R.id.imgSet1Clear);//清除缓存菜单项左侧图标
        imgSet1Music = (ImageView) findViewById(R.id.imgSet1Music);//背景音乐设置左侧图标
        imgSet1BgMusic = (ImageView) findViewById(R.id.imgSet1BgMusic);//启用背景音乐设置左侧图标
        img_line = (ImageView) findViewById(R.id.img_line);//背景音乐设置项的分隔线
        imgSet1Update = (ImageView) findViewById(R.id.imgSet1Update);//版本更新设置左侧图标
        tvUpdateIcon = (TextView) findViewById(R.id.tvUpdateIcon);//版本更新标签右侧有更新提示
        
        
        imgSound = (ImageView) findViewById(R.id.imgSound);
        imgMusic = (ImageView) findViewById(R.id.imgMusic);
        imgSound.setOnClickListener(this);
        imgMusic.setOnClickListener(this);
        
        btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
        btnTitleLeft.setVisibility(View.VISIBLE);
        btnTitleLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.set);
        CommonUtil.setTitle(tvTitle);
        
        // Defaults to true, so on first run the broadcast sound switch shows as on.
        isSound = mPrefUtils.getData(R.string.pref_enable_sound, true);//读取背景广播播放的标记(默认都是开启的)
        if(isSound)
        {
            imgSound.setBackgroundResource(R.drawable.images_on);//开启时显示开关图像为开启状态
        }
        else
        {
            imgSound.setBackgroundResource(R.drawable.images_off);//关闭时显示开关图像为关闭状态
        }
        
        // isBgSound was already filled by readBgMusic in onCreate, which runs before this method.
        if(isBgSound)
        {
            imgMusic.setBackgroundResource(R.drawable.images_on);
        }
        else
        {
            imgMusic.setBackgroundResource(R.drawable.images_off);
        }
        
        // A non-empty title extra replaces the default settings title. A missing or empty extra
        // keeps it.
        if (getIntent() != null)
		{
			if (getIntent().getStringExtra(ThemeConfig.title) != null)
			{
				// 获取头部文字
				String title = getIntent().getStringExtra(ThemeConfig.title);
				if (!TextUtils.isEmpty(title))
				{
					tvTitle.setText(title);
				}
			}
		}
        
        
        //如果设置了"tab"的值，表示为Tab风格，就需要隐藏按钮
       if(getIntent() != null && getIntent().getStringExtra("tab") != null)
	    {  
    	   // Any "tab" extra, even an empty string, hides the back button.
    	   btnTitleLeft.setVisibility(View.GONE);
	    }
		
        
        layout0 = (LinearLayout) findViewById(R.id.layout_0);
        layout_bg_music = (LinearLayout) findViewById(R.id.layout_bg_music);
        layout2 = (LinearLayout) findViewById(R.id.layout_2);
        layout3 = (LinearLayout) findViewById(R.id.layout_3);
        layout4 = (LinearLayout) findViewById(R.id.layout_4);
        
        layout4.setOnClickListener(this);//设置清除缓存行布局控件点击注册器
        layout2.setOnClickListener(this);//设置版本更新行布局控件点击注册器
        layout3.setOnClickListener(this);//设置关于行布局控件点击注册器
        
        lbl0 = (TextView) findViewById(R.id.lbl0);
        tv_bg_music = (TextView) findViewById(R.id.tv_bg_music);
        lbl1 = (TextView) findViewById(R.id.lbl1);
        lbl2 = (TextView) findViewById(R.id.lbl2);
        lbl3 = (TextView) findViewById(R.id.lbl3);
        lbl4 = (TextView) findViewById(R.id.lbl4);

        // Built here, so the clear-cache branch of onClick sees a non-null popup whenever initView
        // has run.
        mPopupWindow = new JewLeoPopupWindow(this);// 初始化弹出框
        //如果当前是Metro钉子风格，最后一个参数为"metro"，表示点击的按钮最终要展开侧边栏 
        if(ThemeConfig.theme.startsWith(ThemeConfig.riseside1) && getIntent() != null && getIntent().getStringExtra("metro") != null)
        {
        	btn_right = (Button) findViewById(R.id.btn_title_right);//窗体标题右侧按钮
        	btn_right.setVisibility(View.VISIBLE);
        	btn_right.setOnClickListener(this);//设置右侧按钮控件点击注册器
        	isMetro = true;
        }


        
    }
    
    /**
     * 根据数据包更新情况广播给App数据值更新页面(主要更新App上设定的颜色值)
     */
    private void startBroadcast()
    {
        // The broadcast carries only an action string, with no data or extras.
        Intent intent = new Intent();
        intent.setAction("com.lanhai.updateappdata");//定义广播的类别
        sendBroadcast(intent);//开始发送广播
    }
    
    /**
     * 功能：更新窗体
     */
    private void updateView()
    {
       // A theme update counts as available whenever the current colour differs from
       // downloadColor. For example, color "red" and downloadColor "blue" set isThemeUpdate to
       // true, so the badge shows even if isVersionUpdate is false.
       if (!ThemeConfig.color.equals(ThemeConfig.downloadColor))
        {
            CommonUtil.isThemeUpdate = true;// 标记已有新主题样式包可更新
        }
        else
        {
            CommonUtil.isThemeUpdate = false;// 标记没有新主题样式包可更新
        }
		if (CommonUtil.isThemeUpdate || CommonUtil.isVersionUpdate)
		{
			tvUpdateIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			tvUpdateIcon.setVisibility(View.GONE);
		}
        // 设置文本样式
        CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
        CommonUtil.setTextStyle(lbl0, ThemeConfig.color12);
        CommonUtil.setTextStyle(tv_bg_music, ThemeConfig.color12);
        CommonUtil.setTextStyle(lbl1, ThemeConfig.color12);
        CommonUtil.setTextStyle(lbl2, ThemeConfig.color12);
        CommonUtil.setTextStyle(lbl3, ThemeConfig.color12);
        CommonUtil.setTextStyle(lbl4, ThemeConfig.color12);
       
        // These theme images replace the built-in on and off drawables set in initView and
        // onClick. After a tap, the switch shows the built-in drawable until the next resume.
        if(isSound)
        {
        	JLCommonUtils.setViewBackgroundDrawable(this, imgSound,
                    "images_on.png");//设置开启时显示开关图像为开启状态
        }
        else
        {
        	JLCommonUtils.setViewBackgroundDrawable(this, imgSound,
                    "images_off.png");//设置关闭时显示开关图像为关闭状态
        }
        
        if(isBgSound)
        {
        	JLCommonUtils.setViewBackgroundDrawable(this, imgMusic,
                    "images_on.png");//设置开启时显示开关图像为开启状态
        }
        else
        {
        	JLCommonUtils.setViewBackgroundDrawable(this, imgMusic,
                    "images_off.png");//设置关闭时显示开关图像为关闭状态
        }

        // 设置窗体背景图片
        JLCommonUtils.setViewBackgroundDrawable(this, layoutMain,
                "bg_main.jpg");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg,
                "bg_top.png");
        // 标题栏按钮样式
        if(isMetro)
        {
        	 // In Metro mode both title buttons are styled by setSideButton; otherwise only the
        	 // back button gets the theme image.
        	 CommonUtil.setSideButton(this,btnTitleLeft,btn_right);//设置侧边按钮的样式
        }
        else
        {
        	 // 标题返回按钮
            JLCommonUtils.setViewBackgroundDrawable(this, btnTitleLeft,
                    "btn_back_n.png");
        }
       
        // In the set2 layout only the row backgrounds are themed and the left icons are left as
        // they are. In the set1 layout the icons are themed and the rows get state backgrounds
        // instead.
        if (status)
        {
        	JLCommonUtils.setViewBackgroundDrawable(this, layout0,
                     "set2_item_bg.9.png");//设置更改布局项的背景图片
        	JLCommonUtils.setViewBackgroundDrawable(this, layout_bg_music,
                     "set2_item_bg.9.png");//设置启用背景音乐设置项的背景图片
        	JLCommonUtils.setViewBackgroundDrawable(this, layout2,
                    "set2_item_bg.9.png");//设置版本更新项的背景图片
        	JLCommonUtils.setViewBackgroundDrawable(this, layout3,
                    "set2_item_bg.9.png");//设置关于项的背景图片
        	JLCommonUtils.setViewBackgroundDrawable(this, layout4,
                    "set2_item_bg.9.png");//设置清除缓存项的背景图片
        }
        else
        {
        	// 关于列表项左侧图标
            JLCommonUtils.setViewBackgroundDrawable(this, imgSet1About,"icon_set1_about.png");
            // 清除缓存项列表项左侧图标
            JLCommonUtils.setViewBackgroundDrawable(this, imgSet1Clear, "icon_set1_cleardata.png");
            //背景音乐设置项左侧图标
            JLCommonUtils.setViewBackgroundDrawable(this, imgSet1Music,"icon_set1_music.png");
            //启用背景音乐设置项左侧图标
            JLCommonUtils.setViewBackgroundDrawable(this, imgSet1BgMusic,"icon_set1_music.png");
            // 版本更新列表项左侧图标
            JLCommonUtils.setViewBackgroundDrawable(this, imgSet1Update,
                    "icon_set1_update.png");
            
            // Each row gets its own pair of a transparent drawable and the item_list_pres image
            // for bindStateListDrawable; the pair is fetched again for every row.
            JLCommonUtils.bindStateListDrawable(layout0,
                    CommonUtil.getTransparentDrawable(),
                    JLCommonUtils.fetchDrawable(this, "item_list_pres.9.png"));//在此处为按钮控件绑定不同状态的背景
            
            JLCommonUtils.bindStateListDrawable(layout_bg_music,
                    CommonUtil.getTransparentDrawable(),
                    JLCommonUtils.fetchDrawable(this, "item_list_pres.9.png"));//在此处为按钮控件绑定不同状态的背景
            
            JLCommonUtils.bindStateListDrawable(layout2,
                    CommonUtil.getTransparentDrawable(),
                    JLCommonUtils.fetchDrawable(this, "item_list_pres.9.png"));//在此处为按钮控件绑定不同状态的背景
            
            // 按钮列表项控件点击切换背景
            JLCommonUtils.bindStateListDrawable(layout3,
                    CommonUtil.getTransparentDrawable(),
                    JLCommonUtils.fetchDrawable(this, "item_list_pres.9.png"));//在此处为按钮控件绑定不同状态的背景
            JLCommonUtils.bindStateListDrawable(layout4,
                    CommonUtil.getTransparentDrawable(),
                    JLCommonUtils.fetchDrawable(this, "item_list_pres.9.png"));//在此处为按钮控件绑定不同状态的背景

        }

    }
    
    /**
     * Reads app_dir/data_file from the APK assets as UTF-8 and walks root, then message, then
     * config to fill bg_sound. A missing file, a missing object on that path or malformed JSON is
     * only logged and leaves bg_sound empty. It is called once from onCreate, after initView.
     */
    public void initControl()
	{
		try
		{
			AssetManager manager = getAssets();
			String filepath = getString(R.string.app_dir) + "/"
					+ getString(R.string.data_file);
			InputStream input = manager.open(filepath);
			int length = input.available();
			byte[] buffer = new byte[length];
			input.read(buffer);
			input.close();
			String text = new String(buffer, "utf-8");
			System.out.println("text--->" + text);
			try
			{
				// A leading byte-order mark would make the JSONObject parse fail, so it is
				// stripped first.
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
				JSONObject root = new JSONObject(text).getJSONObject("root");
				// state is read only for the log; it does not affect anything else.
				String state = root.optString("state");
				System.out.println("state--->" + state);

				JSONObject message = root.getJSONObject("message");
				JSONObject config = message.getJSONObject("config");
				// An absent key leaves bg_sound at its empty default, which hides the row.
				if (config.has("bg_sound"))
				{
					bg_sound = config.getString("bg_sound");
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
    
    /*
     * 页面点击切换
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
            // After the switch, the click sound plays for every id. The only exception is the
            // version row when no update is flagged, because that branch returns early.
            switch(v.getId())
            {
            case R.id.btn_title_left: 
            	// Side decides from isMetro whether to toggle the side panel or leave the screen.
            	Side.sideLeft(Set.this, isMetro);//窗体左上角按钮控制(如果开启了Metro则控制侧边栏的开或收,如果未开启Metro可直接关闭窗体)
               break;
            // The new state is saved at once, so leaving the screen right after a tap keeps it.
            case R.id.imgSound:
				if(isSound)
                {
                    isSound = false;//非背景播放广播
                    imgSound.setBackgroundResource(R.drawable.images_off);//设置关闭时显示开关图像为关闭状态
                }
                else
                {
                    isSound = true;//播放背景广播
                    imgSound.setBackgroundResource(R.drawable.images_on);//设置开启时显示开关图像为开启状态
                }
				//重新保存背景广播设置
                mPrefUtils.saveData(R.string.pref_enable_sound, isSound);
				break;
            // Only updates the flag, the built-in switch image and the stored preference.
            case R.id.imgMusic:
				if(isBgSound)
                {
                    isBgSound = false;
                    imgMusic.setBackgroundResource(R.drawable.images_off);
                }
                else
                {
                    isBgSound = true;
                    imgMusic.setBackgroundResource(R.drawable.images_on);
                }
				//重新保存背景音乐设置
				saveDataBgMusic(isBgSound);
				break;
            case R.id.layout_3://单击关于项，显示关于窗体
                // 启动关于窗体
            	CommonUtil.changeActivity(Set.this, About.class);
                break;
               
            case R.id.layout_2://单击版本更新项时判定应用版本或应用数据的更新
                // Both flags can be true. Then one tap starts both the version check and the theme
                // download.
                if (CommonUtil.isVersionUpdate || CommonUtil.isThemeUpdate)
                {
                    if (CommonUtil.networkIsAvaiable(Set.this)) // 判断手机有无网络连接
                    {
                        if (CommonUtil.isVersionUpdate)// 如果有可用的版本更新
                        {
                            checkAppVersion();// 检测应用版本更新
                        }
                        if (CommonUtil.isThemeUpdate)// 如果有可用的应用样式更新
                        {
                            downloadAppData();// 检测下载应用数据文件
                        }
                    }
                    else
                    {
                        Toast.makeText(
                                Set.this,
                                getString(R.string.network_unavaiable),
                                Toast.LENGTH_LONG).show();// 提示网络连接不可用
                    }
                }
                else
                {
                    Toast.makeText(Set.this, getString(R.string.already_new),
                            Toast.LENGTH_LONG).show();
                    // Returning here skips the click sound at the end of onClick.
                    return;
                }
                break;
                
            // Nothing is cleared until the user confirms in the popup.
            case R.id.layout_4:// 单击清除缓存项时
                if (mPopupWindow != null)
                {
                    // 设置弹出框中提示信息的内容
                    mPopupWindow
                            .setContent(getString(R.string.clear_cache_confirm_tip));
                    
                    // 设置点击事件
                    mPopupWindow
                            .setOnConfirmClickListener(new JewLeoPopupWindow.OnConfirmClickListener()
                            {
                                
                                @Override
                                public void onConfirmClick(View v)
                                {
                                    
                                    // 清除本地缓存--删除数据库
                                    try
                                    {
                                        // If DataCacheUtils.clear throws an SQLException,
                                        // CollectionsUtils.clear is skipped and the failure toast
                                        // shows.
                                        DataCacheUtils.clear();// 清除数据缓存
                                        CollectionsUtils.clear();// 清空数据(我的收藏)
                                        CommonUtils.showToast(Set.this,
                                                R.string.clear_cache_ok, Toast.LENGTH_LONG);
                                    }
                                    catch (SQLException e)
                                    {
                                        CommonUtils.showToast(Set.this,
                                                R.string.clear_cache_fail, Toast.LENGTH_LONG);
                                    }
                                }
                            });
                    
                    // 显示弹出框
                    mPopupWindow.showAtCenter(v);
                }
                break;
            // This id gets a listener only in Metro mode, so this case is reached only when
            // isMetro is true.
            case R.id.btn_title_right://关闭详情页面的侧栏
            	Side.sideRight(isMetro);
            	break;
            }
            // Plays only after the chosen action has started.
            JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);//播放点击音效
    }
    

    /*
     * 当窗体被创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before initView, which chooses the music switch image from isBgSound.
        isBgSound = readBgMusic();//读取背景音乐的启用状态
        
		if (getIntent() != null)
		{
            if(getIntent().getSerializableExtra("map") != null)//如果取到了样式配置
            {
        		// Only a SerializableCache holding a non-null map is used. Anything else leaves
        		// map null and selects activity_set.
        		SerializableCache mapCache = (SerializableCache) getIntent().getSerializableExtra("map");
        		if (mapCache != null && mapCache.getMap() != null)
        		{
        			map = mapCache.getMap();
        		}
            }
        }

        // Only the exact value "setting2" selects the alternate layout; any other value, and a
        // missing map or stylelist, uses activity_set.
        if (null != map && "setting2".equals(map.get(ThemeConfig.stylelist)))
        {
            status = true;
            setContentView(R.layout.activity_set2);
        }
        else
        {
            setContentView(R.layout.activity_set);
        }

        // 初始化组件
        initView();
        
        // 添加到组件管理器
        ComponentsManager.getComponentManager().pushComponent(this);
        
        /*
         * 加载配置文件, 获取背景音乐配置信息
         */
        initControl();
        
        /*
         * 配置显示或不显示背景音乐设置项
         */
        if (bg_sound.equals(""))
        {
            // initControl must have run first. An empty bg_sound, from a missing key, config or
            // read failure, hides the row and its divider.
            layout_bg_music.setVisibility(View.GONE);
            img_line.setVisibility(View.GONE);
        }
        else if (!bg_sound.equals(""))
        {
            layout_bg_music.setVisibility(View.VISIBLE);
            img_line.setVisibility(View.VISIBLE);
        }
        
    }
    
    /*
     * 监听手机的按钮事件
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
		 // Consuming the menu key stops any options menu from opening. All other keys go to the
		 // default handling.
		 if (keyCode == KeyEvent.KEYCODE_MENU)
         {
		         return true;
         }
         return super.onKeyDown(keyCode, event);
   }
    
    /*
     * 当窗体开始或被显示时调用
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        // Runs on every return to the screen, so update flags or theme colours changed by other
        // screens show here.
        super.onResume();
        // 设置窗体文本样式
        updateView();
    }
    
	/**
	 * 功能：读取背景音乐的启用状态
	 * 
	 * @return
	 */
	public boolean readBgMusic()
	{
		// Uses the "test" preferences file and the key "music", which defaults to true. This is
		// the same file and key that saveDataBgMusic writes.
		SharedPreferences sp = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		return sp.getBoolean("music", true);
	}
	
	/**
	 * 功能：用SharedPreferences保存用户背景音乐选择
	 * 
	 * @param music
	 */
	public void saveDataBgMusic(boolean music)
	{
		SharedPreferences sp = getSharedPreferences("test",
				Context.MODE_PRIVATE);// 与activity关联
		SharedPreferences.Editor editor = sp.edit();// 编辑sp文件
		editor.putBoolean("music", music);// 以键值对方式存储你要存的元素
		// commit writes synchronously, so a value read right after this already sees the change.
		editor.commit();// 提交
	}
}
