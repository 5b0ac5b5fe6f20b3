package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

import java.util.List;

/** Forest-BGC daily file data manager.
 *
 */
public interface DailyDataManager {

	/**
	 * One replacement value for a single site constant; the constant is its B number, 1 to 50,
	 * and the value replaces B(constant) in the model from that day on.
	 */
	public final static class DailyData {

		private final int constant;
		private final Double value;

		public DailyData(int constant, Double value) {

			this.constant = constant;
			this.value = value;

		}

		public final int getConstant() {
			return constant;
		}
		public final Double getValue() {
			return value;
		}

	}

	/** Gets the parameters for a given day.
	 * @param day The day number.
	 * @return A list of {@link DailyData} objects.
	 */
	public List<DailyData> getDailyData(int day);

	/** Gets the days recorded in this file.
	 * @return A list of the days recorded in this file.
	 */
	public List<Integer> getDays();

	/** Gets the parameters that can be replaced using this file.
	 * @return A list of constants that can be replaced using this file.
	 */
	public List<Integer> getReplacingConstants();

}
