/*
 * Base for bottom menus that anchors BaseMenu to the activity window's decor view and fixes its
 * enter and exit animations, leaving subclasses to supply only the content view.
 */
package com.lorvinex.diupin.view.BottomMenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.view.BaseMenu;

/**
 * 底部弹出菜单: a BaseMenu shown at the bottom of the activity's window.
 */
public abstract class BottomBaseMenu extends BaseMenu {

    public BottomBaseMenu(Context context) {
        super(context);
    }

    @Override
    protected View getShowView() {
        // A context that is not an Activity has no window to anchor to, so null is returned.
        return context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
    }

    @Override
    protected int getInAnimation() {
        return R.anim.roll_out;
    }

    @Override
    protected int getOutAnimation() {
        return R.anim.top_out;
    }
}
