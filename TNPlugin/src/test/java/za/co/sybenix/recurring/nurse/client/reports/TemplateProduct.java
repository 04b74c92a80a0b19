package za.co.sybenix.recurring.nurse.client.reports;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IProduct;
import org.osgi.framework.Bundle;

/**
 * Test aid: outside OSGi, Platform.getProduct() answers a product whose defining bundle serves its
 * entries from the built bundle content (target/classes, where the pom's resources put the
 * templates), so the reports find their templates the way they do in the running program; and
 * reading a written .xls back.
 */
final class TemplateProduct {

    private TemplateProduct() {
    }

    static void install() throws Exception {
        final File root = new File("target/classes");
        final Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
                (p, m, a) -> {
                    if (m.getName().equals("getEntry")) {
                        File f = new File(root, (String) a[0]);
                        return f.isFile() ? f.toURI().toURL() : null;
                    }
                    throw new UnsupportedOperationException(m.getName());
                });
        IProduct product = (IProduct) Proxy.newProxyInstance(IProduct.class.getClassLoader(), new Class<?>[] { IProduct.class },
                (p, m, a) -> {
                    if (m.getName().equals("getDefiningBundle")) return bundle;
                    throw new UnsupportedOperationException(m.getName());
                });
        Field f = InternalPlatform.class.getDeclaredField("product");
        f.setAccessible(true);
        f.set(InternalPlatform.getDefault(), product);
    }

    static HSSFSheet read(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }

    /** The row holding the given text in column 0. */
    static HSSFRow rowOf(HSSFSheet sheet, String text) {
        for (int r = 0; r <= sheet.getLastRowNum(); r++) {
            HSSFRow row = sheet.getRow(r);
            HSSFCell c = row == null ? null : row.getCell(0);
            if (c != null && c.getCellType() == HSSFCell.CELL_TYPE_STRING && c.getStringCellValue().equals(text)) return row;
        }
        throw new AssertionError("no row starts with " + text);
    }

    static String text(HSSFRow row, int col) {
        return row.getCell(col).getStringCellValue();
    }

    static double num(HSSFRow row, int col) {
        return row.getCell(col).getNumericCellValue();
    }
}
