/*
 * Tests the manual CFDI check screen. send types the issuer and receiver RFCs, the total and the
 * UUID into the form and taps buscar, and validar pairs that with closedResultDialog to get the
 * CFDI-tagged result dialog. The answer sets the dialog's message and icon and is written to
 * CFDIS, one row per UUID. The tests also cover a blank field, a failed request, leaving the
 * screen before the answer arrives, and a rotation while the dialog is open.
 */
package com.prisatec.validacfdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.prisatec.validacfdi.view.MainActivity;
import com.prisatec.validacfdi.view.R;
import com.prisatec.validacfdi.view.ValidarCFDIFragment;

import org.junit.Test;

public class ValidarCFDITest extends AppTestBase {

    /**
     * Checked with total 1160 this UUID comes back VIGENTE; with 999.99 it comes back NO
     * ENCONTRADO.
     */
    private static final String UUID = "6B3E1C2A-1F4D-4C8B-9A7E-2D5F8C9B0A11";

    private Dialog validar(MainActivity main, String re, String rr, String tt, String id) throws Exception {
        send(main, re, rr, tt, id);
        return closedResultDialog(main);
    }

    private static void send(MainActivity main, String re, String rr, String tt, String id) {
        // Fields are found by id under the navigation host, so send works on whichever CFDI
        // fragment is attached at the time.
        View screen = main.findViewById(R.id.nav_host_fragment_activity_main);
        ((EditText) screen.findViewById(R.id.re)).setText(re);
        ((EditText) screen.findViewById(R.id.rr)).setText(rr);
        ((EditText) screen.findViewById(R.id.tt)).setText(tt);
        ((EditText) screen.findViewById(R.id.folio_fiscal)).setText(id);
        screen.findViewById(R.id.buscar).performClick();
    }

    @Test
    public void validCfdiIsShownSavedAndCleared() throws Exception {
        MainActivity main = startApp();
        Dialog dialog = validar(main, "aaa010101aaa", "pegj800101ab1", "1160", UUID);

        assertEquals("CANCELABLE SIN ACEPTACIÓN,\nESTATUS: VIGENTE", text(dialog.getWindow().getDecorView(), R.id.msn_web));
        // The lower-case RFCs typed are upper-cased before sending, as the cad_ query string reads
        // re=AAA010101AAA and rr=PEGJ800101AB1, while the total 1160 is kept as typed.
        assertEquals("?re=AAA010101AAA&rr=PEGJ800101AB1&tt=1160&id=" + UUID, text(dialog.getWindow().getDecorView(), R.id.cad_));
        assertEquals(R.drawable.ok_104, icon(dialog.findViewById(R.id.img_web)));
        assertEquals("CANCELABLE SIN ACEPTACIÓN,\nESTATUS: VIGENTE", value("select Estatus from CFDIS where Uuid = '" + UUID + "'"));
        assertEquals("AAA010101AAA", value("select Rfce from CFDIS"));
        // A successful check clears the form, so the RFC emisor and folio fields read empty
        // afterwards.
        assertEquals("", text(main.findViewById(R.id.nav_host_fragment_activity_main), R.id.re));
        assertEquals("", text(main.findViewById(R.id.nav_host_fragment_activity_main), R.id.folio_fiscal));
    }

    @Test
    public void emptyRfcEmisorShowsItsErrorAndSendsNothing() throws Exception {
        MainActivity main = startApp();
        View screen = main.findViewById(R.id.nav_host_fragment_activity_main);
        ((EditText) screen.findViewById(R.id.rr)).setText("PEGJ800101AB1");
        ((EditText) screen.findViewById(R.id.tt)).setText("1160");
        ((EditText) screen.findViewById(R.id.folio_fiscal)).setText(UUID);
        // re is deliberately left blank, so only that field should report an error.
        screen.findViewById(R.id.buscar).performClick();
        waitUntil(() -> true);

        // The error text is the field's own caption, and neither a dialog nor a row results.
        assertEquals("RFC EMISOR", ((TextInputLayout) screen.findViewById(R.id.till_re)).getError().toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CFDI"));
        assertEquals(0, count("select * from CFDIS"));
    }

    /** SAT's state picks the icon, and a UUID asked again replaces its row. */
    @Test
    public void notFoundShowsWarningAndOneRowPerUuid() throws Exception {
        MainActivity main = startApp();
        Dialog dialog = validar(main, "AAA010101AAA", "PEGJ800101AB1", "999.99", UUID);
        // With total 999.99 the status has no cancellable part, so the message starts with a
        // comma, and the not-found status takes the warning icon.
        assertEquals(",\nESTATUS: NO ENCONTRADO", text(dialog.getWindow().getDecorView(), R.id.msn_web));
        assertEquals(R.drawable.warning_104, icon(dialog.findViewById(R.id.img_web)));

        // Asking again for the same UUID with 1160.00 replaces its row instead of adding one, so
        // the count stays at 1 and holds the newer status.
        dialog = validar(main, "AAA010101AAA", "PEGJ800101AB1", "1160.00", UUID);
        assertEquals(R.drawable.ok_104, icon(dialog.findViewById(R.id.img_web)));
        assertEquals(1, count("select * from CFDIS"));
        assertEquals("CANCELABLE SIN ACEPTACIÓN,\nESTATUS: VIGENTE", value("select Estatus from CFDIS"));

        dialog = validar(main, "PEGJ800101AB1", "MOSA850505H23", "580.5", "9D8C7B6A-5E4F-4A3B-8C2D-1E0F9A8B7C22");
        // A cancelled CFDI also gets the warning icon, like a not-found one.
        assertEquals("CANCELABLE CON ACEPTACIÓN,\nESTATUS: CANCELADO", text(dialog.getWindow().getDecorView(), R.id.msn_web));
        assertEquals(R.drawable.warning_104, icon(dialog.findViewById(R.id.img_web)));
    }

    /** A failed request shows nothing and keeps the fields; an answer that comes after the screen was left is still saved. */
    @Test
    public void failedRequestOrLeftScreenShowsNoDialog() throws Exception {
        MainActivity main = startApp();
        failingNetwork();
        send(main, "AAA010101AAA", "PEGJ800101AB1", "1160", UUID);
        threadsDone(ValidarCFDIFragment.class);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CFDI"));
        assertEquals(0, count("select * from CFDIS"));
        // After the failure the UUID stays in its field, so the same request can be sent again.
        assertEquals(UUID, text(main.findViewById(R.id.nav_host_fragment_activity_main), R.id.folio_fiscal));

        normalNetwork();
        send(main, "AAA010101AAA", "PEGJ800101AB1", "1160", UUID);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.page_2);
        // Switching to the RFC tab and flushing the transaction detaches the CFDI screen before
        // the answer lands. The row still appears, but no dialog is shown.
        main.getSupportFragmentManager().executePendingTransactions();
        waitUntil(() -> count("select * from CFDIS") == 1);
        threadsDone(ValidarCFDIFragment.class);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CFDI"));
    }

    @Test
    public void resultDialogOutlivesARotation() throws Exception {
        MainActivity main = startApp();
        send(main, "AAA010101AAA", "PEGJ800101AB1", "1160", UUID);
        dialog(main.getSupportFragmentManager(), "CFDI");

        // recreate rebuilds the activity, so the dialog is looked up again in the new activity's
        // fragment manager and must still carry its message.
        app.recreate();
        Dialog dialog = dialog(app.get().getSupportFragmentManager(), "CFDI").getDialog();
        assertEquals("CANCELABLE SIN ACEPTACIÓN,\nESTATUS: VIGENTE", text(dialog.getWindow().getDecorView(), R.id.msn_web));
    }
}
