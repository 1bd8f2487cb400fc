package cn.altarex.dxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.altarex.dxf.entity.Attributes;
import cn.altarex.dxf.entity.Header;
import cn.altarex.dxf.entity.LayerData;
import cn.altarex.dxf.entity.LineData;
import cn.altarex.dxf.entity.PointData;
import cn.altarex.dxf.entity.StyleData;
import cn.altarex.dxf.entity.TextData;

/** The DXF export of points and a line, written as IODXF.writeDxf writes them, then read back. */
public class DXFExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void exportedPointsAndLinesReadBack() throws Exception {
		File file = tmp.newFile("result.dxf");
		DXF dxf = new DXF(new AsciiWriter(file, CAD.Version.AC1009));
		dxf.writeHeader(new Header());
		dxf.sectionTables();
		dxf.writeVPort();
		dxf.tableLinetypes(1);
		dxf.writeLinetype(new LinetypeData("CONTINUOUS", "Continuous", 0, 0, 0.));
		dxf.tableEnd();
		dxf.tableLayers(2);
		dxf.writeLayer(new LayerData("Map", 0), new Attributes("", 2, 100, "CONTINUOUS", 1.));
		dxf.writeLayer(new LayerData("Text", 0), new Attributes("", 1, 100, "CONTINUOUS", 1.));
		dxf.tableEnd();
		dxf.tableStyle(1);
		dxf.writeStyle(new StyleData("standard", 0, 2.5, 1., 0., 0, 2.5, "TIMES.TTF", ""));
		dxf.tableEnd();
		dxf.sectionEnd();
		dxf.sectionEntities();
		dxf.writePoint(new PointData(3385000.125, 512000.5, 12.25), new Attributes("Map", 256, -1, "BYLAYER", 1.));
		dxf.writeText(new TextData(3385000.125, 512000.5, 12.25, 3385000.125, 512000.5, 12.25, 2., 1., 0, 0, 0,
				"PT1", "BYLAYER", 0.), new Attributes("Text", 256, -1, "BYLAYER", 1.));
		dxf.writeLine(new LineData(1.5, 2.5, 3.5, 11.5, 12.5, 13.5), new Attributes("Map", 256, -1, "BYLAYER", 1.));
		dxf.sectionEnd();
		dxf.dxfEOF();
		dxf.close();

		List<String[]> pairs = read(file);
		assertEquals("AC1009", value(pairs, "9", "$ACADVER", "1"));
		assertEquals(List.of("Map", "Text"), layers(pairs));

		int point = index(pairs, "POINT");
		assertEquals("Map", next(pairs, point, "8"));
		assertEquals(3385000.125, Double.parseDouble(next(pairs, point, "10")), 1e-9);
		assertEquals(512000.5, Double.parseDouble(next(pairs, point, "20")), 1e-9);
		assertEquals(12.25, Double.parseDouble(next(pairs, point, "30")), 1e-9);

		int text = index(pairs, "TEXT");
		assertEquals("Text", next(pairs, text, "8"));
		assertEquals("PT1", next(pairs, text, "1"));

		int line = index(pairs, "LINE");
		assertEquals(1.5, Double.parseDouble(next(pairs, line, "10")), 1e-9);
		assertEquals(13.5, Double.parseDouble(next(pairs, line, "31")), 1e-9);

		String[] last = pairs.get(pairs.size() - 1);
		assertEquals("EOF", last[1]);
	}

	/** The file as (group code, value) pairs. */
	private static List<String[]> read(File file) throws Exception {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertEquals(0, lines.size() % 2);
		List<String[]> pairs = new ArrayList<>();
		for (int i = 0; i < lines.size(); i += 2) {
			pairs.add(new String[] { lines.get(i).trim(), lines.get(i + 1).trim() });
		}
		return pairs;
	}

	private static int index(List<String[]> pairs, String entity) {
		for (int i = 0; i < pairs.size(); i++) {
			if (pairs.get(i)[0].equals("0") && pairs.get(i)[1].equals(entity)) {
				return i;
			}
		}
		throw new AssertionError("no " + entity);
	}

	/** The value of the first pair with code after position i, within its entity. */
	private static String next(List<String[]> pairs, int i, String code) {
		for (int j = i + 1; j < pairs.size() && !pairs.get(j)[0].equals("0"); j++) {
			if (pairs.get(j)[0].equals(code)) {
				return pairs.get(j)[1];
			}
		}
		throw new AssertionError("no code " + code + " after " + pairs.get(i)[1]);
	}

	private static String value(List<String[]> pairs, String code, String val, String nextCode) {
		for (int i = 0; i < pairs.size() - 1; i++) {
			if (pairs.get(i)[0].equals(code) && pairs.get(i)[1].equals(val) && pairs.get(i + 1)[0].equals(nextCode)) {
				return pairs.get(i + 1)[1];
			}
		}
		throw new AssertionError("no " + val);
	}

	private static List<String> layers(List<String[]> pairs) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < pairs.size(); i++) {
			if (pairs.get(i)[0].equals("0") && pairs.get(i)[1].equals("LAYER")) {
				String name = next(pairs, i, "2");
				if (!name.equals("0")) {
					names.add(name);
				}
			}
		}
		assertTrue(names.size() > 0);
		return names;
	}
}
