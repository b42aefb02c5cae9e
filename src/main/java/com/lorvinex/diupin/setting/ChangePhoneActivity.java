/*
 * Changes the account's phone number in two steps, each a fragment placed in android.R.id.content
 * while getLayoutId returns 0. The first step checks the new number and the login password, asks
 * the user to confirm and sends both to the server. On success, the activity's callback swaps in
 * the second step, with the number and the returned next key, on the back stack. The second step
 * asks for an SMS code as soon as it opens and runs a 60-second resend countdown. It then sends
 * the typed code with the code key and the next key; on success it stores the new number under
 * loginName and closes the screen.
 */
package com.lorvinex.diupin.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.config.DiuPinConfig;
import com.lorvinex.diupin.entity.BaseEntity;
import com.lorvinex.diupin.entity.Code;
import com.lorvinex.diupin.entity.UpdatePhoneFirstStep;
import com.lorvinex.diupin.http.DiuPinHttpManage;
import com.lorvinex.diupin.http.OnHttpResponseListenerAdapter;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.until.CheckPhoneNum;
import com.lorvinex.diupin.view.TextDialog;

public class ChangePhoneActivity extends BaseActivity {

    /**
     * Kept in both branches of onCreate only so the callback can be attached to it.
     */
    private FristStepFragment mFristStepFragment;
    private SecondStepFragment mSecondStepFragment;

    /**
     * Fired by the first step on server success. It builds a fresh second step each time, so
     * pressing next again after going back creates a new instance. The back-stack entry makes back
     * return to the first step instead of closing the activity.
     */
    private FirstStepCompleteCallback mCallback = new FirstStepCompleteCallback() {
        @Override
        public void onComplete(String phone, String nextKey) {
            mSecondStepFragment = new SecondStepFragment();
            mSecondStepFragment.setPhone(phone);
            mSecondStepFragment.setNextKey(nextKey);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content,mSecondStepFragment);
            transaction.addToBackStack("change_phone");
            // The answer may come while the screen is stopped; the step is shown all the same.
            transaction.commitAllowingStateLoss();
        }
    };

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The system has brought the steps back itself; the first one lacks only its callback.
            mFristStepFragment = (FristStepFragment) getSupportFragmentManager().findFragmentByTag("first_step");
            // The callback belongs to this new activity instance, so it must be set again. A
            // restored second step needs nothing, since it keeps its number and key in its saved
            // state.
            mFristStepFragment.setCompleteCallback(mCallback);
            return;
        }
        // First launch: the tag first_step is what the restore branch above looks the step up by.
        mFristStepFragment = new FristStepFragment();
        mFristStepFragment.setCompleteCallback(mCallback);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content,mFristStepFragment,"first_step")
                .commit();
    }

    /**
     * First step. It is static, as fragments the system recreates must be, so it reaches the
     * activity only through the callback and getActivity().
     */
    public static class FristStepFragment extends Fragment implements View.OnClickListener {
        @Bind(R.id.btn_go_back)
        ImageButton mGobackBtn;
        @Bind(R.id.btn_next_step)
        TextView mNextStepBtn;
        @Bind(R.id.tv_current_phone)
        TextView mCurrentPhone;
        @Bind(R.id.et_new_phone)
        EditText mInputPhone;
        @Bind(R.id.et_password)
        EditText mInputPwd;

        /**
         * Not saved with the fragment; after recreation it stays null until the activity's
         * onCreate sets it again.
         */
        private FirstStepCompleteCallback mCallback;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView;
            // Returns an existing view as is. Otherwise it inflates, binds the fields, wires both
            // buttons and shows the number stored under loginName as the current phone.
            if (getView() != null) {
                rootView = getView();
            } else {
                rootView = inflater.inflate(R.layout.fragment_change_phone_first,container,false);
                ButterKnife.bind(this,rootView);

                mGobackBtn.setOnClickListener(this);
                mNextStepBtn.setOnClickListener(this);
                mCurrentPhone.setText(DiuPinConfig.getStringByKey("loginName"));
            }

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Nulls the bound fields, so nextStep and isCanGetCode can only run while a view
            // exists.
            ButterKnife.unbind(this);
        }

        public void setCompleteCallback(FirstStepCompleteCallback callback) {
            mCallback = callback;
        }

        /**
         * Both inputs are trimmed first, so an all-space password counts as empty. The number is
         * checked first (isCanGetCode shows its own message), then the password, and only a
         * confirmed dialog sends the request.
         */
        private void nextStep() {
            final String phone = mInputPhone.getText().toString().trim();
            final String password = mInputPwd.getText().toString().trim();

            if (isCanGetCode(phone)) {
                if (TextUtils.isEmpty(password)) {
                    ((BaseActivity) getActivity()).showMsg("请输入登陆密码");
                } else {
                    TextDialog.Builder builder = new TextDialog.Builder(getContext());
                    builder.setTitle("确认手机号");
                    builder.setMessage("我们将发送验证码短信到这个号码：\n" + phone);
                    // The cancel handler does nothing itself, so no request is sent.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // phone and password are final locals captured when next was pressed,
                            // so later edits to the fields do not change what is sent.
                            requestCheckPhone(phone,password);
                        }
                    });

                    builder.create().show();

                }
            }
        }

        /**
         * The server status s equal to 1 is taken as success; any other value shows the server's
         * err_str. On success, the next key from the response data goes with the number to the
         * callback, which opens step two.
         */
        public void requestCheckPhone(final String phone,String pwd) {
            UserHttpManage.getInstance().updatePhoneFirstStep(phone, pwd, new OnHttpResponseListenerAdapter() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    // The screen may have been closed while the request was out.
                    if (getActivity() == null) {
                        return;
                    }
                    UpdatePhoneFirstStep step = (UpdatePhoneFirstStep) response;
                    if (step.getS() != 1) {
                        ((BaseActivity) getActivity()).showMsg(step.getErr_str());
                    } else {
                        // Relies on mCallback being set, which the activity's onCreate does on
                        // both first launch and restore.
                        mCallback.onComplete(phone,step.getD().getNext_key());
                    }
                }
            });
        }

        /**
         * @Description:判断是否能够获取到验证码
         */
        private boolean isCanGetCode(String num) {
            // Rejects an empty number, or one CheckPhoneNum.isPhoneNum refuses, then a number
            // equal to the displayed current phone. For example, typing the number shown in
            // tv_current_phone gives the already-bound message and false. Each rejection shows its
            // own message, so callers show none.
            boolean canGet;
            if (TextUtils.isEmpty(num) || !CheckPhoneNum.isPhoneNum(num)) {
                ((BaseActivity) getActivity()).showMsg("请确认电话号码是否正确");
                canGet = false;
            } else if (mCurrentPhone.getText().toString().trim().equals(num)) {
                ((BaseActivity) getActivity()).showMsg("您填写的手机号为当前账号绑定的手机号");
                canGet = false;
            } else {
                canGet = true;
            }

            return canGet;

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_go_back:
                    // Back on the first step closes the whole screen.
                    getActivity().finish();
                    break;
                case R.id.btn_next_step:
                    nextStep();
                    break;
            }
        }
    }

    /**
     * Second step: it asks for an SMS code for mPhone when its view is built, and confirm sends
     * the typed code with the code key from that reply and the next key from step one.
     */
    public static class SecondStepFragment extends Fragment implements View.OnClickListener {
        /**
         * Countdown length in milliseconds: 60 * 1000 = 60000, ticked every 1000 ms.
         */
        private static final int OVER_TIME = 60*1000;

        @Bind(R.id.btn_go_back)
        ImageButton mGoBackBtn;
        @Bind(R.id.et_phone)
        TextView mInputPhone;
        @Bind(R.id.et_code)
        EditText mInputCode;
        @Bind(R.id.btn_get_code)
        TextView mGetCodeBtn;
        @Bind(R.id.btn_confirm)
        Button mConfirmBtn;

        /**
         * Code key from the latest successful code request; confirm refuses to send while it is
         * still null or empty.
         */
        private String mVekey;
        /**
         * mPhone and mNextKey are set by the activity before the step is shown and survive
         * recreation through onSaveInstanceState and onCreate.
         */
        private String mPhone;
        private String mNextKey;

        /**
         * At most one countdown runs: startTimer cancels any old one, and onDestroyView cancels it
         * so no tick writes to unbound views.
         */
        private CountDownTimer mTimer;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Brought back by the system, the step takes its number and next key from its saved state.
            if (savedInstanceState != null) {
                mPhone = savedInstanceState.getString("phone");
                mNextKey = savedInstanceState.getString("next_key");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The keys phone and next_key must match the ones read back in onCreate.
            outState.putString("phone", mPhone);
            outState.putString("next_key", mNextKey);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView;
            if (getView() != null) {
                rootView = getView();
            } else {
                rootView = inflater.inflate(R.layout.fragment_change_phone_second, container, false);
                ButterKnife.bind(this,rootView);
                mGoBackBtn.setOnClickListener(this);
                mGetCodeBtn.setOnClickListener(this);
                mConfirmBtn.setOnClickListener(this);

                mInputPhone.setText(mPhone);
                // Each time this branch builds the view, a new code is requested straight away.
                requestGetCode();

            }
            return rootView;


        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            ButterKnife.unbind(this);
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }

        public void setPhone(String phone) {
            mPhone = phone;
        }

        public void setNextKey(String key) {
            mNextKey = key;
        }

        private void startTimer() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            // Uses setEnabled, while requestGetCode uses setClickable; a disabled view takes no
            // clicks even when clickable, so the button stays blocked until timerStoped.
            mGetCodeBtn.setEnabled(false);

            mTimer = new CountDownTimer(OVER_TIME,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division rounds down: 44999 ms left shows 44s.
                    refreshTimer((int) (millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    timerStoped();
                }
            };
            mTimer.start();
        }

        private void refreshTimer(int time) {
            mGetCodeBtn.setText("重新获取(" + time + "s)");
        }

        /**
         * Runs when the countdown ends: it re-enables the button and restores its label.
         */
        private void timerStoped() {
            mGetCodeBtn.setEnabled(true);
            mGetCodeBtn.setText("短信验证码");
        }


        private void requestGetCode() {
            // Blocks repeat taps while the request is out; every outcome below makes the button
            // clickable again.
            mGetCodeBtn.setClickable(false);
            DiuPinHttpManage.getInstance().requestCode(mPhone, 3, new OnHttpResponseListenerAdapter() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    // The step may have been left while the request was out; its views are gone then.
                    if (mGetCodeBtn == null) {
                        return;
                    }
                    mGetCodeBtn.setClickable(true);
                    Code code = (Code) response;
                    if (code.getS() != 1) {
                        ((BaseActivity)getActivity()).showMsg(code.getErr_str());
                    } else {
                        // A new request replaces the key, so confirm always sends the key of the
                        // latest code. On failure the old key, if any, stays.
                        mVekey = code.getD().getVc_key();
                        startTimer();
                    }
                }

                @Override
                public void onError(String error) {
                    if (mGetCodeBtn != null) {
                        mGetCodeBtn.setClickable(true);
                    }
                }

                @Override
                public void onNetDisconnect() {
                    if (mGetCodeBtn != null) {
                        mGetCodeBtn.setClickable(true);
                    }
                }
            });
        }


        /**
         * Checks in order that a code key exists, then that the trimmed code is not empty. Only
         * then does it block the confirm button and send code, key and next key.
         */
        private void confirm() {
            if (TextUtils.isEmpty(mVekey)) {
                ((BaseActivity)getActivity()).showMsg("请先获取验证码");
            } else {
                String code = mInputCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ((BaseActivity)getActivity()).showMsg("请输入验证码");
                } else {
                    mConfirmBtn.setClickable(false);
                    UserHttpManage.getInstance().updatePhoneSecondStep(code, mVekey, mNextKey, new OnHttpResponseListenerAdapter() {
                        @Override
                        public void onSucces(Object response, boolean isCache) {
                            BaseEntity entity = (BaseEntity) response;
                            if (mConfirmBtn == null) {
                                // The step was left while the request was out; a changed number is still kept.
                                if (entity.getS() == 1) {
                                    DiuPinConfig.setStringByKey("loginName", mPhone);
                                }
                                return;
                            }
                            mConfirmBtn.setClickable(true);
                            if (entity.getS() != 1) {
                                ((BaseActivity)getActivity()).showMsg(entity.getErr_str());
                            } else {
                                ((BaseActivity)getActivity()).showMsg("修改成功");
                                // The stored loginName is what step one shows as the current phone
                                // next time.
                                DiuPinConfig.setStringByKey("loginName", mPhone);
                                // Finishing the activity removes both steps at once.
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if (mConfirmBtn != null) {
                                mConfirmBtn.setClickable(true);
                            }
                        }

                        @Override
                        public void onNetDisconnect() {
                            if (mConfirmBtn != null) {
                                mConfirmBtn.setClickable(true);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_go_back:
                    // onBackPressed pops the back-stack entry the callback added, so this returns
                    // to step one rather than closing the screen.
                    getActivity().onBackPressed();
                    break;
                case R.id.btn_get_code:
                    requestGetCode();
                    break;
                case R.id.btn_confirm:
                    confirm();
                    break;
            }
        }

    }

    /**
     * Lets the first step report success to the activity without holding a reference to it; the
     * activity then shows step two.
     */
    public interface FirstStepCompleteCallback {
        void onComplete(String phone,String nextKey);
    }
}
