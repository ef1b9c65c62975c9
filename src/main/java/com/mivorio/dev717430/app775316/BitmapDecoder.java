/*
 * Reads an image stream fully into memory and decodes it twice: first for its bounds, then at a
 * power-of-two sample size that fits the recorded texture limits.
 */
package com.mivorio.dev717430.app775316;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images no larger than the texture limits that MaxTextureSizeLinearLayout records;
 * 0 means a limit is not known yet.
 */
final class BitmapDecoder {
    static int maxBitmapWidth = 0;
    static int maxBitmapHeight = 0;

    private BitmapDecoder() {}

    static Bitmap decode(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        byte[] data = out.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels; on
        // undecodable data they are -1, the loop never runs and the final decode returns null.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Halves the size until both sides fit within the known limits.
        int sampleSize = 1;
        // Integer division, e.g. 4000x3000 against 2048x2048 limits: 4000/1 exceeds 2048, so the
        // size becomes 2; 2000x1500 then fits.
        while ((maxBitmapWidth > 0 && options.outWidth / sampleSize > maxBitmapWidth)
                || (maxBitmapHeight > 0 && options.outHeight / sampleSize > maxBitmapHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
