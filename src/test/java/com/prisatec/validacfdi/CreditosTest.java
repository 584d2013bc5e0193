/*
 * Tests the credit rules by rewriting the VideosGratis row and relaunching the app. Without
 * credits, pressing scan or validate opens a timer dialog that counts down to the next credit. Its
 * neutral button plays a rewarded ad worth three credits, and its negative button starts the
 * premium subscription. A full hour since the last credit gives one credit at launch. Cronometro
 * is also run directly on a bare dialog, and the timer dialog is checked across a rotation and a
 * failed ad.
 */
package com.prisatec.validacfdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.rewarded.RewardedAd;

import com.prisatec.validacfdi.codigo.Cronometro;
import com.prisatec.validacfdi.view.MainActivity;
import com.prisatec.validacfdi.view.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class CreditosTest extends AppTestBase {

    /**
     * Matches the whole countdown text, with minutes and seconds captured as two digits each.
     */
    private static final Pattern WAIT = Pattern.compile("¡PARA OBTENER MÁS CRÉDITOS ESPERE (\\d\\d):(\\d\\d)!");

    /** Starts the app again with no credits, the last one spent that many minutes ago. */
    private MainActivity startWithoutCredits(int minutesAgo) throws Exception {
        // The first launch fills the database so the update has a row to change; the second launch
        // reads the changed row, as a fresh start would.
        startApp();
        sql("update VideosGratis set Creditos = 0, Fecha = datetime('now','localtime','-" + minutesAgo + " minutes')");
        return startApp();
    }

    /** The timer dialog that the screen under that tag shows. */
    private static androidx.appcompat.app.AlertDialog timerDialog(MainActivity main, String screen) throws InterruptedException {
        // The timer dialog lives under the tag "TAG" in the child fragment manager of the screen
        // fragment found by its tag.
        return (androidx.appcompat.app.AlertDialog) dialog(main.getSupportFragmentManager().findFragmentByTag(screen)
                .getChildFragmentManager(), "TAG").getDialog();
    }

    /** Presses that button of the screen's timer dialog, which then closes. */
    private static void pressOnTimerDialog(MainActivity main, String screen, int button) throws InterruptedException {
        androidx.appcompat.app.AlertDialog timer = timerDialog(main, screen);
        timer.getButton(button).performClick();
        waitUntil(() -> !timer.isShowing());
    }

    /**
     * Two minute values are accepted because the clock may tick between writing Fecha and reading
     * the text: 20 minutes ago shows 40:00 or 39:59.
     */
    private static void assertWaitMinutes(String text, int... minutes) {
        Matcher m = WAIT.matcher(text);
        assertTrue(text, m.matches());
        int shown = Integer.parseInt(m.group(1));
        assertTrue(text, shown == minutes[0] || shown == minutes[1]);
    }

    @Test
    public void timerDialogCountsDownAndTheAdAddsThreeCredits() throws Exception {
        MainActivity main = startWithoutCredits(20);
        main.findViewById(R.id.scannerqr).performClick();
        androidx.appcompat.app.AlertDialog timer = timerDialog(main, "ValidarCFDIFragmentTag");
        TextView time = timer.findViewById(R.id.time);
        waitUntil(() -> WAIT.matcher(time.getText()).matches());
        assertWaitMinutes(time.getText().toString(), 39, 40);

        timer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The app writes the reward on another thread, so the test polls the table until the count
        // reads 3.
        waitUntil(() -> "3".equals(value("select Creditos from VideosGratis")));
        assertEquals("CRÉDITOS: 3", text(main.findViewById(R.id.nav_host_fragment_activity_main), R.id.videosGratis));
    }

    @Test
    public void withoutCreditsValidarEmisorOffersThePremiumVersion() throws Exception {
        MainActivity main = startWithoutCredits(20);
        View screen = emisorScreen(main);
        fill(screen, "JUAN PEREZ GARCIA", "PEGJ800101AB1", "44100", "Régimen Simplificado de Confianza");
        screen.findViewById(R.id.validar).performClick();
        pressOnTimerDialog(main, "ValidarRFCFragmentTag", DialogInterface.BUTTON_NEGATIVE);
        // The negative button requests the premium subscription, and no issuer is validated or
        // stored.
        assertEquals(main.getString(R.string.premium), BillingProcessor.lastSubscribeRequest());
        assertEquals(0, count("select * from EmisorValidado"));
    }

    @Test
    public void creditTimerAddsOneCreditWhenTheHourIsUp() throws Exception {
        MainActivity main = startWithoutCredits(61);
        // 61 minutes is past the hour, so the launch alone adds one credit to the stored 0.
        assertEquals("1", value("select Creditos from VideosGratis"));
        assertEquals("CRÉDITOS: 1", text(main.findViewById(R.id.nav_host_fragment_activity_main), R.id.videosGratis));
    }

    /** The wait shows in the dialog; once the hour is over it reads 00:00 and the count stops. */
    @Test
    public void cronometroWritesTheWaitIntoItsDialog() throws Exception {
        MainActivity main = startWithoutCredits(5);
        AlertDialog alert = new AlertDialog.Builder(main).setMessage("").create();
        Cronometro cronometro = new Cronometro(main, alert);
        cronometro.start();
        waitUntil(() -> WAIT.matcher(shadowOf(alert).getMessage()).matches());
        cronometro.interrupt();
        // 5 minutes ago leaves 55 minutes, shown as 55 or 54.
        assertWaitMinutes(shadowOf(alert).getMessage().toString(), 54, 55);

        // 70 minutes 30 seconds ago is past the hour, so the thread writes 00:00 and ends by
        // itself, which isAlive then confirms.
        sql("update VideosGratis set Fecha = datetime('now','localtime','-70 minutes','-30 seconds')");
        Cronometro over = new Cronometro(main, alert);
        over.start();
        waitUntil(() -> !over.isAlive());
        assertEquals("¡PARA OBTENER MÁS CRÉDITOS ESPERE 00:00!", shadowOf(alert).getMessage().toString());
    }

    /** Without credits, the screen and its timer dialog are rebuilt after a rotation, and the dialog's ad still pays. */
    @Test
    public void withoutCreditsTheScreenAndItsTimerDialogOutliveARotation() throws Exception {
        startWithoutCredits(20);
        // The first recreate checks that the screen is rebuilt without credits; the second checks
        // that the open dialog is restored and that its ad still adds three credits.
        app.recreate();
        app.get().findViewById(R.id.scannerqr).performClick();
        timerDialog(app.get(), "ValidarCFDIFragmentTag");

        app.recreate();
        androidx.appcompat.app.AlertDialog timer = timerDialog(app.get(), "ValidarCFDIFragmentTag");
        timer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> "3".equals(value("select Creditos from VideosGratis")));
    }

    /** When the ad fails to show, the button that it hid is back and no credit is given. */
    @Test
    public void anAdThatFailsToShowLeavesTheButtonsUsable() throws Exception {
        MainActivity main = startWithoutCredits(20);
        RewardedAd.setShowErrorForTest("the ad expired");
        main.findViewById(R.id.scannerqr).performClick();
        pressOnTimerDialog(main, "ValidarCFDIFragmentTag", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scannerqr).getVisibility());

        View screen = emisorScreen(main);
        fill(screen, "JUAN PEREZ GARCIA", "PEGJ800101AB1", "44100", "Régimen Simplificado de Confianza");
        screen.findViewById(R.id.validar).performClick();
        pressOnTimerDialog(main, "ValidarRFCFragmentTag", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.validar).getVisibility());
        // After the failed ad both screens' buttons are visible again and the count stays at 0.
        assertEquals("0", value("select Creditos from VideosGratis"));
    }
}
