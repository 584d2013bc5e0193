/*
 * Exercises the QR scanner path. On the main screen the scanner button spends one stored credit
 * before starting ScannerActivity, or opens a TimerDialog when the count is zero. Inside
 * ScannerActivity, Results fed straight into the ZBarScannerView are checked, stored in CFDIS and
 * shown in a dialog tagged CFDI. Each test asserts scan's boolean to show when a code is taken: it
 * is refused while a result dialog is open, taken again once that dialog closes or a check fails,
 * and refused when its format was not chosen in the menu.
 */
package com.prisatec.validacfdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.prisatec.validacfdi.codigo.TimerDialog;
import com.prisatec.validacfdi.view.MainActivity;
import com.prisatec.validacfdi.view.R;
import com.prisatec.validacfdi.view.ScannerActivity;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScannerTest extends AppTestBase {

    /**
     * Builds a decoder Result by hand, so tests can push any text and format into the scanner
     * without a camera.
     */
    private static Result qr(String contents, BarcodeFormat format) {
        Result result = new Result();
        result.setContents(contents);
        result.setBarcodeFormat(format);
        return result;
    }

    /**
     * The scanner view is expected as the first child of the activity's content frame; the cast
     * fails if the layout puts anything else there.
     */
    private static ZBarScannerView scannerView(ScannerActivity activity) {
        return (ZBarScannerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void scannerButtonSpendsACreditAndOpensTheScanner() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.scannerqr).performClick();

        assertEquals("2", value("select Creditos from VideosGratis"));
        // One click takes the seeded 3 credits to 2, and the label shows the new count after its
        // CRÉDITOS prefix.
        assertEquals("CRÉDITOS: 2", text(main.findViewById(R.id.nav_host_fragment_activity_main), R.id.videosGratis));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withoutCreditsTheScannerButtonOpensTheTimerDialog() throws Exception {
        startApp();
        // Credits are zeroed in the database between two starts, so the second start reads 0.
        sql("update VideosGratis set Creditos = 0");
        MainActivity main = startApp();
        main.findViewById(R.id.scannerqr).performClick();

        // The TimerDialog is looked up under tag TAG in the child fragment manager of the fragment
        // tagged ValidarCFDIFragmentTag, not in the activity's own manager.
        TimerDialog timer = (TimerDialog) dialog(main.getSupportFragmentManager().findFragmentByTag("ValidarCFDIFragmentTag")
                .getChildFragmentManager(), "TAG");
        assertEquals("0", value("select Creditos from VideosGratis"));
        // Every started intent is drained and none may name ScannerActivity; intents without a
        // component are allowed through the null check.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(ScannerActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
        // The timer is dismissed and awaited so it does not outlive the test.
        timer.dismiss();
        waitUntil(() -> timer.getDialog() == null);
    }

    @Test
    public void scannedCodeIsCheckedSavedAndShownThenScanningResumes() throws Exception {
        startApp();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        ZBarScannerView view = scannerView(scanner);
        String uuid = "9D8C7B6A-5E4F-4A3B-8C2D-1E0F9A8B7C22";

        // A full verification URL. Its id, re, rr and tt parameters are expected to be read and fe
        // is extra; the total 580.50 is stored exactly as written.
        assertTrue(view.scan(qr("https://verificacfdi.facturaelectronica.sat.gob.mx/default.aspx?id=" + uuid
                + "&re=PEGJ800101AB1&rr=MOSA850505H23&tt=580.50&fe=Xw3a8Q==", BarcodeFormat.QRCODE)));
        Dialog dialog = dialog(scanner.getSupportFragmentManager(), "CFDI").getDialog();
        // That UUID comes back cancelled, so the warning icon shows and the same status text is
        // stored against the UUID in CFDIS.
        assertEquals("CANCELABLE CON ACEPTACIÓN,\nESTATUS: CANCELADO", text(dialog.getWindow().getDecorView(), R.id.msn_web));
        assertEquals(R.drawable.warning_104, icon(dialog.findViewById(R.id.img_web)));
        assertEquals("CANCELABLE CON ACEPTACIÓN,\nESTATUS: CANCELADO", value("select Estatus from CFDIS where Uuid = '" + uuid + "'"));
        assertEquals("580.50", value("select Total from CFDIS"));

        // A bare query string with a zero-padded total. Scanning it while the first result dialog
        // is still open must be refused.
        String older = "?re=AAA010101AAA&rr=PEGJ800101AB1&tt=0000001160.000000&id=6B3E1C2A-1F4D-4C8B-9A7E-2D5F8C9B0A11";
        assertFalse(view.scan(qr(older, BarcodeFormat.QRCODE)));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button closes the dialog, and waiting for the CFDI tag to go away ensures
        // scanning has resumed before the retry.
        waitUntil(() -> scanner.getSupportFragmentManager().findFragmentByTag("CFDI") == null);

        // The retried code is now taken and returns a valid status with the ok icon, leaving two
        // rows, one per UUID.
        assertTrue(view.scan(qr(older, BarcodeFormat.QRCODE)));
        dialog = dialog(scanner.getSupportFragmentManager(), "CFDI").getDialog();
        assertEquals(R.drawable.ok_104, icon(dialog.findViewById(R.id.img_web)));
        assertEquals(2, count("select * from CFDIS"));
    }

    @Test
    public void failedCheckShowsNothingAndScanningGoesOn() throws Exception {
        startApp();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        ZBarScannerView view = scannerView(scanner);
        // The network is made to fail only after the activity is built, so only the check request
        // is affected.
        failingNetwork();

        assertTrue(view.scan(qr("?re=AAA010101AAA&rr=PEGJ800101AB1&tt=1160&id=6B3E1C2A-1F4D-4C8B-9A7E-2D5F8C9B0A11", BarcodeFormat.QRCODE)));
        // threadsDone for ScannerActivity is called before asserting, so the failed request has
        // already run.
        threadsDone(ScannerActivity.class);
        waitUntil(() -> true);
        // The failed check leaves no CFDI dialog and no stored row.
        assertNull(scanner.getSupportFragmentManager().findFragmentByTag("CFDI"));
        assertEquals(0, count("select * from CFDIS"));
        // A second code being taken shows that scanning went on after the failure.
        assertTrue(view.scan(qr("?re=A&rr=B&tt=1&id=C", BarcodeFormat.QRCODE)));
        threadsDone(ScannerActivity.class);
        waitUntil(() -> true);
    }

    @Test
    public void chosenFormatsReachTheScannerView() throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        shadowOf(scanner).clickMenuItem(R.id.menu_formats);
        waitUntil(() -> scanner.getFragmentManager().findFragmentByTag("format_selector") != null);
        // The format menu opens a framework DialogFragment rather than a support one, so it is
        // found through getFragmentManager under format_selector.
        AlertDialog formats = (AlertDialog) ((android.app.DialogFragment) scanner.getFragmentManager()
                .findFragmentByTag("format_selector")).getDialog();
        // The row at EAN13's index in ALL_FORMATS is clicked to change the selection, and the
        // positive button then applies it.
        int ean13 = BarcodeFormat.ALL_FORMATS.indexOf(BarcodeFormat.EAN13);
        formats.getListView().performItemClick(null, ean13, ean13);
        formats.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);

        // After the change a QR code is refused, which shows that the chosen formats reached the
        // scanner view.
        assertFalse(scannerView(scanner).scan(qr("?re=A&rr=B&tt=1&id=C", BarcodeFormat.QRCODE)));
    }
}
