/*
 * Tests the regional model against a shared instance, with setUp giving it fresh climate and site
 * managers and a name before each test, and each test installing its own LAI manager. One test
 * loads an LAI file of four points and checks that equal LAI values share one result object, that
 * the progress bar is moved and that the loaded site data is put back. Another loads a MOD-15 tile
 * and checks that points without an estimate keep a null in their place. The last checks that
 * running without an LAI manager is refused.
 */
package es.prinorio.www.ccwintco.npp.core.forestbgc;

import static es.prinorio.www.ccwintco.npp.core.forestbgc.ForestBGCTest.list;
import static es.prinorio.www.ccwintco.npp.core.forestbgc.ForestBGCTest.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.AbstractSiteDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.Mod15DataLaiManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.Simlat5ClimateDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.Simlat5SiteDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SimpleLaiDataManager;

import java.util.List;

import javax.swing.JProgressBar;

import org.junit.Before;
import org.junit.Test;

/** Tests of the regional Forest-BGC model. */
public class GlobalForestBGCTest {

	/** The shared regional model. */
	private final GlobalForestBGC model = GlobalForestBGC.getInstance();

	/**
	 * Runs before each test because the shared instance keeps whatever managers the last test
	 * left, so only the LAI manager differs between tests.
	 */
	@Before
	public void setUp() throws Exception {
		model.setClimateDataManager(new Simlat5ClimateDataManager(resource("site.clm")));
		model.setSiteDataManager(new Simlat5SiteDataManager(resource("site.dat")));
		model.setName("region");
	}

	@Test
	public void estimateRunsOncePerDistinctLaiMovesTheBarAndKeepsTheSite() throws Exception {
		model.setLaiDataManager(new SimpleLaiDataManager(resource("region.lai")));
		JProgressBar bar = new JProgressBar(0, 100);
		GlobalForestBGCResults results = (GlobalForestBGCResults) model.estimate(bar);
		List<ForestBGCResults> points = list(results.getResultsIterator());
		// LAI order: 2.5, 2.5, 3.1, 1.2
		assertEquals(4, results.getNumberNppEstimates());
		// assertSame checks identity, so the two equal 2.5 values must give the very same results
		// object, not two equal ones.
		assertSame(points.get(0), points.get(1));
		assertNotSame(points.get(0), points.get(2));
		assertNotSame(points.get(2), points.get(3));
		// The last point, like the single-point run, holds three cycle results from the 12-day
		// site file in cycles of 4.
		assertEquals(3, list(points.get(3).getCycleResultsIterator()).size());
		assertEquals(75, bar.getValue());
		// The loaded leaf carbon is put back for the next run
		assertEquals(0.5, model.getSiteDataManager().getData(AbstractSiteDataManager.X_8), 0);
	}

	@Test
	public void pointsWithoutEstimateKeepTheirPlace() throws Exception {
		model.setLaiDataManager(new Mod15DataLaiManager(resource("mod15_h5.hdf")));
		List<ForestBGCResults> points = list(((GlobalForestBGCResults) model.estimate()).getResultsIterator());
		assertEquals(16, points.size());
		// Tile values above 100 at places 3, 7 and 10
		for (int i = 0; i < 16; i++) {
			if (i == 3 || i == 7 || i == 10) {
				assertNull(points.get(i));
			} else {
				assertNotNull(points.get(i));
			}
		}
		// Places 0 and 4 must hold one and the same results object.
		assertSame(points.get(0), points.get(4));
	}

	@Test
	public void missingLaiManagerIsRefused() throws Exception {
		// Cleared here because the shared model may still hold the LAI manager of an earlier test.
		model.setLaiDataManager(null);
		try {
			model.estimate();
			fail();
		} catch (Exception e) {
			assertEquals("A LAI data manager is needed", e.getMessage());
		}
	}

}
