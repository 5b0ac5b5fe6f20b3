package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

import java.util.List;

/** Forest-BGC seasonal file data manager.
 *
 */
public interface SeasonDataManager {

	/**
	 * One replacement value for a single site constant; the constant is its B number, 1 to 50,
	 * and the value replaces B(constant) in the model from that season on.
	 */
	public final static class SeasonData {

		private final int constant;
		private final Double value;

		public SeasonData(int constant, Double value) {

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

	/** Gets the parameters for a given season.
	 * @param season The season number.
	 * @return A list of {@link SeasonData} objects.
	 */
	public List<SeasonData> getSeasonData(int season);

	/** Gets the seasons recorded in this file.
	 * @return A list of the seasons numbers recorded in this file.
	 */
	public List<Integer> getSeasons();

	/** Gets the parameters that can be replaced using this file.
	 * @return A list of constants that can be replaced using this file.
	 */
	public List<Integer> getReplacingConstants();

}
