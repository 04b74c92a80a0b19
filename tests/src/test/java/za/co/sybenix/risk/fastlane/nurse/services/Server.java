package za.co.sybenix.risk.fastlane.nurse.services;

import java.io.File;
import java.nio.file.Files;

import za.co.sybenix.stub.fastlane.Main;

/**
 * The server stand-in in this JVM, fresh from its seed for each test class, on the port and with the user and
 * password of the tests' client.properties (which ClientProperties reads from the classpath outside a product).
 */
final class Server {
    private Server() {
    }

    static synchronized void start() throws Exception {
        System.setProperty("fastlane.user", "fastlane");
        System.setProperty("fastlane.password", "fastlane-test");
        if (System.getProperty("fastlane.templates") == null)
            System.setProperty("fastlane.templates", Files.createTempDirectory("templates").toString());
        Main.start(18765);
    }

    static File templates() {
        return new File(System.getProperty("fastlane.templates"));
    }
}
