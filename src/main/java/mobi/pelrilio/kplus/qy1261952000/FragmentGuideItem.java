/*
 * One guide page: setImgResId and showFinishButton store settings that onCreateView applies when
 * the view is built, so both may be called before the fragment is attached.
 */
package mobi.pelrilio.kplus.qy1261952000;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

/**
 * 功能：引导页中的一页，显示一张图片；最后一页显示完成按钮，点击进入 SplashActivity 并关闭引导页
 */
public class FragmentGuideItem extends Fragment
{
	private int mImgResId = 0;

	/** 是否显示完成按钮(可能在页面视图创建之前设置) */
	private boolean mShowFinish = false;

	private Button mBtnFinish = null;

	public void setImgResId(int imgResId)
	{
		mImgResId = imgResId;
	}

	/**
	 * If the view already exists, the button is shown at once; otherwise onCreateView reads the
	 * flag.
	 */
	public void showFinishButton()
	{
		mShowFinish = true;
		if (mBtnFinish != null)
		{
			mBtnFinish.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.guide_item, container, false);
		((ImageView) view.findViewById(R.id.img_guide)).setImageResource(mImgResId);
		mBtnFinish = (Button) view.findViewById(R.id.btn_guide_finish);
		mBtnFinish.setVisibility(mShowFinish ? View.VISIBLE : View.GONE);
		mBtnFinish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getActivity(), SplashActivity.class));
				// Finishing the hosting guide activity after starting SplashActivity takes it off
				// the back stack, so Back does not return to the guide.
				getActivity().finish();
			}
		});
		return view;
	}
}
