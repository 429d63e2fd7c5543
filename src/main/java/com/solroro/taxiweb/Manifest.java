/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.solroro.taxiweb;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.solroro.taxiweb.permission.C2D_MESSAGE";
    }
}
