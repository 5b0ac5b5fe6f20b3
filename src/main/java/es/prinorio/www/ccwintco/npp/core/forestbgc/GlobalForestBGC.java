package es.prinorio.www.ccwintco.npp.core.forestbgc;

import es.prinorio.www.ccwintco.npp.core.MultiplePointsNppEstimator;
import es.prinorio.www.ccwintco.npp.core.MultiplePointsNppResults;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.AbstractSiteDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.ClimateDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.DailyDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.LaiDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SeasonDataManager;
import es.prinorio.www.ccwintco.npp.core.forestbgc.inputs.SiteDataManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JProgressBar;

/** Forest-BGC global estimator.
 *
 */
public class GlobalForestBGC implements MultiplePointsNppEstimator {
	
	private String name = null;
	public final String getName() { return name; }
	public final void setName(String name) { this.name = name; }

	/**
	 * Shared single instance, so every run through this estimator reconfigures the same Forest-BGC
	 * object.
	 */
	private final ForestBGC forestBGC = ForestBGC.getInstance();
	private ClimateDataManager climateDataManager = null;
	private SiteDataManager siteDataManager = null;
	private DailyDataManager dailyDataManager = null;
	private SeasonDataManager seasonDataManager = null;

	private LaiDataManager laiDataManager = null;
	
	public final ClimateDataManager getClimateDataManager() {
		return climateDataManager;
	}
	public final void setClimateDataManager(ClimateDataManager climateDataManager) {
		this.climateDataManager = climateDataManager;
	}
	public final SiteDataManager getSiteDataManager() {
		return siteDataManager;
	}
	public final void setSiteDataManager(SiteDataManager siteDataManager) {
		this.siteDataManager = siteDataManager;
	}
	public final DailyDataManager getDailyDataManager() {
		return dailyDataManager;
	}
	public final void setDailyDataManager(DailyDataManager dailyDataManager) {
		this.dailyDataManager = dailyDataManager;
	}
	public final SeasonDataManager getSeasonDataManager() {
		return seasonDataManager;
	}
	public final void setSeasonDataManager(SeasonDataManager seasonDataManager) {
		this.seasonDataManager = seasonDataManager;
	}
	public final LaiDataManager getLaiDataManager() {
		return laiDataManager;
	}
	public final void setLaiDataManager(LaiDataManager laiDataManager) {
		this.laiDataManager = laiDataManager;
	}

	/** Progress bar to monitor the simulation process. */
	private JProgressBar progressBar = null;
	
	/** Shared global estimator instance. */
	private final static GlobalForestBGC instance = new GlobalForestBGC();
	/** Forest-BGC estimator instance.
	 * @return Forest-BGC estimator instance.
	 */
	public static GlobalForestBGC getInstance() {
		return instance;
	}

	public String getVersion() {
		return "Forest-BGC model implementation based on the Joseph C. Coughlan's SIMLAT5 version 3.6.";
	}

	/**
	 * Climate, site and LAI managers are required; daily and season managers may stay null and are
	 * passed on as they are.
	 */
	public MultiplePointsNppResults estimate() throws Exception {

		if (climateDataManager == null) throw new Exception("A climate data manager is needed");
		if (siteDataManager == null) throw new Exception("A site data manager is needed");
		if (laiDataManager == null) throw new Exception("A LAI data manager is needed");

		ArrayList<ForestBGCResults> results = new ArrayList<ForestBGCResults>();
    // Cache keyed by LAI value: points with equal LAI share one result object instead of rerunning
    // the model.
    HashMap<Double,ForestBGCResults> heuristico = new HashMap<Double,ForestBGCResults>();
    // The loaded leaf carbon, put back once the points are simulated.
    Double loadedLai = siteDataManager.getData(AbstractSiteDataManager.X_8);

    try {
			
			forestBGC.setClimateDataManager(climateDataManager);
			forestBGC.setSiteDataManager(siteDataManager);
			forestBGC.setDailyDataManager(dailyDataManager);
			forestBGC.setSeasonDataManager(seasonDataManager);
			forestBGC.setName(name);

			// Foreach LAI data point try to estimate the NPP using Forest-BGC model.
			Iterator<LaiDataManager.CoordinatedLai> it = laiDataManager.laiIterator();
			int num = laiDataManager.getNumData();
			ForestBGCResults tempResults = null;
			int i = 0;
			while(it.hasNext()) {
				LaiDataManager.CoordinatedLai lai = it.next();
				// If lai is null it is not possible to estimate NPP for the current point.
				if (lai == null) {
					// A null entry keeps the result list aligned one to one with the LAI iterator
					// order.
					results.add(null);
				} else {
					/* Heuristic. If the current LAI value has already been simulated it is not necessary
					* to repeat Forest-BGC and those results are used for the current LAI value.*/
          if (heuristico.containsKey(lai.getLai())) {
            // The cached result object is shared, so its name and date are those of the first
            // point with this LAI.
            results.add(heuristico.get(lai.getLai()));
          } else {
            // The site data manager is the one set just above, so each point overwrites X_8 in the
            // caller's site data until the loaded value is put back.
            forestBGC.getSiteDataManager().setData(AbstractSiteDataManager.X_8,lai.getLai());
					  tempResults = (ForestBGCResults) forestBGC.estimate();
					  results.add(tempResults);
            heuristico.put(lai.getLai(), tempResults);
          }
				}
				// Percent done, computed before the increment: with 200 points the last update is
				// 199*100/200 = 99. The progress bar stays set for later calls.
				if (progressBar != null) progressBar.setValue(i*100/num);
				++i;
			}

		}
		catch (Exception e) { throw e; }
		finally { siteDataManager.setData(AbstractSiteDataManager.X_8, loadedLai); }

		// Result entries follow LAI iterator order, with null for points the model could not
		// estimate.
		return new GlobalForestBGCResults(name,new Date(System.currentTimeMillis()),this,results);

	}

	public MultiplePointsNppResults estimate(JProgressBar progressBar) throws Exception {
		// The bar is kept in a field of the shared instance, so it stays in use for later plain
		// estimate() calls.
		this.progressBar = progressBar;
		try { return estimate(); }
		catch (Exception e) { throw e; }
	}

	public String getCopyright() {
		return "Copyright 2009 M.A. Veganzones. Copyright 1988 J.C. Coughlan.";
	}

}
