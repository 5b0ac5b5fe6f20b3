/*
 * Stand-in for the H5File class of the HDF Group's hdf-java object library: an HDF5 file read
 * through the edu.ucar:netcdf library.
 */
package ncsa.hdf.object.h5;

import ncsa.hdf.object.FileFormat;

/** An HDF5 file. */
public class H5File extends FileFormat {

	/**
	 * Constructor.
	 * @param path The path to the file.
	 * @throws Exception If the file cannot be read or is not HDF5.
	 */
	private H5File(String path) throws Exception {
		super(path, "HDF5");
	}

	/**
	 * Gets the HDF5 file at a path.
	 * @param path The path to the file.
	 * @return The HDF5 file.
	 * @throws Exception If the file cannot be read or is not HDF5.
	 */
	public static H5File getInstance(String path) throws Exception {
		return new H5File(path);
	}

}
