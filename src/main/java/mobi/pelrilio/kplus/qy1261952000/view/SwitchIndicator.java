/*
 * Custom view that draws one marker per page in a row. setTotal changes the width, so it requests
 * layout and a redraw, while setCurrentIndex only redraws. Each marker is a square whose side is
 * the height minus vertical padding, placed in a slot two sides wide. It is drawn with the
 * supplied drawables if they are set, otherwise as a white or grey circle.
 */
package mobi.pelrilio.kplus.qy1261952000.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 功能：翻页指示器，每页一个圆点，当前页用选中图标(没有图标时画圆点)
 */
public class SwitchIndicator extends View
{
	/**
	 * A total of 0 draws nothing and measures a requested width of 0.
	 */
	private int mTotal = 0;

	/**
	 * An index outside 0..mTotal-1 leaves no marker selected.
	 */
	private int mCurrentIndex = 0;

	private Drawable mCommonIco = null;

	private Drawable mSelectIco = null;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwitchIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setTotal(int total)
	{
		mTotal = total;
		requestLayout();
		invalidate();
	}

	public void setCurrentIndex(int index)
	{
		mCurrentIndex = index;
		invalidate();
	}

	public void setmCommonIcoAndmSelectIco(Drawable commonIco, Drawable selectIco)
	{
		mCommonIco = commonIco;
		mSelectIco = selectIco;
		invalidate();
	}

	/** 圆点直径：控件高度 */
	private int getDotSize()
	{
		// Kept at least 1 px, so drawing before layout or with large padding never uses a zero or
		// negative size.
		return Math.max(getHeight() - getPaddingTop() - getPaddingBottom(), 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Width is mTotal × height × 2. For example, 5 pages at height 10 request 100 px, and
		// resolveSize keeps the result within the parent's limit.
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// 每个圆点占两个直径的宽度
		setMeasuredDimension(resolveSize(mTotal * height * 2, widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int size = getDotSize();
		for (int i = 0; i < mTotal; i++)
		{
			// For size 10, slot i covers 20 px starting at i×20. The marker starts 5 px into its
			// slot, so it is centred there: slot 0 puts the marker at 5..15, centred at 10.
			int left = getPaddingLeft() + i * size * 2 + size / 2;
			int top = getPaddingTop();
			// If only the selected drawable is null, the current page falls back to a white circle
			// while the others use the common drawable.
			Drawable ico = i == mCurrentIndex ? mSelectIco : mCommonIco;
			if (ico != null)
			{
				ico.setBounds(left, top, left + size, top + size);
				ico.draw(canvas);
			}
			else
			{
				mPaint.setColor(i == mCurrentIndex ? Color.WHITE : Color.GRAY);
				canvas.drawCircle(left + size / 2f, top + size / 2f, size / 2f, mPaint);
			}
		}
	}
}
