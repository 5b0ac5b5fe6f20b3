package es.prinorio.www.ccwintco.npp.core.forestbgc;

import es.prinorio.www.ccwintco.npp.core.SinglePointNppEstimator;
import es.prinorio.www.ccwintco.npp.core.SinglePointNppResults;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.AbstractSiteDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.ClimateDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.DailyDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SeasonDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SiteDataManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

/**
 * Forest-BGC model implementation based on SIMLAT5 version 3.6.
 */
public final class ForestBGC implements SinglePointNppEstimator {

	/**
	 * Name used for this experiment.
	 */
	private String name = null;

	/**
	 * Gets the experiment name.
	 * 
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Sets the experiment name.
	 * 
	 * @param name
	 *            the name of this experiment to set
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Version of Carbon-Nitrogen cycle model used: CNMODEL_RUNNING_88 or
	 * CNMODEL_GOWER_91.
	 */
	private int cnModel = 0;

	/**
	 * First constant which selects the version of Carbon-Nitrogen cycle model
	 * used.
	 */
	public static final int CNMODEL_RUNNING_88 = 0;

	/**
	 * Second constant which selects the version of Carbon-Nitrogen cycle model
	 * used.
	 */
	public static final int CNMODEL_GOWER_91 = 1;

	/**
	 * Gets the version of Carbon-Nitrogen cycle model used.
	 * 
	 * @return the cnModel The version of Carbon-Nitrogen cycle model
	 */
	public final int getCnModel() {
		return cnModel;
	}

	/**
	 * Sets the version of Carbon-Nitrogen cycle model used.
	 * <ul>
	 * <li>ForestBGC.CNMODEL_RUNNING_88: the Daily Century Carbon-Nitrogen
	 * cycle model.</li>
	 * <li>ForestBGC.CNMODEL_GOWER_91: the BGC Carbon-Nitrogen cycle
	 * model.</li>
	 * </ul>
	 * 
	 * @param cnModel
	 *            the cnModel to set
	 */
	public final void setCnModel(int cnModel) {
		this.cnModel = cnModel;
	}

	/**
	 * Climate data manager to supply the climate data used in the simulation.
	 */
	private ClimateDataManager climateDataManager = null;

	/**
	 * Site data manager to supply the initial site data used in the simulation.
	 */
	private SiteDataManager siteDataManager = null;

	/**
	 * Daily data manager to supply the daily data (along all the simulation
	 * period) used in the simulation.
	 */
	private DailyDataManager dailyDataManager = null;

	/**
	 * Seasonal data manager to supply the seasonal data used in the
	 * simulation.
	 */
	private SeasonDataManager seasonDataManager = null;

	/**
	 * Gets the climate data manager to supply the climate data used in the
	 * simulation.
	 * 
	 * @return the climateDataManager
	 */
	public final ClimateDataManager getClimateDataManager() {
		return climateDataManager;
	}

	/**
	 * Sets the climate data manager to supply the climate data used in the
	 * simulation.
	 * 
	 * @param climateDataManager
	 *            the climateDataManager to set
	 */
	public final void setClimateDataManager(
			ClimateDataManager climateDataManager) {
		this.climateDataManager = climateDataManager;
	}

	/**
	 * Gets the site data manager to supply the initial site data used in the
	 * simulation.
	 * 
	 * @return the siteDataManager
	 */
	public final SiteDataManager getSiteDataManager() {
		return siteDataManager;
	}

	/**
	 * Sets the site data manager to supply the initial site data used in the
	 * simulation.
	 * 
	 * @param siteDataManager
	 *            the siteDataManager to set
	 */
	public final void setSiteDataManager(SiteDataManager siteDataManager) {
		this.siteDataManager = siteDataManager;
	}

	/**
	 * Gets the daily data manager to supply the daily data (along all the
	 * simulation period) used in the simulation.
	 * 
	 * @return the dailyDataManager
	 */
	public final DailyDataManager getDailyDataManager() {
		return dailyDataManager;
	}

	/**
	 * Sets the daily data manager to supply the daily data (along all the
	 * simulation period) used in the simulation.
	 * 
	 * @param dailyDataManager
	 *            the dailyDataManager to set
	 */
	public final void setDailyDataManager(
			DailyDataManager dailyDataManager) {
		this.dailyDataManager = dailyDataManager;
	}

	/**
	 * Gets the seasonal data manager to supply the seasonal data used in the
	 * simulation.
	 * 
	 * @return the seasonDataManager
	 */
	public final SeasonDataManager getSeasonDataManager() {
		return seasonDataManager;
	}

	/**
	 * Sets the seasonal data manager to supply the seasonal data used in the
	 * simulation.
	 * 
	 * @param seasonDataManager
	 *            the seasonDataManager to set
	 */
	public final void setSeasonDataManager(
			SeasonDataManager seasonDataManager) {
		this.seasonDataManager = seasonDataManager;
	}

	/**
	 * Singleton instance.
	 */
	private static final ForestBGC instance = new ForestBGC();

	/**
	 * Gets the ForestBGC singleton instance.
	 * 
	 * @return the ForestBGC singleton instance.
	 */
	public static ForestBGC getInstance() {
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see es.prinorio.www.ccwintco.npp.core.SinglePointNppEstimator#getVersion()
	 */
	@Override
	public String getVersion() {
		return "Forest-BGC model implementation based on the John D. Sample's SIMLAT5 version 3.6.";
	}

	/**
	 * Method used to perform the Forest-BGC Net Primary Productivity estimation.
	 * 
	 * @throws An
	 *             exception if the model can not be run due to invalid
	 *             parameters or inconsistent data.
	 * @return The Forest-BGC results.
	 * @see es.prinorio.www.ccwintco.npp.core.SinglePointNppEstimator#estimate()
	 */
	@Override
	public SinglePointNppResults estimate() throws Exception {
		/** checking that mandatory data managers are instantiated. **/
		if (climateDataManager == null) {
			throw new Exception("A climate data manager is needed");
		}

		if (siteDataManager == null) {
			throw new Exception("A site data manager is needed");
		}

		/** script variables **/

		/* dailyResults is used to save the results of every day */
		ArrayList<DailyResults> dailyResults = new ArrayList<DailyResults>();

		/* cycleResults is used to save the results of every regrow cycle */
		ArrayList<CycleResults> cycleResults = new ArrayList<CycleResults>();

		try {
			/** read input data **/
			int startTime = siteDataManager.getData(AbstractSiteDataManager.START_TIME).intValue(); // (yearday)
			// julian
			// day
			// of
			// simulation
			// startup
			int stopTime = siteDataManager.getData(AbstractSiteDataManager.STOP_TIME).intValue(); // (day)
			// simulation
			// cycle
			// length
			int loopTime = siteDataManager.getData(AbstractSiteDataManager.LOOP_TIME).intValue(); // (day) total
			// simulation
			// length

			Double[] x = new Double[20]; /* (kg/m2) state variables */
			// x[i] comes from site constant i + 3 for indices 0..19. Constants 23..32 are not read
			// here.
			x[0] = siteDataManager.getData(AbstractSiteDataManager.X_1); // soil water
			x[1] = siteDataManager.getData(AbstractSiteDataManager.X_2); // litter water(canopy)
			x[2] = siteDataManager.getData(AbstractSiteDataManager.X_3); // snow water
			x[3] = siteDataManager.getData(AbstractSiteDataManager.X_4); // leaf carbon (kgC/m2)
			x[4] = siteDataManager.getData(AbstractSiteDataManager.X_5); // sapwood (carbon kgC/m2)
			x[5] = siteDataManager.getData(AbstractSiteDataManager.X_6); // heartwood (carbon kgC/m2)
			x[6] = siteDataManager.getData(AbstractSiteDataManager.X_7); // coarse root (carbon kgC/m2)
			x[7] = siteDataManager.getData(AbstractSiteDataManager.X_8); // fine roots (carbon kgC/m2)
			x[8] = siteDataManager.getData(AbstractSiteDataManager.X_9); // litter surface structural
			// (carbon kgC/m2)
			x[9] = siteDataManager.getData(AbstractSiteDataManager.X_10); // litter surface metabolic
			// (carbon kgC/m2)
			x[10] = siteDataManager.getData(AbstractSiteDataManager.X_11); // stem mass (carbon kgC/m2)
			x[11] = siteDataManager.getData(AbstractSiteDataManager.X_12); // litter soil structural
			// (carbon kgC/m2)
			x[12] = siteDataManager.getData(AbstractSiteDataManager.X_13); // litter soil metabolic
			// (carbon kgC/m2)
			x[13] = siteDataManager.getData(AbstractSiteDataManager.X_14); // leaf N (kgN/m2)
			x[14] = siteDataManager.getData(AbstractSiteDataManager.X_15); // soil avail N
			x[15] = siteDataManager.getData(AbstractSiteDataManager.X_16); // N retran. pool (leaf)
			x[16] = siteDataManager.getData(AbstractSiteDataManager.X_17); // N retran. pool (stem)
			x[17] = siteDataManager.getData(AbstractSiteDataManager.X_18); // N retran. pool (fine root)
			x[18] = siteDataManager.getData(AbstractSiteDataManager.X_19); // N retran. pool (structural
			// litter)
			x[19] = siteDataManager.getData(AbstractSiteDataManager.X_20); // N retran. pool (metabolic
			// litter)

			Double[] dx = new Double[20]; /* (kg/m2) time rate state variables */
			for (int i = 0; i < dx.length; i++) {
				dx[i] = 0d;
			}

			Double[][] f = new Double[20][20]; /* (m2/m2/day) transfer matrix */
			for (int i = 0; i < 20; i++) {
				for (int j = 0; j < 20; j++) {
					f[i][j] = 0d;
				}
			}

			// b is filled from site constants 33..82, one-to-one: b[i] comes from getData(i + 33).
			Double[] b = new Double[50]; /* (fix) constants */
			for (int i = 0; i < b.length; i++) {
				b[i] = 0d;
			}
			b[0] = siteDataManager.getData(AbstractSiteDataManager.B_1); // canopy quantum efficiency
			b[1] = siteDataManager.getData(AbstractSiteDataManager.B_2); // canopy ext. coef.
			b[2] = siteDataManager.getData(AbstractSiteDataManager.B_3); // intercept coeff(kg/m2)
			b[3] = siteDataManager.getData(AbstractSiteDataManager.B_4); // snow sublimation water loss
			b[4] = siteDataManager.getData(AbstractSiteDataManager.B_5); // unit conversion depends upon
			// timestep
			b[5] = siteDataManager.getData(AbstractSiteDataManager.B_6); // precip temperature adjustment
			b[6] = siteDataManager.getData(AbstractSiteDataManager.B_7); // latitude (degrees)
			b[7] = siteDataManager.getData(AbstractSiteDataManager.B_8); // shortwave rad. adjustment
			b[8] = siteDataManager.getData(AbstractSiteDataManager.B_9); // minimum canopy conductance
			b[9] = siteDataManager.getData(AbstractSiteDataManager.B_10); // conductance to psn. photon
			b[10] = siteDataManager.getData(AbstractSiteDataManager.B_11); // maximum stomatal conductance
			b[11] = siteDataManager.getData(AbstractSiteDataManager.B_12); // kc at maximum conductance
			b[12] = siteDataManager.getData(AbstractSiteDataManager.B_13); // maximum leaf water potential
			b[13] = siteDataManager.getData(AbstractSiteDataManager.B_14); // minimum temperature for
			// psn(C)
			b[14] = siteDataManager.getData(AbstractSiteDataManager.B_15); // temperature for half
			// psn(C)
			b[15] = siteDataManager.getData(AbstractSiteDataManager.B_16); // ci adjustment (psn)
			b[16] = siteDataManager.getData(AbstractSiteDataManager.B_17); // low temperature for psn(C)
			b[17] = siteDataManager.getData(AbstractSiteDataManager.B_18); // optimum temp for optimum
			// psn(C)
			b[18] = siteDataManager.getData(AbstractSiteDataManager.B_19); // ambient respiration
			// coefficient(30C)
			b[19] = siteDataManager.getData(AbstractSiteDataManager.B_20); // soil respiration
			// coefficient(30C)
			b[20] = siteDataManager.getData(AbstractSiteDataManager.B_21); // respiration coeff. for
			// coarse woody pool
			b[21] = siteDataManager.getData(AbstractSiteDataManager.B_22); // surface met. decomp. rate
			b[22] = siteDataManager.getData(AbstractSiteDataManager.B_23); // respiration coefficients
			b[23] = siteDataManager.getData(AbstractSiteDataManager.B_24); // growth day
			b[24] = siteDataManager.getData(AbstractSiteDataManager.B_25); // temperature respiratory
			// exponential
			b[25] = siteDataManager.getData(AbstractSiteDataManager.B_26); // carbon to nitrogen ratio
			b[26] = siteDataManager.getData(AbstractSiteDataManager.B_27); // minimum C to N ratio
			b[27] = siteDataManager.getData(AbstractSiteDataManager.B_28); // soil decomp. coefficient
			b[28] = siteDataManager.getData(AbstractSiteDataManager.B_29); // conversion (rad to PAR)
			b[29] = siteDataManager.getData(AbstractSiteDataManager.B_30); // 0.5 fractionation
			b[30] = siteDataManager.getData(AbstractSiteDataManager.B_31); // maxle. nitrogen content
			b[31] = siteDataManager.getData(AbstractSiteDataManager.B_32); // fine root specific leaf area
			b[32] = siteDataManager.getData(AbstractSiteDataManager.B_33); // fractionation of stem growth
			// to
			// stemwood
			b[33] = siteDataManager.getData(AbstractSiteDataManager.B_34); // leaf lifespan (yr)
			b[34] = siteDataManager.getData(AbstractSiteDataManager.B_35); // biochemical fractionation
			// coeff.
			b[35] = siteDataManager.getData(AbstractSiteDataManager.B_36); // season 1 start yearday day
			b[36] = siteDataManager.getData(AbstractSiteDataManager.B_37); // season 1 end yearday day
			b[37] = siteDataManager.getData(AbstractSiteDataManager.B_38); // sun angle adjustment
			// parameter
			b[38] = siteDataManager.getData(AbstractSiteDataManager.B_39); // needlefall adjustment
			// parameter
			b[39] = siteDataManager.getData(AbstractSiteDataManager.B_40); // root celluose fraction
			b[40] = siteDataManager.getData(AbstractSiteDataManager.B_41); // stem wood cellulose
			b[41] = siteDataManager.getData(AbstractSiteDataManager.B_42); // stem wood cellulose
			b[42] = siteDataManager.getData(AbstractSiteDataManager.B_43); // fractionation of lit
			// litterfall to N
			// retrans.
			// pool
			b[43] = siteDataManager.getData(AbstractSiteDataManager.B_44); // frac. of stem litterfall to
			// N retrans. pool
			b[44] = siteDataManager.getData(AbstractSiteDataManager.B_45); // frac. of root litterfall to
			// N retrans. pool
			b[45] = siteDataManager.getData(AbstractSiteDataManager.B_46); // amplitude adjustment for SW
			// &PAR
			b[46] = siteDataManager.getData(AbstractSiteDataManager.B_47); // fractionation of wood N
			// retrans to avail. pool
			b[47] = siteDataManager.getData(AbstractSiteDataManager.B_48); // proportion of N content as
			// protein in the leaf
			b[48] = siteDataManager.getData(AbstractSiteDataManager.B_49); // proportion of N content as
			// protein in the stem
			b[49] = siteDataManager.getData(AbstractSiteDataManager.B_50); // proportion litter N as wood
			// to retrans. N pool

			Double[] z = new Double[21]; /* (day) environmental forcing */
			for (int i = 0; i < z.length; i++) {
				z[i] = 0d;
			}

			Double[] g = new Double[110]; /* (day) growth variables */
			for (int i = 0; i < g.length; i++) {
				g[i] = 0d;
			}

			int season = 1;

			/** daily time loop **/
			for (int yearday = startTime; yearday <= loopTime; yearday++) {

				/** daily data assimilation **/

				if (dailyDataManager != null) {
					List<DailyDataManager.DailyData> dailyDataList = dailyDataManager
							.getDailyData(yearday);
					if (dailyDataList != null) {
						ListIterator<DailyDataManager.DailyData> dailyDataListIterator = dailyDataList
								.listIterator();
						while (dailyDataListIterator.hasNext()) {
							DailyDataManager.DailyData dailyData = dailyDataListIterator
									.next();
							// Overrides are applied in list order, so a later entry for the same
							// constant wins.
							b[dailyData.getConstant() - 1] = dailyData.getValue();
						}

					}
				}

				/** seasonal data assimilation **/

				if (seasonDataManager != null) {
					List<SeasonDataManager.SeasonData> seasonDataList = seasonDataManager
							.getSeasonData(season);
					if (seasonDataList != null) {
						ListIterator<SeasonDataManager.SeasonData> seasonDataListIterator = seasonDataList
								.listIterator();
						while (seasonDataListIterator.hasNext()) {
							SeasonDataManager.SeasonData seasonData = seasonDataListIterator
									.next();
							b[seasonData.getConstant() - 1] = seasonData.getValue();
						}
					}
				}

				/** climate and growth subroutine calling **/
				for (int i = 0; i < 89; i++) {
					g[i] = 0d;
				}

				switch (cnModel) {

				case CNMODEL_GOWER_91:
					// BGC
					z = climateBGC(yearday, x, b);
					g = h2oBGC(x, b, z, g);

					f[5][5] = g[25]; /* stem wood mass */
					f[10][11] = g[101];
					f[10][12] = 0d;
					f[12][11] = g[103];
					break;

				case CNMODEL_RUNNING_88:
				default:
					// DAILY CENTURY
					z = climateDC(yearday, x, b);
					g = h2oDC(x, b, z, g);
					f[5][5] = g[25]; /* stem wood mass */
					// f[5][6] accumulates over the day rather than being assigned, and on cycle
					// days growDC adds to it again. It is only reset by the matrix clear at the
					// end of the day.
					f[5][6] = f[5][6] + g[29] + g[30]; /* coarse literfall */
					break;

				}

				// These water fluxes are rewritten every day, unlike the cycle-only carbon and
				// nitrogen transfers.
				f[1][1] = g[0] + g[5];
				f[0][0] = g[1];
				f[4][4] = g[3];
				f[0][1] = g[2];
				f[1][2] = g[17]; /* snow to soil if temp > base */
				f[1][3] = g[16];

				/** once every growth cycle **/
				if (yearday % stopTime == 0) {

					/** growth subroutine calling **/

					switch (cnModel) {

					case CNMODEL_GOWER_91:
						// This runs before growBGC, so the growth step sees stem carbon that is
						// already reduced by the litter-loss accumulator g[99].
						x[5] = x[5] - g[99]; /* stem wood adj after growth */
						g = growBGC(x, b, g);
						f[3][3] = -x[3]; /* needle fall */
						f[7][10] = x[7] / g[43] * (1 - b[32]);
						f[7][12] = x[7] / g[43] * b[32];
						f[8][12] = x[8] * b[40]; /*
												 * transfer from surf structural
												 * to soil metabolic
												 */
						f[9][10] = x[9] * b[41]; /*
												 * transfer from surf metabolic
												 * to soil structural
												 */
						f[5][6] = g[99] + g[65]; /* stem wood to coarse root */
						f[5][7] = g[66]; /* stem wood to fine root */
						f[5][8] = g[67]; /* stem wood to surface structural */
						f[5][9] = g[68]; /* stem wood to surface metabolic */
						f[13][13] = b[38] + b[39]; /* needle retran. + fine root */
						f[13][14] = g[69]; /* leaf litter to soil avail N */
						f[13][15] = g[70]; /* leaf litter to leaf retran N */
						f[13][16] = g[71]; /* leaf litter to stemwood retran N */
						f[14][13] = g[72]; /* leaf retran N to leaf N */
						f[14][17] = x[14] / g[43] * (1 - g[42]);
						f[15][18] = 0d; /* mass flow N retran N */
						f[16][13] = g[71];
						f[17][13] = g[93]; /* coarse root litter to avail N */
						f[17][18] = x[17] * g[79] * g[80] * b[32]; /*
																 * mass flow
																 * litter N to
																 * woody litter N
																 */
						f[17][19] = 0d; /* mass flow N retran N */
						f[18][13] = g[94]; /* fine root litter to avail N */
						f[18][19] = 0d; /* mass flow N retran M */
						f[13][19] = x[13] / b[37]; /* leaf N to N retran M */
						break;

					case CNMODEL_RUNNING_88:
					default:
						g = growDC(x, b, g);
						f[5][6] = f[5][6] + g[53] + g[54] + g[55]; /*
																 * stem wood to
																 * coarse root
																 */
						f[5][7] = g[56]; /* stem wood to fine root */
						f[5][8] = g[57]; /* stem wood to surface structural */
						f[5][9] = g[58]; /* stem wood to surface metabolic */
						f[7][10] = g[56];
						f[8][11] = g[60];
						f[9][12] = g[61];
						break;

					}

					// season moves forward once per growth cycle and starts at 1, so the season
					// data manager is asked for season 1, 2, 3 and so on by cycle count, not by
					// calendar date.
					season++;
				}

				// The diagonal of f holds each pool's own net gain for the day, not a transfer. It
				// seeds dx before the pairwise transfers are added.
				for (int i = 0; i < x.length; i++) {
					dx[i] = f[i][i];
				}

				// Each off-diagonal pair (i, j) is visited once: f[j][i] flows into i and out of
				// j, and f[i][j] flows the other way. Their net is added to one pool and taken
				// from the other, so these transfers move mass without creating or losing it.
				for (int i = 0; i < x.length - 1; i++) {
					for (int j = i + 1; j < x.length; j++) {
						double part = f[j][i] - f[i][j]; /*
														 * sparse matrix
														 * subtraction
														 */
						dx[i] = dx[i] + part; /* mass balance */
						dx[j] = dx[j] - part;
					}
				}

				/** update forest internal data for output **/
				dailyResults.add(new DailyResults(x, dx, f, g));

				if (yearday % stopTime == 0) {
					cycleResults.add(new CycleResults(x, dx, f, g));
					// The cycle's entry and the grow routine have read the accumulators by this
					// point, so they can be cleared for the next cycle. Clearing them before
					// growBGC/growDC would hand zeros to the allocation step.
					for (int i = 89; i < 110; i++) {
						g[i] = 0d;
					}
				}

				/** reset transfer matrix **/
				for (int i = 0; i < x.length; i++) {
					for (int j = 0; j < x.length; j++) {
						f[i][j] = 0d;
					}
				}

				/** difference equation **/
				for (int i = 0; i < x.length; i++) {
					x[i] = x[i] + dx[i];
				}

			}

			// Every day, even when no data managers are set, produces one DailyResults entry;
			// cycle entries are added only on days where yearday is a multiple of stopTime.
			return new ForestBGCResults(name, new Date(
					System.currentTimeMillis()), this, dailyResults,
					cycleResults);
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Script to generate climate forcing in Century model.
	 * 
	 * @param yearday
	 *            Year day
	 * @throws An
	 *             exception when a climate variable can not be provided for a
	 *             given yearday.
	 */
	private final Double[] climateDC(int yearday, Double[] x, Double[] b)
			throws Exception {
		try {

			/** inclimate data manager **/

			Double xTMax = climateDataManager.getData(ClimateDataManager.T_MAX, yearday);
			Double xTMin = climateDataManager.getData(ClimateDataManager.T_MIN, yearday);
			Double dewPT = climateDataManager.getData(ClimateDataManager.DEW_POINT, yearday);
			Double xRad = climateDataManager.getData(ClimateDataManager.DAY_LENGTH, yearday);
			Double xPPT = climateDataManager.getData(ClimateDataManager.PRECISION, yearday);

			Double[] z = new Double[21]; /* (day) environmental forcing */
			z[0] = 86d; // % Year of simulation
			z[1] = (double) yearday; // % Yearday of simulation(julian
			// days)
			z[2] = xPPT / 1000d; // % ppt (m)
			z[3] = xTMax; // % max temperature (C)
			z[4] = xTMin; // % min temperature (C)
			Double tave = (z[3] + z[4]) / 2d; // % average temperature (C)

			/** humidity calculations **/

			z[5] = 6.1078 * Math.exp(17.269 * dewPT / (237.3 + dewPT))
					/ (6.1078 * Math.exp(17.269 * tave / (237.3 + tave))) * 100;

			/** calculation of incoming shortwave & par radiatiom **/

			z[7] = xRad * b[7]; // % correction to SW
			z[9] = b[0] * x[7] / b[4]; // % canopy conductance m/d

			/** temperature adjustment for precip **/

			if (x[0] > 0) {
				z[6] = 0d;
			} else {
				z[6] = tave;
			}

			/** snowmelt calculations **/

			z[13] = 0.212 * (z[3] - tave) + tave;
			z[14] = (z[13] + z[4]) / 2; // % snowpack day temp. (C)

			z[15] = 6.1078 * Math.exp(17.269 * z[13] / (237.3 + z[13]));
			double es1 = z[5] / 100 * z[15];
			z[15] = Math.max(z[15] - es1, 0);
			z[16] = 0.000217 * z[15] / (z[13] + 273.16);

			/** daylength calculations **/
			int xd = yearday - 79;
			if (xd < 0) {
				xd = 286 + yearday;
			}
			// ampl is in hours. With latitude b[6] = 40, exp(7.42 + 1.8) / 3600 ≈ 2.8 h, so day
			// length ranges over about 12 ± 2.8 h.
			double ampl = Math.exp(7.42 + 0.045 * b[6]) / 3600;
			double day = ampl * Math.sin(0.01721 * xd) + 12;
			// The 0.85 factor scales the astronomical day length down to the seconds used as the
			// daylight period.
			z[17] = day * 3600 * 0.85; // % lengthofdaylight (sec)

			/** correct rad fraction reaching soil **/
			if (z[9] < 1) {
				z[18] = z[7];
			} else {
				z[18] = z[7] * (1 - Math.exp(z[9] / 2.2 * b[1]))
						/ (-b[1] * z[9] / 2.2);
			}

			/** temperature adjustment **/
			z[20] = b[25];

			return z;

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Script to generate climate forcing in the BGC model.
	 * 
	 * @param yearday
	 *            Year day
	 * @throws An
	 *             exception when a climate variable can not be provided for a
	 *             given yearday.
	 */
	private final Double[] climateBGC(int yearday, Double[] x, Double[] b)
			throws Exception {
		try {
			/** inclimate data **/
			Double xTMax = climateDataManager.getData(ClimateDataManager.T_MAX, yearday);
			Double xTMin = climateDataManager.getData(ClimateDataManager.T_MIN, yearday);
			Double dewPT = climateDataManager.getData(ClimateDataManager.DEW_POINT, yearday);
			Double xRad = climateDataManager.getData(ClimateDataManager.DAY_LENGTH, yearday);
			Double xPPT = climateDataManager.getData(ClimateDataManager.PRECISION, yearday);

			Double[] z = new Double[21]; /* (day) environmental forcing */
			z[0] = 1987d; // % Year of simulation
			z[1] = (double) yearday; // % Yearday of simulation(julian
			// days)
			z[2] = xPPT / 1000d; // % precip(m)
			z[3] = xTMax; // % max temperature (C)
			z[4] = xTMin; // % min temperature (C)
			Double tave = (z[3] + z[4]) / 2d;

			/**
			 * note: humidity calculations are not performed since humidity
			 * is directly entered, as opposed to calculations.
			 **/

			z[5] = dewPT;

			/** calculation of incoming shortwave & par radiatiom **/
			z[7] = xRad * b[7]; // % correction to SW
			z[9] = b[0] * x[7] / b[4]; // % canopy conductance m/d

			/** arbitrarily set z(9) outside the season **/
			if (z[1] < b[35] || z[1] > b[36]) {
				z[9] = 0.1;
			}

			/** temperature adjustment for precip **/
			if (x[0] > 0) {
				z[6] = 0d;
			} else {
				z[6] = tave;
			}

			/** snowmelt calculations **/
			z[13] = 0.212 * (z[3] - tave) + tave;
			z[14] = (z[13] + z[4]) / 2; // % snowpack day temp. (C)

			z[15] = 6.1078 * Math.exp(17.269 * z[13] / (237.3 + z[13]));
			double es1 = z[5] / 100 * z[15];
			z[15] = Math.max(z[15] - es1, 0);
			z[16] = 0.000217 * z[15] / (z[13] + 273.16);

			/** daylength calculations **/
			int xd = yearday - 79;
			if (xd < 0) {
				xd = 286 + yearday;
			}
			double ampl = Math.exp(7.42 + 0.045 * b[6]) / 3600;
			double day = ampl * Math.sin(0.01721 * xd) + 12;
			z[17] = day * 3600 * 0.85; // % length of daylight (sec)

			/** correct rad fraction reaching soil **/
			if (z[9] < 1) {
				z[18] = z[7];
			} else {
				z[18] = z[7] * (1 - Math.exp(z[9] / 2.2 * b[1]))
						/ (-b[1] * z[9] / 2.2);
			}

			/** temperature adjustment **/
			z[19] = b[32];

			// z[20] interpolates linearly between the minimum C:N ratio b[26] and b[25], using the
			// relative nitrogen content nnmax. When nnmax = 0 it equals b[26], and when nnmax = 1
			// it equals b[25].
			double maxla = b[30] * b[4] / b[0];
			double nnmax = x[14] / (maxla * b[25]);
			z[20] = (b[25] - b[26]) * nnmax + b[26];

			return z;

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Daily Water-Carbon cycle according to Century model.
	 */
	private Double[] h2oDC(Double[] x, Double[] b, Double[] z, Double[] g) {

		// The input array is cloned so the caller's g stays untouched until the result is assigned
		// back.
		Double[] dg = g.clone();

		/** snow accumulation and melt **/
		if (z[14] > 0) { // % temp. above base
			// Above the base temperature, precipitation minus the intercepted part becomes
			// throughfall. Below it, all precipitation becomes snow. Exactly one of dg[0] and
			// dg[1] is non-zero.
			dg[0] = (z[2] - z[9] * b[3]) * b[4];
			if (dg[0] < 0) {
				dg[0] = 0d;
			}
			dg[1] = 0d;

		} else { // % snow accumulation
			dg[1] = z[2] * b[4];
			if (dg[1] < 0) {
				dg[1] = 0d;
			}
			dg[0] = 0d;
		}

		/** snow melt **/
		dg[2] = Math.max(b[5] * z[13] * b[4], 0);
		// Melt is capped at the stored amount so the pool cannot go negative.
		if (x[0] - dg[2] < 0) { // % can't melt more than present;
			dg[2] = x[0]; // % simulates ablation
		}

		/** rain **/
		dg[3] = z[2] * b[4] - dg[0] - dg[1];

		/** evaporation **/
		dg[4] = z[7] / 2.5E6 * b[4];
		if (dg[3] < 0) {
			dg[3] = 0d;
		}

		// Rain above the evaporative demand spills into dg[5], which the soil balance in dg[17]
		// picks up. dg[3] is capped at the demand.
		if (dg[3] > dg[4]) {
			dg[5] = dg[3] - dg[4];
			dg[3] = dg[4];
		} else {
			dg[5] = 0d;
		}

		/** Carbon cycle **/
		/** canopy conductance/photosynthesis/respiration calculations **/

		/** canopy conductance **/
		dg[9] = Math.max(0.2 / (x[1] / b[2]), b[8]); // % max prevents giving
		// a lower g when v.
		// small LAI is present
		if (z[6] == 0) { // if below freezing- then reduce conductance
			dg[9] = dg[9] * 2; // % doubling is adhoc
		}

		// % 5e-5 is 20 days for a peak cond. of 8mm/s
		// % 3.5e-5 gives 28 days for peak cond. of 12mm/s
		// % Use highest value to indicate foliage is kept in safe
		// % site conditions (mild with good light)
		dg[10] = Math.max(b[10] - b[10] / (b[11] - b[8])
				* (dg[9] - b[8]), 5.0e-5);

		// % Adjustment of Vj
		if (z[4] < 0) {
			dg[11] = Math.max(dg[10] + 0.0002 * z[4], 5.0e-5); // % minimum vj
																// above 0
		} else {
			dg[11] = dg[10] + dg[10] * 3.0e-5 * (z[13] - 10); // % increase per
																// degree C
		}

		dg[12] = Math.max(dg[11] - dg[11] * b[12]
				* (z[16] * 1.0e6 - 4.0), 5.0e-5);// % canopy wp effect on
		// C-J

		/** update leaf water potential with height temp. **/
		dg[13] = Math.min(1.0 / b[9] * z[18], 1); // % scale g to 1
		// A floor keeps dg[14] non-zero, because penmon divides by it (rs = 1 / dg14).
		if (dg[13] == 0) {
			dg[13] = 1.0e-8;
		}

		dg[14] = dg[13] * dg[12]; // % leaf water potential for soil
		// balance, later partitioned &
		// updated
		dg[15] = penmon(z, dg[14]);
		dg[16] = dg[15] * z[9] * b[4] * z[17]; // units in sec

		/** 1st soil layer water balance **/
		// fixme note: dg[4] is the evaporation and dg[16] is the
		// transpiration + evap of intercepted precipt
		dg[17] = Math.max(x[1] + dg[0] + dg[2] + dg[5] - b[2],
				0);

		/** carbon cycle for photosynthesis **/
		// % calculation of maximum C-J photo
		dg[18] = 67 * z[20];

		// fixme z(18)= par; z(13)= leaf temp.
		dg[19] = (z[18] - b[13])
				/ (z[18] + b[14]);
		dg[20] = Math.max(b[22] * (b[17] - z[13])
				* (z[13] - b[16]) / Math.pow(b[17] - b[16], 2), 0);

		dg[21] = b[15] * dg[18] * dg[19] * dg[20];
		// % C-J photo- max photosynth.
		dg[22] = 53.0e-5 * (dg[14] / 1.6) * dg[21] / (dg[14] / 1.6 + dg[21]);
		dg[23] = dg[22] * z[17] * z[9] * b[4]; // % psn rate- cumulative
		// over daylight hour

		/** plant and heterotrophic respiration **/
		dg[24] = Math.max(b[18] * Math.exp(b[24] * z[14])
				* (24.0 - z[17] / 3600) * x[7], 0);
		// This is a running sum over the cycle. It relies on index 95 not being reset daily.
		dg[95] = dg[95] + dg[24]; // % accumulator

		dg[25] = (dg[23] - dg[24]) * 0.30;
		// % carbon allocated to stem

		dg[29] = Math.max(b[19] * Math.exp(b[24] * z[6])
				* Math.exp(0.670 * Math.log(x[8])), 0);
		dg[30] = Math.max(b[20] * Math.exp(b[24] * z[6]) * x[9], 0);
		// % accumulators
		dg[96] = dg[96]+ dg[29] ;
		dg[97] = dg[97] + dg[30];
		dg[99] = dg[99] + dg[29] + dg[30];

		return dg;

	}

	/**
	 * Daily Water-Carbon cycle according to the BGC model.
	 */
	private Double[] h2oBGC(Double[] x, Double[] b, Double[] z, Double[] g) {

		Double[] dg = g.clone();

		/** snow accumulation and melt **/
		if (z[14] > 0) { // % temp. above base
			dg[0] = (z[2] - z[9] * b[3]) * b[4];
			if (dg[0] < 0) {
				dg[0] = 0d;
			}
			dg[1] = 0d;

		} else { // % snow accumulation
			dg[1] = z[2] * b[4];
			if (dg[1] < 0) {
				dg[1] = 0d;
			}
			dg[0] = 0d;
		}

		/** snow melt **/
		dg[2] = Math.max(b[5] * z[13] * b[4], 0);
		if (x[0] - dg[2] < 0) { // % can't melt more than present;
			dg[2] = x[0]; // % simulates ablation
		}

		/** rain **/
		dg[3] = z[2] * b[4] - dg[0] - dg[1];

		/** evaporation **/
		dg[4] = z[7] / 2.5E6 * b[4];
		if (dg[3] < 0) {
			dg[3] = 0d;
		}

		if (dg[3] > dg[4]) {
			dg[5] = dg[3] - dg[4];
			dg[3] = dg[4];
		} else {
			dg[5] = 0d;
		}

		/** Carbon cycle **/
		/** canopy conductance/photosynthesis/respiration calculations **/

		/** calc of lai **/
		dg[6] = x[1] / b[2];
		dg[7] = dg[6] * b[28];
		dg[89] = dg[89] + dg[6]; // % LAI accumulator

		/** canopy conductance **/
		dg[9] = Math.max(0.2 / dg[6], b[8]); // % max prevents giving a
		// lower g when v. small lai
		// is present.
		if (z[6] == 0) { // % if below freezing- then reduce conductance
			dg[9] = dg[9] * 2; // % doubling is adhoc
		}
		dg[90] = Math.max(dg[90], dg[9]); // % max conductance accumulator

		// % 5e-5 is 20 days for a peak cond. of 8mm/s
		// % 3.5e-5 gives 28 days for peak cond. of 12mm/s
		// % Use highest value to indicate foliage is kept in safe
		// % site conditions (mild with good light)
		dg[10] = Math.max(b[10] - b[10] / (b[11] - b[8])
				* (dg[9] - b[8]), 5.0e-5);

		// % Adjustment of Vj
		if (z[4] < 0) {
			dg[11] = Math.max(dg[10] + 0.0002 * z[4], 5.0e-5); // % minimum vj
																// above 0
		} else {
			dg[11] = dg[10] + dg[10] * 3.0e-5 * (z[13] - 10); // % increase per
																// degree C
		}

		dg[12] = Math.max(dg[11] - dg[11] * b[12]
				* (z[16] * 1.0e6 - 4.0), 5.0e-5);// % canopy wp effect on
		// C-J

		/** update leaf water potential with height temp. **/
		dg[13] = Math.min(1.0 / b[9] * z[18], 1); // % scale g to 1
		if (dg[13] == 0) {
			dg[13] = 1.0e-8;
		}

		dg[14] = dg[13] * dg[12]; // % leaf water potential for soil
		// balance, later partitioned &
		// updated
		dg[15] = penmon(z, dg[14]); // % penman-monteith
		dg[16] = dg[15] * z[9] * b[4] * z[17]; // units in sec

		/** 1st soil layer water balance **/
		// fixme note: dg[4] is the evaporation and dg[16] is the
		// transpiration + evap of intercepted precipt
		dg[17] = Math.max(x[1] + dg[0] + dg[2] + dg[5] - b[2], 0);

		/** carbon cycle for photosynthesis **/
		// % calculation of maximum C-J photo
		dg[18] = 18.2 * z[20] + 0.5;

		// fixme z(18)= par; z(13)= leaf temp.
		dg[19] = (z[18] - b[13])
				/ (z[18] + b[14]);
		dg[20] = Math.max(b[22] * (b[17] - z[13])
				* (z[13] - b[16]) / Math.pow(b[17] - b[16], 2), 0);

		dg[21] = b[15] * dg[18] * dg[19] * dg[20];
		// % C-J photo- max photosynth.
		dg[22] = 53.0e-5 * (dg[14] / 1.6) * dg[21] / (dg[14] / 1.6 + dg[21]);
		dg[23] = dg[22] * z[17] * z[9] * b[4]; // % psn rate- cumulative
		// over daylight hour

		/** plant and heterotrophic respiration **/
		dg[24] = Math.max(b[18] * Math.exp(b[24] * z[14])
				* (24 - z[17] / 3600) * x[7], 0);
		dg[95] = dg[95] + dg[24]; // % accumulator

		dg[25] = (dg[23] - dg[24]) * 0.30;
		// % carbon allocated to stem

		dg[29] = Math.max(b[19] * Math.exp(b[24] * z[6])
				* Math.exp(0.670 * Math.log(x[8])), 0);
		dg[30] = Math.max(b[20] * Math.exp(b[24] * z[6]) * x[9], 0);
		dg[100] = (dg[7] + z[6] / b[45]) / 2 * b[47]; // % leaf crude protein

		dg[101] = x[10] * dg[100] / 365; // % leaf avail. N
		dg[102] = dg[100] * b[46]; // % stem crude protein
		dg[103] = x[12] * dg[102] / 365; // % stem avail. N
		// These add to the previous values. Together with index 109, they accumulate the cycle's
		// nitrogen requirement until the reset after growth.
		dg[104] = dg[101] + dg[104]; // % leaf growth N req.
		dg[105] = dg[103] + dg[105]; // % stem growth N req.
		dg[91] = dg[91] + z[6]; // % accumulator

		dg[99] = dg[99] + dg[29] + dg[30]; // % coarse root feedback
		dg[109] = dg[109] + dg[101] + dg[103];

		return dg;

	}

	/**
	 * Equivalent to the GROWTH subroutine.
	 */
	private Double[] growBGC(Double[] x, Double[] b, Double[] g) {

		Double[] dg = g.clone();

		/** translocation to stem wood pool **/
		double psn = Math.max(x[5], 0); // psn is never negative

		/** calc of epr **/
		dg[39] = b[30] * b[4] / b[0]; // % needles
										// unit conv
		dg[49] = dg[89] / 365; // % mean LAI
		// The LAI sum is read into dg[49] before this reset. Dividing by 365 gives a mean only
		// when the cycle is one year long.
		dg[89] = 0d; // % reset LAI accumulator
		dg[50] = Math.min(x[13] / (dg[39] * b[25]) * b[34], 1); // relative
		// nitrogen
		// content
		dg[51] = (dg[49] + dg[50]) / 4;

		dg[40] = Math.min(x[13] * dg[51] * 2
				/ (dg[39] * b[25]), 1); // % more sensitive to nitrogen

		dg[41] = (b[25] - b[26]) * dg[40] + b[26];
		dg[42] = b[27]; // % fraction
		// retained
		dg[43] = b[31];

		/** % allocate carbon to new above ground plant growth **/

		dg[52] = Math.max(psn * dg[51] * (1 - b[42]), 0);
		dg[53] = 1 / dg[41] * x[13] * dg[51];
		dg[54] = b[11] / dg[90] * (x[7] / dg[43] * (1 + b[42] / (1 - b[42])));
		// The maximum-conductance accumulator is read on the line above before it is reset.
		dg[90] = 0d; // % reset max conductance accumulator
		// conductance limited alloc. leaf
		dg[55] = Math.min(dg[54], Math.min(dg[53], dg[52]));

		if (psn > 0) {
			dg[56] = dg[55] / psn;
		} else {
			dg[56] = Math.min(x[7] / dg[43] / psn, 0);
		}

		dg[57] = Math.min(dg[56] * (1 / dg[51]), 1 - dg[56]);
		// Fractions are built so that leaf, root and stem allocation sum to 1.
		dg[58] = 1 - dg[56] - dg[57];

		dg[59] = psn * dg[56]; // % leaf carbon allocation
		dg[60] = psn * dg[58]; // % stem carbon allocation
		dg[61] = psn * dg[57]; // % root carbon allocation
		dg[62] = dg[59] * b[42]; // % litter carbon
		// allocation
		dg[63] = dg[60] * b[43]; // % wood carbon allocation
		dg[64] = dg[61] * b[44]; // % root carbon allocation
		dg[65] = dg[62] + dg[63] + dg[64];
		dg[66] = dg[59] - dg[62]; // % structural carbon
		// allocation
		dg[67] = dg[60] - dg[63]; // % structural stemwood
		dg[68] = dg[61] - dg[64]; // % structural fine root

		dg[69] = dg[66] * dg[41]; // % structural leaf litter
		// N
		dg[70] = dg[67] * dg[41] * 0.050; // % structural stem
		// litter N
		dg[71] = dg[68] * dg[41] * 0.50; // % structural root
		// litter N

		dg[72] = x[14] / dg[43] * dg[42]; // % leaf resorp. nitrg

		/** N concentration for stems and roots **/

		dg[79] = dg[104] / x[10] * b[29];
		dg[80] = dg[105] / x[12] * b[29];
		dg[93] = x[17] * dg[79]; // % soil coarse root litter nitrg
		dg[94] = x[18] * dg[80]; // % soil fine root litter nitrg

		dg[91] = 0d;

		return dg;

	}

	/**
	 * Equivalent to the GROWTH subroutine.
	 */
	private Double[] growDC(Double[] x, Double[] b, Double[] g) {

		Double[] dg = g.clone();

		/** surface litter fluxes **/
		dg[49] = b[29];
		dg[50] = b[30];
		dg[51] = b[31];

		double tpsn = x[5];
		double lpsn = tpsn * dg[49]; // psn carbon to leaf litterfall
		double spsn = tpsn * dg[50]; // psn carbon to stem litterfall
		double rpsn = tpsn * dg[51]; // psn carbon to root litterfall

		/** litterfall to structural and metabolic pools **/
		dg[53] = lpsn * b[42]; // leaf litter to metabolic pool
		dg[54] = spsn * b[43]; // stem litter to metabolic pool
		dg[55] = rpsn * b[44]; // root litter to metabolic pool
		dg[56] = lpsn - dg[53]; // leaf litter to structural pool
		dg[57] = spsn - dg[54]; // stem litter to structural pool
		dg[58] = rpsn - dg[55]; // root litter to structural pool

		double plig = 10; // % lignin fraction
		// aet is built from leaf plus sapwood carbon scaled by 1000/b[4]. It is used as a proxy in
		// a lignin-dependent decomposition formula with a fixed lignin value of 10.
		double aet = (x[3] + x[4]) / b[4] * 1000;
		dg[79] = (-3.440 + 0.1 * aet
				- (0.0134 + 0.00147 * aet * plig))
				/ 100;
		dg[59] = dg[56] * b[39];
		dg[60] = dg[57] * b[40];
		dg[61] = dg[58] * b[41];

		return dg;

	}

	/**
	 * Performs the Penman Monteith transfer of heat.
	 * 
	 * Calc actual evap assuming cond based on leaf water potential as a
	 * function of soil water content
	 */
	private double penmon(Double[] z, Double dg14) {

		// This converts the day's radiation into a mean flux over the daylight seconds in z[17].
		double rad = z[18] * 1000 / z[17]; // % net
											// radn
		double gamma = 0.646 + 0.0006 * z[13]; // % psychrometric const
		double t1 = z[13] + 0.5;
		double t2 = z[13] - 0.5;
		// The saturation vapour pressure is taken half a degree either side of the leaf
		// temperature. The difference gives the slope per °C by central difference.
		double svp1 = 6.1078 * Math.exp(17.269 * t1 / (237 + t1));
		double svp2 = 6.1078 * Math.exp(17.269 * t2 / (237 + t2));
		double slope = svp1 - svp2; // % slope of vap. press
									// curve
		double cp = 1010; // % sp heat of dry air J/KgK
		double pa = 1.292 - 0.00428 * z[13]; // % density
												// of dry air
		double ra = 5 / (z[9] / 2);
		double rs = 1 / dg14;
		double xlat = (2.501 - 0.0024 * z[13]) * 1.0e6; // % latent
														// heat of
														// vap
		double xtrans = (slope * rad + cp * pa * (z[15] / ra)) / (slope + gamma * (1 + rs / ra));
		// % calc trans
		return xtrans / (xlat * 1000); // % actual
										// evap
	}

	@Override
	public String getCopyright() {
		return "Copyright 2009 A.B. Example. Copyright 1988 J.D. Sample.";
	}

}
