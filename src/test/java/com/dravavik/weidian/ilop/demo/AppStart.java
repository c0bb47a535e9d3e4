/*
 * Builds StartActivity with both local HTTP servers running, waits until LoginBusiness reports a
 * login, then builds MainActivity from the intent StartActivity started. It lets MainActivity run
 * for about two seconds. It then walks the decor view, printing every shown non-empty text, and
 * renders the same view into a PNG before stopping both servers.
 */
package com.dravavik.weidian.ilop.demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.dravavik.weidian.ilop.demo.page.main.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import makerserver.MakerServer;
import qiniuserver.QiniuServer;

/**
 * Starts the app in its host, Robolectric, with the stand-in servers it needs, and shows what the
 * main screen holds (printed, and drawn to target/main-screen.png). Not a test: run it with
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // start(0) lets the system pick a free port and returns it. The properties are set before
        // any activity is built, so startup reads these URLs.
        System.setProperty("maker.server", "http://127.0.0.1:" + MakerServer.start(0) + "/ALIYUN/");
        System.setProperty("qiniu.server", "http://127.0.0.1:" + QiniuServer.start(0) + "/");
        StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        // TestSupport.await keeps idling the main looper, and fails after 10 seconds if no login
        // has happened.
        TestSupport.await(LoginBusiness::isLogin);
        // Robolectric records the intent from toMain instead of launching it, so MainActivity is
        // built by hand from that intent, extras included.
        Intent main = shadowOf(launcher).getNextStartedActivity();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Twenty rounds of a 100 ms real sleep plus 100 ms of simulated looper time give roughly
        // two seconds of each. That lets work on other threads post results back and have them
        // run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(root);
        // The decor view's size comes from setup under the qualifiers in @Config. At xhdpi one dp
        // is two pixels, so 360dp is 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist there.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== drawn to target/main-screen.png");
        MakerServer.stop();
        QiniuServer.stop();
    }

    /** The texts that show, in the order of the screen's views. */
    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof check sits in the loop condition, so a plain view runs zero rounds.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
