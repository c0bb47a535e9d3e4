/*
 * String keys for device properties, most of them paired with an int[] bounds array holding the
 * allowed numeric range for that property. Everything here is a static constant read directly by
 * callers, apart from one instance getter that returns the electrical-warning key. Several keys
 * share a range: the two high-voltage keys use 260 to 400, the two low-voltage keys use 100 to
 * 200, and the power and current warnings match the line power and current thresholds.
 */
package com.dravavik.weidian.ilop.demo.mvpPage.PhysicalModel;

public class PhysicalModelAttrs {
    //当前智能功率计计量的电能累积值；取值范围，0-1000
    public static final String attr_LineElectricityQuantity = "LineElectricityQuantity";
    /**
     * Every bounds array has the same two-element layout: element 0 is the lower limit and element
     * 1 the upper limit. Code that checks or clamps a value reads them by index, so keep that
     * order.
     */
    public static final int[] bound_LineElectricityQuantity = {0, 1000};

    //智能功率计计量的电器功率阈值；取值范围，0-28750
    public static final String attr_LinePowerThreshold = "LinePowerThreshold";
    public static final int[] bound_LinePowerThreshold = {0, 28750};

    //智能功率计计量电器电流阈值；取值范围，0-125
    public static final String attr_LineCurrentThreshold = "LineCurrentThreshold";
    public static final int[] bound_LineCurrentThreshold = {0, 125};

    //智能功率计线路名字属性
    public static final String attr_LineName = "LineName";

    //断路器地址
    public static final String attr_BreakerAddress = "CircuitBreakerAddress";

    //断路器类型
    public static final String attr_BreakerType = "CircuitBreakerType";

    //重合闸状态
    public static final String attr_ReclosingState = "CircuitBreakerReclosingState";

    //基本信息
    public static final String attr_BaseInformation = "si";

    //所有定时任务
    public static final String attr_all_timer_task = "all_timer_task";

    //定时服务开关
    public static final String attr_timer_switch_on = "timer_switch_on";

    //线路基本信息
    public static final String attr_line_infomation = "line_infomation";
    /**
     * The key for the line information service is kept apart from the attr_line_infomation
     * property key, and the two strings differ.
     */
    public static final String service_attr = "line_info";

    //电器预警阈值
    public static final String attr_ele_warning = "ele_warning";
    public static final int[] bound_ele_warning = {0, 1000};

    /**
     * 获取电能预警属性
     */
    public String getEleWarningAttr() {
        // Returns the same string as the static attr_ele_warning, for callers that hold an
        // instance rather than using the class name.
        return attr_ele_warning;
    }

    //限电功率阈值
    public static final String attr_limit_power = "limit_power";
    public static final int[] bound_limit_power = {0, 1000};

    //预警保护开关
    public static final String attr_warning_protect_switch = "warning_protect_switch";

    //运行状态
    public static final String attr_running_state = "running_state_code";
    /**
     * The running state uses two keys, one for the state code and one for the operate value.
     */
    public static final String attr_running_state_operate = "running_state_operate";

    //温度预警阈值
    public static final String attr_limit_temperature = "limit_temperature";
    /**
     * The lower limit here is 35, not 0, so a range check against this array rejects 0 to 34.
     */
    public static final int[] bound_limit_temperature = {35, 125};

    //高电压预警阈值
    public static final String attr_hign_limit_votage = "hign_limit_votage";
    public static final int[] bound_hign_limit_votage = {260, 400};

    //低电压预警阈值
    public static final String attr_low_limit_votage = "low_limit_votage";
    public static final int[] bound_low_limit_votage = {100, 200};

    //超载预警阈值
    public static final String attr_power_warning = "power_warning";
    public static final int[] bound_power_warning = {0, 28750};

    //超流预警阈值
    public static final String attr_current_warning = "current_warning";
    public static final int[] bound_current_warning = {0, 125};

    //异常信息
    public static final String attr_error_info = "error_info";
    //高电压报警
    public static final String attr_hign_votage_warning = "hign_votage_warning";
    /**
     * The high-voltage alarm has the same range as bound_hign_limit_votage above. Change both
     * together if the limits must stay equal.
     */
    public static final int[] bound_hign_votage_warning = {260, 400};
    //低电压预警
    public static final String attr_low_vatage_warning = "low_vatage_warning";
    public static final int[] bound_low_vatage_warning = {100, 200};
    //高温预警
    public static final String attr_hign_temperature_warning = "hign_temperature_warning";
    public static final int[] bound_hign_temperature_warning = {35, 125};
    //低温预警
    public static final String attr_low_temperatur_warning = "low_temperatur_warning";
    /**
     * This is the only range whose lower limit is negative (-40). Code that reads the bounds must
     * therefore allow signed values.
     */
    public static final int[] bound_low_temperatur_warning = {-40, 10};

    //定时可见开关
    public static final String attr_timer_visbile_on = "timer_visbile_on";
}
