package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

import java.awt.Image;
import java.util.Iterator;
import java.util.Objects;

/** Forest-BGC LAI data manager.
 *
 */
public interface LaiDataManager {

	/** Data value wrapper class. */
	public static class CoordinatedLai implements Comparable<CoordinatedLai> {

		/**
		 * Coordinates are row then column, which matches the constructor order (y, x).
		 */
		private final Integer y;
		private final Integer x;
		private final Double lai;

		public CoordinatedLai(Integer y, Integer x, Double lai) {
			this.y = y;
			this.x = x;
			this.lai = lai;
		}

		public final Integer getY() {
			return y;
		}
		public final Integer getX() {
			return x;
		}
		public final Double getLai() {
			return lai;
		}

		/**
		 * Compares coordinates and LAI, while compareTo uses only coordinates, so two points can
		 * compare as 0 yet not be equal.
		 */
		@Override
		public boolean equals(Object o) {
				if (this == o) return true;
				if (o == null) return false;
				if (o.getClass() != getClass()) return false;
				CoordinatedLai castedObj = (CoordinatedLai) o;
				if  ((x == null ? castedObj.x == null : x.equals(castedObj.x)) &&
					(y == null ? castedObj.y == null : y.equals(castedObj.y)) &&
					(lai == null ? castedObj.lai == null : lai.equals(castedObj.lai)))
					return true;
				return false;
		}

		/**
		 * Hashes the coordinates and LAI that equals compares, so equal points hash alike.
		 */
		@Override
		public int hashCode() {
			return Objects.hash(x, y, lai);
		}

		/**
		 * Orders points row by row, then by column. It unboxes the coordinates, so a null
		 * coordinate throws.
		 */
		@Override
		public int compareTo(CoordinatedLai o) {
			
			if (getY() < o.getY()) return -1;
			if (getY() > o.getY()) return 1;
			if (getX() < o.getX()) return -1;
			if (getX() > o.getX()) return 1;
			return 0;
			
		}

	}

	/** Gets the Forest-BGC LAI data manager iterator.
	 * @return The Forest-BGC LAI data manager iterator.
	 * @throws Exception can throw an arbitrary {@link Exception}.
	 */
	public Iterator<CoordinatedLai> laiIterator() throws Exception;

	/** Gets the number of available data.
	 * @return The number of available data.
	 * @throws Exception can throw an arbitrary {@link Exception}.
	 */
	public int getNumData() throws Exception;

	/** Gets the LAI grid/image/matrix as an {@link Image} object.
	 * @throws Exception can throw an arbitrary {@link Exception}.
	 */
	public Image getLaiImage() throws Exception;

}
