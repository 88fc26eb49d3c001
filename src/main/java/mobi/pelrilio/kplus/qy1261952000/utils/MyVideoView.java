/*
 * VideoView that always takes the size its parent offers and ignores the video's aspect ratio, so
 * the picture may be stretched.
 */
package mobi.pelrilio.kplus.qy1261952000.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 功能：铺满父布局的 VideoView(不按视频宽高比缩小)
 */
public class MyVideoView extends VideoView
{
	public MyVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// getDefaultSize with 0 returns the offered size for EXACTLY and AT_MOST specs, and 0 for
		// UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
