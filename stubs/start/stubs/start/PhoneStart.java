// Start class: plays the phone's part. It starts the web service replacement, launches the
// launcher ubo.AHome in Robolectric, follows it to the home screen and writes target/home.png.
package stubs.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import it.zalrotia.mylib.ubo.AHome;
import stubs.server.LibraryServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PhoneStart {

    @Test
    public void start() throws Exception {
        LibraryServer server = LibraryServer.start(8765);
        try {
            Activity launcher = Robolectric.buildActivity(AHome.class).setup().get();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(it.zalrotia.mylib.activities.AHome.class, next)
                    .setup().get();
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen written to target/home.png");
        } finally {
            server.stop();
        }
    }
}
