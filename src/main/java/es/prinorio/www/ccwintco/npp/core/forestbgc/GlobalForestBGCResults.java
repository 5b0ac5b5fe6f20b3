package es.prinorio.www.ccwintco.npp.core.forestbgc;

import es.prinorio.www.ccwintco.npp.core.MultiplePointsNppEstimator;
import es.prinorio.www.ccwintco.npp.core.MultiplePointsNppResults;

import java.util.Date;
import java.util.List;
import java.util.ListIterator;

/** The Forest_BGC global results.
 *
 */
public final class GlobalForestBGCResults implements MultiplePointsNppResults {

	/** The name of the simulation.*/
	private final String name;
	/** The simulation date.*/
	private final Date date;
	/** The Forest_BGC global estimator.*/
	private final MultiplePointsNppEstimator estimator;
	/** The LAI grid with the estimated Net Primary Production values.*/
	private final List<ForestBGCResults> results;

	/** Constructor.
	 * @param name The name of the simulation.
	 * @param date The simulation date
	 * @param estimator The Forest_BGC estimator.
	 * @param results The LAI grid with the estimated Net Primary Production values
	 */
	public GlobalForestBGCResults(String name, Date date, MultiplePointsNppEstimator estimator, List<ForestBGCResults> results) {
    this.name = name;
		this.date = date;
		this.estimator = estimator;
		// Kept by reference; entries may be null for points without a valid LAI, and several
		// entries may be the same object.
		this.results = results;
	}

	@Override
	public MultiplePointsNppEstimator getEstimator() {
		return estimator;
	}

	@Override
	public int getNumberNppEstimates() {
		// Counts every grid point, including null entries, not only successful estimates.
		return results.size();
	}

	/**
	 * Iterator over the stored list itself; writes through it change these results.
	 */
	public ListIterator<ForestBGCResults> getResultsIterator() {
		return results.listIterator();
	}

	@Override
	public String getSimulationName() {
		return name;
	}

	@Override
	public Date getSimulationDate() {
		return date;
	}

}
