package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

/** Forest-BGC climate file data manager interface.
 *
 */
public interface ClimateDataManager {

	/**
	 * Parameter indices for the getData and setData calls; each must be below NUM_PARAMETERS.
	 */
	public static final int T_MAX = 0, T_MIN = 1, DEW_POINT = 2, DAY_LENGTH = 3, PRECISION = 4;
	/**
	 * Must equal the number of constants above, 5, if the indices are used to size or loop over
	 * storage.
	 */
	public static final int NUM_PARAMETERS = 5;

	/** Gets the parameter values.
	 * @param parameter Parameter name/number.
	 * @return A Double array filled with the asked parameter values.
	 * @throws Exception can throw an arbitrary {@link Exception}.
	 */
	public Double[] getData(int parameter) throws Exception;

	/** Gets the parameter value for a given day.
	 * @param parameter Parameter name/number.
	 * @param day Number of the day for which the parameter is asked.
	 * @return The asked parameter value.
	 * @throws Exception can throw an arbitrary {@link Exception}.
	 */
	public Double getData(int parameter, int day) throws Exception;

	/** Gets all parameter values for a given day.
	 * @param day Number of the day for which the parameters are asked.
	 * @return A Double array filled with all the parameter values of the day.
	 * @throws Exception can throw an arbitrary {@link Exception}.
	 */
	public Double[] getAllData(int day) throws Exception;

	/** Sets a given parameter values.
	 * @param parameter ParameterName/number.
	 * @param data A Double array filled with the new parameter values.
	 * @throws Exception can throw an arbitrary {@link Exception}.
	 */
	public void setData(int parameter, Double[] data) throws Exception;

	/** Sets parameter value for a given day.
	 * @param parameter ParameterName/number.
	 * @param day Number of the day for which the parameter is going to be set.
	 * @param data The new parameter value.
	 * @throws Exception can throw an arbitrary {@link Exception}.
	 */
	public void setData(int parameter, int day, Double data) throws Exception;

	/** Gets the number of days for which there are parameter values.
	 * @return An 'int' containing the number of days.
	 */
	public int getNumDays();

}
