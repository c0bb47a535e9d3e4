/*
 * Walks the scene screens against the fixture IoTCloud state, which holds one scene. Robolectric
 * only records the intents a screen starts, so next reads each intent and start builds the target
 * activity from it by hand. This chains the flow from the list fragment to the create screen, then
 * to the device picker and the action screen. After saves, edits, deletes, switches and runs, the
 * tests read the cloud's scenes array and device properties directly to check what the screens
 * sent.
 */
package com.dravavik.weidian.ilop.demo.iosapp.scene;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.scene.activiy.SceneActionActivity;
import com.dravavik.weidian.ilop.demo.iosapp.scene.activiy.SceneCreateActivity;
import com.dravavik.weidian.ilop.demo.iosapp.scene.activiy.SceneDeviceActivity;
import com.dravavik.weidian.ilop.demo.iosapp.scene.activiy.SceneMainActivity;
import com.dravavik.weidian.ilop.demo.iosapp.scene.fragments.MainEFragment;
import com.dravavik.weidian.ilop.demo.iosapp.scene.fragments.Scene2Fragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
public class SceneScreensTest {

    @Before
    public void setUp() {
        TestSupport.freshCloudSignedIn();
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static Activity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * setup runs the whole create-to-resume lifecycle, so the returned activity has already
     * started its first load.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity started, checked to be of the given type. */
    private static Intent next(Activity from, Class<?> type) {
        // Robolectric removes the intent from its queue when reading it, so each call returns the
        // next screen started since the last call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        // An exact 1080 by 1920 layout binds the rows, which row needs because findViewByPosition
        // returns null for positions that are not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static View row(RecyclerView rv, int i) {
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static JSONArray scenes() {
        return IoTCloud.get().state().optJSONArray("scenes");
    }

    private static JSONObject scene(int i) {
        return scenes().optJSONObject(i);
    }

    /**
     * Reads the params of the first entry in the scene's caConditionsJson or actionsJson array,
     * the field the save is expected to write.
     */
    private static JSONObject params(int scene, String key) throws Exception {
        return scene(scene).getJSONArray(key).getJSONObject(0).getJSONObject("params");
    }

    /** From the create screen: add a device (row of the device list) with the state of the given box. */
    private static void add(SceneCreateActivity create, int button, int devices, int row, int box) {
        // The chain is: tap the add button, open the device list that button started, tap the
        // chosen row, choose a state on the action screen and confirm; the confirm must finish the
        // action screen.
        create.findViewById(button).performClick();
        SceneDeviceActivity pick = start(SceneDeviceActivity.class, next(create, SceneDeviceActivity.class));
        row(list(pick, R.id.rv_devices, devices), row).performClick();
        SceneActionActivity action = start(SceneActionActivity.class, next(pick, SceneActionActivity.class));
        action.findViewById(box).performClick();
        action.findViewById(R.id.drawableRight).performClick();
        assertTrue(action.isFinishing());
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void theSceneTabListsOpensAndShowsEmpty() throws Exception {
        Activity tab = host(new Scene2Fragment());
        RecyclerView rv = list(tab, R.id.rv, 1);
        assertEquals("回家", text(row(rv, 0), R.id.tv_name));
        row(rv, 0).performClick();
        // Tapping a row passes the scene id; the title bar's right button opens the create screen
        // with no sceneId, which means a new scene.
        assertEquals("scene-0001", next(tab, SceneCreateActivity.class).getStringExtra("sceneId"));
        tab.findViewById(R.id.drawableRight).performClick();
        assertNull(next(tab, SceneCreateActivity.class).getStringExtra("sceneId"));

        // The scene is removed straight from the cloud state, so only a refresh can make the tab
        // notice the empty list.
        scenes().remove(0);
        SmartRefreshLayout refresh = tab.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        await(() -> tab.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE);
        assertFalse(refresh.isRefreshing());
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void aNewSceneWithAConditionAndAnActionIsSavedAndListed() throws Exception {
        Activity tab = host(new Scene2Fragment());
        list(tab, R.id.rv, 1);
        SceneCreateActivity create = start(SceneCreateActivity.class, new Intent());
        ((EditText) create.findViewById(R.id.et_name)).setText("离家");
        // i9z 合闸 as the condition; the action list then leaves the i9z out: SX 分闸
        add(create, R.id.bt_add_condition, 3, 0, R.id.name_select_1);
        await(() -> ((LinearLayout) create.findViewById(R.id.ll_conditions)).getChildCount() == 1);
        add(create, R.id.bt_add_action, 2, 0, R.id.name_select);
        await(() -> ((LinearLayout) create.findViewById(R.id.ll_actions)).getChildCount() == 1);
        assertEquals("客厅总闸：合闸", ((TextView) ((LinearLayout) create.findViewById(R.id.ll_conditions)).getChildAt(0)).getText().toString());
        assertEquals("三相配电：分闸", ((TextView) ((LinearLayout) create.findViewById(R.id.ll_actions)).getChildAt(0)).getText().toString());

        create.findViewById(R.id.drawableRight).performClick();
        await(create::isFinishing);
        // The new scene is appended after the fixture scene, so it sits at index 1; name_select_1
        // maps to compare value "1" and name_select to "0".
        assertEquals("CircuitBreakerReclosingState", params(1, "caConditionsJson").getString("identifier"));
        assertEquals("1", params(1, "caConditionsJson").getString("compareValue"));
        assertEquals("bs", params(1, "actionsJson").getString("identifier"));
        assertEquals("0", params(1, "actionsJson").getString("compareValue"));
        RecyclerView rv = list(tab, R.id.rv, 2);
        assertEquals("离家", text(row(rv, 1), R.id.tv_name));
    }

    @Test
    public void theStateScreenWantsAChoiceAndItsBackKeepsTheSceneDevicesOut() {
        SceneCreateActivity create = start(SceneCreateActivity.class, new Intent());
        // The condition uses the first of the three devices; the action picker below is expected
        // to list only the other two.
        add(create, R.id.bt_add_condition, 3, 0, R.id.name_select);
        await(() -> ((LinearLayout) create.findViewById(R.id.ll_conditions)).getChildCount() == 1);

        create.findViewById(R.id.bt_add_action).performClick();
        SceneDeviceActivity pick = start(SceneDeviceActivity.class, next(create, SceneDeviceActivity.class));
        row(list(pick, R.id.rv_devices, 2), 0).performClick();
        SceneActionActivity action = start(SceneActionActivity.class, next(pick, SceneActionActivity.class));
        assertEquals("三相配电-任务选择", text(action.getWindow().getDecorView(), R.id.title));
        action.findViewById(R.id.drawableRight).performClick();
        // Confirming with no state chosen raises a toast and keeps the screen open.
        assertEquals("未选择", ShadowToast.getTextOfLatestToast());
        assertFalse(action.isFinishing());

        action.findViewById(R.id.drawableLeft).performClick();
        // The left title button leads back to the device picker, and that picker still leaves the
        // condition device out.
        SceneDeviceActivity again = start(SceneDeviceActivity.class, next(action, SceneDeviceActivity.class));
        assertEquals("三相配电", text(row(list(again, R.id.rv_devices, 2), 0), R.id.tv_name));
    }

    @Test
    public void aSceneIsEditedThenDeleted() throws Exception {
        Intent intent = new Intent().putExtra("sceneId", "scene-0001");
        SceneCreateActivity edit = start(SceneCreateActivity.class, intent);
        LinearLayout actions = edit.findViewById(R.id.ll_actions);
        await(() -> actions.getChildCount() == 1);
        assertEquals("回家", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        assertEquals("客厅总闸：合闸", ((TextView) ((LinearLayout) edit.findViewById(R.id.ll_conditions)).getChildAt(0)).getText().toString());

        ((EditText) edit.findViewById(R.id.et_name)).setText("回家了");
        // Tapping an existing action row reopens its action screen with the saved state already
        // checked.
        actions.getChildAt(0).performClick();
        SceneActionActivity action = start(SceneActionActivity.class, next(edit, SceneActionActivity.class));
        assertTrue(((CompoundButton) action.findViewById(R.id.name_select)).isChecked());
        action.findViewById(R.id.name_select_1).performClick();
        action.findViewById(R.id.drawableRight).performClick();
        // The create screen rebuilds the row text from the new choice before the save sends it.
        await(() -> ((TextView) actions.getChildAt(0)).getText().toString().equals("三相配电：合闸"));
        edit.findViewById(R.id.drawableRight).performClick();
        await(edit::isFinishing);
        assertEquals("回家了", scene(0).getString("name"));
        assertEquals("1", params(0, "actionsJson").getString("compareValue"));

        SceneCreateActivity again = start(SceneCreateActivity.class, intent);
        await(() -> ((LinearLayout) again.findViewById(R.id.ll_actions)).getChildCount() == 1);
        // The deletion is done from a freshly opened edit screen, and it must leave the cloud with
        // no scenes.
        again.findViewById(R.id.bt_delete).performClick();
        await(again::isFinishing);
        assertEquals(0, scenes().length());
    }

    @Test
    public void aRowSwitchesTheSceneAndRunsIt() throws Exception {
        Activity tab = host(new Scene2Fragment());
        View row = row(list(tab, R.id.rv, 1), 0);
        CompoundButton enable = row.findViewById(R.id.sw_enable);
        assertTrue(enable.isChecked());
        // Switching the scene off must reach the cloud, so the test waits on the stored enable
        // flag rather than on the view.
        enable.performClick();
        await(() -> !scene(0).optBoolean("enable"));

        // Running the scene applies its action to the device, and the test waits on the device's
        // bs property reaching 0.
        row.findViewById(R.id.bt_fire).performClick();
        JSONObject sx = IoTCloud.get().device("iot-sx-0001").getJSONObject("properties");
        await(() -> sx.optInt("bs") == 0);

        // a switch the cloud refuses (the scene is gone) turns back
        scenes().remove(0);
        // The scene is now gone from the cloud, so this switch is refused and the switch is
        // expected to flip back to unchecked.
        enable.performClick();
        await(() -> !enable.isChecked());
    }

    @Test
    public void theEmptySceneListsRefreshButtonReloads() throws Exception {
        // The removed scene is kept so that it can be put back before the refresh button is
        // tapped.
        Object scene = scenes().remove(0);
        Activity e = host(new MainEFragment());
        await(() -> e.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE);
        scenes().put(scene);
        e.findViewById(R.id.bt_refresh).performClick();
        assertEquals("回家", text(row(list(e, R.id.rv, 1), 0), R.id.tv_name));
    }

    // ---- rules and error paths ----------------------------------------------------------------

    @Test
    public void aSaveNeedsANameAndAnAction() {
        SceneCreateActivity create = start(SceneCreateActivity.class, new Intent());
        // The name check runs before any cloud call, so this toast appears without waiting.
        create.findViewById(R.id.drawableRight).performClick();
        assertEquals("请输入场景名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_name)).setText("空场景");
        create.findViewById(R.id.drawableRight).performClick();
        // A named scene with no action fails on save, stays open and leaves the scene count at 1.
        await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        assertEquals(1, scenes().length());
    }

    @Test
    public void theScreensNothingStartsStillList() {
        // SceneMainActivity and MainEFragment are checked separately so that both still load and
        // open the fixture scene.
        SceneMainActivity main = start(SceneMainActivity.class, new Intent());
        RecyclerView rv = list(main, R.id.rv, 1);
        row(rv, 0).performClick();
        assertEquals("scene-0001", next(main, SceneCreateActivity.class).getStringExtra("sceneId"));
        Activity e = host(new MainEFragment());
        assertEquals("回家", text(row(list(e, R.id.rv, 1), 0), R.id.tv_name));
    }
}
