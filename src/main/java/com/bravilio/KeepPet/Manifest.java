/*
 * Holds one custom permission name as a constant string for code to reference.
 */
package com.bravilio.KeepPet;

public final class Manifest {

    public static final class permission {
        public static final String TT_PANGOLIN = "com.bravilio.KeepPet.openadsdk.permission.TT_PANGOLIN";
    }
}
