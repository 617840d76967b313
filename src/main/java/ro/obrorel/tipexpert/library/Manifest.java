/*
 * Holds the C2D_MESSAGE permission name as a string constant for code to reference.
 */
package ro.obrorel.tipexpert.library;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ro.example.tipexpert.wc2014.permission.C2D_MESSAGE";
    }
}
