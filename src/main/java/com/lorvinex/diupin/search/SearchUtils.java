/*
 * Builds highlighted text for search results. searchStr finds every start index of a keyword in a
 * string, and getSpan wraps each match in a CustomSpan drawn in a theme colour with no underline.
 * The activity is held only to resolve that colour.
 */
package com.lorvinex.diupin.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

import java.util.ArrayList;
import java.util.List;

public class SearchUtils {
    BaseActivity baseActivity;
    public SearchUtils(BaseActivity baseActivity) {
        this.baseActivity=baseActivity;
    }

    public SpannableString getSpan(String str,String tag){
        List<Integer> listIndex=searchStr(str,tag);
        SpannableString spannable=new SpannableString(str);
        if(listIndex!=null){
            for (Integer index:listIndex){
                // Each match covers index up to index plus the keyword length. For example, "abab"
                // with "ab" marks 0 to 2 and 2 to 4.
                spannable.setSpan(new CustomSpan(), index,(index+tag.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * 匹配查找指定字符串，返回指定字符串的位置列表
     * */
    public List<Integer> searchStr(String str,String tag){
        List<Integer> indexs=new ArrayList<>();
        // An empty keyword returns no matches, which keeps the indexOf loop below from stopping at
        // every position.
        if(tag.isEmpty()){
            return indexs;
        }
        int index=str.indexOf(tag);
        if(index!=-1){
            indexs.add(index);
            while (index!=-1){
                System.out.print(index+"\t");
                // Searching again from index plus one lets overlapping matches count: "aaa" with
                // "aa" gives 0 and 1.
                index=str.indexOf(tag,index+1);
                if(index!=-1){
                    indexs.add(index);
                }
            }
        }
        return indexs;
    }

    /**
     * 高亮点击事件
     * */
    private class CustomSpan extends ClickableSpan{

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(baseActivity.getResources().getColor(R.color.home_tab_selected));
        }
    }

}
