/*
 * Launches the app the way a user would and records the result: it starts the service and waits
 * for login, launches SplashActivity and follows every screen it starts, prints the final screen's
 * texts, then draws its decor view into a PNG. NATIVE graphics mode makes the drawing produce real
 * pixels.
 */
package com.miribex.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.miribex.consumer.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: SplashActivity as Android would launch it, against the backend stand-in; prints the screen and saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppRunner runner = new AppRunner();
        runner.startService();
        Activity a = runner.launch(SplashActivity.class);
        System.out.println(AppRunner.describe(a));
        View v = a.getWindow().getDecorView();
        // Uses the decor view's laid-out size, which the setup() inside launch has already
        // measured.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screenshot: target/start.png");
        // Destroys the screens and the service so nothing carries into the next test in this JVM.
        runner.stop();
    }
}
