/*
 * Drives Enter in panel fields of one tool window started for the whole class, then checks both
 * the field and the regenerated ENG text. It covers the header line, the designator rule and the
 * clamping of point count, smoothing and cutoff.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 6: Enter in a panel field, with the clamping of the values and the designator rule. */
class EditTest {
	@BeforeAll
	static void start() throws Exception {
		// One window serves all tests, so each test reads only values it has just set.
		ThrustCurveTool.main(new String[] {Ui.curve("curve.txt", false).getPath()});
	}

	/**
	 * The motor header is the fourth line, after the three comment lines of the ENG text.
	 */
	static String header() {
		return Ui.text().getText().split("\n")[3];
	}

	@Test
	void enterRebuildsCurveWithNewValue() throws Exception {
		Ui.enter("Diameter (mm)", "29");
		Ui.enter("Manufacturer", "ACME");
		// The entered diameter and manufacturer land in the header.
		assertTrue(header().matches("[A-Z]\\d+ 29 0 100 0\\.0 0\\.0 ACME"), header());
		assertTrue(Ui.text().getText().startsWith("; @File: curve.txt"), Ui.text().getText());
	}

	@Test
	void typedDesignatorKeptUnlessNumberMissing() throws Exception {
		Ui.enter("Motor Name", "C6");
		assertEquals("C6", Ui.field("Motor Name").getText());
		assertTrue(header().startsWith("C6 "), header());
		Ui.enter("Motor Name", "JX");
		// "JX" has no number after its letter, so it is replaced by a computed designator starting
		// with H.
		assertNotEquals("JX", Ui.field("Motor Name").getText());
		assertTrue(header().matches("H\\d+ .*"), header());
	}

	@Test
	void clampsPointsSmoothingAndCutoff() throws Exception {
		// The burn starts after the first sample, so DoEng keeps four points whatever the count.
		Ui.enter("Points to Save", "1");
		// A count of 1 is raised to 4, while @Pts-O reports 3.
		assertEquals("4", Ui.field("Points to Save").getText());
		assertTrue(Ui.text().getText().contains("@Pts-O: 3,"), Ui.text().getText());
		Ui.enter("Smoothing (0-5)", "9");
		assertEquals("5", Ui.field("Smoothing (0-5)").getText());
		Ui.enter("Min cutoff (%)", "50");
		// Smoothing 9 is clamped to 5, and a 50% cutoff is clamped to 10.
		assertEquals("10", Ui.field("Min cutoff (%)").getText());
		assertTrue(Ui.text().getText().contains("@Sm: 5, @CO: 10%"), Ui.text().getText());
	}
}
