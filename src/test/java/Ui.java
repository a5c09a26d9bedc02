import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DebugGraphics;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: drives the running tool as a user does. Controls are found by their labels, events
 * are dispatched on the event thread so the program's own listeners run, and the modal questions
 * are answered from a helper thread. Its main is the launcher for tests that end the JVM.
 */
class Ui {
	static final String J304 = "0.0 0\n0.1 98.1\n1.25 87\n2.5 0\n";
	static File dir;
	/** Messages of the dialogs answered so far. */
	static final List<Object> said = new ArrayList<>();
	/** The file name the last file dialog suggested. */
	static String suggested;
	/** What the last plot() drew as text. */
	static String drawn;

	static File file(String name, String text) throws Exception {
		// One temporary directory per JVM, made on first use; a file with the same name is
		// overwritten.
		if (dir == null) dir = Files.createTempDirectory("tct").toFile();
		File f = new File(dir, name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	/** A 99-sample burn in pounds that starts after the first sample, with an ejection spike or not. */
	static File curve(String name, boolean eject) throws Exception {
		StringBuilder s = new StringBuilder("0 0\n0.01 1\n0.02 2\n");
		// Samples 3 to 96 are 40 ± 20 rounded to hundredths. For example, i = 15 gives 40 + 20·sin
		// 1 = 56.83.
		for (int i = 3; i < 97; i++) s.append(i / 100.0 + " " + Math.round(4000 + 2000 * Math.sin(i / 15.0)) / 100.0 + "\n");
		s.append("0.97 2\n0.98 0\n");
		// With eject, zeros run from 0.99 to 2.59 s with one 6 at 2.00 s, 260 samples in all.
		for (int i = 99; eject && i < 260; i++) s.append(i / 100.0 + (i == 200 ? " 6\n" : " 0\n"));
		return file(name, s.toString());
	}

	/** The file dialog fixture: show() picks f as a user would, and null is Cancel. */
	static void pick(File f) {
		// Overriding show() keeps the native dialog from opening.
		ThrustCurveTool.fileDialog = new FileDialog((Frame) null) {
			@SuppressWarnings("deprecation")
			public void show() {
				// Read before setFile, so this is the name the program put in the dialog.
				suggested = getFile();
				// A null file is what FileDialog reports on Cancel.
				setDirectory(f == null ? null : f.getParent());
				setFile(f == null ? null : f.getName());
			}
		};
	}

	/** Loads f with the Load button, answering the save question and the error message. */
	static void load(File f) throws Exception {
		pick(f);
		// Both answers are listed; only the dialogs that actually come up are clicked.
		click("Load", "DON'T SAVE", "OK");
	}

	/** The @Pts-O count of an ENG text, or -1. */
	static int pointsOut(String eng) {
		Matcher m = Pattern.compile("@Pts-O: (\\d+)").matcher(eng);
		return m.find() ? Integer.parseInt(m.group(1)) : -1;
	}

	static List<Component> all(Container c) {
		List<Component> list = new ArrayList<>();
		for (Component k : c.getComponents()) {
			list.add(k);
			if (k instanceof Container) list.addAll(all((Container) k));
		}
		return list;
	}

	static Button button(String label) {
		for (Window w : Window.getWindows())
			for (Component c : all(w))
				if (c instanceof Button && ((Button) c).getLabel().equals(label)) return (Button) c;
		throw new AssertionError("no button " + label);
	}

	static Checkbox box(String label) {
		for (Component c : all(ThrustCurveTool.app))
			if (c instanceof Checkbox && ((Checkbox) c).getLabel().equals(label)) return (Checkbox) c;
		throw new AssertionError("no check box " + label);
	}

	/** The input field after the read-only field that holds its label. */
	static TextField field(String label) {
		// Label and input are both TextFields. The label is the read-only one holding the label
		// text, and the input is the next TextField in tree order.
		List<Component> list = all(ThrustCurveTool.app);
		for (int i = 0; i < list.size(); i++)
			if (list.get(i) instanceof TextField && ((TextField) list.get(i)).getText().equals(label)
					&& !((TextField) list.get(i)).isEditable())
				for (int j = i + 1; j < list.size(); j++)
					if (list.get(j) instanceof TextField) return (TextField) list.get(j);
		throw new AssertionError("no field " + label);
	}

	static TextArea text() {
		for (Component c : all(ThrustCurveTool.app))
			if (c instanceof TextArea) return (TextArea) c;
		throw new AssertionError("no text area");
	}

	/** Runs r on the event thread and waits for it; what r throws is thrown here. */
	static void edt(Runnable r) throws Exception {
		// What r throws comes back wrapped in ExecutionException; after 30 s get throws
		// TimeoutException instead.
		FutureTask<Object> task = new FutureTask<>(r, null);
		EventQueue.invokeLater(task);
		task.get(30, TimeUnit.SECONDS);
	}

	/** Dispatches e on the event thread, clicking the dialog buttons named in answers as they show. */
	static void on(Component c, AWTEvent e, String... answers) throws Exception {
		// The answering thread starts first, because a modal dialog keeps the dispatched event
		// from returning until it is answered.
		Thread t = answer(answers);
		try {
			edt(() -> c.dispatchEvent(e));
		} finally {
			// The interrupt runs even when the event failed, so the thread cannot answer a later
			// question.
			t.interrupt();
		}
	}

	static void click(String label, String... answers) throws Exception {
		Button b = button(label);
		on(b, new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label), answers);
	}

	static void enter(String label, String value, String... answers) throws Exception {
		TextField f = field(label);
		// setText fires no action event, so the Enter is dispatched by hand.
		f.setText(value);
		on(f, new ActionEvent(f, ActionEvent.ACTION_PERFORMED, value), answers);
	}

	static void tick(String label, boolean state, String... answers) throws Exception {
		Checkbox b = box(label);
		// setState fires no ItemEvent, so the change is dispatched by hand.
		b.setState(state);
		on(b, new ItemEvent(b, ItemEvent.ITEM_STATE_CHANGED, b, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED), answers);
	}

	static void close(Window w, String... answers) throws Exception {
		on(w, new WindowEvent(w, WindowEvent.WINDOW_CLOSING), answers);
	}

	static Thread answer(String... answers) {
		List<String> names = Arrays.asList(answers);
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(50);
					for (Window w : Window.getWindows()) {
						if (!w.isShowing()) continue;
						for (Component c : all(w))
							if (c instanceof JButton && names.contains(((JButton) c).getText())) {
								for (Component o : all(w))
									if (o instanceof JOptionPane) said.add(((JOptionPane) o).getMessage());
								// Clicked on the event thread. This thread then waits until the
								// dialog is gone, so it is not answered twice.
								SwingUtilities.invokeLater(((JButton) c)::doClick);
								while (w.isShowing()) Thread.sleep(50);
								// Leaves this window's components only; the scan goes on over the
								// other windows.
								break;
							}
					}
				}
			} catch (InterruptedException e) { }
		});
		// A daemon, so a thread left running never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Paints the plot canvas into an image; the text it draws goes to drawn. */
	static BufferedImage plot() throws Exception {
		Canvas p = (Canvas) all(ThrustCurveTool.app).stream()
				.filter(c -> c.getClass().getSimpleName().equals("PlotCanvas")).findFirst().get();
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		edt(() -> {
			// LOG_OPTION logs each drawn string as a "Drawing string: " line, and the text after
			// ": " is collected into drawn.
			DebugGraphics.setLogStream(new PrintStream(log, true));
			DebugGraphics g = new DebugGraphics(img.createGraphics());
			g.setDebugOptions(DebugGraphics.LOG_OPTION);
			p.paint(g);
		});
		drawn = "";
		for (String line : log.toString().split("\n"))
			if (line.contains("Drawing string: ")) drawn += line.substring(line.indexOf(": ") + 2) + "\n";
		return img;
	}

	static int count(BufferedImage img, Color color) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff)) n++;
		return n;
	}

	/** Runs the program in a child JVM; returns its exit status and standard output. */
	static String[] child(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Duser.language=en", "-cp", "target/classes" + File.pathSeparator + "target/test-classes"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Output is read to the end before waitFor, so a full pipe cannot stall the child.
		String out = new String(p.getInputStream().readAllBytes());
		if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
		return new String[] {"" + p.exitValue(), out};
	}

	/**
	 * Launcher for a child JVM. "open [file]": starts without a file and picks file, or cancels;
	 * "exit file": Exit, Cancel on the save question, then Exit again and Yes; "close file": closes
	 * the window. Status 3 means the program went on running. The questions answered are printed
	 * at the end.
	 */
	public static void main(String[] a) throws Exception {
		// The hook prints said on any exit, including the program's own System.exit.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println(said)));
		if (a[0].equals("open")) {
			pick(a.length > 1 ? new File(a[1]) : null);
			ThrustCurveTool.main(new String[0]);
			System.out.println(ThrustCurveTool.app.getTitle());
			// Reached only if main returns with the program still running, hence status 3.
			System.exit(3);
		}
		ThrustCurveTool.main(new String[] {a[1]});
		click("Redraw");
		if (a[0].equals("exit")) {
			click("Exit", "Cancel");
			System.out.println("running");
			click("Exit", "DON'T SAVE", "Yes");
		}
		else close(ThrustCurveTool.app, "DON'T SAVE");
		// Reached only if the program did not end itself.
		System.exit(3);
	}
}
