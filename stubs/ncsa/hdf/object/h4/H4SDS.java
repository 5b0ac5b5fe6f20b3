/*
 * Stand-in for the H4SDS class of the HDF Group's hdf-java object library: a scientific dataset of
 * an HDF4 file read through the edu.ucar:netcdf library.
 */
package ncsa.hdf.object.h4;

import ncsa.hdf.object.Dataset;
import ucar.nc2.Variable;

/** A scientific dataset of an HDF4 file. */
public class H4SDS extends Dataset {

	/**
	 * Constructor.
	 * @param variable The dataset read.
	 */
	public H4SDS(Variable variable) {
		super(variable);
	}

}
