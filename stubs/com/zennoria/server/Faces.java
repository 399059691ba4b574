package com.zennoria.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Part of the server stand-in (see {@link AppServer}): face enrolment and comparison, one
 * enrolled face per user.
 * <p>
 * {@code /face/enroll} (userId, photo: a Base64 JPEG) keeps the user's face and answers its
 * {@code faceGroupNo}. {@code /face/compare} (userId, photo) compares the photo with the
 * enrolled face and answers {@code faceGroupNo}, {@code similarity} (0 to 1) and the
 * {@code threshold} a match needs; a user with no enrolled face is refused with 2001, a photo
 * that is not an image with 2002.
 * <p>
 * The face is read from the photo's top square (the part the enrolment photo keeps): its
 * brightness on a 16 x 16 grid. The similarity is the correlation of the two grids, the better of
 * the photo as it is and mirrored (front cameras may save either).
 */
public final class Faces {
    public static final int NO_FACE_ENROLLED = 2001;
    public static final int BAD_PHOTO = 2002;
    public static final double THRESHOLD = 0.8;
    private static final int GRID = 16;

    private final Map<String, double[]> faces = new ConcurrentHashMap<>();
    private final Map<String, String> groupNos = new ConcurrentHashMap<>();
    private final AtomicInteger nextGroupNo = new AtomicInteger(1);

    void register(AppServer server) {
        server.route("/face/enroll", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("faceGroupNo", enroll(call.require("userId"), decode(call.require("photo"))));
            return data;
        });
        server.route("/face/compare", call -> {
            String userId = call.require("userId");
            double[] enrolled = faces.get(userId);
            if (enrolled == null) {
                throw new AppServer.ApiError(NO_FACE_ENROLLED, "no face enrolled for " + userId);
            }
            double[] grid = grid(decode(call.require("photo")));
            double similarity = Math.max(correlation(enrolled, grid), correlation(enrolled, mirror(grid)));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("faceGroupNo", groupNos.get(userId));
            data.put("similarity", Math.max(0, similarity));
            data.put("threshold", THRESHOLD);
            return data;
        });
    }

    /** Keeps the face of the JPEG as the user's and returns its group number. */
    public String enroll(String userId, byte[] jpeg) throws AppServer.ApiError {
        faces.put(userId, grid(jpeg));
        String groupNo = "FG" + nextGroupNo.getAndIncrement();
        groupNos.put(userId, groupNo);
        return groupNo;
    }

    private static byte[] decode(String base64) throws AppServer.ApiError {
        try {
            return Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new AppServer.ApiError(BAD_PHOTO, "photo is not Base64");
        }
    }

    /** Mean brightness of each cell of the top square, centred and scaled to length 1. */
    private static double[] grid(byte[] jpeg) throws AppServer.ApiError {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(jpeg));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            throw new AppServer.ApiError(BAD_PHOTO, "photo is not an image");
        }
        int side = Math.min(image.getWidth(), image.getHeight());
        double[] cells = new double[GRID * GRID];
        int[] counts = new int[GRID * GRID];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int rgb = image.getRGB(x, y);
                int cell = (y * GRID / side) * GRID + x * GRID / side;
                cells[cell] += 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
                counts[cell]++;
            }
        }
        double mean = 0;
        for (int i = 0; i < cells.length; i++) {
            cells[i] /= counts[i];
            mean += cells[i] / cells.length;
        }
        double norm = 0;
        for (int i = 0; i < cells.length; i++) {
            cells[i] -= mean;
            norm += cells[i] * cells[i];
        }
        norm = Math.sqrt(norm);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = norm == 0 ? 0 : cells[i] / norm;
        }
        return cells;
    }

    private static double[] mirror(double[] grid) {
        double[] mirrored = new double[grid.length];
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID; x++) {
                mirrored[y * GRID + x] = grid[y * GRID + GRID - 1 - x];
            }
        }
        return mirrored;
    }

    private static double correlation(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += a[i] * b[i];
        }
        return sum;
    }
}
