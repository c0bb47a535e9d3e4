/*
 * Shows one device's fault-protection switches and writes changes back to the device as a single
 * numeric enable code. The code arrives as the long extra errpEnabled and is treated as a bit
 * field: getErrpString turns it into a fixed-width binary string with bit 0 first, getDataList
 * reads chosen bits into PushEventSwitchBean rows, and getErrpInt flips one bit by protection name
 * and turns the string back into a number. The hard-coded product key decides the width (19 or 13
 * bits), the name table and which bits become rows. A toggle sends the new code under the property
 * key errp through QueryUitls.setProperties, reverts the switch on failure, and on success stores
 * the code and returns it to the caller with result code 1000.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.adapters.OtherSettingSXAdapter;
import com.dravavik.weidian.ilop.demo.iosapp.base.BaseActivity;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherSettingSXActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;

    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    TextView drawableRight;
    private OtherSettingSXAdapter switchAdapter;
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Enable bit field from the starting Intent; initBaseData builds no rows while it is negative.
     */
    private long errpEnabled = -1;
    private Handler mHandler = new Handler();
    /**
     * Width of the bit field, equal to the length of the matching name table: 19 entries in
     * errpNamesSX for the hard-coded product key, 13 in errpNamesSXH otherwise; initView sets it
     * from the product key.
     */
    private int errpNumber = 19;

    @Override
    public void findById() {
        tvToolbar = findViewById(R.id.tv_toolbar);
        drawableLeft = findViewById(R.id.drawableLeft);
        title = findViewById(R.id.title);
        drawableRight = findViewById(R.id.drawableRight);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView = findViewById(R.id.recycler_view);
        drawableLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_other_sx_switch;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary) //设置状态栏颜色
                .navigationBarAlpha(1f) //设置导航栏透明度
                .fullScreen(false)      //非全屏
                .statusBarDarkFont(false, 0.2f)   //设置状态栏字体的颜色
                .init();
    }

    @Override
    protected void initView() {
        // getExtras() must be non-null and must carry DeviceInfoBean, because the lines below
        // dereference the bean; a missing long extra reads as 0, so every switch then starts off.
        errpEnabled = getIntent().getExtras().getLong("errpEnabled");
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        title.setText(getDeviceName(mDeviceInfoBean) + "-故障保护");
        // Chooses the width so that getErrpString pads or trims to exactly as many bits as the
        // name table has entries.
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            errpNumber = 19;
        } else {
            errpNumber = 13;
        }
        Log.e("使能开关", "原始errpEnabled=" + errpEnabled);
    }

    public String getDeviceName(DeviceInfoBean bean) {
        if (bean != null) {
            // A non-null, non-empty nickname wins; otherwise the device name is used, and a null
            // bean gives an empty title prefix.
            if (bean.getNickName() != null && !bean.getNickName().equals("")) {
                return bean.getNickName();
            } else {
                return bean.getDeviceName();
            }

        } else {
            return "";
        }
    }

    @Override
    protected void initBaseData() {
        showProgressDialog("加载中");
        // The list is built after a fixed 2000 ms delay and relies on initView having set
        // errpEnabled and mDeviceInfoBean; with a negative code no rows appear and only the dialog
        // closes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (errpEnabled >= 0) {
                    initRecycle(getDataList());
                }
                dissmissProgressDialog();
            }
        }, 2000);

    }

    private void initRecycle(List<PushEventSwitchBean> switches) {
        // The adapter and its callbacks are created once; later calls only hand it the new rows.
        if (switchAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            switchAdapter = new OtherSettingSXAdapter(this, mDeviceInfoBean, switches);
            switchAdapter.setBack(new OtherSettingSXAdapter.B() {
                @Override
                public void back(String position) {

                }


            });
            switchAdapter.setBack(new OtherSettingSXAdapter.A() {
                @Override
                public void back(boolean isChecked, PushEventSwitchBean item) {
                    // getErrpInt starts from the stored errpEnabled, so the new code changes only
                    // this item's bit and keeps every other switch as last confirmed.
                    Map<String, Object> map = new HashMap<>();
                    map.put("errp", getErrpInt(isChecked, item.getEventName()));
                    Log.e("使能开关", getErrpInt(isChecked, item.getEventName()) + "");
                    showProgressDialog(isChecked ? "开启" : "关闭");
                    QueryUitls.setProperties(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
                        @Override
                        public void listener(Integer back, int code) {
                            // The result is posted to mHandler, created with the activity, so the
                            // dialog, the adapter and the toasts are touched on the main thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Any non-zero code counts as failure: the switch at the
                                    // item's list position is set back to !isChecked, so the UI
                                    // matches the unchanged device.
                                    if (code != 0) {
                                        dissmissProgressDialog();
                                        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
                                            switchAdapter.updateIndex(!isChecked, item.getPosition());
                                        } else {
                                            switchAdapter.updateIndex(!isChecked, item.getPosition());
                                        }

                                        showToast((isChecked ? "开启" : "关闭") + "失败");
                                    } else {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dissmissProgressDialog();
                                                // errpEnabled has not changed since the request, so
                                                // this recomputes the code that was sent; storing it
                                                // lets later toggles build on it, and setResult
                                                // hands it to the caller.
                                                errpEnabled = getErrpInt(isChecked, item.getEventName());
                                                setResult(1000, new Intent().putExtra("errpEnabled", errpEnabled));
                                                showToast((isChecked ? "开启" : "关闭") + "成功");
                                            }
                                        }, 1000);

                                    }
                                }

                            });
                        }
                    });
                }
            });
            recyclerView.setAdapter(switchAdapter);
        } else {
            switchAdapter.update(switches);
        }
    }

    private String[] errpNamesSX() {
        String[] errpNames = {//数组
                "A相欠压保护",
                "B相欠压保护",
                "C相欠压保护",
                "A相过流保护",
                "B相过流保护",
                "C相过流保护",
                "A相过压保护",
                "B相过压保护",
                "C相过压保护",
                "输入相序保护",
                "漏电检测保护",
                "合相有功能量保护",
                "过温保护",
                "过载保护",
                "电压不平衡保护",
                "电流不平衡保护",
                "缺相保护",
                "打火保护",
                "低温保护",};
        return errpNames;

    }

    public String getErrpName(int position) {
        String[] errpNames = errpNamesSX();
        // A position past the end of the table returns the fallback label instead of throwing.
        if (errpNames.length > position) {
            return errpNames[position];
        }
        return "未定义项";
    }


    private String[] errpNamesSXH() {
        String[] errpNames = {//数组
                "合相欠压保护",
                "合相过流保护",
                "合相过压保护",
                "输入相序保护",
                "漏电检测保护",
                "合相有功电量保护",
                "过温保护",
                "过载保护",
                "电压不平衡保护",
                "电流不平衡保护",
                "缺相保护",
                "打火保护",
                "低温保护"
        };
        return errpNames;

    }

    public String getErrpNameH(int position) {
        String[] errpNames = errpNamesSXH();
        if (errpNames.length > position) {
            return errpNames[position];
        }
        return "未定义项";
    }

    private List<PushEventSwitchBean> getDataList() {
        String enabledStr = getErrpString(errpEnabled);
        List<PushEventSwitchBean> errps = new ArrayList<>();

        // The third argument is the bit read and the fourth is the row position. With the
        // hard-coded key, bits 10 and 14 are skipped, giving 17 rows at positions 0 to 16; other
        // products show only bits 3, 10 and 11, as rows 0 to 2.
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            errps.add(getErrpObject(getErrpName(0), enabledStr, 0, 0));
            errps.add(getErrpObject(getErrpName(1), enabledStr, 1, 1));
            errps.add(getErrpObject(getErrpName(2), enabledStr, 2, 2));
            errps.add(getErrpObject(getErrpName(3), enabledStr, 3, 3));
            errps.add(getErrpObject(getErrpName(4), enabledStr, 4, 4));
            errps.add(getErrpObject(getErrpName(5), enabledStr, 5, 5));
            errps.add(getErrpObject(getErrpName(6), enabledStr, 6, 6));
            errps.add(getErrpObject(getErrpName(7), enabledStr, 7, 7));
            errps.add(getErrpObject(getErrpName(8), enabledStr, 8, 8));
            errps.add(getErrpObject(getErrpName(9), enabledStr, 9, 9));
            errps.add(getErrpObject(getErrpName(11), enabledStr, 11, 10));
            errps.add(getErrpObject(getErrpName(12), enabledStr, 12, 11));
            errps.add(getErrpObject(getErrpName(13), enabledStr, 13, 12));
            errps.add(getErrpObject(getErrpName(15), enabledStr, 15, 13));
            errps.add(getErrpObject(getErrpName(16), enabledStr, 16, 14));
            errps.add(getErrpObject(getErrpName(17), enabledStr, 17, 15));
            errps.add(getErrpObject(getErrpName(18), enabledStr, 18, 16));

        } else {
            errps.add(getErrpObject(getErrpNameH(3), enabledStr, 3, 0));
            errps.add(getErrpObject(getErrpNameH(10), enabledStr, 10, 1));
            errps.add(getErrpObject(getErrpNameH(11), enabledStr, 11, 2));
        }
        return errps;
    }

    /**
     * 根据开关名称和开关状态获取使能码
     *
     * @param isChecked 开or关
     * @param name      保护开关名称
     */
    private long getErrpInt(boolean isChecked, String name) {
        Log.e("使能开关", "保护开关名称=" + name);
        // The index comes from the same name table the row names were drawn from, so a row's name
        // maps back to its bit; an unknown name falls back to bit 0.
        int index;
        if (mDeviceInfoBean.getProductKey().equals("a1rBVDckshL")) {
            index = getErrpPosition(errpNamesSX(), name);
        } else {
            index = getErrpPosition(errpNamesSXH(), name);
        }

        String enabledStr = getErrpString(errpEnabled);
        char[] carry = enabledStr.toCharArray();
        // Example with 13 bits: errpEnabled 5 gives 1010000000000. Turning on index 10 yields
        // 1010000000100, which reversed is 0010000000101 and parses base 2 as 1029, that is 5 plus
        // bit 10.
        carry[index] = isChecked ? '1' : '0';
        enabledStr = String.copyValueOf(carry);
        //倒序后转为十进制即为保护使能码
        StringBuffer buf1 = new StringBuffer(enabledStr);
        long errpInt = Long.parseLong(buf1.reverse().toString(), 2);
        Log.e("调试使能开关", "getErrpInt使能码" + errpInt + "=" + enabledStr);
        //Long.parseLong()要比Integer.parseInt()强大一些，它可以转换更大型的数字。
        return errpInt;
    }

    /**
     * 根据保护名称获取位置，找不到时返回0
     *
     * @param errpNames 保护数组
     * @param name      开关名称
     */
    private int getErrpPosition(String[] errpNames, String name) {
        for (int i = 0; i < errpNames.length; i++) {
            if (errpNames[i].equals(name)) {
                return i;
            }
        }
        // A miss returns 0, which cannot be told apart from a match on the first name.
        return 0;
    }

    /**
     * 根据使能字符串中index位的状态生成开关项
     */
    private PushEventSwitchBean getErrpObject(String name, String statsStr, int index, int position) {
        boolean stats = false;
        // Any character other than '0' counts as on.
        if (String.valueOf(statsStr.toCharArray()[index]).equals("0")) {
            stats = false;
        } else {
            stats = true;
        }
        return new PushEventSwitchBean("", name, stats, index, position);
    }

    /**
     * 获得二进制数据
     *
     * @param errpEnabled long 使能码
     * @return String errp二进制字符 位数：errpNumber 位，低位在前
     */
    private String getErrpString(long errpEnabled) {
        Log.e("三相故障使能", "int使能码=" + errpEnabled);
        String enabledStr = Long.toBinaryString(errpEnabled);

        String enabledStr1 = "";
        Log.e("三相故障使能", "String使能码=" + enabledStr);
        // Trimming keeps the rightmost, lowest bits, and padding adds leading zeros, so the result
        // always has errpNumber characters; for example, 5 with 13 bits becomes 0000000000101.
        if (enabledStr.length() == errpNumber) {
            enabledStr1 = enabledStr;
        } else if (enabledStr.length() > errpNumber) {
            enabledStr1 = enabledStr.substring(enabledStr.length() - errpNumber, enabledStr.length());
        } else if (enabledStr.length() < errpNumber) {
            String add = "";
            for (int i = enabledStr.length(); i < errpNumber; i++) {
                add += "0";
            }
            enabledStr1 = add + enabledStr;
        }

        Log.e("三相故障使能", "String使能码" + errpEnabled + "=" + enabledStr1);
        Log.e("调试使能开关", "String使能码" + errpEnabled + "=" + enabledStr1);

        StringBuffer buf = new StringBuffer(enabledStr1);
        // Reversing puts bit 0 at index 0, so string index i is bit i: 0000000000101 becomes
        // 1010000000000.
        return buf.reverse().toString();//输出反转字符串
    }

}
