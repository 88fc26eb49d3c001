/*
 * Shows a three-page swipe guide of drawable images and may play a background sound while the
 * screen is visible. onCreate sets the layout, creates the sound player, fills the fragment list,
 * wires the pager to that list, and then reads a JSON data file from assets. Whether the sound
 * plays at all depends on a bg_sound entry in that file. Each resume and stop also checks the
 * "music" flag stored in the "test" preferences. When the last page is selected, its fragment is
 * told to show its finish button.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends FragmentActivity {
	
	private MyPagerAdapter mMyPagerAdapter = null;				/* ViewPagerAdapter */
	private ViewPager mPagerGuide = null;					    /* ViewPager */
	/**
	 * The adapter keeps this list by reference, so the pager always sees the current contents of
	 * this list.
	 */
	private List<Fragment> mItems = new ArrayList<Fragment>();	/* Fragment集合 */
	private MediaPlayer mp = null;
	/**
	 * Stays empty unless the asset config supplies bg_sound; while it is empty, onResume and
	 * onStop leave the player alone.
	 */
	private String bg_sound = "";
	protected SharedPreferences sharedPreferences = null;

    /** 初始化组件 */
	private void initComponent() {
		
		mPagerGuide = (ViewPager) findViewById(R.id.vpager_guide);
		mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mMyPagerAdapter.setItems(mItems);
		mPagerGuide.setAdapter(mMyPagerAdapter);
		mPagerGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// With three guide pages the count is 3, so only position 2 gets here; the cast
				// holds because initDatas adds only FragmentGuideItem instances.
				if (position == mPagerGuide.getAdapter().getCount() - 1) {
					((FragmentGuideItem) mMyPagerAdapter.getItem(position)).showFinishButton();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});  
	}
	
	/** 初始化数据源 */
	private void initDatas() {
		
		// Clearing first keeps a repeated call from appending a second set of pages.
		mItems.clear();
		for (int i = 1; i < 4; i++) {
			FragmentGuideItem fragment = new FragmentGuideItem();
			// Looks up drawables named guide1, guide2 and guide3 by name at runtime; a name with
			// no match gives id 0.
			int resId = getResources().getIdentifier("guide"+i, "drawable", getPackageName());
			fragment.setImgResId(resId);
			mItems.add(fragment);
		}
	}
	
	public void initControl() {
		try {

			/* 读取assets文件下的本地数据文件 */
			String path = getString(R.string.app_dir) + "/" + getString(R.string.data_file);
			// 通过AssetManager读取文件
			InputStream is = getAssets().open(path);
			// 获取文件的字节数
			int length = is.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			// 将文件中的数据读取到字节数组中
			is.read(buffer);
			is.close();
			// The whole file is read with a single read call into a buffer sized by available(),
			// then decoded as UTF-8.
			String text = new String(buffer, "utf-8");
			System.out.println("text--->" + text);
			try {
				// A leading byte order mark would make the JSON parser reject the text, so it is
				// removed first.
				if (text.startsWith("\ufeff")) {
					try {
						text = text.substring(1);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
				JSONObject jsonObject = new JSONObject(text);
				// The expected shape is root.message.config; a missing level throws JSONException,
				// which is only printed, and bg_sound stays empty.
				jsonObject = jsonObject.getJSONObject("root");
				String state = jsonObject.optString("state");
				System.out.println("state--->" + state);
				JSONObject message = jsonObject.getJSONObject("message");
				JSONObject config = message.getJSONObject("config");
				if (config.has("bg_sound")) {
					bg_sound = config.getString("bg_sound");
					System.out.println("bg_sound--->" + bg_sound);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_guide);
		// The player is created before initControl runs, whatever bg_sound turns out to be;
		// onDestroy releases it.
		mp = MediaPlayer.create(getApplicationContext(),R.raw.bg_sound);//音频
		
		initDatas();
		initComponent();
		initControl();
	}

    @Override
    protected void onResume() {
        super.onResume();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.release();
		}
	}
	
	/** 播放背景音乐 */
	public void playmusic(SharedPreferences sfp,MediaPlayer md) {
		// The flag comes from the "test" preferences file and defaults to true, so music plays
		// until the setting is stored as false.
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		boolean flag = sp.getBoolean("music", true);
		if (flag) {
			md.start();
		}
	}

	/** 读取设置之后的背景音乐设置 */
	public boolean readBgMusic() {
		// 获取SharedPreferences，读取开关状态
		sharedPreferences = getSharedPreferences("test", MODE_PRIVATE);// test为xml文件的名字
		// Uses the same file and key as playmusic and stopPlayMusic, so all three agree on the
		// switch state; it also stores the preferences object in the shared field.
		boolean flag = sharedPreferences.getBoolean("music", true);
		return flag;
	}
	
	/** 停止播放背景音乐 */
	public void stopPlayMusic(SharedPreferences sfp,MediaPlayer md) {
		// Pauses only when the music flag is on, mirroring playmusic so an unstarted player is not
		// paused; a paused player, unlike a stopped one, plays again on start() in onResume.
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		boolean flag = sp.getBoolean("music", true);
		if(flag){
			md.pause();
		}
	}
	
	/** 自定义PagerAdapter */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		
		private List<Fragment> items = null;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Reports 0 until setItems has been called.
			return items == null ? 0 : items.size();
		}

		@Override
		public Fragment getItem(int position) {
			return items.get(position);
		}
		
		public void setItems(List<Fragment> items) {
			this.items = items;
		}
	}
}
