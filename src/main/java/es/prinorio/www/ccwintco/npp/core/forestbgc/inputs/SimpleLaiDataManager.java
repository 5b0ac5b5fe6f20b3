package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Class implementation for the 
 * <code>LaiDataManager</code> interface.
 * This implementation only checks that the 
 * provided file is a valid file readable in 
 * TAB or space separated values format. It is strongly 
 * recommended to change this to accommodate the 
 * requirements and characteristics of your model.
 */
public class SimpleLaiDataManager implements LaiDataManager {

	private List<CoordinatedLai> data = new ArrayList<CoordinatedLai>();
	/**
	 * These hold the bounding box of the coordinates read and are used to size the image.
	 */
	int minX, minY, maxX, maxY;
	
	@Override
	public int getNumData() {
		return data.size();
	}

	@Override
	public Iterator<CoordinatedLai> laiIterator() {
		return data.iterator();
	}

	/**
	 * Constructs a <code>SimpleLaiDataManager</code> from a LAI data file 
	 * from the site. The LAI data file must indicate the coordinates Y and X
	 * of the site where the LAI was meassured and the LAI value.
	 * The LAI data file must have the variables in TAB or space separated values
	 * format with no headers and no footers.
	 * 
	 * <pre>
	 * Example of a LAI data file:
	 * 
	 * 20	45	2.520129
	 * 20	46	2.234077
	 * 20	47	2.224884
	 * 20	48	2.249757
	 * 20	49	2.541958
	 * 20	50	2.679233
	 * 20	51	2.614736
	 * 21	44	3.111578
	 * 21	45	2.778241
	 * 21	46	2.058114
	 * 21	47	2.059755
	 * 21	48	2.472372
	 * 21	49	2.570047
	 * 21	50	2.578431
	 * 21	51	2.376787
	 * 21	52	2.460485
	 * 22	45	3.255406
	 * 22	46	2.812703
	 * 
	 * </pre>
	 * 
	 * @param file A TAB or space separated values file containing LAI values
	 * 	and their coordinates.
	 * @throws Exception If the file pointed by the <code>File</code> object is not
	 * 	readable or the LAI data is not valid.
	 */
	public SimpleLaiDataManager(File file) throws Exception {
		BufferedReader in = null;
		try {
			if (!file.isFile()) {
				throw new Exception("Provided file is not a file");
			}
			if (!file.canRead()) {
				throw new Exception("Provided file is not readable");
			}
			in = new BufferedReader(new FileReader(file));
			String line = in.readLine();
			String[] s;
			int x, y;
			// The starting values make the first row set both the minimum and the maximum; an
			// empty file leaves them at these extremes.
			minX = Integer.MAX_VALUE;
			minY = Integer.MAX_VALUE;
			maxX = Integer.MIN_VALUE;
			maxY = Integer.MIN_VALUE;
			while (line != null) {
				// Like the climate file, a row is tried as tab separated first and then split on
				// single spaces.
				s = line.split("\t");
				if (s.length == 3) {
					y = Integer.valueOf(s[0]);
					x = Integer.valueOf(s[1]);
					if (y < minY) minY = y;
					if (y > maxY) maxY = y;
					if (x < minX) minX = x;
					if (x > maxX) maxX = x;
					data.add(new CoordinatedLai(
							Integer.valueOf(y), Integer.valueOf(x), Double.valueOf(s[2])));
				} else {
					s = line.split(" ");
					if (s.length == 3) {
						y = Integer.valueOf(s[0]);
						x = Integer.valueOf(s[1]);
						if (y < minY) minY = y;
						if (y > maxY) maxY = y;
						if (x < minX) minX = x;
						if (x > maxX) maxX = x;
						data.add(new CoordinatedLai(
								Integer.valueOf(y), Integer.valueOf(x), Double.valueOf(s[2])));
					} else {
						throw new Exception("Provided file data are not valid");
					}
				}
				line = in.readLine();
			}
			// The rows are sorted using CoordinatedLai's own ordering, row by row, then by column.
			Collections.sort(data);
		} catch (Exception e) {
			throw new Exception("Exception ocurred: " + e.getMessage());
		} finally {
			if (in != null) in.close();
		}
	}

	@Override
	public Image getLaiImage() throws Exception {
		// Each point lands at column x - minX and row y - minY; cells with no point stay zero,
		// which is a fully transparent pixel.
		int width = maxX - minX + 1;
		int height = maxY - minY + 1;
		int pixels[] = new int[width*height];
		ListIterator<CoordinatedLai> it = data.listIterator();
		CoordinatedLai clai;
		int c;
		while (it.hasNext()) {
			clai = it.next();
			// The LAI range of 0 to 10 is spread over the grey levels 0 to 255. For example, 2.52
			// becomes 64, and an LAI above 10 is white.
			c = Math.min(255, (int) (clai.getLai() * 25.5));
			pixels[(clai.getY() - minY)*width + clai.getX() - minX] = 0xFF << 24 | c << 16 | c << 8 | c;
		}
		return Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(width, height, pixels, 0, width));
	}

}
