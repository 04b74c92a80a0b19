/*
 * Starts an in-process FTP server before each test and stops it afterwards, then drives FtpClient
 * through connect, putFile, getFile and close in that order. The uploaded copy is checked in the
 * server user's home folder, and the downloaded copy beside it.
 */
package za.co.sybenix.recurring.base.ftp;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FtpClient puts a file on and gets it back from an Apache FtpServer on 127.0.0.1, port 21 (the client names no port). */
public class FtpClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FtpServer server;
    private File home;

    @Before
    public void startServer() throws Exception {
        // The home folder is created fresh for each test, so a file left by an earlier run cannot
        // satisfy the check.
        home = tmp.newFolder("home");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // The listener must sit on port 21, because the client connects without naming a port.
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("fastlane");
        user.setPassword("fastlane");
        user.setHomeDirectory(home.getPath());
        // Without write permission the server refuses the upload in putFile.
        user.setAuthorities(List.<Authority>of(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
    }

    @After
    public void stopServer() {
        // Stopping the server frees port 21 for the next test's server.
        server.stop();
    }

    @Test
    public void putsAndGetsABinaryFile() throws Exception {
        // 70000 bytes make sure the transfer spans many buffers. Because 31 is odd, i*31 cycles
        // through all 256 byte values (i=1 gives 31, i=9 gives 279, stored as 23), so any
        // text-mode translation would alter the data.
        byte[] data = new byte[70000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        File local = tmp.newFile("form.pdf");
        Files.write(local.toPath(), data);
        File back = new File(tmp.getRoot(), "back.pdf");

        FtpClient client = new FtpClient();
        client.connect("127.0.0.1", "fastlane", "fastlane");
        client.putFile(local.getPath(), "form.pdf");
        client.getFile("form.pdf", back.getPath());
        client.close();

        // Compares the file as the server stored it, which proves the upload on its own.
        assertArrayEquals(data, Files.readAllBytes(new File(home, "form.pdf").toPath()));
        // Compares the round-tripped copy, which proves the download as well.
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));
    }
}
