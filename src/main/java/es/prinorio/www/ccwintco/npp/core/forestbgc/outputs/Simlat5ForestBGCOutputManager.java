package es.prinorio.www.ccwintco.npp.core.forestbgc.outputs;

import es.prinorio.www.ccwintco.npp.core.forestbgc.CycleResults;
import es.prinorio.www.ccwintco.npp.core.forestbgc.DailyResults;
import es.prinorio.www.ccwintco.npp.core.forestbgc.ForestBGCResults;
import es.prinorio.www.ccwintco.npp.core.forestbgc.GlobalForestBGCResults;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.List;
import java.util.ListIterator;

/**
 * Class for output manager of Simlat5 customized version of BIOME-BGC model
 */
public final class Simlat5ForestBGCOutputManager extends ForestBGCOutputManager {
	
	/**
	 * Instance for singleton pattern
	 */
	private static final Simlat5ForestBGCOutputManager instance = new Simlat5ForestBGCOutputManager ();
	
	/**
	 * Returns the static instance of the singleton
	 * @return a static instance for provide singleton pattern
	 */
	public static final Simlat5ForestBGCOutputManager getInstance (){
		return Simlat5ForestBGCOutputManager.instance;
	}
	
	/**
	 * Creates a new instance of Simlat5ForestBGCOutputManager
	 */
	private Simlat5ForestBGCOutputManager (){
		// Doesn't neccesary do anything
	}

    /**
     * Prints a report got from last BIOME-BGC execution
     * @param results object that contains all result obtained from last model execution
     * @param report kind of report to print. It can be:
     * 				  SUMMARY_REPORT --> will print a summary of the results
     *				  DETAILED_REPORT --> will print all internal calculated state variables
     *				  CARBON_WATER_BALANCE_REPORT --> will print only a report to carbon and water balance
     * @param file file to print the report.  It must be different than "null".
     * @throws Exception if file is null
     */
    @Override
    public void report(ForestBGCResults results, int report, File file)
          throws Exception{
    	
    	// Check file validation
    	if ((file == null) || !file.exists() || !file.isFile() || !file.canWrite()){
    		// FileWriter below truncates rather than creates, so the report file must already
    		// exist and be writable. Failing here is what keeps a bad path from opening a writer
    		// at all.
    		throw new Exception("File " + (file == null ? "null" : file.getAbsolutePath()) + " is not valid");
    	}
    	
    	// Create a file writer for the file
        BufferedWriter output = new BufferedWriter(new FileWriter(file));

        // Every exit path, normal or exceptional, goes through a close of the writer so that
        // buffered text is flushed to the file. Closing a BufferedWriter that is already closed
        // has no effect, so the repeated closes in the default branch and the catch do no harm.
        try {
        	
        	// If the results object is null, throw an exception
        	if (results == null){
        		// The file was opened, and so emptied, before this check, so a null results object
        		// leaves an empty file behind.
        		throw new Exception("Null results found");
        	}
        	
        	// Define a Decimal format for format the numbers of the report
        	DecimalFormat formatter = new DecimalFormat("#.#");
        	
    		// Get state variables and G variables to report
    		List<Integer> xAdditional = this.getStateVariablesReported();
    		// Both lists hold 1-based variable numbers chosen by the user. Each number n is read
    		// from array index n - 1, so X4 comes from stateVariables[3]. Either list may be null
    		// or empty, and then only the fixed columns are written.
    		List<Integer> gAdditional = this.getGVariablesReported();
        	
            // Print the header of the report
            output.append("Simulation: " + results.getSimulationName() + "\n");
            // The header lines end in "\n", and "\n\n" where a blank separator line is wanted. The
            // section rule on the last line closes the header block.
            output.append("Date: " + results.getSimulationDate().toString() + "\n\n");
            output.append(results.getEstimator().getVersion() + "\n");
            output.append(results.getEstimator().getCopyright() + "\n\n");
            output.append("---------------------------------------------------------\n\n");
        				
    		// Depending on kind of report, print a summary, carbon and water balance or all detailed information.
    		switch (report){
    			// If it's a summary report
    			case 0 :{

                    // Print the column headers
                    output.append("\tX4\t");
                    // The summary always shows X4, X6, X8 and X9. These match indices 3, 5, 7 and
                    // 8 in the value rows, and the descriptive labels in the second header row.
                    output.append("X6\t");
                    output.append("X8\t");
                    output.append("X9\t");
                    
                    if ((xAdditional != null) && !xAdditional.isEmpty()){
                    	ListIterator<Integer> xIterator = xAdditional.listIterator();
                    	while (xIterator.hasNext()) {
                    		int x = xIterator.next();
                    		// Numbers already printed as fixed columns are skipped so that no
                    		// column appears twice. The same skip test must be repeated unchanged
                    		// in the second header row and in every value row, or the columns
                    		// shift.
                    		if ((x == 4) || (x == 6) || (x == 8) || (x == 9)){
                    			continue;
                    		}else{
                    			output.append("X" + x + "\t");
                    		}
                    	}
                    }
                    
                    // G100 is written without a trailing tab. The tab is added only when
                    // additional G columns follow.
                    output.append("G58\t");
                    output.append("G59\t");
                    output.append("G66\t");
                    output.append("G100");
                    
                    // The leading tab separates G100 from the first extra G label. With no extra
                    // columns, the line goes straight to the NPP and C Fix labels of the second
                    // row.
                    if ((gAdditional != null) && !gAdditional.isEmpty()){
                    	output.append("\t");
                    	ListIterator<Integer> gIterator = gAdditional.listIterator();
                    	while (gIterator.hasNext()) {
                    		int g = gIterator.next();
                    		if ((g == 58) || (g == 59) || (g == 66) || (g == 100)){
                    			continue;
                    		}else{
                    			output.append("G" + g + "\t");
                    		}
                    	}
                    }
                    
                    output.append("\n");
                    
                    // The second header row carries descriptive names under the fixed columns.
                    // Each extra column gets an empty cell here, a bare tab, so the later labels
                    // stay under their own columns.
                    output.append("Season\t");
                    output.append("Trans.\t");
                    output.append("PSN\t");
                    output.append("Leaf C\t");
                    output.append("Stem C\t");
                    
                    if ((xAdditional != null) && !xAdditional.isEmpty()){
                    	ListIterator<Integer> xIterator = xAdditional.listIterator();
                    	while (xIterator.hasNext()) {
                    		int x = xIterator.next();
                    		if ((x == 4) || (x == 6) || (x == 8) || (x == 9)){
                    			continue;
                    		}else{
                    			// An empty label cell for an additional X column. The count of
                    			// these tabs must equal the count of X labels written in the first
                    			// row.
                    			output.append("\t");
                    		}
                    	}
                    }
                    
                    output.append("S_grw\t");
                    output.append("R_grw\t");
                    output.append("g_rsp\t");
                    output.append("m_rsp\t");

                    if ((gAdditional != null) && !gAdditional.isEmpty()){
                    	ListIterator<Integer> gIterator = gAdditional.listIterator();
                    	while (gIterator.hasNext()) {
                    		int g = gIterator.next();
                    		if ((g == 58) || (g == 59) || (g == 66) || (g == 100)){
                    			continue;
                    		}else{
                    			// An empty label cell for an additional G column, kept in step
                    			// with the G labels of the first row.
                    			output.append("\t");
                    		}
                    	}
                    }
                    
                    // NPP and C Fix are derived per cycle, not read from the X or G arrays, so
                    // they have labels only in this second header row.
                    output.append("NPP\t");
                    output.append("C Fix\n");
                    
                    // Get an iterator for all cycle results
                    ListIterator<CycleResults> cycleIterator = results.getCycleResultsIterator();
                    // Seasons are numbered from 1 in the first column, one row for each cycle
                    // result in iterator order.
                    int season = 0;

                    // Add each cycle results to the report file
                    while (cycleIterator.hasNext()){
                    	
                    	CycleResults cycleResults = cycleIterator.next();
                    	
                    	// A null cycle aborts the whole report through the catch, which closes the
                    	// writer after whatever rows were already written.
                    	if (cycleResults == null){
                    		throw new Exception("Null results found");
                    	}
                    	
                    	// Increment the number of season
                    	season++;
                    	// Add the season number
                    	output.append(season + "\t");
                    	
                        // Iterate among each state variable and add it to the report
                        Double[] stateVariables = cycleResults.getX();
                        // These are 0-based indices for X4, X6, X8 and X9. The array must hold at
                        // least 9 entries, plus as many as the largest additional number.
                        output.append(formatter.format(stateVariables[3]) + "\t");
                        output.append(formatter.format(stateVariables[5]) + "\t");
                        output.append(formatter.format(stateVariables[7]) + "\t");
                        output.append(formatter.format(stateVariables[8]) + "\t");
                        
                        if ((xAdditional != null) && !xAdditional.isEmpty()){
                        	ListIterator<Integer> xIterator = xAdditional.listIterator();
                        	while (xIterator.hasNext()) {
                        		int x = xIterator.next();
                        		if ((x == 4) || (x == 6) || (x == 8) || (x == 9)){
                        			continue;
                        		}else{
                        			// An additional number larger than the X array length, or
                        			// below 1, throws ArrayIndexOutOfBoundsException, and the
                        			// report stops there.
                        			output.append(formatter.format(stateVariables[x - 1]) + "\t");
                        		}
                        	}
                        }

                        // Iterate among each G variable and add it to the report
                        Double[] gVariables = cycleResults.getG();
                        // These are 0-based indices for G58, G59, G66 and G100, so the G array
                        // needs at least 100 entries.
                        output.append(formatter.format(gVariables[57]) + "\t");
                        output.append(formatter.format(gVariables[58]) + "\t");
                        output.append(formatter.format(gVariables[65]) + "\t");
                        output.append(formatter.format(gVariables[99]) + "\t");

                        if ((gAdditional != null) && !gAdditional.isEmpty()){
                        	ListIterator<Integer> gIterator = gAdditional.listIterator();
                        	while (gIterator.hasNext()) {
                        		int g = gIterator.next();
                        		if ((g == 58) || (g == 59) || (g == 66) || (g == 100)){
                        			continue;
                        		}else{
                        			// This uses the same 1-based to 0-based shift as for X, so G12
                        			// reads gVariables[11].
                        			output.append(formatter.format(gVariables[g - 1]) + "\t");
                        		}
                        	}
                        }
                        
                        // Print the NPP of the simulation cycle
                        output.append(formatter.format(cycleResults.getNpp()) + "\t");
                        // Print the Carbon Fixation of the simulation cycle
                        output.append(formatter.format(cycleResults.getCarbonFixation(this.getCarbonFixationRatio())) + "\t");
                        
                        // Each cycle row ends after the carbon fixation value and its trailing
                        // tab.
                        output.append("\n");
                    }
        			break;
                }

                // If it's a carbon water balance report
    			case 2 :{

                    // Print the column headers
                    output.append("\tX1\t");
                    // The carbon and water balance report always shows the first six state
                    // variables, X1 to X6, which are indices 0 to 5 in each daily row.
                    output.append("X2\t");
                    output.append("X3\t");
                    output.append("X4\t");
                    output.append("X5\t");
                    output.append("X6\t");
                    
                    if ((xAdditional != null) && !xAdditional.isEmpty()){
                    	ListIterator<Integer> xIterator = xAdditional.listIterator();
                    	while (xIterator.hasNext()) {
                    		int x = xIterator.next();
                    		// Numbers 1 to 6 are skipped because they are already fixed columns.
                    		// This list must match the skip test in the second header row and in
                    		// the daily value rows.
                    		if ((x == 1) || (x == 2) || (x == 3) || (x == 4) || (x == 5) || (x == 6)){
                    			continue;
                    		}else{
                    			output.append("X" + x + "\t");
                    		}
                    	}
                    }
                    
                    // G100 is the only fixed G column in this report.
                    output.append("G100");
                    
                    if ((gAdditional != null) && !gAdditional.isEmpty()){
                    	output.append("\t");
                    	ListIterator<Integer> gIterator = gAdditional.listIterator();
                    	while (gIterator.hasNext()) {
                    		int g = gIterator.next();
                    		// Only 100 is skipped here, because it is the only fixed G column in
                    		// this report.
                    		if (g == 100){
                    			continue;
                    		}else{
                    			output.append("G" + g + "\t");
                    		}
                    	}
                    }
                    
                    output.append("\n");
                    
                    // The descriptive labels sit under the fixed X1 to X6 columns. The Day label
                    // sits under the leading empty cell of the first row.
                    output.append("Day\t");
                    output.append("Snow\t");
                    output.append("Soil\t");
                    output.append("Outflow\t");
                    output.append("Trans.\t");
                    output.append("Evapor.\t");
                    output.append("PSN\t");
                    
                    if ((xAdditional != null) && !xAdditional.isEmpty()){
                    	ListIterator<Integer> xIterator = xAdditional.listIterator();
                    	while (xIterator.hasNext()) {
                    		int x = xIterator.next();
                    		if ((x == 1) || (x == 2) || (x == 3) || (x == 4) || (x == 5) || (x == 6)){
                    			continue;
                    		}else{
                    			output.append("\t");
                    		}
                    	}
                    }
                    
                    // The m_rsp label sits under the fixed G100 column. As in the first row, a tab
                    // follows it only when extra G columns exist.
                    output.append("m_rsp");

                    if ((gAdditional != null) && !gAdditional.isEmpty()){
                    	output.append("\t");
                    	ListIterator<Integer> gIterator = gAdditional.listIterator();
                    	while (gIterator.hasNext()) {
                    		int g = gIterator.next();
                    		if (g == 100){
                    			continue;
                    		}else{
                    			output.append("\t");
                    		}
                    	}
                    }
                    
                    output.append("\n");
                    
                    // Get an iterator for all daily results
                    ListIterator<DailyResults> dailyIterator = results.getDailyResultsIterator();
                    // Days are numbered from 1, one row per daily result, in iterator order.
                    int day = 0;

                    // Add each daily results to the output file
                    while (dailyIterator.hasNext()){
                    	
                    	DailyResults dailyResults = dailyIterator.next();
                    	
                    	if (dailyResults == null){
                    		throw new Exception("Null results found");
                    	}
                    	
                    	// Increment the number of day
                    	day++;
                    	// Add the day number
                    	output.append(day + "\t");
                    	
                        // Iterate among each state variable and add it to the report
                        Double[] stateVariables = dailyResults.getX();
                        // Indices 0 to 5 hold X1 to X6, so every daily X array needs at least six
                        // entries.
                        output.append(formatter.format(stateVariables[0]) + "\t");
                        output.append(formatter.format(stateVariables[1]) + "\t");
                        output.append(formatter.format(stateVariables[2]) + "\t");
                        output.append(formatter.format(stateVariables[3]) + "\t");
                        output.append(formatter.format(stateVariables[4]) + "\t");
                        output.append(formatter.format(stateVariables[5]) + "\t");
                        
                        if ((xAdditional != null) && !xAdditional.isEmpty()){
                        	ListIterator<Integer> xIterator = xAdditional.listIterator();
                        	while (xIterator.hasNext()) {
                        		int x = xIterator.next();
                        		if ((x == 1) || (x == 2) || (x == 3) || (x == 4) || (x == 5) || (x == 6)){
                        			continue;
                        		}else{
                        			output.append(formatter.format(stateVariables[x - 1]) + "\t");
                        		}
                        	}
                        }
                        
                        // Iterate among each G variable and add it to the report
                        Double[] gVariables = dailyResults.getG();
                        // G100 is at index 99. No tab follows it unless additional G values come
                        // after it.
                        output.append(formatter.format(gVariables[99]));

                        if ((gAdditional != null) && !gAdditional.isEmpty()){
                        	output.append("\t");
                        	ListIterator<Integer> gIterator = gAdditional.listIterator();
                        	while (gIterator.hasNext()) {
                        		int g = gIterator.next();
                        		if (g == 100){
                        			continue;
                        		}else{
                        			output.append(formatter.format(gVariables[g - 1]) + "\t");
                        		}
                        	}
                        }
                        
                        // The line is ended after the last value of each day.
                        output.append("\n");
                    }

        			break;
                }
                // If it's a detailed report
                case 1 :{

                    // Get an iterator for all daily results
                    ListIterator<DailyResults> dailyResultsElements = results.getDailyResultsIterator();
                    // The detailed report ignores the additional-variable lists and dumps every
                    // array in full for each day.
                    int day = 0;

                    // While exists new daily results
                    while (dailyResultsElements.hasNext()){

                    	DailyResults dailyResults = dailyResultsElements.next();

                    	if (dailyResults == null){
                    		throw new Exception("Null results found");
                    	}

                        // Add the day number into the file
                        day++;
                        output.append("Day " + day + "\n\n");
                        output.append("State variables:\n");
                       
                        // Iterate among each state variable and add it to the report
                        Double[] stateVariables = dailyResults.getX();

                        for (int i=0; i<stateVariables.length; i++){
                        	// Labels are 1-based to match the numbering used in the other reports,
                        	// so index i is printed as X[i+1].
                        	output.append("X[" + (i + 1) + "]: " + formatter.format(stateVariables[i]) + "\t");
                        	// A line break is inserted after every tenth value, when i % 10 == 9.
                        	// For example, a 25-entry array prints lines of 10, 10 and 5 values.
                        	if ((i % 10) == 9){
                        		output.append("\n");
                        	}
                        }

                        // This ends the last, possibly partial, line of ten before the next
                        // section title.
                        output.append("\n");
                        output.append("G variables:\n");

                        // Iterate among each G variable and add it to the report
                        Double[] gVariables = dailyResults.getG();

                        for (int i=0; i<gVariables.length; i++){
                        	output.append("G[" + (i + 1) + "]: " + formatter.format(gVariables[i]) + "\t");
                        	if ((i % 10) == 9){
                        		output.append("\n");
                        	}
                        }

                        output.append("\n");
                        output.append("State change variables:\n");

                        // Iterate among each state change variable and add it to the report
                        Double[] dxVariables = dailyResults.getDx();

                        for (int i=0; i<dxVariables.length; i++){
                        	output.append("dx[" + (i + 1) + "]: " + formatter.format(dxVariables[i]) + "\t");
                        	if ((i % 10) == 9){
                        		output.append("\n");
                        	}
                        }

                        output.append("\n");
                        output.append("Flux variables:\n");

                        // Iterate among each flux variable and add it to the report
                        Double[][] fVariables = dailyResults.getF();

                        // The number of flux rows is bounded by the length of the dx array, not
                        // the length of fVariables. Each row's own length bounds its columns, and
                        // each row goes on its own line.
                        for (int i=0; i<dxVariables.length; i++){
                        	for (int j=0; j<fVariables[i].length; j++){
                        		output.append("f[" + (i + 1) + "][" + (j + 1) + "]: " + formatter.format(fVariables[i][j]) + "\t");
                        	}

                        	output.append("\n");
                        }

                        // A blank line separates one day's block from the next.
                        output.append("\n\n");
                    }
        			break;
	    		}
    			
	    		default :{
                    // The writer is closed here before throwing. The catch closes it again, which
                    // has no further effect.
                    output.close();
    				throw new Exception("Kind of report not valid: " + report);
    			}
    		}
	    		
        	// Close and finish the output
            output.close();
	    		
        } catch (Exception exception){
        	output.close();
        	throw exception;
        }
    }

    /**
     * Prints a report got from last BIOME-BGC execution
     * @param results object that contains all result obtained from last model execution
     * @param report kind of report to print. It can be:
     * 				  SUMMARY_REPORT --> will print a summary of the results
     *				  DETAILED_REPORT --> will print all internal calculated state variables
     *				  CARBON_WATER_BALANCE_REPORT --> will print only a report to carbon and water balance
     * @param file file to print the report.  It must be different than "null".
     * @throws Exception if file is null
     */
    @Override
    public void report(GlobalForestBGCResults results, int report, File file)
          throws Exception{

    	// Check file validation
    	if ((file == null) || !file.exists() || !file.isFile() || !file.canWrite()){
    		throw new Exception("File " + (file == null ? "null" : file.getAbsolutePath()) + " is not valid");
    	}
    	
    	// Create a file writer for the file
        BufferedWriter output = new BufferedWriter(new FileWriter(file));

        // Every path inside this try closes the writer before leaving, as in the single-result
        // report.
        try {
        	
    		// Counter for number of point
    		int point = 0;
    		
    		// Define a Decimal format for format the numbers of the report
    		DecimalFormat formatter = new DecimalFormat("#.#");
        	
    		// Get state variables and G variables to report
    		List<Integer> xAdditional = this.getStateVariablesReported();
    		List<Integer> gAdditional = this.getGVariablesReported();
    		
    		// Get an iterator for all results
    		ListIterator<ForestBGCResults> iterator = results.getResultsIterator();
    		
        	// Print the header of the report
    		output.append("Simulation: " + results.getSimulationName() + "\n");
    		// The header is written before the emptiness check below. With no point results, the
    		// header is flushed to the file and then the exception is raised.
    		output.append("Date: " + results.getSimulationDate().toString() + "\n\n");
        	output.append(results.getEstimator().getVersion() + "\n");
        	output.append(results.getEstimator().getCopyright() + "\n\n");
            output.append("---------------------------------------------------------\n\n");
    		
    		// If there are any point results
    		if ((iterator != null) && iterator.hasNext()){
        		
    			// Until exists any next element
    			while (iterator.hasNext()){
    				
    				// Points are numbered from 1 in iterator order. A point without an estimate (null)
    				// is left out of the report and keeps its number.
    				ForestBGCResults pointResults = iterator.next();
    				point++;
    				if (pointResults == null) continue;
    				
        			// A blank line follows the point title, so the column headers start after a
        			// gap.
        			output.append("Point " + point + ":\n\n");
    				
    	    		switch (report){
    	    			// If it's a summary report
    		    		case 0 :{
    	
    	                    // Get an iterator for all cycle results
    	                    ListIterator<CycleResults> cycleIterator = pointResults.getCycleResultsIterator();
    	    	    		
    	                    // Print the column headers
    	                    output.append("\tX4\t");
    	                    output.append("X6\t");
    	                    output.append("X8\t");
    	                    output.append("X9\t");
    	                    
    	                    if ((xAdditional != null) && !xAdditional.isEmpty()){
    	                    	ListIterator<Integer> xIterator = xAdditional.listIterator();
    	                    	while (xIterator.hasNext()) {
    	                    		int x = xIterator.next();
    	                    		if ((x == 4) || (x == 6) || (x == 8) || (x == 9)){
    	                    			continue;
    	                    		}else{
    	                    			output.append("X" + x + "\t");
    	                    		}
    	                    	}
    	                    }
    	                    
    	                    output.append("G58\t");
    	                    output.append("G59\t");
    	                    output.append("G66\t");
    	                    output.append("G100");
    	                    
    	                    if ((gAdditional != null) && !gAdditional.isEmpty()){
    	                    	output.append("\t");
    	                    	ListIterator<Integer> gIterator = gAdditional.listIterator();
    	                    	while (gIterator.hasNext()) {
    	                    		int g = gIterator.next();
    	                    		if ((g == 58) || (g == 59) || (g == 66) || (g == 100)){
    	                    			continue;
    	                    		}else{
    	                    			output.append("G" + g + "\t");
    	                    		}
    	                    	}
    	                    }
    	                    
    	                    output.append("\n");
    	                    
    	                    output.append("Season\t");
    	                    output.append("Trans.\t");
    	                    output.append("PSN\t");
    	                    output.append("Leaf C\t");
    	                    output.append("Stem C\t");
    	                    
    	                    if ((xAdditional != null) && !xAdditional.isEmpty()){
    	                    	ListIterator<Integer> xIterator = xAdditional.listIterator();
    	                    	while (xIterator.hasNext()) {
    	                    		int x = xIterator.next();
    	                    		if ((x == 4) || (x == 6) || (x == 8) || (x == 9)){
    	                    			continue;
    	                    		}else{
    	                    			output.append("\t");
    	                    		}
    	                    	}
    	                    }
    	                    
    	                    output.append("S_grw\t");
    	                    output.append("R_grw\t");
    	                    output.append("g_rsp\t");
    	                    output.append("m_rsp\t");
    	
    	                    if ((gAdditional != null) && !gAdditional.isEmpty()){
    	                    	ListIterator<Integer> gIterator = gAdditional.listIterator();
    	                    	while (gIterator.hasNext()) {
    	                    		int g = gIterator.next();
    	                    		if ((g == 58) || (g == 59) || (g == 66) || (g == 100)){
    	                    			continue;
    	                    		}else{
    	                    			output.append("\t");
    	                    		}
    	                    	}
    	                    }
    	                    
    	                    output.append("NPP\t");
    	                    output.append("C Fix\n");
    	                    
    	                    // Get an iterator for all cycle results
    	                    cycleIterator = pointResults.getCycleResultsIterator();
    	                    int season = 0;
    	                    
    	                    // Add each cycle results to the report file
    	                    while (cycleIterator.hasNext()){
    	                    	
    	                    	CycleResults cycleResults = cycleIterator.next();
    	                    	
    	                    	if (cycleResults == null){
    	                    		throw new Exception("Null results found");
    	                    	}
    	                    	
    	                    	// Increment the number of season
    	                    	season++;
    	                    	// Add the season number
    	                    	output.append(season + "\t");
    	                    	
    	                        // Iterate among each state variable and add it to the report
    	                        Double[] stateVariables = cycleResults.getX();
    	                        output.append(formatter.format(stateVariables[3]) + "\t");
    	                        output.append(formatter.format(stateVariables[5]) + "\t");
    	                        output.append(formatter.format(stateVariables[7]) + "\t");
    	                        // These are the same 0-based indices as in the single-result
    	                        // summary: 3, 5, 7 and 8 for X4, X6, X8 and X9.
    	                        output.append(formatter.format(stateVariables[8]) + "\t");
    	                        
    	                        if ((xAdditional != null) && !xAdditional.isEmpty()){
    	                        	ListIterator<Integer> xIterator = xAdditional.listIterator();
    	                        	while (xIterator.hasNext()) {
    	                        		int x = xIterator.next();
    	                        		if ((x == 4) || (x == 6) || (x == 8) || (x == 9)){
    	                        			continue;
    	                        		}else{
    	                        			// Additional numbers use the same 1-based to 0-based
    	                        			// shift and the same skip list as the header rows
    	                        			// written above.
    	                        			output.append(formatter.format(stateVariables[x - 1]) + "\t");
    	                        		}
    	                        	}
    	                        }
    	
    	                        // Iterate among each G variable and add it to the report
    	                        Double[] gVariables = cycleResults.getG();
    	                        output.append(formatter.format(gVariables[57]) + "\t");
    	                        output.append(formatter.format(gVariables[58]) + "\t");
    	                        output.append(formatter.format(gVariables[65]) + "\t");
    	                        // The same fixed G indices apply here: 57, 58, 65 and 99 for G58,
    	                        // G59, G66 and G100.
    	                        output.append(formatter.format(gVariables[99]) + "\t");
    	
    	                        if ((gAdditional != null) && !gAdditional.isEmpty()){
    	                        	ListIterator<Integer> gIterator = gAdditional.listIterator();
    	                        	while (gIterator.hasNext()) {
    	                        		int g = gIterator.next();
    	                        		if ((g == 58) || (g == 59) || (g == 66) || (g == 100)){
    	                        			continue;
    	                        		}else{
    	                        			output.append(formatter.format(gVariables[g - 1]) + "\t");
    	                        		}
    	                        	}
    	                        }
    	                        
    	                        // Print the NPP of the simulation cycle
    	                        output.append(formatter.format(cycleResults.getNpp()) + "\t");
    	                        // Print the Carbon Fixation of the simulation cycle
    	                        output.append(formatter.format(cycleResults.getCarbonFixation(this.getCarbonFixationRatio())) + "\t");
    	                        
    	                        // Each season row here is followed by a blank line, unlike the
    	                        // single-result summary, which ends each row with one line break.
    	                        output.append("\n\n");
    	                    }
    	        			break;
    	                }

                        // If it's a carbon water balance report
    			        case 2 :{

                            // Get an iterator for all daily results
                            ListIterator<DailyResults> dailyIterator = pointResults.getDailyResultsIterator();
                            // The day counter restarts at 1 for each point.
                            int day = 0;

                            // Print the column headers
                            output.append("\tX1\t");
                            output.append("X2\t");
                            output.append("X3\t");
                            output.append("X4\t");
                            output.append("X5\t");
                            output.append("X6\t");

                            if ((xAdditional != null) && !xAdditional.isEmpty()){
                    	        ListIterator<Integer> xIterator = xAdditional.listIterator();
                    	        while (xIterator.hasNext()) {
                    	    	    int x = xIterator.next();
                    	    	    // This is the same skip list, X1 to X6, as in the
                    	    	    // single-result carbon and water report. It is kept identical
                    	    	    // across the header and value rows.
                    	    	    if ((x == 1) || (x == 2) || (x == 3) || (x == 4) || (x == 5) || (x == 6)){
                    	    	    	continue;
                    	    	    }else{
                    			        output.append("X" + x + "\t");
                    	    	    }
                    	        }
                            }

                            output.append("G100");

                            if ((gAdditional != null) && !gAdditional.isEmpty()){
                    	        output.append("\t");
                    	        ListIterator<Integer> gIterator = gAdditional.listIterator();
                    	        while (gIterator.hasNext()) {
                    	    	    int g = gIterator.next();
                    	    	    if (g == 100){
                    	    	        continue;
                    	    	    }else{
                    			        output.append("G" + g + "\t");
                    	    	    }
                    	        }
                            }

                            output.append("\n");

                            output.append("Day\t");
                            output.append("Snow\t");
                            output.append("Soil\t");
                            output.append("Outflow\t");
                            output.append("Trans.\t");
                            output.append("Evapor.\t");
                            output.append("PSN\t");

                            if ((xAdditional != null) && !xAdditional.isEmpty()){
                    	        ListIterator<Integer> xIterator = xAdditional.listIterator();
                    	        while (xIterator.hasNext()) {
                    	    	    int x = xIterator.next();
                    	    	    if ((x == 1) || (x == 2) || (x == 3) || (x == 4) || (x == 5) || (x == 6)){
                    	    	    	continue;
                    	    	    }else{
                    			        output.append("\t");
                    	    	    }
                    	        }
                            }

                            // m_rsp sits under the G100 column, with extra empty cells added for
                            // each additional G column.
                            output.append("m_rsp");

                            if ((gAdditional != null) && !gAdditional.isEmpty()){
                    	        output.append("\t");
                    	        ListIterator<Integer> gIterator = gAdditional.listIterator();

                                while (gIterator.hasNext()) {
                    	    	    int g = gIterator.next();
                    	    	    if (g == 100){
                    	    	        continue;
                    	    	    }else{
                    			        output.append("\t");
                    	    	    }
                    	        }
                            }

                            output.append("\n");
                
                            // Add each daily results to the output file
                            while (dailyIterator.hasNext()){

                            	DailyResults dailyResults = dailyIterator.next();

                            	if (dailyResults == null){
                    		        throw new Exception("Null results found");
                                }

                                // Increment the number of day
                                day++;
                                // Add the day number
                                output.append(day + "\t");

                               // Iterate among each state variable and add it to the report
                               Double[] stateVariables = dailyResults.getX();
                               // Indices 0 to 5 hold the fixed X1 to X6 columns.
                               output.append(formatter.format(stateVariables[0]) + "\t");
                               output.append(formatter.format(stateVariables[1]) + "\t");
                               output.append(formatter.format(stateVariables[2]) + "\t");
                               output.append(formatter.format(stateVariables[3]) + "\t");
                               output.append(formatter.format(stateVariables[4]) + "\t");
                               output.append(formatter.format(stateVariables[5]) + "\t");

                               if ((xAdditional != null) && !xAdditional.isEmpty()){
                            	   ListIterator<Integer> xIterator = xAdditional.listIterator();
                            	   while (xIterator.hasNext()) {
                            	       int x = xIterator.next();
                            	       if ((x == 1) || (x == 2) || (x == 3) || (x == 4) || (x == 5) || (x == 6)){
                            	       	   continue;
                            	       }else{
                            	       		output.append(formatter.format(stateVariables[x - 1]) + "\t");
                            	       }
                            	   }
                               }

                               // Iterate among each G variable and add it to the report
                               Double[] gVariables = dailyResults.getG();
                               // G100 is read from index 99, and no tab follows it unless extra G
                               // values come after it.
                               output.append(formatter.format(gVariables[99]));

                               if ((gAdditional != null) && !gAdditional.isEmpty()){
                            	   output.append("\t");
                            	   ListIterator<Integer> gIterator = gAdditional.listIterator();
                            	   while (gIterator.hasNext()) {
                            	       int g = gIterator.next();
                            	       if (g == 100){
                            	           continue;
                            	       }else{
                            			    output.append(formatter.format(gVariables[g - 1]) + "\t");
                            	       }
                            	   }
                               }

                               output.append("\n");
                            }

                            break;
                        }

                        // If it's a detailed report
    		    		case 1 :{
    	
                            // Count the number of days
                            int day = 0;
    	                    // Get an iterator for all daily results
                            ListIterator<DailyResults> dailyIterator = pointResults.getDailyResultsIterator();
                                    
                            // While exists new daily elements
                            while (dailyIterator.hasNext()){
                           		
                            	DailyResults dailyResults = dailyIterator.next();
	
                                if (dailyResults == null){
                                    throw new Exception("Null results found");
                                }
	
                                // Add the day number into the file
                                day++;
                                output.append("Day " + day + "\n\n");
                                output.append("State variables:\n");
                               
                                // Iterate among each state variable and add it to the report
                                Double[] stateVariables = dailyResults.getX();
	
                                // Every X value of the day is printed, with a line break after
                                // each tenth entry.
                                for (int i=0; i<stateVariables.length; i++){
                                    output.append("X[" + (i + 1) + "]: " + formatter.format(stateVariables[i]) + "\t");
                                    if ((i % 10) == 9){
                                    	output.append("\n");
                                    }
                                }
	
                                output.append("\n");
                                output.append("G variables:\n");
	
                                // Iterate among each G variable and add it to the report
                                Double[] gVariables = dailyResults.getG();
	
                                for (int i=0; i<gVariables.length; i++){
                                    output.append("G[" + (i + 1) + "]: " + formatter.format(gVariables[i]) + "\t");
                                    if ((i % 10) == 9){
                                    	output.append("\n");
                                    }
                                }
	
                                output.append("\n");
                                output.append("State change variables:\n");
	
                                // Iterate among each state change variable and add it to the report
                                Double[] dxVariables = dailyResults.getDx();
	
                                for (int i=0; i<dxVariables.length; i++){
                                    output.append("dx[" + (i + 1) + "]: " + formatter.format(dxVariables[i]) + "\t");
                                    if ((i % 10) == 9){
                                    	output.append("\n");
                                    }
                                }
	
                                output.append("\n");
                                output.append("Flux variables:\n");
	                
                                // Iterate among each flux variable and add it to the report
                                Double[][] fVariables = dailyResults.getF();
	    	
                                // As in the single-result detailed report, the dx array length
                                // sets how many flux rows are printed.
                                for (int i=0; i<dxVariables.length; i++){
                                    for (int j=0; j<fVariables[i].length; j++){
                                        output.append("f[" + (i + 1) + "][" + (j + 1) + "]: " + formatter.format(fVariables[i][j]) + "\t");
                                    }
	
                                    output.append("\n");
                                }
	                
                                output.append("\n\n");
                            }
    	        			break;
    		    		}

    		    		default :{
    		    			// The writer is closed before throwing for an unknown report kind. The
    		    			// outer catch closes it again, which has no further effect.
    		    			output.close();
    		    			throw new Exception("Kind of report not valid: " + report);
    		    		}
    				}
	    			
        			// A rule line closes each point block, so consecutive points are visually
        			// separated.
        			output.append("---------------------------------------------------------\n\n");
    			}
        		
        		// Close and finish the output
                output.close();
                
    		}else{
        		// Close and finish the output
        		output.close();
            	// Throw the exception and exit
    			throw new Exception("Null results found");
    		}
    		
        } catch (Exception exception){
        	output.close();
        	throw exception;
        }
    }
}
