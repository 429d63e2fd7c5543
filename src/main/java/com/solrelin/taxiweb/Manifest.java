/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package com.solrelin.taxiweb;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solrelin.taxiweb.permission.C2D_MESSAGE";
    }
}
