package es.prinorio.www.ccwintco.npp.core;

import java.util.Date;

/** Net Primary Production of single point object interface.
 *
 */
public interface SinglePointNppResults {

    /** Gets a reference to the estimator used to calculate Net Primary Production. */
    public SinglePointNppEstimator getEstimator();
    
    /** Gets the name of the simulation or run. */
    public String getSimulationName();

    /** Gets the date when the results were computed. */
    public Date getSimulationDate();
    
}
