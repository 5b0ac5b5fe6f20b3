package es.prinorio.www.ccwintco.npp.core;

import java.io.File;

/** The OutputManager object interface for the ways to represent the Net Primary Production.
 *
 */
public interface OutputManager {

    /** Reports the results from a single-point-based NPP estimation.
     * @param nppResults results of a single-point-based NPP estimation
     * @param outputDir output directory
     * @throws Exception can throw an arbitrary {@link Exception}.
     */
   public void report(SinglePointNppResults nppResults,
           File outputDir) throws Exception;

    /** Reports the results from a multiple-points-based NPP estimation.
     * @param nppResults results of a multiple-points-based NPP estimation
     * @param outputDir output directory
     * @throws Exception can throw an arbitrary {@link Exception}.
     */
   public void report(MultiplePointsNppResults nppResults,
           File outputDir) throws Exception;

}
