/*
 * Starts the tool with a data file, cutoff, point count and smoothing, then checks the panel
 * fields and the ENG text. It paints the plot off screen and counts pixels of each curve colour
 * and the strings drawn.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 4: start with a data file, cutoff, points and smoothing, and the plot. */
class StartTest {
	@BeforeAll
	static void start() throws Exception {
		// The eject curve has zero thrust after its burn, then a spike.
		String path = Ui.curve("eject.txt", true).getPath();
		// The curve computed at start asks about the zero data before the ejection spike.
		Thread t = Ui.answer("RETAIN");
		// The arguments are cutoff 5%, 10 points and smoothing 1.
		ThrustCurveTool.main(new String[] {path, "5", "10", "1"});
		// Stops the answering thread once start returns.
		t.interrupt();
	}

	@Test
	void startLoadsFileAndComputesEngOnce() {
		assertEquals("Thrust Curve Tool: eject.txt", ThrustCurveTool.app.getTitle());
		// The designator is computed from the data.
		assertEquals("H176", Ui.field("Motor Name").getText());
		assertEquals("EX", Ui.field("Manufacturer").getText());
		assertTrue(Double.parseDouble(Ui.field("Delays").getText()) >= 0.5);
		assertEquals("10", Ui.field("Points to Save").getText());
		String eng = Ui.text().getText();
		assertTrue(eng.startsWith("; @File: eject.txt") && eng.contains("@Sm: 1, @CO: 5%"), eng);
		assertTrue(Ui.pointsOut(eng) > 0 && Ui.pointsOut(eng) <= 10, eng);
	}

	@Test
	void plotDrawsCurvesMarksAndLines() throws Exception {
		BufferedImage img = Ui.plot();
		// Each colour is counted exactly, so these checks depend on the RGB values the plot uses.
		assertTrue(Ui.count(img, new Color(20, 0, 200)) > 100, "data curve");
		assertTrue(Ui.count(img, new Color(0, 220, 0)) > 100, "ENG curve");
		assertTrue(Ui.count(img, Color.red) > 100, "burn and average marks");
		assertTrue(Ui.count(img, Color.green) > 20, "ejection mark");
		// The title line gives the file name, the impulse in N-s, a percentage and the designator.
		assertTrue(Ui.drawn.matches("(?s).*\"eject.txt:  167\\.\\d+ N-s \\([\\d.]+%\\) H\\d+\".*"), Ui.drawn);
		assertTrue(Ui.drawn.contains("\"Peak = ") && Ui.drawn.contains("Burn time = "), Ui.drawn);
		assertTrue(Ui.drawn.contains("\"Time (seconds)\"") && Ui.drawn.contains("\"(lbs.)\""), Ui.drawn);
	}
}
