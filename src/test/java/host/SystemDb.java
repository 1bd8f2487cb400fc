package host;

import java.io.File;
import java.io.IOException;

/**
 * Host code: the system database IGS.db where DriverAdaptor reads it, made from src/main/sql/IGS.sql
 * with sqlite3 as the build makes it (until the start issue unpacks it from the system package).
 * DriverAdaptor fixes its URL when first loaded, so lay it before the first database touch.
 */
public final class SystemDb {

	private static final String DB = "Sinognss/sm/system/webapps/IGSM/db/IGS.db";

	private SystemDb() {
	}

	/** External storage as Phone.sdcard() sets it, with IGS.db in place (made once per run). */
	public static File withSystemDb() throws IOException, InterruptedException {
		File sdcard = Phone.sdcard();
		File db = new File(sdcard, DB);
		if (!db.exists()) {
			db.getParentFile().mkdirs();
			File tmp = new File(db.getPath() + ".tmp");
			tmp.delete();
			Process p = new ProcessBuilder("sqlite3", tmp.getPath()).redirectInput(new File("src/main/sql/IGS.sql"))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (p.waitFor() != 0 || !tmp.renameTo(db)) {
				throw new IOException("sqlite3 could not make " + db);
			}
		}
		return sdcard;
	}
}
