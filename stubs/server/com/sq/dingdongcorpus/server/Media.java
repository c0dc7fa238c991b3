package com.sq.dingdongcorpus.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** The pictures and sounds the stub server hands out, made on request. */
final class Media {
    private Media() {
    }

    /** A square code picture of the text's bits (a stand-in for a QR code of the download page). */
    static byte[] qr(String text) throws IOException {
        int cells = 21;
        int size = 8;
        BufferedImage image = new BufferedImage(cells * size, cells * size, BufferedImage.TYPE_INT_RGB);
        byte[] bits = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < cells * cells; i++) {
            boolean dark = ((bits[i / 8 % bits.length] >> (i % 8)) & 1) == 1;
            int rgb = dark ? Color.BLACK.getRGB() : Color.WHITE.getRGB();
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    image.setRGB(i % cells * size + x, i / cells * size + y, rgb);
                }
            }
        }
        return png(image);
    }

    /** A plain square avatar in a colour of its own. */
    static byte[] avatar(int seed) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xFF) / 255f, 0.5f, 0.9f);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Half a second of a sine tone as a 16 kHz, 16-bit mono WAV file. */
    static byte[] tone(int seed) {
        int rate = 16000;
        int samples = rate / 2;
        double hz = 300 + Math.abs(seed % 400);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return wav.array();
    }
}
