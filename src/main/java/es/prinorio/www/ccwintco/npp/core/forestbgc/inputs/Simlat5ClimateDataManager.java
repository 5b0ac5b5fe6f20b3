package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 * This class manages daily climate data used by Pipe-Simlat5 models from climate data.
 */
public class Simlat5ClimateDataManager implements ClimateDataManager {
	
	/** The climate data. */
	private List<Double[]> data = new ArrayList<Double[]>();

	/**
	 * Constructs a <code>Simlat5ClimateDataManager</code> from a climate data
	 * file containing daily climate data. The climate data file must
	 * indicate the day on the first column and the value for each one of the
	 * five climate parameters on the following columns.
	 * The climate data file must have the climate data in TAB or space separated values
	 * format with no headers and no footers.
	 * 
	 * <pre>
	 * Example of a climate data file:
	 * 
	 * 1	-0.299999	-6.66000	-3.95000	0.000000	1007.00
	 * 2	1.39000	-5.82000	-2.17000	0.000000	1007.00
	 * 3	1.66000	-7.28000	-1.75000	0.000000	1007.00
	 * 4	-0.739999	-7.25000	-3.29000	23.6800	1007.00
	 * 5	-0.929999	-3.78000	-0.380000	3.61000	1007.00
	 * 6	-2.15000	-8.16000	-4.47000	0.000000	1007.00
	 * </pre>
	 * 
	 * @param file A TAB or space separated values file containing daily climate data.
	 * @throws Exception If the file pointed by the <code>File</code> object is not
	 * 	readable or the climate data is not valid.
	 */
	public Simlat5ClimateDataManager(File file) throws Exception {
		// Any failure inside, including a NumberFormatException from a bad field, is rethrown as a
		// plain Exception that carries only the original message.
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
			Double[] d;
			// Day numbers must start at 1 and rise by exactly one per line; a gap, a repeat or a
			// reordering fails the check below.
			int i = 1;
			while (line != null) {
				// A line is tried as tab separated first, and only if that does not give six
				// fields with the expected day is it split on single spaces.
				s = line.split("\t");
				if (s.length == 6 && Integer.valueOf(s[0]) == i) {
					d = new Double[NUM_PARAMETERS];
					for (int j = 0; j < NUM_PARAMETERS; j++) {
						d[j] = Double.valueOf(s[j+1]);
					}
					data.add(d);
				} else {
					// Splitting on one space means runs of spaces produce empty fields, so a space
					// separated line only passes with exactly one space between values.
					s = line.split(" ");
					if (s.length == 6 && Integer.valueOf(s[0]) == i) {
						d = new Double[NUM_PARAMETERS];
						for (int j = 0; j < NUM_PARAMETERS; j++) {
							d[j] = Double.valueOf(s[j+1]);
						}
						data.add(d);
					} else {
						throw new Exception("Provided file data are not valid");
					}
				}
				line = in.readLine();
				i++;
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
	 * es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.ClimateDataManager#getData(int)
	 */
	@Override
	public Double[] getData(int parameter) throws Exception {
		// Rows hold five values (indices 0 to 4).
		if (parameter < 0 || parameter >= NUM_PARAMETERS) throw new Exception("Unexisting parameter");
		// Days are 1-based externally but the result array is 0-based: element 0 holds day 1.
		Double[] dataOutput = new Double[this.getNumDays()];
		ListIterator<Double[]> it = data.listIterator();
		int i = 0;
		while (it.hasNext()) {
			dataOutput[i] = it.next()[parameter];
			i++;
		}
		return dataOutput;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.ClimateDataManager#getData(int,
	 * int)
	 */
	@Override
	public Double getData(int parameter, int day) throws Exception {
		if (parameter < 0 || parameter >= NUM_PARAMETERS) throw new Exception("Unexisting parameter");
		if (day < 1 || day > getNumDays()) throw new Exception("Unexisting day");
		// Day 1 maps to list index 0.
		return data.get(day - 1)[parameter];
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.ClimateDataManager#getAllData(int)
	 */
	@Override
	public Double[] getAllData(int day) throws Exception {
		if (day < 1 || day > getNumDays()) throw new Exception("Unexisting day");
		// The stored row is returned as is, so changes made by the caller reach this manager's
		// data.
		return data.get(day - 1);
	}

	/*
	 * (non-Javadoc)
	 * @see es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.ClimateDataManager#getNumDays()
	 */
	@Override
	public int getNumDays() {
		return data.size();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.ClimateDataManager#setData(int,
	 * java.lang.Double[])
	 */
	@Override
	public void setData(int parameter, Double[] data) throws Exception {
		if (parameter < 0 || parameter >= NUM_PARAMETERS) {
			throw new Exception("Unexisting parameter");
		}
		if (data.length != getNumDays()) {
			throw new Exception("Provided data is inconsistent with the number of days");
		}
		// Null values are refused before any day is overwritten.
		if (Arrays.asList(data).contains(null)) throw new Exception("Provided data has null values");
		for (int i = 0; i < getNumDays(); i++) {
			if (data[i] == null) throw new Exception("Provided data has null values");
			this.data.get(i)[parameter] = data[i];
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.ClimateDataManager#setData(int,
	 * int, java.lang.Double)
	 */
	@Override
	public void setData(int parameter, int day, Double data) throws Exception {
		if (parameter < 0 || parameter >= NUM_PARAMETERS) {
			throw new Exception("Unexisting parameter");
		}
		if (day < 1 || day > getNumDays()) throw new Exception("Unexisting day");
		if (data == null) throw new Exception("Provided data has null values");
		this.data.get(day - 1)[parameter] = data;
	}

}
