/*
 * Covers what the first start leaves behind and how the bottom bar switches between the CFDI and
 * RFC screens. A start seeds three credits and downloads a 19-row regime catalogue, and a later
 * start must add to neither. A download that fails leaves the catalogue empty, and the next start
 * asks for it again.
 */
package com.prisatec.validacfdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prisatec.validacfdi.view.MainActivity;
import com.prisatec.validacfdi.view.R;

import org.junit.Test;

public class StartAndNavigationTest extends AppTestBase {

    @Test
    public void firstStartSeedsCreditsAndCatalogueOnce() throws Exception {
        MainActivity main = startApp();
        assertEquals("CRÉDITOS: 3", text(main.findViewById(R.id.nav_host_fragment_activity_main), R.id.videosGratis));
        assertEquals(19, count("select * from RegimenFiscal"));
        assertEquals("626", value("select IdRegimenFiscal from RegimenFiscal where RegimenFiscal = 'Régimen Simplificado de Confianza'"));

        // Credits are lowered to 2 before restarting, to show that the existing single
        // VideosGratis row is kept as it is rather than reseeded.
        sql("update VideosGratis set Creditos = 2");
        startApp();
        assertEquals(19, count("select * from RegimenFiscal"));
        assertEquals(1, count("select * from VideosGratis"));
        assertEquals("2", value("select Creditos from VideosGratis"));
    }

    /** A download that fails ends its wait, and the next start asks again. */
    @Test
    public void failedCatalogueDownloadIsAskedAgainOnTheNextStart() throws Exception {
        failingNetwork();
        // launch followed by threadsDone for MainActivity is used instead of startApp, so the
        // failed download has finished before the empty catalogue is checked.
        launch();
        threadsDone(MainActivity.class);
        assertEquals(0, count("select * from RegimenFiscal"));

        normalNetwork();
        startApp();
        assertEquals(19, count("select * from RegimenFiscal"));
    }

    @Test
    public void bottomBarSwapsTheScreens() throws Exception {
        MainActivity main = startApp();
        BottomNavigationView bar = main.findViewById(R.id.nav_view);

        // Switching tabs replaces the fragment: the regime spinner appears, the folio field is
        // gone, and the RFC fragment is found by its tag.
        bar.setSelectedItemId(R.id.page_2);
        waitUntil(() -> main.findViewById(R.id.rf) != null);
        assertNull(main.findViewById(R.id.folio_fiscal));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ValidarRFCFragmentTag"));

        bar.setSelectedItemId(R.id.page_1);
        waitUntil(() -> main.findViewById(R.id.folio_fiscal) != null);
        assertNull(main.findViewById(R.id.rf));
    }
}
