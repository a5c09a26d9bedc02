import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 5: Redraw. */
class RedrawTest {
	@BeforeAll
	static void start() throws Exception {
		ThrustCurveTool.main(new String[] {Ui.curve("eject.txt", true).getPath()});
	}

	@Test
	void redrawWritesEngTextAndAsksOnceToTruncate() throws Exception {
		// eject.txt has zero samples and a spike after the burn, so Redraw asks whether to
		// truncate.
		Ui.click("Redraw", "TRUNCATE");
		assertEquals("[Truncate data beyond zero thrust?]", "" + Ui.said);
		String[] eng = Ui.text().getText().split("\n");
		// Truncated at the first zero after the burn: 99 of the 260 samples.
		assertTrue(eng[0].startsWith("; @File: eject.txt, @Pts-I: 99, @Pts-O: "), eng[0]);
		// Plain data gives no diameter or length, so the header shows 0 0.
		assertTrue(eng[1].startsWith("; @TI: 167.") && eng[3].matches("H\\d+ 0 0 1\\.03 0\\.0 0\\.0 EX"), eng[1] + eng[3]);
		assertTrue(eng.length > 20 && eng[eng.length - 1].matches("  0\\.98 +0\\.0"), eng[eng.length - 1]);
		// A second question would block this click.
		Ui.click("Redraw");
		assertEquals(1, Ui.said.size());
	}
}
