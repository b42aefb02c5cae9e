/*
 * Captures frames from a media player while it plays, saves each one to disk on a single
 * background thread, and later shows the saved frame closest to a requested position. All state is
 * changed in handleMessage on the handler's thread. The MSG_COME_ON loop polls the player, the
 * save worker reports back through onSaveCompleted as MSG_SAVE_FRAME_RESULT, and requestFrame
 * posts MSG_SHOW_FRAME. setDuration must run first, because it sizes the per-frame arrays. A
 * requested frame that is not saved yet is remembered and shown as soon as its save result
 * arrives.
 */
package com.lorvinex.diupin.video.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.lorvinex.diupin.file.RootFile;
import com.lorvinex.diupin.video.mps.IMediaPlayer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrameHandler extends Handler implements SaveFrameRun.OnSaveCompletedListener {
	/**
	 * Message codes dispatched in handleMessage; MSG_COME_ON re-posts itself for as long as
	 * polling continues.
	 */
	private final int MSG_COME_ON = 1002;
	private final int MSG_SAVE_FRAME_RESULT = 1003;
	private final int MSG_SHOW_FRAME = 1004;

	private final String TAG = "Carter";

	private IMediaPlayer cIPlayer;

	/**
	 * Checked after each poll, so a stop set from another thread ends the loop even while a
	 * MSG_COME_ON is being handled.
	 */
	private volatile boolean cStopNow;

	private File cDir;
	private String cFileName;

	private long duration;
	private volatile boolean[] loadedFrames; // 保存每帧是否加载成功
	private int loadedCount; // 已加载的帧数
	private String[] pictures; // 保存已加载帧的路径

	/**
	 * -1 means no frame is shown; this is compared with waitForIndex to decide whether a newly
	 * saved frame should be displayed.
	 */
	private int currentlyShowIndex = -1; // 当前显示的帧索引
	private int waitForIndex = -1; // 正在等待显示的帧索引

	/**
	 * Stops the same index from being submitted twice while its save is still running; the index
	 * is removed on any save result, whether it succeeded or failed.
	 */
	private volatile ArrayList<Integer> loadingIndexes = new ArrayList<Integer>(
			10); // 保存正在加载的帧索引，完成加载后移除索引

	private OnUpdateFrameListener cOnUpdateFrameListener;
	private OnProgressChangedListener cOnProgressChangedListener;

	/**
	 * One worker thread, so frame saves run one at a time in the order they were submitted.
	 */
	private ExecutorService cExecutor = Executors.newSingleThreadExecutor();

	// 更新帧关联的监听接口
	public interface OnUpdateFrameListener {
		public void onUpdate(Bitmap bitmap);
	}

	// 帧加载进度改变关联的监听接口
	public interface OnProgressChangedListener {
		public void onProgressChanged(int index, int total);
	}

	public FrameHandler(IMediaPlayer iPlayer, String pictureName) {
		cDir = RootFile.getVideoFramesDir();
		if (!cDir.exists()) {
			cDir.mkdir();
		}
		cFileName = pictureName;
		cIPlayer = iPlayer;
	}

	@Override
	public synchronized void onSaveCompleted(int index, String picturePath) {
		Message message = new Message();
		message.what = MSG_SAVE_FRAME_RESULT;
		message.obj = picturePath;
		message.arg1 = index;
		this.sendMessage(message);
	}

	public void setOnProgressChangedListener(
			OnProgressChangedListener onProgressChangedListener) {
		this.cOnProgressChangedListener = onProgressChangedListener;
	}

	public void setOnUpdateFrameListener(
			OnUpdateFrameListener onUpdateFrameListener) {
		this.cOnUpdateFrameListener = onUpdateFrameListener;
	}

	private boolean isLoadingIndex(int index) {
		boolean isLoading = false;
		for (int i : loadingIndexes) {
			if (i == index) {
				isLoading = true;
				break;
			}
		}
		return isLoading;
	}

	/**
	 * Steps i back after each removal so that an adjacent duplicate is not skipped.
	 */
	private void removeLoadingIndex(int index) {
		for (int i = 0; i < loadingIndexes.size(); i++) {
			int j = loadingIndexes.get(i);
			if (j == index) {
				loadingIndexes.remove(i);
				i--;
			}
		}
	}

	/**
	 * 根据seek位置转换为帧索引
	 * 
	 * @param position
	 *            滑动条当前seek位置
	 * @return 返回对应的帧索引
	 */
	private int convertFrameIndex(long position) {
		int index = 0;
		// Without this case, a position equal to duration would map to length, one past the last
		// slot. Example: 10000 ms gives 15 slots, position 5000 maps to 15*5000/10000 = 7, and
		// position 10000 maps to 14.
		if (position == duration) {
			index = loadedFrames.length - 1;
		} else {
			index = (int) (loadedFrames.length * position / duration);
		}
		return index;
	}


	public void setDuration(long duration) {
		this.duration = duration;
		// Whole seconds times 1.5. For example, 2500 ms gives 2*1.5 = 3 frames. Call this before
		// polling or requesting frames, because the arrays do not exist until then.
		// A video shorter than one second still gets one frame.
		int loadFrameCount = Math.max(1, (int) ((duration / 1000) * 1.5));
		loadedFrames = new boolean[loadFrameCount];
		pictures = new String[loadFrameCount];
	}

	/**
	 * 开始加载视频帧，400毫秒后首次读取帧
	 */
	public void keepComeOn() {
		keepComeOn(400);
	}
	
	/**
	 * Clears the stop flag so that each handled MSG_COME_ON schedules the next one.
	 */
	public void keepComeOn(long delayMillis) {
		cStopNow = false;
		this.sendEmptyMessageDelayed(MSG_COME_ON, delayMillis);
	}

	/**
	 * 停止加载视频帧
	 */
	public void stopComeOn() {
		cStopNow = true;
		this.removeMessages(MSG_COME_ON);
	}

	/**
	 * 请求视频帧
	 * 
	 * @param position
	 *            需要显示的视频帧的位置(帧在视屏的毫秒数)
	 */
	public void requestFrame(long position) {
		Message message = new Message();
		message.what = MSG_SHOW_FRAME;
		message.obj = Long.valueOf(position);
		this.sendMessage(message);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_COME_ON:
			// 先得到当前位置，然后获取所属帧索引号，如果不存在则保存帧图
			long position = cIPlayer.getCurrentPosition();
			int loadIndex = convertFrameIndex(position);
			// Captures only when the slot is neither saved nor in progress; a null bitmap from the
			// player skips this round and marks nothing.
			if (!loadedFrames[loadIndex] && !isLoadingIndex(loadIndex)) {
				Bitmap bitmap = cIPlayer.getCurrentFrame();
				if (bitmap != null) {
					loadingIndexes.add(loadIndex);
					postSaveFrameTask(loadIndex, bitmap);
				}
			}
			
			// Re-arms every 50 ms until stopComeOn runs, including when every slot has been saved.
			if (!cStopNow) {
				keepComeOn(50);
			}
			break;
		case MSG_SAVE_FRAME_RESULT:
			String picturePath = (String) msg.obj;
			// Removed before the null check, so a failed save (null path) can be captured again on
			// a later poll.
			removeLoadingIndex(msg.arg1);

			if (picturePath != null) {
				int index = msg.arg1;

				loadedFrames[index] = true;
				pictures[index] = picturePath;
				loadedCount++;
				
				// Shows the frame only if a pending requestFrame asked for this index and it is
				// not already on screen.
				if (currentlyShowIndex != waitForIndex 
						&& waitForIndex == index) {
					currentlyShowIndex = index;
					updateFrameFromFile(picturePath);
				}
				
				// Every slot is saved, so polling stops.
				if (loadedCount ==  loadedFrames.length) {
					stopComeOn();
				}
				cOnProgressChangedListener.onProgressChanged(index + 1,
						loadedFrames.length);
			}
			break;
		case MSG_SHOW_FRAME:
			// 拖动下方的滑动条时，会重复发出同一帧索引的消息，先做判断再更新帧
			long requestPosition = (Long) msg.obj;
			int wantIndex = convertFrameIndex(requestPosition);
			
			// Recorded even when the frame is unsaved, so that MSG_SAVE_FRAME_RESULT can display
			// it when it arrives.
			waitForIndex = wantIndex;
			
			// Repeated requests for the index already on screen do nothing.
			if (currentlyShowIndex != wantIndex) {
				if (loadedFrames[wantIndex]) {
					waitForIndex = -1;
					currentlyShowIndex = wantIndex;
					updateFrameFromFile(pictures[wantIndex]);
				} else {
					// Clears the view and resets the shown index so that the later save result
					// passes the check above.
					currentlyShowIndex = -1;
					cleanFrame();
				}
			}
			break;
		}
	}

	private void postSaveFrameTask(int index, Bitmap bitmap) {
		cExecutor.submit(new SaveFrameRun(cDir, cFileName, index, bitmap, this));
	}

	private void cleanFrame() {
		cOnUpdateFrameListener.onUpdate(null);
	}

	private void updateFrameFromFile(String picturePath) {
		if (picturePath == null) {
			cOnUpdateFrameListener.onUpdate(null);
		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
			cOnUpdateFrameListener.onUpdate(bitmap);
		}
	}

	/**
	 * 删除上次保存的视频帧图
	 * 
	 * @param isFinishing
	 *            是否删除当前要播放的视频帧
	 */
	public void deleteLastPictures(final boolean isFinishing) {
		new Thread() {
			public void run() {
				File rootFile = new File(cDir.getAbsolutePath());
				// The name is copied before the fields may be cleared below; the filter uses this
				// copy.
				final String fileName = new String(cFileName);
				File[] files;
				// When finishing, every file in the directory is deleted; otherwise only files
				// whose names do not contain the current name are deleted, which keeps this
				// video's frames.
				if (isFinishing) {
					cDir = null;
					cFileName = null;
					files = rootFile.listFiles();
				} else {
					files = rootFile.listFiles(new FilenameFilter() {

						@Override
						public boolean accept(File dir, String filename) {
							return filename.indexOf(fileName) == -1;
						}
					});
				}

				if (files != null && files.length > 0) {
					for (File f : files) {
						f.delete();
					}
				}
			}
		}.start();
	}

}
