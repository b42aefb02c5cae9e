/*
 * Base for full-screen bottom menus shown in a PopupWindow. Subclasses supply the content view, an
 * optional anchor, and in/out animation resource ids. `create()` must run before `show()` or
 * `dismiss()`: it inflates the outer layout, inserts the content and configures the popup.
 * Dismissal hides the content first, then closes the popup, directly or after the out animation
 * ends.
 */
package com.lorvinex.diupin.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lorvinex.diupin.R;

abstract public class BaseMenu {

    protected Context context;
    //菜单内容的View
    protected RelativeLayout menuLayout;

    //展示菜单内容控件
    abstract protected View getView();

    //父控件
    abstract protected View getShowView();

    //菜单进入动画
    abstract protected int getInAnimation();

    //菜单退出动画
    abstract protected int getOutAnimation();

    //菜单最外面的View
    private View mView;

    protected PopupWindow mPopupWindow;


    public interface OnParentViewClick {
        void onClick(View view);
    }

    private OnParentViewClick mOnParentViewClick;

    private PopupWindow.OnDismissListener mOnDismissListener;

    public BaseMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    //空白点击事件
    public void setOnParentViewClick(OnParentViewClick onParentViewClick) {
        mOnParentViewClick = onParentViewClick;
    }

    //设置关闭监听
    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        mOnDismissListener = l;
    }

    //初始化
    public void create() {
        // The content starts hidden; `show()` makes it visible so the in animation plays on the
        // content rather than on the whole window.
        mView = LayoutInflater.from(context).inflate(R.layout.base_menu_layout, null);
        menuLayout = (RelativeLayout) mView.findViewById(R.id.menuLayout);
        menuLayout.addView(getView());
        menuLayout.setVisibility(View.GONE);

        //实例化弹出窗口
        mPopupWindow = new PopupWindow(mView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popupwindowStyle);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets the popup react to touches
        // outside it and to the back key.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //设置关闭监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });

        // The outer view fills the screen, so a tap on the blank area around the content notifies
        // the listener with the outer view and then closes the menu.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnParentViewClick != null) {
                    mOnParentViewClick.onClick(mView);
                }
                dismiss();
            }
        });
    }

    //显示
    public void show() {
        // Anchors at the bottom of the subclass's view. When that view is null, the menu's own
        // outer view is used as the anchor.
        mPopupWindow.showAtLocation(getShowView() == null ? mView : getShowView(), Gravity.BOTTOM, 0, 0);
        menuLayout.setVisibility(View.VISIBLE);
        // An animation id of 0 means no animation.
        if (getInAnimation() != 0) {
            menuLayout.setAnimation(AnimationUtils.loadAnimation(context, getInAnimation()));
        }
    }

    //隐藏
    public void dismiss() {
        menuLayout.setVisibility(View.GONE);
        if (getOutAnimation() != 0) {
            Animation animation = AnimationUtils.loadAnimation(context, getOutAnimation());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Disabling the outer view while the out animation runs keeps extra taps from
                    // calling `dismiss` again.
                    mView.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mView.setEnabled(true);
                    handler.sendEmptyMessage(1);

                }
            });

            menuLayout.setAnimation(animation);
        } else {
            mPopupWindow.dismiss();
        }
    }

    /**
     * The handler is tied to the looper of the thread that built the menu, so the popup is closed
     * there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mPopupWindow.dismiss();
            }
        }
    };

    public View getLayoutView() {
        return menuLayout;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }


}
