// FtpClient (002 base/ftp) through the ftp.FtpBean stand-in of stubs/client/ftp against an Apache FtpServer that this
// example starts on 127.0.0.1:21 (the port the client uses; it names none). Run from the checkout root:
//   java -cp "TNPlugin/target/classes:$(cat TNPlugin/target/classpath.txt)" examples/ftp/FtpExample.java
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import za.co.sybenix.recurring.base.ftp.FtpClient;

public class FtpExample {
    /**
     * Starts an FTP server on the loopback address with one user whose home is a temporary folder.
     * It uploads a file, reads it straight from that folder, downloads it back and prints both
     * copies.
     */
    public static void main(String[] args) throws Exception {
        File dir = Files.createTempDirectory("ftp-example").toFile();
        File home = new File(dir, "server");
        home.mkdir();

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("fastlane");
        user.setPassword("fastlane");
        user.setHomeDirectory(home.getPath());
        // Without WritePermission the server would refuse the upload.
        user.setAuthorities(List.<Authority>of(new WritePermission()));
        // The user is saved before the server is created, so the login below finds it.
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        // The finally stops the server even when a transfer throws, which frees the port.
        try {
            File local = new File(dir, "form.txt");
            Files.writeString(local.toPath(), "short medical form 7311\n");
            File back = new File(dir, "form-back.txt");

            FtpClient client = new FtpClient();
            client.connect("127.0.0.1", "fastlane", "fastlane");
            client.putFile(local.getPath(), "form.txt");
            // Reads the file directly from the server's home folder, which shows the upload landed
            // there before the download runs.
            System.out.println("on the server: " + Files.readString(new File(home, "form.txt").toPath()).trim());
            client.getFile("form.txt", back.getPath());
            System.out.println("got back:      " + Files.readString(back.toPath()).trim());
            client.close();
        } finally {
            server.stop();
        }
    }
}
