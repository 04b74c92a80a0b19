/*
 * Rewrites service locator sources so that their endpoint address comes from a property lookup
 * instead of a literal URL. Two semicolon-separated lists, locator files and property names, are
 * paired by position once execute has checked that they are the same length. Each file is copied
 * line by line into a file ending in "tmp", and assignment lines holding a URL are rewritten on
 * the way. renameFiles then swaps the copy in while keeping the original under a timestamped name.
 * main runs the task once on a fixed sample path for a manual check.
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

public class WebServiceParameter extends Task {

    private String serviceLocaterFiles;
    private String parameterNames;

    /**
     * Manual entry point that sets one file and one property name and calls execute directly,
     * printing markers before and after.
     */
    public static void main(String args[]) {
        System.out.println("Start");

        WebServiceParameter test = new WebServiceParameter();
        test.setServiceLocaterFiles("C:/UserServiceServiceLocator.java");
        test.setParameterNames("WebServiceUrl.user");
        test.execute();

        System.out.println("End");
    }

    /**
     * @return Returns the parameterNames.
     */
    public String getParameterNames() {
        return parameterNames;
    }

    /**
     * @param parameterNames The parameterNames to set.
     */
    public void setParameterNames(String parameterNames) {
        this.parameterNames = parameterNames;
    }

    /**
     * @return Returns the serviceLocaterFiles.
     */
    public String getServiceLocaterFiles() {
        return serviceLocaterFiles;
    }

    /**
     * @param serviceLocaterFiles The serviceLocaterFiles to set.
     */
    public void setServiceLocaterFiles(String serviceLocaterFiles) {
        this.serviceLocaterFiles = serviceLocaterFiles;
    }

    @Override
    public void execute() throws BuildException {
        StringTokenizer st = new StringTokenizer(serviceLocaterFiles, ";");
        StringTokenizer params = new StringTokenizer(parameterNames, ";");

        // The counts are compared before any file is touched, so a mismatch fails the build with
        // no file rewritten.
        if (st.countTokens() != params.countTokens()) {
            throw new BuildException("Service locater files count must be equal to paramter names");
        }

        // Both tokenizers run out together, which the count check above ensures.
        while (st.hasMoreTokens()) {
            String filename = st.nextToken();
            String param = params.nextToken();

            // Some declarations
            BufferedWriter outFile = null;
            BufferedReader f1 = null;
            try {
                // Set up the streams
                f1 = new BufferedReader(new FileReader(filename));
                // The copy is written beside the source with "tmp" appended to the full name, e.g.
                // Locator.java becomes Locator.javatmp.
                outFile = new BufferedWriter(new FileWriter(filename + "tmp"));

                // Loop through the f1 stream line by line
                while (f1.ready()) {
                    String temp = f1.readLine();
                    // Replace a hard-coded URL assignment with a property lookup
                    if (temp.indexOf("http://") > 0 && temp.indexOf("=") >= 0) {
                        // Text before the first "=" is kept and everything after it is replaced.
                        // With param WebServiceUrl.user, the line String address = "..."; becomes
                        // String address = ...getProperty("WebServiceUrl.user");. A line with no
                        // "=" is copied unchanged.
                        String firstPart = temp.substring(0, temp.indexOf("="));
                        firstPart += "= za.co.sybenix.recurring.nurse.util.ClientProperties.getInstance().getProperty(\"" + param + "\");";
                        outFile.write(firstPart);
                    } else {
                        outFile.write(temp);
                    }
                    outFile.write("\n");
                }
                f1.close();
                outFile.flush();
                outFile.close();

                renameFiles(filename + "tmp", filename);

            } catch (IOException e) {
                // A read or write failure stops the build before renameFiles runs, so the original
                // file keeps its name.
                throw new BuildException("Error " + e.getMessage(), e);
            } finally {
                FileUtils.close(f1);
                FileUtils.close(outFile);
            }
        }
    }

    /**
     * The existing target moves to its absolute path plus the current millisecond clock, then the
     * temporary file takes the target name. The boolean results of both renames are ignored.
     */
    private void renameFiles(String oldFile, String newFile) {
        File old = new File(oldFile);
        File f = new File(newFile);
        if (f.exists()) {
            f.renameTo(new File(f.getAbsolutePath() + Calendar.getInstance().getTimeInMillis()));
        }
        old.renameTo(new File(newFile));
    }
}
