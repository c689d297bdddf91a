/*
 * Numeric ids of bindable properties, which the app mapper's InnerBrLookup turns back into these
 * names.
 */
package br.com.valvodex.vocenarpc;

public class BR {
  public static final int _all = 0;

  public static final int state = 3;
}
