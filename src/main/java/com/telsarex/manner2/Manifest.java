/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.telsarex.manner2;

public final class Manifest 
{
    public final static class permission 
    {
        public static final String C2D_MESSAGE="com.telsarex.manner2.permission.C2D_MESSAGE";
    }
}
