package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.h4.H4File;
import ncsa.hdf.object.h4.H4SDS;
import ncsa.hdf.object.h5.H5File;
import ncsa.hdf.object.h5.H5ScalarDS;

/** Forest-BGC LAI file data manager corresponding to the MOD-15 product.
 *
 */
public class Mod15DataLaiManager implements LaiDataManager {

	/**
	 * Walks the flat LAI array in storage order, so each index maps to a row and column through
	 * dims[0].
	 */
	private final class Mod15Iterator implements Iterator<CoordinatedLai> {

		/** Index position. */
		private int index = 0;

		/** Constructs the matrix iterator. */
		public Mod15Iterator() {
			index = 0;
		}

		public Mod15Iterator(int index) {
			this.index = index;
		}

		@Override
		public boolean hasNext() {
			if (index < lai.length) return true;
			return false;
		}

		@Override
		public CoordinatedLai next() {
			// May return null for an invalid byte; callers must handle null elements.
			CoordinatedLai coordinatedLai = getCoordinatedLai(index);
			++index;
			return coordinatedLai;
		}

		/**
		 * Removing does nothing, since the data array has a fixed size.
		 */
		@Override
		public void remove() {}

	}

	/** LAI grid matrix. */
	private byte[] lai = null;

	/** MOD15 LAI variable dimensions. */
	private long[] dims;

	/** MOD15 LAI scale factor. */
	private double scaleFactor = 0.1;

	/** Inits the MOD15 Lai manager given the path to local HDF4 file.
	 * @param file The HDF4 file.
	 */
	public Mod15DataLaiManager(File file) throws Exception {

		FileFormat fileFormat = null;
		// Records which library opened the file, so the dataset is later cast to the matching HDF4
		// or HDF5 class.
		boolean h4 = true;

		// Try to use the HDF4 library.
		try { fileFormat = H4File.getInstance(file.getAbsolutePath()); }
		// Cannot load the HDF4 file, then try to open an HDF5 file.
		catch (Exception e1) {
			try {
				h4 = false;
				fileFormat = H5File.getInstance(file.getAbsolutePath());
			}
			// Cannot load the HDF5 file either.
			catch (Exception e2) { throw new Exception("Cannot load MOD-15 file: " + file.getAbsolutePath()); }
		}
		if (fileFormat == null)
			throw new Exception("Cannot load MOD-15 file: " + file.getAbsolutePath());

		// Open the file and get the tree structure.
		fileFormat.open();
		try {
			// The dataset is taken from the first member of the root group, then its "data fields"
			// subgroup.
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) fileFormat.getRootNode();
			if (root == null)
				throw new Exception("Cannot load MOD-15 file: " + file.getAbsolutePath());
			// Get the global GRID1_temp and data fields groups.
			Group group = (Group) ((Group) root.getUserObject()).getMemberList().get(0);
			Group member;
			ListIterator groupIt = group.getMemberList().listIterator();
			ListIterator memberIt;
			Dataset dataset;
			while (groupIt.hasNext()) {
				member = (Group) groupIt.next();
				// If group is data fields then this is what we are looking for.
				if (member.getName().equalsIgnoreCase("data fields")) {
					memberIt = member.getMemberList().listIterator();
					// Look from the lai data set from inside the data fields data set.
					while (memberIt.hasNext()) {
						dataset = (Dataset) memberIt.next();
						// If dataset is Lai_1km then this is our data grid.
						if (dataset.getName().equalsIgnoreCase("Lai_1km")) {
							// Read LAI matrix and dimensions.
							if (h4) lai = (byte []) ((H4SDS) dataset).getData();
							else lai = (byte []) ((H5ScalarDS) dataset).getData();
							// dims[0] is used as the row length for both the index to coordinate
							// mapping and the image width.
							dims = dataset.getDims();
							break;
						}
					}
					// Stops after the first "data fields" group even if Lai_1km was not found; lai
					// then stays null and later calls throw "No data available."
					break;
				}
			}
		} finally {
			// The data has already been read into memory, so closing the file here does not
			// affect later use. It is closed on a failed read too.
			fileFormat.close();
		}

	}

	@Override
	public int getNumData() throws Exception {
		if (lai == null) throw new Exception ("No data available.");
		return lai.length;
	}

	@Override
	public Iterator<CoordinatedLai> laiIterator() throws Exception {
		if (lai == null) throw new Exception ("No data available.");
		return new Mod15Iterator();
	}

  @Override
  public Image getLaiImage() throws Exception {
    if (lai == null) throw new Exception ("No data available.");
    // Create the visual representation of the lai image.
    int [] pixels = new int [lai.length];
    for (int i = 0; i < lai.length; i++) {
      // Masks the signed byte to 0 to 255 before building a grey pixel.
      int c = (0x000000ff & lai[i]);
      pixels[i] = (0xff000000 | (c<<16) | (c<<8) | c);
    }
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource((int)dims[0], (int)dims[1], getIndexColorModel(), pixels, 0, (int)dims[0]));
  }

  public Image getColorScale(int width, int height) throws Exception {

		// Create a horizontal gradient image used as color scale.
    int [] pixels = new int [width*height];
		int c;
    for (int i=0; i<height; i++) {
			for (int j=0; j<width; j++) {
				// The palette index rises across the width from 0 to 100, the LAI ramp; with width
				// 256, column 128 gives 50.
				c = 101 * j / width;
				pixels[i*width+j] = (0xff000000 | (c<<16) | (c<<8) | c);
			}
		}
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, getIndexColorModel(), pixels, 0, width));

	}

  public CoordinatedLai getCoordinatedLai(int index) {
		// Row-major layout: with dims[0] = 1200, index 2405 gives y = 2, x = 5.
		int y = index / (int)dims[0];
		int x = index % (int)dims[0];
    // The byte is masked to 0 to 255, so values such as 0xFF read as 255 rather than -1.
    int laiValue = (lai[index] & 0xff);
		// Values above 100 are not valid LAI measurements.
		if (laiValue > 100) return null;
		else return new CoordinatedLai(y,x,laiValue*scaleFactor);
  }

	/**
	 * Palette of 256 entries: 0 to 100 run as a colour ramp, and 101 to 255 are black.
	 */
	private IndexColorModel getIndexColorModel() {

		byte[] r = new byte[256];
		byte[] g = new byte[256];
		byte[] b = new byte[256];

		for (int i=0; i<101; ++i) {
			// Red falls by 4 per step from 255 and is clamped at 0 once 4*i passes 255; at i = 10
			// it is 215.
			if (4*i > 255) r[i] = 0;
			else r[i] = (byte)(255-4*i);
			if (4*(100-i) > 255) b[i] = 0;
			else b[i] = (byte)(255-4*(100-i));
			// Green peaks at i = 50 and falls by 6 per step either side; at i = 40 or 60 it is
			// 195.
			if (i < 50) {
				if (6*(50-i) > 255) g[i] = 0;
				else g[i] = (byte)(255-6*(50-i));
			} else {
				if (6*(i-50) > 255) g[i] = 0;
				else g[i] = (byte)(255-6*(i-50));
			}
		}
		for (int i=101;i<256; ++i) {
			r[i] = 0;
			g[i] = 0;
			b[i] = 0;
		}
		return new IndexColorModel(8, 256, r, g, b);

	}

}
