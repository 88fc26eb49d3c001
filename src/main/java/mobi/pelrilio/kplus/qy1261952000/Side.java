/*
 * Home screen for the side-menu theme: the same buttons as Metro go into a panel that starts
 * visible, the title's left button toggles it, and choosing an item hides it and opens the item
 * with the metro flag. The panel sits in a static field, so detail screens hide or reopen it
 * through sideLeft and sideRight without holding this activity.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.app.Activity;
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
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

/**
 * 功能：侧边栏主题(riseside1)的主界面，菜单项在侧边栏中，点击打开菜单项的页面(带 metro 参数)并收起侧边栏；
 * 标题左侧按钮展开/收起侧边栏。
 */
public class Side extends BaseActivity implements View.OnClickListener
{
	/** 侧边栏(静态，详情页面通过 sideLeft/sideRight 控制) */
	private static LinearLayout layoutMenu = null;

	private RelativeLayout layoutTopBg = null;
	private LinearLayout layoutMain = null;
	private TextView tvTitle = null;
	private Button btnTitleLeft = null;

	/** 详情页面标题左侧按钮：关闭页面，侧边栏风格时(isMetro)同时展开侧边栏 */
	public static void sideLeft(Activity activity, boolean isMetro)
	{
		// layoutMenu is set only in onCreate, so with isMetro true both helpers need a Side
		// instance to have been created first, or they throw NullPointerException.
		activity.finish();
		if (isMetro)
		{
			// Finishing the detail screen returns to Side with its panel visible again.
			layoutMenu.setVisibility(View.VISIBLE);
		}
	}

	/** 详情页面标题右侧按钮：侧边栏风格时(isMetro)收起侧边栏 */
	public static void sideRight(boolean isMetro)
	{
		if (isMetro)
		{
			layoutMenu.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.side);
		ComponentsManager.getComponentManager().pushComponent(this);
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.app_name);
		CommonUtil.setTitle(tvTitle);
		btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		btnTitleLeft.setText(R.string.menu);
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		layoutMenu = (LinearLayout) findViewById(R.id.layout_menu);
		Metro.addMenuButtons(this, layoutMenu, this);
		layoutMenu.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v)
	{
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		// The title button and every menu button share this listener; the menu buttons are created
		// in code without an id, so only the title button matches.
		if (v.getId() == R.id.btn_title_left)
		{
			// VISIBLE becomes GONE; GONE or INVISIBLE becomes VISIBLE.
			layoutMenu.setVisibility(layoutMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		// The panel is hidden before the item opens; sideLeft shows it again when that screen
		// closes with isMetro true.
		layoutMenu.setVisibility(View.GONE);
		Metro.openItem(this, (Map<String, String>) v.getTag(), true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		// Skin backgrounds and title colour are read again on every resume, as in Metro.
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		CommonUtil.setSideButton(this, btnTitleLeft, null);
	}
}
