/*
 * Holds one permission-name string constant inside a nested class, for use in code.
 */
package com.brilaria.sapling;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE = "com.brilaria.sapling.permission.JPUSH_MESSAGE";
    }
}
