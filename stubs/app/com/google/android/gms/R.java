// Stand-in for Google Play services' R class (not served by Maven Central): only the id the app names.
package com.google.android.gms;

public final class R {
    public static final class id {
        public static final int none = 0x7f0f0000;
    }
}
