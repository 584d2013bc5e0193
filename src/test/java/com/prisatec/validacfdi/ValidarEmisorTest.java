/*
 * Tests the issuer check screen reached through emisorScreen. fill enters a name, RFC, postal code
 * and a regime from the spinner, and validar taps the validar button and takes the CFDI-tagged
 * result dialog. A passing check spends one credit, shows EMISOR VÁLIDO with the ok icon, and
 * stores the regime as code plus name in EmisorValidado with Type success. A rejected check stores
 * Type error and shows the cancel icon; missing fields, a failed request and leaving the screen
 * before the answer are covered too.
 */
package com.prisatec.validacfdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.prisatec.validacfdi.view.MainActivity;
import com.prisatec.validacfdi.view.R;
import com.prisatec.validacfdi.view.ValidarEmisorFragment;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;

public class ValidarEmisorTest extends AppTestBase {

    /**
     * Tests that expect no dialog click validar themselves instead of calling this.
     */
    private Dialog validar(MainActivity main, View screen) throws Exception {
        screen.findViewById(R.id.validar).performClick();
        return closedResultDialog(main);
    }

    @Test
    public void validIssuerIsShownAndSavedWithTheChosenRegime() throws Exception {
        MainActivity main = startApp();
        View screen = emisorScreen(main);
        // The spinner reports 20 entries against the 19 catalogue rows; position 0 holds the
        // SELECCIONAR RÉGIMEN FISCAL hint.
        assertEquals(20, ((MaterialSpinner) screen.findViewById(R.id.rf)).getCount());

        fill(screen, "Juan Perez Garcia", "PEGJ800101AB1", "44100", "Régimen Simplificado de Confianza");
        Dialog dialog = validar(main, screen);

        assertEquals("EMISOR VÁLIDO", text(dialog.getWindow().getDecorView(), R.id.msn_web));
        assertEquals(R.drawable.ok_104, icon(dialog.findViewById(R.id.img_web)));
        // The stored regime joins its code and name, here 626 followed by the chosen label.
        assertEquals("626 Régimen Simplificado de Confianza", value("select RegimenFiscal from EmisorValidado"));
        assertEquals("success", value("select Type from EmisorValidado"));
        assertEquals("PEGJ800101AB1", value("select RFC from EmisorValidado"));
        // A validation costs a credit: 3 becomes 2 both in the table and on this screen's label.
        assertEquals("2", value("select Creditos from VideosGratis"));
        assertEquals("CRÉDITOS: 2", text(screen, R.id.videosGratis));
    }

    @Test
    public void missingFieldsShowTheirErrorsAndSendNothing() throws Exception {
        MainActivity main = startApp();
        View screen = emisorScreen(main);
        // Nothing is filled in, so each required text field reports its own caption as the error.
        screen.findViewById(R.id.validar).performClick();
        waitUntil(() -> true);

        assertEquals("NOMBRE / RAZÓN SOCIAL", ((TextInputLayout) screen.findViewById(R.id.till_rs)).getError().toString());
        assertEquals("RFC", ((TextInputLayout) screen.findViewById(R.id.till_rfc)).getError().toString());
        assertEquals("CÓDIGO POSTAL", ((TextInputLayout) screen.findViewById(R.id.till_cp)).getError().toString());
        MaterialSpinner spinner = screen.findViewById(R.id.rf);
        // With no regime chosen, the spinner's first row still shows the hint text.
        assertEquals("SELECCIONAR RÉGIMEN FISCAL", ((TextView) spinner.getAdapter().getView(0, null, spinner)).getText().toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CFDI"));
        // An incomplete form neither spends a credit nor writes a row.
        assertEquals("3", value("select Creditos from VideosGratis"));
        assertEquals(0, count("select * from EmisorValidado"));
    }

    /** The regime sent is the one chosen; a failed check is saved as an error with the cancel icon. */
    @Test
    public void failedCheckNamesTheChosenRegimeAndNewEmisorClears() throws Exception {
        MainActivity main = startApp();
        View screen = emisorScreen(main);
        fill(screen, "JUAN PEREZ GARCIA", "PEGJ800101AB1", "44100", "General de Ley Personas Morales");
        Dialog dialog = validar(main, screen);

        // The General de Ley Personas Morales regime, code 601, is rejected for this RFC. The
        // message carries that code, and the cancel_26 icon shows.
        assertEquals("EL RÉGIMEN FISCAL 601 NO CORRESPONDE AL RFC", text(dialog.getWindow().getDecorView(), R.id.msn_web));
        assertEquals(R.drawable.cancel_26, icon(dialog.findViewById(R.id.img_web)));
        assertEquals("error", value("select Type from EmisorValidado"));
        assertEquals("601 General de Ley Personas Morales", value("select RegimenFiscal from EmisorValidado"));

        // newEmisor empties every field and moves the spinner back to the hint at position 0.
        screen.findViewById(R.id.newEmisor).performClick();
        assertEquals("", text(screen, R.id.rs));
        assertEquals("", text(screen, R.id.rfc));
        assertEquals("", text(screen, R.id.cp));
        assertEquals(0, ((MaterialSpinner) screen.findViewById(R.id.rf)).getSelectedItemPosition());
    }

    /** A failed request shows and saves nothing; an answer that comes after the screen was left is still saved. */
    @Test
    public void failedRequestOrLeftScreenShowsNoDialog() throws Exception {
        MainActivity main = startApp();
        View screen = emisorScreen(main);
        fill(screen, "JUAN PEREZ GARCIA", "PEGJ800101AB1", "44100", "Régimen Simplificado de Confianza");
        // The network fails only after the form is filled, so the click reaches the request, and
        // nothing is shown or stored.
        failingNetwork();
        screen.findViewById(R.id.validar).performClick();
        threadsDone(ValidarEmisorFragment.class);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CFDI"));
        assertEquals(0, count("select * from EmisorValidado"));

        normalNetwork();
        screen.findViewById(R.id.validar).performClick();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.page_1);
        // Moving to the CFDI tab and flushing the transaction detaches this screen before the
        // answer arrives. The row is still written with the chosen regime, but no dialog appears.
        main.getSupportFragmentManager().executePendingTransactions();
        waitUntil(() -> count("select * from EmisorValidado") == 1);
        threadsDone(ValidarEmisorFragment.class);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CFDI"));
        assertEquals("626 Régimen Simplificado de Confianza", value("select RegimenFiscal from EmisorValidado"));
    }
}
