/*
 * Stand-in for the Group class of the HDF Group's hdf-java object library: a group of an HDF file
 * read through the edu.ucar:netcdf library.
 */
package ncsa.hdf.object;

import java.util.ArrayList;
import java.util.List;

import ncsa.hdf.object.h4.H4SDS;
import ncsa.hdf.object.h5.H5ScalarDS;
import ucar.nc2.Variable;

/** A group of an HDF file. */
public class Group {

	/** The group read. */
	private final ucar.nc2.Group group;

	/** Whether the file is HDF4. */
	private final boolean h4;

	/**
	 * Constructor.
	 * @param group The group read.
	 * @param h4 Whether the file is HDF4.
	 */
	Group(ucar.nc2.Group group, boolean h4) {
		this.group = group;
		this.h4 = h4;
	}

	/** Gets the name of the group. */
	public String getName() {
		return group.getShortName();
	}

	/** Gets the subgroups of this group, then its datasets, in file order. */
	public List<Object> getMemberList() {
		List<Object> members = new ArrayList<Object>();
		for (ucar.nc2.Group member : group.getGroups()) {
			members.add(new Group(member, h4));
		}
		for (Variable variable : group.getVariables()) {
			members.add(h4 ? new H4SDS(variable) : new H5ScalarDS(variable));
		}
		return members;
	}

}
