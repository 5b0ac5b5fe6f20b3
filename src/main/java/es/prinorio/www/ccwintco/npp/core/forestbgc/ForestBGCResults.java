package es.prinorio.www.ccwintco.npp.core.forestbgc;

import es.prinorio.www.ccwintco.npp.core.SinglePointNppEstimator;
import es.prinorio.www.ccwintco.npp.core.SinglePointNppResults;

import java.util.Date;
import java.util.List;
import java.util.ListIterator;

/** The Forest-BGC results.
 *
 */
public final class ForestBGCResults implements SinglePointNppResults {

	/** The name of the simulation.*/
	private final String name;
	/** The simulation date.*/
	private final Date date;
	/** The Forest-BGC estimator reference.*/
	private final ForestBGC estimator;
	/** The daily stored results.*/
	private final List<DailyResults> dailyResults;
	/** The cycle stored results.*/
	private final List<CycleResults> cycleResults;

	/** Constructor.
	 * @param name The name of the simulation.
	 * @param date The simulation date
	 * @param estimator The Forest-BGC estimator reference.
	 */
	public ForestBGCResults(String name, Date date, ForestBGC estimator, List<DailyResults> dailyResults, List<CycleResults> cycleResults) {
    this.name = name;
		this.date = date;
    this.estimator = estimator;
    // The lists are kept by reference, not copied, so later changes by the caller show through the
    // iterators.
    this.dailyResults = dailyResults;
    this.cycleResults = cycleResults;
	}

  /**
   * Returns a list iterator over the stored list itself, so calls such as remove or set change
   * these results.
   */
  public ListIterator<DailyResults> getDailyResultsIterator() {
    return dailyResults.listIterator();
  }

  /**
   * Same as the daily iterator: writes through the iterator reach the stored cycle list.
   */
  public ListIterator<CycleResults> getCycleResultsIterator() {
    return cycleResults.listIterator();
  }

	@Override
	public SinglePointNppEstimator getEstimator() {
		return estimator;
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
