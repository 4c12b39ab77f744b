// Start class: plays the phone's part. It starts the web service replacement, launches the
// launcher ubo.AHome in Robolectric, follows it to the home screen, runs the services that the app
// starts (Robolectric only records them) and writes target/home.png.
package stubs.start;

import android.app.Activity;
import android.app.IntentService;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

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
            settle();
            runStartedServices(shadowOf(home.getApplication()));
            settle();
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

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Hands each recorded service intent to its IntentService, one at a time as its worker thread
     *  would. It runs here on the main thread, since Robolectric's ResultReceiver answers on the
     *  caller's thread instead of posting to the receiver's handler. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices(ShadowApplication app) throws Exception {
        Map<String, IntentService> running = new HashMap<>();
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            IntentService service = running.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends IntentService>) Class.forName(name), intent)
                        .create().get();
                running.put(name, service);
            }
            ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
        }
    }
}
