package host;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

/**
 * Host code: the phone's external storage is one fixed folder (Phone.SDCARD) from before the app
 * starts, so the paths the app fixes at class load (TemporaryCache) and those the tests read agree.
 */
@Implements(Environment.class)
public class ExternalStorage extends ShadowEnvironment {

	@Implementation
	protected static File getExternalStorageDirectory() {
		Phone.SDCARD.mkdirs();
		return Phone.SDCARD;
	}
}
