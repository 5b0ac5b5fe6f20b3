package es.prinorio.www.ccwintco.npp.core;

import javax.swing.JProgressBar;

/** Net Primary Production of multiple points estimator interface.
 *
 */
public interface MultiplePointsNppEstimator {

	/** Runs simulation using the provided parameters.
	 * @throws Exception can throw an arbitrary {@link Exception}.
	 */
	public es.prinorio.www.ccwintco.npp.core.MultiplePointsNppResults estimate() throws Exception;

	/** Runs simulation using the provided parameters and updates the given progress bar.
	 * @param progressBar progress bar
	 * @throws Exception can throw an arbitrary {@link Exception}.
	 */
	public es.prinorio.www.ccwintco.npp.core.MultiplePointsNppResults estimate(JProgressBar progressBar) throws Exception;

    /** Gets the current version of the model. */
    public String getVersion();

    /** Gets the model's copyright. */
    public String getCopyright();

}
