package es.prinorio.www.ccwintco.npp.core;

/** Net Primary Production estimator interface.
 *
 */
public interface SinglePointNppEstimator {

	/** Runs simulation using the provided parameters.
	 * @throws Exception can throw an arbitrary {@link Exception}.
	 */
	public SinglePointNppResults estimate() throws Exception;

    /** Gets the current version of the model. */
    public String getVersion();

    /** Gets the model's copyright. */
    public String getCopyright();

}
