/*
 * Tests the main window by driving it as a user does: pressing buttons, answering file choosers
 * and reading back text panes, spinners, tabs and written reports. Each step that touches Swing
 * components runs on the event dispatch thread through invokeAndWait or invokeLater, while the
 * test thread polls with short sleeps for a shown chooser and for the end of a run. A new window
 * is opened before each test and disposed after it, and reports go to the temporary folder chosen
 * as output folder. The tests reach the window's package-visible fields directly.
 */
package es.prinorio.www.ccwintco.npp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.prinorio.www.ccwintco.npp.core.forestbgc.outputs.Simlat5ForestBGCOutputManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests of the window, used as a user uses it. */
public class NppGuiTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The window. */
	private NppGui gui;

	@Before
	public void open() throws Exception {
		// Builds and shows the window on the event thread, as Swing components need; invokeAndWait
		// makes sure gui is set before the test body runs.
		SwingUtilities.invokeAndWait(() -> {
			gui = new NppGui();
			gui.setVisible(true);
		});
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> gui.dispose());
	}

	/** Gets a file of the test resources. */
	private static File resource(String name) {
		return new File("src/test/resources/" + name).getAbsoluteFile();
	}

	/** Finds the file chooser of a shown dialog. */
	private static JFileChooser findChooser(Container container) {
		// Searches depth first, since the chooser sits inside the dialog's nested panes rather
		// than directly in the dialog; null when none is found.
		for (Component component : container.getComponents()) {
			if (component instanceof JFileChooser) {
				return (JFileChooser) component;
			}
			if (component instanceof Container) {
				JFileChooser chooser = findChooser((Container) component);
				if (chooser != null) {
					return chooser;
				}
			}
		}
		return null;
	}

	/** Presses a "Select ..." button and answers its file chooser with a file. */
	private void choose(JButton button, File file) throws Exception {
		// invokeLater, not invokeAndWait, because the click shows the chooser as a modal dialog
		// and does not return until it is answered; waiting for it here would block the test
		// thread that must answer.
		SwingUtilities.invokeLater(button::doClick);
		JFileChooser chooser = null;
		// Polls up to 400 times every 25 ms, about 10 seconds, for a showing dialog that holds a
		// chooser.
		for (int i = 0; i < 400 && chooser == null; i++) {
			Thread.sleep(25);
			for (Window window : Window.getWindows()) {
				// Only showing dialogs are searched, so a chooser answered earlier is not picked
				// again.
				if (window instanceof JDialog && window.isShowing()) {
					chooser = findChooser((JDialog) window);
				}
			}
		}
		assertNotNull("No file chooser shown", chooser);
		JFileChooser shown = chooser;
		SwingUtilities.invokeAndWait(() -> {
			shown.setSelectedFile(file);
			// Approving closes the dialog and lets the waiting click go on to load the chosen
			// file.
			shown.approveSelection();
		});
		// The empty task runs only after the event that holds the click has finished, so the file
		// loading it started is done before the test reads the panes.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Presses a button. */
	private static void press(JButton button) throws Exception {
		// Returns once the click's listeners have run on the event thread; work they hand to
		// another thread may still be going on.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/** Presses Run and waits until the run gives Reset back. */
	private void run() throws Exception {
		press(gui.runButton);
		// A one-element array, because a lambda can capture only effectively final locals and must
		// still set the flag.
		boolean[] done = {false};
		for (int i = 0; i < 400 && !done[0]; i++) {
			Thread.sleep(25);
			// Reads the button on the event thread; Reset is expected back once the run ends,
			// polled up to 400 times every 25 ms.
			SwingUtilities.invokeAndWait(() -> done[0] = gui.resetButton.isEnabled());
		}
		assertTrue("The run did not end", done[0]);
	}

	/** Gets the text of a pane. */
	private static String text(JTextPane pane) throws Exception {
		// The document's own text uses \n for line ends, which the assertions match.
		return pane.getDocument().getText(0, pane.getDocument().getLength());
	}

	/** Gets the titles of the data tabs. */
	private List<String> tabs() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < gui.dataTabbedPane.getTabCount(); i++) {
			titles.add(gui.dataTabbedPane.getTitleAt(i));
		}
		return titles;
	}

	/** Reads the lines of a report written into the outputs folder. */
	private List<String> report(String name) throws Exception {
		return Files.readAllLines(new File(folder.getRoot(), name).toPath());
	}

	/** Counts the lines that start with a text. */
	private static long count(List<String> lines, String start) {
		return lines.stream().filter(line -> line.startsWith(start)).count();
	}

	@Test
	public void startShowsTheDefaultsAndTheUserSettings() throws Exception {
		assertEquals("Forest-BGC Net Primary Production (NPP) Estimation Workplace", gui.getTitle());
		assertTrue(gui.resumeOutputCheckBox.isSelected());
		assertFalse(gui.dailyOutputCheckBox.isSelected());
		assertTrue(gui.textOutputCheckBox.isSelected());
		assertEquals(365, gui.stopdaySpinnerModel.getNumber().intValue());
		assertEquals(0.5, gui.carbonRatioSpinnerModel.getNumber().doubleValue(), 0);
		assertFalse(gui.runButton.isEnabled());
		// The settings file is written and the window reopened so it reads them: the two values in
		// the file change, while Stop, not in the file, keeps its default 365.
		File user = new File("bin/properties/user.props");
		try {
			Files.write(user.toPath(), "selectDaily=true\nseason=30\n".getBytes());
			close();
			open();
			assertTrue(gui.dailyOutputCheckBox.isSelected());
			assertEquals(30, gui.seasondaysSpinnerModel.getNumber().intValue());
			assertEquals(365, gui.stopdaySpinnerModel.getNumber().intValue());
		} finally {
			// Runs even when an assertion fails, emptying the file so the settings written here do
			// not carry into windows opened by later tests.
			Files.write(user.toPath(), new byte[0]);
		}
	}

	@Test
	public void loadingFilesFillsTheTabs() throws Exception {
		choose(gui.clmFileButton, resource("site.clm"));
		assertTrue(text(gui.consoleTextPane).contains("Number of days for the model: 12"));
		assertTrue(text(gui.clmTextPane).contains("\n12\t"));
		// Day length, then precipitation, each under its own header
		assertTrue(text(gui.clmTextPane).contains("DAY_LENGTH\tPRECISION\n\n1\t14.21\t6.21\t5.21\t\t12800.0\t\t0.0\t\n"));
		// All three day spinners are capped at the 12 climate days just loaded.
		assertEquals(12, gui.startdaySpinnerModel.getMaximum());
		assertEquals(12, gui.stopdaySpinnerModel.getMaximum());
		assertEquals(12, gui.seasondaysSpinnerModel.getMaximum());
		// Run stays disabled until a site file is loaded as well.
		assertFalse(gui.runButton.isEnabled());
		choose(gui.datFileButton, resource("site.dat"));
		assertTrue(text(gui.xTextPane).contains("6\tPSN\t\t\t0.0"));
		assertTrue(text(gui.bTextPane).contains("50\t\t\t\t\t\t0.5"));
		assertTrue(text(gui.consoleTextPane).contains("'Dynamic'"));
		assertTrue(gui.runButton.isEnabled());
		choose(gui.lifFileButton, resource("site.lif"));
		// A cell a day does not set shows as a star.
		assertTrue(text(gui.dailyTextPane).contains("DAY\tB(40)\tB(41)\t\n\n2\t0.6\t*\t\n6\t*\t0.2\t\n"));
		choose(gui.seaFileButton, resource("site.sea"));
		assertTrue(text(gui.seasonallyTextPane).contains("1\t*\t0.002\t\n2\t3.0E-4\t*\t\n"));
		choose(gui.laiFileButton, resource("region.lai"));
		assertTrue(tabs().contains("Leaf Area index (LAI) values"));
		assertTrue(text(gui.laiTextPane).contains("46\t21\t1.2"));
		// Loading an LAI file moves the choice from no LAI to the LAI file and enables the map
		// output.
		assertTrue(gui.laiFileRadioButton.isSelected());
		assertTrue(gui.mapOutputCheckBox.isEnabled());
		// An upper-case extension is loaded as the filters show it
		File tile = new File(folder.getRoot(), "TILE4.HDF");
		Files.copy(resource("mod15_h4.hdf").toPath(), tile.toPath());
		choose(gui.laiFileButton, tile);
		// The MOD-15 tile brings its map tab and the tab of LAI values is gone, so only one LAI
		// tab is shown.
		assertTrue(tabs().contains("MOD-15 Leaf Area index (LAI) Map"));
		assertFalse(tabs().contains("Leaf Area index (LAI) values"));
	}

	@Test
	public void badFilesAreRefused() throws Exception {
		choose(gui.datFileButton, resource("static.dat"));
		assertTrue(text(gui.consoleTextPane).contains("'Static'"));
		choose(gui.clmFileButton, resource("site.clm"));
		assertTrue(gui.runButton.isEnabled());
		// An empty daily file is refused and its field cleared, while Run stays enabled, as
		// climate and site data are enough to run.
		choose(gui.lifFileButton, folder.newFile("empty.lif"));
		assertTrue(text(gui.consoleTextPane).contains("ERROR: The ontogeny data file contains errors"));
		assertEquals("", gui.lifFileTextField.getText());
		assertTrue(gui.runButton.isEnabled());
		// A site file chosen as climate file is refused; the climate choice is dropped, so Run is
		// disabled again.
		choose(gui.clmFileButton, resource("site.dat"));
		assertTrue(text(gui.consoleTextPane).contains("ERROR: The climate data file contains errors"));
		assertEquals("", gui.clmFileTextField.getText());
		assertFalse(gui.runButton.isEnabled());
		choose(gui.datFileButton, resource("site.clm"));
		assertTrue(text(gui.consoleTextPane).contains("ERROR: The site data file contains errors"));
		assertEquals("", gui.datFileTextField.getText());
		File lai = folder.newFile("bad.lai");
		Files.write(lai.toPath(), "20 45\n".getBytes());
		// A bad LAI file sets the choice back to no LAI.
		choose(gui.laiFileButton, lai);
		assertTrue(text(gui.consoleTextPane).contains("ERROR: The LAI data file contains errors"));
		assertTrue(gui.nolaiRadioButton.isSelected());
	}

	@Test
	public void runOnePointWritesTheReportsOfThePeriod() throws Exception {
		choose(gui.clmFileButton, resource("site.clm"));
		choose(gui.datFileButton, resource("site.dat"));
		choose(gui.folderOutputButton, folder.getRoot());
		SwingUtilities.invokeAndWait(() -> {
			gui.dailyOutputCheckBox.setSelected(true);
			gui.longOutputCheckBox.setSelected(true);
			gui.carbonRatioSpinnerModel.setValue(0.3);
			// The site file simulates days 1 to 12 in cycles of 4
			gui.startdaySpinnerModel.setValue(2);
			gui.stopdaySpinnerModel.setValue(9);
			gui.seasondaysSpinnerModel.setValue(3);
		});
		run();
		assertEquals(100, gui.progressBar.getValue());
		assertEquals(0.3, Simlat5ForestBGCOutputManager.getInstance().getCarbonFixationRatio(), 0);
		// Days 2 to 9, cycles on days 3, 6 and 9
		List<String> resume = report("site_resume.txt");
		int header = resume.indexOf("\tX4\tX6\tX8\tX9\tG58\tG59\tG66\tG100");
		// Header, names and three cycle rows, on days 3, 6 and 9, the last numbered 3.
		assertEquals(header + 5, resume.size());
		assertTrue(resume.get(header + 4).startsWith("3\t"));
		List<String> daily = report("site_daily.txt");
		assertEquals(1, count(daily, "8\t"));
		assertEquals(0, count(daily, "9\t"));
		assertEquals(1, count(report("site_long.txt"), "Day 8"));
		// A second run with the same names writes site_resume_0.txt instead of overwriting the
		// first report.
		run();
		assertTrue(new File(folder.getRoot(), "site_resume_0.txt").isFile());
		SwingUtilities.invokeAndWait(() -> gui.textOutputCheckBox.setSelected(false));
		run();
		// With text output off the third run writes nothing: the six files are the resume, daily
		// and long reports of each of the first two runs.
		assertEquals(6, folder.getRoot().list().length);
	}

	@Test
	public void runRegionWritesABlockPerPoint() throws Exception {
		choose(gui.clmFileButton, resource("site.clm"));
		choose(gui.datFileButton, resource("site.dat"));
		choose(gui.laiFileButton, resource("mod15_h5.hdf"));
		choose(gui.folderOutputButton, folder.getRoot());
		// The default Stop, 365, is past the 12 climate days
		SwingUtilities.invokeAndWait(() -> {
			gui.stopdaySpinnerModel.setValue(12);
			gui.seasondaysSpinnerModel.setValue(4);
		});
		// The model reports its progress from outside the event thread, which stays free to repaint
		List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		// A change event fires on whichever thread sets the value, so a false entry shows the
		// value was set from another thread.
		gui.progressBar.addChangeListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		run();
		assertTrue(onEventThread.contains(false));
		assertEquals(100, gui.progressBar.getValue());
		List<String> resume = report("site_resume.txt");
		// Tile values above 100 at points 4, 8 and 11 give no estimate
		assertEquals(13, count(resume, "Point "));
		assertEquals(1, count(resume, "Point 16:"));
		assertEquals(0, count(resume, "Point 4:"));
		// Each estimated point has one third-cycle row starting with "3" and a tab, 13 in all.
		assertEquals(13, count(resume, "3\t"));
	}

	@Test
	public void resetBringsBackTheStart() throws Exception {
		choose(gui.clmFileButton, resource("site.clm"));
		choose(gui.datFileButton, resource("site.dat"));
		choose(gui.lifFileButton, resource("site.lif"));
		choose(gui.seaFileButton, resource("site.sea"));
		choose(gui.laiFileButton, resource("region.lai"));
		SwingUtilities.invokeAndWait(() -> {
			gui.dailyOutputCheckBox.setSelected(true);
			gui.stopdaySpinnerModel.setValue(10);
			gui.carbonRatioSpinnerModel.setValue(0.2);
		});
		// Pressed with every file loaded and settings changed, without a run.
		press(gui.resetButton);
		assertEquals(5, gui.dataTabbedPane.getTabCount());
		for (JTextPane pane : new JTextPane[] {gui.clmTextPane, gui.xTextPane, gui.bTextPane,
				gui.dailyTextPane, gui.seasonallyTextPane}) {
			assertEquals("", text(pane));
		}
		assertEquals("", gui.clmFileTextField.getText() + gui.datFileTextField.getText()
				+ gui.lifFileTextField.getText() + gui.seaFileTextField.getText() + gui.laiFileTextField.getText());
		assertTrue(gui.nolaiRadioButton.isSelected());
		assertFalse(gui.dailyOutputCheckBox.isSelected());
		assertFalse(gui.mapOutputCheckBox.isEnabled());
		assertEquals(365, gui.stopdaySpinnerModel.getNumber().intValue());
		// The Stop cap goes back from the 12 climate days to 10000.
		assertEquals(10000, gui.stopdaySpinnerModel.getMaximum());
		assertEquals(0.5, gui.carbonRatioSpinnerModel.getNumber().doubleValue(), 0);
		assertFalse(gui.runButton.isEnabled());
		// The loaded managers themselves are dropped, not only the panes cleared.
		assertTrue(gui.climateDataManager == null && gui.siteDataManager == null && gui.laiDataManager == null);
	}

}
