/*
 * Full-screen share popup that dims the host activity's window to half alpha as soon as it is
 * built and restores full alpha when it closes. Callers wire the five share buttons through
 * setOnClickListener and decide with setCancelOnTouchOutside whether tapping the backdrop closes
 * it. The close button, the backdrop and the back key all go through dismiss, whose listener calls
 * setBackground.
 */
package com.ralmeza.common.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralmeza.common.R;

public class SharePopWindow extends PopupWindow {

	LayoutInflater inflater;
	private View mMenuView;
	/**
	 * The activity whose window alpha is dimmed and restored; it is held for the popup's lifetime.
	 */
	private Activity context;

	public SharePopWindow(Activity context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_popwindow_layout, null);

		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// Focusable so the popup receives the back key and closes on it.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popwin_anim_style);

		// 设置背景
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		// The dimming takes effect at construction, not when the popup is shown.
		params.alpha = 0.50f;
		context.getWindow().setAttributes(params);

		// A default ColorDrawable has color 0, giving the popup a transparent background.
		ColorDrawable dw = new ColorDrawable();
		this.setBackgroundDrawable(dw);

		// Every way of closing (back key included) restores the window alpha.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackground();
			}
		});
	}

	/**
	 * The listeners map in order to the views weixin_iv, wx_circle_iv, qq_iv, qq_zone_iv and
	 * weibo_iv; a null argument leaves that view without a listener.
	 */
	public void setOnClickListener(View.OnClickListener wxShare, View.OnClickListener circleShare, View.OnClickListener qqShare,
			View.OnClickListener qqzoneShare, View.OnClickListener weiboShare){
		mMenuView.findViewById(R.id.weixin_iv).setOnClickListener(wxShare);
		mMenuView.findViewById(R.id.wx_circle_iv).setOnClickListener(circleShare);
		mMenuView.findViewById(R.id.qq_iv).setOnClickListener(qqShare);
		mMenuView.findViewById(R.id.qq_zone_iv).setOnClickListener(qqzoneShare);
		mMenuView.findViewById(R.id.weibo_iv).setOnClickListener(weiboShare);

		mMenuView.findViewById(R.id.close_share_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Repeats the restore that the dismiss listener already does; setting alpha to 1
				// twice has no further effect.
				setBackground();
			}
		});
	}

	public void setBackground(){
		// 设置背景
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 1.00f;
		context.getWindow().setAttributes(params);
	}

	/**
	 * True makes a tap on the pop_layout_background view close the popup and restore the window;
	 * false removes that listener.
	 */
	public void setCancelOnTouchOutside(boolean b){
		if(b){
			mMenuView.findViewById(R.id.pop_layout_background).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					setBackground();
				}
			});
		}else{
			mMenuView.findViewById(R.id.pop_layout_background).setOnClickListener(null);
		}
	}

}
