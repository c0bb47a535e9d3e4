/*
 * Lets the signed-in user change their display name. The edit box is prefilled with the current
 * nickname, and a save is refused when the trimmed text is empty or equals that nickname.
 * Otherwise the new name goes to OpenAccountUIService.updateProfile under the key displayName. On
 * success the login session is refreshed, a local "re_user" broadcast is sent so other screens
 * reload user data, and the screen closes. initBaseData uses etUsernick, so findById must have
 * bound the views before it runs.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.AccuntCancelModel;
import com.dravavik.weidian.ilop.demo.iosapp.utils.UserUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 修改昵称
 */
public class UserEditNickNameActivity extends BaseActivity implements View.OnClickListener {
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    EditText etUsernick;
    Button btSet;
    AccuntCancelModel model;
    /**
     * Nickname read once in initBaseData; it is compared with the typed text so that an unchanged
     * save sends no request.
     */
    private String oldName;

    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        title = (TextView) findViewById(R.id.title);
        drawableRight = (ImageButton) findViewById(R.id.drawableRight);
        etUsernick = (EditText) findViewById(R.id.et_usernick);
        btSet = (Button) findViewById(R.id.bt_set);
        drawableLeft.setOnClickListener(this);
        btSet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawableLeft:
                // The window token comes from the edit box so the keyboard it opened is hidden
                // before the screen closes.
                hideSoftKeyBoard(etUsernick.getWindowToken());
                finish();
                break;
            case R.id.bt_set:
                // The text is trimmed, so input made only of spaces counts as empty and is stopped
                // by the next check.
                final String newName = etUsernick.getText().toString().trim();
                if (newName.equals("")) {
                    showToast("昵称不能为空");
                    return;
                }
                // oldName itself is not trimmed. For example, old "Bob" with typed " Bob " trims
                // to "Bob" and is rejected as unchanged, while old " Bob" with typed " Bob" trims
                // to "Bob", differs, and is sent.
                if (oldName.equals(newName)) {
                    showToast("与原昵称相同");
                    return;
                }
                // Every callback path below dismisses this dialog, whether it ends in success or
                // in failure.
                showProgressDialog("昵称修改");
                Map<String, Object> infoMap = new LinkedHashMap<>();
                infoMap.put("displayName", newName);
                OpenAccountUIService oas = OpenAccountSDK.getService(OpenAccountUIService.class);
                oas.updateProfile(getApplicationContext(), infoMap, new LoginCallback() {
                    @Override
                    public void onSuccess(OpenAccountSession openAccountSession) {
                        // Success is reported only after the session refresh succeeds. If the
                        // profile update works but the refresh fails, the user sees the failure
                        // toast and the screen stays open.
                        LoginBusiness.refreshSession(true, new IRefreshSessionCallback() {
                            @Override
                            public void onRefreshSuccess() {
                                dissmissProgressDialog();
                                Intent changeNickName = new Intent();
                                // This is the same "re_user" action that UserInfoActivity sends
                                // after an avatar change, so one receiver can handle both.
                                changeNickName.setAction("re_user");
                                LocalBroadcastManager.getInstance(UserEditNickNameActivity.this).sendBroadcast(changeNickName);
                                showToast("昵称修改完成");
                                finish();
                            }

                            @Override
                            public void onRefreshFailed() {
                                dissmissProgressDialog();
                                showToast("昵称修改失败");
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        dissmissProgressDialog();
                        showToast("昵称修改失败");
                    }
                });
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_user_deit_nick_name;
    }

    @Override
    protected void initView() {
        model = new AccuntCancelModel();
    }

    @Override
    protected void initBaseData() {
        oldName = UserUtil.getUserNick();
        etUsernick.setText(oldName);
        // The caret is put at the end of the prefilled name.
        etUsernick.setSelection(oldName.length());
        etUsernick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change moves the caret to the end. Inserting a letter in the middle
                // of "Bob" therefore jumps the caret past the last character.
                etUsernick.setSelection(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void hideSoftKeyBoard(IBinder token) {
        // The token is null when the view is not attached to a window; the keyboard call is
        // skipped in that case.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the layout under tvToolbar for the status bar, colors the status bar with the
        // primary color, keeps the screen out of full-screen mode and uses light status-bar text.
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }
}
