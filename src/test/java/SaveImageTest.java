/*
 * Exercises Save and Image on a window started with the J304 data. Ui.pick makes the next file
 * dialog return a chosen file, or cancel for none.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 9 and 10: Save and Image. */
class SaveImageTest {
	@BeforeAll
	static void start() throws Exception {
		ThrustCurveTool.main(new String[] {Ui.file("j304.txt", Ui.J304).getPath()});
	}

	@Test
	void saveWritesEngWithCrLfBelowUserComments() throws Exception {
		Ui.click("Redraw");
		// A user comment placed above the generated lines must be written first.
		Ui.text().insert("; my own note\n", 0);
		File out = new File(Ui.dir, "out.eng");
		Ui.pick(out);
		Ui.click("Save");
		// The dialog suggests the data file's name with an .eng ending.
		assertTrue(Ui.suggested.endsWith("j304.eng"), Ui.suggested);
		String eng = Files.readString(out.toPath());
		assertTrue(eng.startsWith("; my own note\r\n; @File: j304.txt, "), eng);
		assertTrue(eng.endsWith("\r\n  2.5        0.0\r\n"), eng);
		// Every line break in the saved file is CR LF.
		assertFalse(eng.replace("\r\n", "").contains("\n"), eng);
	}

	@Test
	void imageGoesToFileOrClipboardOrNowhere() throws Exception {
		File jpg = new File(Ui.dir, "plot.jpg");
		Ui.pick(jpg);
		Ui.click("Image", "FILE");
		assertTrue(Ui.suggested.endsWith("j304.jpg"), Ui.suggested);
		BufferedImage img = ImageIO.read(jpg);
		BufferedImage plot = Ui.plot();
		// The saved image is the plot with a 30-pixel strip added below it.
		assertEquals(plot.getHeight() + 30, img.getHeight());
		int dark = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = plot.getHeight(); y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xff) < 100) dark++;
		assertTrue(dark > 50, "credit line");

		Ui.click("Image", "CLIPBOARD");
		assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));

		File none = new File(Ui.dir, "none.jpg");
		Ui.pick(none);
		// Cancel in the Image question writes no file.
		Ui.click("Image", "Cancel");
		assertFalse(none.exists());
	}
}
