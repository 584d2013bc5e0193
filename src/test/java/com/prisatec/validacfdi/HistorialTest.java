/*
 * Tests the two history screens over rows written straight into the database. The CFDI history
 * shows one icon per status, asks SAT again from a row, updates both the row and the table, and
 * deletes a row on a confirmed long press. The same test then runs again on a slow network that
 * ends in failure. There, asking again must leave the screen and the stored status unchanged. The
 * issuer history is checked for listing and deleting in the same way.
 */
package com.prisatec.validacfdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.prisatec.validacfdi.adapters.AdapterHistorial;
import com.prisatec.validacfdi.codigo.ConectorDB;
import com.prisatec.validacfdi.view.HistorialCFDI;
import com.prisatec.validacfdi.view.HistorialEmisor;
import com.prisatec.validacfdi.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HistorialTest extends AppTestBase {

    private static View row(ListView list, int position) {
        // A freshly built row view always reflects the adapter's current data, whatever the
        // ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void longPressAndConfirm(ListView list, int position) throws InterruptedException {
        // Calls the listener directly, as a long press would, passing the position as both
        // position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        // The confirmation is the latest dialog shown; its positive button runs the delete and the
        // reload.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !confirm.isShowing());
    }

    @Test
    public void cfdiHistoryListsAsksSatAgainAndDeletes() throws Exception {
        ConectorDB db = ConectorDB.getInstance(context);
        db.EjecutarCFDI("6B3E1C2A-1F4D-4C8B-9A7E-2D5F8C9B0A11", "AAA010101AAA", "PEGJ800101AB1", "1160.00",
                "CANCELABLE SIN ACEPTACIÓN,\nESTATUS: CANCELADO");
        db.EjecutarCFDI("3C4D5E6F-7A8B-4C9D-8E0F-1A2B3C4D5E33", "MOSA850505H23", "AAA010101AAA", "250.004",
                "NO CANCELABLE,\nESTATUS: VIGENTE");
        HistorialCFDI historial = Robolectric.buildActivity(HistorialCFDI.class).setup().get();
        ListView list = historial.findViewById(R.id.list);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals(R.drawable.cancel_26, icon(row(list, 0).findViewById(R.id.ImgEstatus)));
        assertEquals(R.drawable.ok_104, icon(row(list, 1).findViewById(R.id.ImgEstatus)));
        // The stored total 250.004 is shown with two decimals as 250.00.
        assertEquals("250.00", text(row(list, 1), R.id.Total));

        row(list, 0).findViewById(R.id.buscar).performClick();
        // The result dialog tagged CFDI appearing marks that the answer has arrived, so the checks
        // below see the new status.
        dialog(historial.getSupportFragmentManager(), "CFDI");
        assertEquals("CANCELABLE SIN ACEPTACIÓN,\nESTATUS: VIGENTE", text(row(list, 0), R.id.Estatus));
        // The on-screen child is checked too, so the visible list is refreshed, not only newly
        // built rows.
        assertEquals("CANCELABLE SIN ACEPTACIÓN,\nESTATUS: VIGENTE", text(list.getChildAt(0), R.id.Estatus));
        assertEquals(R.drawable.ok_104, icon(row(list, 0).findViewById(R.id.ImgEstatus)));
        assertEquals("CANCELABLE SIN ACEPTACIÓN,\nESTATUS: VIGENTE",
                value("select Estatus from CFDIS where Uuid = '6B3E1C2A-1F4D-4C8B-9A7E-2D5F8C9B0A11'"));

        longPressAndConfirm(list, 0);
        assertEquals(1, count("select * from CFDIS"));
        // The list is looked up again by id while the older reference is still used below: both
        // must show one row.
        assertEquals(1, ((ListView) historial.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("3C4D5E6F-7A8B-4C9D-8E0F-1A2B3C4D5E33", text(row(list, 0), R.id.UUID));
    }

    /** The screen stays free while SAT answers slowly; a request that then fails changes nothing. */
    @Test
    public void askingAgainOnASlowNetworkLeavesTheScreenFree() throws Exception {
        ConectorDB.getInstance(context).EjecutarCFDI("6B3E1C2A-1F4D-4C8B-9A7E-2D5F8C9B0A11", "AAA010101AAA",
                "PEGJ800101AB1", "1160.00", "CANCELABLE SIN ACEPTACIÓN,\nESTATUS: CANCELADO");
        HistorialCFDI historial = Robolectric.buildActivity(HistorialCFDI.class).setup().get();
        ListView list = historial.findViewById(R.id.list);
        // From here requests are held unanswered, so the press leaves the query waiting.
        slowNetwork();

        row(list, 0).findViewById(R.id.buscar).performClick();
        // Waits until one request is held, drops it so that it fails, then waits for the adapter's
        // threads to end.
        failHeldRequests(1);
        threadsDone(AdapterHistorial.class);
        // After the failure no result dialog is shown and the stored status is still CANCELADO.
        assertNull(historial.getSupportFragmentManager().findFragmentByTag("CFDI"));
        assertEquals("CANCELABLE SIN ACEPTACIÓN,\nESTATUS: CANCELADO", value("select Estatus from CFDIS"));
    }

    @Test
    public void issuerHistoryListsAndDeletes() throws Exception {
        ConectorDB db = ConectorDB.getInstance(context);
        // Each pair gives the status text and its Type; success and error choose the row's icon.
        String[][] rows = {{"EMISOR VÁLIDO", "success"}, {"EL RFC NO ESTÁ REGISTRADO EN EL PADRÓN DE CONTRIBUYENTES", "error"}};
        for (String[] r : rows) {
            ContentValues cv = new ContentValues();
            cv.put("Estatus", r[0]);
            cv.put("Type", r[1]);
            cv.put("RazonSocial", "JUAN PEREZ GARCIA");
            cv.put("RFC", "PEGJ800101AB1");
            cv.put("CP", "44100");
            cv.put("RegimenFiscal", "626 Régimen Simplificado de Confianza");
            db.Insert("EmisorValidado", cv);
        }
        HistorialEmisor historial = Robolectric.buildActivity(HistorialEmisor.class).setup().get();
        ListView list = historial.findViewById(R.id.list);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals(R.drawable.ok_104, icon(row(list, 0).findViewById(R.id.imgEstatus)));
        assertEquals(R.drawable.cancel_26, icon(row(list, 1).findViewById(R.id.imgEstatus)));
        assertEquals("626 Régimen Simplificado de Confianza", text(row(list, 0), R.id.regimenfiscal));
        // The insert sets no FechaValidacion, so the expected label uses whatever the table
        // stored.
        assertEquals("FECHA VALIDACIÓN: " + value("select FechaValidacion from EmisorValidado"),
                text(row(list, 0), R.id.fechavalidacion));

        // Deleting the error row leaves only the success row, and the same list reference then
        // shows one item.
        longPressAndConfirm(list, 1);
        assertEquals(1, count("select * from EmisorValidado"));
        assertEquals("success", value("select Type from EmisorValidado"));
        assertEquals(1, list.getAdapter().getCount());
    }
}
