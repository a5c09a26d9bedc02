/*
 * Checks start, Exit and window close in a child JVM launched as "Ui <mode> [file]", comparing its
 * status and output. Status 3 means the tool kept running; the printed list holds the questions
 * answered.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** Jobs 2 and 12, which end the JVM: run through the launcher in Ui, in a child JVM. */
class ExitTest {
	/**
	 * The save question's text, expected once for each time it is asked.
	 */
	static final String SAVE = "ENG Data has been modified.\nSave output file?";

	@Test
	void startWithoutFileLoadsPickOrExitsOnCancel() throws Exception {
		String path = Ui.file("j304.txt", Ui.J304).getPath();
		// Opening with a picked file leaves the tool running with its title, and no question is
		// asked.
		assertArrayEquals(new String[] {"3", "Thrust Curve Tool: j304.txt\n[]\n"}, Ui.child("Ui", "open", path));
		assertArrayEquals(new String[] {"0", "[]\n"}, Ui.child("Ui", "open"));
	}

	@Test
	void exitAsksToSaveAndConfirmsCancelKeepsRunning() throws Exception {
		String path = Ui.file("j304.txt", Ui.J304).getPath();
		// Cancel on the first save question keeps the tool running, so Exit asks again, then asks
		// to confirm.
		assertArrayEquals(new String[] {"0", "running\n[" + SAVE + ", " + SAVE + ", EXIT Thrust Curve Tool?]\n"},
				Ui.child("Ui", "exit", path));
	}

	@Test
	void closingWindowAsksToSaveThenEnds() throws Exception {
		String path = Ui.file("j304.txt", Ui.J304).getPath();
		assertArrayEquals(new String[] {"0", "[" + SAVE + "]\n"}, Ui.child("Ui", "close", path));
	}
}
