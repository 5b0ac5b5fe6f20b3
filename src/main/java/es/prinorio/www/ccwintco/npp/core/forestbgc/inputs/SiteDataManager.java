package es.prinorio.www.ccwintco.npp.core.forestbgc.inputs;

/**
 * This interface provides site data for the model indicating the type
 * and number of variables managed. The file used by the implementation must
 * contain the data in format compatible with the model requirements.
 * The site constants must be in SI or SI-prefixed units as defined in the model
 * documentation.
 * 
 * The site data can be modified after loading it from a site data file. To ensure
 * safe and efficient runs it is strongly recommended to use allways the the default
 * value for variables not required at all by the model than to simply leave them as null.
 */
public interface SiteDataManager {

	/**
	 * Gets a site constant.
	 *
	 * @param parameter The parameter to be retrieved.
	 * @return The value for the parameter provided or null if there is no value for
	 * 	this parameter.
	 * @exception Exception If there is no parameter identified by the value provided.
	 */
	Double getData(int parameter) throws Exception;
	
	/**
	 * Sets a site constant.
	 * 
	 * @param parameter The parameter which value is going to get modified.
	 * @param data The value to set for the parameter provided.
	 * @exception Exception If there is no parameter identified by the value provided
	 * 	or the provided parameter does not exists.
	 */
	void setData(int parameter, Double data) throws Exception;
	
	/**
	 * Returns a boolean indicating the way in which the type of budget is considered
	 * in the site data file.
	 * 
	 * @return <code>true</code> if the file used the static budget, 
	 *         <code>false</code> otherwise.
	 */
	boolean isStaticBudget();
	
}
