/*
 * Fetches the play source for one video, preferring the WebView script and falling back to
 * server-side parsing. requestPlaySource shows the progress dialog. If ParseWebView reports an
 * error it calls VideoHttpManage directly; otherwise it calls ParseWebView.request with a
 * JsErrorListener that makes the same server call if the script fails. Every path ends in
 * SourceListener, which dismisses the dialog.
 */
package com.lorvinex.diupin;

import com.lorvinex.diupin.entity.VideoInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.VideoHttpManage;

public class RequestPlaySource {
	VideoInfo videoInfo;
	BaseActivity baseActivity;

	public RequestPlaySource(VideoInfo videoInfo, BaseActivity baseActivity) {
		this.videoInfo = videoInfo;
		this.baseActivity = baseActivity;
	}

	public void requestPlaySource(final OnSourceListenr onSourceListen) {
		baseActivity.progressDialog.DialogCreate().show();
		final SourceListener sourceListener = new SourceListener(onSourceListen);
		JsErrorListener jsErrorListener = new JsErrorListener(videoInfo.getVid(), sourceListener);
		if (ParseWebView.getInstance().isWebError()) {
			// A positive vid selects the vid-based call; otherwise the video is looked up by its
			// key.
			if (videoInfo.getVid() > 0) {
				VideoHttpManage.getInstance().parseShareUrl(videoInfo.getVid(),
						sourceListener);
			} else {
				VideoHttpManage.getInstance().parseShareUrlByKey(
						videoInfo.getKey(), sourceListener);
			}
		} else {
			ParseWebView.getInstance().request(videoInfo.getVid(),
					videoInfo.getSource_url(), videoInfo.getSource_type(),
					new ParseWebView.OnWebResponseListenerWrapper(sourceListener,
							jsErrorListener));
		}
	}

	class JsErrorListener implements ParseWebView.OnJsErrorListener {
		private OnHttpResponseListener mHttpResponseListener;
		private int vid;

		public JsErrorListener(int vid,
				OnHttpResponseListener httpResponseListener) {
			this.vid = vid;
			mHttpResponseListener = httpResponseListener;
		}

		@Override
		public void onError() {
			if (vid > 0) {
				VideoHttpManage.getInstance().parseShareUrl(vid,
						mHttpResponseListener);
			} else {
				VideoHttpManage.getInstance().parseShareUrlByKey(
						videoInfo.getKey(), mHttpResponseListener);
			}
		}
	}

	/**
	 * Only success reaches OnSourceListenr. Errors and disconnects just dismiss the dialog, so the
	 * caller hears nothing.
	 */
	class SourceListener implements OnHttpResponseListener {
		OnSourceListenr onSourceListenr;

		public SourceListener(OnSourceListenr onSourceListenr) {
			this.onSourceListenr = onSourceListenr;
		}

		@Override
		public void onSucces(Object response, boolean isCache) {
			baseActivity.progressDialog.dismiss();
			if (onSourceListenr != null) {
				onSourceListenr.onSource(response);
			}
		}

		@Override
		public void onError(String error) {
			baseActivity.progressDialog.dismiss();

		}

		@Override
		public void onNetDisconnect() {
			baseActivity.progressDialog.dismiss();

		}
	}

	public interface OnSourceListenr {
		public void onSource(Object object);
	}
}
