/*
 * Stand-in for the dm7 ZBar scanner library (its decoder is native Android code that can't load on
 * the JVM): the symbol formats ZBar reads, by ZBar's names.
 */
package me.dm7.barcodescanner.zbar;

import java.util.Arrays;
import java.util.List;

/**
 * Unlike the library's class, which also carries ZBar's numeric symbol id for each format, this
 * stub keeps only the name, so formats can be told apart only by identity or name.
 */
public class BarcodeFormat {
    private final String name;

    private BarcodeFormat(String name) {
        this.name = name;
    }

    public static final BarcodeFormat PARTIAL = new BarcodeFormat("PARTIAL");
    public static final BarcodeFormat EAN8 = new BarcodeFormat("EAN8");
    public static final BarcodeFormat UPCE = new BarcodeFormat("UPCE");
    public static final BarcodeFormat ISBN10 = new BarcodeFormat("ISBN10");
    public static final BarcodeFormat UPCA = new BarcodeFormat("UPCA");
    public static final BarcodeFormat EAN13 = new BarcodeFormat("EAN13");
    public static final BarcodeFormat ISBN13 = new BarcodeFormat("ISBN13");
    public static final BarcodeFormat I25 = new BarcodeFormat("I25");
    public static final BarcodeFormat DATABAR = new BarcodeFormat("DATABAR");
    public static final BarcodeFormat DATABAR_EXP = new BarcodeFormat("DATABAR_EXP");
    public static final BarcodeFormat CODABAR = new BarcodeFormat("CODABAR");
    public static final BarcodeFormat CODE39 = new BarcodeFormat("CODE39");
    public static final BarcodeFormat PDF417 = new BarcodeFormat("PDF417");
    public static final BarcodeFormat QRCODE = new BarcodeFormat("QRCODE");
    public static final BarcodeFormat CODE93 = new BarcodeFormat("CODE93");
    public static final BarcodeFormat CODE128 = new BarcodeFormat("CODE128");

    public static final List<BarcodeFormat> ALL_FORMATS = Arrays.asList(PARTIAL, EAN8, UPCE, ISBN10, UPCA,
            EAN13, ISBN13, I25, DATABAR, DATABAR_EXP, CODABAR, CODE39, PDF417, QRCODE, CODE93, CODE128);

    public String getName() {
        return name;
    }
}
