/*
 * Reads a site file with a fixed line layout into one Double array, indexed by inherited constants
 * such as START_TIME, X_1 and B_1. The constructor walks the file in a set order: it skips fixed
 * runs of lines and takes the first space-separated field of each value line. The last block of
 * five values is optional. If that block is cut short, the staticBudget flag is set and those five
 * slots are left null. After loading, getData and setData read and write the same array by index,
 * and isStaticBudget reports the flag.
 */
package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * This class manages site data used by Pipe-Simlat5 models.
 */
public final class Simlat5SiteDataManager extends AbstractSiteDataManager {

	/** The site constants. */
	private Double[] data = new Double[NUM_PARAMETERS];

	/** Flag indicating if the input file used static budget */
	private boolean staticBudget;

	/**
	 * Constructs a <code>Simlat5SiteDataManager</code>.
	 * Each value is read from the first space separated field of its line;
	 * the lines between the value blocks are skipped.
	 * 
	 * @param file A file containing site variables and constants.
	 * @throws Exception If the file pointed by the <code>File</code> object is not
	 * 	readable or the site data is not valid.
	 */
	public Simlat5SiteDataManager(File file) throws Exception {
		// The reader stays null until the file checks pass, so the finally block closes it only if
		// it was actually opened.
		BufferedReader in = null;
		try {
			if (!file.isFile()) {
				throw new Exception("Provided file is not a file");
			}
			if (!file.canRead()) {
				throw new Exception("Provided file is not readable");
			}
			in = new BufferedReader(new FileReader(file));
			// Two header lines are skipped, and the third line holds the start time. A line such
			// as "1 start" splits on single spaces into "1". A line that begins with a space would
			// give an empty first field, and that field fails to parse.
			in.readLine();
			in.readLine();
			String line = in.readLine();
			String[] s2;
			// readLine returns null at end of file, so each value line is checked before it is
			// split, which turns a short file into a plain error message.
			if (line == null) {
				throw new Exception("Provided file data are not valid");
			}
			s2 = line.split(" ");
			data[START_TIME] = Double.valueOf(s2[0]);
			line = in.readLine();
			if (line == null) {
				throw new Exception("Provided file data are not valid");
			}
			s2 = line.split(" ");
			data[STOP_TIME] = Double.valueOf(s2[0]);
			// Five lines separate the stop time from the loop time and are read without being
			// used.
			in.readLine();
			in.readLine();
			in.readLine();
			in.readLine();
			in.readLine();
			line = in.readLine();
			if (line == null) {
				throw new Exception("Provided file data are not valid");
			}
			s2 = line.split(" ");
			data[LOOP_TIME] = Double.valueOf(s2[0]);
			// Four lines are skipped before the block of 20 X values.
			in.readLine();
			in.readLine();
			in.readLine();
			in.readLine();
			// The counter i runs from 0 to 19, and case i+1 maps the k-th line of the block to
			// X_k. A file that ends inside the block throws at its first missing line.
			for (int i=0; i<20; i++) {
				line = in.readLine();
				if (line == null) {
					throw new Exception("Provided file data are not valid");
				}
				s2 = line.split(" ");
				switch (i+1) {
				case 1:
					data[X_1] = Double.valueOf(s2[0]);
					break;
				case 2:
					data[X_2] = Double.valueOf(s2[0]);
					break;
				case 3:
					data[X_3] = Double.valueOf(s2[0]);
					break;
				case 4:
					data[X_4] = Double.valueOf(s2[0]);
					break;
				case 5:
					data[X_5] = Double.valueOf(s2[0]);
					break;
				case 6:
					data[X_6] = Double.valueOf(s2[0]);
					break;
				case 7:
					data[X_7] = Double.valueOf(s2[0]);
					break;
				case 8:
					data[X_8] = Double.valueOf(s2[0]);
					break;
				case 9:
					data[X_9] = Double.valueOf(s2[0]);
					break;
				case 10:
					data[X_10] = Double.valueOf(s2[0]);
					break;
				case 11:
					data[X_11] = Double.valueOf(s2[0]);
					break;
				case 12:
					data[X_12] = Double.valueOf(s2[0]);
					break;
				case 13:
					data[X_13] = Double.valueOf(s2[0]);
					break;
				case 14:
					data[X_14] = Double.valueOf(s2[0]);
					break;
				case 15:
					data[X_15] = Double.valueOf(s2[0]);
					break;
				case 16:
					data[X_16] = Double.valueOf(s2[0]);
					break;
				case 17:
					data[X_17] = Double.valueOf(s2[0]);
					break;
				case 18:
					data[X_18] = Double.valueOf(s2[0]);
					break;
				case 19:
					data[X_19] = Double.valueOf(s2[0]);
					break;
				case 20:
					data[X_20] = Double.valueOf(s2[0]);
					break;
				}
			}
			// One line separates the X block from the 45 required B values.
			in.readLine();
			for (int i=0; i<45; i++) {
				line = in.readLine();
				if (line == null) {
					throw new Exception("Provided file data are not valid");
				}
				s2 = line.split(" ");
				switch (i+1) {
				case 1:
					data[B_1] = Double.valueOf(s2[0]);
					break;
				case 2:
					data[B_2] = Double.valueOf(s2[0]);
					break;
				case 3:
					data[B_3] = Double.valueOf(s2[0]);
					break;
				case 4:
					data[B_4] = Double.valueOf(s2[0]);
					break;
				case 5:
					data[B_5] = Double.valueOf(s2[0]);
					break;
				case 6:
					data[B_6] = Double.valueOf(s2[0]);
					break;
				case 7:
					data[B_7] = Double.valueOf(s2[0]);
					break;
				case 8:
					data[B_8] = Double.valueOf(s2[0]);
					break;
				case 9:
					data[B_9] = Double.valueOf(s2[0]);
					break;
				case 10:
					data[B_10] = Double.valueOf(s2[0]);
					break;
				case 11:
					data[B_11] = Double.valueOf(s2[0]);
					break;
				case 12:
					data[B_12] = Double.valueOf(s2[0]);
					break;
				case 13:
					data[B_13] = Double.valueOf(s2[0]);
					break;
				case 14:
					data[B_14] = Double.valueOf(s2[0]);
					break;
				case 15:
					data[B_15] = Double.valueOf(s2[0]);
					break;
				case 16:
					data[B_16] = Double.valueOf(s2[0]);
					break;
				case 17:
					data[B_17] = Double.valueOf(s2[0]);
					break;
				case 18:
					data[B_18] = Double.valueOf(s2[0]);
					break;
				case 19:
					data[B_19] = Double.valueOf(s2[0]);
					break;
				case 20:
					data[B_20] = Double.valueOf(s2[0]);
					break;
				case 21:
					data[B_21] = Double.valueOf(s2[0]);
					break;
				case 22:
					data[B_22] = Double.valueOf(s2[0]);
					break;
				case 23:
					data[B_23] = Double.valueOf(s2[0]);
					break;
				case 24:
					data[B_24] = Double.valueOf(s2[0]);
					break;
				case 25:
					data[B_25] = Double.valueOf(s2[0]);
					break;
				case 26:
					data[B_26] = Double.valueOf(s2[0]);
					break;
				case 27:
					data[B_27] = Double.valueOf(s2[0]);
					break;
				case 28:
					data[B_28] = Double.valueOf(s2[0]);
					break;
				case 29:
					data[B_29] = Double.valueOf(s2[0]);
					break;
				case 30:
					data[B_30] = Double.valueOf(s2[0]);
					break;
				case 31:
					data[B_31] = Double.valueOf(s2[0]);
					break;
				case 32:
					data[B_32] = Double.valueOf(s2[0]);
					break;
				case 33:
					data[B_33] = Double.valueOf(s2[0]);
					break;
				case 34:
					data[B_34] = Double.valueOf(s2[0]);
					break;
				case 35:
					data[B_35] = Double.valueOf(s2[0]);
					break;
				case 36:
					data[B_36] = Double.valueOf(s2[0]);
					break;
				case 37:
					data[B_37] = Double.valueOf(s2[0]);
					break;
				case 38:
					data[B_38] = Double.valueOf(s2[0]);
					break;
				case 39:
					data[B_39] = Double.valueOf(s2[0]);
					break;
				case 40:
					data[B_40] = Double.valueOf(s2[0]);
					break;
				case 41:
					data[B_41] = Double.valueOf(s2[0]);
					break;
				case 42:
					data[B_42] = Double.valueOf(s2[0]);
					break;
				case 43:
					data[B_43] = Double.valueOf(s2[0]);
					break;
				case 44:
					data[B_44] = Double.valueOf(s2[0]);
					break;
				case 45:
					data[B_45] = Double.valueOf(s2[0]);
					break;
				}		
			}
			// The flag starts false and becomes true only when the optional block below is cut
			// short.
			staticBudget = false;
			// i runs from 45 to 49, so case i+1 covers B_46 to B_50. If a marker line appears, for
			// example on the third of these lines, then B_46 and B_47 were already parsed but are
			// nulled as well, so the five slots are either all set or all null.
			for (int i=45; i<50; i++) {
				line = in.readLine();
				// A missing or marker line means a static budget: the optional values are discarded
				if (line == null || line.contains("NUMIGP") || line.contains("NUMIZP"))  {
					data[B_46] = null;
					data[B_47] = null;
					data[B_48] = null;
					data[B_49] = null;
					data[B_50] = null;
					staticBudget = true;
					break;
				}
				s2 = line.split(" ");
				switch (i+1) {
				case 46:
					data[B_46] = Double.valueOf(s2[0]);
					break;
				case 47:
					data[B_47] = Double.valueOf(s2[0]);
					break;
				case 48:
					data[B_48] = Double.valueOf(s2[0]);
					break;
				case 49:
					data[B_49] = Double.valueOf(s2[0]);
					break;
				case 50:
					data[B_50] = Double.valueOf(s2[0]);
					break;
				}
			}
		} catch (Exception e) {
			// Every failure, including number-format and I/O errors, is rethrown as a plain
			// Exception that keeps only the message text.
			throw new Exception("Exception ocurred: " + e.getMessage());
		} finally {
			// The reader is closed on both success and failure. An IOException from close would
			// replace the exception being rethrown.
			if (in != null) in.close();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SiteDataManager#getData(int)
	 */
	@Override
	public Double getData(int parameter) throws Exception {
		// An index outside the array raises ArrayIndexOutOfBoundsException, which is reported here
		// as an unknown parameter. A valid index whose slot was never filled returns null, for
		// example B_46 under a static budget.
		try {
			return data[parameter];
		} catch (Exception e) {
			throw new Exception("Unexisting parameter");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SiteDataManager#setData(int,
	 * java.lang.Double)
	 */
	@Override
	public void setData(int parameter, Double data) throws Exception {
		// Index errors are converted in the same way as in getData. Null is stored without any
		// check.
		try {
			this.data[parameter] = data;		
		} catch (Exception e) {
			throw new Exception("Unexisting parameter");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SiteDataManager#isStaticBudget()
	 */
	@Override
	public boolean isStaticBudget() {
		// Only the constructor writes this flag, and setData does not change it.
		return staticBudget;
	}


}
