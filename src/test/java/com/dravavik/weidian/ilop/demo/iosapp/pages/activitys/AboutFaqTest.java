/*
 * Robolectric tests of the about and FAQ screens. Each builds its activity through setup(), reads
 * text views by id, and reads what the WebView loaded from its shadow. A FAQActivity built with no
 * intent shows the default FAQ page. The one built from the intent that the about screen's link
 * click started shows a different title and URL, so the page shown comes from that intent.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravavik.weidian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutFaqTest {

    /**
     * The view is cast to TextView, so the id must name a TextView or the test fails with a
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void faqOpensTheFaqPage() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        assertEquals("常见问题", text(faq, R.id.title));
        // getLastLoadedUrl reports the URL the screen asked the WebView to load; no page is
        // fetched under Robolectric.
        assertEquals("https://faq.example/ALIYUN/", shadowOf((WebView) faq.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLinkInTheWebPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号：1.0", text(about, R.id.tv_app_version));
        assertEquals("微电", text(about, R.id.tv_app_name));

        about.findViewById(R.id.tv_goto).performClick();
        // getNextStartedActivity only returns the intent the click recorded and launches nothing,
        // so the test builds the target screen itself from that intent.
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), link.getComponent().getClassName());
        FAQActivity page = Robolectric.buildActivity(FAQActivity.class, link).setup().get();
        assertEquals("示例", text(page, R.id.title));
        assertEquals("http://www.vendor.example/", shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }

    @Test
    public void aClosedAboutScreenHearsNoMoreBroadcasts() {
        // The screen is destroyed before the broadcast is sent, and idling the main looper
        // delivers anything queued. If the screen still reacted to this action by finishing,
        // isFinishing would turn true.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().destroy().get();
        LocalBroadcastManager.getInstance(about).sendBroadcast(new Intent("Notification_ali"));
        ShadowLooper.idleMainLooper();
        assertFalse(about.isFinishing());
    }
}
