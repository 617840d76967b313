package ro.lanbelia.tipexpert.wc2014;

/**
  * Automatically generated file. DO NOT MODIFY
  */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ro.example.tipexpert.wc2014.permission.C2D_MESSAGE";
    }
}
