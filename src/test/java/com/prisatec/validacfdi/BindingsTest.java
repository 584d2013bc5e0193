/*
 * Checks that the generated binding classes for the CFDI, issuer and XML layouts inflate their
 * layouts. Each field checked must be the same view object that findViewById returns from the
 * binding's root.
 */
package com.prisatec.validacfdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisatec.validacfdi.view.MainActivity;
import com.prisatec.validacfdi.view.R;
import com.prisatec.validacfdi.view.databinding.ValidarcfdiBinding;
import com.prisatec.validacfdi.view.databinding.ValidaremisorBinding;
import com.prisatec.validacfdi.view.databinding.ValidarxmlBinding;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BindingsTest extends AppTestBase {

    @Test
    public void bindingsInflateAndBindTheirLayouts() {
        // The activity is only built, never created, so it serves as a context for the inflater
        // and its theme is set by hand before any layout is inflated.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup parent = new FrameLayout(activity);

        // With attachToParent true the root must become the parent's first child; the one-argument
        // inflate calls below attach to nothing.
        ValidarcfdiBinding cfdi = ValidarcfdiBinding.inflate(inflater, parent, true);
        assertSame(cfdi.getRoot(), parent.getChildAt(0));
        assertSame(cfdi.re, cfdi.getRoot().findViewById(R.id.re));
        assertSame(cfdi.tillFolioFiscal, cfdi.getRoot().findViewById(R.id.till_folio_fiscal));
        // The credits label starts with the layout's default text, read from the creditosDefault
        // resource.
        assertEquals(activity.getString(R.string.creditosDefault), cfdi.videosGratis.getText().toString());

        ValidaremisorBinding emisor = ValidaremisorBinding.inflate(inflater);
        assertSame(emisor.rf, emisor.getRoot().findViewById(R.id.rf));
        assertSame(emisor.newEmisor, emisor.getRoot().findViewById(R.id.newEmisor));

        ValidarxmlBinding xml = ValidarxmlBinding.inflate(inflater);
        assertSame(xml.list, xml.getRoot().findViewById(R.id.list));
        assertSame(xml.validarxml, xml.getRoot().findViewById(R.id.validarxml));
    }
}
