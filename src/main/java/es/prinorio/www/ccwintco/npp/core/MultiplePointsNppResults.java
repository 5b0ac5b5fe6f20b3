package es.prinorio.www.ccwintco.npp.core;

import java.util.Date;

/** Net Primary Production of multiple points object interface.
 *
 */
public interface MultiplePointsNppResults {

    /** Gets a reference to the estimator used to calculate Net Primary Production. */
    public MultiplePointsNppEstimator getEstimator();

    /** Gets the number of NPP estimates. */
    public int getNumberNppEstimates();

    /** Gets the name of the simulation or run. */
    public String getSimulationName();

    /** Gets the date when the results were computed. */
    public Date getSimulationDate();

}
