package host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

/**
 * Host code: what the phone gives the app. One external storage folder for the whole run, since the
 * app keeps paths under it in static fields, and the native engine laid where its loader reads it
 * (where a started app unpacks it from the webapps package).
 */
public final class Phone {

	public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

	private static final String NATIVE_DIR = "Sinognss/sm/system/webapps/IGSM/WEB-INF/classes/native/Linux/armv7l";

	private Phone() {
	}

	/** Points external storage at the run's folder; Robolectric resets it before each test. */
	public static File sdcard() {
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		return Environment.getExternalStorageDirectory();
	}

	/** External storage as sdcard() sets it, with the engine's libraries from target/native in place. */
	public static File withNativeEngine() throws IOException {
		File sdcard = sdcard();
		File dir = new File(sdcard, NATIVE_DIR);
		dir.mkdirs();
		for (File so : new File("target/native").listFiles((d, n) -> n.endsWith(".so"))) {
			File to = new File(dir, so.getName());
			if (to.length() != so.length() || to.lastModified() < so.lastModified()) {
				Files.copy(so.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return sdcard;
	}
}
