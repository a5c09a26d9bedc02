/*
 * Starts the tool with a one-motor ENG file. It checks that the header's designator is kept, then
 * switches to Metric and back to English, checking the relabelled fields and the plot's unit
 * label.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 7, on an ENG file named at start. */
class UnitsTest {
	@BeforeAll
	static void start() throws Exception {
		// The header gives length 250 mm, propellant mass 0.45 kg and total mass 0.8 kg.
		ThrustCurveTool.main(new String[] {Ui.file("k500.eng", "; J304 data under another name\n"
				+ "K500 38 250 6-10 0.45 0.8 EX\n  0.1 436.3\n  1.25 387.0\n  2.5 0.0\n").getPath()});
	}

	@Test
	void engHeaderDesignatorKeptOnFirstLoad() {
		assertEquals("K500", Ui.field("Motor Name").getText());
	}

	@Test
	void unitsSwitchLabelsAndValues() throws Exception {
		Ui.tick("Metric", true);
		// Metric shows the header values unchanged.
		assertEquals("250.0", Ui.field("Length (mm)").getText());
		assertEquals("0.45", Ui.field("Prop Mass (kg)").getText());
		assertEquals("0.8", Ui.field("Total Mass (kg)").getText());
		Ui.plot();
		// The plot shows thrust in newtons and Isp 167.
		assertTrue(Ui.drawn.contains("\"(N)\"") && Ui.drawn.contains(", Isp = 167, "), Ui.drawn);
		Ui.tick("English", true);
		// English converts 250 mm ÷ 25.4 = 9.84252 inches and 0.45 kg × 2.20462 ≈ 0.99208 lbs.
		assertEquals("9.84252", Ui.field("Length (inches)").getText());
		assertEquals("0.99208", Ui.field("Prop Weight (lbs)").getText());
		// Diameter stays in millimetres in both unit systems.
		assertEquals("38.0", Ui.field("Diameter (mm)").getText());
		Ui.plot();
		assertTrue(Ui.drawn.contains("\"(lbs.)\""), Ui.drawn);
	}
}
