package pl.calnevia.a4funrallyteam;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Generated permission names declared in the app manifest.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE="pl.calnevia.permission.MAPS_RECEIVE";
    }
}
