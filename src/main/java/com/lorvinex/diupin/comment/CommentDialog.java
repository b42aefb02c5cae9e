/*
 * Builder.create makes a new dialog in the activity's dialog style each time it is called. The
 * click handler reads the builder's listener only when an item is tapped, so a listener set on the
 * builder after create still applies. Without a listener, a tap only closes the menu.
 */
package com.lorvinex.diupin.comment;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

/**
 * Long-press menu of a comment: item 0 copies it, item 1 reports it. A tap closes the menu and
 * passes the position on.
 */
public class CommentDialog extends Dialog {

	public CommentDialog(BaseActivity activity) {
		super(activity, R.style.lorvinexDialogBg);
	}

	public static class Builder {
		private final BaseActivity activity;
		private AdapterView.OnItemClickListener onItemClickListener;

		public Builder(BaseActivity activity) {
			this.activity = activity;
		}

		public Builder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
			return this;
		}

		public CommentDialog create() {
			// Declared final so the anonymous click listener can dismiss it.
			final CommentDialog dialog = new CommentDialog(activity);
			ListView listView = (ListView) activity.getLayoutView(R.layout.view_context_menu_content);
			listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_context_menu,
					R.id.tv_menu_message, new String[]{"复制", "举报"}));
			listView.setBackgroundResource(R.color.white);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.dismiss();
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(parent, view, position, id);
					}
				}
			});
			dialog.setContentView(listView);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
