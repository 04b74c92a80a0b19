/*
 * Runs three Ant tasks straight from Java, without an Ant project, on small files written into a
 * TemporaryFolder, and compares the rewritten files line by line. WsddMerger joins several WSDD
 * files, WebServiceAddCompression adds gzip properties to a stub, and ChangeClassPackageAndName
 * rewrites an interface's package and name. The rule gives each test a fresh folder and deletes it
 * afterwards, so the tests share no files.
 */
package za.co.sybenix.recurring.nurse.util.anttasks;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The three Ant tasks whose rewritten files the Axis code generation rests on. */
public class AntTasksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Files.write puts a line separator after every line, the last one included.
     */
    private File write(String name, String... lines) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), List.of(lines), StandardCharsets.UTF_8);
        return f;
    }

    private static List<String> read(File f) throws Exception {
        // Reads back without the separators, so expected lists hold bare lines.
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void wsddMergerWrapsTheBodiesOfAllInputsInOneDeploymentWhetherTheTagTakesOneLineOrMore() throws Exception {
        // This input's deployment tag spans two lines; the expected output below has them joined
        // with one space into a single line.
        File a = write("a.wsdd", "<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\"",
                "    xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">",
                "  <transport name=\"http\"/>", "</deployment>");
        File b = write("b.wsdd", "<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\">",
                "  <service name=\"UserService\"/>", "</deployment>");
        File out = new File(tmp.getRoot(), "server-config.wsdd");
        WsddMerger merger = new WsddMerger();
        // The input paths are separated by ';'.
        merger.setMergeFiles(a.getPath() + ";" + b.getPath());
        merger.setOutFilename(out.getPath());
        merger.execute();

        // One opening tag taken from the first input, then the bodies in input order, then a blank
        // line before the single closing tag.
        assertEquals(List.of(
                "<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\" xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">",
                "  <transport name=\"http\"/>", "  <service name=\"UserService\"/>", "", "</deployment>"), read(out));
    }

    @Test
    public void webServiceAddCompressionTurnsOnGzipAfterFirstCall() throws Exception {
        File stub = write("UserServiceSoapBindingStub.java", "class S {", "        if (firstCall()) {",
                "            _call.setEncodingStyle(null);", "        }", "}");
        WebServiceAddCompression task = new WebServiceAddCompression();
        task.setServiceLocaterFiles(stub.getPath());
        task.execute();

        List<String> lines = read(stub);
        assertEquals("        if (firstCall()) {", lines.get(1));
        // The inserted lines carry no indentation and come right after the firstCall line.
        assertEquals("_call.setProperty(org.apache.axis.transport.http.HTTPConstants.MC_GZIP_REQUEST, Boolean.TRUE);", lines.get(2));
        assertEquals("_call.setProperty(org.apache.axis.transport.http.HTTPConstants.MC_ACCEPT_GZIP, Boolean.TRUE);", lines.get(3));
        // The original line moves from index 2 to 5, after the inserted lines.
        assertEquals("            _call.setEncodingStyle(null);", lines.get(5));
        // Exactly two setProperty lines, so the single firstCall match receives the insertion only
        // once.
        assertEquals(2, lines.stream().filter(l -> l.startsWith("_call.setProperty")).count());
    }

    @Test
    public void changeClassPackageAndNameMovesAndRenamesTheInterface() throws Exception {
        File iface = write("UserService.java", "package gen.user;", "",
                "public interface UserService extends java.rmi.Remote {",
                "    boolean logon(String u, String p) throws java.rmi.RemoteException;", "}");
        ChangeClassPackageAndName task = new ChangeClassPackageAndName();
        task.setClassFiles(iface.getPath());
        task.setNewClassNames("UserServiceIF");
        // Both the package statement and the interface name change, while the extends clause and
        // the method stay as they were.
        task.setNewPackages("za.co.sybenix.risk.fastlane.nurse.services.user");
        task.execute();

        assertEquals(List.of("package za.co.sybenix.risk.fastlane.nurse.services.user;", "",
                "public interface UserServiceIF extends java.rmi.Remote {",
                "    boolean logon(String u, String p) throws java.rmi.RemoteException;", "}"), read(iface));
    }
}
