/*
 * Shows a multi-choice list of every barcode format the ZBar scanner library knows. The formats
 * whose positions are in the given index list start checked, and the edited list goes back to the
 * listener when OK is pressed. Indices are positions in BarcodeFormat.ALL_FORMATS iteration order,
 * so the list only has meaning against that same order.
 */
package com.prisatec.validacfdi.codigo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.prisatec.validacfdi.view.R;

import java.util.ArrayList;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

public class FormatSelectorDialogFragment extends DialogFragment {

    /**
     * Holds positions, not format ids. It is this fragment's own copy and is changed in place as
     * boxes are ticked.
     */
    private ArrayList<Integer> mSelectedIndices;
    private FormatSelectorDialogListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes so the listener and the selection, which are kept
        // only in fields, survive rotation.
        setRetainInstance(true);
    }

    public static FormatSelectorDialogFragment newInstance(FormatSelectorDialogListener listener, ArrayList<Integer> selectedIndices) {
        FormatSelectorDialogFragment fragment = new FormatSelectorDialogFragment();
        // A null list is treated as nothing selected.
        if(selectedIndices == null) {
            selectedIndices = new ArrayList<>();
        }
        fragment.mSelectedIndices = new ArrayList<>(selectedIndices);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After process death the fragment is recreated without newInstance, so both fields are
        // null; it dismisses itself instead of showing a dialog it cannot fill.
        if(mSelectedIndices == null || mListener == null) {
            dismiss();
            return null;
        }
        String[] formatNames = new String[BarcodeFormat.ALL_FORMATS.size()];
        boolean[] checkedItems = new boolean[BarcodeFormat.ALL_FORMATS.size()];
        int i = 0;
        for (BarcodeFormat format : BarcodeFormat.ALL_FORMATS) {
            formatNames[i] = format.getName();
            if(mSelectedIndices.contains(i)) {
                checkedItems[i] = true;
            }
            else {
                checkedItems[i] = false;
            }

            i++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_formats).setMultiChoiceItems(formatNames, checkedItems, new DialogInterface.OnMultiChoiceClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int indexSelected, boolean isChecked) {
                if (isChecked) {
                    mSelectedIndices.add(indexSelected);
                } else if (mSelectedIndices.contains(indexSelected)) {
                    // Removes by the position of the boxed value. remove(int) on indexSelected
                    // alone would drop the element stored at that index, not the value.
                    mSelectedIndices.remove(mSelectedIndices.indexOf(Integer.valueOf(indexSelected)));
                }
            }
        }).setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if(mListener != null) {
                    mListener.onFormatsSaved(mSelectedIndices);
                }
            }
        }).setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener(){
            // Cancel does not notify the listener, so the caller keeps its own list; the edits
            // stay only in this fragment's copy.
            @Override
            public void onClick(DialogInterface dialog, int id){
            }
        });
        return builder.create();
    }

    public interface FormatSelectorDialogListener {
        void onFormatsSaved(ArrayList<Integer> selectedIndices);
    }

}
