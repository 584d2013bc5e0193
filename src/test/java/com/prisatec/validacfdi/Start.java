/*
 * Starts the app the way a launch would and prints a text sketch of the first screen. The sketch
 * covers the action bar title, the selected bottom-bar tab, each visible field, button and label
 * in layout order, every bottom-bar entry, and the row count of RegimenFiscal. It asserts nothing;
 * its output is meant to be read.
 */
package com.prisatec.validacfdi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.prisatec.validacfdi.view.MainActivity;
import com.prisatec.validacfdi.view.R;

import org.junit.Test;

/**
 * The README's start command (not part of the test run): launches the app in Robolectric as the
 * launcher does, with the stand-in servers running, and prints what its first screen shows.
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startApp();
        BottomNavigationView bar = main.findViewById(R.id.nav_view);
        // The screen name is the title of the menu item whose id the bar currently has selected.
        StringBuilder screen = new StringBuilder("\n=== ").append(main.getSupportActionBar().getTitle()).append(" ===\n")
                .append("screen: ").append(bar.getMenu().findItem(bar.getSelectedItemId()).getTitle()).append('\n');
        describe(main.findViewById(R.id.nav_host_fragment_activity_main), screen);
        screen.append("bottom bar:");
        for (int i = 0; i < bar.getMenu().size(); i++) {
            screen.append(" [").append(bar.getMenu().getItem(i).getTitle()).append(']');
        }
        screen.append("\nregime catalogue: ").append(count("select * from RegimenFiscal")).append(" rows in RegimenFiscal\n");
        System.out.println(screen);
    }

    /**
     * Walks the view tree depth first and writes one line per recognised widget. A view that is
     * not VISIBLE returns at once, so a hidden group's children are never visited.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextInputLayout is a ViewGroup and Button is a TextView, so these checks come before the
        // generic cases. A matched TextInputLayout prints its hint once, and its inner EditText is
        // never walked.
        if (view instanceof TextInputLayout) {
            out.append("field: ").append(((TextInputLayout) view).getHint()).append('\n');
        } else if (view instanceof FloatingActionButton) {
            // A floating button shows no text, so its content description names it.
            out.append("button: (").append(view.getContentDescription()).append(")\n");
        } else if (view instanceof Button) {
            out.append("button: ").append(((Button) view).getText()).append('\n');
        } else if (view instanceof TextView && !(view instanceof EditText)) {
            out.append("label: ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
