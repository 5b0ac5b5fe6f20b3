package es.prinorio.www.ccwintco.npp.core.forestbgc;

/** The Forest-BGC results of the last day of a growth cycle.
 *
 */
public class CycleResults extends DailyResults {

	/** Constructor.
	 * @param x The state variables.
	 * @param dx The time rate of the state variables.
	 * @param f The transfer matrix.
	 * @param g The growth variables.
	 */
	public CycleResults(Double[] x, Double[] dx, Double[][] f, Double[] g) {
		super(x, dx, f, g);
	}

	/** Gets the Net Primary Production of the cycle: PSN (X6) less growth respiration (G66) and
	 * maintenance respiration (G100).
	 * @return The Net Primary Production of the cycle.
	 */
	public double getNpp() {
		// The arrays are 0-based while the model numbers X and G from 1, so X6 is index 5, G66 is
		// index 65 and G100 is index 99.
		return getX()[5] - getG()[65] - getG()[99];
	}

	/** Gets the carbon fixed in the cycle.
	 * @param ratio The carbon fixation ratio, from 0 to 1.
	 * @return The Net Primary Production of the cycle times the ratio.
	 */
	public double getCarbonFixation(double ratio) {
		return getNpp() * ratio;
	}

}
