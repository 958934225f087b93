package com.taltedex.compass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import appserver.AppServer;
import weatherserver.WeatherServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app as its host would: the launcher intent of the manifest, the activity it names,
 * then each activity it starts in turn, idling the main looper in between. The top activity is
 * drawn to target/launch.png, with a dialog that shows over it.
 * Run with: mvn -q test -Dtest=LaunchApp [-Dlaunch.seconds=N]
 * (the name matches none of Surefire's default patterns, so the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        WeatherServer.start(); // the weather server stand-in; sets weather.server
        AppServer.start(); // the app server stand-in (feedback, update check); sets app.server
        int seconds = Integer.getInteger("launch.seconds", 8);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> controller = start(intent);
        for (int hop = 0; hop < 4; hop++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("LaunchApp: " + controller.get().getClass().getSimpleName() + " -> "
                    + next.getComponent().getShortClassName());
            controller = start(next);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) { // a dialog is a window of its own over the activity
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(Math.round(255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0));
            canvas.translate((720 - window.getWidth()) / 2f, (1280 - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File out = new File("target/launch.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("LaunchApp: " + controller.get().getClass().getSimpleName() + " drawn to " + out);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }
}
