// Stands in for the art API server's image models: pictures are made by plain code (java.awt, headless).
package stubs.server;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.imageio.ImageIO;

/** Image making and filters used by the stand-in's tasks. */
final class ArtImages {
    /**
     * Makes pictures with java.awt drawing and per-pixel filters, and converts to and from JPEG
     * bytes. draw seeds its Random from the lowercased prompt, the negative prompt, model and
     * batch index, so a repeated request gives the same picture. scale draws onto a white
     * TYPE_INT_RGB canvas, so copy, fit and upscale all drop transparency. stylize first shrinks
     * the longer side to at most 1536 px, then mixes posterizing, a Sobel edge map and tone shifts
     * per style; any other style, artstyle included, gets the hue shift and posterize of the
     * default branch. rgb clamps every channel to 0..255.
     */
    private ArtImages() {}

    /** A picture whose colours and shapes derive from a hash of the prompt (and the model, scale and batch index). */
    static BufferedImage draw(String prompt, String negative, int modelId, int scale, int w, int h, int index) {
        long seed = prompt.toLowerCase().hashCode() * 31L + (negative == null ? 0 : negative.hashCode());
        Random r = new Random(seed * 131 + modelId * 17L + index);
        float hue = (Math.floorMod(prompt.toLowerCase().hashCode(), 360)) / 360f;
        Color a = Color.getHSBColor(hue, 0.6f, 0.95f), b = Color.getHSBColor(hue + 0.15f + index * 0.1f, 0.8f, 0.35f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, a, w, h, b));
        g.fillRect(0, 0, w, h);
        int shapes = 6 + Math.max(0, Math.min(scale, 30));
        for (int i = 0; i < shapes; i++) {
            g.setColor(Color.getHSBColor(hue + r.nextFloat() * 0.3f, 0.4f + r.nextFloat() * 0.6f, 0.3f + r.nextFloat() * 0.7f));
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f + r.nextFloat() * 0.5f));
            int x = r.nextInt(w), y = r.nextInt(h), s = Math.max(8, (int) (Math.min(w, h) * (0.05 + r.nextFloat() * 0.35)));
            switch ((modelId + i) % 3) {
                case 0 -> g.fillOval(x - s / 2, y - s / 2, s, s);
                case 1 -> g.fillRect(x - s / 2, y - s / 4, s, s / 2);
                default -> {
                    g.setStroke(new BasicStroke(Math.max(2, s / 10f)));
                    g.drawLine(x, y, x + r.nextInt(s * 2) - s, y + r.nextInt(s * 2) - s);
                }
            }
        }
        g.dispose();
        return img;
    }

    /** A copy with a visible watermark band along the bottom. */
    static BufferedImage watermark(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight(), band = Math.max(16, h / 12);
        BufferedImage img = copy(src);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.55f));
        g.setColor(Color.BLACK);
        g.fillRect(0, h - band, w, band);
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, band * 3 / 5)));
        g.drawString("ObviNix AI Art", band / 2, h - band / 4 - 2);
        g.dispose();
        return img;
    }

    /** The input scaled to w×h, hue-shifted and posterized more strongly as strength (0..1) grows. */
    static BufferedImage img2art(BufferedImage src, int w, int h, float strength, String prompt, int index) {
        BufferedImage img = scale(src, w, h);
        float s = Math.max(0f, Math.min(1f, strength));
        float shift = s * ((Math.floorMod((prompt == null ? "" : prompt).hashCode(), 100)) / 100f + index * 0.08f);
        int levels = Math.max(2, Math.round(16 - s * 12));
        float[] hsb = new float[3];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            int p = img.getRGB(x, y);
            Color.RGBtoHSB(p >> 16 & 255, p >> 8 & 255, p & 255, hsb);
            int q = Color.HSBtoRGB(hsb[0] + shift, Math.min(1f, hsb[1] * (1 + s / 2)), hsb[2]);
            img.setRGB(x, y, posterize(q, levels));
        }
        return img;
    }

    /** One of the cartoon filters named by the app's styles: 3d, anime, artstyle, handdrawn, sketch. */
    static BufferedImage stylize(BufferedImage in, String style) {
        BufferedImage src = fit(in, 1536);
        int w = src.getWidth(), h = src.getHeight();
        float[] edge = edges(src);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        float[] hsb = new float[3];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            int p = src.getRGB(x, y), r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
            float e = edge[y * w + x];
            int q = switch (style) {
                case "sketch" -> gray(255 - (int) Math.min(255, e * 2));
                case "handdrawn" -> darken(posterize(mix(p, 0xFFFFFF, 0.5f), 4), e);
                case "anime" -> darken(posterize(p, 5), e);
                case "3d" -> {
                    int x2 = Math.min(w - 1, x + 1), y2 = Math.min(h - 1, y + 1), p2 = src.getRGB(x2, y2);
                    int d = (lum(p) - lum(p2)) * 2;
                    yield rgb(r + d, g + d, b + d);
                }
                default -> {
                    Color.RGBtoHSB(r, g, b, hsb);
                    yield posterize(Color.HSBtoRGB(hsb[0] + 0.08f, Math.min(1f, hsb[1] * 1.6f), hsb[2]), 8);
                }
            };
            out.setRGB(x, y, q);
        }
        return out;
    }

    /** Bicubic upscale by factor. */
    static BufferedImage upscale(BufferedImage src, int factor) {
        return scale(src, src.getWidth() * factor, src.getHeight() * factor);
    }

    /** Catalogue preview: a drawn picture with its label written on it. */
    static BufferedImage preview(String seed, String label, int w, int h) {
        BufferedImage img = draw(seed, null, 0, 10, w, h, 0);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, w / 12)));
        g.drawString(label == null ? seed : label, w / 16, h - h / 12);
        g.dispose();
        return img;
    }

    static BufferedImage decode(byte[] data) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null) throw new IOException("not a readable image");
        return copy(img);
    }

    static byte[] jpeg(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BufferedImage copy(BufferedImage src) {
        return scale(src, src.getWidth(), src.getHeight());
    }

    private static BufferedImage fit(BufferedImage src, int max) {
        int w = src.getWidth(), h = src.getHeight(), m = Math.max(w, h);
        return m <= max ? src : scale(src, w * max / m, h * max / m);
    }

    private static BufferedImage scale(BufferedImage src, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(src, 0, 0, w, h, Color.WHITE, null);
        g.dispose();
        return img;
    }

    /** Sobel gradient magnitude of the luminance. */
    private static float[] edges(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int[] l = new int[w * h];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) l[y * w + x] = lum(img.getRGB(x, y));
        float[] e = new float[w * h];
        for (int y = 1; y < h - 1; y++) for (int x = 1; x < w - 1; x++) {
            int i = y * w + x;
            int gx = l[i - w + 1] + 2 * l[i + 1] + l[i + w + 1] - l[i - w - 1] - 2 * l[i - 1] - l[i + w - 1];
            int gy = l[i + w - 1] + 2 * l[i + w] + l[i + w + 1] - l[i - w - 1] - 2 * l[i - w] - l[i - w + 1];
            e[i] = (float) Math.sqrt(gx * gx + gy * gy);
        }
        return e;
    }

    private static int lum(int p) {
        return ((p >> 16 & 255) * 299 + (p >> 8 & 255) * 587 + (p & 255) * 114) / 1000;
    }

    private static int posterize(int p, int levels) {
        int step = 255 / (levels - 1);
        return rgb(Math.round((p >> 16 & 255) / (float) step) * step, Math.round((p >> 8 & 255) / (float) step) * step,
                Math.round((p & 255) / (float) step) * step);
    }

    private static int darken(int p, float edge) {
        float k = edge > 120 ? 0.15f : 1f;
        return rgb((int) ((p >> 16 & 255) * k), (int) ((p >> 8 & 255) * k), (int) ((p & 255) * k));
    }

    private static int mix(int p, int q, float t) {
        return rgb((int) ((p >> 16 & 255) * (1 - t) + (q >> 16 & 255) * t), (int) ((p >> 8 & 255) * (1 - t) + (q >> 8 & 255) * t),
                (int) ((p & 255) * (1 - t) + (q & 255) * t));
    }

    private static int gray(int v) {
        return rgb(v, v, v);
    }

    private static int rgb(int r, int g, int b) {
        return Math.max(0, Math.min(255, r)) << 16 | Math.max(0, Math.min(255, g)) << 8 | Math.max(0, Math.min(255, b));
    }
}
