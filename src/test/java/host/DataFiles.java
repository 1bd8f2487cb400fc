package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Host code: the app's data files as its first start leaves them. Unpacks the raw resources the
 * build made (target/generated-res/raw) under external storage the way InitDataService does
 * (system.zip into Sinognss/sm/, webapps.zip into Sinognss/sm/system/), the databases keeping their
 * final names IGS.db and TASK.db. Files already there are kept, so the data of earlier tests stays.
 */
public final class DataFiles {

	public static final String IGSM = "Sinognss/sm/system/webapps/IGSM";

	private static final File RAW = new File("target/generated-res/raw");

	private DataFiles() {
	}

	/** External storage (Phone.withNativeEngine()) with the unpacked data files; returns the sdcard. */
	public static File install() throws IOException {
		File sdcard = Phone.withNativeEngine();
		File app = new File(sdcard, "Sinognss/sm");
		unzip(new File(RAW, "system.zip"), app);
		unzip(new File(RAW, "webapps.zip"), new File(app, "system"));
		return sdcard;
	}

	/** The system database the app opens. */
	public static File systemDatabase() {
		return new File(Phone.SDCARD, IGSM + "/db/IGS.db");
	}

	private static void unzip(File zip, File to) throws IOException {
		try (ZipFile zf = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> e = zf.entries();
			while (e.hasMoreElements()) {
				ZipEntry ze = e.nextElement();
				File f = new File(to, ze.getName());
				if (ze.isDirectory()) {
					f.mkdirs();
				} else if (!f.exists()) {
					f.getParentFile().mkdirs();
					try (InputStream in = zf.getInputStream(ze)) {
						Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
	}
}
