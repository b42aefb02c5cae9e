/*
 * Picture picker fragment. It shows a grid of chosen pictures plus one placeholder entry with id
 * -1 that opens the camera or album menus. The host must call setParam, setSelectMediaMenu,
 * setIsSelectMedio and setPathList before the fragment initializes, because initialize and
 * initView read them. initialize adds the placeholder and builds three menus, and initView wires
 * the grid. Camera and album results come back through onActivityResult, which the host forwards
 * here, and addImagePath inserts each new entry before the placeholder. getPathList returns the
 * live list, placeholder included.
 */
package com.lorvinex.diupin.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.XyImagePath;
import com.lorvinex.diupin.image.ImageGalleryActivity;
import com.lorvinex.diupin.image.PhoneConfirmActivity;
import com.lorvinex.diupin.view.BottomMenu.ScreenMenu;
import com.lorvinex.diupin.view.BottomMenu.SelectAdapter;
import com.lorvinex.diupin.view.BottomMenu.SelectPicMenu;

import java.util.ArrayList;
import java.util.List;

public class SelectImageView extends BaseFragment {
    public static final String TAG = "SelectImageView";

    ScreenMenu selectMediaMenu;
    String[] menuArray;
    GridView gridImages;
    List<XyImagePath> pathList;
    SelectPicMenu picMenu;
    ScreenMenu deleteMenu;
    /**
     * Defaults of 8 pictures in 4 columns apply only if setParam is not called.
     */
    int maxNum = 8;
    int numColumns = 4;
    boolean isEdit = false;
    ImageAdapter adapter;
    /**
     * The single placeholder instance. indexOf and remove find it by reference, and the grid
     * recognizes it by its id of -1.
     */
    XyImagePath addImagePath = new XyImagePath();
    boolean isSelectMedio = false;
    OnImageChangeListener mOnImageChangeListener;

    public void setSelectMediaMenu(String[] menuArray) {
        this.menuArray = menuArray;
    }

    public void setParam(int maxNum, int numColumns) {
        this.maxNum = maxNum;
        this.numColumns = numColumns;
    }

    public void setOnImageChangeListener(OnImageChangeListener mOnImageChangeListener) {
        this.mOnImageChangeListener = mOnImageChangeListener;
    }

    public void setPathList(List<XyImagePath> pathList) {
        this.pathList = pathList;
    }

    public void setIsSelectMedio(boolean isSelectMedio) {
        this.isSelectMedio = isSelectMedio;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_image;
    }

    public boolean isSelectPic() {
        // Expects at least one entry, such as the placeholder; true when the first entry's type is
        // nonzero or there is more than one entry.
        return (pathList.get(0).getType() != 0 || pathList.size() > 1) ? true : false;
    }

    @Override
    protected void initialize() {

        if (pathList == null)
            pathList = new ArrayList<>();

        addImagePath.setId(-1);
        // The placeholder is only added when the list is below maxNum - 1; with maxNum 3, an empty
        // list gets it but a preset list of 2 does not.
        if (!isEdit && pathList.size() < (maxNum - 1)) {
            pathList.add(addImagePath);
        }

        picMenu = new SelectPicMenu(baseActivity);
        picMenu.setIsOperate(true);
        picMenu.create();
        picMenu.setOnSelectMenuClickListener(new SelectPicMenu.OnSelectMenuClickListener() {

            @Override
            public int onClick() {
                // The +1 offsets the placeholder's slot: with maxNum 3 and [a, placeholder], 3 - 2
                // + 1 = 2 more pictures. A result of 0 shows a limit message and 0 is still
                // returned.
                int selectImageNum = maxNum - pathList.size() + 1;
                if (selectImageNum == 0) {
                    baseActivity.showMsg("亲，最多只能选择" + maxNum + "张图片哦，删除几张再来点我吧");
                }
                return selectImageNum;
            }
        });


        if (menuArray == null)
            menuArray = new String[]{"拍照",
                    "相册"};

        selectMediaMenu = new ScreenMenu(baseActivity);
        final SelectAdapter mediaAdapter = new SelectAdapter(baseActivity, menuArray, true);
        selectMediaMenu.setAdapter(mediaAdapter);
        selectMediaMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Matches the default labels; with a custom menuArray, any label other than these
                // two only dismisses the menu.
                if (mediaAdapter.getItem(position).equals("拍照")) {
                    picMenu.takePhoto();
                } else if (mediaAdapter.getItem(position).equals("相册")) {
                    picMenu.selectPhoto();
                } else {
                    selectMediaMenu.dismiss();
                }
            }

        }).create();

        deleteMenu = new ScreenMenu(baseActivity);
        deleteMenu.setAdapter((new SelectAdapter(baseActivity, new String[]{"删除"}, true)));
        deleteMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the menu's only delete row. deletePosition was recorded by the
                // long-click handler just before the menu opened.
                if (position == 0) {
                    pathList.remove(deletePosition);

                    boolean isHave = false;
                    // The loop stops at the first entry of type 1 or 2, and that entry blocks
                    // restoring the placeholder only when isSelectMedio is on.
                    for (XyImagePath XyImagePath : pathList) {
                        if (XyImagePath.getType() == 2 || XyImagePath.getType() == 1) {
                            if (isSelectMedio) {
                                isHave = true;
                            }
                            break;
                        }
                    }

                    // A deletion can free a slot on a full grid, so the placeholder is appended
                    // back if it is missing.
                    if (pathList.indexOf(addImagePath) == -1 && !isHave) {
                        pathList.add(addImagePath);
                    }

                    adapter.notifyDataSetChanged();
                    if (mOnImageChangeListener != null)
                        mOnImageChangeListener.onChange();

                }
            }

        }).create();
    }

    public List<XyImagePath> getPathList() {
        return pathList;
    }

    public GridView getGridView() {
        return gridImages;
    }

    public ImageAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initView() {
        gridImages = (GridView) findViewById(R.id.gridImages);
        gridImages.setNumColumns(numColumns);
        adapter = new ImageAdapter(baseActivity, pathList);
        gridImages.setAdapter(adapter);
        gridImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (adapter.getItem(position).getId() == -1) {
                    // The camera/album chooser appears when the placeholder is the first cell or
                    // when isSelectMedio is off; otherwise picMenu opens directly.
                    if ((position != 0 && isSelectMedio)) {
                        picMenu.show();
                    } else {
                        selectMediaMenu.show();
                    }
                } else {
                    // The gallery receives every non-placeholder path, and can_operate false opens
                    // it for viewing only.
                    ArrayList<String> urlLists = new ArrayList<>();
                    for (int i = 0; i < pathList.size(); i++) {
                        if (pathList.get(i).getId() != -1)
                            urlLists.add(pathList.get(i).getPath());
                    }
                    Intent intent = new Intent(baseActivity, ImageGalleryActivity.class);
                    intent.putStringArrayListExtra("images", urlLists);
                    intent.putExtra("can_operate", false);
                    startActivity(intent);
                }
            }

        });

        gridImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Long-pressing the placeholder does nothing, and returning true consumes the
                // press so the normal click does not also fire.
                if (adapter.getItem(position).getId() != -1) {
                    deletePosition = position;
                    deleteMenu.show();
                }
                return true;
            }

        });
    }

    private int deletePosition = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imgPath = "";
        // Result code 2 carries the multi-select list "paths"; each path is added, and the grid
        // refreshes once at the end.
        if (resultCode == 2 && data != null) {
            // 多选回调
            List<String> puths = data.getStringArrayListExtra("paths");
            for (String path : puths) {
                XyImagePath XyImagePath = new XyImagePath();
                XyImagePath.setPath(path);
                addImagePath(XyImagePath);
            }
            adapter.notifyDataSetChanged();
        } else if (resultCode == -1) { // 如果是直接从相机获取
            // A raw camera result is not added here; the picture goes to a confirmation screen
            // launched from the host activity with request 10. That screen's result comes back
            // through the host with code 1 and a path.
            Intent intent = new Intent(baseActivity, PhoneConfirmActivity.class);

            intent.putExtra("path", picMenu.getFileImageName());
            baseActivity.startActivityForResult(intent, 10);
        } else if (resultCode == 1 && data != null) { // 判断是否是拍照获得确认之后回调的地址
            imgPath = data.getStringExtra("path");
            if (!TextUtils.isEmpty(imgPath)) {
                XyImagePath XyImagePath = new XyImagePath();
                XyImagePath.setPath(imgPath);

                addImagePath(XyImagePath);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void addImagePath(XyImagePath XyImagePath) {
        // Here addImagePath refers to the placeholder field. Inserting at its index keeps the
        // placeholder last, and if it is absent the entry goes to the front.
        if (pathList.indexOf(addImagePath) != -1)
            pathList.add(pathList.indexOf(addImagePath), XyImagePath);
        else pathList.add(0, XyImagePath);

        // With maxNum 3, adding c to [a, b, placeholder] gives four entries, so the placeholder is
        // dropped to leave [a, b, c].
        if (pathList.size() > maxNum) {
            pathList.remove(addImagePath);
        }

        // With isSelectMedio on, adding an entry of type 1 or 2 also removes the placeholder, so
        // no further picks can be started from the grid.
        if (isSelectMedio && (XyImagePath.getType() == 1 || XyImagePath.getType() == 2)) {
            pathList.remove(addImagePath);

        }

        if (mOnImageChangeListener != null)
            mOnImageChangeListener.onChange();

    }

    public interface OnImageChangeListener {
        void onChange();
    }
}
