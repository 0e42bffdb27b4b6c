/*
 * Supplies FlexlmActivate with FlexLib1164 when os.arch contains "64", else FlexLib11.
 */
package com.elnerix.core.ide.license.flexlm;

public class FlexlmActivate11 extends FlexlmActivate {

  @Override
  public IFlexLib createFlexLib() {
    return (System.getProperty("os.arch").contains("64") ? new FlexLib1164() : new FlexLib11());
  }
}
