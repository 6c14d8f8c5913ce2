/*
 * Tells whether a dotted version string meets a required minimum by comparing the major, then
 * minor, then patch numbers.
 */
package com.briterio.base.util;

public class VersionComparator {

    public static boolean isRequirementMet(String requiredVersion, String receivedVersion) {
        final String[] requiredVersionParts = requiredVersion.split("\\.");
        final String[] receivedVersionParts = receivedVersion.split("\\.");

        // A version with fewer than two parts, such as "3", is treated as meeting the requirement.
        if(requiredVersionParts.length < 2) return true;
        if(receivedVersionParts.length < 2) return true;

        int[] required = new int[] { 0, 0, 0 };
        int[] received = new int[] { 0, 0, 0 };

        // Two-part versions keep patch 0; a non-numeric part makes Integer.parseInt throw
        // NumberFormatException.
        for(int i=0; i<requiredVersionParts.length; ++i) required[i] = Integer.parseInt(requiredVersionParts[i]);
        if(requiredVersionParts.length==2) required[2] = 0;

        for(int i=0; i<receivedVersionParts.length; ++i) received[i] = Integer.parseInt(receivedVersionParts[i]);
        if(receivedVersionParts.length==2) received[2] = 0;

        /*
         * Index 0 -> Major Version
         * Index 1 -> Minor Version
         * Index 2 -> Version Number
         */
        if(required[0] > received[0]) return false;
        if(required[0] < received[0]) return true;

        // Example: required "1.2" and received "1.10.0" give [1,2,0] and [1,10,0]; the majors tie
        // and 2 < 10, so the result is true. Equal versions fall through to true.
        if(required[1] > received[1]) return false;
        if(required[1] < received[1]) return true;

        if(required[2] > received[2]) return false;
        if(required[2] < received[2]) return true;

        return true;
    }

}
