/* Stand-in for CDT, which is not served: only the members that the resources plug-in calls. */
package org.eclipse.cdt.core.cdtvariables;

/** A variable whose name can carry an argument, as in name:argument. */
public interface ICdtArgumentVariable {

	ICdtVariable getVariable(String name);
}
