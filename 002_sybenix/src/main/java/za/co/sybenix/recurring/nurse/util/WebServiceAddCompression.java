/*
 * Ant task that edits generated Java source files in place so that their web service calls send
 * gzip-compressed requests and accept gzip responses. execute takes each path from the
 * semicolon-separated serviceLocaterFiles and copies it line by line into a sibling file named
 * path + "tmp". Wherever it meets the firstCall() marker, it inserts two _call.setProperty lines.
 * renameFiles then moves the original aside and puts the edited copy in its place.
 * serviceLocaterFiles must be set before execute runs.
 */
package za.co.sybenix.recurring.nurse.util;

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

public class WebServiceAddCompression extends Task{
    
    private String serviceLocaterFiles;
    
    public String getServiceLocaterFiles() {
        return serviceLocaterFiles;
    }

    public void setServiceLocaterFiles(String serviceLocaterFiles) {
        this.serviceLocaterFiles = serviceLocaterFiles;
    }
    
    public void execute() throws BuildException {
        // StringTokenizer skips empty tokens, so "A.java;;B.java" processes just two files.
        StringTokenizer st = new StringTokenizer(serviceLocaterFiles, ";");
        while(st.hasMoreTokens()) {
            String filename = st.nextToken();
            BufferedWriter outFile = null;
            BufferedReader reader = null;
            try {
                reader  = new BufferedReader(new FileReader(filename));
                // The edited text goes to a separate file first, so the original stays untouched
                // until the whole file has been read and written.
                outFile  = new BufferedWriter(new FileWriter(filename + "tmp"));
                String temp;
                while(reader.ready()) {
                    temp = reader.readLine();
                    if (temp.indexOf(" if (firstCall()) {")>0) {
                        outFile.write(temp);
                        outFile.write("\n");
                        outFile.write("_call.setProperty(org.apache.axis.transport.http.HTTPConstants.MC_GZIP_REQUEST, Boolean.TRUE);");
                        outFile.write("\n");
                        outFile.write("_call.setProperty(org.apache.axis.transport.http.HTTPConstants.MC_ACCEPT_GZIP, Boolean.TRUE);");
                        outFile.write("\n");
                    }
                    else {
                        outFile.write(temp);
                    }
                    outFile.write("\n");
                }
                reader.close();
                outFile.flush();
                outFile.close();
                // Both streams are closed before the rename, so the temporary file is complete
                // when it replaces the original.
                renameFiles(filename+"tmp", filename);
            } catch (IOException e) {
                // On failure the streams are closed and the partial temporary file is deleted. The
                // BuildException then stops the remaining files from being processed.
                System.out.println("Error " + e.getMessage());
                FileUtils.close(reader);
                FileUtils.close(outFile);
                new File(filename + "tmp").delete();
                throw new BuildException("Error " + e.getMessage(), e);
            }
        }
    }
    
    
    /**
     * The existing file is renamed to its absolute path followed by the current millisecond count,
     * which keeps a copy beside it. The edited file is then renamed to the original name.
     */
    private void renameFiles(String oldFile, String newFile) {
        File old = new File(oldFile);
        File f = new File(newFile);
        if (f.exists()) {
            f.renameTo(new File(f.getAbsolutePath()+Calendar.getInstance().getTimeInMillis()));
        }
        old.renameTo(new File(newFile));
    }
 }
