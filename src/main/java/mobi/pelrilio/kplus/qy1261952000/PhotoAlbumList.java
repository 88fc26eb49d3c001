/*
 * Shows a swipeable pager of album images passed in through the launching intent and keeps a
 * "current/total" counter in the title bar. onCreate unpacks the list and starting position, then
 * initComponent finds the views and hands them to addDataToViewPager, which builds the adapter and
 * sets the title. The nav bar starts hidden and can be flipped from outside through the static
 * setBar(). onResume reapplies the theme colour and background images each time the screen
 * returns.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.CommonUtils;
import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1261952000.adapter.AlbumPagerAdapter;
import mobi.pelrilio.kplus.qy1261952000.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1261952000.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;
import mobi.pelrilio.kplus.qy1261952000.view.HackyViewPager;

public class PhotoAlbumList extends BaseActivity implements View.OnClickListener{
	private HackyViewPager mViewPager = null;
	
	private List<Map<String, String>> mList = null;
	private AlbumPagerAdapter mAdapter=null;
	private int position;
	private TextView tvTitle = null;
	private Button btnTitleLeft = null;
	
	/**
	 * Static so that setBar() can be called without an instance; it holds the view of the most
	 * recently created screen until that screen is destroyed, and setBar() before any onCreate
	 * would throw on null.
	 */
	private static LinearLayout nav;
	
	private RelativeLayout layoutTopBg = null;
	private RelativeLayout layoutMain = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album);
		ComponentsManager.getComponentManager().pushComponent(this);
		
        // Without the "dataimg" extra, mList stays null and position stays 0, so setContent later
        // leaves the title untouched.
        if(getIntent() != null && getIntent().getSerializableExtra("dataimg") != null) {
            SerializableCache serializableCache = (SerializableCache) getIntent().getSerializableExtra("dataimg");
            mList = serializableCache.getDataimg();
            position = getIntent().getIntExtra("position",0);
        }
        
		// Runs after the intent is read because the adapter built inside it takes mList and
		// position.
		initComponent();
	}
	
	private void initComponent(){
		layoutTopBg = (RelativeLayout)findViewById(R.id.layoutTopBg);
		layoutMain = (RelativeLayout)findViewById(R.id.layoutMain);
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		nav = (LinearLayout)findViewById(R.id.nav);
		// Starts hidden; only setBar() shows it.
		nav.setVisibility(View.GONE);
		
		btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		btnTitleLeft.setOnClickListener(this);
		btnTitleLeft.setVisibility(View.VISIBLE);
		
		addDataToViewPager(this);
	}
	
	private void addDataToViewPager(Context context){
		// The adapter's item size is getBaseSize of the screen width minus 30, and getBaseSize of
		// the screen height minus 200.
		mAdapter=new AlbumPagerAdapter(PhotoAlbumList.this,mViewPager,mList,CommonUtils.getBaseSize(context, CommonUtils.getDisplay((Activity)context).getWidth())-30,(CommonUtils.getBaseSize(context, CommonUtils.getDisplay((Activity)context).getHeight())-200), "0");
		mViewPager.setAdapter(mAdapter);
		// The page is set before the listener is attached, so no onPageSelected fires for the
		// first page; the setContent(position) call below fills the title for it instead.
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				 setContent(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		setContent(position);
	}
	
	/**
	 * Toggles between GONE and VISIBLE; any state other than GONE, including INVISIBLE, is treated
	 * as shown and becomes GONE.
	 */
	public static void setBar() {
		if(nav.getVisibility() == View.GONE){
            nav.setVisibility(View.VISIBLE);
		}else{
			nav.setVisibility(View.GONE);
		}
	}
	
    private void setContent(int index)
    {
        try
        {
            // A null or empty list leaves the title unchanged; an index past the end throws, is
            // caught below, and also leaves it unchanged.
            if ((mList == null) || (mList.isEmpty())) return;
            Map<String, String> item = mList.get(index);
            if ((item != null) && (!item.isEmpty())) {
                // The counter is one-based: index 2 of a 10-item list shows 3/10. A null or empty
                // map at that index skips the update.
                tvTitle.setText(String.format("%s/%s" , index + 1, this.mList.size()));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
      
		// The click sound plays for every view routed here, before the id is checked.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		
		switch (v.getId()) {
		
			case R.id.btn_title_left:
				finish();
				break;
			default:
				break;
		}
    }
    
    
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {

			// The menu key is swallowed: ret stays true, so the press is reported as handled and
			// nothing else runs.
			case KeyEvent.KEYCODE_MENU :
				
				break;
                
	
			default :
				ret = super.onKeyDown(keyCode, event);
				break;

		}

		return ret;
	}
    
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static view is let go only while it is still this screen's, so a newer screen keeps
		// its own.
		if (nav == findViewById(R.id.nav)) {
			nav = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The title style and the three backgrounds below are applied on every resume, not once in
		// onCreate.
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		
		JLCommonUtils.setViewBackgroundDrawable(PhotoAlbumList.this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(PhotoAlbumList.this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(PhotoAlbumList.this, btnTitleLeft, "btn_back_n.png");
	}
	
}
