package es.prinorio.www.ccwintco.npp.core.forestbgc;

/** The Forest-BGC results of one simulated day.
 *
 */
public class DailyResults {

	/** The state variables (X) of the day.*/
	private final Double[] x;
	/** The time rate of the state variables (dx) of the day.*/
	private final Double[] dx;
	/** The transfer matrix (f) of the day.*/
	private final Double[][] f;
	/** The growth variables (G) of the day.*/
	private final Double[] g;

	/** Constructor. The model goes on changing its arrays in place, so copies of them are kept.
	 * @param x The state variables.
	 * @param dx The time rate of the state variables.
	 * @param f The transfer matrix.
	 * @param g The growth variables.
	 */
	public DailyResults(Double[] x, Double[] dx, Double[][] f, Double[] g) {
		this.x = x.clone();
		this.dx = dx.clone();
		// The rows are cloned one by one because cloning a two-dimensional array copies only the
		// outer array. Without this, each row would still be shared with the model and changed by
		// later days.
		this.f = new Double[f.length][];
		for (int i = 0; i < f.length; i++) {
			this.f[i] = f[i].clone();
		}
		this.g = g.clone();
	}

	/** Gets the state variables (X) of the day. */
	public Double[] getX() {
		// The getters hand out the kept arrays themselves, so a caller that writes into one alters
		// these results.
		return x;
	}

	/** Gets the time rate of the state variables (dx) of the day. */
	public Double[] getDx() {
		return dx;
	}

	/** Gets the transfer matrix (f) of the day. */
	public Double[][] getF() {
		return f;
	}

	/** Gets the growth variables (G) of the day. */
	public Double[] getG() {
		return g;
	}

}
