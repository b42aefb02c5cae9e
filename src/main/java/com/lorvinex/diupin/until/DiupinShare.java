/*
 * Holds the title, text, image URL, link, id and bitmap used for a share, and builds them with two
 * static infoToShare factories, one from a DiuPinInfo and one from a VideoInfo. Fields are
 * package-private and mutable through the setters. Neither factory sets bitmap, so the caller has
 * to supply it.
 */
package com.lorvinex.diupin.until;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.DiuPinInfo;
import com.lorvinex.diupin.entity.VideoInfo;

public class DiupinShare {
	
	String title;
	String content;
	String imageUrl;
	String url;
	Bitmap bitmap;

	
	int dpid;
	
	public int getDpid() {
		return dpid;
	}
	public void setDpid(int dpid) {
		this.dpid = dpid;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public static DiupinShare infoToShare(DiuPinInfo diuPinInfo){
		DiupinShare diupinShare = new DiupinShare();
		String title ="";
		// Types 1 and 3 use the cover URL and types 2 and 4 use the content URL. Any other type
		// leaves the title empty and imageUrl null.
		switch (diuPinInfo.getContent_type()) {
		case 1:
			title = "分享了一个视频";
			diupinShare.setImageUrl(diuPinInfo.getCover_url());
			break;
		case 2:
		case 4:
			title = "分享了一张图片";
			diupinShare.setImageUrl(diuPinInfo.getUrl());
			break;
		case 3:
			title = "分享了一个段子";
			diupinShare.setImageUrl(diuPinInfo.getCover_url());
			break;
		default:
			break;
		}
		diupinShare.setTitle(title);
		
		// An empty or null description falls back to the app's default slogan.
		if(TextUtils.isEmpty(diuPinInfo.getDescription())){
			diupinShare.setContent("丢品，无聊时光好伴侣");
		}else{
			diupinShare.setContent(diuPinInfo.getDescription());
		}
		
		diupinShare.setUrl("http://app.share.example/?c=share&a=index&dpid=" + diuPinInfo.getId());
		diupinShare.setDpid(diuPinInfo.getId());
		return diupinShare;
	}
	
	
	public static DiupinShare infoToShare(VideoInfo videoInfo){
		DiupinShare diupinShare = new DiupinShare();
		String title = "丢品视频";
		
		diupinShare.setImageUrl(videoInfo.getPoster());
		// String concatenation turns a null nickname or title into the text "null".
		diupinShare.setTitle("【" + videoInfo.getPost_nickname() + "】" + videoInfo.getTitle());
		// Both branches set the same fixed text, so the content is "丢品视频" whatever the title is.
		if(TextUtils.isEmpty(videoInfo.getTitle())){
			diupinShare.setContent(title);
		}else{
			diupinShare.setContent(title);
		}
		// The link is a prefix from the dynamic config followed by the video id, which also serves
		// as dpid.
		diupinShare.setUrl(DiuPinConfig.getDynamicConfig().getShare_urls().getVideo()+videoInfo.getVid());
		diupinShare.setDpid(videoInfo.getVid());
		return diupinShare;
	}
}
