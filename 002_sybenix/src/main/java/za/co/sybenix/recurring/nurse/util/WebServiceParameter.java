/*
 * Ant task that rewrites hard-coded service addresses in generated Java source files. Each address
 * becomes a lookup of a named client property. Files and property names come as two
 * semicolon-separated lists that are paired by position, so the first file gets the first name,
 * and so on. Each file is copied line by line into path + "tmp", and renameFiles then swaps the
 * copy in while keeping the old file under a timestamped name. main runs a single pair by hand,
 * outside Ant.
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

public class WebServiceParameter extends Task{
    
    private String serviceLocaterFiles;
    private String parameterNames;
    
    
    
    public static void main(String[] args) {        
        System.out.println("Start");
        WebServiceParameter test = new WebServiceParameter();
        test.setServiceLocaterFiles("C:/UserServiceServiceLocator.java");
        test.setParameterNames("WebServiceUrl.user");
        test.execute();
        System.out.println("End");
    }
    
    public String getParameterNames() {
        return parameterNames;
    }

    public void setParameterNames(String parameterName) {
        this.parameterNames = parameterName;
    }

    public String getServiceLocaterFiles() {
        return serviceLocaterFiles;
    }

    public void setServiceLocaterFiles(String serviceLocaterFiles) {
        this.serviceLocaterFiles = serviceLocaterFiles;
    }
    
    public void execute() throws BuildException {
        StringTokenizer st = new StringTokenizer(serviceLocaterFiles, ";");
        StringTokenizer params = new StringTokenizer(parameterNames, ";");
        // The counts are checked before any file is opened, so a mismatch changes nothing. For
        // example, "A.java;B.java" with "x" gives 2 against 1 and throws.
        if (st.countTokens() != params.countTokens()) {
            throw new BuildException("Service locater files count must be equal to paramter names");
        }
        while(st.hasMoreTokens()) {
            String filename = st.nextToken();
            // The parameter tokenizer is advanced in step with the file tokenizer, which keeps
            // each file paired with its own property name.
            String param = params.nextToken();
            BufferedWriter outFile = null;
            BufferedReader reader = null;
            try {
                reader  = new BufferedReader(new FileReader(filename));
                outFile  = new BufferedWriter(new FileWriter(filename + "tmp"));
                String temp;
                String firstPart;
                while(reader.ready()) {
                    temp = reader.readLine();
                    if (temp.indexOf("http://")>0 && temp.indexOf("=")>=0) {
                        firstPart = temp.substring(0, temp.indexOf("="));
                        firstPart = firstPart + "= za.co.sybenix.recurring.nurse.util.ClientProperties.getInstance().getProperty(\"" + param +"\");";
                        outFile.write(firstPart);
                    }
                    else {
                        outFile.write(temp);
                    }
                    outFile.write("\n");
                }
                reader.close();
                outFile.flush();
                outFile.close();
                renameFiles(filename+"tmp", filename);
            } catch (IOException e) {
                throw new BuildException("Error " + e.getMessage(), e);
            } finally {
                // These closes run on both success and failure, so neither file handle stays open.
                // On an IOException the temporary file is left on disk.
                FileUtils.close(reader);
                FileUtils.close(outFile);
            }
        }
    }

    
    /**
     * The current file is renamed to its absolute path plus the millisecond count before the
     * edited copy takes its name.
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
