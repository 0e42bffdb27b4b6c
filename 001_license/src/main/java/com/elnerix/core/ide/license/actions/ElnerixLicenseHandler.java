/*
 * Eclipse command handler whose execute opens the license window through LicenseWindow.show and
 * returns null as its result to the command framework.
 */
package com.elnerix.core.ide.license.actions;

import com.elnerix.core.ide.license.LicenseWindow;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/** Elnerix license handler, shows the license window
 */
public class ElnerixLicenseHandler extends AbstractHandler {

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    LicenseWindow.show();
    return null;
  }

}
