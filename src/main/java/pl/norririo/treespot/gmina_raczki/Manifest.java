/*
 * Exposes one custom permission name as a string constant, namespaced under this package.
 */
package pl.norririo.treespot.gmina_raczki;

public final class Manifest { 
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="pl.norririo.treespot.gmina_raczki.permission.C2D_MESSAGE";
  }
}
