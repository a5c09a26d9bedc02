/*
 * Turns a measured rocket-motor thrust curve into an ENG motor file. init reads one of several
 * text layouts into the shared static time and thrust arrays: ENG records, two-column or
 * single-column numbers, a quoted CSV label line, or '#'/'@' headed A/D exports. initParameters
 * then derives burn start and end, impulse, average and peak thrust; DoEng smooths a copy and
 * picks a reduced set of points; writeEng renders them with comments into commentArea, which
 * outputENG saves. All state lives in static fields that the AWT handlers and both canvases read
 * and change, so each handler reruns the same chain before repainting. Thrust is held in pounds
 * and converted through N_LB for impulse, display and output, while lengths and masses are kept in
 * millimetres and kilograms.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.RenderedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;

public class ThrustCurveTool
extends Applet
{
    /**
     * The one applet instance; static code uses it to force a relayout by hiding and showing it,
     * and main uses it to load and paint.
     */
    static ThrustCurveTool tool;
    static String Creator = new String("ThrustCurveTool, www.rocketmotors.example");
    static String INITTITLE = new String("Thrust Curve Tool (v1.05), by Jordan Lee (www.rocketmotors.example)");
    /**
     * Manufacturer used when the field is left empty and whenever EraseEng clears the motor info.
     */
    static String DEFMFG = new String("EX");
	private static Button OpenB, SaveB, EngB, SnapB, HelpB, ExitB;
	private static Panel buttonPanel;
    private static Container inputPanel;
    private static PlotCanvas plotcanvas;
    private static NoteCanvas notecanvas;
	private static TextArea commentArea;
	private static TextField DesignatorField;
	private static TextField MotorDiaField;
	private static TextField MotorLenField;
	private static TextField DelaysField;
	private static TextField PropMassField;
	private static TextField MotorMassField;
	private static TextField ManufacturerField;
	private static TextField SmoothFactor;
	private static TextField ExportPoints;
	private static TextField BurnPercent;
	private static TextField MotorLenLabel;
	private static TextField PropMassLabel;
    private static TextField MotorMassLabel;
	static Checkbox ch_met,ch_eng,ch_opt;
	static Button Mark1,Mark2,Mark3,Mark4,Mark5,Mark6,Mark7;
	static Panel tPanel;
	static CardLayout cl;
	/**
	 * Unit factors: N_LB is newtons per pound and turns the internal pound thrust into newtons,
	 * LB_KG is pounds per kilogram, MM_IN millimetres per inch.
	 */
	static double     N_LB    = 4.448, LB_KG   = 2.2046226, MM_IN = 25.4;
    /**
     * Added before a cast to long, so doubleTrim rounds positive values half up.
     */
    static double     RND_UP  = 0.5;
    /**
     * PlotCanvas.paint enlarges the frame back to this size whenever it has been made smaller, and
     * skips that paint.
     */
    static int        APPXMIN = 600, APPYMIN = 490;
    static int        APPXSTART = 780, APPYSTART = 610;
	static int        APPDEFX = 20, APPDEFY = 0;
    static int        INPUTWIDTH = 12;
    /**
     * TCOL and DCOL are the zero-based columns holding time and thrust, and COLS is the column
     * count per row; init resets them for each layout it detects. FLDMAX caps one numeric field in
     * bytes, and MAXPTS sizes every sample array.
     */
    static int        TCOL = 0, COLS = 6, DCOL = 4, FLDMAX  = 24, MAXPTS = 30000;
    /**
     * Pixel margins between the canvas edge and the plot box, leaving room for axis labels, the
     * heading and the statistics line.
     */
    static int        BORDERL = 70, BORDERR = 60, BORDERT = 50, BORDERB = 80;
    /**
     * CAL multiplies each thrust after the offset is removed. endpercent is the fraction of peak
     * thrust that marks burn start and end; 0.05 puts the cut at 5% of the peak.
     */
    static double     CAL, DEFCAL = 1.0, endpercent = 0.05, DEFENDPERCENT = 0.05;
    /**
     * Samples after init's calibration, thrust in pounds and time in seconds from the first kept
     * sample; DoEng copies them into deng rather than changing them.
     */
    static double[]   thrust = new double[MAXPTS];
	static double[]   time   = new double[MAXPTS];
    /**
     * Count of valid entries in time, thrust and deng. A value of 1 means no data, which every
     * button and field handler checks before acting.
     */
    static int        dsize;
    /**
     * dmax is the peak of deng in pounds and dmin the cutoff dmax*endpercent. total_impulse runs
     * from burn start to the first zero after the peak, atotal_impulse stops at the cutoff
     * crossing; both end in newton-seconds.
     */
    static double     dmax, dmin, total_impulse, atotal_impulse,
				      avg_thrust, pk_thrust;
    /**
     * In seconds: burn_start is the interpolated rise through dmin, and burn_time the duration
     * from there to the fall through dmin, rounded to milliseconds.
     */
    static double     burn_time, burn_start;
    /**
     * Sample indices: t_beg is the last low sample before the peak, t_end the first low sample
     * after it, t_max the peak, and t_eject the ejection spike or a negative value when none was
     * found.
     */
    static int        t_end, t_beg, t_max, t_eject;
	static String  rawDesignator = new String("");
	/**
	 * Class letter and its top impulse in newton-seconds, left by createDesignator for the
	 * percent-of-class figure shown above the plot.
	 */
	static String  iclass;
	static double     icmax;
    /**
     * deng is the working curve, smoothed and scaled by DoEng, that the statistics and the plot
     * use; derr holds per sample how far deng lies from the straight lines through the points
     * chosen so far.
     */
    static double[]   derr   = new double[MAXPTS];
	static double[]   deng   = new double[MAXPTS];
    /**
     * Requested number of ENG points; parseEngFields clamps it between 4 and dsize.
     */
    static int        DEFMAXENG = 32, maxeng = DEFMAXENG;
	/**
	 * Sample indices of the chosen ENG points in rising order; only the first emax entries are in
	 * use.
	 */
	static int[]      teng = new int[1];
	static int        emax = 0;
	/**
	 * sm_lvl is the moving-average half width, 0 to 5; data with MINPTSSM0 samples or fewer get no
	 * smoothing.
	 */
	static int        DEFSMLVL = 0, sm_lvl = DEFSMLVL, MINPTSSM0 = 50;
    /**
     * Impulses in newton-seconds: ntotal through the chosen points, ftotal through every deng
     * sample, etotal as computed inside DoEng; imp_err is the gap between ntotal and ftotal in
     * percent.
     */
    static double     etotal_impulse, ntotal_impulse, ftotal_impulse, imp_err;
    /**
     * Tolerance on imp_err in percent, so 0.10 means plus or minus 0.1% of the total impulse.
     */
    static double     OPTERR    = 0.10;
    /**
     * Upper bound on how many point counts DoOptimize tries.
     */
    static int        MAXOPTPTS = 100;
    /**
     * Time of the last leading zero-thrust row; it is subtracted from written times when leading
     * zeros are truncated, and it shifts the time-axis ticks to match.
     */
    static double     eng_tos = 0.0;
    /**
     * itruncate holds the answer to the leading-zero question; etruncated records that data past
     * zero thrust were cut off.
     */
    static boolean    itruncate = false, etruncated = false;
    static double     ZTHRESHOLD = 0.1;
    static int        EJZSAMPLES = 10;
    /**
     * t_zbeg is the last zero sample before the peak and t_zend the first near-zero sample after
     * it.
     */
    static int        t_fndz, t_zbeg, t_zend;
	static String  Designator,Delays,Manufacturer;
	static double     MotorDia,MotorLen,PropMass,MotorMass;

//	Comment lines read from the input file
    static int        MAXECOM = 32, ENDENGREC = 101, EngComCnt = 0;
    static String[]   EngComments = new String[MAXECOM];
    /**
     * Layout state while reading: 0 before any header, a positive count of ENG comment or header
     * lines, -1 for an A/D export, -2 for a quoted label line, or ENDENGREC.
     */
    static int        fnd_eng;
    /**
     * Each truncation question is asked once per loaded file; OpenBHandler clears these flags.
     * metric selects the units shown in the input fields and on the thrust axis.
     */
    static boolean    asked_btrunc = false, asked_etrunc = false, metric  = false;
    /**
     * 0 leaves auto-optimize off; any other value turns it on and keeps DoEng from scaling a
     * result outside tolerance. DoOptimize sets -1 during its search and 1 after.
     */
    static int        optimize = 0;
    static String     fname;
    /**
     * Created on first use and shared by the load, save and image dialogs, each of which sets its
     * mode before showing it.
     */
    static FileDialog fileDialog;
    static File dataFile = new File("No File Loaded");
    /**
     * Previous dataFile, kept during Load so a cancelled or failed load can restore it.
     */
    static File fsave    = new File("");

    /**
     * Stream init reads from; closeFile closes it.
     */
    DataInputStream input;

    /**
     * Top-level window holding the applet; dialogs, the help window and cursors are placed
     * relative to it.
     */
    static Frame app;
    static Font largeFont    = new Font("SansSerif", Font.PLAIN, 24);
    static Font regularFont  = new Font("SansSerif", Font.PLAIN, 18);
    static Font smallFont    = new Font("SansSerif", Font.PLAIN, 14);
    static Font largeFontB   = new Font("SansSerif", Font.BOLD, 24);
    static Font regularFontB = new Font("SansSerif", Font.BOLD, 18);
    static Font smallFontB   = new Font("SansSerif", Font.BOLD, 14);
    static Font labelFont    = new Font("SansSerif", Font.PLAIN, 12);
    static Font inputFont    = new Font("Monospaced", Font.PLAIN, 14);
    /**
     * Metrics of the font last measured by a paint or image routine; shared, so each user measures
     * again before reading it.
     */
    static FontMetrics metrics;
    static Color ltgray;
    static Color green;
	static Color blue;
    static Color engcolor;
    static Color datcolor;
    /**
     * Stays 1 unless init reads at least two rows, then becomes 0.
     */
    static int init_error;
    /**
     * start_up holds off PlotCanvas painting until the first file has been chosen; grid turns the
     * dotted grid lines on.
     */
    static boolean start_up, grid = true;
    /**
     * Set when init put a synthetic zero-thrust point at index 0; the point counts shown and
     * written leave that point out.
     */
    static boolean zeroinserted = false;
	/**
	 * Null until the help text is built on the first Help click.
	 */
	static String helpstring = null;
	/**
	 * Set when the starting file came from the dialog, so a failed first read leaves the window
	 * open instead of exiting.
	 */
	static boolean useropened = false;
	/**
	 * cl_optimize and cl_image come from the -a and -i options; cl_mode comes from any fifth
	 * argument and suppresses every dialog; need_to_save is set by writeEng and cleared by a
	 * successful save.
	 */
	static boolean cl_optimize = false, cl_image = false, cl_mode = false, need_to_save=false;

    /**
     * Arguments in order: data file, cutoff percent, points to save, smoothing level, and an
     * option word. Without a file a load dialog opens; with a fifth argument the window stays
     * hidden and the program computes, prints and exits. Any error during setup is printed and
     * ends the program with status 1.
     */
    public static void main(String args[])
    {
	try {
	    start_up = true;
	    app = new Frame(INITTITLE);
	    tool = new ThrustCurveTool();

	    if (args.length > 0) {
		fname = args[0];
		dataFile = new File(fname);
	    } else fname = null;
	    // The cutoff is given in percent, so "5" becomes 0.05.
	    if (args.length > 1) endpercent = Double.parseDouble(args[1]) / 100.0;
	    if (args.length > 2) maxeng = Integer.parseInt(args[2]);
	    if (args.length > 3) sm_lvl = Integer.parseInt(args[3]);
	    // The option word may combine letters after a dash, in either case: "-ai" sets cl_optimize
	    // from its second character and cl_image from its third.
	    if (args.length > 4) {
		String cmd = new String(args[4]);
		int i = cmd.length();
		if (i > 1 && cmd.charAt(0) == '-') {
		    if (cmd.charAt(1) == 'a' || cmd.charAt(1) == 'A')
			cl_optimize = true;
		    else if (cmd.charAt(1) == 'i' || cmd.charAt(1) == 'I')
			cl_image = true;
		}
		if (i > 2 && cmd.charAt(0) == '-') {
		    if (cmd.charAt(2) == 'a' || cmd.charAt(2) == 'A') 
			cl_optimize = true;
		    else if (cmd.charAt(2) == 'i' || cmd.charAt(2) == 'I')
			cl_image = true;
		    cl_mode = true;
		}
	    }
	    // A fifth argument turns on batch mode whether or not it was a recognised option.
	    if (args.length > 4) cl_mode = true;

	    app.setSize(APPXSTART, APPYSTART);
	    app.setLocation(APPDEFX, APPDEFY);
	    // Closing the frame goes through checkSave, so unsaved ENG text can still be written
	    // first.
	    app.addWindowListener(new AppCloser());
	    app.add(tool, BorderLayout.CENTER);
	
	    ltgray = new Color(220, 220, 220);
	    // Output points (engcolor) are green and input data (datcolor) blue, as the help text
	    // describes.
	    green  = new Color(0, 220, 0);
	    blue  = new Color(20, 0, 200);
	    engcolor = green;
	    datcolor = blue;
	    tool.setBackground(ltgray);
	    app.setBackground(ltgray);
	    app.setFont(regularFont);

	    //
	    // Create the Buttons
	    //
	    OpenB        = new Button("Load");
	    SaveB        = new Button("Save");
	    EngB         = new Button("Redraw");
	    SnapB        = new Button("Image");
	    HelpB        = new Button("Help");
	    ExitB        = new Button("Exit");

	    buttonPanel = new Panel();
	    // With the row count fixed at one, GridLayout makes one column per button, so all six
	    // buttons share the width.
	    buttonPanel.setLayout(new GridLayout(1, 5));

	    // Handlers keep the tool instance; Help gets the frame instead so its own window can be
	    // sized and placed relative to it.
	    OpenB.addActionListener(new OpenBHandler(tool));
	    buttonPanel.add(OpenB, BorderLayout.EAST);

	    SaveB.addActionListener(new SaveBHandler(tool));
	    buttonPanel.add(SaveB, BorderLayout.EAST);

	    //
	    // Create the Redraw button
	    //
	    EngB.addActionListener(new EngBHandler(tool));
	    buttonPanel.add(EngB, BorderLayout.EAST);

 	    SnapB.addActionListener(new SnapBHandler(tool));
	    buttonPanel.add(SnapB, BorderLayout.EAST);

	    HelpB.addActionListener(new HelpBHandler(app));
	    buttonPanel.add(HelpB, BorderLayout.EAST);

	    //
	    // Create the Exit button
	    //
	    ExitB.addActionListener(new ExitBHandler(tool));
	    buttonPanel.add(ExitB, BorderLayout.EAST);


	    //
	    // Create the Input Panel
	    //
            inputPanel = new Container();
            inputPanel.setFont(labelFont);
            BoxLayout bl = new BoxLayout(inputPanel, BoxLayout.Y_AXIS);
            inputPanel.setLayout(bl);

	    Canvas vspace1 = new Canvas(); vspace1.setSize(0,4);
	    Canvas vspace2 = new Canvas(); vspace2.setSize(0,4);
	    Canvas vspace3 = new Canvas(); vspace3.setSize(0,4);
	    Canvas vspace4 = new Canvas(); vspace4.setSize(0,4);
	    Canvas vspace5 = new Canvas(); vspace5.setSize(0,4);
	    Canvas vspace6 = new Canvas(); vspace6.setSize(0,4);
	    Canvas vspace7 = new Canvas(); vspace7.setSize(0,4);
	    Canvas vspace8 = new Canvas(); vspace8.setSize(0,4);
	    Canvas vspace9 = new Canvas(); vspace9.setSize(0,4);
	    Canvas vspace10 = new Canvas(); vspace10.setSize(0,4);
	    Canvas vspace11 = new Canvas(); vspace11.setSize(0,4);

	    inputPanel.add(vspace1);
            // Labels are read-only TextFields that cannot take focus, so Tab moves only between
            // the input fields.
            TextField MotorLabel = new TextField("Motor Name", INPUTWIDTH);
            MotorLabel.setEditable(false);
            MotorLabel.setFocusable(false);
            MotorLabel.setBackground(ltgray);
            inputPanel.add(MotorLabel);
            DesignatorField = new TextField(INPUTWIDTH);
	    DesignatorField.setFont(inputFont);
            // Enter in any input field runs InputEnter, which rereads every field and redraws.
            DesignatorField.addActionListener(new InputEnter(tool, DesignatorField));
            inputPanel.add(DesignatorField);

	    inputPanel.add(vspace2);
            TextField MotorDiaLabel = new TextField("Diameter (mm)", INPUTWIDTH);
            MotorDiaLabel.setEditable(false);
            MotorDiaLabel.setFocusable(false);
            MotorDiaLabel.setBackground(ltgray);
            inputPanel.add(MotorDiaLabel);
            MotorDiaField = new TextField(INPUTWIDTH);
	    MotorDiaField.setFont(inputFont);
            MotorDiaField.addActionListener(new InputEnter(tool, MotorDiaField));
            inputPanel.add(MotorDiaField);

	    inputPanel.add(vspace3);
            // The length and two mass labels are kept in static fields so unitListener can switch
            // their unit text.
            MotorLenLabel = new TextField("Length (inches)", INPUTWIDTH);
            MotorLenLabel.setEditable(false);
            MotorLenLabel.setFocusable(false);
            MotorLenLabel.setBackground(ltgray);
            inputPanel.add(MotorLenLabel);
            MotorLenField = new TextField(INPUTWIDTH);
	    MotorLenField.setFont(inputFont);
            MotorLenField.addActionListener(new InputEnter(tool, MotorLenField));
            inputPanel.add(MotorLenField);

	    inputPanel.add(vspace4);
            TextField DelayLabel = new TextField("Delays", INPUTWIDTH);
            DelayLabel.setEditable(false);
            DelayLabel.setFocusable(false);
            DelayLabel.setBackground(ltgray);
            inputPanel.add(DelayLabel);
            DelaysField = new TextField(INPUTWIDTH);
	    DelaysField.setFont(inputFont);
            DelaysField.addActionListener(new InputEnter(tool, DelaysField));
            inputPanel.add(DelaysField);

	    inputPanel.add(vspace5);
            PropMassLabel = new TextField("Prop Weight (lbs)", INPUTWIDTH);
            PropMassLabel.setEditable(false);
            PropMassLabel.setFocusable(false);
            PropMassLabel.setBackground(ltgray);
            inputPanel.add(PropMassLabel);
            PropMassField = new TextField(INPUTWIDTH);
	    PropMassField.setFont(inputFont);
            PropMassField.addActionListener(new InputEnter(tool, PropMassField));
            inputPanel.add(PropMassField);

	    inputPanel.add(vspace6);
            MotorMassLabel = new TextField("Total Weight (lbs)", INPUTWIDTH);
            MotorMassLabel.setEditable(false);
            MotorMassLabel.setFocusable(false);
            MotorMassLabel.setBackground(ltgray);
            inputPanel.add(MotorMassLabel);
            MotorMassField = new TextField(INPUTWIDTH);
	    MotorMassField.setFont(inputFont);
            MotorMassField.addActionListener(new InputEnter(tool, MotorMassField));
            inputPanel.add(MotorMassField);

	    inputPanel.add(vspace7);
            TextField ManufacturerLabel = new TextField("Manufacturer", INPUTWIDTH);
            ManufacturerLabel.setEditable(false);
            ManufacturerLabel.setFocusable(false);
            ManufacturerLabel.setBackground(ltgray);
            inputPanel.add(ManufacturerLabel);
            ManufacturerField = new TextField(INPUTWIDTH);
	    ManufacturerField.setFont(inputFont);
            ManufacturerField.addActionListener(new InputEnter(tool, ManufacturerField));
            inputPanel.add(ManufacturerField);

	    inputPanel.add(vspace8);
            TextField BurnPercentLabel = new TextField("Min cutoff (%)", INPUTWIDTH);
            BurnPercentLabel.setEditable(false);
            BurnPercentLabel.setFocusable(false);
            BurnPercentLabel.setBackground(ltgray);
            inputPanel.add(BurnPercentLabel);
            BurnPercent = new TextField(INPUTWIDTH);
	    BurnPercent.setFont(inputFont);
            BurnPercent.addActionListener(new InputEnter(tool, BurnPercent));
            inputPanel.add(BurnPercent);

	    inputPanel.add(vspace9);
            TextField ExportPointsLabel = new TextField("Points to Save", INPUTWIDTH);
            ExportPointsLabel.setEditable(false);
            ExportPointsLabel.setFocusable(false);
            ExportPointsLabel.setBackground(ltgray);
            inputPanel.add(ExportPointsLabel);
            ExportPoints = new TextField(INPUTWIDTH);
	    ExportPoints.setFont(inputFont);
            ExportPoints.addActionListener(new InputEnter(tool, ExportPoints));
            inputPanel.add(ExportPoints);

	    inputPanel.add(vspace10);
            TextField SmoothLabel = new TextField("Smoothing (0-5)", INPUTWIDTH);
            SmoothLabel.setEditable(false);
            SmoothLabel.setFocusable(false);
            SmoothLabel.setBackground(ltgray);
            inputPanel.add(SmoothLabel);
            SmoothFactor = new TextField(INPUTWIDTH);
	    SmoothFactor.setFont(inputFont);
            SmoothFactor.addActionListener(new InputEnter(tool, SmoothFactor));
            inputPanel.add(SmoothFactor);
	    inputPanel.add(vspace11);

	    //
	    // Add buttonPanel at top, spanning panel width
	    //
	    GridBagLayout gblayout = new GridBagLayout();
	    GridBagConstraints constraints = new GridBagConstraints();
	    tool.setLayout(gblayout);

	    constraints.anchor = GridBagConstraints.NORTH;
	    constraints.fill   = GridBagConstraints.HORIZONTAL;
	    constraints.gridx  = 0;
	    constraints.gridy  = 0;
	    constraints.gridwidth = 5;
	    constraints.gridheight= 1;
	    constraints.weightx   = 1.0;
	    constraints.weighty   = 0.0;
	    gblayout.setConstraints(buttonPanel, constraints);
	    tool.add(buttonPanel);

	    //
	    // Add inputPanel at right, below buttonPanel
	    //
	    constraints.anchor = GridBagConstraints.NORTHEAST;
	    constraints.fill   = GridBagConstraints.NONE;
	    constraints.gridx  = 4;
	    constraints.gridy  = 1;
	    constraints.gridwidth = 1;
	    constraints.gridheight= 1;
	    constraints.weightx   = 0.0;
	    constraints.weighty   = 0.0;
	    gblayout.setConstraints(inputPanel, constraints);
	    tool.add(inputPanel);

	    //
	    // Add notecanvas at right, below inputPanel
	    //
	    notecanvas = new NoteCanvas();
	    constraints.anchor = GridBagConstraints.EAST;
	    constraints.fill   = GridBagConstraints.BOTH;
	    constraints.gridx  = 4;
	    constraints.gridy  = 3;
	    constraints.gridwidth = 1;
	    constraints.gridheight= 2;
	    constraints.weightx   = 1.0;
	    constraints.weighty   = 1.0;
	    gblayout.setConstraints(notecanvas, constraints);
	    notecanvas.setBackground(ltgray);
	    tool.add(notecanvas);

	    //
	    // Add plotcanvas at left, below buttonPanel, and spanning
	    //
	    plotcanvas = new PlotCanvas();
	    constraints.anchor = GridBagConstraints.NORTHWEST;
	    constraints.fill   = GridBagConstraints.BOTH;
	    constraints.gridx  = 0;
	    constraints.gridy  = 1;
	    constraints.gridwidth = 4;
	    constraints.gridheight= 1;
	    constraints.weightx   = 1000.0;
	    constraints.weighty   = 1000.0;
	    gblayout.setConstraints(plotcanvas, constraints);
	    plotcanvas.setBackground(ltgray);
	    tool.add(plotcanvas);

	    // Add a narrow "empty" panel in GridBagLayout constraints
	    Panel empty = new Panel();
	    empty.setSize(5, 20);
	    constraints.anchor = GridBagConstraints.SOUTHEAST;
	    constraints.fill   = GridBagConstraints.VERTICAL;
	    constraints.gridx  = 0;
	    constraints.gridy  = 3;
	    constraints.gridwidth = 1;
	    constraints.gridheight= 1;
	    constraints.weightx   = 0.0;
	    constraints.weighty   = 1.0;
	    gblayout.setConstraints(empty, constraints);
	    empty.setBackground(ltgray);
	    tool.add(empty);

	    // Add a narrow "empty" panel in GridBagLayout constraints
	    Panel empty2 = new Panel();
	    empty2.setSize(5, 20);
	    constraints.anchor = GridBagConstraints.EAST;
	    constraints.fill   = GridBagConstraints.VERTICAL;
	    constraints.gridx  = 4;
	    constraints.gridy  = 1;
	    constraints.gridwidth = 1;
	    constraints.gridheight= 3;
	    constraints.weightx   = 0.0;
	    constraints.weighty   = 1000.0;
	    gblayout.setConstraints(empty2, constraints);
	    empty2.setBackground(ltgray);
	    tool.add(empty2);

	    //
	    // Add commentArea at bottom spanning panel width, below plotcanvas
	    //
        commentArea = new TextArea("", 6, 80, TextArea.SCROLLBARS_BOTH);
        commentArea.setFont(inputFont);
	    constraints.anchor = GridBagConstraints.SOUTH;
	    constraints.fill   = GridBagConstraints.BOTH;
	    constraints.gridx  = 1;
	    constraints.gridy  = 3;
	    constraints.gridwidth = 3;
	    constraints.gridheight= 1;
	    constraints.weightx   = 1000.0;
	    constraints.weighty   = 100.0;
	    gblayout.setConstraints(commentArea, constraints);
	    tool.add(commentArea);

	    //
	    // Add checkboxes below the comment area
	    //
	    Panel chPanel = new Panel();
	    chPanel.setLayout(new BoxLayout(chPanel, BoxLayout.X_AXIS));
	    chPanel.setFont(smallFont);
	    ch_met = new Checkbox("Metric", false);
	    ch_eng = new Checkbox("English", true);
	    ch_opt = new Checkbox("Auto-Optimize", false);
	    // One listener serves all three boxes; it sets the English and Metric states itself so the
	    // two behave as a pair.
	    unitListener unitlistener=new unitListener();
	    ch_eng.addItemListener(unitlistener);
	    chPanel.add(ch_eng);
	    ch_met.addItemListener(unitlistener);
	    chPanel.add(ch_met);
	    chPanel.add(new Label("   "));
	    ch_opt.addItemListener(unitlistener);
	    chPanel.add(ch_opt);

	    constraints.anchor = GridBagConstraints.SOUTHEAST;
	    constraints.fill   = GridBagConstraints.NONE;
	    constraints.gridx  = 1;
	    constraints.gridy  = 4;
	    constraints.gridwidth = 1;
	    constraints.gridheight= 1;
	    constraints.weightx   = 0.0;
	    constraints.weighty   = 0.0;
	    gblayout.setConstraints(chPanel, constraints);
	    chPanel.setBackground(ltgray);
	    tool.add(chPanel);

	    //
	    // Add chEmpty as filler to the right of the checkboxes
	    //
	    Panel chEmpty = new Panel();
	    constraints.anchor = GridBagConstraints.SOUTHEAST;
	    constraints.fill   = GridBagConstraints.HORIZONTAL;
	    constraints.gridx  = 2;
	    constraints.gridy  = 4;
	    constraints.gridwidth = 2;
	    constraints.gridheight= 1;
	    constraints.weightx   = 1000.0;
	    constraints.weighty   = 0.0;
	    gblayout.setConstraints(chEmpty, constraints);
	    chEmpty.setBackground(ltgray);
	    tool.add(chEmpty);
	
	    // 
	    // OK time to start!
	    //
	    if (args.length < 5) app.setVisible(true);
	    
	    if (fname == null) {
		useropened = true;
		// Cancelling the first file dialog ends the program.
		if (!tool.reOpen()) System.exit(0);
	    } 

	    // Painting is allowed from here on
	    start_up = false;
	    tool.init();
	    // Loading raised maxeng to DEFMAXENG, so the points argument is shown again for DoEng
	    if (args.length > 2) ExportPoints.setText(args[2]);
	    // A read error exits only when the file was named on the command line.
	    if (init_error > 0 && !useropened) System.exit(1);
	    fname = dataFile.getPath();
	    app.setTitle("Thrust Curve Tool: " + dataFile.getName());
	    // Batch run: compute the ENG points, optionally search from 4 points for the smallest
	    // count within tolerance, and build the text; then print extra arguments as comment lines
	    // and the text itself, and save a plot image when asked.
	    if (args.length > 4) {
		DoEng();
		initParameters();
		if (cl_optimize) {
		    optimize = 1;
		    maxeng = 4;
		    ExportPoints.setText(new String("" + maxeng));
		    DoOptimize();
		}
		writeEng();
		// Dump comments to stdout and exit
		// Extra arguments are printed as comment lines, options are skipped
		String temp;
		for (int i=4; i<args.length; i++) {
		    if (args[i].charAt(0)==';') temp = args[i];
		    else if (args[i].charAt(0)=='-') continue;
		    else temp = new String("; " + args[i]);
		    System.out.println(temp);
		}
		System.out.println(commentArea.getText());
		if (cl_image) {
		    try {
			String Fimgname = new String
			     (fname.replaceFirst("\\.[^./\\\\]*$", "") + ".jpg");
			File fimage = new File(Fimgname);
			app.setVisible(true);
			ImageIO.write((RenderedImage) tool.createImage(), "jpg", fimage);
			app.setVisible(false);
		    } catch (Exception e) {e.printStackTrace();}
		}
		System.exit(0);
	    }
	    else if (args.length > 2 && dsize > 1) {
		DoEng();
		initParameters();
		writeEng();
		plotcanvas.repaint();
		notecanvas.repaint();
	    }

	    tool.start();
	    plotcanvas.repaint();
	    notecanvas.repaint();

	} catch (Exception e) { System.err.println(e.toString()); System.exit(1);}
    }


    /**
     * Reads fname one byte at a time. Each row is split into COLS fields separated by blanks or
     * commas; the TCOL field becomes time[m] and the DCOL field thrust[m], while other fields are
     * read and dropped. The first character of a field picks the layout. After reading, the offset
     * is removed, CAL applied, the peak and the zero runs around it found, leading zeros cut off,
     * and deng seeded for initParameters. On a bad character or parse error it returns early with
     * init_error still 1.
     */
    public void init()
    {
	// dstring collects one numeric field plus the byte that ended it; rdstring holds one comment
	// or header line of up to 256 bytes.
	byte[] dstring = new byte[FLDMAX + 1];
	byte[] rdstring = new byte[256];
	int l = 0;
	int d = 0;
	boolean tbaseset = false;
	boolean eol = false;	// the time field ended at its line end
	double tbase = 0.;
	// Time step added per row when a row holds only one number.
	double dbase = 0.002;
	init_error = 1;

	setFont(regularFont);
	SysOut("Reading input file: "+fname+" ...\n");
	try {
	    input = new DataInputStream( new FileInputStream(fname) );
	} catch (IOException e) {
	    System.err.println(e.toString());
	    System.exit(1);
	}
    
	int m;

	fnd_eng = 0;
	zeroinserted = false;
	tbaseset = false;
	COLS = 2;
	TCOL = 0;
	DCOL = 1;
	CAL = DEFCAL;
	// m counts stored rows and is the index for the next one.
	rows:
	for (m=0; m<MAXPTS-1; ) {
	    try {
		cols:
		for (d=0; d<COLS; d++) {
		    l = 0;
		    // One field: leading blanks and commas are skipped, then bytes are collected until a
		    // blank, comma or line end, or until FLDMAX bytes.
		    i:
		    for (int i=0; i<FLDMAX; i++) {
			// After a time field that ended at its line end, the thrust field starts there too
			if (eol && d == DCOL) dstring[l] = 0x0a;
			else dstring[l] = input.readByte();
			// A ';' at the start of a field starts a comment line. In an ENG file, a comment after
			// more than one data row belongs to the next record and ends reading. Otherwise the
			// motor info is cleared when no ENG line was seen yet, and ENG settings apply: two
			// columns and a CAL of 1/N_LB, which turns newtons into the internal pounds.
			if (l == 0 && dstring[0] == ';') { 
			    if (fnd_eng > 0) {
				if (m > 1) {
				    fnd_eng = ENDENGREC;
				    break i;
				}
			    }
			    else EraseEng();
			    fnd_eng++;
			    TCOL = 0; COLS = 2; DCOL = 1;
			    CAL = 1./N_LB;
			    d=0;i=0;
			    rdstring[l++] = ';';
			    // Copies the rest of the line up to CR or LF. The stored comment leaves out the
			    // line end, and stops at 255 bytes; the rest of a longer line is skipped.
			    do rdstring[l] = input.readByte();
			    while (l++ < 255 && 
				rdstring[l-1] != 0x0a && rdstring[l-1] != 0x0d);
			    while (l > 255 && rdstring[255] != 0x0a && rdstring[255] != 0x0d)
				rdstring[255] = input.readByte();
			    if (--l > 0 && EngComCnt < MAXECOM)
				EngComments[EngComCnt++] = new String(rdstring, 0, l);
			    // Marking the field as a line end makes the checks below treat it like a blank, so
			    // the next byte read starts a fresh field on the next line.
			    l=0;
			    dstring[0] = 0x0a;
			}
			// A field starting with a letter or other character above ';', except '@', '#' and
			// '"', is tested as an ENG header line; a '1' in the first row is tested as well.
			if (d==0 && ((l == 0 && dstring[0] > ';' && 
				dstring[0] != '@' && dstring[0] != '#' && dstring[0] != '"') 
				|| (l == 0 && fnd_eng >= 0 && dstring[0] == '1' && m == 0))) {
			    if (dstring[0] <= '0') {
				SysOut(" bad initial hdr char\n");
				closeFile();
				return;
			    }
				
			    // A leading '1' may start a 1/8A designator
			    if (dstring[0] == '1' && m == 0) {
				// The second byte decides: "1/" is a header, while "1." or "12" falls through with
				// l at 1 and is read on as a number.
				dstring[1] = input.readByte();
				l = 1;
			    }
			    else if (fnd_eng > 0 && m > 0) {
				fnd_eng=ENDENGREC;
				break i;
			    }
			    // Only an uppercase first letter or "1/" counts as a header; anything else is read
			    // on as a numeric field.
			    if ((dstring[1] == '/' && l == 1)	//special case for 1/8A
				   || (dstring[0] >= 'A' && dstring[0] <= 'Z')) {
				if (fnd_eng == 0) EraseEng();
				fnd_eng++;
				TCOL = 0; COLS = 2; DCOL = 1;
				CAL = 1./N_LB;
					// Insert time-0 and thrust-0 to plot
				time[0] = 0.0;
				thrust[0] = 0.0;
				// Data rows then start at index 1, after the zero point.
				if (m==0) m++;
				zeroinserted = true;
				d=0;i=0;
				// The header is copied whole, including "1/" when present, stored with the
				// comments, and split by parseEngHeader.
				rdstring[0] = dstring[0];
				if (dstring[1] == '/' && l == 1) 
				   rdstring[1] = dstring[1];
				l++;
				do rdstring[l] = input.readByte();
				while (l++ < 255 && 
				    rdstring[l-1] != 0x0a && rdstring[l-1] != 0x0d);
				while (l > 255 && rdstring[255] != 0x0a && rdstring[255] != 0x0d)
				    rdstring[255] = input.readByte();
				if (--l > 0 && EngComCnt < MAXECOM)
				    EngComments[EngComCnt++] = new String(rdstring, 0, l);

				if (l>0) parseEngHeader(new String(rdstring, 0, l));
				l=0;
				dstring[0] = 0x0a;
			    }
			}
			// A '#' line scales raw A/D counts: its number multiplies CAL, so "#200.0" gives CAL =
			// 200 * 5/1024, about 0.977. An '@' line chooses thrust column and column count as
			// "column/columns", so "@5/6" sets DCOL 4 and COLS 6; values outside 2..16 fall back
			// to 4 and 6. Only digits and '.' are collected.
			if (l == 0 &&
			  (dstring[0] == '@' || dstring[0] == '#')) {
			    EraseEng();
			    // Each such line resets the columns, so an '@' line must come after the '#' line
			    // for its column choice to stand; the CAL from '#' survives because the '@' branch
			    // leaves CAL alone.
			    TCOL = 0; DCOL = 4; COLS = 6;
			    boolean firstsp = false;
			    if (dstring[0] == '@') firstsp = true;
			    else CAL = 5.0 / 1024.0;	// 10-bit A/D counts to volts, 5V full scale
			    // A negative fnd_eng means no zero point is inserted and the first row later
			    // serves as the offset.
			    fnd_eng = -1;
			    m = 0; d=0;i=0;
			    do {
				dstring[l] = input.readByte();
				if (dstring[l] == '/') {
				    String znum = new String(dstring, 0, l);
				    double value = 1.0;
				    try {
					value = Double.parseDouble(znum);
				    } catch( NumberFormatException e) { value = 1.;}
				    if (firstsp) {
					DCOL = (int) value - 1;
					if (value < 2. || value > 16.) DCOL = 4;
				    }
				    l=0; 
				    continue;
				}
				if (dstring[l] == 0x0a || dstring[l] == 0x0d) break;
				if (dstring[l] == '.' 
					|| (dstring[l] >= '0' && dstring[l] <= '9'))
				    l++;
			    }
			    while (l < FLDMAX);
			    if (l>0) {
				SysOut("\n");
				String znum = new String(dstring, 0, l);
				double value = 1.0;
				try {
				    value = Double.parseDouble(znum);
				} catch( NumberFormatException e) { value = 1.;}
				if (firstsp) {
				    COLS = (int) value;
				    if (value < 2. || value > 16.) COLS = 6;
				}
				else CAL *= value;
			    }
			    l=0;
			    // A blank in the field makes the next checks skip it, so reading moves on to the
			    // data rows.
			    dstring[l] = ' ';
			}
			// A '"' starts a CSV label line. Quotes are counted; an uppercase 'F' makes its
			// label's column the thrust column, as in "Time","Force" where quote is 3 at the 'F',
			// giving DCOL 1. At the line end COLS is half the quote count, so five labels give 5.
			// Digits after '/' set CAL to that value and after '*' to its inverse, so
			// "Force*4.448" gives about 0.225.
			if (l == 0 && dstring[0] == '"') {
			    TCOL = 0; COLS = 2; DCOL = 0;
			    m = 0; d=0;i=0;
			    int quote = 1;
			    int colfact = 0;	// calibration after '/' (1) or '*' (-1)
			    do {
				dstring[l] = input.readByte();
				if (dstring[l] == '"') quote++;
				if (dstring[l] == 'F') DCOL = quote/2;
				if (dstring[l] == '/') {
				    l=0; colfact=1;
				}
				if (dstring[l] == '*') {
				    l=0; colfact=-1;
				}
				if (dstring[l] == 0x0a || dstring[l] == 0x0d) {
				    if (colfact != 0) {
					CAL = Double.parseDouble(new String(dstring, 0, l));
					if (colfact < 0) CAL = 1./CAL;
				    }
				    if (DCOL == 0) DCOL = 1;
				    if (quote >= 4) COLS = quote/2;
				    // -2 marks this layout; as with '#' and '@', the first data row becomes the
				    // offset.
				    fnd_eng = -2;
				    l=0;
				    dstring[l] = ' ';
				    break;
				}
				if (l < FLDMAX && dstring[l] >= '0' && dstring[l] <= '9') l++;
				if (l < FLDMAX && dstring[l] == '.') l++;
			    }
			    while (true);
			}
			// A line end where the thrust field should start means the row held one number,
			// already stored as time. It moves to thrust as newtons converted to pounds, and time
			// becomes a running count in 2 ms steps; a row "12.5" gives a thrust of 12.5/4.448,
			// about 2.81 lb.
			if ((dstring[0] == 0x0d || dstring[0] == 0x0a)
			    && l == 0 && d == DCOL) {
					// Fake an end-of-line
			    thrust[m] = time[m] / N_LB;
			    time[m]= tbase;
			    tbase += dbase;
			    SysOut("tbase: "+tbase);
			    // Once set, the time-order check no longer applies, since the times are generated.
			    tbaseset = true;
			    break i;
			}
			else if (l == 0 && dstring[0] < ' ' 
				&& dstring[0] != '\t'
				&& dstring[0] != 0x0d && dstring[0] != 0x0a) {
			    // Control characters other than tab, CR and LF at the start of a field abort the
			    // load.
			    SysOut(" bad hdr char\n");
			    closeFile();
			    return;
			}
			// Blanks and commas before a field are skipped and after one they end it; the ending
			// byte stays at dstring[l] for the eol test.
			if (dstring[l] <= ' ' || dstring[l] == ',') {
			    if (l <= 0) continue i;
			}
			else {
			    l++;
			    if (l != FLDMAX) continue i;
			}
			break i;
		    }
		    if (fnd_eng == ENDENGREC) break cols;
		    if (l > 0) {
			String dnum = new String(dstring, 0, l);
			// Times may repeat but must not decrease, unless single-column timing has taken over.
			if (d == TCOL) {
			    time[m] = Double.parseDouble(dnum);
			    eol = dstring[l] == 0x0d || dstring[l] == 0x0a;
			    if (m > 0 && !tbaseset && time[m] < time[m-1]) {
				SysOut(" bad time sequencing\n");
				closeFile();
				EraseEng();
				EraseData();
				return;
			    }
			}
			else if (d == DCOL) { 
			    thrust[m] = Double.parseDouble(dnum);
				// Some engines don't have a time-0 t-0
			    if (fnd_eng >=0 && m == 0 && thrust[0] != 0.0) {
				SysOut("First data: "+time[0]+", "+thrust[0]);
				SysOut("First dstring: L="+l+", "+dnum);
				// The sample moves to index 1 behind a zero at index 0 with the same time, so "0.1
				// 98.1" gives (0.1, 0) then (0.1, 98.1). Since the offset step later subtracts
				// thrust[0], a plain two-column file ends up with no thrust offset.
				time[1] = time[0];
				thrust[1] = thrust[0];
				thrust[0] = 0.;
				m++;
				zeroinserted = true;
			    }
			}
			l=0;
		    }
		}
		if (fnd_eng == ENDENGREC) break rows;
		SysOut(m+": "+time[m]+", "+thrust[m]);
		m++;
		continue rows;
	    } catch (EOFException e) {
		// At end of file a number with no final line end is still pending in dstring and is stored
		// as the last row, with the same order check.
		closeFile();
		SysOut("End of file");
		if (l>0) {
		    String dnum = new String(dstring, 0, l);
		    if (dnum.charAt(0) == ';') { }
		    else {
			if (d == TCOL) {
			    time[m] = Double.parseDouble(dnum);
			    if (m > 0 && time[m] < time[m-1]) {
				SysOut(" bad time sequencing\n");
				closeFile();
				EraseEng();
				EraseData();
				return;
			    }
			}
			else if (d == DCOL) 
			     thrust[m] = Double.parseDouble(dnum);
			SysOut(m+": "+time[m]+", "+thrust[m]+"<break>");
			m++;
		    }
		}
		break rows;
	    } catch (NumberFormatException e) {
		// An unreadable number empties the data and shows the error dialog.
		closeFile();
		System.err.println(e.toString());
		EraseEng();
		EraseData();
		return;
	    } catch (IOException e) {
		// Any other read failure ends the program.
		closeFile();
		System.err.println(e.toString());
		System.exit(1);
	    }
	    break rows;
	}
	closeFile();
	// With fewer than two rows init returns early, keeping the previous dsize and init_error at 1.
	if (m <= 1) return;
	if (fnd_eng == 0) CAL = DEFCAL;
	init_error = 0;
	// Files without an ENG header clear any motor info left from before.
	if (fnd_eng <= 0) EraseEng();
	dsize = m;
	SysOut("Read "+dsize+" lines.");
	double d0 = 0.;
	double t0 = 0.;
	// For A/D, CSV and plain files the first row is the zero: its time and thrust are subtracted
	// from every row, so a file starting at 37.270 s starts at 0.
	if (fnd_eng <= 0) {
	     t0 = time[0];
	     d0 = thrust[0];
	}
	SysOut("Offset: d0="+d0+", t0="+t0);
	dmax = 0.; t_max = 0;
	for (int i=0; i<dsize; i++) {
	    // Calibrated thrust below 0.0005 lb, including negative values left by the offset, is set
	    // to 0, while the peak is tracked in the same pass.
	    thrust[i] = ((thrust[i] - d0) * CAL);
	    time[i] -= t0;
	    if (thrust[i] < 0.0005) thrust[i] = 0.0;
	    if (thrust[i] > dmax) {
		dmax = thrust[i];
		t_max = i;
	    }
	}

	// t_zbeg is the nearest zero at or before the peak, searching down to index 1; t_zend is the
	// first sample from the peak on below 0.005 lb. Either stays 0 when none is found.
	t_zbeg = t_zend = 0;
	for (int i=t_max; i>0; i--)
	    if (thrust[i] < 0.0005) {
		t_zbeg=i; break;
	    }
	for (int i=t_max; i < dsize; i++)
	    if (thrust[i] < 0.005) {
		t_zend=i; break;
	    }
	// The largest thrust after burnout is taken as an ejection spike; t_eject stays -1 when
	// nothing after t_zend is above zero.
	double znow = 0.0;
	t_eject = -1;
	if (t_zend > 0) {
	    for (int i=t_zend; i < dsize; i++)
		if (thrust[i] > znow) {
		    znow = thrust[i];
		    t_eject = i;
		}
	}

		// Remove initial zero thrust data
	tbase = time[t_zbeg];
	// Shifts the curve so the last zero before the peak becomes index 0 at time 0; with t_zbeg 9,
	// dsize drops by 9 and each stored index moves down by 9, so a t_eject of -1 stays negative.
	for (int i=t_zbeg; i < dsize; i++) {
	    thrust[i-t_zbeg] = thrust[i];
	    time[i-t_zbeg] = time[i] - tbase;
	}
	dsize -= t_zbeg;
	t_zend -= t_zbeg;
	t_eject -= t_zbeg;
	t_max -= t_zbeg;
	t_zbeg = 0;
		// Ignore an ejection spike within 0.5 sec of burnout
	    if (t_eject > 0 && t_zend > 0 && time[t_eject] < time[t_zend] + 0.5)
		t_eject = -1;
    
	// initParameters works on deng, so it starts as an unsmoothed copy of thrust.
	for (int i=0; i<dsize; i++) deng[i] = thrust[i];
	initParameters();
    }

    /**
     * Derives the burn figures from deng. It finds the peak, sets dmin, sums trapezoid impulse,
     * and locates the last sub-cutoff sample before the peak and the first after it, then
     * interpolates where deng crosses dmin on each side to trim the impulse and the times. It
     * reloads Designator from its field and writes every field back through updateEngFields, so
     * field text must be parsed first when edits matter.
     */
    private static void initParameters()
    { 
	rawDesignator = new String("");
	Designator = new String(DesignatorField.getText());
	dmax = 0.; 
	t_max = 0;
	for (int i=0; i<dsize; i++) 
	    if (deng[i] >= dmax) {
		dmax = deng[i]; 
		t_max = i;
	    }
	// With a 100 lb peak and endpercent 0.05, dmin is 5 lb.
	dmin = dmax * endpercent;
	SysOut("dmax "+dmax+", t_max "+t_max+", dmin "+dmin);
	t_end = dsize;
	t_beg = -1;
	total_impulse = 0;
	atotal_impulse = 0;
	double d0 = 0, t0 = 0, tinc=0, tpd=0;
	// Each step adds the trapezoid from the previous sample; the first step starts from time 0 and
	// zero thrust.
	for (int i=0; i<dsize; i++) {
	    total_impulse += (deng[i]+d0)/2 * (time[i]-t0);
	    if (i < t_end) atotal_impulse += (deng[i]+d0)/2 * (time[i]-t0);
	    // Any low sample before the peak restarts both sums, so impulse counts from the last one,
	    // t_beg.
	    if (i < t_max && deng[i] < dmin) {
		t_beg = i;
		total_impulse = 0;
		atotal_impulse = 0;
	    }
	    // After the peak the first sample under dmin becomes t_end, but a later sample back at or
	    // above dmin resets it to dsize, so a dip that recovers does not end the burn. A true zero
	    // stops the sums.
	    if (i > t_max) {
		if (deng[i] < dmin) {
		    if (t_end == dsize) t_end = i;
		    if (deng[i] == 0.0) break;
		}
		else t_end = dsize;
	    }
	    d0 = deng[i];
	    t0 = time[i];
	}
	if (t_end < dsize) burn_time = time[t_end];
	else burn_time = time[dsize-1];
	tinc = 0;tpd = 0;
	// The crossing is interpolated between t_end-1 and t_end. For times 2.0 and 2.1 with thrust 10
	// and 4 and dmin 5, tinc = 0.1/6*5 = 0.083, so the burn ends at 2.083 s, and the trapezoid
	// from the crossing to t_end, (5+4)/2*0.017, is taken off atotal_impulse.
	if (t_end < dsize) {
	    if (t_end > 0) {
		double x  = time[t_end-1];
		double x1 = time[t_end] - x;
		double dx  = deng[t_end-1];
		double d1  = deng[t_end];
		tinc = x1 / (dx - d1) * (dx - dmin);
		burn_time = x + tinc;
		tpd += (dmin + d1)/2 * (x1-tinc);
		atotal_impulse -= tpd;
	    }
	}
	else t_end = dsize - 1;
	SysOut("total_impulse = "+(total_impulse*N_LB)+", "+
		"atotal_impulse = "+(atotal_impulse*N_LB)+", "
		+"t_end = "+t_end);
	SysOut("burn_time = "+burn_time+", inct = "+tinc+", tpd = "+(-tpd*N_LB));
	// The start is interpolated the same way where deng rises through dmin: times 0.10 and 0.12
	// with thrust 2 and 12 and dmin 5 give tinc = 0.02/10*3 = 0.006, so burn_start is 0.106 s, and
	// (2+5)/2*0.006 is taken off both sums.
	if (t_beg >= 0) {
	    burn_start=time[t_beg];
	    if (t_beg < t_max && t_beg < dsize - 1) {
		double tx  = time[t_beg];
		double t1  = time[t_beg+1];
		double dx1  = t1 - tx;
		double dx  = deng[t_beg];
		double d1  = deng[t_beg+1];
		tinc = dx1 / (d1 - dx) * (dmin - dx);
		burn_start += tinc;
		SysOut("tx: "+tx+", t1: "+t1+", dx: "+dx+", d1: "+d1);
		tpd = (dx + dmin)/2 * tinc;
		total_impulse -= tpd;
		atotal_impulse -= tpd;
	    }
	}
	else {
	    // No low sample before the peak, so the burn starts at time 0.
	    t_beg = 0;
	    burn_start = 0.0;
	}
	burn_time -= burn_start;
	// Rounded to milliseconds: 1.23456 s becomes 1.235 s.
	burn_time = (int) (burn_time * 1000. + 0.5) / 1000.;

	total_impulse *= N_LB;
	atotal_impulse *= N_LB;
	SysOut("total_impulse = "+total_impulse+", "+
		"atotal_impulse = "+atotal_impulse+", "
		+"t_beg = "+t_beg);
	SysOut("burn_start = "+burn_start+", inct = "+tinc+", tpd = "+(-tpd*N_LB));
	// Average thrust in newtons is total impulse over burn time.
	avg_thrust = total_impulse / burn_time;
	SysOut("avg_thrust = "+avg_thrust+" N, "+(avg_thrust/N_LB)+" lbs.");
	pk_thrust = dmax * N_LB;
	SysOut("pk_thrust = "+pk_thrust+" N, "+(pk_thrust/N_LB)+" lbs.");
		// Preserve any Designator that was read in
	if (Designator.length() <= 1) {
	    rawDesignator = createDesignator(total_impulse, avg_thrust);
	    Designator = new String(rawDesignator);
	}
	DesignatorField.setText(Designator);
		// No smoothing for small data sets
	if (dsize <= MINPTSSM0) sm_lvl = 0;
		// Always update all the fields based on data read from thrust file
	updateEngFields();
    }

    /**
     * Shows the load dialog; on a choice points dataFile and fname at it and returns true, on
     * cancel returns false and changes nothing.
     */
    public boolean reOpen()
    {
	File fopen;

	fopen = openFile();
	if(fopen != null) {
	    dataFile = fopen;
	    fname = dataFile.getPath();
	    return true;
	}
	return false;
    }


    /**
     * Repeats the dialog until the user cancels or picks an existing file ending in .eng, .txt or
     * .asc in lower, upper or capitalised spelling; any other name reopens the dialog. The local
     * fname hides the static field of that name.
     */
    public File openFile()
    {
	if (fileDialog == null) fileDialog = new FileDialog(app);
	fileDialog.setMode(FileDialog.LOAD);
	fileDialog.setTitle("Load a thrust curve file (*.eng, *.txt or *.asc)");
	String fname;
	File fileIn;
	while (true) {
	    fileDialog.setFile("*.eng; *.txt; *.asc");
	    fileDialog.show();
	    fname = fileDialog.getFile();
	    if (fname == null) break;
	    if (fname.endsWith(".eng") || fname.endsWith(".txt") || fname.endsWith(".asc")
	     || fname.endsWith(".ENG") || fname.endsWith(".TXT") || fname.endsWith(".ASC")
	     || fname.endsWith(".Eng") || fname.endsWith(".Txt") || fname.endsWith(".Asc")) {
		String dirname = fileDialog.getDirectory();
		fileIn = new File(dirname, fname);
		if (fileIn.exists()) return fileIn;
	    }
	}
	return null;
    }

    /**
     * Returns true when the caller may go on: nothing unsaved, the user chose not to save, or the
     * save succeeded. Cancel, a dialog closed without a choice, or a cancelled save dialog return
     * false.
     */
    static boolean checkSave()
    {
	boolean retval = false;
	int choice;
	Object[] buttons={"SAVE", "DON'T SAVE", "Cancel"};
	if(need_to_save) {
	    choice=JOptionPane.showOptionDialog(null, "ENG Data has been modified.\nSave output file?", "Thrust Curve Tool", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
	    if(choice == 0) {
		if(outputENG())
		    retval = true;
		else
		    retval = false;
	    }
	    else if(choice == 1)
		retval = true;
	    else
		retval = false;
	}
	else
	    retval = true;
	return retval;
    }
    
	/**
	 * Asks for the output path, suggesting the loaded file's name with .eng in place of its
	 * extension, or added when it has none. Repeats until an .eng name is chosen, or returns null
	 * on cancel.
	 */
	static File saveFile()
	{
		if (fileDialog == null) fileDialog = new FileDialog(app);
		fileDialog.setMode(FileDialog.SAVE);
		fileDialog.setTitle("Save thrust curve file (*.eng)");
		String fname;
		File fileOut;
		while (true) {
			String outfile = new String(ThrustCurveTool.fname.replaceFirst("\\.[^./\\\\]*$", "") + ".eng");
			fileDialog.setFile(outfile);
			fileDialog.show();
			fname = fileDialog.getFile();
			if (fname == null) break;
			if (fname.endsWith(".eng") || fname.endsWith(".ENG") 
			    || fname.endsWith(".Eng")) {
				String dirname = fileDialog.getDirectory();
				fileOut = new File(dirname, fname);
				if (fileOut.exists()); // existing files are overwritten
				return fileOut;
			}	
		}
		return null;
	}
 
    /**
     * Same loop as saveFile for .jpg names, suggesting the input name with a .jpg extension.
     */
    static File saveImage()
    {
	if (fileDialog == null) fileDialog = new FileDialog(app);
	fileDialog.setMode(FileDialog.SAVE);
	fileDialog.setTitle("Save Plot as a JPG image...");
 	String fname;
	File fileOut;
	while (true) {
	    String outfile = new String(ThrustCurveTool.fname.replaceFirst("\\.[^./\\\\]*$", "") + ".jpg");
	    fileDialog.setFile(outfile);
	    fileDialog.show();
	    fname = fileDialog.getFile();
	    if (fname == null) break;
	    if (fname.endsWith(".jpg") || fname.endsWith(".JPG") 
	     || fname.endsWith(".Jpg")) {
		String dirname = fileDialog.getDirectory();
		fileOut = new File(dirname, fname);
		if (fileOut.exists()); // existing files are overwritten
		return fileOut;
	    }	
	}
	return null;
    }

    /**
     * A failure to close is printed and otherwise ignored.
     */
    public void closeFile()
    {
	try {
	    input.close();
	} catch ( IOException e) {
	    System.err.println(e.toString());
	}
    }

	/**
	 * Horizontal when y1 equals y2, otherwise vertical at x1. Dashes are 4 pixels long every 8
	 * pixels, and one that would pass the end is left out, so 0 to 18 gives dashes at 0-4 and
	 * 8-12.
	 */
	static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2)
	{

		if (y1 == y2) {
			if (x1 > x2) {
				int t = x1;
				x1 = x2;
				x2 = t;
			}
			for (int x=x1; x+4 <= x2; x+=8) {
				g.drawLine(x, y1, x+4, y1);
			}
		}
		else {
			if (y1 > y2) {
				int t = y1;
				y1 = y2;
				y2 = t;
			}
			for (int y=y1; y+4 <= y2; y+=8) {
				g.drawLine(x1, y, x1, y+4);
			}
		}
	}

	/**
	 * Same stepping as drawDashedLine, with 2-pixel marks every 8 pixels.
	 */
	static void drawDottedLine(Graphics g, int x1, int y1, int x2, int y2)
	{

		if (y1 == y2) {
			if (x1 > x2) {
				int t = x1;
				x1 = x2;
				x2 = t;
			}
			for (int x=x1; x+4 <= x2; x+=8) {
				g.drawLine(x, y1, x+2, y1);
			}
		}
		else {
			if (y1 > y2) {
				int t = y1;
				y1 = y2;
				y2 = t;
			}
			for (int y=y1; y+4 <= y2; y+=8) {
				g.drawLine(x1, y, x1, y+2);
			}
		}
	}

	/**
	 * Leaves one sample, the state every handler treats as no data, clears the name and title, and
	 * reports the failure in a dialog.
	 */
	private static void EraseData()
	{
		dsize = 1;
		fname = "";
		app.setTitle("Thrust Curve Tool ");
		Designator = new String("");
		DesignatorField.setText(Designator);
		JOptionPane.showConfirmDialog(null,
		    new String("Error opening file!"), "Error!", JOptionPane.DEFAULT_OPTION);
	}

	/**
	 * Clears motor info and stored comments ahead of new data, and raises maxeng back to at least
	 * DEFMAXENG.
	 */
	private static void EraseEng()
	{
		emax=0; EngComCnt = 0;
		Designator = new String("");
		MotorDia = 0.0;
		MotorLen = 0.0;
		Delays = new String("");
		t_eject = -1;
		PropMass = 0.0;
		MotorMass = 0.0;
		Manufacturer = new String(DEFMFG);
		commentArea.setText("");
		if (maxeng < DEFMAXENG) maxeng = DEFMAXENG;
		updateEngFields();
	}

    /**
     * Splits a header line at spaces into designator, diameter, length, delays, propellant mass
     * and total mass, with the rest as manufacturer. A token is taken only when a space follows
     * it, so the last token always becomes the manufacturer; for "J304 38" the diameter keeps its
     * old value and the manufacturer becomes "38". A parse error stops at that token and leaves
     * the later values unchanged.
     */
    private static void parseEngHeader(String dstring)
    {
	SysOut("parseEngHeader() "+dstring);
	int x = 0, x1 = 0, x2 = 0;
	int x3 = 0, x4 = 0, x5 = 0;
	try {
		String d1 = new String(dstring.trim());
		x = d1.indexOf(' ');
		if(x > 0) {
		    	Designator = new String(d1.substring(0,x));
		    	DesignatorField.setText(Designator);
		} else x=0;
		
		String d2 = new String(d1.substring(x).trim());
		x1 = d2.indexOf(' ');
		if(x1 > 0) {
		    	MotorDia = Double.parseDouble(d2.substring(0,x1));
		} else x1 = 0;
		
		String d3 = new String(d2.substring(x1).trim());
		x2 = d3.indexOf(' ');
		if(x2 > 0) {
		    	MotorLen = Double.parseDouble(d3.substring(0,x2));
		} else x2 = 0;
		
		String d4 = new String(d3.substring(x2).trim());
		x3 = d4.indexOf(' ');
		if(x3 > 0) {
		    	Delays = new String(d4.substring(0,x3));
		} else x3 = 0;
		
		String d5 = new String(d4.substring(x3).trim());
		x4 = d5.indexOf(' ');
		if(x4 > 0) {
		    	PropMass = Double.parseDouble(d5.substring(0,x4));
		} else x4 = 0;
		
		String d6 = new String(d5.substring(x4).trim());
		x5 = d6.indexOf(' ');
		if(x5 > 0) {
		    	MotorMass = Double.parseDouble(d6.substring(0,x5));
		} else x5 = 0;
		
		String d7 = new String(d6.substring(x5).trim());
		Manufacturer = new String(d7);
	} catch( Exception e ) { System.err.println(e.toString());}
	updateEngFields();
    }

    /**
     * Reads the input panel into the motor fields, converting English input to mm and kg.
     * Smoothing is clamped to 0..5, points to 4..dsize (the points DoEng always keeps) and the
     * cutoff to 0.1%..10%. A parse error stops the reading at that field and leaves later fields
     * unchanged. A changed cutoff recomputes the burn parameters.
     */
    private static void parseEngFields()
    {													
	SysOut("parseEngFields()");
	try {
		Designator = new String(DesignatorField.getText());
		int x = Designator.length();
		if (x <= 1) Designator = new String("");
		if (x > 1) {
			// The text from after the class letter through the last digit must be a positive
			// integer; "J304" checks "304". Otherwise the designator is cleared and
			// initParameters makes a new one.
			int x1 = x-1;
			while (x1 > 1 && (Designator.charAt(x1) < '0' || Designator.charAt(x1) > '9')) x1--;
				// Designator needs a positive number after the class letter
			try {
				// Trailing letters are stepped over first, so "J304W" also checks "304"; a "J0",
				// or a letter followed only by letters, is cleared.
				int iavg = Integer.parseInt(Designator.substring(1, x1+1)); 
				if (iavg <= 0) Designator = new String("");
			} catch( NumberFormatException e) { Designator = new String(""); }
		}
		if (MotorDiaField.getText().length() > 0) { 
			MotorDia = Double.parseDouble(MotorDiaField.getText());
		}
		if (MotorLenField.getText().length() > 0) { 
			MotorLen = Double.parseDouble(MotorLenField.getText());
			// English length in inches becomes millimetres; metric input is cut to 0.1 mm.
			if (!metric) MotorLen *= MM_IN;
			else MotorLen = (int)(MotorLen*10.0) / 10.0;
		}
		Delays = new String(DelaysField.getText());
		if (PropMassField.getText().length() > 0) { 
			PropMass = Double.parseDouble(PropMassField.getText());
			// Pounds become kilograms; the total mass below is converted the same way.
			if (!metric) PropMass /= LB_KG;
		}
		if (MotorMassField.getText().length() > 0) { 
			MotorMass = Double.parseDouble(MotorMassField.getText());
			if (!metric) MotorMass /= LB_KG;
		}
		Manufacturer = new String(ManufacturerField.getText());
		if (ManufacturerField.getText().length() == 0)
			Manufacturer = new String(DEFMFG);
		if (SmoothFactor.getText().length() > 0) { 
			sm_lvl = Integer.parseInt(SmoothFactor.getText());
		}
		if (sm_lvl > 5) sm_lvl = 5;
		if (sm_lvl < 0) sm_lvl = 0;
		// An empty points field means every sample.
		maxeng = dsize;
		if (ExportPoints.getText().length() > 0) { 
			maxeng = Integer.parseInt(ExportPoints.getText());
			// For an ENG file with an inserted zero one point is added, since the shown count
			// leaves that point out.
			if (fnd_eng > 0 && zeroinserted) maxeng++;
		}
		if (maxeng > dsize) maxeng = dsize;
		if (maxeng < 4) maxeng = 4;
		double oldendpercent = endpercent;
		if (BurnPercent.getText().length() > 0) 
			endpercent = Integer.parseInt(BurnPercent.getText()) / 100.0;
		// The field holds a whole percent, so "5" becomes 0.05 and "0" is raised to 0.001.
		if (endpercent <= 0.0) endpercent = 0.001;
		if (endpercent > 0.1) endpercent = 0.1;
		SysOut("ep: "+oldendpercent+", endpercent: "+endpercent);
		if (oldendpercent != endpercent) {
			initParameters();
			// Hiding and showing the applet makes the layout and canvases refresh with the new
			// burn figures.
			tool.setVisible(false); 
			tool.setVisible(true);
		}
	} catch( Exception e ) { System.err.println(e.toString()); }
	updateEngFields();
    }

    /**
     * Writes the motor values back to the inputs in the chosen units, fills an empty comment area
     * from the stored file comments, and derives a delay when none is set.
     */
    private static void updateEngFields()
    {							
		int i = 0, iecom = EngComCnt;
		SysOut("updateEngFields()");
		if (commentArea.getText().length() <= 0) {
			commentArea.setText("");
			while (iecom-- > 0) {
				// Only stored lines starting with ';' are shown; header lines are kept in the same
				// list but skipped here.
				int i1 = EngComments[i].indexOf(';');
				if (i1 == 0) {
					if (i > 0) commentArea.append("\n");
					commentArea.append(EngComments[i]);
				}
				i++;
			}
		}
		try { 
			commentArea.setCaretPosition(0);
		} catch (Exception e) { SysOut(e.toString()); }

		double fpp = 0.0;
		// The designator is shown only when data or an ENG header is present.
		if (dsize > 1 || fnd_eng > 0) DesignatorField.setText(Designator);
		else {
			Designator = new String("");
			DesignatorField.setText(Designator);
		}
		double mdia = doubleTrim(MotorDia);
		MotorDiaField.setText(new String("" + mdia));
		double mlen = MotorLen;
		if (!metric) mlen = mlen/MM_IN;
		else {
			// Metric length is rounded to 0.1 mm and stored that way, so the field and MotorLen
			// agree.
			MotorLen = (int)(MotorLen*10.0 + 0.5) / 10.0;
			mlen = MotorLen;
		}
		mlen = doubleTrim(mlen);
		MotorLenField.setText(new String("" + mlen));

		if (Delays.length() == 0) {		// AUTOMATICALLY SET TIME-DELAY
			if (t_eject == 0) Delays = new String("100");
			else if (t_eject > 0) {
				// The delay is the time from burnout to the ejection spike, rounded to 0.01 s: a
				// spike at 8.3 s after a burn starting at 0.1 s and lasting 2.0 s gives 6.2. Under
				// 0.5 s, or with t_eject 0, "100" is used.
				double dly = (int) ((time[t_eject] - burn_time - burn_start) * 100. + .5) / 100.;
				if (dly >= 0.5) Delays = new String(""+dly);
				else Delays = new String("100");
			}
		}
		DelaysField.setText(Delays);

		if (!metric) fpp = PropMass * LB_KG;
		else fpp = PropMass;
		fpp = doubleTrim(fpp);
		PropMassField.setText(new String("" + fpp));
		if (!metric) fpp = MotorMass * LB_KG;
		else fpp = MotorMass;
		fpp = doubleTrim(fpp);
		MotorMassField.setText(new String("" + fpp));
		ManufacturerField.setText(Manufacturer);
		SmoothFactor.setText(new String(""+sm_lvl));
		// The inserted zero is not counted in the shown points.
		if (fnd_eng > 0 && zeroinserted) ExportPoints.setText(new String(""+(maxeng-1)));
		else ExportPoints.setText(new String(""+maxeng));
		// Shown as a whole percent; cutoffs below 1% show as 0.
		if (endpercent < .01) BurnPercent.setText(new String("0"));
		else BurnPercent.setText(new String(""+(int)(endpercent*100.+0.5)));
    }
    
    /**
     * Rounds to about six significant digits by choosing a decimal scale from the magnitude, with
     * steps at 2 times powers of ten; 3.14159265 falls under 20 and gives 3.14159, and values of
     * 200000 and above round to whole numbers.
     */
    private static double doubleTrim(double d) 
    {
	if (d < .0000002) return (long)(d*10000000000000.+RND_UP) / 10000000000000.;
	else if (d < .00002) return (long)(d*100000000000.+RND_UP) / 100000000000.;
	else if (d < .0002) return (long)(d*10000000000.+RND_UP) / 10000000000.;
	else if (d < .002) return (long)(d*1000000000.+RND_UP) / 1000000000.;
	else if (d < .02) return (long)(d*100000000.+RND_UP) / 100000000.;
	else if (d < .2) return (long)(d*10000000.+RND_UP) / 10000000.;
	else if (d < 2) return (long)(d*1000000.+RND_UP) / 1000000.;
	else if (d < 20) return (long)(d*100000.+RND_UP) / 100000.;
	else if (d < 200) return (long)(d*10000.+RND_UP) / 10000.;
	else if (d < 2000) return (long)(d*1000.+RND_UP) / 1000.;
	else if (d < 20000) return (long)(d*100.+RND_UP) / 100.;
	else if (d < 200000) return (long)(d*10.+RND_UP) / 10.;
	return (long)(d+RND_UP);
    }
    
    /**
     * Rebuilds the ENG points. After rereading the fields it copies thrust into deng and derr,
     * smooths deng, reruns initParameters on the smoothed curve, and seeds the point list with the
     * first sample, burn start, burn end and last sample. It then adds points one at a time where
     * deng lies farthest from the straight lines through the points so far. Last it may truncate
     * data past zero, compares impulses and, unless auto-optimize is on and out of tolerance,
     * scales the chosen points to cancel the error.
     */
    private static void DoEng()
    {									
	SysOut("<Eng>");
	parseEngFields();
	initParameters();
	// Sized from maxeng after parseEngFields has clamped it.
	teng = new int[maxeng];
	System.gc();
	emax = 0;
		// Get maximum duration of data (or just to burnout)
	int tdmax = dsize;
	if (t_zend > 0) tdmax = t_zend;

	for (int i=0; i<dsize; i++) {
	    // deng and derr restart from the raw data up to the first zero after the peak, so repeated
	    // calls do not stack smoothing there.
	    deng[i] = thrust[i];
	    derr[i] = thrust[i];
				// Chop zeros beyond data end
	    if (i > t_max && thrust[i] == 0.0) {
		tdmax = i+1; break;
	    }
	}
				// Smoothing
	if (sm_lvl > 0) { 
	    // Moving average over 2*sm_lvl+1 positions; positions outside 0..dsize-2 still count in
	    // the divisor but add nothing, so with sm_lvl 1 the first sample becomes
	    // (deng[0]+deng[1])/3. The average is taken in place, so the earlier neighbour is already
	    // smoothed.
	    for (int i=0; i < tdmax; i++) {
		    double dsum = 0.0;
		    int sptcount = 0;
		    for (int j=-sm_lvl; j<=sm_lvl; j++) {
			if (i+j < 0 || i+j >= dsize-1) sptcount++;
			else {
			    sptcount++;
			    dsum += deng[i+j];
			}
		    }
		    if (sptcount > 0) deng[i] = dsum/sptcount;
	    }
	}
	// tdemax is one past the first zero of the smoothed curve after the peak, or dsize.
	int tdemax = dsize;
	for (int i=0; i<dsize; i++) {
	    if (i > t_max && deng[i] <= 0.0) {
		tdemax = i+1; break;
	    }
	}
	// Burn start and end are taken from the smoothed curve, since they become fixed points.
	initParameters();
	emax = maxeng;
	if (tdemax < emax) emax = tdemax;
	int k = 0;
	// Seed points in order are index 0, t_beg, t_end and the last sample before tdemax; with t_beg
	// 5, t_end 80 and tdemax 101 they are 0, 5, 80, 100. A start or end at 0, or an end at that
	// last sample, is left out.
	teng[k++] = 0;
	if (t_beg > 0) teng[k++] = t_beg;
	if (t_end > 0 && t_end < tdemax-1) teng[k++] = t_end;
	teng[k++] = tdemax-1;
	// Each pass picks the sample with the largest error. On the first pass derr still holds raw
	// thrust, so the highest raw sample is chosen. The new index is then bubbled down into its
	// sorted place.
	for (int i=k; i < emax; i++) {
	    double errmax = 0.0;
	    int idxmax = 0;
	    for (int j=0; j < tdemax; j++) {
		if (derr[j] > errmax) {
		    errmax = derr[j];
		    idxmax = j;
		}
	    } 
	    teng[i] = idxmax;
	    for (int j=i; j > 0; j--) {
		if (teng[j] < teng[j-1]) {
		    int ttemp = teng[j];
		    teng[j] = teng[j-1];
		    teng[j-1] = ttemp;
		}
	    }
	    // Fills derr with the straight line between each pair of neighbouring points, then turns
	    // it into the absolute gap from deng; chosen points get zero error and are not picked
	    // again while any error is positive.
	    for (int j=0; j < i; j++) {
		double x1 = time[teng[j]];
		double x2 = time[teng[j+1]];
		double dx = x2 - x1;
		double d1 = deng[teng[j]];
		double d2 = deng[teng[j+1]];
		double dd = (d2 - d1) / dx;
		derr[teng[j]] = deng[teng[j]];
		derr[teng[j+1]] = deng[teng[j+1]];
		for (int j1=teng[j]+1; j1 < teng[j+1]; j1++) {
		    double t1 = time[j1] - time[teng[j]];
		    derr[j1] = d1 + dd * t1;
		} 
	    }
	    for (int j=0; j < tdemax; j++)
		 derr[j] = deng[j] - derr[j];
	     for (int j=0; j < tdemax; j++)
		if (derr[j] < 0.0) derr[j] *= -1.0;
	}

	// Trapezoid impulse through the chosen points, in newton-seconds.
	etotal_impulse = 0.0;
	double oldd = 0.0;
	double oldt = 0.0;
	for (int i=0; i<emax; i++) {
		double neng = deng[teng[i]];
		double nt = time[teng[i]];
		etotal_impulse += (neng+oldd)/2 * (nt-oldt);
		oldd = neng;
		oldt = nt;
	}
	etotal_impulse *= N_LB;

	for (int i=0; i<EngComCnt; i++) SysOut(EngComments[i]);

	// Asked once per file when the smoothed curve reaches zero before the data end. In batch mode
	// answer stays 0, the value of YES_OPTION, so the data are cut without asking.
	if (!asked_etrunc && tdemax < dsize) {
	    int answer = 0;
	    Object[] buttons={"TRUNCATE", "RETAIN"};
	    if(!cl_mode) answer = JOptionPane.showOptionDialog(null, "Truncate data beyond zero thrust?", "Thrust Curve Tool", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[1]);

	    if (answer == JOptionPane.YES_OPTION) {
		dsize = tdemax;
		etruncated = true;
	    }
	    else etruncated = false;
	    asked_etrunc = true;
	}	
	recalcImpulse();

		// Scale out the impulse error when within tolerance or when not optimizing
	if ((imp_err < OPTERR && imp_err > -OPTERR) || optimize == 0) {
	    // A +2% error gives a factor of 0.98 on the chosen points only; other samples of deng keep
	    // their values.
	    double imp_scale = 1. - imp_err / 100.0;
	    for (int i=0; i<emax; i++) {
		deng[teng[i]] *= imp_scale;
	    }
	}
	recalcImpulse();
	initParameters();		// For updating values on display
	// With no spike, a t_eject of 0 lets updateEngFields write the default delay.
	if (t_eject < 0) t_eject = 0;
	updateEngFields();
    }

	static private void writeEng()
	{
		int i, j=0, j1=0;

		String[] txt = new String[maxeng+5];
		String OCOM = new String(commentArea.getText());
		SysOut("OCOM: "+OCOM);
		// Every rebuild counts as a change, so Load and Exit ask to save.
		need_to_save=true;
		recalcImpulse();
		// The local emax counts written rows for @Pts-O, while the loop is bounded by the field.
		int emax = ThrustCurveTool.emax;
		int procdsize = dsize;
		// Don't count a zero point inserted at load time
		if (zeroinserted && deng[teng[0]] == 0.0 && ThrustCurveTool.emax == dsize) {
			procdsize--;
		}

		// Impulse error rounded to two decimals; a positive value is written with '+'.
		double prettyie = (int) ( imp_err * 100. + 0.5) / 100.0;
		if (prettyie <= 0.0) txt[1] = new String("; @TI: "
			+ doubleTrim(total_impulse) + ", @TIa: " + doubleTrim(atotal_impulse) + ", @TIe: " 
			+ prettyie + "%, @ThMax: " 
			+ doubleTrim(pk_thrust) + ", @ThAvg: " 
			+ doubleTrim(avg_thrust) + ", @Tb: " + burn_time);
		else txt[1] = new String("; @TI: " 
			+ doubleTrim(total_impulse) + ", @TIa: " + doubleTrim(atotal_impulse) + ", @TIe: +" 
			+ prettyie + "%, @ThMax: " 
			+ doubleTrim(pk_thrust) + ", @ThAvg: " 
			+ doubleTrim(avg_thrust) + ", @Tb: " + burn_time);

		SysOut(txt[1]+"\n");
		txt[2] = new String("; Exported using " + Creator);

		// Diameter and length go out rounded to whole millimetres, masses trimmed in kilograms.
		txt[3] = new String(Designator + " " + (int)(MotorDia+0.5) + " " 
			+ (int)(MotorLen+0.5) + " " + Delays + " " 
			+ doubleTrim(PropMass) + " " 
			+ doubleTrim(MotorMass) + " " + Manufacturer);
		SysOut(txt[3]+"\n");

		j=4;
		eng_tos = 0.0;
		double oldx=0.0;
		String spc1 = new String("              ");
		for (i=t_zbeg; i<ThrustCurveTool.emax; i++) {
			double x = doubleTrim(time[teng[i]]);
			// Times under 1 ms snap to 0 or 0.001 s, in the stored time as well.
			if (x < .001) {
			    if (x < .0005) x = 0.0;
			    else x = 0.001;
			    time[teng[i]] = x;
			}
			// A first row at time 0 with no thrust is dropped and not counted.
			if (j==4 && x == 0 && doubleTrim(deng[teng[i]] * N_LB) < .0005) {
				eng_tos = x;
				emax--;
SysOut("XX: "+emax+"\n");
			}
			else {
				String z;
				// Leading rows with thrust near zero are not written, and each sets eng_tos to its
				// time. At the first row with thrust a nonzero eng_tos prompts once whether to
				// shift times back by it; in batch mode the answer is TRUNCATE.
				if(j==4) {
				    if (doubleTrim(deng[teng[i]] * N_LB) <= .001) eng_tos = x;
				    else if (!asked_btrunc && eng_tos != 0.0) {
					int answer = 0;
					Object[] buttons={"TRUNCATE", "RETAIN"};
					if(!cl_mode) answer = JOptionPane.showOptionDialog(null, "Truncate leading zeros in ENG file?", "Thrust Curve Tool", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[1]);
					asked_btrunc = true;
					if (answer != JOptionPane.YES_OPTION) itruncate = false;
					else itruncate = true;
				    }
				}
				if (j == 5 && x == doubleTrim(time[teng[i-1]]))	// skip a point at the same time as the first
					emax--;
				else {
					if (j > 5 && x == time[teng[i-1]] && x != 0.0) {
						x += 0.001;		// keep times strictly increasing
						time[teng[i]] = x;
					}
					// After RETAIN the offset is dropped so times are written as measured.
					if (!itruncate && asked_btrunc) eng_tos = 0.0;
					oldx = x;
					// The time is padded so thrust starts at a fixed column: "0.125" is five
					// characters, giving six spaces before the thrust.
					z = new String(""+doubleTrim(oldx - eng_tos));
					int len = 10 - z.length();
					x = doubleTrim(deng[teng[i]]*N_LB);
					if (x < .001) {
					    if (x < .0005) x = 0.0;
					    else x = 0.001;
					}
					String n = new String(""+x);
					if (len < 0) len = 0;
					// Zero-thrust rows are written only after the first row; at the last requested
					// point, a zero that follows another zero ends the list.
					if (x == 0.) {
					    if (j>4) {
						if (i == maxeng-1 && doubleTrim(deng[teng[i-1]]*N_LB) < .0005) break;
						txt[j++] = new String("  "+z+spc1.substring(0, len+1)+n);
					    }
					}
					else txt[j++] = new String("  "+z+spc1.substring(0, len+1)+n);
				}
			}
		}
		// When the last written thrust is not zero, a closing row 1 ms later with zero thrust is
		// added and counted.
		if (doubleTrim(deng[teng[i-1]] * N_LB) >= .0005) {
                        String z = new String(""+doubleTrim(oldx - eng_tos + .001));
                        int len = 10 - z.length();
                        txt[j++] = new String("  "+z+spc1.substring(0, len+1)+"0");
			emax++;
		}

		// Built last because the row count in emax is only known now.
		txt[0] = new String("; @File: " + dataFile.getName() 
			+ ", @Pts-I: " + procdsize
			+ ", @Pts-O: " + emax + ", @Sm: " 
			+ sm_lvl + ", @CO: " + (int)(endpercent*100.) + "%");

		SysOut(txt[0]+"\n");
		int i1 = 0, i2 = 0, i3 = 0, i4;
		// Finds where kept comments end: at a line starting "; @File:", which begins the
		// previously generated text, or at the end of the text. i3 records that the text had no
		// final line end, so one is added.
		while ((j1 = OCOM.indexOf(";",i1)) >= 0) {
			i4 = OCOM.indexOf("; @File:",j1);
			if (i4 == j1) {
				i1 = j1;
				break;
			}
			i1 = OCOM.indexOf("\n",i1);
			if (i1 < 0) {
				i1 = OCOM.length();
				i3 = 1;
				break;
			}
			i1++;
		}
		if (i1 > i2) {
			commentArea.setText(OCOM.substring(i2,i1));
			if (i3 == 1) commentArea.append("\n");
		}
		else commentArea.setText("");
                String OCOM2 = new String(commentArea.getText());
                int Pnum = 0, Pnum2=0;
                // Kept lines that do not start with ';' get one, so "my note" becomes ";my note".
                if (OCOM2.length() > 0) {
                  if (OCOM2.charAt(0) != ';') {
                    OCOM2 = new String(";" + OCOM2);
                  }
                  while ((Pnum2 = OCOM2.indexOf("\n",Pnum)) >= 0) {
                    if (OCOM2.length() > Pnum2+1 && OCOM2.charAt(Pnum2+1) != ';') {
                      OCOM2 = new String(OCOM2.substring(0,Pnum2+1) 
                        + ";" + OCOM2.substring(Pnum2+1));
                    }
                    Pnum = Pnum2+1;
                  }
                  commentArea.setText(OCOM2);
                }
		// Generated lines follow the kept comments, each ending in a line feed.
		for (i=0;i<j;i++) {
			commentArea.append(txt[i]);
			commentArea.append("\n");
		}

		try { 
			commentArea.setCaretPosition(0);
		} catch (Exception e) { SysOut(e.toString()); }

	}

	/**
	 * Recomputes and regenerates the text, asks for an .eng path, and writes commentArea with each
	 * line feed expanded to CR LF; writeByte keeps only the low byte of each character. Returns
	 * true and clears need_to_save only when the file was written and closed.
	 */
	static boolean outputENG()
	{
		DoEng();
		initParameters();
		writeEng();
		DataOutputStream output = null;
		try {
			File fileOut = saveFile();
			if (fileOut == null) {
				return false;
			}	
			output = new DataOutputStream(new FileOutputStream(fileOut.getPath()));
			String ostring = new String(commentArea.getText());
			int i1 = ostring.length();
			int j = 0;
			while (i1 > 0) {
				if (ostring.charAt(j) == '\n') {
					output.writeByte(0x0d);
					output.writeByte(0x0a);
				}
				else output.writeByte(ostring.charAt(j));
				i1--;
				j++;
			}
			try {
			    output.close();
			    need_to_save=false;
			    return true;
			} catch( Exception e ) { System.err.println(e.toString()); }
			return false;
			
		} catch ( IOException e) {
			System.err.println(e.toString());
			// After a write error the stream is still closed
			try { if (output != null) output.close(); } catch ( IOException c) { }
		}
		return false;
	}

    /**
     * Searches for the smallest point count at or above maxeng that brings imp_err within OPTERR.
     * If the first DoEng misses, counts are tried upward one by one, up to MAXOPTPTS tries or
     * dsize. optimize is -1 during the search and 1 after, and the last DoEng rebuilds at the
     * count reached.
     */
    static void DoOptimize()
    {									
	int m = 0;
	int i = 0;

	DoEng();
SysOut("imp_err: "+imp_err);
	if (imp_err <= -OPTERR || imp_err >= OPTERR) {
	try {
	    Busy();
	    m = maxeng;
	    optimize = -1;
	    while (i++ < MAXOPTPTS && m < dsize) {
		ExportPoints.setText(new String("" + m));
		maxeng = m;
		DoEng();
		if (imp_err > -OPTERR && imp_err < OPTERR) break;
		m++;
	    }		

	} finally {
		optimize = 1;
		DoEng();
		notBusy();
	}
	}
	warnNoOptimize();
    }
    
    /**
     * Warns only when the error is still outside tolerance and dialogs are allowed.
     */
    static void warnNoOptimize()
    {
	Object[] buttons={"OK"};
	if (imp_err <= -OPTERR || imp_err >= OPTERR) 
		if(!cl_mode) JOptionPane.showOptionDialog(null, "Could not optimize!\n Try a different smoothing level.", "Thrust Curve Tool", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
    }

    /**
     * Wait cursor over the frame, input panel and text during long work; notBusy puts the default
     * back.
     */
    static void Busy()
    {
		app.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		inputPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		commentArea.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    static void notBusy()
    {
		app.setCursor(Cursor.getDefaultCursor());
		inputPanel.setCursor(Cursor.getDefaultCursor());
		commentArea.setCursor(Cursor.getDefaultCursor());
    }

    static void SysOut(String s)
    {
				// Debug output is disabled
    }

    public String getAppletInfo() { return ("Plots thrust curves."); }

/*----------------------------------------------*
 * Image Creation 
 *----------------------------------------------*/
    Image createImage() { 
	try {
	    // Paints the plot into an offscreen image 30 pixels taller than the canvas on white, then
	    // writes a centred credit line in that extra strip. The canvas background and curve
	    // colours are set back afterwards; any failure prints the trace and returns null.
	    Rectangle r=plotcanvas.getBounds();
	    r.setSize(r.width, r.height+30);
	    plotcanvas.setBackground(Color.white);
	    Image im = plotcanvas.createImage(r.width, r.height);
	    Graphics osg = im.getGraphics();
	    plotcanvas.setBackground(Color.white);
	    plotcanvas.paint(osg);
	    plotcanvas.setBackground(ltgray);	//set back
	    osg.setColor(Color.black);
	    engcolor = green;
	    datcolor = blue;
	    osg.setFont(labelFont);
	    metrics = this.getFontMetrics(labelFont);
	    int hgt = metrics.getHeight();
	    String s = new String("Created using ThrustCurveTool, www.rocketmotors.example");
	    int ht = metrics.stringWidth(s) / 2;
	    osg.drawString(s, plotcanvas.getWidth()/2 - ht, plotcanvas.getHeight()+hgt+4);
	    return im;
	}catch (Exception e) {e.printStackTrace();} 
	return null;
    }
    /**
     * Puts the image on the system clipboard through ImageSelection, with no owner to notify when
     * it is replaced.
     */
    public static void setClipboard(Image image)
    { 
	ImageSelection imgSel = new ImageSelection(image);
	Toolkit.getDefaultToolkit().
		getSystemClipboard().setContents(imgSel, null);
    }
    /**
     * Offers the image only as DataFlavor.imageFlavor; asking for any other flavour throws
     * UnsupportedFlavorException.
     */
    public static class ImageSelection implements Transferable
    {
		private Image image;
		public ImageSelection(Image image) { 
			this.image = image; 
		}
		public DataFlavor[] getTransferDataFlavors() { 
			return new DataFlavor[] {DataFlavor.imageFlavor};
		}
		public boolean isDataFlavorSupported(DataFlavor flavor) { 
			return DataFlavor.imageFlavor.equals(flavor);
		}
		public Object getTransferData(DataFlavor flavor) 
			throws UnsupportedFlavorException, IOException { 
			if (!DataFlavor.imageFlavor.equals(flavor)) { 
				throw new UnsupportedFlavorException(flavor);
			}
			return image; 
		}
	}
/*------*/


	static class HelpWinBHandler implements ActionListener
	{	
		Frame ff;
		public HelpWinBHandler(Frame f) { ff = f; }


		/**
		 * Shows the help card named after the pressed topic button and repaints the main frame.
		 */
		public void actionPerformed(ActionEvent e)
		{
			  if (e.getSource() == Mark1) cl.show(tPanel, "1");
			  else if (e.getSource() == Mark2) cl.show(tPanel, "2");
			  else if (e.getSource() == Mark3) cl.show(tPanel, "3");
			  else if (e.getSource() == Mark4) cl.show(tPanel, "4");
			  else if (e.getSource() == Mark5) cl.show(tPanel, "5");
			  else if (e.getSource() == Mark6) cl.show(tPanel, "6");
			  ff.repaint();
		}
	}

	static class OpenBHandler implements ActionListener
	{	
		ThrustCurveTool applet;
		public OpenBHandler(ThrustCurveTool applet)
		{
			this.applet = applet;
		}

		/**
		 * Load: after checkSave, opens a new file and rereads it. A successful choice turns
		 * auto-optimize off and clears truncation state; if init fails, dataFile goes back to the
		 * earlier file. Hiding and showing the applet then refreshes the layout.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if(!checkSave()) return;
			parseEngFields();
			initParameters();
			fsave = dataFile;
			SysOut("<Open>");
			if (applet.reOpen()) {
				need_to_save=false;
				optimize = 0; ch_opt.setState(false);
				itruncate = false; etruncated = false;
				applet.init();
				// The truncation questions are reset after reading so they are asked again for the
				// new data.
				asked_btrunc = false; asked_etrunc = false;
				if (init_error > 0) {
					dataFile = fsave;
				}
				else app.setTitle("Thrust Curve Tool: " + dataFile.getName());
			}
			else dataFile = fsave;
			fname = dataFile.getPath();
			applet.setVisible(false);
			applet.setVisible(true);
			notecanvas.repaint();
		}
	}

	static class SaveBHandler implements ActionListener
	{	
		ThrustCurveTool applet;
		public SaveBHandler(ThrustCurveTool applet)
		{
			this.applet = applet;
		}

		/**
		 * Save does nothing without data; outputENG recomputes before writing.
		 */
		public void actionPerformed(ActionEvent e)
		{
			SysOut("<Save>");
			if (dsize <= 1) return;
			outputENG();
			plotcanvas.repaint();
			notecanvas.repaint();
		}
	}

	static class EngBHandler implements ActionListener 
	{	
		ThrustCurveTool applet;
		public EngBHandler(ThrustCurveTool applet) { this.applet = applet; }

		/**
		 * Redraw: recompute the points, optimise when enabled, rebuild the text and repaint both
		 * canvases.
		 */
		public void actionPerformed(ActionEvent e) {
			if (dsize <= 1) return;
			DoEng();
			initParameters();
			if (optimize != 0) DoOptimize();
			writeEng();
			plotcanvas.repaint();
			notecanvas.repaint();
		}
	}

	static class SnapBHandler implements ActionListener 
	{	
		ThrustCurveTool applet;
		public SnapBHandler(ThrustCurveTool applet) { this.applet = applet; }

		/**
		 * Image: choice 0 saves a JPEG, 1 copies to the clipboard, and Cancel or a closed dialog
		 * does nothing. In batch mode the answer stays at file.
		 */
		public void actionPerformed(ActionEvent e) {
			SysOut("<Snap>");
			int answer = 0;
			Image im = null;
			if (dsize <= 1) return;
			Object[] buttons={"FILE", "CLIPBOARD", "Cancel"};
			if(!cl_mode) answer = JOptionPane.showOptionDialog(null, "Save graph image to...", "Thrust Curve Tool", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
		try {
			Busy();

			if(answer < 2 && answer >= 0) im = applet.createImage();
			if(answer == 0) {
			File Graphfile = saveImage(); 
				if (Graphfile != null) {
					try {
					    ImageIO.write( (RenderedImage) im, "jpg",Graphfile);
					} catch (Exception e1) {e1.printStackTrace();} 
				}
			}
			else if (answer == 1) setClipboard(im);
		} finally {
			notBusy();
		}
 		}
	}
	
	/**
	 * Builds the help window once in the constructor, with six topic buttons over six text cards
	 * in a CardLayout; the text is filled on the first click, and each click toggles the window.
	 */
	static class HelpBHandler implements ActionListener 
	{	
		static Frame ff;
		Panel bPanel;
		static Frame helpwin;
		static TextArea helptext, helptext2,helptext3,helptext4,helptext5,helptext6,helptext7;
		static Font winFont = new Font("SanSerif",Font.PLAIN,14);
		static String divline   = new String("------------------------------------------\n");
		static String dbldivline = new String("========================================================\n");

		public HelpBHandler(Frame f) {
			ff = f;
			helpwin = new Frame("Thrust Curve Tool Help");
			helpwin.setSize(ff.getWidth()-100, ff.getHeight()-100);
			helpwin.setLocation(ff.getX()+100, ff.getY()+100);

			BoxLayout bl = new BoxLayout(helpwin, BoxLayout.Y_AXIS);
			helpwin.setLayout(bl);

			ff.setFont(regularFont);
			Mark1 = new Button("Intro");
			Mark2 = new Button("Start");
			Mark3 = new Button("Graph");
			Mark4 = new Button("InPanel");
			Mark5 = new Button("Eng Out");
			Mark6 = new Button("Data In");
			
			bPanel = new Panel();
			bPanel.setLayout(new GridLayout(1, 7));

			Mark1.addActionListener(new HelpWinBHandler(ff));
			bPanel.add(Mark1, BorderLayout.EAST);

			Mark2.addActionListener(new HelpWinBHandler(ff));
			bPanel.add(Mark2, BorderLayout.EAST);

			Mark3.addActionListener(new HelpWinBHandler(ff));
			bPanel.add(Mark3, BorderLayout.EAST);

			Mark4.addActionListener(new HelpWinBHandler(ff));
			bPanel.add(Mark4, BorderLayout.EAST);

			Mark5.addActionListener(new HelpWinBHandler(ff));
			bPanel.add(Mark5, BorderLayout.EAST);

			Mark6.addActionListener(new HelpWinBHandler(ff));
			bPanel.add(Mark6, BorderLayout.EAST);

			helpwin.add(bPanel);
			helptext = new TextArea();
			helptext.setBackground(Color.white);
			helptext.setFont(winFont);
			helptext.setEditable(false);
			helptext.setFocusable(false);
		
			helptext2 = new TextArea();
			helptext2.setBackground(Color.white);
			helptext2.setFont(winFont);
			helptext2.setEditable(false);
			helptext2.setFocusable(false);
		
			helptext3 = new TextArea();
			helptext3.setBackground(Color.white);
			helptext3.setFont(winFont);
			helptext3.setEditable(false);
			helptext3.setFocusable(false);
		
			helptext4 = new TextArea();
			helptext4.setBackground(Color.white);
			helptext4.setFont(winFont);
			helptext4.setEditable(false);
			helptext4.setFocusable(false);
		
			helptext5 = new TextArea();
			helptext5.setBackground(Color.white);
			helptext5.setFont(winFont);
			helptext5.setEditable(false);
			helptext5.setFocusable(false);
		
			helptext6 = new TextArea();
			helptext6.setBackground(Color.white);
			helptext6.setFont(winFont);
			helptext6.setEditable(false);
			helptext6.setFocusable(false);

			tPanel = new Panel();
			cl = new CardLayout();
			tPanel.setLayout(cl);

			tPanel.add(helptext, new String("1"));
			tPanel.add(helptext2, new String("2"));
			tPanel.add(helptext3, new String("3"));
			tPanel.add(helptext4, new String("4"));
			tPanel.add(helptext5, new String("5"));
			tPanel.add(helptext6, new String("6"));

			helpwin.add(tPanel);
			helpwin.addWindowListener(new HelpCloser(helpwin));
		}

		public void actionPerformed(ActionEvent e) {
			// Text is filled once. The window is sized to the frame, capped at the default size,
			// less 100 pixels, and placed 100 pixels in from the frame corner.
			if (helpstring == null) {
				int dh = ff.getWidth();
				int dv = ff.getHeight();	// Limit size to the default window size
				if (dh > APPXSTART) dh = APPXSTART;
				if (dv > APPYSTART) dv = APPYSTART;
				helpwin.setSize(dh-100, dv-100);
				int ex = ff.getX()+100;	// Pick final window location based on current window location
				int ey = ff.getY()+100;
				helpwin.setLocation(ex, ey);

				helpstring = new String("Thrust Curve Tool\n"
				+ "  v1.06, 11/01/2006,  (c)2006, Jordan Lee\n"); 

				helptext.setText(helpstring);
				helptext.append("  This program is free to download and distribute.\n");
				helptext.append("  An optional $20 shareware donation is requested.\n");
				helptext.append("\n  Visit www.rocketmotors.example for more information.\n");
				helptext.append("\nMAIN FUNCTIONS\n");
				helptext.append(dbldivline);
				helptext.append("   LOAD:\tRead in & translate a thrust curve data file.\n");
				helptext.append("   SAVE:\tOutput a standard ENG rocket motor file.\n");
				helptext.append(" REDRAW: Update the graph using the current options.\n");
				helptext.append("  IMAGE:\tPlot a JPEG image to a file or the clipboard.\n");
				helptext.append("   HELP:\tOpen/close this help window.\n");
				helptext.append("   EXIT:\tQuit ThrustCurveTool.\n");
				
				helptext.append("\nHELP TOPICS\n");
				helptext.append("     Click on a button at the top of this window for help on a specific topic.\n");
				helptext.append(dbldivline);
				helptext.append("   Start:\tQuick Start examples.\n");
				helptext.append(" Graph:\tDescription of the graph display.\n");
				helptext.append("In Panel:\tInput panel details for motor information.\n");
				helptext.append("Eng Out:\tENG output options and file format information.\n");
				helptext.append(" Data In:\tFile options for loading thrust curve input data.\n");
		
				helptext2.setText("\nQUICK-START EXAMPLES\n");
				helptext2.append(dbldivline);
				helptext2.append("  Load, Plot, and Save\n");
				helptext2.append("     -    Start the program by double-clicking on the ThrustCurveTool.jar icon.\n");
				helptext2.append("     -    Select a \u201c.txt\u201d or \u201c.asc\u201d example data file from the file selector.  Click the Open button.\n");
				helptext2.append("     -    The blue curve shows the original data curve.  The motor specs are displayed.\n");
				helptext2.append("     -    Edit the motor information on the right side.  This info is used in the ENG output file.\n");
				helptext2.append("     -    Keep the default of 5% for the \u201cMin Cutoff\u201d.  Enter \u201cPoints\u201d as 32 and \u201cSmoothing\u201d as 1.\n");
				helptext2.append("     -    Press the Enter key while in one of the input boxes, or click on the Redraw button.\n");
				helptext2.append("     -    The green curve is a 32-point best-fit approximation of the input data, after smoothing.\n");
				helptext2.append("     -    Add comments at the top of the Text box if you wish to put your own info into the ENG file.\n");
				helptext2.append("     -    Note the \u201c@TI-diff\u201d percentage in the ENG Text box. This shows how well the output curve \n");
				helptext2.append("  \tmatches the input curve, as measured by the total impulse.  \n");
				helptext2.append("     -    Increase the Points if needed.  Press the Enter key or click on the Redraw button.\n");
				helptext2.append("     -    Save the ENG file by clicking on the Save button.  Use \u201c.eng\u201d as the file extension.\n");
				helptext2.append("     -    The resulting ENG file may now be used within your favorite simulator program.\n");
				helptext2.append("\n");
				helptext2.append("  Using Auto-Optimize\n");
				helptext2.append("     -    After Loading a data file, click Auto-Optimize on the bottom line of the program window.\n");
				helptext2.append("     -    The program will find the smallest number of points for a total impulse error less than 0.1%.\n");
				helptext2.append("     -    The resulting output curve is automatically adjusted for no error in total impulse.\n");
				helptext2.append("     -    Note the number of points it found.  You may override this value for a better fit. \n");
				helptext2.append("     -    Input a value one point larger in the \u201cPoints to Save\u201d box, press Enter.\n");
				helptext2.append("     -    Note again the number of points found.  Repeat if necessary for a desired curve fit.\n");
				helptext2.append("     -    For data files with a lot of \u2018spikes\u2019 and \u2018noise\u2019, increase the \u201cSmoothing\u201d factor and repeat.\n");
				helptext2.append("     -    Enter your motor information on the right.  Save the ENG file.\n");
				helptext2.append("\n");
				helptext2.append("  Creating an Image of the Thrust Curve\n");
				helptext2.append("     -    Any time after Loading a data file or Redrawing a curve, you may create an Image.\n");
				helptext2.append("     -    Resize the program window to the desired graph size.\n");
				helptext2.append("     -    Click on the Image button at the top of the program window.\n");
				helptext2.append("     -    Select the File option to create a JPEG image file.  View the file in a graphics program.\n");
				helptext2.append("     -    \u2013 or \u2013\n");
				helptext2.append("     -    Select the Clipboard option to copy the graph image to the system\u2019s clipboard.\n");
				helptext2.append("     -    Open a program that allows you to use graphics.  Paste the clipboard into your document.\n");
				helptext2.append("     -    Note: using the clipboard will generally produce a sharper image than saving to a file.\n");
				helptext2.append(dbldivline);

				helptext3.setText("\nGRAPH AREA\n");
				helptext3.append(dbldivline);
				helptext3.append("Input graph: \n"); 
				helptext3.append(" The input graph is shown in blue. The input data is left unchanged as a reference.\n"); 
				helptext3.append(" The time and thrust axes, along with the grid, are labeled & resized automatically \n"); 
				helptext3.append(" when you change the size of the program window.\n"); 
				helptext3.append(divline);
				helptext3.append("Output graph: \n"); 
				helptext3.append(" The output graph is shown in green and depends on the 'Points to Save' and 'Smoothing'.\n"); 
				helptext3.append(" It is redrawn whenever an input field is changed or the Redraw button is clicked.\n"); 
				helptext3.append(" The output graph is drawn over the input graph to visualize the approximation.\n"); 
				helptext3.append(divline);
				helptext3.append("Motor Designation line (top): \n"); 
				helptext3.append(" The motor's total impulse and designation are displayed above the graph.\n"); 
				helptext3.append(" The total impulse percentage helps compare motors within the same letter class.\n"); 
				helptext3.append(" The average thrust (in newtons) follows the letter in the standard designation.\n"); 
				helptext3.append(divline);
				helptext3.append("Motor Performance line (bottom): \n"); 
				helptext3.append(" The peak thrust, average thrust, and burn duration are displayed below the graph.\n"); 
				helptext3.append(" The thrust values are shown in the selected units of measure (pounds or newtons).\n"); 
				helptext3.append(" If the propellant weight is entered, the Isp is inserted here before the burn time.\n"); 
				helptext3.append(" The Isp (avg. specific impulse) is the Newton-secs per weight (propellant efficiency).\n"); 
				helptext3.append(divline);
				helptext3.append("Burn-time Duration marks: \n"); 
				helptext3.append(" The burn time begins when the thrust exceeds a set percentage of the peak thrust\n"); 
				helptext3.append(" and ends when the thrust falls below this value. The standard is 5% of peak thrust.\n"); 
				helptext3.append(" These points in time are shown as red vertical dashed lines on the graph.\n"); 
				helptext3.append(divline);
				helptext3.append("Average Thrust level: \n"); 
				helptext3.append(" The average thrust is calculated by dividing the total impulse by the burn time.\n"); 
				helptext3.append(" A red horizontal dashed line indicates the average thrust level on the graph.\n"); 
				helptext3.append(divline);
				helptext3.append("Thrust & Time axes: \n"); 
				helptext3.append(" The grid lines and labels are optimized to fit the chosen size of the graph.\n"); 
				helptext3.append(" Re-size the window (with the mouse, etc.) to increase or decrease the resolution.\n"); 
				helptext3.append(divline);
				helptext3.append("Ejection Time mark: \n"); 
				helptext3.append(" If the data contained an ejection charge 'spike', a green vertical line is drawn.\n"); 
				helptext3.append(" This line is only displayed at initial loading and is not displayed after a Redraw.\n"); 
				helptext3.append(divline);
				helptext3.append("\n"); 

				helptext4.setText("\nINPUT PANEL\n");
				helptext4.append(dbldivline);
				helptext4.append("Motor Name: \n"); 
				helptext4.append(" The 'Motor Name' is the standard NAR/TRA designator.\n"); 
				helptext4.append(" If you leave this blank, it will be inserted automatically.\n"); 
				helptext4.append(divline);
				helptext4.append("Diameter: \n"); 
				helptext4.append(" Enter the outside diameter of the motor in millimeters.\n"); 
				helptext4.append(" This is the only field that does not change with English/Metric.\n"); 
				helptext4.append(divline);
				helptext4.append("Length: \n"); 
				helptext4.append(" Enter the overall length of the rocket motor casing.\n"); 
				helptext4.append(" This field and those that follow use the English/Metric option.\n"); 
				helptext4.append(divline);
				helptext4.append("Delays: \n"); 
				helptext4.append(" Enter the ejection charge delays available, seperated by the '-' sign.\n"); 
				helptext4.append(" For 'plugged' motors, enter a value beyond the maximum apogee time.\n"); 
				helptext4.append(divline);
				helptext4.append("Prop Weight (Mass): \n"); 
				helptext4.append(" Enter the weight (pounds) of the propellant when in English units.\n"); 
				helptext4.append(" Enter the mass (kilograms) of the propellant when in Metric units.\n"); 
				helptext4.append(divline);
				helptext4.append("Total Weight (Mass): \n"); 
				helptext4.append(" Enter the loaded weight (pounds) of the motor when in English units.\n"); 
				helptext4.append(" Enter the loaded mass (kilograms) of the motor when in Metric units.\n"); 
				helptext4.append(divline);
				helptext4.append("Manufacturer: \n"); 
				helptext4.append(" Enter an abbreviation for the motor manufacturer.\n"); 
				helptext4.append(" Some simulation programs may not like non-alphanumeric characters.\n"); 
				helptext4.append(divline);

				helptext5.setText("\nENG OUTPUT OPTIONS and FILE FORMAT\n");
				helptext5.append(dbldivline);
				helptext5.append("Min cutoff: \n"); 
				helptext5.append(" Enter the percentage of max thrust used to determine burn time.\n"); 
				helptext5.append(" The standard is 5%.  This will also affect the average thrust.\n"); 
				helptext5.append(divline);
				helptext5.append("Points to Save: \n"); 
				helptext5.append(" Enter the desired number of points to use in the ENG output file.\n"); 
				helptext5.append(" Press 'Enter' or click Redraw to update the graph.\n"); 
				helptext5.append(" The program locates the best points for minimum error.\n"); 
				helptext5.append(divline);
				helptext5.append("Smoothing: \n"); 
				helptext5.append(" A value of 0 through 5 chooses the smoothing applied to the input.\n"); 
				helptext5.append(" Enter 0 for no filtering.  Use a higher value for 'noisy' data.\n"); 
				helptext5.append(" Smoothing is reset to '0' when a file with less than 50 point is loaded.\n"); 
				helptext5.append(" A smoothing value of '1' is good for typical test-stand data with low noise.\n"); 
				helptext5.append(" NOTE: use smoothing=0 for an inital Redraw to allow truncation of zero data.\n"); 
				helptext5.append(divline);
				helptext5.append("English/Metric: \n"); 
				helptext5.append(" Select either type of measurement units at any time.\n"); 
				helptext5.append(" The Input panel and the Graph information will change automatically.\n"); 
				helptext5.append(divline);
				helptext5.append("Auto-Optimize: \n"); 
				helptext5.append(" After loading a file, the Auto-Optimize feature is turned off.\n"); 
				helptext5.append(" Click on the check box to enable/disable this feature.\n"); 
				helptext5.append(" By enabling Auto-Optimize, the program will find a 'best fit' output.\n"); 
				helptext5.append(" It finds the least points needed for an error <0.1% in total impulse.\n"); 
				helptext5.append(" After that, it applies an overall scaling to reduce the error to zero.\n"); 
				helptext5.append(" The next higher 'fit' is found by manually increasing the 'Points' by one.\n"); 
				helptext5.append(divline);
		
				helptext5.append("\nENG FILE FORMAT\n");
				helptext5.append(dbldivline);
				helptext5.append("Comments: \n"); 
				helptext5.append(" Any line that begins with a semicolon ';' is a comment line.\n"); 
				helptext5.append(" Add your own comments at the beginning of the ENG Text box.\n"); 
				helptext5.append(" Your comments will be kept when the output is Redrawn or Saved.\n"); 
				helptext5.append(divline);
				helptext5.append("@File: \n"); 
				helptext5.append(" A few parameters within ThrustCurveTool are saved within the comments.\n"); 
				helptext5.append(" The original filename of the input data is noted after the '@File' label.\n"); 
				helptext5.append(" NOTE: Any comments you add after this line will not be saved.\n"); 
				helptext5.append(divline);
				helptext5.append("@In-points: \n"); 
				helptext5.append(" This is a note showing the number of points loaded from the input file.\n"); 
				helptext5.append(" Most data acquisition systems record 100's of samples per second.\n"); 
				helptext5.append(divline);
				helptext5.append("@Out-points: \n"); 
				helptext5.append(" This is a note showing the number of points in the output data.\n"); 
				helptext5.append(" If a zero was removed, there may be one less here than entered in 'Points'.\n"); 
				helptext5.append(divline);
				helptext5.append("@Smoothing: \n"); 
				helptext5.append(" This is a note of the Smoothing level applied when producing the output.\n"); 
				helptext5.append(divline);
				helptext5.append("@Cutoff: \n"); 
				helptext5.append(" This is a note of the Cutoff percentage applied when computing burn time.\n"); 
				helptext5.append(divline);
				helptext5.append("@TI: \n"); 
				helptext5.append(" This is the Total Impulse (N-sec) of the output ENG data.\n"); 
				helptext5.append(divline);
				helptext5.append("@TI-diff: \n"); 
				helptext5.append(" This is the 'Total Impulse Difference' between the input and output data.\n"); 
				helptext5.append(" Look at this value when choosing 'Points' for a best fit output curve.\n"); 
				helptext5.append(divline);
				helptext5.append("ENG header & data: \n"); 
				helptext5.append(" The motor info entered into the Input Panel is used to generate this header.\n"); 
				helptext5.append(" The header is generated automatically whenever the graph is changed.\n"); 
				helptext5.append(" Simulation programs use this to determine all the motor parameters.\n"); 
				helptext5.append(divline);

				// The layouts described below match what init detects by a field's first
				// character: numbers, '"' for a label line, and '#' and '@' for A/D exports.
				helptext6.setText("\nINPUT DATA OPTIONS\n");
				helptext6.append(dbldivline);
				helptext6.append("\n");
				helptext6.append("SIMPLE ASCII Text Files\n");
				helptext6.append(divline);
				helptext6.append(" The simplest input file format consists of two columns of data.\n");
				helptext6.append(" The first column is time and the second column is thrust in pounds.\n");
				helptext6.append(" For example, here's a small input file with three lines:\n");
				helptext6.append("      0.1   98.1\n");
				helptext6.append("      1.25 87\n");
				helptext6.append("      2.5   0\n");
				helptext6.append(" This input file represents a simple 4-point thrust curve for a 737 N-s J304.\n");
				helptext6.append(" Relative time stamps are allowed. The program will adjust the time values.\n");
				helptext6.append(" If the FIRST thrust point is non-zero, it is used as a 'zero thrust offset'...\n");
				helptext6.append(" the first thrust value is subtracted from each thrust value in the file.\n");
				helptext6.append(" This is useful when there is a bias in the load cell and/or amplifier.\n");
				helptext6.append(" NOTE:  Up to 30,000 points are allowed in any input file.\n");
				helptext6.append(" SPECIAL CASE: Single-column data assumes 2msec per sample and data in Newtons.\n");
				helptext6.append(divline);
				helptext6.append("\n");
				helptext6.append("STANDARD CSV Input Files\n");
				helptext6.append(divline);
				helptext6.append(" This is the \"Comma Separated Value\" format, standard to many programs.\n");
				helptext6.append(" Choose this file format when exporting from Windaq or Excel.\n");
				helptext6.append(" In addition to the description given for Simple ASCII Files above,\n");
				helptext6.append(" this format may have extra columns, a field header, and a calibration value.\n");
				helptext6.append(" For example, here is the beginning of a CSV file exported from Windaq:\n");
				helptext6.append("      \"Time\",\"Force\",\"Volts\",\"\",\"\" \n");
				helptext6.append("      .000, 1.9531E+00, 2.4414E+00, 2.4414E+00, 2.4609E+00 \n");
				helptext6.append("      .017, 1.7578E+01, 2.4609E+00, 2.4414E+00, 2.4609E+00 \n");
				helptext6.append("      .033, 2.9297E+01, 2.4609E+00, 2.4609E+00, 2.4609E+00 \n");
				helptext6.append("    [etc.]\n");
				helptext6.append(" The first line contains labels for each of the 5 columns in this input file.\n");
				helptext6.append(" Only two columns are required. NOTE: the first column must be the time values!\n");
				helptext6.append(" If the thrust values are not in the second column, label the column as \"Force\".\n");
				helptext6.append(" All other columns will be ignored if each has at least a pair of empty quotes.\n");
				helptext6.append(" The thrust may be regular decimal numbers or in exponential format (shown).\n\n");
				helptext6.append(" A calibration factor may be inserted anywhere in the first line within a label.\n");
				helptext6.append(" For example, the first line above could look like this:\n");
				helptext6.append("      \"Time\",\"Force/49.778\",\"Volts\",\"\",\"\" \n");
				helptext6.append(" The '/49.778' would cause every thrust value to be multiplied by the factor 49.778 .\n");
				helptext6.append(" In other words, the input data represents pounds thrust divided by this factor.\n");
				helptext6.append(" This is useful if the input values are in units other than pounds (such as volts).\n");
				helptext6.append(" The above example would apply the calibration of about 50 pounds per volt.\n");
				helptext6.append(" The * (multiply) symbol is also allowed. \"Force*4.448\" converts Newtons to Pounds.\n");
				helptext6.append(" This may also be used to apply a calibration adjustment after the motor was fired.\n");
				helptext6.append(" If there is an offset, make sure the offset is the first thrust value in the file.\n");
				helptext6.append(" Note: if commas are not used, make sure there is at least a space between columns.\n");
				helptext6.append(divline);
				helptext6.append("\n");
				helptext6.append("Raw A-to-D ASCII Export (RDAS, etc.)\n");
				helptext6.append(divline);
				helptext6.append(" This file format contains up to 16 columns of data with a special header added.\n");
				helptext6.append(" The first column must be the time, but any other column may contain thrust data.\n");
				helptext6.append(" The thrust values are raw analog-to-digital levels from 0 to 1023 (10 bits).\n");
				helptext6.append(" These values are converted to volts by default, with 5 volts being full scale.\n");
				helptext6.append(" To apply a scaling factor, the first line of the file begins with the '#' symbol.\n");
				helptext6.append(" For example, here is the first 4 lines of an RDAS export, plus 2 new lines:\n");
				helptext6.append("      #200.0\n");
				helptext6.append("      @5/6\n");
				helptext6.append("      37.270  528  924   18   24  591\n");
				helptext6.append("      37.275  527  923   18  321  591\n");
				helptext6.append("      37.280  532  923   18  285  591\n");
				helptext6.append("      37.285  526  923   18  274  591\n");
				helptext6.append("    [etc.]\n");
				helptext6.append(" First, all of the non-numeric text was removed from the file (using a text editor).\n");
				helptext6.append(" Next, all of the extra data lines were removed before and after the thrust data.\n");
				helptext6.append(" Remember that the first line in the file will be used as the zero thrust offset.\n");
				helptext6.append(" Two new lines were added to the top of the file to choose the following: \n");
				helptext6.append("   The first line beginning with '#' is the scale factor in 'pounds per volt'\n");
				helptext6.append("   The next line beginning with '@' selects column 5 for thrust with 6 columns total.\n");
				helptext6.append(" The default is 5/6 but any column >1 may be used for thrust, up to 16 total.\n");
				helptext6.append(" Note: for other than 10-bit values and 5V max, change the scale factor accordingly.\n");
				helptext6.append(divline);
				helptext6.append("\n");

			}
			SysOut("<Help>");
			if (!helpwin.isVisible()) helpwin.setVisible(true);
			else helpwin.setVisible(false);
		}
	}

	static class ExitBHandler implements ActionListener {	
			ThrustCurveTool applet;
			public ExitBHandler(ThrustCurveTool applet) { this.applet = applet; }

			/**
			 * Exit asks to save, then confirms before ending the program.
			 */
			public void actionPerformed(ActionEvent e)
			{
				SysOut("<Exit>");
				if(!checkSave()) return;
				if(JOptionPane.showConfirmDialog(null,new String("EXIT Thrust Curve Tool?"),"Confirm",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) System.exit(0);
			}
	}

	static class ExitHelpHandler implements ActionListener {	
			Frame ff;
			public ExitHelpHandler(Frame f) { ff = f; }

			/**
			 * Hides the given frame.
			 */
			public void actionPerformed(ActionEvent e)
			{
			  ff.setVisible(false);
			}
	}

	static class InputEnter implements ActionListener {	
			ThrustCurveTool applet;
			TextComponent tf;
			public InputEnter(ThrustCurveTool applet, TextComponent tf) { this.applet = applet;this.tf = tf; }
			/**
			 * Enter in an input field redoes the points from all fields, optimises when enabled
			 * and rebuilds the text. A designator typed in its field is taken first so
			 * parseEngFields keeps it. The caret goes to the end because updateEngFields has reset
			 * the field text.
			 */
			public void actionPerformed(ActionEvent e)
			{
				if (dsize <= 1) return;
				if (e.getSource() == DesignatorField) {	
					Designator = new String(DesignatorField.getText());
				}
				DoEng();
				initParameters();
				if (optimize != 0) {
					if (e.getSource() == SmoothFactor) {		// restart optimizing after a smoothing change
						maxeng = 4;
						ExportPoints.setText(new String("" + maxeng));
						imp_err = 1.0;
					}
					DoOptimize();
				}
				writeEng();
				plotcanvas.repaint();
				notecanvas.repaint();
				tf.setCaretPosition(tf.getText().length());
			}
	}

	static class AppCloser extends WindowAdapter
	{	
			/**
			 * Closing the frame exits unless checkSave is cancelled.
			 */
			public void windowClosing(WindowEvent e) {
				if(!checkSave()) return;
				System.exit(0);
			}
	}

	static class HelpCloser extends WindowAdapter
	{	
			Frame ff;
			public HelpCloser(Frame f) { ff = f; }
			public void windowClosing(WindowEvent e) {
				  ff.setVisible(false);
			}
	}


	static class unitListener implements ItemListener
	{
		/**
		 * Fields are parsed in the old units before metric changes, and updateEngFields then shows
		 * them in the new units; in the other order an inch value would be read as millimetres.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			parseEngFields();
			initParameters();
			if (e.getSource() == ch_eng) {
				ch_eng.setState(true);
				ch_met.setState(false);
				metric = false;
		SysOut("ch_eng");
			} else if (e.getSource() == ch_met) {
				ch_met.setState(true);
				ch_eng.setState(false);
				metric = true;
		SysOut("ch_met");
			} else if (e.getSource() == ch_opt) {
		SysOut("ch_opt");
				// Turning auto-optimize on starts the search from 4 points; turning it off keeps
				// the current count.
				if (ch_opt.getState()) optimize = 1; 
				else optimize = 0;
				if (dsize > 1) {
					DoEng();
					if (optimize != 0) {
						maxeng = 4;
						ExportPoints.setText(new String("" + maxeng));
						DoOptimize();
					}
					writeEng();
				}
			}
			// Only the labels whose units depend on the choice change.
			if (e.getSource() == ch_eng || e.getSource() == ch_met) {
				if (metric) {
					MotorLenLabel.setText("Length (mm)");
					PropMassLabel.setText("Prop Mass (kg)");
					MotorMassLabel.setText("Total Mass (kg)");
				}
				else {
					MotorLenLabel.setText("Length (inches)");
					PropMassLabel.setText("Prop Weight (lbs)");
					MotorMassLabel.setText("Total Weight (lbs)");
				}
			}
			updateEngFields();

			plotcanvas.repaint();
			notecanvas.repaint();
		}
	}

	/**
	 * Maps total impulse in newton-seconds to a letter class whose top doubles each step, from
	 * 1/8A up to Z, with 0.01 N-s allowed over each top. icmax and iclass are set as a side effect
	 * for the plot's percent-of-class figure. The number after the letter comes from avg_thrust,
	 * to one decimal below 2 N and whole above, so 737 N-s at 304 N gives "J304".
	 */
	private static String createDesignator(double ti, double ta)
	{
		if (ti < 0.3225) {
			icmax = 0.3125;
			iclass = new String("1/8A");
		}
		else if (ti < 0.635) {
			icmax = 0.625;
			iclass = new String("1/4A");
		}
		else if (ti < 1.26) {
			icmax = 1.25;
			iclass = new String("1/2A");
		}
		else if (ti < 2.51) {
			icmax = 2.5;
			iclass = new String("A");
		}
		else if (ti < 5.01) {
			icmax = 5.0;
			iclass = new String("B");
		}
		else if (ti < 10.01) {
			icmax = 10.0;
			iclass = new String("C");
		}
		else if (ti < 20.01) {
			icmax = 20.0;
			iclass = new String("D");
		}
		else if (ti < 40.01) {
			icmax = 40.0;
			iclass = new String("E");
		}
		else if (ti < 80.01) {
			icmax = 80.0;
			iclass = new String("F");
		}
		else if (ti < 160.01) {
			icmax = 160.0;
			iclass = new String("G");
		}
		else if (ti < 320.01) {
			icmax = 320.0;
			iclass = new String("H");
		}
		else if (ti < 640.01) {
			icmax = 640.0;
			iclass = new String("I");
		}
		else if (ti < 1280.01) {
			icmax = 1280.0;
			iclass = new String("J");
		}
		else if (ti < 2560.01) {
			icmax = 2560.0;
			iclass = new String("K");
		}
		else if (ti < 5120.01) {
			icmax = 5120.0;
			iclass = new String("L");
		}
		else if (ti < 10240.01) {
			icmax = 10240.0;
			iclass = new String("M");
		}
		else if (ti < 20480.01) {
			icmax = 20480.0;
			iclass = new String("N");
		}
		else if (ti < 40960.01) {
			icmax = 40960.0;
			iclass = new String("O");
		}
		else if (ti < 81920.01) {
			icmax = 81920.0;
			iclass = new String("P");
		}
		else if (ti < 163840.01) {
			icmax = 163840.0;
			iclass = new String("Q");
		}
		else if (ti < 327680.01) {
			icmax = 327680.0;
			iclass = new String("R");
		}
		else if (ti < 655360.01) {
			icmax = 655360.0;
			iclass = new String("S");
		}
		else if (ti < 1310720.01) {
			icmax = 1310720.0;
			iclass = new String("T");
		}
		else if (ti < 2621440.01) {
			icmax = 2621440.0;
			iclass = new String("U");
		}
		else if (ti < 5242880.01) {
			icmax = 5242880.0;
			iclass = new String("V");
		}
		else if (ti < 10485760.01) {
			icmax = 10485760.0;
			iclass = new String("W");
		}
		else if (ti < 20971520.01) {
			icmax = 20971520.0;
			iclass = new String("X");
		}
		else if (ti < 41943040.01) {
			icmax = 41943040.0;
			iclass = new String("Y");
		}
		else if (ti < 83886080.01) {
			icmax = 83886080.0;
			iclass = new String("Z");
		}
		else {
			icmax = 167772160.0;
			iclass = new String("Z(+)");
		}
		double pt = avg_thrust;
		if (avg_thrust < 2.) pt = (int) (avg_thrust * 10. + 0.5) / 10.0;
		else pt = (int) ( avg_thrust + 0.5);

		String raw;
		if (avg_thrust < 2.) {        
			raw = new String(iclass + pt);
		}
		else {
			raw = new String(iclass + (int) pt);
		}
		return raw;
	}

	/**
	 * ftotal_impulse sums trapezoids over every deng sample and ntotal_impulse over the chosen
	 * points; each stops at the first value of zero or less at or after the peak, is converted to
	 * newton-seconds and rounded to 0.0001. imp_err is the percentage gap, so 101.5 against 100.0
	 * gives +1.5.
	 */
	public static void recalcImpulse()
	{
		// Compare the impulse of the data with that of the ENG points
		if (dsize <= 1) return;
		ftotal_impulse = 0.0;
		double oldd = 0.0;
		double oldt = 0.0;
		for (int i=0; i<dsize; i++) {
			double neng = deng[i];
			double nt   = time[i];
			ftotal_impulse += (neng+oldd)/2 * (nt-oldt);
			oldd = neng;
			oldt = nt;
			if (i >= t_max && oldd <= 0.0) break;
		}
		ftotal_impulse *= N_LB;
		ftotal_impulse = (long) (ftotal_impulse * 10000. + 0.5) / 10000.0;
		oldd = 0.; oldt=0.;
		ntotal_impulse = 0.0;
		for (int i=0; i<emax; i++) {
			double neng = deng[teng[i]];
			double nt   = time[teng[i]];
			ntotal_impulse += (neng+oldd)/2 * (nt-oldt);
			oldd = neng;
			oldt = nt;
			if (teng[i] >= t_max && oldd <= 0.0) break;
		}
		ntotal_impulse *= N_LB;
		ntotal_impulse = (long) (ntotal_impulse * 10000. + 0.5) / 10000.0;
		imp_err = (ntotal_impulse - ftotal_impulse) / ftotal_impulse * 100.0;
					
	}	//End recalcImpulse()

	/*----------------------------------------------*
	 *      Notecanvas                              *
	 *----------------------------------------------*/

	static class NoteCanvas extends Canvas
	{
		Color dkgreen = new Color(0, 160, 20);

		/**
		 * Painting refreshes the impulse comparison through recalcImpulse and draws nothing on the
		 * canvas.
		 */
		public void paint(Graphics g)
		{
			recalcImpulse();
		}
	}

	/*----------------------------------------------*
	 *	Plotcanvas					*
	 *----------------------------------------------*/

	static class PlotCanvas extends Canvas
	{
		/**
		 * Draws the data curve in datcolor, the ENG points in engcolor with a circle at each, the
		 * box and both axes with grid, and, when there is data, the average-thrust and burn-limit
		 * lines, the ejection mark, and the heading and statistics lines.
		 */
		public void paint(Graphics g)
		{
			if (start_up) return;
			SysOut("Repaint: "+app.getSize().width+", "+app.getSize().height);
			SysOut("Repaint: "+getSize().width+", "+getSize().height);
			// A frame below the minimum size is enlarged and this paint skipped; the repaint and
			// setVisible calls bring another paint.
			if (app.getSize().width < APPXMIN) {
				app.setVisible(false);
	 			app.setSize(APPXMIN, app.getSize().height);
				app.repaint();
				app.setVisible(true);
				return;
			}
			else if (app.getSize().height < APPYMIN) {
				app.setVisible(false);
	 			app.setSize(app.getSize().width, APPYMIN);
				app.repaint();
				app.setVisible(true);
				return;
			}
			try {			// Catch any unexpected error

		    	int x, y, xi, yi;
		    	double xpos, ypos;
		    	// Plot area inside the borders, in pixels.
		    	int xmax = getSize().width - BORDERL - BORDERR;
		    	int ymax = getSize().height - BORDERT - BORDERB;
		    	double tincr, dincr, tdin, ddin;
		    	final int gsize = 3;
			    
			    // Handle special case of no data to plot
			    if (dsize == 1) deng[0] = thrust[0] = time[0] = dmax = 1.;
			    // tscale maps the last sample's time to the right edge, so 500 pixels over 2.5 s
			    // is 200 pixels per second; dscale leaves 1% headroom above the peak.
			    double tscale = xmax / time[dsize-1];
			    if (tscale <= 0) tscale = 1.0;
			    double dscale = ymax / (dmax*1.01);
			SysOut("dmax: "+dmax+", yscale: "+dscale);
			    if (dscale <= 0) dscale = .1;
				int oldx = 0, oldy=0;
		    	if (dsize > 1) {
			    	// The data curve is drawn twice one pixel apart for thickness, from the origin
			    	// to the first sample and from the last sample down to the right end of the
			    	// axis.
			    	g.setColor(datcolor);   // Draw thrust curve
				    oldx = (int)(time[0] * tscale + 0.5); 
				    oldy = (int)(deng[0] * dscale + 0.5);
				    g.drawLine(BORDERL, BORDERT + ymax, oldx+BORDERL, BORDERT + ymax - oldy);
				    g.drawLine(BORDERL-1, BORDERT + ymax-1, oldx+BORDERL-1, BORDERT + ymax - oldy-1);
				    for (int p=0; p<dsize-1; p++) {
                        			// Careful about multiple parenthesis/casts in double dimensions!
					    x   = (int)(time[p] * tscale + 0.5);
					    oldx= (int)(time[p+1] * tscale + 0.5);
					    y   = (int)(deng[p] * dscale + 0.5);
					    oldy= (int)(deng[p+1] * dscale + 0.5);
					    g.drawLine(x+BORDERL, BORDERT + ymax - y, oldx+BORDERL, BORDERT + ymax - oldy);
					    g.drawLine(x+BORDERL-1, BORDERT + ymax - y-1, oldx+BORDERL-1, BORDERT + ymax - oldy-1);
				    }
				    oldy = (int)(deng[dsize-1] * dscale + 0.5);
				    g.drawLine(oldx+BORDERL, BORDERT + ymax - oldy, xmax+BORDERL, BORDERT + ymax);
				    g.drawLine(oldx+BORDERL-1, BORDERT + ymax - oldy-1, xmax+BORDERL-1, BORDERT + ymax-1);
			    }

						// Draw engine curve
				if (emax > 0) {
					// The ENG curve is drawn four times with one-pixel offsets, closed to the
					// origin and the right end like the data curve.
					g.setColor(engcolor);
					x   = (int)(time[teng[0]] * tscale + 0.5);
					y   = (int)(deng[teng[0]] * dscale + 0.5);
					g.drawLine(BORDERL, BORDERT + ymax, x+BORDERL, BORDERT + ymax - y);
					g.drawLine(BORDERL+1, BORDERT + ymax+1, x+BORDERL+1, BORDERT + ymax - y+1);
					g.drawLine(BORDERL-1, BORDERT + ymax+1, x+BORDERL-1, BORDERT + ymax - y+1);
					g.drawLine(BORDERL+1, BORDERT + ymax-1, x+BORDERL+1, BORDERT + ymax - y-1);
					oldx = 0;
					for (int p=0; p<emax-1; p++) {
                        			// Careful about multiple parenthesis/casts in double dimensions!
					    x   = (int)(time[teng[p]] * tscale + 0.5);
					    oldx= (int)(time[teng[p+1]] * tscale + 0.5);
					    y   = (int)(deng[teng[p]] * dscale + 0.5);
					    oldy= (int)(deng[teng[p+1]] * dscale + 0.5);
				// Draw the segment between two ENG points
						g.setColor(engcolor);
					    g.drawLine(x+BORDERL, BORDERT + ymax - y, oldx+BORDERL, BORDERT + ymax - oldy);	
					    g.drawLine(x+BORDERL+1, BORDERT + ymax - y+1, oldx+BORDERL+1, BORDERT + ymax - oldy+1);	
					    g.drawLine(x+BORDERL-1, BORDERT + ymax - y+1, oldx+BORDERL-1, BORDERT + ymax - oldy+1);	
					    g.drawLine(x+BORDERL+1, BORDERT + ymax - y-1, oldx+BORDERL+1, BORDERT + ymax - oldy-1);	
						g.setColor(Color.black);
						g.drawOval(x+BORDERL-5, BORDERT + ymax - y-5, 9, 9);
					}
					oldy = (int)(deng[teng[emax-1]] * dscale + 0.5);
					g.setColor(engcolor);
					g.drawLine(oldx+BORDERL, BORDERT + ymax - oldy, xmax+BORDERL, BORDERT + ymax);
					g.drawLine(oldx+BORDERL+1, BORDERT + ymax - oldy+1, xmax+BORDERL+1, BORDERT + ymax+1);
					g.drawLine(oldx+BORDERL-1, BORDERT + ymax - oldy+1, xmax+BORDERL-1, BORDERT + ymax+1);
					g.drawLine(oldx+BORDERL+1, BORDERT + ymax - oldy-1, xmax+BORDERL+1, BORDERT + ymax-1);
					g.setColor(Color.black);
					g.drawOval(oldx+BORDERL-4, BORDERT + ymax - oldy-5, 9, 9);
				}

				// Draw the border box
			    g.setColor(Color.black);
			    g.setPaintMode();	// just in case
			    // The box sits gsize+1 pixels outside the plot area.
			    g.drawLine(BORDERL-gsize-1, ymax+BORDERT, BORDERL-gsize-1, BORDERT-gsize-1);
			    g.drawLine(BORDERL-gsize-1, BORDERT-gsize-1, xmax+BORDERL+gsize+1, BORDERT-gsize-1);
			    g.drawLine(xmax+BORDERL+gsize+1, BORDERT-gsize-1, xmax+BORDERL+gsize+1, ymax+BORDERT);
			    g.drawLine(xmax+BORDERL+gsize+1, ymax+BORDERT, BORDERL-gsize-1, ymax+BORDERT);

								// Draw the Time-Axis of grid
				tincr = time[dsize-1];
				// tdin is seconds per pixel. A tick every 50 pixels is moved to the next value in
				// 0.05, 0.1, 0.25, 0.5, 1, 2, 2.5, 5 s, or from 5 s up to the nearest multiple of
				// 10 s. For 2.5 s over 500 pixels tdin is 0.005, and 0.25 becomes 0.5 s, one tick
				// per 100 pixels.
				tdin = tincr/xmax;
				SysOut("tpix: "+tdin+", xmax: "+xmax+", t_max: "+tincr);
				tincr = tdin * 50.0;
				if (tincr < .05) tincr = .05;
				else if (tincr < .1) tincr = .1;
				else if (tincr < .25) tincr = .25;
				else if (tincr < .5) tincr = .5;
				else if (tincr < 1) tincr = 1.0;
				else if (tincr < 2) tincr = 2.0;
				else if (tincr < 2.5) tincr = 2.5;
				else if (tincr < 5) tincr = 5.;
				else tincr = (int)(tincr/10 + 0.5) * 10;
				SysOut("tdel: "+tincr);
				double tpx = tincr / tdin;	// tick spacing in pixels
				double txpix = eng_tos / tdin;
				// When leading zeros were truncated, ticks start at eng_tos so the labels match
				// the written times.
				if (!itruncate) txpix = 0.0;


			    double tick = 0;
		    	g.setColor(Color.black);
			    g.setFont(smallFont);
			    metrics = this.getFontMetrics(smallFont);
			    String hstr = new String("00.00");
			    int hgt = metrics.getHeight();
			    for (xpos = BORDERL + txpix; xpos < xmax + BORDERL + gsize+1; xpos+=tpx) {
						xi = (int)(xpos + 0.5);
				    g.drawLine(xi, BORDERT + ymax - gsize-1, xi, BORDERT + ymax + gsize+1);
					    // Dotted grid line
				    if (grid && xpos > BORDERL) {
						g.setColor(Color.gray);
						drawDottedLine(g, xi, BORDERT + ymax - gsize-1, xi, BORDERT);
						g.setColor(Color.black);
				    }
					String pstr = new String(""+tick);
					g.drawString(pstr, xi - metrics.stringWidth(pstr) / 2, BORDERT + ymax + hgt);
					// Each label is rounded to 11 decimals so repeated adding does not show float
					// noise such as 0.30000000000000004.
					tick = (long) ((tick+tincr) * 100000000000. + 0.5) / 100000000000.;
			    }
                    String xpixlab = new String("Time (seconds)");
			    g.drawString(xpixlab, BORDERL+xmax/2 - metrics.stringWidth(xpixlab) / 2, BORDERT + ymax + hgt*2-gsize-1);

			// Draw the Thrust-Axis of grid
			    ddin = dmax*1.01/ymax;
				// Units per pixel on the thrust axis, in pounds or, for metric, newtons; the step
				// from 50 pixels follows the same kind of series up to 1000, then whole thousands
				// labelled with "K".
				if (metric) ddin *= N_LB;
				SysOut("dpix: "+ddin+", dmax: "+dmax);

				boolean kflag = false;
				dincr = ddin * 50.0;
				if (dincr < .05) dincr = .05;
				else if (dincr < .1) dincr = .1;
				else if (dincr < .25) dincr = .25;
				else if (dincr < .5) dincr = .5;
				else if (dincr < 1) dincr = 1.0;
				else if (dincr < 2) dincr = 2.0;
				else if (dincr < 2.5) dincr = 2.5;
				else if (dincr < 5) dincr = 5.;
				else if (dincr < 10) dincr = 10.;
				else if (dincr < 20) dincr = 20.;
				else if (dincr < 25) dincr = 25.;
				else if (dincr < 50) dincr = 50.;
				else if (dincr < 100) dincr = 100.;
				else if (dincr < 200) dincr = 200.;
				else if (dincr < 250) dincr = 250.;
				else if (dincr < 500) dincr = 500.;
				else if (dincr < 1000) dincr = 1000.;
				else {
					dincr = (int)(dincr/1000. + 0.5) * 1000;
					kflag = true;
				}
				SysOut("ddel: "+dincr);
				double dpx = dincr / ddin;	// tick spacing in pixels

			    int xpe = BORDERL+2;
				String yaxis = new String("Thrust");
				String yunits;
				if (metric) yunits = new String("(N)");
				else yunits = new String("(lbs.)");
			    tick = 0;
				boolean titled = false;
			    for (ypos = ymax + BORDERT; ypos > BORDERT; ypos-=dpx) {
						yi = (int)(ypos + 0.5);
				    g.drawLine(BORDERL-gsize-5, yi, BORDERL, yi);
					    // Dotted grid line
				    if (grid && ypos < BORDERT + ymax) {
						g.setColor(Color.gray);
						drawDottedLine(g, xpe, yi, xpe+xmax+2, yi);
						g.setColor(Color.black);
				    }
					String ystr;
				    if (dincr < 1) {
						ystr = new String(""+tick);
					}
					else if (!kflag) {
						ystr = new String(""+(int)tick);
					}
					else {
						ystr = new String(""+(long)(tick / 1000.)+"K");
					}
					int wd = metrics.stringWidth(ystr);
					g.drawString(ystr,BORDERL-10-wd, yi+5);
					tick = (long) ((tick+dincr) * 100000000000.) / 100000000000.;
				    // The axis title goes at the first tick above the middle of the plot.
				    if (!titled && ypos < BORDERT + ymax/2) {
						g.drawString(yaxis, BORDERL-18-metrics.stringWidth(yaxis), yi+5 - (int)(dpx/2));
						g.drawString(yunits, BORDERL-12-metrics.stringWidth(yaxis), yi+5 +(int)(dpx/2));
						titled = true;
				    }	
				}

			// Print Stats
		if (dsize <= 1) return;
	// Draw the average thrust as a red dashed line
			g.setColor(Color.red);
		SysOut("avgline: "+(int)(avg_thrust*dscale/N_LB+0.5));
			// Average thrust is in newtons, so it is divided by N_LB to place it on the pound
			// scale; the two verticals after it mark burn start and burn end.
			drawDashedLine(g, BORDERL-gsize-1, ymax+BORDERT - (int)(avg_thrust*dscale/N_LB+0.5), xmax+BORDERL+gsize+1, ymax+BORDERT - (int)(avg_thrust*dscale/N_LB+0.5));
			drawDashedLine(g, BORDERL+(int)(burn_start*tscale+0.5), ymax+BORDERT, BORDERL+(int)(burn_start*tscale+0.5), BORDERT-gsize-1);
			drawDashedLine(g, BORDERL+(int)((burn_time+burn_start)*tscale+0.5), ymax+BORDERT, BORDERL+(int)((burn_time+burn_start)*tscale+0.5), BORDERT-gsize-1);
			// The ejection mark is drawn only when a spike was found and the data past zero were
			// kept.
			if (t_eject > 0 && !etruncated) {
				g.setColor(Color.green);
				drawDashedLine(g, BORDERL+(int)(time[t_eject]*tscale+0.5), ymax+BORDERT, BORDERL+(int)(time[t_eject]*tscale+0.5), BORDERT-gsize-1);
			}
		double tot_imp;
		double peak_thrust, avgt_thrust, peak_round, avgt_round;
		// Impulse is shown with three decimals below 20 N-s, two below 200, one below 2000, then
		// whole.
		if (total_impulse < 20.0) tot_imp = ((int) ((total_impulse)* 1000 + 0.5)/1000.0);
		else if (total_impulse < 200.0) tot_imp = ((int) ((total_impulse)* 100 + 0.5)/100.0);
		else if (total_impulse < 2000.0) tot_imp = ((int) ((total_impulse)* 10 + 0.5)/10.0);
		else tot_imp = (int) ((total_impulse) + 0.5);
		peak_thrust = pk_thrust;
			if (!metric) peak_thrust = pk_thrust / N_LB;
		if (peak_thrust/N_LB < 20.0) peak_round = ((int) ((peak_thrust) * 1000 + 0.5)/1000.0);
		else if (peak_thrust/N_LB < 200.0) peak_round = ((int) ((peak_thrust) * 100 + 0.5)/100.0);
		else if (peak_thrust/N_LB < 2000.0) peak_round = ((int) ((peak_thrust)* 10 + 0.5)/10.0);
		else peak_round = (int) ((peak_thrust) + 0.5);
		avgt_thrust = avg_thrust;
			if (!metric) avgt_thrust = avgt_thrust / N_LB;
		if (avgt_thrust < 20.0) avgt_round = ((int) ((avgt_thrust) * 1000 + 0.5)/1000.0);
		else if (avgt_thrust < 200.0) avgt_round = ((int) ((avgt_thrust) * 100 + 0.5)/100.0);
		else if (avgt_thrust < 2000.0) avgt_round = ((int) (avgt_thrust*10+0.5)/10.0);
		else avgt_round = (int) ((avgt_thrust) + 0.5);
		String strpt, stravg;
		if (peak_thrust < 2000) strpt = new String("" + peak_round);
		else strpt = new String("" + (int)peak_round);
		if (avgt_thrust < 2000) stravg = new String("" + avgt_round);
		else stravg = new String("" + (int)avgt_round);
		int imp = 0;
		String stri = new String("");
		if (PropMass > 0) {
			// Isp in seconds: impulse in newton-seconds over propellant mass in kilograms times
			// 9.81.
			imp = (int) (total_impulse / PropMass / 9.81 + 0.5);
			stri = new String(", Isp = " + imp);
		}

		String pstr1 = new String("Peak = " + strpt + ", Avg = " + stravg + stri + ", Burn time = " + burn_time);

		rawDesignator = createDesignator(tot_imp, avg_thrust);
		// Percent of class is measured from half the class top: 737 N-s in a 1280 N-s class gives
		// 100*(737-640)/640, about 15.2%.
		double percentof = 100.0*(tot_imp-icmax/2.0)/(icmax-icmax/2.0);
		if (percentof < 2.0) percentof = ((int) (percentof * 100 + 0.5)/100.0);
		else percentof = ((int) (percentof * 10 + 0.5)/10.0);
	        String pstr;
		if (total_impulse < 2000) pstr = new String(dataFile.getName() + ":  "
	            + tot_imp + " N-s (" + percentof + "%) " + rawDesignator);
		else {
				if (percentof < 20.) pstr = new String(dataFile.getName() + ":  " + 
	            (int)(tot_imp) + " N-s (" + percentof + "%) " + rawDesignator);
				else pstr = new String(dataFile.getName() + ":  " + 
	            (int)(tot_imp) + " N-s (" + (int)(percentof) + "%) " + rawDesignator);
		}
	// Set the top row font based on length of string
		g.setColor(Color.black);
		// The heading font steps down from large to regular to small until the text fits; widths
		// are measured with the plain fonts while the bold ones are drawn.
		g.setFont(largeFontB);
		metrics = this.getFontMetrics(largeFont);
		int sl = metrics.stringWidth(pstr);
		if (sl > xmax) {
			g.setFont(regularFontB);
			metrics = getFontMetrics(regularFont);
			sl = metrics.stringWidth(pstr);
		}
		if (sl > xmax) {
			g.setFont(smallFontB);
			metrics = this.getFontMetrics(smallFont);
			sl = metrics.stringWidth(pstr);
			}
                    g.drawString(pstr, (BORDERL + (xmax/2 - sl / 2)), (BORDERT - (metrics.getHeight()/2)));

	// Set the bottom row font based on length of string
			g.setFont(largeFont);
			metrics = this.getFontMetrics(largeFont);
			sl = metrics.stringWidth(pstr1);
			if (sl > xmax) {
				g.setFont(regularFont);
				metrics = getFontMetrics(regularFont);
				sl = metrics.stringWidth(pstr1);
			}
			if (sl > xmax) {
				g.setFont(smallFont);
				metrics = this.getFontMetrics(smallFont);
				sl = metrics.stringWidth(pstr1);
			}
                    // The statistics line is centred in the bottom border, with the same font
                    // stepping.
                    g.drawString(pstr1, (BORDERL + (xmax/2 - sl / 2)), (ymax + BORDERT+BORDERB- (metrics.getHeight()/3)));
	// Print Stats
			} catch (Exception e) { SysOut(e.toString()); }
		}
	}
}
