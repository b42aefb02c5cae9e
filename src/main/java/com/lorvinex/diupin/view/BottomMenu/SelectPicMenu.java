/*
 * Bottom menu with camera and album buttons; both first ask allowed() how many pictures may still
 * be chosen and do nothing when the answer is 0 or less. The camera path creates a timestamped
 * file and remembers its path in fileImageName. It then launches the capture intent with a
 * FileProvider uri for that file under REQUEST_CAMERA. The album path opens SelectPhotoActivity
 * under REQUEST_ALBUM and passes the limit only when isOperate allows several pictures.
 */
package com.lorvinex.diupin.view.BottomMenu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.image.SelectPhotoActivity;

import java.io.File;

/**
 * 选择图片菜单: take a photo (answers the activity with RESULT_OK under request 20, the photo at getFileImageName())
 * or pick from the album (answers 2 with "path" and "paths" under request 10).
 */
public class SelectPicMenu extends BottomBaseMenu {

    public static final int REQUEST_CAMERA = 20;
    public static final int REQUEST_ALBUM = 10;

    public interface OnSelectMenuClickListener {
        /** @return how many more pictures may be picked; 0 or less opens nothing */
        int onClick();
    }

    private Activity activity;
    private boolean isOperate;
    private String fileImageName;
    private OnSelectMenuClickListener mOnSelectMenuClickListener;

    public SelectPicMenu(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** true: several pictures may be picked from the album */
    public void setIsOperate(boolean isOperate) {
        this.isOperate = isOperate;
    }

    public void setOnSelectMenuClickListener(OnSelectMenuClickListener l) {
        mOnSelectMenuClickListener = l;
    }

    /** The file the camera writes its photo to. */
    public String getFileImageName() {
        return fileImageName;
    }

    private int allowed() {
        // Without a listener the limit is SelectPhotoActivity.MAX_DEFAULT in multi-pick mode and 1
        // otherwise; a listener's answer replaces both.
        return mOnSelectMenuClickListener == null ? (isOperate ? SelectPhotoActivity.MAX_DEFAULT : 1)
                : mOnSelectMenuClickListener.onClick();
    }

    public void takePhoto() {
        if (allowed() <= 0) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // app's internal Pictures folder is used instead.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The path is stored before launching so the caller's result handler can read it through
        // getFileImageName.
        fileImageName = file.getPath();
        // The authority must match a FileProvider declared in the manifest as the package name
        // plus .fileprovider, with this folder in its paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the uri so it can save the photo there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void selectPhoto() {
        int max = allowed();
        if (max <= 0) {
            return;
        }
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        // In single-pick mode the limit is forced to 1, so a listener answering 5 still opens the
        // album for one picture.
        intent.putExtra(SelectPhotoActivity.EXTRA_MAX, isOperate ? max : 1);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.select_pic_menu, null);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button dismisses first; the cancel button matches neither id, so it only
                // dismisses.
                dismiss();
                if (v.getId() == R.id.takePhotoBtn) {
                    takePhoto();
                } else if (v.getId() == R.id.selectPhotoBtn) {
                    selectPhoto();
                }
            }
        };
        view.findViewById(R.id.takePhotoBtn).setOnClickListener(click);
        view.findViewById(R.id.selectPhotoBtn).setOnClickListener(click);
        view.findViewById(R.id.cancelBtn).setOnClickListener(click);
        return view;
    }
}
