/*
 * Tests the text reports written by the shared Simlat5 output manager from one single-point run
 * made once for the class. Each report goes into a new temporary file and is read back as lines;
 * the tests find the header row by its exact text and check lines by their distance from it.
 * Report kinds are 0 resume, 1 long and 2 daily, and regional results are built by hand with a
 * null point to check that it is left out.
 */
package es.prinorio.www.ccwintco.npp.core.forestbgc.outputs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.prinorio.www.ccwintco.npp.core.forestbgc.CycleResults;
import es.prinorio.www.ccwintco.npp.core.forestbgc.ForestBGC;
import es.prinorio.www.ccwintco.npp.core.forestbgc.ForestBGCResults;
import es.prinorio.www.ccwintco.npp.core.forestbgc.GlobalForestBGC;
import es.prinorio.www.ccwintco.npp.core.forestbgc.GlobalForestBGCResults;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.Simlat5ClimateDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.Simlat5SiteDataManager;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests of the Simlat5 reports. */
public class Simlat5ForestBGCOutputManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The results of a single-point run of 12 days in cycles of 4. */
	private static ForestBGCResults results;

	/** The report writer. */
	private final Simlat5ForestBGCOutputManager manager = Simlat5ForestBGCOutputManager.getInstance();

	/**
	 * Runs once for the class, as every test reads the same results; 12 climate days in cycles of
	 * 4 give 3 cycle results.
	 */
	@BeforeClass
	public static void estimate() throws Exception {
		ForestBGC model = ForestBGC.getInstance();
		model.setClimateDataManager(new Simlat5ClimateDataManager(new File("src/test/resources/site.clm")));
		model.setSiteDataManager(new Simlat5SiteDataManager(new File("src/test/resources/site.dat")));
		model.setName("site");
		results = (ForestBGCResults) model.estimate();
	}

	/** Writes a report into a new file and reads its lines. */
	private List<String> report(Object results, int kind) throws Exception {
		File file = folder.newFile();
		// Picks the overload by runtime type, as the two report methods take different result
		// classes.
		if (results instanceof ForestBGCResults) {
			manager.report((ForestBGCResults) results, kind, file);
		} else {
			manager.report((GlobalForestBGCResults) results, kind, file);
		}
		return Files.readAllLines(file.toPath());
	}

	@Test
	public void resumeHasARowPerCycleWithNppAndCarbonFixation() throws Exception {
		manager.setCarbonFixationRatio(0.5);
		List<String> lines = report(results, 0);
		assertEquals("Simulation: site", lines.get(0));
		// Header, column names, then one row per cycle: header + 2 to header + 4 are the three
		// cycles and the file ends there, hence header + 5 lines.
		int header = lines.indexOf("\tX4\tX6\tX8\tX9\tG58\tG59\tG66\tG100");
		assertEquals("Season\tTrans.\tPSN\tLeaf C\tStem C\tS_grw\tR_grw\tg_rsp\tm_rsp\tNPP\tC Fix", lines.get(header + 1));
		assertEquals(header + 5, lines.size());
		CycleResults first = results.getCycleResultsIterator().next();
		// Rows carry at most one decimal, so values are compared as formatted strings, not as
		// numbers.
		DecimalFormat format = new DecimalFormat("#.#");
		String[] row = lines.get(header + 2).split("\t");
		assertEquals("1", row[0]);
		// Column 9 is the NPP and column 10 the NPP times the 0.5 ratio set above; the ratio is
		// set here because the manager is shared and keeps the ratio of earlier tests.
		assertEquals(format.format(first.getNpp()), row[9]);
		assertEquals(format.format(first.getNpp() * 0.5), row[10]);
		assertTrue(lines.get(header + 4).startsWith("3\t"));
	}

	@Test
	public void dailyAndLongHaveEveryDay() throws Exception {
		List<String> daily = report(results, 2);
		int header = daily.indexOf("\tX1\tX2\tX3\tX4\tX5\tX6\tG100");
		assertEquals("Day\tSnow\tSoil\tOutflow\tTrans.\tEvapor.\tPSN\tm_rsp", daily.get(header + 1));
		// Header, names and 12 day rows end at header + 13; each row has 8 fields, the day and the
		// 7 variables.
		assertEquals(header + 14, daily.size());
		assertEquals(8, daily.get(header + 13).split("\t").length);
		List<String> detailed = report(results, 1);
		assertTrue(detailed.contains("Day 12"));
		assertFalse(detailed.contains("Day 13"));
		// The long report has one flux block per day, 12 in all.
		assertEquals(12, detailed.stream().filter(l -> l.equals("Flux variables:")).count());
	}

	@Test
	public void unknownKindAndMissingFileAreRefused() throws Exception {
		try {
			report(results, 3);
			fail();
		} catch (Exception e) {
			assertEquals("Kind of report not valid: 3", e.getMessage());
		}
		// newFile is not called, so this path does not exist; the report must be refused and must
		// not create it.
		File missing = new File(folder.getRoot(), "missing.txt");
		try {
			manager.report(results, 0, missing);
			fail();
		} catch (Exception e) {
			assertEquals("File " + missing.getAbsolutePath() + " is not valid", e.getMessage());
		}
		assertFalse(missing.exists());
	}

	@Test
	public void regionalReportLeavesOutPointsWithoutEstimate() throws Exception {
		// The null second point stands for a point without an estimate; points are numbered from
		// 1, so Point 2 must be missing while Point 3 keeps its number.
		GlobalForestBGCResults region = new GlobalForestBGCResults("region", new Date(),
				GlobalForestBGC.getInstance(), Arrays.asList(results, null, results));
		for (int kind = 0; kind < 3; kind++) {
			List<String> lines = report(region, kind);
			assertTrue(lines.contains("Point 1:"));
			assertFalse(lines.contains("Point 2:"));
			assertTrue(lines.contains("Point 3:"));
		}
		List<String> resume = report(region, 0);
		// Each of the two real points adds one third-cycle row beginning with "3" and a tab.
		assertEquals(2, resume.stream().filter(l -> l.startsWith("3\t")).count());
	}

}
