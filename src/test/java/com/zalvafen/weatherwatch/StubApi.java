package com.zalvafen.weatherwatch;

import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * Runs the stub REST server for one test: a temp data folder, a free port on 127.0.0.1, and
 * RestClient pointed at it. put() writes a data file (only the Data part of the answer).
 */
public class StubApi extends ExternalResource {
    private Path dataDir;
    private StubServer server;

    @Override
    protected void before() throws IOException {
        dataDir = Files.createTempDirectory("stubapi");
        server = new StubServer(dataDir);
        int port = server.start(0);
        System.setProperty("weatherwatch.api.url", "http://127.0.0.1:" + port + "/");
    }

    @Override
    protected void after() {
        stop();
        System.clearProperty("weatherwatch.api.url");
        try (Stream<Path> files = Files.walk(dataDir)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Answers api/NAME/ with json as Data; {today+N} and {base} are replaced at each request. */
    public void put(String name, String json) {
        try {
            Files.write(dataDir.resolve(name + ".json"), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Serves a small PNG (a dark blue disc on light blue) at {base}images/FILE. */
    public void putImage(String file) {
        putImage(file, 80, 60);
    }

    /** Serves a width x height PNG, the disc at its top left, at {base}images/FILE. */
    public void putImage(String file, int width, int height) {
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xBBDEFB));
            g.fillRect(0, 0, width, height);
            g.setColor(new Color(0x0D47A1));
            g.fillOval(20, 10, 40, 40);
            g.dispose();
            Files.createDirectories(dataDir.resolve("images"));
            ImageIO.write(image, "png", dataDir.resolve("images").resolve(file).toFile());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Takes the server down: later calls fail with onFailure. */
    public void stop() {
        server.stop();
    }

    /** Requests seen for api/NAME. */
    public int hits(String name) {
        return server.hits(name);
    }

    /** The device registered under uuid, or null. */
    public JsonObject device(String uuid) {
        return server.device(uuid);
    }

    /**
     * Idles the main looper, with short sleeps, until cond holds; fails after 10 s. Counts sleeps
     * rather than reading the clock, which Robolectric may hold still.
     */
    public static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
        throw new AssertionError("Condition not met within 10 s");
    }
}
