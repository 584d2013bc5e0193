/*
 * A dialog offering the subscription. The screen that opens it registers itself through one of the
 * two setClass overloads. The dialog's one button calls showItemsCompras on each registered screen
 * and then dismisses itself. Both fields start null, so with nothing registered the button only
 * closes the dialog.
 */
package com.prisatec.validacfdi.codigo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.prisatec.validacfdi.view.R;
import com.prisatec.validacfdi.view.ValidarCFDIFragment;
import com.prisatec.validacfdi.view.ValidarEmisorFragment;

/**
 * Shows the subscription offer. Its button starts the purchase on whichever screen handed itself in
 * with setClass, then closes.
 */
public class AvisoCompraDialogFragment extends DialogFragment {

    /**
     * Each field is set only by its own overload; if both were set, one press would start the
     * purchase on both screens.
     */
    private ValidarCFDIFragment cfdiFragment;
    private ValidarEmisorFragment emisorFragment;

    public void setClass(ValidarCFDIFragment fragment) {
        cfdiFragment = fragment;
    }

    public void setClass(ValidarEmisorFragment fragment) {
        emisorFragment = fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.avisocompra, container, false);
        view.findViewById(R.id.btnsuscripcion).setOnClickListener(v -> {
            if (cfdiFragment != null)
                cfdiFragment.showItemsCompras();
            if (emisorFragment != null)
                emisorFragment.showItemsCompras();
            dismiss();
        });
        return view;
    }
}
