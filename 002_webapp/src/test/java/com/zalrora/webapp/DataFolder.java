package com.zalrora.webapp;

import com.macrofocus.license.MD5;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A temporary data folder holding the sample as Cities.mtm, set as the web app's "data", with upload
 * on for "admin" and the password "secret".
 */
abstract class DataFolder {
    @TempDir
    Path data;

    @BeforeEach
    void dataFolder() throws Exception {
        Files.copy(Path.of("../data/Cities.mtm"), data.resolve("Cities.mtm"));
        System.setProperty("data", data.toString());
        System.setProperty("admin", "admin");
        System.setProperty("password", MD5.calc("secret"));
    }

    @AfterEach
    void clear() {
        System.clearProperty("data");
        System.clearProperty("admin");
        System.clearProperty("password");
    }
}
