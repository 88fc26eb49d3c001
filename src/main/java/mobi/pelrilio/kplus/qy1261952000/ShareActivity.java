/*
 * Lets the user edit and send a text share to a social platform chosen by the "platform" extra.
 * initComponents fills the title and text from the intent extras. A text watcher keeps a
 * remaining-character counter, which is 140 minus the trimmed length and turns red when negative.
 * On send, onClick rejects empty or over-limit text, matches the platform against the shared_item
 * string array to build that platform's share parameters, hands them to ShareView and closes.
 * onResume applies the theme images each time the screen shows.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1261952000.view.ShareView;

/**
 * 功能：第三方平台分享页
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener
{
    private TextView mTvTitle;//页标题
    private Button mBtnLeft;//顶部导航左按钮
    private Button mBtnRight;//顶部导航右按钮
    private EditText mEtContent = null;//用户输入的内容
    private TextView mAvailCharNumber = null;//输入的字符剩余数
    /**
     * Counts the trimmed text, so leading and trailing spaces are free. For example, "  hi  "
     * leaves 140 - 2 = 138.
     */
    private static final int MAX_INPUT_LENGTH = 140;//输入最大字符数
    /**
     * Updated by the watcher and by initComponents, and read by the send button. A negative value
     * means the text is over the limit.
     */
    private int mLeftCharNumber;	//剩余字符数
    private Intent mIntent = null;//上下文意图
    private Bundle mBundle = null;//传递的参数值
    /**
     * Each entry used must hold a '#'-separated pair whose second field is a platform short name.
     * Entries 0, 1 and 4 are compared in onClick.
     */
    private String mDataArray[] = null;
    private String mTitle = "";//平台名称
    /**
     * If this matches none of the compared entries, nothing is shared, but the screen still closes
     * on send.
     */
    private String mPlatform = "";//平台短名称
    private String mText = "";//文本内容
    
    private RelativeLayout layoutTopBg = null;
    private RelativeLayout layoutEtInputBg = null;

    /*
     * 配置控件并显示数据
     */
    private void initComponents()
    {
        layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);//界面标题条控件的背景控件
        layoutEtInputBg = (RelativeLayout) findViewById(R.id.layoutEtInputBg);//设置文本输入框的背景
        
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnLeft = (Button) findViewById(R.id.btn_title_left);
        mBtnLeft.setOnClickListener(this);
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnRight = (Button) findViewById(R.id.btn_title_right);
        mBtnRight.setOnClickListener(this);
        mBtnRight.setBackgroundResource(R.drawable.icon_titlebar_send);
        mBtnRight.setVisibility(View.VISIBLE);
        
        mEtContent = (EditText) findViewById(R.id.et_content);
        mAvailCharNumber = (TextView) findViewById(R.id.avail_char_number);
        
        // Loaded before any click can happen, so the send branch sees a non-null array.
        mDataArray = getResources().getStringArray(R.array.shared_item);
        mEtContent.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
                // Recomputed on every edit from the whole trimmed text. For example, 150 trimmed
                // characters give -10, shown in red.
                mLeftCharNumber = MAX_INPUT_LENGTH
                        - mEtContent.getText().toString().trim().length();
                
                //当超过最大允许输出字符时，字号标红
                if (mLeftCharNumber < 0)
                {
                    mAvailCharNumber.setTextColor(getResources().getColor(
                            R.color.red));
                }
                else
                {
                    mAvailCharNumber.setTextColor(getResources().getColor(
                            R.color.black));
                }
                // The format string receives the signed count, so an over-limit count is shown as
                // negative.
                mAvailCharNumber.setText(String.format(
                        getString(R.string.sysmessage_content_length_tip),
                        mLeftCharNumber));
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        
        // Without extras, the counter keeps its layout text until the first edit.
        mIntent = getIntent();
        if (mIntent != null && mIntent.getExtras() != null)
        {
            mBundle = mIntent.getExtras();
            if (mBundle != null)
            {
                if (mBundle.containsKey("title"))
                {
                    mTitle = mBundle.getString("title");
                }
                // A key that is present but holds null would give a null title, so a null title is
                // shown as empty.
                mTvTitle.setText(mTitle == null ? "" : mTitle);
                
                if (mBundle.containsKey("platform"))
                {
                    mPlatform = mBundle.getString("platform");
                }
                
                if (mBundle.containsKey("text"))
                {
                    mText = mBundle.getString("text");
                }
                // The watcher is already attached, so setText also triggers it; the lines below
                // compute the same count again.
                mEtContent.setText(mText == null ? "" : mText);
                
                mLeftCharNumber = MAX_INPUT_LENGTH
                        - mEtContent.getText().toString().trim().length();
                //当超过最大允许输出字符时，字号标红
                if (mLeftCharNumber < 0)
                {
                    mAvailCharNumber.setTextColor(getResources().getColor(
                            R.color.red));
                }
                else
                {
                    mAvailCharNumber.setTextColor(getResources().getColor(
                            R.color.black));
                }
                mAvailCharNumber.setText(String.format(
                        getString(R.string.sysmessage_content_length_tip),
                        mLeftCharNumber));
            }
        }
    }
    
    /*
     * 页面点击切换
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // Plays before the switch, so every click makes the sound, even on an unknown id.
        JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);//播放点击音效
        switch (v.getId())
        {
            case R.id.btn_title_left: //顶部导航左按钮
				finish();
                break;
            case R.id.btn_title_right: //顶部导航右按钮-发送分享内容
                // The emptiness check, like the counter, uses the trimmed text, so whitespace-only
                // content is refused.
                mText = mEtContent.getText().toString();
                if (TextUtils.isEmpty(mText.trim()))
                {
                	CommonUtils.showToast(ShareActivity.this, R.string.share_content_empty_msg, Toast.LENGTH_SHORT);
                	break;
                }
                // Relies on the count from the last text change, which always reflects the current
                // text.
                if (mLeftCharNumber < 0)
                {
                	CommonUtils.showToast(ShareActivity.this, R.string.share_content_charnumber_overflow, Toast.LENGTH_SHORT);
                    break;
                }
                
               if (mDataArray != null)
                {
                	// Compares the second '#' field of entries 0, 1 and 4 with mPlatform, in that
                	// order, and the first match wins. For example, an entry "A#b" matches the
                	// platform "b".
                	if (mDataArray[0].split("#")[1].equals(mPlatform))//新浪微博
                    {
    					SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                        sp.text = mText;
                        // The loading notification goes up first. ShareView then runs the share
                        // for the matching platform name.
                        ShareView.showNotification(ShareActivity.this, getString(R.string.share_loading_msg));//开启加载指示图标
                        ShareView.shareInfo(ShareActivity.this, sp, SinaWeibo.NAME);
                    }
                    else if (mDataArray[1].split("#")[1].equals(mPlatform))//腾讯微博
                    {
                    	TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
                    	sp.text = mText;
                        ShareView.showNotification(ShareActivity.this, getString(R.string.share_loading_msg));//开启加载指示图标
                        ShareView.shareInfo(ShareActivity.this, sp, TencentWeibo.NAME);
                    }
                    else if (mDataArray[4].split("#")[1].equals(mPlatform))//QQ空间
                    {
                    	QZone.ShareParams sp = new QZone.ShareParams();
                    	sp.text = mText;
                        ShareView.showNotification(ShareActivity.this, getString(R.string.share_loading_msg));//开启加载指示图标
                        ShareView.shareInfo(ShareActivity.this, sp, QZone.NAME);
                    }
                   
                   // Closes the screen right after handing off the share, even when no platform
                   // matched; (0,0) turns off the exit animation.
                   finish();
                   overridePendingTransition(0,0);
                }
                break;
            default:
                break;
        }
    }
    

    /*
     * 当窗体被创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponents, which looks up views in it.
        setContentView(R.layout.activity_share);
        // 添加到组件管理器
        ComponentsManager.getComponentManager().pushComponent(this);
        
        // 初始化组件
        initComponents();
    }
    
    /*
     * 监听手机的按钮事件
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 判断是否为菜单键并做出相应处理
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            // Consumes the menu key so no options menu opens.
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
        // The theme images are reapplied on every resume. The send button's state drawables
        // replace the static icon set in initComponents.
        super.onResume();
        JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
        JLCommonUtils.setViewBackgroundDrawable(this, layoutEtInputBg, "et_input_bg.9.png");
        //设置顶部导航右按钮图标
        JLCommonUtils.bindStateListDrawable(mBtnRight,
                JLCommonUtils.fetchDrawable(this, "icon_titlebar_send_n.png"),
                JLCommonUtils.fetchDrawable(this, "icon_titlebar_send_s.png"));
        //设置导航左按钮图标
        JLCommonUtils.setViewBackgroundDrawable(this, mBtnLeft,"btn_back_n.png");
    }
}
