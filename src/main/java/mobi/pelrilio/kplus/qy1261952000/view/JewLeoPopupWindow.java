/*
 * Inflates popup_window as a wrap-content popup and sends both buttons to a single click handler.
 * Callers set the message and an optional confirm listener, then call showAtCenter. The handler
 * calls the listener only for the confirm button and dismisses the popup for either button.
 */
package mobi.pelrilio.kplus.qy1261952000.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import mobi.pelrilio.kplus.qy1261952000.R;

/**
 * 功能：确认弹出框，显示提示信息与确定/取消按钮；确定时回调 onConfirmClick 后关闭，取消时直接关闭
 */
public class JewLeoPopupWindow extends PopupWindow implements View.OnClickListener
{
	public interface OnConfirmClickListener
	{
		void onConfirmClick(View v);
	}

	private final TextView mTvContent;

	private OnConfirmClickListener mOnConfirmClickListener = null;

	public JewLeoPopupWindow(Activity activity)
	{
		// The final true makes the popup focusable, so it receives key input while it is showing.
		super(LayoutInflater.from(activity).inflate(R.layout.popup_window, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		mTvContent = (TextView) view.findViewById(R.id.tv_popup_content);
		view.findViewById(R.id.btn_popup_confirm).setOnClickListener(this);
		view.findViewById(R.id.btn_popup_cancel).setOnClickListener(this);
	}

	public void setContent(String content)
	{
		mTvContent.setText(content);
	}

	public void setOnConfirmClickListener(OnConfirmClickListener listener)
	{
		mOnConfirmClickListener = listener;
	}

	/** 在 parent 所在窗体的中央显示 */
	public void showAtCenter(View parent)
	{
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v)
	{
		// With no listener set, confirm behaves like cancel and only closes the popup.
		if (v.getId() == R.id.btn_popup_confirm && mOnConfirmClickListener != null)
		{
			mOnConfirmClickListener.onConfirmClick(v);
		}
		// Dismissing after the listener means the listener runs while the popup is still showing.
		dismiss();
	}
}
