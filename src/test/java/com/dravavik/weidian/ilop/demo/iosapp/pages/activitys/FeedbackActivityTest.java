/*
 * Robolectric tests of the feedback form against a fresh signed-in cloud. submit types into the
 * content field, clicks submit and returns the latest toast, so each check reads the message its
 * own click produced. Checks run in order: a problem type must be chosen, the text must not be
 * blank, and the trimmed text must be at least five characters. Only then is the feedback sent to
 * the cloud's feedback list, and the screen finishes.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import iotcloud.IoTCloud;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private FeedbackActivity activity;

    @Before
    public void open() {
        TestSupport.freshCloudSignedIn();
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    private String submit(String text) {
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        activity.findViewById(R.id.bt_tijiao).performClick();
        // Read right after the click: the validation toasts appear at once, while the toast after
        // sending has to be waited for.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksTypeAndTextThenSendsTheFeedbackAndCloses() throws Exception {
        assertEquals("请选择反馈问题类型", submit("插座经常离线，请检查"));
        activity.findViewById(R.id.bt_3).performClick();
        // Choosing type 3 gives its button the selected drawable, while an unchosen button such as
        // bt_1 keeps ic_bt_2.
        assertEquals(R.drawable.ic_bt_3, shadowOf(activity.findViewById(R.id.bt_3).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_bt_2, shadowOf(activity.findViewById(R.id.bt_1).getBackground()).getCreatedFromResId());
        assertEquals("请填写你反馈的内容", submit("   "));
        // "  离线了 " is six characters as typed but three once trimmed, so it fails the length
        // check.
        assertEquals("内容少于5个字符", submit("  离线了 "));
        assertFalse(activity.isFinishing());

        submit(" 插座经常离线，请检查 ");
        await(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONArray feedback = IoTCloud.get().state().getJSONArray("feedback");
        assertEquals(1, feedback.length());
        JSONObject sent = feedback.getJSONObject(0);
        // The third type button is stored as type 101, and the content is stored trimmed under the
        // signed-in user's identityId u1001.
        assertEquals(101, sent.getInt("type"));
        assertEquals("插座经常离线，请检查", sent.getString("content"));
        assertEquals("u1001", sent.getString("identityId"));
    }

    @Test
    public void aRefusedFeedbackSaysWhyAndStays() {
        activity.findViewById(R.id.bt_5).performClick();
        // Signing out after choosing a type makes the cloud refuse. The toast appends the cloud's
        // error after the colon, and the screen stays open.
        IoTCloud.get().signOut();
        submit("插座经常离线，请检查");
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交失败:"));
        assertEquals("提交失败:session invalid", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
