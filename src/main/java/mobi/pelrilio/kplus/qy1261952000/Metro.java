/*
 * Default home screen: one button per ThemeConfig.menulist entry, and a click opens that entry's
 * screen. addMenuButtons and openItem are package-level statics that Side also calls, so both home
 * screens build the same buttons and route clicks the same way. The entry map travels as the
 * button's tag and then as an intent extra. Title colour and skin backgrounds are applied again on
 * every resume.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1261952000.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1261952000.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

/**
 * 功能：默认主界面，菜单项(ThemeConfig.menulist)以磁贴显示，点击打开菜单项对应的页面
 */
public class Metro extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout layoutTopBg = null;
	private LinearLayout layoutMain = null;
	private TextView tvTitle = null;

	/** 为每个菜单项添加一个按钮，按钮的 tag 为菜单项 */
	static void addMenuButtons(Activity activity, LinearLayout layout, View.OnClickListener listener)
	{
		// Buttons follow the list order; an empty list leaves the container without buttons.
		for (Map<String, String> item : ThemeConfig.menulist)
		{
			Button button = new Button(activity);
			button.setText(item.get(ThemeConfig.title));
			// The whole entry map is the tag, so a click handler gets the entry back without an
			// index lookup.
			button.setTag(item);
			button.setOnClickListener(listener);
			layout.addView(button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * 按 stylelist 打开菜单项的页面(index1 -> Index1，hylink1/hylink2 -> Hylink，setting1/setting2 -> Set)，
	 * 传入菜单项(map)与标题；metro 为 true 时(侧边栏主题)另传 metro。
	 */
	static void openItem(Activity activity, Map<String, String> item, boolean metro)
	{
		// Example: stylelist "hylink2" opens Hylink; a null or any other value, such as "index2",
		// reaches the return and starts nothing. Calling equals on the literal keeps a null style
		// from throwing.
		String style = item.get(ThemeConfig.stylelist);
		Class<?> cls;
		if ("index1".equals(style))
		{
			cls = Index1.class;
		}
		else if ("hylink1".equals(style) || "hylink2".equals(style))
		{
			cls = Hylink.class;
		}
		else if ("setting1".equals(style) || "setting2".equals(style))
		{
			cls = Set.class;
		}
		else
		{
			return;
		}
		// The map goes into the intent wrapped in SerializableCache under "map", and the title is
		// also passed on its own under the key held in ThemeConfig.title.
		SerializableCache cache = new SerializableCache();
		cache.setMap(item);
		Intent intent = new Intent(activity, cls);
		intent.putExtra("map", cache);
		intent.putExtra(ThemeConfig.title, item.get(ThemeConfig.title));
		if (metro)
		{
			// Only Side passes true, so this extra marks screens opened from the side menu.
			intent.putExtra("metro", "metro");
		}
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metro);
		ComponentsManager.getComponentManager().pushComponent(this);
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.app_name);
		CommonUtil.setTitle(tvTitle);
		// Tiles go into layout_tiles with this activity as their listener, so every tile click
		// reaches onClick.
		addMenuButtons(this, (LinearLayout) findViewById(R.id.layout_tiles), this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v)
	{
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		// Only tiles from addMenuButtons use this listener here, so the tag is always a menu entry
		// map.
		openItem(this, (Map<String, String>) v.getTag(), false);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Applied on each resume so that a skin switched while this screen was hidden takes effect
		// on return.
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
	}
}
