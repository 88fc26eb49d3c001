/*
 * Adds nothing to ViewPager beyond the constructor used when it is inflated from layout XML, so it
 * behaves exactly like ViewPager.
 */
package mobi.pelrilio.kplus.qy1261952000.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 功能：首页横幅图片的翻页控件
 */
public class ImageSwitchGallery extends ViewPager
{
	public ImageSwitchGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
