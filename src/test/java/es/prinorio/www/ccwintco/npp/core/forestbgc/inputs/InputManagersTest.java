/*
 * Tests the managers that load the climate, site, daily, season, LAI and MOD-15 files, and the
 * images drawn from LAI data. Valid files come from the test resources, while bad files are
 * written into a temporary folder and passed to assertRefused, which runs a loading lambda and
 * compares the whole exception message, fixed prefix included. The pixels helper grabs an image
 * into ARGB ints so that single cells and the colour scale can be checked by index.
 */
package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests of the input file managers. */
public class InputManagersTest {

	/**
	 * Gives each test a fresh folder, deleted afterwards, so the bad files written by one test
	 * never clash with another's.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Gets a file of the test resources. */
	private static File resource(String name) {
		return new File("src/test/resources/" + name);
	}

	/** Writes a file of the given text into the temporary folder. */
	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/** Asserts that loading a file with the given manager is refused with the given message. */
	private void assertRefused(String message, Loader loader) {
		// fail() throws an AssertionError, which is an Error and not an Exception, so a manager
		// that loads without complaint makes the test fail instead of being caught here.
		try {
			loader.load();
			fail();
		} catch (Exception e) {
			assertEquals("Exception ocurred: " + message, e.getMessage());
		}
	}

	/** A manager's loading. */
	private interface Loader {
		/**
		 * Lets a constructor call that throws checked exceptions be passed as a lambda, which
		 * Runnable would not allow.
		 */
		void load() throws Exception;
	}

	/** Gets the pixels of an image. */
	private static int[] pixels(Image image, int width, int height) throws Exception {
		// The last argument true asks for pixels in the default RGB model, so getPixels gives one
		// ARGB int per pixel in row-major order: index = row × width + column.
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, true);
		assertTrue(grabber.grabPixels());
		// Width and height are checked so that the indexes used by the tests fall on the intended
		// cells.
		assertEquals(width, grabber.getWidth());
		assertEquals(height, grabber.getHeight());
		return (int[]) grabber.getPixels();
	}

	@Test
	public void climateFileNumbersItsDaysFromOne() throws Exception {
		ClimateDataManager climate = new Simlat5ClimateDataManager(resource("site.clm"));
		assertEquals(12, climate.getNumDays());
		// Days are numbered from 1, so day 1 is the first row and day 12 the last of the 12.
		assertEquals(14.21, climate.getData(ClimateDataManager.T_MAX, 1), 0);
		// Day 12 is space separated
		assertEquals(3.0, climate.getData(ClimateDataManager.PRECISION, 12), 0);
		// The one-argument getData returns a whole column, one entry per day.
		assertEquals(12, climate.getData(ClimateDataManager.DEW_POINT).length);
		// The first file numbers its second row 3 right after row 1, and the second has a double
		// space between its first two fields; both are expected to be refused as invalid data.
		assertRefused("Provided file data are not valid", () -> new Simlat5ClimateDataManager(
				write("gap.clm", "1\t1\t1\t1\t1\t1\n3\t1\t1\t1\t1\t1\n")));
		assertRefused("Provided file data are not valid", () -> new Simlat5ClimateDataManager(
				write("wide.clm", "1  1 1 1 1 1\n")));
		// A folder in place of a file gets its own message, not the bad-data one.
		assertRefused("Provided file is not a file", () -> new Simlat5ClimateDataManager(folder.getRoot()));
	}

	@Test
	public void siteFileBudgetAndDescriptions() throws Exception {
		SiteDataManager dynamic = new Simlat5SiteDataManager(resource("site.dat"));
		assertFalse(dynamic.isStaticBudget());
		assertEquals(4, dynamic.getData(AbstractSiteDataManager.STOP_TIME), 0);
		assertEquals(12, dynamic.getData(AbstractSiteDataManager.LOOP_TIME), 0);
		assertEquals(0.5, dynamic.getData(AbstractSiteDataManager.X_2), 0);
		assertEquals(0.5, dynamic.getData(AbstractSiteDataManager.B_50), 0);
		SiteDataManager budget = new Simlat5SiteDataManager(resource("static.dat"));
		assertTrue(budget.isStaticBudget());
		assertEquals(0.3, budget.getData(AbstractSiteDataManager.B_45), 0);
		// A parameter the static file does not set reads as null, not zero, while NUM_PARAMETERS
		// is refused as a parameter.
		assertNull(budget.getData(AbstractSiteDataManager.B_46));
		try {
			budget.getData(AbstractSiteDataManager.NUM_PARAMETERS);
			fail();
		} catch (Exception e) {
			assertEquals("Unexisting parameter", e.getMessage());
		}
		// A three-line file is refused as invalid data.
		assertRefused("Provided file data are not valid", () -> new Simlat5SiteDataManager(
				write("short.dat", "a\nb\n1\n")));
		assertEquals("PSN", AbstractSiteDataManager.getXDescription(AbstractSiteDataManager.X_6));
		assertEquals("m^3", AbstractSiteDataManager.getXUnits(AbstractSiteDataManager.X_1));
		try {
			// STOP_TIME is a parameter but not a state variable, so asking its units throws; the
			// message shows the index it was given, 1.
			AbstractSiteDataManager.getXUnits(AbstractSiteDataManager.STOP_TIME);
			fail();
		} catch (Exception e) {
			assertEquals("Given X doesn't exist: 1", e.getMessage());
		}
	}

	@Test
	public void dailyAndSeasonFilesSkipStars() throws Exception {
		DailyDataManager daily = new SimpleDailyDataManager(resource("site.lif"));
		// The header's second line lists the replaced constants, here B(40) and B(41); a day with
		// no row, such as 3, gives null rather than an empty list.
		assertEquals(Arrays.asList(40, 41), daily.getReplacingConstants());
		assertEquals(Arrays.asList(2, 6), daily.getDays());
		// Day 6 sets only B(41), its star under B(40) giving no entry, so its list has one
		// element.
		assertEquals(1, daily.getDailyData(6).size());
		assertEquals(41, daily.getDailyData(6).get(0).getConstant());
		assertEquals(0.2, daily.getDailyData(6).get(0).getValue(), 0);
		assertNull(daily.getDailyData(3));
		SeasonDataManager season = new SimpleSeasonDataManager(resource("site.sea"));
		assertEquals(Arrays.asList(1, 2), season.getSeasons());
		assertEquals(43, season.getSeasonData(1).get(0).getConstant());
		assertEquals(0.0003, season.getSeasonData(2).get(0).getValue(), 0);
		// A row with one value under two constants is refused; a constant numbered 0 and a file of
		// only a header line get their own messages.
		assertRefused("Provided file data are not valid", () -> new SimpleDailyDataManager(
				write("row.lif", "h\n40 41\n2 0.6\n")));
		assertRefused("Invalid file", () -> new SimpleSeasonDataManager(write("constant.sea", "h\n0 41\n")));
		assertRefused("Empty or invalid file", () -> new SimpleDailyDataManager(write("empty.lif", "h\n")));
	}

	@Test
	public void laiFileAndItsImage() throws Exception {
		LaiDataManager lai = new SimpleLaiDataManager(resource("region.lai"));
		assertEquals(4, lai.getNumData());
		Iterator<LaiDataManager.CoordinatedLai> it = lai.laiIterator();
		LaiDataManager.CoordinatedLai first = it.next();
		assertEquals(20, first.getY().intValue());
		assertEquals(45, first.getX().intValue());
		// Columns 44 to 47, rows 20 and 21; cells without a point stay transparent, and LAI 0 to 10
		// spreads over the grey levels
		int[] pixels = pixels(lai.getLaiImage(), 4, 2);
		// With a width of 4, indexes 0 to 3 are row 20 and 4 to 7 row 21, so index 1 is the first
		// point, row 20 column 45, and index 6 is row 21 column 46; a transparent cell is 0, alpha
		// included.
		assertEquals(0, pixels[0]);
		assertEquals(0xFF3F3F3F, pixels[1]);
		assertEquals(0, pixels[2]);
		assertEquals(0xFF3F3F3F, pixels[3]);
		assertEquals(0xFF4F4F4F, pixels[4]);
		assertEquals(0, pixels[5]);
		assertEquals(0xFF1E1E1E, pixels[6]);
		assertEquals(0, pixels[7]);
		// A line with coordinates but no LAI value is refused.
		assertRefused("Provided file data are not valid", () -> new SimpleLaiDataManager(write("bad.lai", "20 45\n")));
	}

	@Test
	public void mod15TilesOfBothFormats() throws Exception {
		// Both tiles, one per format, must give the same 16 values, so every check runs on each.
		for (String tile : new String[] {"mod15_h4.hdf", "mod15_h5.hdf"}) {
			Mod15DataLaiManager lai = new Mod15DataLaiManager(resource(tile));
			assertEquals(16, lai.getNumData());
			// In the 4-by-4 tile index 5 is row 1, column 1, as 5 = 1 × 4 + 1.
			LaiDataManager.CoordinatedLai point = lai.getCoordinatedLai(5);
			assertEquals(1, point.getY().intValue());
			assertEquals(1, point.getX().intValue());
			assertEquals(5.0, point.getLai(), 1e-9);
			// Index 3 has no LAI and reads as null; the same cell is pixel 3 below.
			assertNull(lai.getCoordinatedLai(3));
			assertEquals(10.0, lai.getCoordinatedLai(6).getLai(), 1e-9);
			// 255 is painted black, 100 at the blue end of the ramp
			int[] pixels = pixels(lai.getLaiImage(), 4, 4);
			assertEquals(0xFF000000, pixels[3]);
			assertEquals(0xFF0000FF, pixels[6]);
			// The scale runs over the whole ramp, from red to blue
			int[] scale = pixels(lai.getColorScale(256, 2), 256, 2);
			assertEquals(0xFFFF0000, scale[0]);
			assertEquals(0xFF0000FF, scale[255]);
		}
		try {
			// A file of another format is refused with a fixed prefix followed by a cause the test
			// does not pin down.
			new Mod15DataLaiManager(resource("region.lai"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("Cannot load MOD-15 file: "));
		}
	}

}
