package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Class implementation for the 
 * <code>SeasonDataManager</code> interface.
 * This implementation only checks that the 
 * provided file is a valid file readable in 
 * TAB or space separated values format. It is strongly 
 * recommended to change this to accommodate the 
 * requirements and characteristics of your model.
 */
public final class SimpleSeasonDataManager implements SeasonDataManager {
	
	/** The data. */
	private SortedMap<Integer, List<SeasonDataManager.SeasonData>> data = 
		new TreeMap<Integer, List<SeasonDataManager.SeasonData>>();

	/** The replacing constants. */
	private List<Integer> constants;

	/**
	 * Constructs a <code>SimpleSeasonDataManager</code> from a season data file
	 * containing replacing constants for managed parameters. The first line of
	 * the file is ignored. The second row must indicate the replacing constants
	 * contained. Then the following lines
	 * must indicate the season (first column) and the replacing value for the next
	 * columns in the same order as the parameters are indicated on the second row.
	 * Note that can be seasons with no data (no row) and parameters with no
	 * replacing values (asterisk).
	 * The season data file must have the season data in TAB or space separated values
	 * format with no footers.
	 * 
	 * <pre>
	 * Example of a replacing constants file:
	 * 
	 * Header line (ignored)
	 * 1	2	3	4	5	6
	 * 28	*	*	4.82	*	8
	 * 29	*	12	6.15	1.78	21
	 * 30	*	24	6.71	1.20	19
	 * 31	*	24	*	2.04	18
	 * 32	*	24	7.27	2.72	15
	 * </pre>
	 * 
	 * @param file A TAB or space separated values file containing replacing constants
	 * 	for variables.
	 * @throws Exception If the file pointed by the <code>File</code> object is not
	 * 	readable or the season data is not valid.
	 */
	public SimpleSeasonDataManager(File file) throws Exception {
		BufferedReader in = null;
		try {
			if (!file.isFile()) {
				throw new Exception("Provided file is not a file");
			}
			if (!file.canRead()) {
				throw new Exception("Provided file is not readable");
			}
			in = new BufferedReader(new FileReader(file));
			String line = in.readLine();
			String[] s;
			if (line == null) {
				throw new Exception("Empty or invalid file");
			}

			line = in.readLine();
			if (line == null) {
				throw new Exception("Empty or invalid file");
			}
			boolean tabular = false;
			s = line.trim().split("\\s+");
			try {
				// The line is first read as whitespace separated; if its first token is not an
				// integer from 1 to 50, it is parsed again as tab separated.
				if (s==null || Integer.parseInt(s[0]) > 50 || Integer.parseInt(s[0]) < 1) tabular=true;
			} catch (NumberFormatException e) {
				tabular = true;
			}
			if (tabular) {
				s = line.split("\t");
				try {
					if (s==null || Integer.parseInt(s[0]) > 50 || Integer.parseInt(s[0]) < 1) throw new Exception("Invalid file");
				} catch (NumberFormatException e) {
					throw new Exception("Invalid file");
				}
			}
			constants = new ArrayList<Integer>(); 
			for (int i=0; i<s.length; i++) {
				constants.add(Integer.parseInt(s[i]));
			}

			line = in.readLine();
			List<SeasonDataManager.SeasonData> seasonDataList;
			Integer season;
			while (line != null) {
				if (tabular) s = line.split("\t");
				else s = line.trim().split("\\s+");
				// Each row needs one season column plus one column per constant; a "*" skips that
				// constant for the season.
				if (s.length != constants.size() + 1) {
					throw new Exception("Provided file data are not valid");
				}
				try {
					season = Integer.parseInt(s[0]);
				} catch (NumberFormatException e) {
					throw new Exception("Invalid file");
				}
				seasonDataList = new ArrayList<SeasonDataManager.SeasonData>();
				for (int i=1; i<s.length; i++) {
					if (!s[i].equalsIgnoreCase("*")) {
						try {
							seasonDataList.add(new SeasonDataManager.SeasonData(
									constants.get(i-1), Double.parseDouble(s[i])));
						} catch (NumberFormatException e) {
							throw new Exception("Invalid file");
						}
					}
				}
				// A season that appears twice keeps only its last row.
				data.put(season, seasonDataList);
				line = in.readLine();
			}

		} catch (Exception e) {
			throw new Exception("Exception ocurred: " + e.getMessage());
		} finally {
			if (in != null) in.close();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SeasonDataManager#getSeasonData(int)
	 */
	@Override
	public List<SeasonDataManager.SeasonData> getSeasonData(int season) {
		// Seasons without a row return null rather than an empty list.
		return data.get(season);
	}

	/*
	 * (non-Javadoc)
	 * @see es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SeasonDataManager#getSeasons()
	 */
	@Override
	public List<Integer> getSeasons() {
		return new ArrayList<Integer>(data.keySet());
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SeasonDataManager#getReplacingConstants
	 * ()
	 */
	@Override
	public List<Integer> getReplacingConstants() {
		// The internal list is returned, so the caller can change it.
		return constants;
	}

}
