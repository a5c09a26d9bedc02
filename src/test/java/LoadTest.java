/*
 * Loads files through the Load button into one running window and checks the title, panel fields
 * and ENG text for ENG, CSV, data-logger and plain formats. It also checks that bad files show an
 * error and clear the data. Ui.load answers the save question and the error message, and Ui.said
 * records which ones appeared.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 3: Load, its input formats and its bad files. */
class LoadTest {

	@BeforeAll
	static void start() throws Exception {
		ThrustCurveTool.main(new String[] {Ui.file("j304.txt", Ui.J304).getPath()});
	}

	@Test
	void loadAsksToSaveThenReadsFirstEngMotor() throws Exception {
		// A load then Redraw marks the data as modified, so the next load must ask to save.
		Ui.load(Ui.file("j304.txt", Ui.J304));
		Ui.click("Redraw");
		Ui.said.clear();
		Ui.load(Ui.file("k500.eng", "; J304 data under another name\nK500 38 250 6-10 0.45 0.8 EX\n"
				+ "  0.1 436.3\n  1.25 387.0\n  2.5 0.0\n; next motor\nL900 54 400 0 1 2 EX\n  0.5 900\n  3.0 0\n"));
		assertTrue(Ui.said.get(0).toString().startsWith("ENG Data has been modified."), "" + Ui.said);
		assertEquals("Thrust Curve Tool: k500.eng", ThrustCurveTool.app.getTitle());
		// Only the first motor is read; the L900 block after it is ignored.
		assertEquals("K500", Ui.field("Motor Name").getText());
		assertEquals("38.0", Ui.field("Diameter (mm)").getText());
		// The comment line above the ENG header goes to the text area.
		assertEquals("; J304 data under another name", Ui.text().getText());
		Ui.click("Redraw");
		// After Redraw the output ends with K500's own last points.
		assertTrue(Ui.text().getText().trim().matches("(?s).*\n  1\\.25 +387\\.0\n  2\\.5 +0\\.0"), Ui.text().getText());
	}

	@Test
	void csvAndAdExportReadTheirHeaders() throws Exception {
		// Thrust from the "F" column, times the factor after '/'; the first row is the offset.
		Ui.load(Ui.file("csv.txt", "\"Time\",\"Volts\",\"Force/2\"\n0.0,1,0\n0.1,1,49.05\n1.25,1,43.5\n2.5,1,0\n"));
		assertEquals("J304", Ui.field("Motor Name").getText());
		// 204.8 pounds per volt, then a unit, makes one pound a count; column 3 of 3; the first row is the offset.
		Ui.load(Ui.file("rdas.txt", "#204.8 lb\n@3/3\n37.0 5 100\n37.1 5 198.1\n38.25 5 187\n39.5 5 100\n"));
		assertEquals("J304", Ui.field("Motor Name").getText());
	}

	@Test
	void plainTimesStartingWithOne() throws Exception {
		// Times 12.0 to 14.5 are shifted to 0 to 2.5, giving the J304 curve and its 737.0 @TI.
		Ui.load(Ui.file("twelve.txt", "12.0 0\n12.1 98.1\n13.25 87\n14.5 0\n"));
		assertEquals("J304", Ui.field("Motor Name").getText());
		Ui.click("Redraw");
		assertTrue(Ui.text().getText().contains("@TI: 737.0"), Ui.text().getText());
	}

	@Test
	void oneColumnReadsTheSameWithLfAndCrLf() throws Exception {
		String[] eng = new String[2];
		for (int i = 0; i < 2; i++) {
			// Six thrust values, one per line; the second pass uses CR LF line ends.
			Ui.load(Ui.file("one" + i + ".txt", "0\n100\n100\n100\n100\n0\n".replace("\n", i == 0 ? "\n" : "\r\n")));
			Ui.click("Redraw");
			eng[i] = Ui.text().getText();
			// The first line holds the file name, which differs between the two files.
			eng[i] = eng[i].substring(eng[i].indexOf('\n'));
		}
		assertEquals(eng[0], eng[1]);
		// Rows are 0.002 s apart, so the six samples span 0 to 0.01 s.
		assertTrue(eng[0].endsWith("\n  0.002      100.0\n  0.008      100.0\n  0.01       0.0\n"), eng[0]);
	}

	@Test
	void badFileShowsErrorAndClearsData() throws Exception {
		// One file has times out of order and the other has a value that is not a number.
		for (String bad : new String[] {"0 0\n0.2 50\n0.1 40\n0.3 0\n", "0 0\n0.1 5x\n0.2 0\n"}) {
			Ui.load(Ui.file("j304.txt", Ui.J304));
			Ui.said.clear();
			Ui.load(Ui.file("bad.txt", bad));
			assertEquals("[Error opening file!]", "" + Ui.said);
			// The title keeps a trailing space once no file is loaded.
			assertEquals("Thrust Curve Tool ", ThrustCurveTool.app.getTitle());
			assertEquals("", Ui.field("Motor Name").getText());
			assertEquals("", Ui.text().getText());
		}
		Ui.click("Redraw");
		assertFalse(Ui.text().getText().contains("@File"));
	}
}
