/*
 * Pager adapter for full-screen photo browsing: each page is an ImageView made on demand and
 * filled asynchronously through SwitchGalleryAdapter's getImageUrl and loadImage, then removed
 * when the pager destroys it. Tapping any page calls PhotoAlbumList.setBar.
 */
package mobi.pelrilio.kplus.qy1261952000.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1261952000.PhotoAlbumList;
import mobi.pelrilio.kplus.qy1261952000.view.HackyViewPager;

/**
 * 功能：图片浏览的翻页适配器，每页一张图片(imgname)，按 width x height 从服务器取；点击切换标题栏的显示。
 */
public class AlbumPagerAdapter extends PagerAdapter
{
	private final Context mContext;

	private final List<Map<String, String>> mList;

	/** 图片尺寸路径，如 /290_270_0_100/ */
	private final String mSize;

	public AlbumPagerAdapter(Context context, HackyViewPager viewPager, List<Map<String, String>> list, int width, int height, String mode)
	{
		mContext = context;
		mList = list;
		// Example: width 290, height 270, mode "0" give "/290_270_0_100/"; the trailing 100 is
		// fixed.
		mSize = "/" + width + "_" + height + "_" + mode + "_100/";
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero pages.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself, so identity comparison identifies it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ImageView imageView = new ImageView(mContext);
		// A new download starts each time a page is instantiated; this adapter keeps no cache, so
		// paging back fetches the image again.
		SwitchGalleryAdapter.loadImage(imageView, SwitchGalleryAdapter.getImageUrl(mContext, mSize, mList.get(position).get("imgname")));
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PhotoAlbumList.setBar();
			}
		});
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
