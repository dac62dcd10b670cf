/*
 * Permission name constant for cloud-to-device messaging.
 */
package com.ralvotro.receitasdanidinha;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.ralvotro.receitasdanidinha.permission.C2D_MESSAGE";
    }
}
