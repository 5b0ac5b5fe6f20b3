/*
 * Names the positions of the site parameters and gives a description and a unit for each state
 * variable X_1 to X_20. The constants are indices into the site data that SiteDataManager
 * implementations read and write, as the global estimator does with X_8. Both static lookups use
 * the same range check and throw for any index outside X_1..X_20, including the time and B
 * indices.
 */
package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

/** Abstract Forest-BGC site file data manager.
 *
 */
public abstract class AbstractSiteDataManager implements SiteDataManager {

	/** Defines constant values. */
	public static final int START_TIME = 0, STOP_TIME = 1,
		LOOP_TIME = 2, X_1 = 3, X_2 = 4, X_3 = 5, X_4 = 6, X_5 = 7, X_6 = 8,
		X_7 = 9, X_8 = 10, X_9 = 11, X_10 = 12, X_11 = 13, X_12 = 14, X_13 = 15,
		X_14 = 16, X_15 = 17, X_16 = 18, X_17 = 19, X_18 = 20, X_19 = 21, X_20 = 22,
		B_1 = 33, B_2 = 34, B_3 = 35, B_4 = 36, B_5 = 37, B_6 = 38, B_7 = 39,
		B_8 = 40, B_9 = 41, B_10 = 42, B_11 = 43, B_12 = 44, B_13 = 45, B_14 = 46,
		B_15 = 47, B_16 = 48, B_17 = 49, B_18 = 50, B_19 = 51, B_20 = 52, B_21 = 53,
		B_22 = 54, B_23 = 55, B_24 = 56, B_25 = 57, B_26 = 58, B_27 = 59, B_28 = 60,
		B_29 = 61, B_30 = 62, B_31 = 63, B_32 = 64, B_33 = 65, B_34 = 66, B_35 = 67,
		B_36 = 68, B_37 = 69, B_38 = 70, B_39 = 71, B_40 = 72, B_41 = 73, B_42 = 74,
		B_43 = 75, B_44 = 76, B_45 = 77, B_46 = 78, B_47 = 79, B_48 = 80, B_49 = 81,
		B_50 = 82;
	/**
	 * B_50 is 82, the last index, so 83 slots cover 0 to 82; indices 23 to 32 have no named
	 * constant.
	 */
	public static final int NUM_PARAMETERS = 83;

	/**
	 * Returns the label for a state variable index; for example X_8, which is 10, gives "Leaf
	 * carbon".
	 */
	public static String getXDescription(int X) throws Exception {
		// Anything outside 3 to 22 fails this test and ends in the exception below, so the default
		// branch is never reached.
		if (X >= X_1 && X <= X_20) {
			switch (X) {
				case X_1:
					return "Snowpack";
				case X_2:
					return "Soil water content";
				case X_3:
					return "Water outflow";
				case X_4:
					return "Transpiration";
				case X_5:
					return "Evaporation";
				case X_6:
					return "PSN";
				case X_7:
					return "Respiraton autotrophic";
				case X_8:
					return "Leaf carbon";
				case X_9:
					return "Stem carbon";
				case X_10:
					return "Root carbon";
				case X_11:
					return "Leaf/Root litter carbon";
				case X_12:
					return "Respiration decompositon, C";
				case X_13:
					return "Soil carbon";
				case X_14:
					return "Available nitrogen";
				case X_15:
					return "Leaf nitrogen";
				case X_16:
					return "Stem nitrogen";
				case X_17:
					return "Root nitrogen";
				case X_18:
					return "Leaf/Root litter nitrogen";
				case X_19:
					return "Soil nitrogen";
				case X_20:
					return "Nitrogen loss";
				default:
					return "";
			}
		}
		throw new Exception("Given X doesn't exist: " + X);
	}

	/**
	 * Uses the same 3 to 22 range check as getXDescription; X_1 to X_5 return volumes and X_6 to
	 * X_19 return masses.
	 */
	public static String getXUnits(int X) throws Exception {
		if (X >= X_1 && X <= X_20) {
			switch (X) {
				case X_1:
					return "m^3";
				case X_2:
					return "m^3";
				case X_3:
					return "m^3";
				case X_4:
					return "m^3";
				case X_5:
					return "m^3";
				case X_6:
					return "Kg";
				case X_7:
					return "Kg";
				case X_8:
					return "Kg";
				case X_9:
					return "Kg";
				case X_10:
					return "Kg";
				case X_11:
					return "Kg";
				case X_12:
					return "Kg";
				case X_13:
					return "Kg";
				case X_14:
					return "Kg";
				case X_15:
					return "Kg";
				case X_16:
					return "Kg";
				case X_17:
					return "Kg";
				case X_18:
					return "Kg";
				case X_19:
					return "Kg";
				case X_20:
					return "m^2 kg^-1 c^-1";
				default:
					return "";
			}
		}
		throw new Exception("Given X doesn't exist: " + X);
	}

}
