/*
 * Ticks Auto-Optimize in a running window and checks the chosen point count and the @TIe line. It
 * also checks that a curve with no fitting count shows a warning.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 8: Auto-Optimize. */
class OptimizeTest {
	@BeforeAll
	static void start() throws Exception {
		ThrustCurveTool.main(new String[] {Ui.curve("curve.txt", false).getPath()});
	}

	@Test
	void optimizeFindsFewestPointsAndScalesOutError() throws Exception {
		// Reloading gives the test a known curve whatever ran before it.
		Ui.load(Ui.curve("curve.txt", false));
		Ui.tick("Auto-Optimize", true);
		int points = Integer.parseInt(Ui.field("Points to Save").getText());
		assertTrue(points >= 4 && points < 31, "" + points);
		assertTrue(Ui.text().getText().contains("@TIe: 0.0%"), Ui.text().getText());
		// One point fewer is outside the tolerance, so the search from there comes back.
		Ui.enter("Points to Save", "" + (points - 1));
		assertEquals("" + points, Ui.field("Points to Save").getText());
	}

	@Test
	void optimizeWarnsWhenNoCountFits() throws Exception {
		// A zigzag curve that no point count follows within the tolerance.
		Ui.load(Ui.file("zag.txt", "0 0\n0.1 100\n0.2 0\n0.3 100\n0.4 0\n0.5 0\n"));
		Ui.said.clear();
		// TRUNCATE answers the zero-data question that comes before the warning.
		Ui.tick("Auto-Optimize", true, "TRUNCATE", "OK");
		assertEquals("Could not optimize!\n Try a different smoothing level.", Ui.said.get(Ui.said.size() - 1));
	}
}
