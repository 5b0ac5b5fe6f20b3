package es.prinorio.www.ccwintco.npp.core.forestbgc.outputs;

import es.prinorio.www.ccwintco.npp.core.forestbgc.ForestBGCResults;
import es.prinorio.www.ccwintco.npp.core.forestbgc.GlobalForestBGCResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract output manager of the Forest-BGC results.
 */
public abstract class ForestBGCOutputManager {

	/** Additional 1-based state variable (X) numbers to report. */
	private final List<Integer> stateVariablesReported = new ArrayList<Integer>();

	/** Additional 1-based growth variable (G) numbers to report. */
	private final List<Integer> gVariablesReported = new ArrayList<Integer>();

	/** Ratio of the Net Primary Production that is fixed as carbon, the window's default. */
	private double carbonFixationRatio = 0.5;

	/**
	 * Reports the results of a single-point estimation.
	 * @param results The results of the estimation.
	 * @param report The kind of report: 0 resume, 1 long, 2 daily.
	 * @param file An existing, writable file to write the report into.
	 * @throws Exception If the file, the results or the kind of report is not valid.
	 */
	public abstract void report(ForestBGCResults results, int report, File file) throws Exception;

	/**
	 * Reports the results of a regional estimation, a block for each point.
	 * @param results The results of the estimation.
	 * @param report The kind of report: 0 resume, 1 long, 2 daily.
	 * @param file An existing, writable file to write the report into.
	 * @throws Exception If the file, the results or the kind of report is not valid.
	 */
	public abstract void report(GlobalForestBGCResults results, int report, File file) throws Exception;

	/** Gets the additional state variable (X) numbers to report. */
	public List<Integer> getStateVariablesReported() {
		// The live list is returned, and callers add or remove numbers on it directly. Its numbers
		// are 1-based, so X6 is entry 6 but index 5 of the result arrays.
		return stateVariablesReported;
	}

	/** Gets the additional growth variable (G) numbers to report. */
	public List<Integer> getGVariablesReported() {
		return gVariablesReported;
	}

	/** Gets the carbon fixation ratio. */
	public double getCarbonFixationRatio() {
		return carbonFixationRatio;
	}

	/** Sets the carbon fixation ratio.
	 * @param carbonFixationRatio The ratio, from 0 to 1.
	 */
	public void setCarbonFixationRatio(double carbonFixationRatio) {
		// The value is stored as given, and the report multiplies each cycle's NPP by it. Keeping
		// it within 0 to 1 is left to the caller.
		this.carbonFixationRatio = carbonFixationRatio;
	}

}
