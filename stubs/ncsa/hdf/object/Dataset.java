/*
 * Stand-in for the Dataset class of the HDF Group's hdf-java object library: a dataset of an HDF
 * file read through the edu.ucar:netcdf library.
 */
package ncsa.hdf.object;

import ucar.nc2.Variable;

/** A dataset of an HDF file. */
public abstract class Dataset {

	/** The dataset read. */
	private final Variable variable;

	/**
	 * Constructor.
	 * @param variable The dataset read.
	 */
	protected Dataset(Variable variable) {
		this.variable = variable;
	}

	/** Gets the name of the dataset. */
	public String getName() {
		return variable.getShortName();
	}

	/** Gets the dimensions of the dataset, in file order. */
	public long[] getDims() {
		// Gives the shape without init(), which hdf-java requires before getDims.
		int[] shape = variable.getShape();
		long[] dims = new long[shape.length];
		for (int i = 0; i < shape.length; i++) {
			dims[i] = shape[i];
		}
		return dims;
	}

	/** Gets the whole dataset as a one-dimensional array, such as a byte[] for a byte dataset.
	 * @throws Exception If the dataset cannot be read.
	 */
	public Object getData() throws Exception {
		return variable.read().copyTo1DJavaArray();
	}

}
