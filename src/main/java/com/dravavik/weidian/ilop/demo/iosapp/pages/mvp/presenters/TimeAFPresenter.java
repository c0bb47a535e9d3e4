/*
 * Presenter for the timer fragment: it lists, adds, toggles and deletes device timers and reports
 * each outcome to the fragment. Every write picks one of two payload formats from the device's
 * product type. Types 1, 3, 4 and 5 send a single "st" property built by SubscribeParsingUtils.
 * Any other type, or no bean at all, sends timer_switch_on, timer_visbile_on or a nested Timer
 * map. setDeviceInfoBean must therefore run before listing or editing, or every call falls to the
 * second format.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceTypePara;
import com.dravavik.weidian.ilop.demo.iosapp.bean.TimeInfoBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainTimeAFragment;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.views.TimeAFViewInter;
import com.dravavik.weidian.ilop.demo.iosapp.utils.QueryUitls;
import com.dravavik.weidian.ilop.demo.iosapp.utils.SubscribeParsingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeAFPresenter {
    private Context context;
    /**
     * new Handler() binds to the Looper of the thread that builds the presenter, so that thread
     * must have one. Only listTimes posts through it.
     */
    private Handler mHandler = new Handler();
    private TimeAFViewInter viewInter;
    private List<DeviceInfoBean> deviceInfoBeans;
    /**
     * Stays null until setDeviceInfoBean runs. Every method checks for null before reading the
     * product key.
     */
    private DeviceInfoBean mDeviceInfoBean;

    public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
        this.mDeviceInfoBean = deviceInfoBean;
    }


    /**
     * The fragment must implement TimeAFViewInter, since it becomes the view.
     */
    public TimeAFPresenter(MainTimeAFragment fragment) {
        context = fragment.getContext();
        viewInter = fragment;
    }


    public void listTimes(String iotId) {
        CallBack1 callBack1 = new CallBack1() {
            @Override
            public void listener(Object back, int code) {
                // deliver the timer list on the main thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This unchecked cast requires the query to return a map from String to
                        // TimeInfoBean lists, or null.
                        viewInter.updataTimes((Map<String,List<TimeInfoBean>>) back);
                    }
                });
            }
        };
        // Types 1/5 and 3/4 both query getLocalStTimes with the whole bean. Any other type, or a null bean,
        // queries getLocalTimes with only iotId.
        if (mDeviceInfoBean != null && (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 ||
                DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5)) {
            QueryUitls.getLocalStTimes(mDeviceInfoBean, callBack1);
        } else if (mDeviceInfoBean != null && (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 3 ||
                DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 4)) {
            QueryUitls.getLocalStTimes(mDeviceInfoBean, callBack1);
        } else {
            // The iotId argument is read only on this branch. The other two branches pass the
            // whole bean.
            QueryUitls.getLocalTimes(iotId, callBack1);
        }
    }


    /**
     * Toggles one timer. The view gets status 0 on success and 1 on failure, with p passed back
     * unchanged.
     */
    public void openOrCloseTime(String iotId, TimeInfoBean timeInfoBean, int p) {
        if (mDeviceInfoBean != null && (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 ||
                DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 3 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 4 ||
                DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5)) {
            Map<String, Object> map = new HashMap<>();
            map.put("st", SubscribeParsingUtils.getStrForTimeInfoBeanOpenOrClose(timeInfoBean));
            Log.e("本地定时新建", SubscribeParsingUtils.getStrForTimeInfoBeanOpenOrClose(timeInfoBean));
            QueryUitls.setProperties(iotId, map, new CallBack1() {
                @Override
                public void listener(Object back, int code) {
                    // Only code 0 counts as success. The view is called directly rather than
                    // through mHandler, so it runs on whatever thread QueryUitls calls back on.
                    if (code == 0) {
                        viewInter.show(0, p);
                    } else {
                        viewInter.show(1, p);
                    }
                }
            });
        } else {
            Map<String, Object> map = new HashMap<>();
            // Sends the timer number padded to two digits, followed by the opposite of the current
            // state: switch 0 gives "01", and any other value gives "00". For example, timer 3
            // with switch 0 sends "0301", and timer 12 with switch 1 sends "1200". Numbers of 10
            // and above are appended as they are.
            map.put("timer_switch_on", (timeInfoBean.getTimer_num() < 10 ? "0" + timeInfoBean.getTimer_num() : timeInfoBean.getTimer_num()) + (timeInfoBean.getTimer_switch() == 0 ? "01" : "00"));
            QueryUitls.setProperties(iotId, map, new CallBack1() {
                @Override
                public void listener(Object back, int code) {
                    if (code == 0) {
                        viewInter.show(0, p);
                    } else {
                        viewInter.show(1, p);
                    }
                }
            });
        }
    }


    /**
     * Builds the same two payload formats as openOrCloseTime, but reports status 8 on success and
     * 9 on failure.
     */
    public void openOrCloseTimeLou(String iotId, TimeInfoBean timeInfoBean, int p) {
        if (mDeviceInfoBean != null && (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 ||
                DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 3 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 4 ||
                DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5)) {
            Map<String, Object> map = new HashMap<>();
            map.put("st", SubscribeParsingUtils.getStrForTimeInfoBeanOpenOrClose(timeInfoBean));
            Log.e("本地定时新建", SubscribeParsingUtils.getStrForTimeInfoBeanOpenOrClose(timeInfoBean));
            QueryUitls.setProperties(iotId, map, new CallBack1() {
                @Override
                public void listener(Object back, int code) {
                    if (code == 0) {
                        viewInter.show(8, p);
                    } else {
                        viewInter.show(9, p);
                    }
                }
            });
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("timer_switch_on", (timeInfoBean.getTimer_num() < 10 ? "0" + timeInfoBean.getTimer_num() : timeInfoBean.getTimer_num()) + (timeInfoBean.getTimer_switch() == 0 ? "01" : "00"));
            QueryUitls.setProperties(iotId, map, new CallBack1() {
                @Override
                public void listener(Object back, int code) {
                    if (code == 0) {
                        viewInter.show(8, p);
                    } else {
                        viewInter.show(9, p);
                    }
                }
            });
        }


    }


    /**
     * Deletes one timer, reporting status 2 on success and 3 on failure with p echoed.
     */
    public void deletTime(String iotId, TimeInfoBean timeInfoBean, int p) {
        if (mDeviceInfoBean != null && (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 ||
                DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 3 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 4
                || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5)) {
            Map<String, Object> map = new HashMap<>();
            // Deletion uses its own encoder but writes the same "st" property as toggling and
            // adding.
            map.put("st", SubscribeParsingUtils.getStrForTimeInfoBeanDele(timeInfoBean));
            Log.e("本地定时新建", SubscribeParsingUtils.getStrForTimeInfoBeanDele(timeInfoBean));
            QueryUitls.setProperties(iotId, map, new CallBack1() {
                @Override
                public void listener(Object back, int code) {
                    if (code == 0) {
                        viewInter.show(2, p);
                    } else {
                        viewInter.show(3, p);
                    }
                }
            });
        } else {
            Map<String, Object> map = new HashMap<>();
            // In the second format, one request both switches the slot off and hides it. Each
            // property gets the padded number plus "00", so timer 7 sends "0700" to both.
            map.put("timer_switch_on", (timeInfoBean.getTimer_num() < 10 ? "0" + timeInfoBean.getTimer_num() : timeInfoBean.getTimer_num()) + "00");
            map.put("timer_visbile_on", (timeInfoBean.getTimer_num() < 10 ? "0" + timeInfoBean.getTimer_num() : timeInfoBean.getTimer_num()) + "00");
            QueryUitls.setProperties(iotId, map, new CallBack1() {
                @Override
                public void listener(Object back, int code) {
                    if (code == 0) {
                        viewInter.show(2, p);
                    } else {
                        viewInter.show(3, p);
                    }
                }
            });
        }


    }

    /**
     * Creates a timer, reporting status 4 on success and 5 on failure.
     */
    public void addTime(String iotId, TimeInfoBean timeInfoBean, int p) {
        if (mDeviceInfoBean != null && (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 ||
                DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 3 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 4 ||
                DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5)) {
            Map<String, Object> map = new HashMap<>();
            map.put("st", SubscribeParsingUtils.getStrForTimeInfoBean(timeInfoBean));
            Log.e("本地定时新建", SubscribeParsingUtils.getStrForTimeInfoBean(timeInfoBean));
            QueryUitls.setProperties(iotId, map, new CallBack1() {
                @Override
                public void listener(Object back, int code) {
                    if (code == 0) {
                        viewInter.show(4, p);
                    } else {
                        viewInter.show(5, p);
                    }
                }
            });
        } else {
            // In the second format, the bean's fields are copied into an inner map, which is sent
            // as the single Timer property.
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> map1 = new HashMap<>();
            map1.put("hour", timeInfoBean.getHour());
            map1.put("minute", timeInfoBean.getMinute());
            map1.put("cycle", timeInfoBean.getCycle());
            map1.put("action", timeInfoBean.getAction());
            String str = timeInfoBean.getDayStr();
            // getDayStr must not be null, because StringBuffer(String) throws on null. The day
            // string goes out reversed, so "1100000" is sent as "0000011".
            StringBuffer stringBuffer = new StringBuffer(str);
            map1.put("dayStr", stringBuffer.reverse().toString());
            map1.put("weekStr", timeInfoBean.getWeekStr());
            map1.put("timer_switch", timeInfoBean.getTimer_switch());
            map1.put("timer_vis", timeInfoBean.getTimer_vis());
            map1.put("timer_num", timeInfoBean.getTimer_num());
            map1.put("actionValue", timeInfoBean.getActionValue());
            // The outer map holds only the Timer key, and every field rides inside it.
            map.put("Timer", map1);
            QueryUitls.setProperties(iotId, map, new CallBack1() {
                @Override
                public void listener(Object back, int code) {
                    if (code == 0) {
                        viewInter.show(4, p);
                    } else {
                        viewInter.show(5, p);
                    }
                }
            });
        }

    }

    /**
     * Sends the same payloads as addTime, but reports status 6 on success and 7 on failure.
     */
    public void addTimeLou(String iotId, TimeInfoBean timeInfoBean, int p) {
        if (mDeviceInfoBean != null && (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 1 ||
                DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 3 || DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 4 ||
                DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5)) {
            Map<String, Object> map = new HashMap<>();
            map.put("st", SubscribeParsingUtils.getStrForTimeInfoBean(timeInfoBean));
            Log.e("本地定时新建", SubscribeParsingUtils.getStrForTimeInfoBean(timeInfoBean));
            QueryUitls.setProperties(iotId, map, new CallBack1() {
                @Override
                public void listener(Object back, int code) {
                    if (code == 0) {
                        viewInter.show(6, p);
                    } else {
                        viewInter.show(7, p);
                    }
                }
            });
        } else {
            // Builds the same nested Timer map as addTime, including the reversed dayStr, so
            // dayStr must again be non-null.
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> map1 = new HashMap<>();
            map1.put("hour", timeInfoBean.getHour());
            map1.put("minute", timeInfoBean.getMinute());
            map1.put("cycle", timeInfoBean.getCycle());
            map1.put("action", timeInfoBean.getAction());
            String str = timeInfoBean.getDayStr();
            StringBuffer stringBuffer = new StringBuffer(str);
            map1.put("dayStr", stringBuffer.reverse().toString());
            map1.put("weekStr", timeInfoBean.getWeekStr());
            map1.put("timer_switch", timeInfoBean.getTimer_switch());
            map1.put("timer_vis", timeInfoBean.getTimer_vis());
            map1.put("timer_num", timeInfoBean.getTimer_num());
            map1.put("actionValue", timeInfoBean.getActionValue());
            map.put("Timer", map1);
            QueryUitls.setProperties(iotId, map, new CallBack1() {
                @Override
                public void listener(Object back, int code) {
                    if (code == 0) {
                        viewInter.show(6, p);
                    } else {
                        viewInter.show(7, p);
                    }
                }
            });
        }
    }
}
