package es.prinorio.www.ccwintco.npp.core.forestbgc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.AbstractSiteDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.Simlat5ClimateDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.Simlat5SiteDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SimpleDailyDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SimpleSeasonDataManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests of the single-point Forest-BGC model. */
public class ForestBGCTest {

	/** The folder of the files written by a test. */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The shared model. */
	private final ForestBGC model = ForestBGC.getInstance();

	/** The site data of the run. */
	private Simlat5SiteDataManager site;

	/** Gets a file of the test resources. */
	static File resource(String name) {
		// The path is relative to the working directory, so the tests expect to run from the
		// project root.
		return new File("src/test/resources/" + name);
	}

	/** Lists the entries of an iterator. */
	static <T> List<T> list(Iterator<T> it) {
		List<T> list = new ArrayList<T>();
		while (it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}

	/**
	 * The model is one shared instance, so every test sets its managers and name again here.
	 */
	@Before
	public void setUp() throws Exception {
		site = new Simlat5SiteDataManager(resource("site.dat"));
		model.setClimateDataManager(new Simlat5ClimateDataManager(resource("site.clm")));
		model.setSiteDataManager(site);
		model.setName("site");
	}

	/** Runs the model and lists its days. */
	private List<DailyResults> days() throws Exception {
		return list(((ForestBGCResults) model.estimate()).getDailyResultsIterator());
	}

	/** Writes a file of the given text in the temporary folder. */
	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	@After
	public void tearDown() {
		// Settings a test may change are put back on the shared model, so the next test starts
		// with the Running 88 carbon-nitrogen model and no daily or season data.
		model.setCnModel(ForestBGC.CNMODEL_RUNNING_88);
		model.setDailyDataManager(null);
		model.setSeasonDataManager(null);
	}

	@Test
	public void estimateKeepsEachDayAndEachCycle() throws Exception {
		ForestBGCResults results = (ForestBGCResults) model.estimate();
		List<DailyResults> days = list(results.getDailyResultsIterator());
		List<CycleResults> cycles = list(results.getCycleResultsIterator());
		// The site file runs 12 days in cycles of 4, which gives 12 day entries and cycle entries
		// on days 4, 8 and 12.
		assertEquals(12, days.size());
		assertEquals(3, cycles.size());
		assertEquals("site", results.getSimulationName());
		// Each entry holds its own day's values, not the last day's
		assertNotEquals(days.get(0).getX()[1], days.get(1).getX()[1]);
		assertNotEquals(days.get(3).getG()[95], days.get(2).getG()[95]);
		// The cycle entry of day 4 is that day's snapshot
		assertEquals(days.get(3).getX()[5], cycles.get(0).getX()[5]);
		// The day's transfers and the cycle's accumulators are stored before they are cleared
		Double[] g = days.get(0).getG();
		assertTrue(g[16] != 0);
		// Transfer f[1][3] of day 1 is kept in G17, index 16, so clearing one before storing the
		// day would break this match.
		assertEquals(g[16], days.get(0).getF()[1][3], 0);
		assertTrue(cycles.get(0).getG()[99] != 0);
		for (CycleResults cycle : cycles) {
			double npp = cycle.getX()[5] - cycle.getG()[65] - cycle.getG()[99];
			assertFalse(Double.isNaN(npp));
			assertEquals(npp, cycle.getNpp(), 0);
			assertEquals(npp * 0.3, cycle.getCarbonFixation(0.3), 1e-12);
		}
	}

	@Test
	public void cycleEntriesOnlyOnMultiplesOfTheCycleLength() throws Exception {
		site.setData(AbstractSiteDataManager.START_TIME, 2d);
		site.setData(AbstractSiteDataManager.STOP_TIME, 3d);
		site.setData(AbstractSiteDataManager.LOOP_TIME, 10d);
		ForestBGCResults results = (ForestBGCResults) model.estimate();
		assertEquals(9, list(results.getDailyResultsIterator()).size());
		// Days 3, 6 and 9
		assertEquals(3, list(results.getCycleResultsIterator()).size());
	}

	@Test
	public void bothCarbonNitrogenModelsRun() throws Exception {
		ForestBGCResults running = (ForestBGCResults) model.estimate();
		model.setCnModel(ForestBGC.CNMODEL_GOWER_91);
		ForestBGCResults gower = (ForestBGCResults) model.estimate();
		// Index 10 is day 11, and index 104 is G105.
		Double[] runningG = list(running.getDailyResultsIterator()).get(10).getG();
		Double[] gowerG = list(gower.getDailyResultsIterator()).get(10).getG();
		// Only the BGC model sums the leaf growth nitrogen requirement
		assertEquals(0d, runningG[104], 0);
		assertTrue(gowerG[104] != 0);
		assertEquals(3, list(gower.getCycleResultsIterator()).size());
	}

	@Test
	public void dailyAndSeasonReplacementsSetTheirConstantFromTheirDayOn() throws Exception {
		List<DailyResults> plain = days();
		// B(8), the shortwave adjustment, is used every day
		model.setDailyDataManager(new SimpleDailyDataManager(write("b8.lif", "h\n8\n6\t0.5\n")));
		List<DailyResults> daily = days();
		// A second run with the same manager gives the same day 12, so one run carries no state
		// into the next.
		assertArrayEquals(daily.get(11).getG(), days().get(11).getG());
		model.setDailyDataManager(null);
		// Season 2 starts on day 5
		model.setSeasonDataManager(new SimpleSeasonDataManager(write("b8.sea", "h\n8\n2\t0.5\n")));
		List<DailyResults> season = days();
		for (int day = 0; day < 12; day++) {
			// The daily file sets the value from day 6, which is index 5 here. Season 2 sets it
			// from day 5, index 4. Earlier days must match the plain run.
			assertEquals(day >= 5, !Arrays.equals(plain.get(day).getG(), daily.get(day).getG()));
			assertEquals(day >= 4, !Arrays.equals(plain.get(day).getG(), season.get(day).getG()));
		}
		// The loaded site data stays as loaded
		model.setSeasonDataManager(null);
		assertArrayEquals(plain.get(11).getX(), days().get(11).getX());
	}

	@Test
	public void missingManagersAreRefused() throws Exception {
		model.setSiteDataManager(null);
		try {
			model.estimate();
			fail();
		} catch (Exception e) {
			assertEquals("A site data manager is needed", e.getMessage());
		}
		// With both managers gone, the climate message is the one given, so the climate manager is
		// checked before the site one.
		model.setClimateDataManager(null);
		try {
			model.estimate();
			fail();
		} catch (Exception e) {
			assertEquals("A climate data manager is needed", e.getMessage());
		}
	}

}
