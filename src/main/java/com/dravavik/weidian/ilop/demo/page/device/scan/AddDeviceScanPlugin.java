/*
 * Sorts a scanned text into one of three local broadcasts by looking only at its first
 * comma-separated field, and returns true on every path.
 */
package com.dravavik.weidian.ilop.demo.page.device.scan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.component.scan.ScanManager;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.MainAFragment;
import com.dravavik.weidian.ilop.demo.mvpPage.utils.UrlUtil;

/**
 * 扫码结果交给设备页（MainAFragment）：
 * 设备码（带 pk、dn 参数的链接）发 QR_ADD_device_refresh_1，分享码（"分享码[,deviceName[,权限[,iotId]]]"）
 * 发 QR_ADD_device_refresh；两者的 code 为 /uc/generateShareQrCode，generateShareQrCode 为扫到的内容。
 * 其它内容发 QR_ADD_device_refresh，code 为 invalid。
 */
public class AddDeviceScanPlugin implements ScanManager.ScanPlugin {
    private final Context context;

    public AddDeviceScanPlugin(Context context) {
        this.context = context;
    }

    @Override
    public boolean onScanResult(Context c, String text) {
        Intent intent;
        // split(",")[0] is the whole text when there is no comma, and an empty string when the
        // text starts with a comma.
        Uri uri = Uri.parse(text.split(",")[0]);
        // isHierarchical is checked first because Uri.getQueryParameter throws
        // UnsupportedOperationException on an opaque URI such as "tel:1". A link counts as a
        // device code only when it carries both pk and dn.
        if (uri.isHierarchical() && uri.getQueryParameter("pk") != null && uri.getQueryParameter("dn") != null) {
            intent = new Intent(MainAFragment.QR_ADD_DEVICE_REFRESH_1);
        } else if (text.split(",")[0].matches("[0-9A-Za-z_-]+")) {
            intent = new Intent(MainAFragment.QR_ADD_DEVICE_REFRESH);
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MainAFragment.QR_ADD_DEVICE_REFRESH).putExtra("code", "invalid"));
            return true;
        }
        // The extra carries the whole scanned text, commas included, not just the field that was
        // classified.
        intent.putExtra("code", UrlUtil.URL_generateShareQrCode).putExtra("generateShareQrCode", text);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return true;
    }
}
