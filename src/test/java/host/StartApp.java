package host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The README's start: taps the launcher icon as host.Start does, prints the text the screen then
 * shows and saves the screen as target/start.png (Robolectric's native graphics). Run it alone:
 * mvn -B -q test -Dtest=StartApp (its name keeps it out of the test suite, which runs another
 * graphics mode).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity a = Start.launch();
		for (int i = 0; i < 20; i++) {
			Start.step();
		}
		View decor = a.getWindow().getDecorView();

		StringBuilder text = new StringBuilder();
		text(decor, text);
		System.out.println("==== " + a.getClass().getName() + " shows:");
		System.out.print(text);
		System.out.println("====");

		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		File png = new File("target/start.png");
		try (OutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + png.getAbsolutePath() + " (" + b.getWidth() + "x" + b.getHeight() + ")");
	}

	/** The texts on screen, in the order of the view tree, one a line. */
	private static void text(View v, StringBuilder out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				text(g.getChildAt(i), out);
			}
		}
	}
}
