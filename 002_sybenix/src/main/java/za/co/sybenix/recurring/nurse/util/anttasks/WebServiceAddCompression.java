/*
 * Patches service locator sources for an Ant build so that each call turns on gzip. For every
 * semicolon-separated path, execute copies the file line by line into a file ending in "tmp".
 * After the first-call check line it inserts two call properties. renameFiles then moves the
 * original aside under a timestamped name and gives the copy the original name.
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

public class WebServiceAddCompression extends Task {

    private String serviceLocaterFiles;

    /**
     * @return Returns the serviceLocaterFiles.
     */
    public String getServiceLocaterFiles() {
        return serviceLocaterFiles;
    }

    /**
     * @param serviceLocatorFile The serviceLocaterFiles to set.
     */
    public void setServiceLocaterFiles(String serviceLocatorFile) {
        this.serviceLocaterFiles = serviceLocatorFile;
    }

    @Override
    public void execute() throws BuildException {
        StringTokenizer st = new StringTokenizer(serviceLocaterFiles, ";");

        while (st.hasMoreTokens()) {
            String filename = st.nextToken();

            // Some declarations
            BufferedWriter outFile = null;
            BufferedReader f1 = null;
            try {
                // Set up the streams
                f1 = new BufferedReader(new FileReader(filename));
                outFile = new BufferedWriter(new FileWriter(filename + "tmp"));

                // Loop through the f1 stream line by line
                while (f1.ready()) {
                    String temp = f1.readLine();
                    // Enable gzip compression right after the first-call check
                    if (temp.indexOf(" if (firstCall()) {") > 0) {
                        // indexOf must exceed zero, so the marker counts only when something, such
                        // as indentation, comes before its leading space.
                        outFile.write(temp);
                        outFile.write("\n");
                        // These Axis call properties ask for the request body to be gzipped and
                        // for gzip-encoded responses to be accepted.
                        outFile.write("_call.setProperty(org.apache.axis.transport.http.HTTPConstants.MC_GZIP_REQUEST, Boolean.TRUE);");
                        outFile.write("\n");
                        outFile.write("_call.setProperty(org.apache.axis.transport.http.HTTPConstants.MC_ACCEPT_GZIP, Boolean.TRUE);");
                        outFile.write("\n");
                    } else {
                        outFile.write(temp);
                    }
                    // Written after every line, so the inserted block is followed by one empty
                    // line.
                    outFile.write("\n");
                }
                f1.close();
                outFile.flush();
                outFile.close();

                renameFiles(filename + "tmp", filename);

            } catch (IOException e) {
                System.out.println("Error " + e.getMessage());
                throw new BuildException("Error " + e.getMessage(), e);
            } finally {
                FileUtils.close(f1);
                FileUtils.close(outFile);
            }
        }
    }

    /**
     * The previous file is kept under its absolute path plus the current millisecond clock.
     * Neither rename result is checked, so the build carries on if one fails.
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
