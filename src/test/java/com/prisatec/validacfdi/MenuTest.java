/*
 * Drives the main screen's options menu under Robolectric and checks where each choice leads. The
 * privacy option starts PrivacyPolicyActivity, whose WebView loads a bundled page. The
 * subscription option opens a purchase offer whose button reaches BillingProcessor, which records
 * the product asked for and answers false. A subscription set before a start changes which
 * controls the main screen shows, and credit counts are checked through value queries on
 * VideosGratis.
 */
package com.prisatec.validacfdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.prisatec.validacfdi.view.MainActivity;
import com.prisatec.validacfdi.view.PrivacyPolicyActivity;
import com.prisatec.validacfdi.view.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends AppTestBase {

    @Test
    public void privacyMenuShowsThePolicy() throws Exception {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.OpPrivacidad);
        Intent started;
        // Other activities may be started before the policy screen, so intents are drained until
        // one names PrivacyPolicyActivity. If none does, getNextStartedActivity returns null and
        // the loop ends in a NullPointerException instead of spinning forever.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!PrivacyPolicyActivity.class.getName().equals(started.getComponent().getClassName()));

        // The captured intent is replayed into a fresh activity so the policy screen runs its own
        // setup and loads its page.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();
        String url = shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/politica_privacidad.html", url);
        // The asset name is the text after the last slash of the URL, here
        // politica_privacidad.html. This checks that the file the WebView points at exists and
        // holds the heading.
        try (InputStream page = policy.getAssets().open(url.substring(url.lastIndexOf('/') + 1))) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Política de privacidad"));
        }
    }

    @Test
    public void subscriptionOfferReachesBillingWhichAnswersUnpaid() throws Exception {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.OpSuscripcion);
        // The offer is found by its tag, and its button label must match the buttonAviso string.
        DialogFragment offer = dialog(main.getSupportFragmentManager(), "aviso_compra_dialog");
        View offerView = offer.getView();
        assertEquals(main.getString(R.string.buttonAviso), text(offerView, R.id.btnsuscripcion));

        offerView.findViewById(R.id.btnsuscripcion).performClick();
        // Waits until the offer's tag has left the fragment manager before the billing request is
        // read.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("aviso_compra_dialog") == null);
        // The requested product must be the premium string. Because subscribe answers false, the
        // credits label is still expected to be visible.
        assertEquals(main.getString(R.string.premium), BillingProcessor.lastSubscribeRequest());
        View screen = main.findViewById(R.id.nav_host_fragment_activity_main);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.videosGratis).getVisibility());

        screen.findViewById(R.id.scannerqr).performClick();
        // With no subscription a scanner click spends a credit, so the seeded 3 drops to 2.
        assertEquals("2", value("select Creditos from VideosGratis"));
    }

    @Test
    public void withASubscriptionTheScannerShowsAndCreditsHide() throws Exception {
        startApp();
        // The subscription is set between two starts, so only the second start finds it when it
        // asks billing.
        BillingProcessor.setSubscriptionForTest(context.getString(R.string.premium));
        MainActivity main = startApp();
        View screen = main.findViewById(R.id.nav_host_fragment_activity_main);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.scannerqr).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.videosGratis).getVisibility());
        screen.findViewById(R.id.scannerqr).performClick();
        // With the subscription the scanner opens without spending a credit: the count stays at 3
        // and no purchase offer appears.
        assertEquals("3", value("select Creditos from VideosGratis"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("aviso_compra_dialog"));
    }
}
