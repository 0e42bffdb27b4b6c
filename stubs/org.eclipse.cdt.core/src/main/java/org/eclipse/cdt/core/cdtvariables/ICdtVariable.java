/* Stand-in for CDT, which is not served: only the members that the resources plug-in calls. */
package org.eclipse.cdt.core.cdtvariables;

public interface ICdtVariable {

	int VALUE_PATH_ANY = 7;

	String getName();

	int getValueType();

	String getStringValue() throws CdtVariableException;
}
