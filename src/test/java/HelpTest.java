/*
 * Opens the Help window from the main window, walks its topic buttons and checks the heading on
 * the visible page. It then hides the window, first with the Help button and then by closing it.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.TextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 11: the Help window. */
class HelpTest {
	@BeforeAll
	static void start() throws Exception {
		// The help frame is looked up by title among all frames, so it must exist after the first
		// click.
		ThrustCurveTool.main(new String[] {Ui.file("j304.txt", Ui.J304).getPath()});
	}

	static Frame help() {
		for (Frame f : Frame.getFrames())
			if (f.getTitle().equals("Thrust Curve Tool Help")) return f;
		throw new AssertionError("no help window");
	}

	/**
	 * Returns "" when no text area is visible, so a failed check shows an empty page.
	 */
	static String page() {
		for (Component c : Ui.all(help()))
			if (c instanceof TextArea && c.isVisible()) return ((TextArea) c).getText();
		return "";
	}

	@Test
	void helpOpensOnIntroSwitchesTopicsAndHides() throws Exception {
		Ui.click("Help");
		assertTrue(help().isShowing());
		assertTrue(page().contains("MAIN FUNCTIONS"), page());
		// Each topic button's label is paired with a heading its page must contain, ending back on
		// the intro.
		String[][] topics = {{"Start", "QUICK-START EXAMPLES"}, {"Graph", "GRAPH AREA"}, {"InPanel", "INPUT PANEL"},
				{"Eng Out", "ENG OUTPUT OPTIONS"}, {"Data In", "INPUT DATA OPTIONS"}, {"Intro", "MAIN FUNCTIONS"}};
		for (String[] t : topics) {
			Ui.click(t[0]);
			assertTrue(page().contains(t[1]), t[0]);
		}
		// A second Help click hides the window and a third shows it again.
		Ui.click("Help");
		assertFalse(help().isShowing());
		Ui.click("Help");
		assertTrue(help().isShowing());
		Ui.close(help());
		assertFalse(help().isShowing());
	}
}
