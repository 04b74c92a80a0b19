/*
 * Merges several Axis WSDD deployment files into one for an Ant build. execute opens a single
 * output file and writes one opening deployment element. It then reads each semicolon-separated
 * input in order and copies its lines, dropping XML declarations and each input's own deployment
 * start and end tags. Finally it writes the closing tag, so the output is the inner contents of
 * all inputs inside one wrapper. The output file is overwritten on each run.
 */
package za.co.sybenix.recurring.nurse.util.anttasks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.util.FileUtils;

public class WsddMerger extends Task {

    private String mergeFiles;
    private String outFilename;

    /**
     * Manual entry point that merges three fixed files into one output without Ant.
     */
    public static void main(String[] args) {
        WsddMerger merge = new WsddMerger();
        merge.setMergeFiles("c:/temp3/server-configCLIENT.wsdd;c:/temp3/server-configTEST.wsdd;c:/temp3/axis-extra.wsdd");
        merge.setOutFilename("c:/temp3/server-config.wsdd");
        merge.execute();
    }

    public void setMergeFiles(String mergeFiles) {
        this.mergeFiles = mergeFiles;
    }

    public void setOutFilename(String outFilename) {
        this.outFilename = outFilename;
    }

    @Override
    public void execute() throws BuildException {
        StringTokenizer st = new StringTokenizer(mergeFiles, ";");

        BufferedReader f1 = null;
        BufferedWriter outFile = null;
        // Reset for every line read; decides whether the current line reaches the output.
        boolean writeFile = true;
        try {
            // The wrapper element is written before any input is read, so an empty mergeFiles list
            // produces only the opening and closing tags.
            outFile = new BufferedWriter(new FileWriter(outFilename));
            outFile.write("<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\" xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">");
            outFile.write("\n");
            while (st.hasMoreTokens()) {
                String filename = st.nextToken();

                // Set up the streams
                f1 = new BufferedReader(new FileReader(filename));

                // Loop through the f1 stream line by line
                while (f1.ready()) {
                    String temp = f1.readLine();

                    writeFile = true;
                    // An XML declaration line is dropped, as one may stand only at the start of a document.
                    if (temp.trim().matches("<\\?xml\\s.*")) {
                        writeFile = false;
                    }
                    // The tag is dropped, whether it ends with ">" on the "<deployment" line itself
                    // or on a later line. If an input ends first, readLine returns null and
                    // indexOf throws.
                    if (temp.indexOf("<deployment") >= 0) {
                        // If the opening tag closes on the same line, the loop below is skipped.
                        // Either way, the line holding > is dropped, together with any text after
                        // > on it.
                        writeFile = temp.indexOf(">") >= 0;
                        while (!writeFile) {
                            temp = f1.readLine();
                            if (temp.indexOf(">") >= 0) {
                                writeFile = true;
                            }
                        }
                        writeFile = false;
                    }

                    // A closing-tag line is dropped whole, including any other text on it.
                    if (temp.indexOf("</deployment") >= 0) {
                        writeFile = false;
                    }

                    if (writeFile) {
                        outFile.write(temp);
                        outFile.write("\n");
                    }
                }
                f1.close();
            }

            // The wrapper is closed once, after every input has been copied.
            outFile.write("\n");
            outFile.write("</deployment>");
            outFile.write("\n");
            outFile.flush();
            outFile.close();
        } catch (FileNotFoundException e) {
            throw new BuildException(e);
        } catch (IOException e) {
            throw new BuildException(e);
        } finally {
            FileUtils.close(f1);
            FileUtils.close(outFile);
        }
    }
}
