/*
 * Publishes one source variable, named by VARIABLE_NAME, whose value is "notEmpty" while
 * ExtensionManager reports at least one extension and "empty" otherwise. updateRights recomputes
 * that value and hands it to listeners through fireSourceChanged.
 */
package com.elnerix.core.ide.license;

import com.processorexpert.utils.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

public class AvailableElnerixLicensesProvider extends AbstractSourceProvider {

  @NonNull
  public static final String VARIABLE_NAME = "availableElnerixLicenses"; //$NON-NLS-1$

  @NonNull
  private static final Map<String, String> stateMap = new HashMap<>();

  public Map<String, String> getCurrentState() {

    // getExtensions must return non-null here, because its length is read directly.
    final String state = ExtensionManager.getInstance().getExtensions().length != 0 ? "notEmpty" : "empty";

    stateMap.put(VARIABLE_NAME, state);

    return stateMap;
  }

  public String[] getProvidedSourceNames() {
    return new String[0];
  }

  public void updateRights() {
    fireSourceChanged(ISources.WORKBENCH, getCurrentState());
  }

  public void dispose() {
  }

}
