/*
 * Robolectric tests of the developer screen, which reads and writes the app's version record on a
 * local maker server. Before building the activity, each test starts the server and points the
 * system property maker.server at it. Afterwards the server is stopped and the property cleared.
 * Queries and saves reply asynchronously. The helpers therefore snapshot the results text, click,
 * and wait until that text differs, so each action must change what the results view shows.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.activitys;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavik.weidian.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import makerserver.MakerServer;

@RunWith(RobolectricTestRunner.class)
public class DevelopersActivityTest {

    private DevelopersActivity activity;

    @Before
    public void open() throws Exception {
        // Port 0 lets MakerServer choose a free port, and start returns it. The property is set
        // before the activity is built so the screen's requests reach this server.
        System.setProperty("maker.server", "http://127.0.0.1:" + MakerServer.start(0) + "/ALIYUN/");
        activity = Robolectric.buildActivity(DevelopersActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        MakerServer.stop();
        System.clearProperty("maker.server");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String results() {
        return text(R.id.tv_back_results);
    }

    /**
     * The results text is recorded before the click so the wait ends only once the reply has
     * replaced it.
     */
    private void query() {
        final String before = results();
        activity.findViewById(R.id.tv_get_version_message).performClick();
        await(() -> !results().equals(before));
    }

    @Test
    public void showsTheInstalledVersionQueriesAndSetsTheAppsVersion() {
        assertEquals("1", text(R.id.et_app_version_id_now));
        assertEquals("v1.0", text(R.id.et_app_version_name_now));
        activity.findViewById(R.id.et_app_name_now).performClick();
        assertEquals("微电", text(R.id.et_app_name));

        // The server answers with version 2, which is newer than the installed 1, so the query
        // also raises the update dialog. Its negative button dismisses it before the save.
        query();
        assertTrue(results().endsWith("versionId=2, versionStr=v1.1, message=新增用电计量,修复设备列表刷新"));
        assertEquals("更新提示", shadowTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        type(R.id.et_app_version_id, "3");
        type(R.id.et_app_version_name, "v1.2");
        type(R.id.et_message, "新增使用说明");
        final String before = results();
        activity.findViewById(R.id.tv_set_version_message).performClick();
        await(() -> !results().equals(before));
        query();
        assertTrue(results().endsWith("versionId=3, versionStr=v1.2, message=新增使用说明"));
    }

    @Test
    public void aVersionBelowTheInstalledOneIsSentOnlyAfterConfirming() {
        // Clicking the current app name copies it into the app name field, as the first test
        // checks, so the save targets the installed app.
        activity.findViewById(R.id.et_app_name_now).performClick();
        type(R.id.et_app_version_id, "0");
        // Version id 0 is below the installed 1, so the save first shows a confirm dialog and is
        // only sent once its positive button is pressed. The name and message fields were left
        // blank, which the result shows as empty values.
        activity.findViewById(R.id.tv_set_version_message).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowTitle());
        final String before = results();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !results().equals(before));
        query();
        assertTrue(results().endsWith("versionId=0, versionStr=, message="));
    }

    @Test
    public void anUnknownAppNameFailsTheQuery() {
        // An app name the server does not know makes the query's result end with the failure text.
        type(R.id.et_app_name, "别的app");
        query();
        assertTrue(results().endsWith("查询失败"));
    }

    private static String shadowTitle() {
        // String.valueOf turns a null title into the text "null" instead of throwing, so a missing
        // title fails the equality check.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
