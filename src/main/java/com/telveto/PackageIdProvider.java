/*
 * Supplies, through toString, the package id that ActivitySplash.showUpdateRequired puts into the
 * store link.
 */
package com.telveto;

class PackageIdProvider {
    final ActivitySplash splash;
    PackageIdProvider(ActivitySplash activitySplash) {
        this.splash = activitySplash;
    }

    @Override
    public String toString() {
        // Builds twelve bytes, each the low eight bits of a right-shifted int, and decodes them
        // with the default charset.
        byte[] bytes = new byte[12];
        int value = 1819749869; bytes[0] = (byte) (value >>> 21);
        value = -1455366557; bytes[1] = (byte) (value >>> 9);
        value = 2026073544; bytes[2] = (byte) (value >>> 11);
        value = 213484032; bytes[3] = (byte) (value >>> 18);
        value = -9667633; bytes[4] = (byte) (value >>> 13);
        value = -179597904; bytes[5] = (byte) (value >>> 2);
        value = 836490739; bytes[6] = (byte) (value >>> 14);
        value = 1164917865; bytes[7] = (byte) (value >>> 16);
        value = 1735070714; bytes[8] = (byte) (value >>> 11);
        value = 636234884; bytes[9] = (byte) (value >>> 13);
        value = 944338361; bytes[10] = (byte) (value >>> 23);
        value = 454268355; bytes[11] = (byte) (value >>> 2);
        return new String(bytes);
    }
}
