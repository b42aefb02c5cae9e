/*
 * Lets the user pick up to five tags, either by tapping recommended chips or by searching the
 * server for tag names, and returns the chosen list to the caller. The incoming list is read in
 * initialize, and initView then builds the recommended chips before the chips for tags already
 * chosen. All changes to the choice go through addTag and removeTagList, which keep selectList,
 * the chips in tagLayout and the enabled state of the recommended chips in step. Each edit of the
 * search box calls searchTag, which fills the adapter shared with the result list.
 */
package com.lorvinex.diupin.send;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.TagList;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.view.AutoChangeLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectTagActivity extends BaseActivity {

    /**
     * Tags read from the dynamic config; this is never null after initialize.
     */
    List<String> recommend_tags;//推荐标签
    /**
     * Search results from the server; the same list instance is handed to tagAdapter, so it is
     * cleared and refilled in place rather than replaced.
     */
    List<TagList.TagInfo> tagInfoLists;
    /**
     * The chosen tags, at most five; this is the list sent back on confirm.
     */
    ArrayList<String> selectList;
    View addTagLayout,searchLayout;
    ListView searchList;
    TagAdapter tagAdapter;
    AutoChangeLayout tagLayout, tjTagLayout;
    TextView confimBtn;
    EditText editText;
    /**
     * The recommended chip views, each carrying its tag string via setTag, so addTag and
     * removeTagList can find the chip that matches a tag.
     */
    List<View> tjViewList;


    public static final String SELECT_LiST = "selectList";
    public static final int REQUEST_CODE = 1059;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_tag;
    }

    @Override
    protected void initialize() {
        // Tags chosen earlier arrive under SELECT_LiST; when the extra is missing, the list starts
        // empty.
        selectList = (ArrayList<String>) getIntent().getStringArrayListExtra(SELECT_LiST);
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        // Reading the config may throw; the error is only printed and an empty recommendation list
        // is used.
        try {
            recommend_tags = DiuPinConfig.getDynamicConfig().getRecommend_tags();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recommend_tags == null) {
            recommend_tags = new ArrayList<>();
        }
        tagInfoLists = new ArrayList<>();
        tagAdapter = new TagAdapter(this, tagInfoLists);
    }

    @Override
    protected void initView() {
        tagLayout = (AutoChangeLayout) findViewById(R.id.tagLayout);
        editText = (EditText) findViewById(R.id.editText);
        tjTagLayout = (AutoChangeLayout) findViewById(R.id.tjTagLayout);
        addTagLayout = findViewById(R.id.addTagLayout);
        searchLayout = findViewById(R.id.searchLayout);
        searchList = (ListView) findViewById(R.id.searchList);
        confimBtn = (TextView) findViewById(R.id.confimBtn);
        searchList.setAdapter(tagAdapter);
        // Recommended chips are built first so that the loop below can disable the ones already
        // chosen.
        addTjTag(recommend_tags);
        for (String tag : selectList) {
            // These tags are already in selectList, so addTagList returns 2, and with isCheck
            // false addTag falls through to build the chip without adding the tag again or showing
            // a message.
            addTag(tag,false);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new search with the trimmed text; emptying the box hides the
                // result panel.
                String tag = editText.getText().toString().trim();
                searchTag(tag);
            }
        });

        addTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, 0);
            }
        });

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the adapter's header line with the typed text, so it is ignored; result
                // rows are offset by one, e.g. row 2 maps to tagInfoLists index 1.
                if (position != 0) {
                    addTag(tagAdapter.getItem(position - 1).getName(),true);
                    // Clearing the box triggers afterTextChanged with empty text, which hides and
                    // empties the result list.
                    editText.setText("");
                }
            }
        });

        confimBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs at least one tag; otherwise the list goes back as the result under
                // SELECT_LiST, with REQUEST_CODE used as the result code.
                if (selectList.size() == 0) {
                    showMsg("最少需要选择一个标签");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_LiST, selectList);
                    setResult(REQUEST_CODE, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Adds a chip for the tag after checking addTagList: status 1 means the list is full, and
     * status 2 with isCheck true means a duplicate, both of which stop here. Any other case builds
     * the chip. Tapping the chip removes it and its tag. A recommended chip for the same tag is
     * disabled.
     */
    public void addTag(final String tag,boolean isCheck) {
        int status = addTagList(tag);
        if (status == 1) {
            return;
        } else if (status == 2 && isCheck) {
            showMsg("该标签已经存在");
        } else {

            View view = getLayoutView(R.layout.item_tag_layout);
            TextView tagText = (TextView) view.findViewById(R.id.tagText);
            tagText.setText(tag);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagLayout.removeView(v);
                    removeTagList(tag);

                }
            });
            if (tjViewList != null) {
                for (View tjview : tjViewList) {
                    String vTag = (String) tjview.getTag();
                    if (vTag != null) {
                        if (vTag.equals(tag)) {
                            View bgLayout = tjview.findViewById(R.id.bgLayout);
                            bgLayout.setEnabled(false);
                            tjview.setEnabled(false);
                        }
                    }

                }
            }

            // Inserts before the layout's current last child so that child stays at the end, e.g.
            // with 3 children the chip goes to index 2; an empty layout gives -1, which is clamped
            // to 0.
            int count = tagLayout.getChildCount() - 1;
            tagLayout.addView(view, count < 0 ? 0 : count);
        }
    }

    /**
     * Builds one chip per recommended tag with its delete icon hidden and appends it to both
     * tjTagLayout and tjViewList.
     */
    public void addTjTag(List<String> lists) {
        if (tjViewList == null) {
            tjViewList = new ArrayList<View>();
        }
        for (final String tag : lists) {
            View view = getLayoutView(R.layout.item_tag_layout);
            TextView tagText = (TextView) view.findViewById(R.id.tagText);
            View deleteView = view.findViewById(R.id.deleteView);
            final View bgLayout = view.findViewById(R.id.bgLayout);
            deleteView.setVisibility(View.GONE);
            tagText.setText(tag);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is checked here as well, so a full list leaves the chip enabled;
                    // otherwise the chip is disabled before addTag runs.
                    if (selectList.size() >= 5) {
                        showMsg("最多只能添加5个标签");
                    } else {
                        bgLayout.setEnabled(false);
                        v.setEnabled(false);
                       addTag(tag,true);
                    }
                }
            });
            view.setTag(tag);
            tjTagLayout.addView(view);
            tjViewList.add(view);
        }

    }

    /**
     * Returns 2 if the tag is already chosen (case-sensitive equals), 3 after appending it while
     * fewer than five are chosen, and 1 with a limit message once five are chosen. The duplicate
     * check runs first, so a duplicate never triggers the limit message.
     */
    public int addTagList(String tag) {
        for (String t : selectList) {
            if (t.equals(tag)) {

                return 2;
            }
        }
        if (selectList.size() < 5) {
            selectList.add(tag);
            return 3;
        } else {
            showMsg("最多只能添加5个标签");
            return 1;
        }

    }

    /**
     * Removes the first matching tag, breaking out at once so the loop never continues over the
     * changed list, then re-enables any recommended chip with that tag.
     */
    public void removeTagList(String tag) {
        for (String t : selectList) {
            if (t.equals(tag)) {
                selectList.remove(t);
                break;
            }
        }
        if (tjViewList != null) {
            for (View view : tjViewList) {
                String vTag = (String) view.getTag();
                if (vTag != null) {
                    if (vTag.equals(tag)) {
                        View bgLayout = view.findViewById(R.id.bgLayout);
                        bgLayout.setEnabled(true);
                        view.setEnabled(true);
                    }
                }
            }
        }
    }


    public void searchTag(final String tag) {
        // Empty text hides the result panel and drops old results without a request.
        if (TextUtils.isEmpty(tag)) {
            searchLayout.setVisibility(View.GONE);
            tagInfoLists.clear();
            tagAdapter.notifyDataSetChanged();
        }else {
            searchLayout.setVisibility(View.VISIBLE);
            // The header row shows the search text while the request runs; it is replaced only
            // when the server finds nothing.
            tagAdapter.setTag("搜索："+tag);

            DiuPinHttpManage.getInstance().searchTag(tag, new OnHttpResponseListener() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    TagList tagList = (TagList) response;
                    // A status other than 1 shows the server's error text and leaves the previous
                    // results in place.
                    if (tagList.getS() == 1) {
                        if (tagList.getD() != null && tagList.getD().getData() != null) {
                            tagInfoLists.clear();
                            tagInfoLists.addAll(tagList.getD().getData());
                        } else {
                            tagInfoLists.clear();
                        }
                        if (tagInfoLists.size() == 0) {
                            tagAdapter.setTag("没有搜索到："+tag);
                        }
                        tagAdapter.notifyDataSetChanged();
                    } else {
                        showMsg(tagList.getErr_str());
                    }
                }

                @Override
                public void onError(String error) {

                }

                @Override
                public void onNetDisconnect() {

                }
            });
        }
    }
}
