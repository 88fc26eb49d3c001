/*
 * Banner pager adapter plus the image helpers that AlbumPagerAdapter also uses: getImageUrl builds
 * image addresses and loadImage fetches and decodes off the main thread. Each page inflates the
 * given layout, loads the image named by the first key in from into img_banner, and on click hands
 * the whole list and the tapped position to PhotoAlbumList.
 */
package mobi.pelrilio.kplus.qy1261952000.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import mobi.pelrilio.kplus.qy1261952000.PhotoAlbumList;
import mobi.pelrilio.kplus.qy1261952000.R;
import mobi.pelrilio.kplus.qy1261952000.action.JLCommonUtils;
import mobi.pelrilio.kplus.qy1261952000.utils.HttpHandler;
import mobi.pelrilio.kplus.qy1261952000.utils.SerializableCache;
import mobi.pelrilio.kplus.qy1261952000.view.ImageSwitchGallery;

/**
 * 功能：首页横幅图片的翻页适配器。每页为 layout 布局，显示 from[0] 指定的图片(按 size 尺寸从服务器取)；
 * 点击打开 PhotoAlbumList 浏览全部图片。
 */
public class SwitchGalleryAdapter extends PagerAdapter
{
	private final Context mContext;

	private final List<Map<String, String>> mList;

	private final String[] mFrom;

	private final int mLayout;

	private final String mSize;

	public SwitchGalleryAdapter(Context context, ImageSwitchGallery gallery, List<Map<String, String>> list, String[] from, int layout, Map<String, String> map, String size)
	{
		mContext = context;
		mList = list;
		mFrom = from;
		mLayout = layout;
		mSize = size;
	}

	/** 图片地址：服务器根地址 + "image" + size(如 /380_521_2_100/) + 图片名 */
	static String getImageUrl(Context context, String size, String imgname)
	{
		return JLCommonUtils.getHostUrl(context) + "image" + size + imgname;
	}

	/** 在工作线程中下载图片，完成后在主线程中显示 */
	static void loadImage(final ImageView imageView, final String url)
	{
		// Each call starts its own thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					byte[] data = new HttpHandler(imageView.getContext()).httpGetBytes(url);
					// decodeByteArray returns null for data it cannot decode, and setting a null
					// bitmap clears the view.
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// View.post runs the update on the UI thread, the only thread allowed to touch
					// views.
					imageView.post(new Runnable()
					{
						@Override
						public void run()
						{
							imageView.setImageBitmap(bitmap);
						}
					});
				}
				catch (IOException e)
				{
					// Failed downloads are only printed, and the view keeps what it showed.
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public int getCount()
	{
		// The list must be non-null here.
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		View view = LayoutInflater.from(mContext).inflate(mLayout, container, false);
		// Only from[0] is used: with from = {"imgname"}, each entry's "imgname" names its image.
		loadImage((ImageView) view.findViewById(R.id.img_banner), getImageUrl(mContext, mSize, mList.get(position).get(mFrom[0])));
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The cache is built at click time from the current list; position is final so
				// this listener can capture it.
				SerializableCache cache = new SerializableCache();
				cache.setDataimg(mList);
				Intent intent = new Intent(mContext, PhotoAlbumList.class);
				intent.putExtra("dataimg", cache);
				intent.putExtra("position", position);
				// mContext has to be an Activity, because starting an activity from any other
				// context without FLAG_ACTIVITY_NEW_TASK fails.
				mContext.startActivity(intent);
			}
		});
		// The page keeps the layout params that inflate produced against the container.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
