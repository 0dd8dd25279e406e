// The start command's runner (README): the backend stand-in up, then the app launched under Robolectric from the manifest's
// launcher entry; it prints each screen the app reaches and writes a PNG of the last one to target/start.png.
package backend;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		Backend backend = Backend.start();
		System.out.println("backend stand-in at " + backend.base);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
		Activity screen = null;
		while (intent != null) {
			String name = intent.getComponent() != null ? intent.getComponent().getClassName() : launcher.activityInfo.name;
			screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
			System.out.println("screen: " + name);
			intent = null;
			for (int i = 0; i < 100 && intent == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
				intent = shadowOf(screen).getNextStartedActivity();
			}
		}
		View root = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("last screen written to target/start.png");
	}
}
