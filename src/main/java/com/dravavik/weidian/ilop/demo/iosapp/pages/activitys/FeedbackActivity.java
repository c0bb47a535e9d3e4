/*
 * Lets the user pick one of five feedback categories, type a message and submit it. The five
 * category buttons, collected in bts by initView, call changeBt, which highlights the chosen one
 * and records its position in currIndex. On submit the form checks that a category is chosen and
 * that the trimmed text has at least 5 characters. It then shows a progress dialog and sends the
 * text, with the category code from getType, through QueryUitls.addFeedback. The callback closes
 * the dialog and either finishes on code 0 or shows the returned message.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SoftHideKeyBoardUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    TextView bt1;
    TextView bt2;
    TextView bt3;
    TextView bt4;
    TextView bt5;
    EditText etContent;
    TextView btTijiao;
    /**
     * Category buttons in index order 0 to 4; changeBt and getType rely on that order, set by the
     * adds in initView.
     */
    private List<TextView> bts = new ArrayList<>();
    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        title = (TextView) findViewById(R.id.title);
        drawableRight = (ImageButton) findViewById(R.id.drawableRight);
        bt1 = (TextView) findViewById(R.id.bt_1);
        bt2 = (TextView) findViewById(R.id.bt_2);
        bt3 = (TextView) findViewById(R.id.bt_3);
        bt4 = (TextView) findViewById(R.id.bt_4);
        bt5 = (TextView) findViewById(R.id.bt_5);
        etContent = (EditText) findViewById(R.id.et_content);
        btTijiao = (TextView) findViewById(R.id.bt_tijiao);
        drawableLeft.setOnClickListener(this);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        bt5.setOnClickListener(this);
        btTijiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.drawableLeft:
                // Closes the soft keyboard before leaving the screen.
                hideSoftKeyBoard(drawableLeft.getWindowToken());
                finish();
                break;
            case R.id.bt_1:
                changeBt(0);
                break;
            case R.id.bt_2:
                changeBt(1);
                break;
            case R.id.bt_3:
                changeBt(2);
                break;
            case R.id.bt_4:
                changeBt(3);
                break;
            case R.id.bt_5:
                changeBt(4);
                break;
            case R.id.bt_tijiao:
                // -1 means no category has been chosen yet.
                if (currIndex==-1){
                    showToast("请选择反馈问题类型");
                }else if (etContent.getEditableText().toString().trim().equals("")){
                    showToast("请填写你反馈的内容");
                }else if (etContent.getEditableText().toString().trim().length()<5){
                    showToast("内容少于5个字符");
                }else {
                    showProgressDialog("提交");
                    // The same trimmed text is sent, with currIndex turned into a category code by
                    // getType.
                    QueryUitls.addFeedback(this, getType(currIndex), etContent.getEditableText().toString().trim(), new CallBack1<String>() {
                        @Override
                        public void listener(String s, int code) {
                            dissmissProgressDialog();
                            // Only code 0 counts as success; on any other code the screen stays
                            // open with the entered text and the message in s is shown.
                            if (code==0){
                                showToast("提交成功");
                                finish();
                            }else {
                                showToast("提交失败:"+s);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_feedback;
    }

    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        // Order here sets each button's index: bt1 is 0 through bt5 as 4.
        bts.add(bt1);
        bts.add(bt2);
        bts.add(bt3);
        bts.add(bt4);
        bts.add(bt5);
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    private void hideSoftKeyBoard(IBinder ib){
        // With a null token nothing is hidden.
        if(ib!=null){
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ib, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private int type =0;
    /**
     * 按钮序号转换为反馈类型码
     * @param index 按钮序号
     * @return 反馈类型码,未知序号为0
     */
    public int getType(int index){
        int type = 0;
        // Indexes 0 and 1 map to codes 1 and 2; indexes 2, 3 and 4 map to 101, 102 and 103. For
        // example the third button, index 2, submits type 101.
        switch (index){
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 101;
                break;
            case 3:
                type = 102;
                break;
            case 4:
                type = 103;
                break;
        }
        return type;
    }
    /**
     * Selected category index, -1 until changeBt first selects a button; the submit check reads
     * it.
     */
    private int currIndex = -1;
    /**
     * Highlights button index and resets the others. Choosing the current button again returns
     * early. An index outside 0..4 matches no button, so every button is reset and currIndex stays
     * as it was.
     */
    public void changeBt(int index){
        if (currIndex==index)return;
        // For changeBt(2): button 2 gets ic_bt_3 with white text and currIndex becomes 2, while
        // buttons 0, 1, 3 and 4 get ic_bt_2 with colorText5.
        for (int i=0;i<bts.size();i++){
            if (i==index){
                currIndex = i;
                bts.get(i).setBackgroundResource(R.drawable.ic_bt_3);
                bts.get(i).setTextColor(getResources().getColor(R.color.white));
            }else {
                bts.get(i).setBackgroundResource(R.drawable.ic_bt_2);
                bts.get(i).setTextColor(getResources().getColor(R.color.colorText5));
            }
        }
    }

}
