/*
 * Converts a Bitmap once, in the constructor, into one grey byte per pixel in row-major order.
 * Rows and the whole matrix are then served to zxing from that array.
 */
package net.velnetro.lndspd.app.widgets;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The grey levels of a Bitmap for zxing decoding (used to find a QR code in a picture).
 */
public class RGBLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int a = (pixel >>> 24) & 0xff;
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            // Integer form of 0.299 R + 0.587 G + 0.114 B, laid over white where transparent.
            int grey = (r * 77 + g * 150 + b * 29) >> 8;
            // Blends toward white by alpha. For a=0 any pixel becomes 255; for a=128 and grey 0 it
            // gives (0 + 255*127)/255 = 127.
            luminances[i] = (byte) ((grey * a + 255 * (255 - a)) / 255);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at y*width. A supplied row array longer than width is reused, and only its
        // first width bytes are overwritten.
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array without copying, so writes by the caller change later getRow
        // results.
        return luminances;
    }
}
