// Replacement for com.objectplanet.image.PngEncoder (no registry serves it): writes PNGs through ImageIO.
package com.objectplanet.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class PngEncoder {
    /** PNG color type 6: true color with alpha. */
    private static final int COLOR_TYPE_ALPHA = 6;
    private int colorType = 2;

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    /**
     * Writes the image as PNG; without the alpha color type, transparency is dropped.
     */
    public void encode(BufferedImage image, OutputStream out) throws IOException {
        BufferedImage written = image;
        if (colorType != COLOR_TYPE_ALPHA && image.getColorModel().hasAlpha()) {
            written = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            written.createGraphics().drawImage(image, 0, 0, java.awt.Color.white, null);
        }
        ImageIO.write(written, "png", out);
    }
}
