package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * This class manages site data used by Pipe-Simlat5 models.
 */
public final class Simlat5SiteDataManager extends AbstractSiteDataManager {

	/** The site constants. */
	private Double[] data = new Double[83];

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
		// The layout is fixed by line position: each value is the first space separated token of a
		// known line, and the skipped lines must be present even if their contents are ignored.
		BufferedReader in = null;
		try {
			if (!file.isFile()) {
				throw new Exception("Provided file is not a file");
			}
			if (!file.canRead()) {
				throw new Exception("Provided file is not readable");
			}
			in = new BufferedReader(new FileReader(file));
			// The first two lines are skipped; the third line holds data[0] and the fourth holds
			// data[1].
			in.readLine();
			in.readLine();
			String line = in.readLine();
			String[] s2;
			if (line == null) {
				throw new Exception("Provided file data are not valid");
			}
			s2 = line.split(" ");
			// Leading spaces would make s2[0] empty and Double.valueOf would fail, so every value
			// must start at column 0.
			data[0] = Double.valueOf(s2[0]);
			line = in.readLine();
			if (line == null) {
				throw new Exception("Provided file data are not valid");
			}
			s2 = line.split(" ");
			data[1] = Double.valueOf(s2[0]);
			// Skipped lines are not checked for end of file; a file that is too short only fails
			// at the next checked read.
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
			data[2] = Double.valueOf(s2[0]);
			in.readLine();
			in.readLine();
			in.readLine();
			in.readLine();
			// The 20 values of this block go into data[3] to data[22]; data[23] to data[32] are
			// never filled by the file and stay null.
			for (int i=0; i<20; i++) {
				line = in.readLine();
				if (line == null) {
					throw new Exception("Provided file data are not valid");
				}
				s2 = line.split(" ");
				switch (i+1) {
				case 1:
					data[3] = Double.valueOf(s2[0]);
					break;
				case 2:
					data[4] = Double.valueOf(s2[0]);
					break;
				case 3:
					data[5] = Double.valueOf(s2[0]);
					break;
				case 4:
					data[6] = Double.valueOf(s2[0]);
					break;
				case 5:
					data[7] = Double.valueOf(s2[0]);
					break;
				case 6:
					data[8] = Double.valueOf(s2[0]);
					break;
				case 7:
					data[9] = Double.valueOf(s2[0]);
					break;
				case 8:
					data[10] = Double.valueOf(s2[0]);
					break;
				case 9:
					data[11] = Double.valueOf(s2[0]);
					break;
				case 10:
					data[12] = Double.valueOf(s2[0]);
					break;
				case 11:
					data[13] = Double.valueOf(s2[0]);
					break;
				case 12:
					data[14] = Double.valueOf(s2[0]);
					break;
				case 13:
					data[15] = Double.valueOf(s2[0]);
					break;
				case 14:
					data[16] = Double.valueOf(s2[0]);
					break;
				case 15:
					data[17] = Double.valueOf(s2[0]);
					break;
				case 16:
					data[18] = Double.valueOf(s2[0]);
					break;
				case 17:
					data[19] = Double.valueOf(s2[0]);
					break;
				case 18:
					data[20] = Double.valueOf(s2[0]);
					break;
				case 19:
					data[21] = Double.valueOf(s2[0]);
					break;
				case 20:
					data[22] = Double.valueOf(s2[0]);
					break;
				}
			}
			in.readLine();
			// The 45 values of this block go into data[33] to data[77].
			for (int i=0; i<45; i++) {
				line = in.readLine();
				if (line == null) {
					throw new Exception("Provided file data are not valid");
				}
				s2 = line.split(" ");
				switch (i+1) {
				case 1:
					data[33] = Double.valueOf(s2[0]);
					break;
				case 2:
					data[34] = Double.valueOf(s2[0]);
					break;
				case 3:
					data[35] = Double.valueOf(s2[0]);
					break;
				case 4:
					data[36] = Double.valueOf(s2[0]);
					break;
				case 5:
					data[37] = Double.valueOf(s2[0]);
					break;
				case 6:
					data[38] = Double.valueOf(s2[0]);
					break;
				case 7:
					data[39] = Double.valueOf(s2[0]);
					break;
				case 8:
					data[40] = Double.valueOf(s2[0]);
					break;
				case 9:
					data[41] = Double.valueOf(s2[0]);
					break;
				case 10:
					data[42] = Double.valueOf(s2[0]);
					break;
				case 11:
					data[43] = Double.valueOf(s2[0]);
					break;
				case 12:
					data[44] = Double.valueOf(s2[0]);
					break;
				case 13:
					data[45] = Double.valueOf(s2[0]);
					break;
				case 14:
					data[46] = Double.valueOf(s2[0]);
					break;
				case 15:
					data[47] = Double.valueOf(s2[0]);
					break;
				case 16:
					data[48] = Double.valueOf(s2[0]);
					break;
				case 17:
					data[49] = Double.valueOf(s2[0]);
					break;
				case 18:
					data[50] = Double.valueOf(s2[0]);
					break;
				case 19:
					data[51] = Double.valueOf(s2[0]);
					break;
				case 20:
					data[52] = Double.valueOf(s2[0]);
					break;
				case 21:
					data[53] = Double.valueOf(s2[0]);
					break;
				case 22:
					data[54] = Double.valueOf(s2[0]);
					break;
				case 23:
					data[55] = Double.valueOf(s2[0]);
					break;
				case 24:
					data[56] = Double.valueOf(s2[0]);
					break;
				case 25:
					data[57] = Double.valueOf(s2[0]);
					break;
				case 26:
					data[58] = Double.valueOf(s2[0]);
					break;
				case 27:
					data[59] = Double.valueOf(s2[0]);
					break;
				case 28:
					data[60] = Double.valueOf(s2[0]);
					break;
				case 29:
					data[61] = Double.valueOf(s2[0]);
					break;
				case 30:
					data[62] = Double.valueOf(s2[0]);
					break;
				case 31:
					data[63] = Double.valueOf(s2[0]);
					break;
				case 32:
					data[64] = Double.valueOf(s2[0]);
					break;
				case 33:
					data[65] = Double.valueOf(s2[0]);
					break;
				case 34:
					data[66] = Double.valueOf(s2[0]);
					break;
				case 35:
					data[67] = Double.valueOf(s2[0]);
					break;
				case 36:
					data[68] = Double.valueOf(s2[0]);
					break;
				case 37:
					data[69] = Double.valueOf(s2[0]);
					break;
				case 38:
					data[70] = Double.valueOf(s2[0]);
					break;
				case 39:
					data[71] = Double.valueOf(s2[0]);
					break;
				case 40:
					data[72] = Double.valueOf(s2[0]);
					break;
				case 41:
					data[73] = Double.valueOf(s2[0]);
					break;
				case 42:
					data[74] = Double.valueOf(s2[0]);
					break;
				case 43:
					data[75] = Double.valueOf(s2[0]);
					break;
				case 44:
					data[76] = Double.valueOf(s2[0]);
					break;
				case 45:
					data[77] = Double.valueOf(s2[0]);
					break;
				}		
			}
			staticBudget = false;
			// i continues from 45 so that case numbers 46 to 50 map to data[78] to data[82].
			for (int i=45; i<50; i++) {
				line = in.readLine();
				// A missing or marker line means a static budget: the optional values are discarded
				if (line == null || line.contains("NUMIGP") || line.contains("NUMIZP"))  {
					// Values read before the marker are cleared too, so the last five slots are
					// either all set or all null.
					data[78] = null;
					data[79] = null;
					data[80] = null;
					data[81] = null;
					data[82] = null;
					staticBudget = true;
					break;
				}
				s2 = line.split(" ");
				switch (i+1) {
				case 46:
					data[78] = Double.valueOf(s2[0]);
					break;
				case 47:
					data[79] = Double.valueOf(s2[0]);
					break;
				case 48:
					data[80] = Double.valueOf(s2[0]);
					break;
				case 49:
					data[81] = Double.valueOf(s2[0]);
					break;
				case 50:
					data[82] = Double.valueOf(s2[0]);
					break;
				}
			}
		} catch (Exception e) {
			throw new Exception("Exception ocurred: " + e.getMessage());
		} finally {
			if (in != null) in.close();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SiteDataManager#getData(int)
	 */
	@Override
	public Double getData(int parameter) throws Exception {
		try {
			// An index outside 0 to 82 throws ArrayIndexOutOfBoundsException, which becomes
			// "Unexisting parameter"; slots that were never filled return null.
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
		try {
			// null is accepted and stored, clearing the constant.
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
		return staticBudget;
	}


}
