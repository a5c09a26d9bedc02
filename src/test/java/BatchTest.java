/*
 * Runs the tool in a separate JVM through Ui.child and checks its exit status in r[0] and its
 * printed ENG text in r[1]. Each test first writes its input into the shared temp directory. The
 * image test also reads the JPEG that the run writes next to that input.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** Job 13: batch mode, run as a user runs it, in a child JVM. */
class BatchTest {
	@Test
	void batchPrintsEngText() throws Exception {
		File data = Ui.file("j304.txt", Files.readString(new File("examples/j304.txt").toPath()));
		// As StartTest shows for the same order, the numbers after the file are the cutoff percent
		// (5), the point count (32) and the smoothing level (0).
		String[] r = Ui.child("ThrustCurveTool", data.getPath(), "5", "32", "0", "-x");
		assertEquals("0", r[0]);
		assertTrue(r[1].contains("\nJ304 "), r[1]);
		assertTrue(r[1].contains("@TI: 737.0"), r[1]);
		// The trimmed output must end on the last J304 row, time 2.5 with zero thrust.
		assertTrue(r[1].trim().matches("(?s).*\n\\s+2\\.5\\s+0\\.0"), r[1]);
	}

	@Test
	void optimizeImageAndCommentArguments() throws Exception {
		File data = Ui.curve("curve.txt", false);
		// The two words after -ai become comment lines; "my note" gains a "; " prefix, ";kept" is
		// used as written, and the -q flag is not echoed.
		String[] r = Ui.child("ThrustCurveTool", data.getPath(), "5", "32", "0", "-ai", "my note", ";kept", "-q");
		assertEquals("0", r[0]);
		assertTrue(r[1].startsWith("; my note\n;kept\n; @File: curve.txt"), r[1]);
		// Optimizing picks between 4 and 30 points and reports a 0.0% @TIe.
		assertTrue(r[1].contains("@TIe: 0.0%") && Ui.pointsOut(r[1]) >= 4 && Ui.pointsOut(r[1]) < 31, r[1]);
		assertFalse(r[1].contains("-q"), r[1]);
		// The image is named after the data file, curve.txt becoming curve.jpg.
		assertNotNull(ImageIO.read(new File(Ui.dir, "curve.jpg")));
	}

	@Test
	void pointsArgumentUnder32IsUsed() throws Exception {
		File data = Ui.curve("curve.txt", false);
		// A count of 10 caps the saved points at 10.
		String[] r = Ui.child("ThrustCurveTool", data.getPath(), "5", "10", "0", "-x");
		assertTrue(Ui.pointsOut(r[1]) > 0 && Ui.pointsOut(r[1]) <= 10, r[1]);
	}
}
