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
 * final names IGS.db and TASK.db. The first call of a run lays fresh files, no task or road left (the
 * app keeps its connections in static fields, so they are laid once, before the first is opened);
 * later calls keep what earlier tests wrote.
 */
public final class DataFiles {

	private static final File RAW = new File("target/generated-res/raw");

	private static boolean laid;

	private DataFiles() {
	}

	/** External storage (Phone.withNativeEngine()) with the unpacked data files; returns the sdcard. */
	public static synchronized File install() throws IOException {
		File sdcard = Phone.withNativeEngine();
		if (!laid) {
			File app = new File(sdcard, "Sinognss/sm");
			delete(new File(app, "system/webapps/IGSDATA"));
			delete(new File(app, "data"));
			unzip(new File(RAW, "system.zip"), app);
			unzip(new File(RAW, "webapps.zip"), new File(app, "system"));
			laid = true;
		}
		return sdcard;
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	private static void unzip(File zip, File to) throws IOException {
		try (ZipFile zf = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> e = zf.entries();
			while (e.hasMoreElements()) {
				ZipEntry ze = e.nextElement();
				File f = new File(to, ze.getName());
				if (ze.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					try (InputStream in = zf.getInputStream(ze)) {
						Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
	}
}
