/* Stand-in for CDT, which is not served: only the members that the resources plug-in calls. */
package org.eclipse.cdt.core.cdtvariables;

/** Supplies build macros; contextType 3 is a configuration, with its ICConfigurationDescription. */
public interface ICdtVariableMacroSupplier {

	ICdtVariable getMacro(String name, int contextType, Object contextData);

	ICdtVariable[] getMacros(int contextType, Object contextData);
}
