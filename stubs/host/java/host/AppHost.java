/*
 * The app's host here, in place of a phone: it starts the backend stand-in (stubs/server) on a
 * loopback port, points the app at it with the api.server setting, launches the manifest's
 * MAIN/LAUNCHER activity under Robolectric and saves a picture of the screen.
 * Run: mvn -q test -Dtest=AppHost [-Dstart.picture=FILE]   (default FILE: target/start.png)
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer().start();
        System.setProperty("api.server", server.address());
        File picture = new File(System.getProperty("start.picture", "target/start.png"));
        Activity activity = launch();
        save(activity, picture);
        System.out.println("Started " + activity.getClass().getName() + " against " + server.address()
                + "; picture of the screen: " + picture.getAbsolutePath());
        server.stop();
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /** Draws the activity's window into a PNG file. */
    public static void save(Activity activity, File file) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
