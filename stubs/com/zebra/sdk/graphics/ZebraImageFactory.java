// Stand-in for the image factory of an outside printer graphics library (not available here), which
// imaging.ClassUtils loads by reflection: it decodes the image into an imaging.BitmapImage.
package com.zebra.sdk.graphics;

import imaging.BitmapImage;

import java.io.IOException;
import java.io.InputStream;

public class ZebraImageFactory {
    public static BitmapImage getImage(String path) throws IOException {
        return new BitmapImage(path);
    }

    public static BitmapImage getImage(InputStream in) throws IOException {
        return new BitmapImage(in);
    }
}
