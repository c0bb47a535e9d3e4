/*
 * Edits the user's nickname. initView fills the field from UserUtil and remembers the value as
 * oldName. The save button calls the presenter's rename, and getName hands back the trimmed new
 * text, or null when the name is unchanged. success sends the same local "re_user" broadcast as
 * UserDataActvity, hides the keyboard and closes the screen.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.mvp.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.utils.UserUtil;
import com.dravavik.weidian.ilop.demo.mvpPage.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Contract.EditNickContract;
import com.dravavik.weidian.ilop.demo.mvpPage.mvp.Presenter.EditUserNamePresenter;

public class UserNameEditActivity extends BaseActivity<EditUserNamePresenter> implements EditNickContract.view, View.OnClickListener {

    TextView tvToolbar;
    EditText etUsernick;
    TextView bt_set;
    ImageButton drawableLeft;

    @Override
    public void findById() {
        tvToolbar = findViewById(R.id.tv_toolbar);

        etUsernick = findViewById(R.id.et_usernick);
        bt_set = findViewById(R.id.bt_set);

        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);

        drawableLeft.setOnClickListener(this);
        bt_set.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_set:
                presenter.rename();
                break;
            case R.id.drawableLeft:
                hideSoftKeyBoard(etUsernick.getWindowToken());
                finish();
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1).fullScreen(false).statusBarDarkFont(false,0.2f)
                .init();
    }

    @Override

    protected int getLayoutId() {
        return R.layout.aa_activity_user_deit_nick_name;

    }
    /**
     * The nickname shown when the screen opened; getName compares the field against it to reject
     * an unchanged value.
     */
    private String oldName;
    @Override
    protected void initView() {
        // setName turns null into empty text. The selection is set only for a non-null name, so
        // its length matches the text just set and the cursor lands at the end.
        setName(oldName=UserUtil.getUserNick());
        if (oldName!=null){
            etUsernick.setSelection(oldName.length());
        }
         etUsernick.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // Moves the cursor to the end after every change, so even an edit typed in the
                 // middle leaves the cursor at the end.
                 etUsernick.setSelection(s.length());
             }

             @Override
             public void afterTextChanged(Editable s) {

             }
         });
    }

    @Override
    public String getName() {
        if (etUsernick == null) {
            return null;
        }
        // Only the typed text is trimmed. With old name "Tom", typing " Tom " gives null and a
        // toast. An old " Tom" would not match a typed " Tom", since the typed text trims to
        // "Tom".
        if (oldName != null && oldName.equals( etUsernick.getText().toString().trim())){
            showToast("新昵称与旧昵称相同");
            return null;
        }

        return etUsernick.getText().toString().trim();
    }

    @Override
    public void setName(String name) {
        if (etUsernick == null) {
            return;
        }
        etUsernick.setText(name == null ? "" : name);
    }


    @Override
    protected EditUserNamePresenter createPresenter() {
        return new EditUserNamePresenter();
    }

    @Override
    public void success() {

        Intent intent = new Intent();
        intent.setAction("re_user");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The field's window token is used while the window is still attached, so the keyboard is
        // hidden before finish.
        hideSoftKeyBoard(etUsernick.getWindowToken());
        finish();
    }
}
