/*
 * Wraps a prepared view in an AlertDialog with a title and an OK button that reports to an
 * optional listener. All state is passed in newInstance and kept only in fields, so the fragment
 * is retained across configuration changes instead of being rebuilt from arguments.
 */
package com.prisatec.validacfdi.codigo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.prisatec.validacfdi.view.R;

public class MessageDialogFragment extends DialogFragment {

    private String mTitle;
    private String mMessage;
    private MessageDialogListener mListener;
    private View mView;

    public interface MessageDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so mView and mListener, which cannot be put in a Bundle, survive rotation.
        setRetainInstance(true);
    }

    public static MessageDialogFragment newInstance(String title, String message, MessageDialogListener listener, View view) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.mTitle = title;
        fragment.mMessage = message;
        fragment.mListener = listener;
        fragment.mView = view;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        // mMessage is not added to the dialog. The visible text comes only from the view, which a
        // retained fragment gets back still inside its previous dialog.
        if (mView.getParent() != null)
            ((ViewGroup) mView.getParent()).removeView(mView);
        // The title comes from mTitle; MessageDialog always passes "CFDI".
        builder.setView(mView).setTitle(mTitle);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mListener != null) {
                    // Passes this fragment so that one listener can tell which dialog was
                    // confirmed.
                    mListener.onDialogPositiveClick(MessageDialogFragment.this);
                }
            }
        });

        return builder.create();
    }
}
