/*
 * Stand-in for the private com.tietie.zxing scanning library (served by no registry), rebuilt on
 * ZXing core (com.google.zxing:core, a served artifact). It builds the decode options: the barcode
 * formats to look for.
 */
package com.tietie.zxing;

import com.google.zxing.BarcodeFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanOptionsBuilder {
    private final List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();

    public static ScanOptionsBuilder newBuilder() {
        return new ScanOptionsBuilder();
    }

    public ScanOptionsBuilder setFormats(BarcodeFormat... barcodeFormats) {
        formats.clear();
        formats.addAll(Arrays.asList(barcodeFormats));
        return this;
    }

    public ScanOptions build() {
        return new ScanOptions(new ArrayList<BarcodeFormat>(formats));
    }

    public static class ScanOptions {
        final List<BarcodeFormat> formats;

        ScanOptions(List<BarcodeFormat> formats) {
            this.formats = formats;
        }
    }
}
