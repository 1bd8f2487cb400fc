/*
 * Checks the status EGMModelManagerImpl reports after each setEGMModel call, under Robolectric
 * with the native engine loaded once per class. Three cases are tried: the model switched off, a
 * path to no file, and a file that is not a grid. The finally block switches the model off again,
 * so later tests start without one.
 */
package cn.altarex.adjust;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.altarex.adjust.api.EGMErrorCode;
import cn.altarex.adjust.impl.EGMModelManagerImpl;

import host.Phone;

/** The geoid model's state as EGMModelManagerImpl reads it back from the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EGMModelManagerImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void engine() throws Exception {
		Phone.withNativeEngine();
	}

	@Test
	public void modelStatusPerFile() throws Exception {
		EGMModelManagerImpl egm = new EGMModelManagerImpl();
		try {
			egm.setEGMModel(false, "");
			assertEquals(EGMErrorCode.ERROR_EGM_NOT_USE, egm.getEGMAdjustResult().getStatus());

			// This path under the temporary folder is never created.
			egm.setEGMModel(true, new File(tmp.getRoot(), "missing.ggf").getPath());
			assertEquals(EGMErrorCode.ERROR_FILE_NOT_EXIST, egm.getEGMAdjustResult().getStatus());

			File text = tmp.newFile("notagrid.ggf");
			// The file exists but holds plain text, so the status must be a format error and not a
			// missing file.
			Files.write(text.toPath(), "not a geoid grid".getBytes(StandardCharsets.US_ASCII));
			egm.setEGMModel(true, text.getPath());
			assertEquals(EGMErrorCode.ERROR_FILE_FORMAT_ERROR, egm.getEGMAdjustResult().getStatus());
		} finally {
			egm.setEGMModel(false, "");
		}
	}
}
