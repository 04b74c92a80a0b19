/*
 * Rewrites Java source files in place for an Ant build. Three semicolon-separated lists name the
 * files, the new interface names and the new packages, and they are matched by position. For each
 * file, execute copies it line by line into a sibling file ending in "tmp", replacing package
 * lines and the public interface header on the way. It then calls renameFiles, which moves the
 * original aside and gives the rewritten copy the original name. All three attributes must be set
 * before execute runs.
 */
package za.co.sybenix.recurring.nurse.util.anttasks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.util.FileUtils;

public class ChangeClassPackageAndName extends Task {

    private String classFiles;
    private String newClassNames;
    private String newPackages;

    /**
     * @return Returns the classFiles.
     */
    public String getClassFiles() {
        return classFiles;
    }

    /**
     * @param packageToReplace The classFiles to set.
     */
    public void setClassFiles(String packageToReplace) {
        this.classFiles = packageToReplace;
    }

    /**
     * @return Returns the newClassNames.
     */
    public String getNewClassNames() {
        return newClassNames;
    }

    /**
     * @param newClasses The newClassNames to set.
     */
    public void setNewClassNames(String newClasses) {
        this.newClassNames = newClasses;
    }

    /**
     * @return Returns the newPackages.
     */
    public String getNewPackages() {
        return newPackages;
    }

    /**
     * @param newPackages The newPackages to set.
     */
    public void setNewPackages(String newPackages) {
        this.newPackages = newPackages;
    }

    @Override
    public void execute() throws BuildException {
        // A blank classFiles list yields no tokens, so nothing is rewritten; a null attribute
        // makes the StringTokenizer constructor throw.
        StringTokenizer st = new StringTokenizer(classFiles, ";");
        StringTokenizer names = new StringTokenizer(newClassNames, ";");
        StringTokenizer packages = new StringTokenizer(newPackages, ";");
        while (st.hasMoreTokens()) {
            // Get the correct class name package name
            String filename = st.nextToken();
            // Names and packages are taken in step with files, so the n-th name and package go to
            // the n-th file; a shorter list makes nextToken throw NoSuchElementException.
            String className = names.nextToken();
            String thePackage = packages.nextToken();

            BufferedWriter outFile = null;
            BufferedReader f1 = null;
            try {
                System.out.println("File name: " + filename);
                // Set up the streams
                f1 = new BufferedReader(new FileReader(filename));
                outFile = new BufferedWriter(new FileWriter(filename + "tmp"));

                // Loop through the f1 stream line by line
                while (f1.ready()) {
                    String temp = f1.readLine();
                    String t;
                    // Replace the package declaration and the interface name
                    if (temp.indexOf("package") >= 0) {
                        // The test is for the text package anywhere in the line, so a comment or
                        // string containing that word is replaced with the declaration too.
                        outFile.write("package " + thePackage + ";");
                    } else if (temp.indexOf("public interface") >= 0) {
                        // The slice runs from the space after interface to the next space found
                        // ten characters past the start of interface. For public interface Foo
                        // extends Bar {, interface starts at 7, the slice is " Foo" with its
                        // leading space, t becomes " extends Bar {" and the line written is public
                        // interface NewName extends Bar {. A name with no space after it on that
                        // line leaves the end index at -1, and substring throws.
                        String originalClassname = temp.substring(temp.indexOf(" ", temp.indexOf("interface") + 1), temp.indexOf(" ", temp.indexOf("interface") + 10));
                        t = temp.substring(temp.indexOf(originalClassname) + originalClassname.length());
                        outFile.write("public interface " + className + t);
                    } else {
                        outFile.write(temp);
                    }
                    outFile.write("\n");
                }
                f1.close();
                outFile.flush();
                outFile.close();

                // Runs only after both streams are closed, so the rename sees the finished
                // temporary file.
                renameFiles(filename + "tmp", filename);

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("Error " + e.getMessage());
                throw new BuildException(e);
            } finally {
                // FileUtils.close accepts null and ignores close failures, which covers the
                // exception path where the streams may still be open.
                FileUtils.close(f1);
                FileUtils.close(outFile);
            }
        }
    }


    /**
     * An existing target is renamed to its absolute path with the current millisecond clock
     * appended, so the previous source is kept as a backup. The temporary file then takes the
     * target name, and either rename failing stops the build with a BuildException.
     */
    private void renameFiles(String oldFile, String newFile) {
        File old = new File(oldFile);
        File f = new File(newFile);
        if (f.exists()) {
            if (!f.renameTo(new File(f.getAbsolutePath() + Calendar.getInstance().getTimeInMillis()))) {
                throw new BuildException("Could not rename " + newFile);
            }
        }
        if (!old.renameTo(new File(newFile))) {
            throw new BuildException("Could not rename " + oldFile + " to " + newFile);
        }
    }
}
