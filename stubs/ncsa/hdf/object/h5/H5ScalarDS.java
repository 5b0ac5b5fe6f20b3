/*
 * Stand-in for the H5ScalarDS class of the HDF Group's hdf-java object library: a scalar dataset of
 * an HDF5 file read through the edu.ucar:netcdf library.
 */
package ncsa.hdf.object.h5;

import ncsa.hdf.object.Dataset;
import ucar.nc2.Variable;

/** A scalar dataset of an HDF5 file. */
public class H5ScalarDS extends Dataset {

	/**
	 * Constructor.
	 * @param variable The dataset read.
	 */
	public H5ScalarDS(Variable variable) {
		super(variable);
	}

}
