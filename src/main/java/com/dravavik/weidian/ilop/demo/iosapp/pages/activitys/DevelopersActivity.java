/*
 * Developer screen for reading and publishing app version records through a lazily created
 * SMSPushUtile. findById binds the views and routes their clicks to onClick, and initView fills
 * three read-only labels with the installed version code, the installed version name and the
 * configured app name. Tapping one of those labels copies its value into the matching edit field.
 * The query button fetches the record for the typed app name and opens an update dialog on
 * success. The set button sends the typed id, name and message as JSON, asking for confirmation
 * first when the id is below the installed version code. Every reply is appended to a running
 * result log.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.AppVersionBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.LaunchAppStore;
import com.dravavik.weidian.ilop.demo.iosapp.pages.SMSPushUtile;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.DialogUtils;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SoftHideKeyBoardUtil;
import com.dravavik.weidian.ilop.demo.iosapp.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements its own click handling, so findById must run before any tap is handled.
 */
public class DevelopersActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public void findById() {
        tvToolbar = (TextView) findViewById(R.id.tv_toolbar);
        drawableLeft = (ImageButton) findViewById(R.id.drawableLeft);
        title = (TextView) findViewById(R.id.title);
        drawableRight = (ImageButton) findViewById(R.id.drawableRight);
        etAppVersionId = (EditText) findViewById(R.id.et_app_version_id);
        etAppVersionName = (EditText) findViewById(R.id.et_app_version_name);
        etAppName = (EditText) findViewById(R.id.et_app_name);
        etMessage = (EditText) findViewById(R.id.et_message);
        tvBackResults = (TextView) findViewById(R.id.tv_back_results);
        tvSetVersionMessage = (TextView) findViewById(R.id.tv_set_version_message);
        tvGetVersionMessage = (TextView) findViewById(R.id.tv_get_version_message);
        etAppVersionIdNow = (TextView) findViewById(R.id.et_app_version_id_now);
        etAppVersionNameNow = (TextView) findViewById(R.id.et_app_version_name_now);
        etAppNameNow = (TextView) findViewById(R.id.et_app_name_now);

        // drawableRight, title and the edit fields get no listener and do nothing on tap.
        drawableLeft.setOnClickListener(this);
        tvSetVersionMessage.setOnClickListener(this);
        tvGetVersionMessage.setOnClickListener(this);
        etAppVersionIdNow.setOnClickListener(this);
        etAppVersionNameNow.setOnClickListener(this);
        etAppNameNow.setOnClickListener(this);
    }

    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    EditText etAppVersionId;
    EditText etAppVersionName;
    EditText etAppName;
    EditText etMessage;
    TextView tvBackResults;
    TextView tvSetVersionMessage;
    TextView tvGetVersionMessage;
    TextView etAppVersionIdNow;
    TextView etAppVersionNameNow;
    TextView etAppNameNow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            // Queries by app name only; an empty name stops here with a toast and no network call.
            case R.id.tv_get_version_message:
                final String getAppName = etAppName.getText().toString().trim();
                if(getAppName==null||getAppName.equals("")){
                    showToast("填写app名称");
                }else {
                    if (smsPushUtile == null) {
                        smsPushUtile = new SMSPushUtile();
                    }
                    showProgressDialog("查询");
                    // The callback gets code 0 on success, so showPop receives the parsed bean;
                    // any other code just logs a failure line. The progress dialog is dismissed on
                    // both paths.
                    smsPushUtile.getAppVersion(DevelopersActivity.this, getAppName, new CallBack1<AppVersionBean>() {
                        @Override
                        public void listener(AppVersionBean back, int code) {
                            if (code == 0) {
                                showPop(back);
                                // Trimming the old text before appending a newline makes each
                                // reply add exactly one line, such as "old\nreply", with no stray
                                // blank lines at the ends.
                                tvBackResults.setText(tvBackResults.getText().toString().trim() + "\n" + back.toString());
                            } else {
                                tvBackResults.setText(tvBackResults.getText().toString().trim() + "\n" + "查询失败");
                            }
                            dissmissProgressDialog();
                        }
                    });
                }

                break;
            case R.id.tv_set_version_message:
                // The parsed long is narrowed to int, so a value beyond int range keeps only its
                // low 32 bits before it is compared and sent.
                final int setVersionId = (int) TimeUtil.strToLong(etAppVersionId.getText().toString().trim());
                final String setVersionStr = etAppVersionName.getText().toString().trim();
                final String setAppName = etAppName.getText().toString().trim();
                final String setMassage = etMessage.getText().toString().trim();
                // The typed id is compared to the installed version code, for example 15 against
                // 20, and a lower value needs explicit confirmation in a dialog before it is sent.
                if (setVersionId < LaunchAppStore.getVersionCode(DevelopersActivity.this)) {
                    materialDialog = DialogUtils.showMyDialog(DevelopersActivity.this, "提示", "设置的VersionId:" + "+" + setVersionId + "<" + LaunchAppStore.getVersionCode(DevelopersActivity.this), "继续", "取消", new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            materialDialog.dismiss();
                            if (smsPushUtile == null) {
                                smsPushUtile = new SMSPushUtile();
                            }
                            // The JSON body always carries exactly three keys, versionId as a
                            // number and versionStr and message as strings, e.g.
                            // {"versionId":15,"versionStr":"1.2","message":"a,b"}; key order
                            // follows the HashMap and is not fixed.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("versionId", setVersionId);
                            map.put("versionStr", setVersionStr);
                            map.put("message", setMassage);
                            JSONObject jsonObject = new JSONObject(map);
                            // The confirmed path shows no progress dialog and ends with a toast;
                            // the reply text is still appended to the log.
                            smsPushUtile.setAppVersion(DevelopersActivity.this, setAppName, jsonObject.toString(), new CallBack1<String>() {
                                @Override
                                public void listener(String back, int code) {
                                    // The toast shows whatever code the callback receives, so it
                                    // appears on failure too.
                                    showToast("设置结束");
                                    tvBackResults.setText(tvBackResults.getText().toString().trim() + "\n" + back);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            materialDialog.dismiss();
                        }
                    });
                } else {
                    // Fields are checked in order, name then app then message, and only the first
                    // empty one is reported.
                    if (setVersionStr == null || setVersionStr.equals("")) {
                        showToast("填写版本名称");
                    } else if (setAppName == null || setAppName.equals("")) {
                        showToast("填写app名称");
                    } else if (setMassage == null || setMassage.equals("")) {
                        showToast("填写更新内容");
                    } else {
                        if (smsPushUtile == null) {
                            smsPushUtile = new SMSPushUtile();
                        }
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("versionId", setVersionId);
                        map.put("versionStr", setVersionStr);
                        map.put("message", setMassage);
                        JSONObject jsonObject = new JSONObject(map);
                        showProgressDialog("设置");
                        // The progress dialog opened just above is closed in this callback
                        // whatever the code, and the reply string is appended as is.
                        smsPushUtile.setAppVersion(DevelopersActivity.this, setAppName, jsonObject.toString(), new CallBack1<String>() {
                            @Override
                            public void listener(String back, int code) {
                                dissmissProgressDialog();
                                tvBackResults.setText(tvBackResults.getText().toString().trim() + "\n" + back);
                            }
                        });
                    }
                }
                break;
            // Each of the three label cases copies its current text into the matching edit field
            // only when it is non-blank; a blank label produces a hint toast instead.
            case R.id.et_app_version_id_now:
                if (etAppVersionIdNow.getText().toString().trim() != null && !etAppVersionIdNow.getText().toString().trim().equals("")) {
                    etAppVersionId.setText(etAppVersionIdNow.getText().toString().trim());
                } else {
                    showToast("未获取到，自己填写");
                }
                break;
            case R.id.et_app_version_name_now:
                if (etAppVersionNameNow.getText().toString().trim() != null && !etAppVersionNameNow.getText().toString().trim().equals("")) {
                    // The label text includes the "v" prefix added in initView, so the copied
                    // version name starts with "v".
                    etAppVersionName.setText(etAppVersionNameNow.getText().toString().trim());
                } else {
                    showToast("未获取到，自己填写");
                }
                break;
            case R.id.et_app_name_now:
                if (etAppNameNow.getText().toString().trim() != null && !etAppNameNow.getText().toString().trim().equals("")) {
                    etAppName.setText(etAppNameNow.getText().toString().trim());
                } else {
                    showToast("未获取到，自己填写");
                }
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_developers;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The status bar is sized against the toolbar view found in findById, so this must run
        // after findById.
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary) .navigationBarAlpha(1.0f).fullScreen(false).statusBarDarkFont(false, 0.2f) .init();
    }


    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);//适配键盘顶
        // Concatenation with an empty string turns the int version code into text, e.g. 20 becomes
        // "20".
        etAppVersionIdNow.setText("" + LaunchAppStore.getVersionCode(DevelopersActivity.this));
        etAppVersionNameNow.setText("v" + LaunchAppStore.getVerName(DevelopersActivity.this));
        etAppNameNow.setText(getResources().getString(R.string.config_app_name));

    }

    @Override
    protected void initBaseData() {

    }

    /**
     * Created on the first request and shared by the query and set paths, so both reuse one
     * instance for the activity's lifetime.
     */
    private SMSPushUtile smsPushUtile;


    /**
     * Builds the update-dialog text from the installed name and the fetched record, then offers to
     * open the app store.
     */
    public void showPop(AppVersionBean appVersionBean) {
        String messages = "当前版本：" + "v" + LaunchAppStore.getVerName(DevelopersActivity.this) + "\n最新版本：" + appVersionBean.getVersionStr() + "\n";
        if (appVersionBean.getMessage() != null && !appVersionBean.getMessage().equals("")) {
            // The message is split on commas into numbered lines, e.g. "fix,ui" becomes
            // "1.fix\n2.ui\n"; an empty or null message adds no update section.
            String[] strings = appVersionBean.getMessage().split(",");
            if (strings != null && strings.length > 0) {
                String s = "";
                for (int i = 0; i < strings.length; i++) {
                    s = s + (i + 1) + "." + strings[i] + "\n";
                }
                messages = messages + "更新内容：" + "\n" + s;
            }
        }
        materialDialog = DialogUtils.showMyDialog(DevelopersActivity.this, "更新提示", messages, "更新", "暂不更新", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                materialDialog.dismiss();
                // Passes along whether a store is available, leaving the choice of target to
                // LaunchAppStore.
                LaunchAppStore.launchStoreWithCurrentApp(DevelopersActivity.this, LaunchAppStore.isAvailableToStore(DevelopersActivity.this));
            }

            @Override
            public void onCancel() {
                materialDialog.dismiss();
            }
        });
    }


}
