/*
 * Binds a list of Follow rows to item_follow views, showing the name, the description and an
 * avatar. Each row gets either a cancel button (isFed true) or an add button, whose click is
 * passed to an optional listener with the row's position and data. Avatars load only after
 * setImageLoaderAndOptions supplies both a loader and options. The list is held by reference and
 * read on every getCount and getView.
 */
package com.lorvinex.diupin.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinex.diupin.R;

import java.util.List;

public class FollowAdapter extends BaseAdapter {
	
	private Context cContext;
	/**
	 * Caller's list, not a copy; the caller must call notifyDataSetChanged after changing it.
	 */
	private List<Follow> cFollowList;
	private OnClickCancelListener cOnClickCancelListener;
	private OnClickAddListener cOnClickAddListener;
	private ImageLoader cImageLoader;
	private DisplayImageOptions cImageOptions;
	/**
	 * True only when both loader and options are non-null, so getView never calls a null loader.
	 */
	private boolean cImageLoaderEnabled;
	
	public FollowAdapter(Context context, List<Follow> data) {
		cContext = context;
		cFollowList = data;
	}
	
	public void setImageLoaderAndOptions(ImageLoader loader, DisplayImageOptions options) {
		cImageLoader = loader;
		cImageOptions = options;
		cImageLoaderEnabled = loader != null && options != null;
	}
	
	public void setOnClickCancelListener(OnClickCancelListener listener) {
		cOnClickCancelListener = listener;
	}
	
	public void setOnClickAddListener(OnClickAddListener listener) {
		cOnClickAddListener = listener;
	}

	@Override
	public int getCount() {
		return cFollowList.size();
	}

	@Override
	public Object getItem(int position) {
		return cFollowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id comes from the user's uid, so rows with equal uids share an id.
		return cFollowList.get(position).getUid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so layout params from the item's root are not applied.
			convertView = LayoutInflater.from(cContext).inflate(R.layout.item_follow, null);
			holder = new ViewHolder();
			holder.cHead = (ImageView) convertView.findViewById(R.id.follow_user_head);
			holder.cName = (TextView) convertView.findViewById(R.id.follow_user_name);
			holder.cDesc = (TextView) convertView.findViewById(R.id.follow_user_desc);
			holder.cBCancel = (Button) convertView.findViewById(R.id.follow_button_cancel);
			holder.cBAdd = (Button) convertView.findViewById(R.id.follow_button_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clears everything a recycled row may carry from its previous position, so a stale button
		// or listener never fires for the wrong user.
		holder.cName.setText(null);
		holder.cDesc.setText(null);
		holder.cBAdd.setVisibility(View.GONE);
		holder.cBAdd.setOnClickListener(null);
		holder.cBCancel.setVisibility(View.GONE);
		holder.cBCancel.setOnClickListener(null);
		Follow data = cFollowList.get(position);
		holder.cName.setText(data.getName());
		holder.cDesc.setText(data.getDesc());
		// Example: a row with isFed true shows only cancel; isFed false shows only add, because
		// both were set GONE above.
		if (data.isFed()) {
			holder.cBCancel.setVisibility(View.VISIBLE);
			// A new listener captures this position and data on every bind, so a recycled view
			// reports its current row.
			holder.cBCancel.setOnClickListener(new ClickCancelButton(position, data));
		} else {
			holder.cBAdd.setVisibility(View.VISIBLE);
			holder.cBAdd.setOnClickListener(new ClickAddButton(position, data));
		}
		// Empty or null head URLs skip loading, and the ImageView keeps whatever it showed before.
		if (cImageLoaderEnabled && !TextUtils.isEmpty(data.getHead())) {
			cImageLoader.displayImage(data.getHead(), holder.cHead, cImageOptions);
		}
		return convertView;
	}
	
	/**
	 * Click base class that stores the row and hands it to onUse; subclasses choose which external
	 * listener receives it.
	 */
	private class GetItemData implements View.OnClickListener {
		
		private int position;
		private Follow itemData;

		private GetItemData(int position, Follow itemData) {
			this.position = position;
			this.itemData = itemData;
		}

		@Override
		public void onClick(View v) {
			onUse(position, itemData);
		}

		/**
		 * Default does nothing; only the two subclasses below forward clicks.
		 */
		protected void onUse(int position, Follow itemData) {}
		
	}
	
	private class ClickCancelButton extends GetItemData {

		private ClickCancelButton(int position, Follow itemData) {
			super(position, itemData);
		}
		
		@Override
		protected void onUse(int position, Follow itemData) {
			// Checked at click time, so a listener set after binding is still used.
			if (cOnClickCancelListener != null)
				cOnClickCancelListener.onCancel(position, itemData);
		}
		
	}
	
	private class ClickAddButton extends GetItemData {

		private ClickAddButton(int position, Follow itemData) {
			super(position, itemData);
		}
		
		@Override
		protected void onUse(int position, Follow itemData) {
			if (cOnClickAddListener != null)
				cOnClickAddListener.onAdd(position, itemData);
		}
		
	}
	
	public interface OnClickCancelListener {
		public void onCancel(int position, Follow itemData);
	}
	
	public interface OnClickAddListener {
		public void onAdd(int position, Follow itemData);
	}
	
	private class ViewHolder {
		private ImageView cHead;
		private TextView cName;
		private TextView cDesc;
		private Button cBCancel;
		private Button cBAdd;
	}

}
