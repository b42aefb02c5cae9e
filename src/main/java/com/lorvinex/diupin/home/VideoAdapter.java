/*
 * Feeds DiuPinInfo items to a list view and hands each row to a provider chosen by the item's
 * content type. Each constructor stores the activity, the caller's list and any function or delete
 * listener, then registers five providers that each receive this adapter. getView looks up the
 * row's provider and lets it build or reuse the row, so all row layout lives in the providers.
 */
package com.lorvinex.diupin.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.provider.BaseProvider;
import com.lorvinex.diupin.provider.DiupinFunction;
import com.lorvinex.diupin.provider.ErrorPrivoder;
import com.lorvinex.diupin.provider.GifProvider;
import com.lorvinex.diupin.provider.ImageProvider;
import com.lorvinex.diupin.provider.TextPrivoder;
import com.lorvinex.diupin.provider.VideoProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends BaseAdapter {
	/**
	 * This is the caller's own list object, not a copy, so the caller's changes show once
	 * notifyDataSetChanged runs.
	 */
	List<DiuPinInfo> lists;
	BaseActivity activity;
	Map<Integer, BaseProvider> providerMap;
	DiupinFunction  diupinFunction;

	BaseProvider.OnDeleteDPListener mOnDeleteDPListener;

	public boolean isUser() {
		return isUser;
	}

	public void setIsUser(boolean isUser) {
		this.isUser = isUser;
	}

	boolean  isUser;
	public VideoAdapter(BaseActivity activity, List<DiuPinInfo> lists) {
		super();
		this.activity = activity;
		this.lists = lists;
		initProvider();
	}

	public VideoAdapter(BaseActivity activity, List<DiuPinInfo> lists, DiupinFunction diupinFunction) {
		super();
		this.activity = activity;
		this.lists = lists;
		this.diupinFunction = diupinFunction;
		initProvider();
	}

	public VideoAdapter(BaseActivity activity, List<DiuPinInfo> lists, DiupinFunction diupinFunction, BaseProvider.OnDeleteDPListener listener) {
		super();
		this.activity = activity;
		this.lists = lists;
		this.diupinFunction = diupinFunction;
		this.mOnDeleteDPListener = listener;
		initProvider();
	}


	/**
	 * Must run after diupinFunction and the delete listener are assigned, because addProvider
	 * copies them into each provider when it registers it; setting them later does not reach the
	 * providers.
	 */
	public void initProvider() {
		ImageProvider imageProvider = new ImageProvider(activity, this);
		TextPrivoder textPrivoder = new TextPrivoder(activity, this);
		VideoProvider videoProvider = new VideoProvider(activity, this);
		GifProvider gifProvider = new GifProvider(activity, this);
		ErrorPrivoder errorPrivoder = new ErrorPrivoder(activity, this);
		addProvider(imageProvider);
		addProvider(textPrivoder);
		addProvider(videoProvider);
		addProvider(gifProvider);
		addProvider(errorPrivoder);
	}

	public void addProvider(BaseProvider provider) {
		if(providerMap == null)
			providerMap = new HashMap<Integer, BaseProvider>();
		provider.setDiupinFunction(diupinFunction);
		provider.setOnDeleteDPListener(mOnDeleteDPListener);
		// A provider whose type is already present replaces the earlier one, which leaves
		// getViewTypeCount below the number of providers added.
		providerMap.put(provider.getType(), provider);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// One view type a provider: their types, 0 to 4, are the item view types.
		return providerMap.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The content type serves as both view type and map key, so it must equal a registered
		// provider's getType(), or the map lookup in getView yields null.
		return lists.get(position).getContent_type();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		BaseProvider baseProvider = providerMap.get(type);
		return baseProvider.getView(position, convertView, lists.get(position));
	}
}
