/* Stand-in for CDT, which is not served: only the members that the resources plug-in calls. */
package org.eclipse.cdt.core.settings.model;

import java.util.Map;

public interface ICConfigurationDescription {

	ICProjectDescription getProjectDescription();

	/** Referenced project name to configuration id; a copy. */
	Map<String, String> getReferenceInfo();

	void setReferenceInfo(Map<String, String> references);
}
