/*
 * Activity that shows the app name and version under a title bar whose left button closes it.
 * Views are bound once in onCreate, while the title colour and skin backgrounds are applied again
 * in every onResume, so a skin changed elsewhere shows when the user returns. The click sound and
 * mPrefUtils come from BaseActivity, so super.onCreate must run first.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1261952000.utils.CommonUtil;
import mobi.pelrilio.kplus.qy1261952000.utils.ThemeConfig;

/**
 * 功能：关于页面，显示应用名称与版本号
 */
public class About extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout layoutTopBg = null;
	private LinearLayout layoutMain = null;
	private TextView tvTitle = null;
	private Button btnTitleLeft = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		ComponentsManager.getComponentManager().pushComponent(this);
		layoutTopBg = (RelativeLayout) findViewById(R.id.layoutTopBg);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.about);
		CommonUtil.setTitle(tvTitle);
		btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		// Only this button gets the listener, so onClick needs no id check.
		btnTitleLeft.setVisibility(View.VISIBLE);
		btnTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, CommonUtil.getVersionName(this)));
	}

	@Override
	public void onClick(View v)
	{
		// The sound plays only when the preference allows it; the screen then closes.
		JLCommonUtils.playClickSoundEffect(mPrefUtils, mSoundPoolUtils);
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each resume reads the current ThemeConfig.color skin again; an image missing from the
		// skin leaves that view's existing background.
		CommonUtil.setTextStyle(tvTitle, ThemeConfig.color11);
		JLCommonUtils.setViewBackgroundDrawable(this, layoutMain, "bg_main.jpg");
		JLCommonUtils.setViewBackgroundDrawable(this, layoutTopBg, "bg_top.png");
		JLCommonUtils.setViewBackgroundDrawable(this, btnTitleLeft, "btn_back_n.png");
	}
}
