/*
 * Stand-in for the FileFormat class of the HDF Group's hdf-java object library, whose served build
 * opens no file on these machines. Only what Mod15DataLaiManager calls; the reading is handed to
 * the pure Java edu.ucar:netcdf library.
 */
package ncsa.hdf.object;

import javax.swing.tree.DefaultMutableTreeNode;

import ucar.nc2.NetcdfFile;

/** An open HDF file of one format. */
public abstract class FileFormat {

	/** The file read. */
	private final NetcdfFile file;

	/** Whether the file is HDF4. */
	private final boolean h4;

	/** The tree of the file, built on opening. */
	private DefaultMutableTreeNode rootNode = null;

	/**
	 * Reads the file and checks its format.
	 * @param path The path to the file.
	 * @param format "HDF4" or "HDF5".
	 * @throws Exception If the file cannot be read or is of another format.
	 */
	protected FileFormat(String path, String format) throws Exception {
		// Opens the file here rather than in open() as hdf-java does, so read failures surface
		// from getInstance.
		file = NetcdfFile.open(path);
		if (!format.equals(file.getFileTypeId())) {
			file.close();
			throw new Exception("Not an " + format + " file: " + path);
		}
		h4 = format.equals("HDF4");
	}

	/** Opens the file and builds its tree. */
	public void open() {
		rootNode = new DefaultMutableTreeNode(new Group(file.getRootGroup(), h4));
	}

	/** Gets the root node of the tree, whose user object is the root {@link Group}. */
	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	/** Closes the file.
	 * @throws Exception If the file cannot be closed.
	 */
	public void close() throws Exception {
		file.close();
	}

}
