/*
 * A long-press style context menu shown as a DialogFragment list. Callers add (id, text) items,
 * then call `show(tag)` with any object identifying the pressed view. A chosen item reports that
 * tag and the item's id through `OnMenuItemClickListener`. The dialog is rebuilt only when items
 * changed since the last show; otherwise the same fragment is shown again.
 */
package com.lorvinex.diupin.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * [长按某view显示弹出菜单] <BR>
 * [可在Activity或Fragment中使用,调用show(Object tag)显示菜单]
 * show(Object tag)方法的tag参数是标识点击的哪个view
 * onMenuClick(Object tag, int id) 回调的tag参数即为show(Object tag)中的tag
 * onMenuClick(Object tag, int id) 回调的id参数与add(int id, String message)中的id对应
 */
public class DPContextMenu {

    /**
     * The tag of the current show, passed back with the chosen id and cleared by `dismiss`.
     */
    private Object mTag;
    private List<MenuItem> mMessages = new ArrayList<>();
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private FragmentManager mFragmentManager;
    private ContextDialog mDialog;
    /**
     * Set by `add` so the next `show` builds a new dialog with the current items.
     */
    private boolean isItemsChanged;
    /**
     * 点击回调
     */
    public interface OnMenuItemClickListener {
        void onMenuClick(Object tag, int id);
    }

    public DPContextMenu(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        mOnMenuItemClickListener = l;

    }

    /**
     * Ids are unique. Adding an existing id removes the old entry and appends the new one at the
     * end, so the item moves to the bottom of the list.
     */
    public void add(int id, String message) {
        isItemsChanged = true;
        int removeIndex = -1;
        for (MenuItem item : mMessages) {
            if (item.id == id) {
                removeIndex = mMessages.indexOf(item);
            }
        }
        if (removeIndex != -1)
            mMessages.remove(removeIndex);
        mMessages.add(new MenuItem(id, message));
    }

    public void show(Object tag) {
        // A new dialog gets a copy of the items as an array, so later `add` calls do not reach it
        // until the next rebuild.
        if (null == mDialog||isItemsChanged) {
            if (isItemsChanged){
                isItemsChanged = false;
                mDialog = null;
            }
            mDialog = new ContextDialog();
            mDialog.setItems(mMessages.toArray(new MenuItem[mMessages.size()]));
            mDialog.setCallback(mCallback);
        }
        // The tag is stored before showing so the callback reports the view this menu was opened
        // for.
        mTag = tag;
        mDialog.show(mFragmentManager, "dialog");
    }

    /**
     * Requires an earlier `show`, since `mDialog` is null until then.
     */
    public void dismiss() {
        mTag = null;
        mDialog.dismiss();
    }

    /**
     * 菜单项
     */
    private static class MenuItem{
        public int id;
        public String message;

        public MenuItem(int id, String message) {
            this.id = id;
            this.message = message;
        }
    }

    private interface Callback{
        void onItemSelected(int id);
    }

    /**
     * Joins the stored tag to the selected id before calling the public listener. Nothing happens
     * if no listener is set.
     */
    private Callback mCallback = new Callback() {
        @Override
        public void onItemSelected(int id) {
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onMenuClick(mTag, id);
            }
        }
    };
    /**
     * 内容展示Dialog
     */
    public static class ContextDialog extends DialogFragment {
        /**
         * Items and callback arrive only through the setters. If the fragment is recreated without
         * them, the adapter shows an empty list.
         */
        private MenuItem[] mItems;
        private Callback mCallback;

        public void setItems(MenuItem[] items) {
            mItems = items;
        }

        public void setCallback(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The Material dialog theme on API 21 and above and the Holo light dialog theme below
            // it, both without a title.
            if (Build.VERSION.SDK_INT >= 21) {
                setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog);
            } else {
                setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
            }
        }

        @Nullable
        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            //点击空白处消失
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);

            View layout = inflater.inflate(R.layout.view_context_menu_content, container, false);
            ListView listView = (ListView) layout.findViewById(R.id.list_view);
            listView.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return mItems == null ? 0 : mItems.length;
                }

                @Override
                public MenuItem getItem(int position) {
                    return mItems[position];
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A new row is inflated for every position, ignoring `convertView`.
                    convertView = inflater.inflate(R.layout.item_context_menu, parent, false);
                    initMenuItem(convertView, getItem(position));
                    return convertView;
                }

                private void initMenuItem(View container, MenuItem menuItem) {
                    TextView textView = (TextView) container.findViewById(R.id.tv_menu_message);
                    textView.setText(menuItem.message);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mCallback != null) {
                        // The callback gets the item's own id, not its list position.
                        mCallback.onItemSelected(((MenuItem)parent.getItemAtPosition(position)).id);
                    }
                }
            });
            return layout;
        }
    }
}
