/*
 * A full-width popup holding a wheel picker, built through Builder. create() either uses a
 * caller-supplied content view as is, or inflates the default layout with a configured WheelView
 * and a confirm button. Confirm reports the wheel's current index to the OnSelectListener and
 * dismisses. Clicks on the content root also dismiss, and show() places the popup at the window
 * origin.
 */
package com.lorvinex.diupin.until;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelPopwindow extends PopupWindow {

	/**
	 * Root content view, also used as the anchor in show().
	 */
	public View view;

	public WheelPopwindow(View mMenuView, int width, int height) {
		super(mMenuView, width, height);
		view = mMenuView;
	}

	public interface OnSelectListener{

		public void onSelect(int position);
	}

	public void show(){
		// With NO_GRAVITY at offset 0,0 the position is the window's top-left. The view only
		// supplies the window to attach to.
		showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}

	public static class Builder {

		private BaseActivity context;

		private OnSelectListener mOnSelectListener;

		/**
		 * Default number of rows shown on the wheel.
		 */
		private int visibleNum=5;

		private int curItem=0;

		/**
		 * 0 means "use the default center drawable"; any other value is a drawable resource id.
		 */
		private int centerBg=0;

		private boolean isCyclic=false;

		private String[] lists=new String[0];

		/**
		 * When set, all wheel options are ignored and no confirm button is wired; the caller owns
		 * this view's behaviour.
		 */
		private View contentView;

		/**
		 * Assigned only when the default layout is built; read later by the confirm click.
		 */
		private WheelView wheelView;


		public Builder(BaseActivity context) {
			this.context = context;
		}

		public Builder setContentView(View view) {
			this.contentView=view;
			return this;
		}

		public Builder setVisibleNum(int visibleNum){
			this.visibleNum=visibleNum;
			return this;
		}

		public Builder setIsCyclic(boolean isCyclic){
			this.isCyclic=isCyclic;
			return this;
		}

		public Builder setLists(String[] lists){
			this.lists=lists;
			return this;
		}

		public Builder setOnSelectListener(OnSelectListener listener){
			this.mOnSelectListener=listener;
			return this;
		}

		public Builder setCurItem(int curItem){
			this.curItem=curItem;
			return this;
		}


		public Builder setWheelCenterBg(int resource){
			this.centerBg=resource;
			return this;
		}

		@SuppressWarnings("deprecation")
		public WheelPopwindow create() {
			View view = contentView;
			if(view==null) {
				view = LayoutInflater.from(context).inflate(R.layout.wheel_pop_layout, null);
				wheelView=(WheelView) view.findViewById(R.id.popWheelView);
				ArrayWheelAdapter<String> wheelAdpter=new ArrayWheelAdapter<String>(context, lists);
				wheelAdpter.setItemResource(R.layout.wheel_pop_item_layout);
				wheelAdpter.setItemTextResource(R.id.wheelItemText);
				wheelView.setViewAdapter(wheelAdpter);
				//设置阴影颜色渐变
				wheelView.setShadowColor(context.getResources().getColor(R.color.start),context.getResources().getColor(R.color.center),context.getResources().getColor(R.color.end));
				wheelView.setWheelBackground(R.drawable.wheel_white_bg);
				if(centerBg!=0){
					wheelView.setWheelForeground(centerBg);
				}else{
					wheelView.setWheelForeground(R.drawable.wheel_center_bg);
				}
				wheelView.setCyclic(isCyclic);
				wheelView.setVisibleItems(visibleNum);
				wheelView.setCurrentItem(curItem);
				// Tapping a row only scrolls it to the center with animation. The selection is
				// reported only when confirm is pressed.
				wheelView.addClickingListener(new OnWheelClickedListener() {
					@Override
					public void onItemClicked(WheelView wheel, int itemIndex) {
						wheel.setCurrentItem(itemIndex, true);
					}
				});
			}
			// Spans the full width and wraps the content's height.
			final WheelPopwindow popWindow=new WheelPopwindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置动画效果
			popWindow.setAnimationStyle(R.style.popupwindowStyle);
			popWindow.update();
			popWindow.setTouchable(true);
			popWindow.setFocusable(true);

			// 点击弹窗外部可关闭
			popWindow.setOutsideTouchable(true);
			// A non-null background is what lets the popup react to outside touches and dismiss.
			popWindow.setBackgroundDrawable(new BitmapDrawable());

			// 点击内容区域关闭弹窗
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
			if(contentView==null){
				TextView textview = (TextView) view.findViewById(R.id.wheelConfirm);
				textview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mOnSelectListener!=null){
							// Passes the index, not the string; the caller maps it back into its
							// own lists array.
							mOnSelectListener.onSelect(wheelView.getCurrentItem());
						}
						popWindow.dismiss();
					}
				});
			}

			return popWindow;
		}


	}
}
