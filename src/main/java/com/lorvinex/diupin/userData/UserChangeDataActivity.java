/*
 * Shows a single-field edit screen whose title, text, hint, input type, length limit and height
 * come from a ChangeDataInfo passed in the Intent under CHANGEINFO. initView reads
 * mChangeDataInfo, so initialize must have set it first; a missing extra falls back to a default
 * instance. A TextWatcher caps the text at maxSize and keeps a count label current. The confirm
 * button returns the trimmed text under RESULT_VALUE, with the info's resultCode as the activity
 * result code. Nickname editing, marked by NAME_RESULT_CODE, replaces the counter with a rules
 * notice and requires 2 to 10 trimmed characters.
 */
package com.lorvinex.diupin.userData;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

import java.io.Serializable;

public class UserChangeDataActivity extends BaseActivity {

    public static final String CHANGEINFO = "changeInfo";
    public static final String RESULT_VALUE = "resultValue";
    /**
     * The caller sets one of these codes as ChangeDataInfo.resultCode and gets it back from
     * setResult, which tells it which field was edited; only NAME_RESULT_CODE changes behavior in
     * this screen.
     */
    public static  final  int NAME_RESULT_CODE =61702;
    public static final int SIGN_RESULT_CODE = 61703;
    public static final int WEIGHT_RESULT_CODE = 61704;


   TextView ChangeDataTitleText;
   TextView InputHint;
   TextView changeDateConfim;

    EditText changeEditText;
    TextView changeEditTitle;

    TextView numHint;

    ChangeDataInfo mChangeDataInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_data;
    }

    @Override
    protected void initialize() {
        mChangeDataInfo = (ChangeDataInfo) getIntent().getSerializableExtra(CHANGEINFO);
        if(mChangeDataInfo == null){
            mChangeDataInfo = new ChangeDataInfo();
        }
    }

    @Override
    protected void initView() {
        // Any exception while binding views is caught and printed rather than ending the activity.
        try {

            ChangeDataTitleText = (TextView)findViewById(R.id.ChangeDataTitleText);
            changeDateConfim = (TextView)findViewById(R.id.changeDateConfim);
            changeEditTitle = (TextView)findViewById(R.id.changeEditTitle);
            changeEditText = (EditText)findViewById(R.id.changeEditText);
            numHint = (TextView)findViewById(R.id.numHint);


            // A positive height turns the field into a fixed-height box with text anchored
            // top-left; the default 0 keeps the layout's own height.
            if (mChangeDataInfo.getMHeight() >0){
                ViewGroup.LayoutParams lp = changeEditText.getLayoutParams();
                lp.height =mChangeDataInfo.getMHeight();
                changeEditText.setLayoutParams(lp);
                changeEditText.setHeight(mChangeDataInfo.getMHeight());
                changeEditText.setGravity( Gravity.LEFT | Gravity.TOP);
                changeEditText.setPadding(8,8,8,8);
            }

            ChangeDataTitleText.setText(mChangeDataInfo.getTitle());
            changeEditTitle.setText(mChangeDataInfo.getEditTitle());
            changeEditText.setText(mChangeDataInfo.getEditValue());

            changeEditText.setInputType(mChangeDataInfo.getInputType());
            changeEditText.setSingleLine(mChangeDataInfo.isSignLine());
            changeEditText.setHint(mChangeDataInfo.getHint());
            // This works even when no value was passed, because getEditValue turns null into an
            // empty string. For example, "abc" with the default limit shows 3/30.
            numHint.setText(mChangeDataInfo.getEditValue().length()+"/"+mChangeDataInfo.getMaxSize());

            if(mChangeDataInfo.getResultCode()==NAME_RESULT_CODE){
                numHint.setGravity(Gravity.LEFT);
                numHint.setText("昵称只允许2-10个字符，仅支持中文、英文、数字、下划线。请不要使用不雅文字或联系方式作为昵称。一旦发现封锁账号。");
            }

            // Puts the cursor after the existing text.
            changeEditText.setSelection(changeEditText.getText().toString().length());

            changeDateConfim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Length is measured after trimming, so "  a  " counts as 1 and is refused as
                    // a nickname.
                    if(mChangeDataInfo.getResultCode()==NAME_RESULT_CODE
                            &&(changeEditText.getText().toString().trim().length()>10||changeEditText.getText().toString().trim().length()<2)){
                        showMsg("昵称只允许2-10个字符");
                    }else{
                        Intent intent=new Intent();
                        intent.putExtra(RESULT_VALUE,changeEditText.getText().toString().trim());
                        // The result code tells the caller which field was edited, in place of a
                        // plain OK status.
                        UserChangeDataActivity.this.setResult(mChangeDataInfo.getResultCode(), intent);
                        finish();
                    }
                }
            });

            changeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text over the limit is cut to its first maxSize characters. setText fires
                    // this watcher again, but the shortened text no longer exceeds the limit, so
                    // it stops there. For example, pasting 35 characters with maxSize 30 keeps 30
                    // and shows 30/30.
                    if(changeEditText.getText().toString().length()>mChangeDataInfo.getMaxSize()){
                        String temp=changeEditText.getText().toString().substring(0,mChangeDataInfo.getMaxSize());
                        changeEditText.setText(temp);
                        changeEditText.setSelection(changeEditText.getText().toString().length());
                    }
                    // For nicknames the label keeps the rules notice instead of a count.
                    if(mChangeDataInfo.getResultCode()!=NAME_RESULT_CODE){
                        numHint.setText(changeEditText.getText().toString().length()+"/"+mChangeDataInfo.getMaxSize());
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Serializable so it can travel as an Intent extra. Unset fields fall back to defaults in the
     * initializers or getters.
     */
    public static class ChangeDataInfo implements Serializable{

        /**
         * Default limit is 30 characters.
         */
        int maxSize = 30;
        String title;
        String editTitle;
        String editValue;
        String hint;
        int inputType;
        int resultCode;
        /**
         * Passed to setSingleLine; editing is single-line unless this is set to false.
         */
        boolean isSignLine = true;
        /**
         * Edit box height in pixels when positive.
         */
        int MHeight;

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public int getMHeight() {
            return MHeight;
        }

        public void setMHeight(int MHeight) {
            this.MHeight = MHeight;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getEditTitle() {
            return editTitle;
        }

        public void setEditTitle(String editTitle) {
            this.editTitle = editTitle;
        }

        public String getEditValue() {
            // Replaces null or empty with "", so callers can take length() without a null check.
            if(TextUtils.isEmpty(editValue)){
                editValue ="";
            }
            return editValue;
        }

        public void setEditValue(String editValue) {
            this.editValue = editValue;
        }

        public int getInputType() {
            // An unset 0 becomes plain text input.
            if(inputType == 0){
                inputType = InputType.TYPE_CLASS_TEXT;
            }
            return inputType;
        }

        public void setInputType(int inputType) {
            this.inputType = inputType;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public boolean isSignLine() {
            return isSignLine;
        }

        public void setSignLine(boolean signLine) {
            isSignLine = signLine;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        public int getMaxSize(){
            return this.maxSize;
        }
    }
}
