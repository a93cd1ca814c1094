/*
 * Builds a whole update scenario under target/updater-it: a copy of the built jar, a downloaded
 * jar that differs from it, and an update.json with the version numbers. The client runs as a
 * separate process with its home and preferences root pointed into that folder and must exit
 * within a minute. The test then polls until the jar matches the downloaded bytes, update.json is
 * gone, and a java process without -updater runs the jar again, which it then destroys.
 */
package com.database.eso.updater;

import static com.database.eso.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * Runs the built jar in a folder of its own: a pending update at start hands over to the
 * updater (-updater), which puts the downloaded jar in place and starts the client again.
 */
class UpdaterIT {

    @Test
    void pendingUpdateReplacesTheJarAndRestartsTheClient() throws Exception {
        Path dir = Path.of("target/updater-it").toAbsolutePath();
        FileUtils.deleteDirectory(dir.toFile());
        Path home = dir.resolve("home");
        Path update = home.resolve(".esodb_client/update");
        Path jar = dir.resolve("esodb_client.jar");
        Path downloaded = update.resolve("files/esodb_client.jar");
        Files.createDirectories(downloaded.getParent());
        Files.copy(Path.of("target/esodb_client.jar"), jar);
        Files.copy(jar, downloaded);
        // The extra entry makes the downloaded jar differ byte for byte from the installed one, so
        // the later comparison shows that a replacement happened.
        ZipParameters marker = new ZipParameters();
        marker.setFileNameInZip("update-3.3.0.txt");
        try (ZipFile zip = new ZipFile(downloaded.toFile())) {
            zip.addStream(new ByteArrayInputStream("3.3.0".getBytes()), marker);
        }
        byte[] expected = Files.readAllBytes(downloaded);
        Files.writeString(update.resolve("update.json"), "{\"to_version_int\": 3300, \"from_version_int\": 3202}");

        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", "esodb_client.jar")
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("client.out").toFile());
        // The JVM reads JAVA_TOOL_OPTIONS at start, so the home and preferences root apply without
        // changing the command line; processes the client launches get them only if they inherit
        // this environment.
        builder.environment().put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home + " -Djava.util.prefs.userRoot=" + home);
        Process client = builder.start();
        assertTrue(client.waitFor(60, TimeUnit.SECONDS), "the client hands over to the updater");

        waitFor(() -> {
            try {
                return Arrays.equals(expected, Files.readAllBytes(jar));
            } catch (Exception e) {
                return false;
            }
        }, "downloaded jar in place");
        waitFor(() -> !Files.exists(update.resolve("update.json")), "update.json removed");
        // A one-element array lets the lambda keep the process it found, since local variables
        // captured by a lambda must be effectively final.
        Optional<ProcessHandle>[] restarted = new Optional[1];
        waitFor(() -> (restarted[0] = ProcessHandle.allProcesses().filter(p -> p.info().commandLine()
                .map(line -> line.contains(jar.toString()) && !line.contains("-updater")).orElse(false)).findFirst()).isPresent(), "client restarted");
        restarted[0].get().destroy();
    }
}
