/*
 * Stand-in for the H4File class of the HDF Group's hdf-java object library: an HDF4 file read
 * through the edu.ucar:netcdf library.
 */
package ncsa.hdf.object.h4;

import ncsa.hdf.object.FileFormat;

/** An HDF4 file. */
public class H4File extends FileFormat {

	/**
	 * Constructor.
	 * @param path The path to the file.
	 * @throws Exception If the file cannot be read or is not HDF4.
	 */
	private H4File(String path) throws Exception {
		super(path, "HDF4");
	}

	/**
	 * Gets the HDF4 file at a path.
	 * @param path The path to the file.
	 * @return The HDF4 file.
	 * @throws Exception If the file cannot be read or is not HDF4.
	 */
	public static H4File getInstance(String path) throws Exception {
		return new H4File(path);
	}

}
