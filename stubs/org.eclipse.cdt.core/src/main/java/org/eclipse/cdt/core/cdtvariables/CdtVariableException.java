/* Stand-in for CDT, which is not served: only the members that the resources plug-in calls. */
package org.eclipse.cdt.core.cdtvariables;

public class CdtVariableException extends Exception {
	private static final long serialVersionUID = 1L;
}
