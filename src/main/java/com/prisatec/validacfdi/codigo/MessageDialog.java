/*
 * Builds the app's standard result dialog from the mensaje_scanner layout, with a message, a
 * second text and an icon chosen by a type code. It shows the dialog as a fragment tagged "CFDI".
 * One shared instance serves all callers and holds no state of its own.
 */
package com.prisatec.validacfdi.codigo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prisatec.validacfdi.view.HistorialCFDI;
import com.prisatec.validacfdi.view.MainActivity;
import com.prisatec.validacfdi.view.R;

public class MessageDialog {
    private static MessageDialog dialog;

    private MessageDialog(){

    }

    public static MessageDialog getInstance(){

        if (dialog == null) {
            dialog = new MessageDialog();
        }
        return dialog;
    }

    public void showMessageDialog(String msn, String cad, int type, Context context){
        // A screen that was left before the answer came (no context, or its state already saved)
        // can't show the dialog; the callers still save the answer.
        if (context == null || ((FragmentActivity) context).getSupportFragmentManager().isStateSaved())
            return;
        // No listener is passed, so pressing OK only closes the dialog.
        DialogFragment messageDialogFragment = buildMessageDialog(msn, cad, type, context, null);
        try {
            // The context is cast to MainActivity first. For any other screen the cast throws and
            // the fragment is shown from HistorialCFDI instead, so the context must be one of
            // those two activities.
            messageDialogFragment.show(((MainActivity) context).getSupportFragmentManager(), "CFDI");
        }
        catch (Exception e2){
            messageDialogFragment.show(((HistorialCFDI) context).getSupportFragmentManager(), "CFDI");
        }

    }

    /**
     * The dialog that showMessageDialog shows; listener, if set, is told when OK is pressed.
     */
    public MessageDialogFragment buildMessageDialog(String msn, String cad, int type, Context context,
                                                    MessageDialogFragment.MessageDialogListener listener){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; MessageDialogFragment attaches it to its dialog.
        View alertLayout = layoutInflater.inflate(R.layout.mensaje_scanner, null);

        TextView msnweb = alertLayout.findViewById(R.id.msn_web);
        TextView cadena = alertLayout.findViewById(R.id.cad_);

        msnweb.setText(msn);
        cadena.setText(cad);

        ImageView img_alert = alertLayout.findViewById(R.id.img_web);
        // Type 0 shows the OK icon, 1 shows the cancel icon, and any other value shows the warning
        // icon; for example, type 2 gives the warning.
        switch (type){
            case 0: img_alert.setImageResource(R.drawable.ok_104); break;
            case 1: img_alert.setImageResource(R.drawable.cancel_26); break;
            default: img_alert.setImageResource(R.drawable.warning_104); break;
        }

        return MessageDialogFragment.newInstance("CFDI", msn, listener, alertLayout);
    }
}
