package com.oz.andromeda.ui.similar.core;

/**
 * Average hash of a thumbnail: one character per pixel, '1' where the pixel's grey level is at
 * least the average and '0' below it.
 */
public class ImgNative {
    public static String createFingerByaHash(int[] pixels) {
        int[] grey = new int[pixels.length];
        long sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Red, green and blue are weighted 30/59/11 per hundred. For example, pure red 255
            // gives 76.
            grey[i] = (((p >> 16) & 0xff) * 30 + ((p >> 8) & 0xff) * 59 + (p & 0xff) * 11) / 100;
            sum += grey[i];
        }
        // An empty array gives average 0 and an empty hash, with no division by zero.
        long average = pixels.length == 0 ? 0 : sum / pixels.length;
        StringBuilder hash = new StringBuilder(pixels.length);
        for (int g : grey) {
            hash.append(g >= average ? '1' : '0');
        }
        return hash.toString();
    }
}
