import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.FdfReader;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

/**
 * Stands in for Adobe Acrobat's handling of the files the client opens (see fastlane-pdf-open.exe):
 * an FDF fills the form its /F names (a path relative to the FDF) and the form is saved; a PDF is
 * left as it is. Prints the path of the form.
 */
public class AcrobatStandIn {
    public static void main(String[] args) throws Exception {
        File file = new File(args[0]).getAbsoluteFile();
        if (!file.getName().toLowerCase().endsWith(".fdf")) {
            System.out.println(file);
            return;
        }
        FdfReader fdf = new FdfReader(file.getPath());
        File pdf = new File(file.getParentFile(), fdf.getFileSpec());
        File filled = new File(pdf.getPath() + ".tmp");
        PdfReader reader = new PdfReader(pdf.getPath());
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(filled));
        AcroFields fields = stamper.getAcroFields();
        fields.setFields(fdf);
        stamper.close();
        reader.close();
        Files.move(filled.toPath(), pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println(pdf);
    }
}
