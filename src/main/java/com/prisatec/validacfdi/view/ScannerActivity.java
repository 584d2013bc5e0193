/*
 * Reads barcodes from the camera. Each decoded QR is cut down to its re, rr, tt and id parameters,
 * rebuilt as a query string and sent to SAT through WebServiceSAT. A background thread waits for
 * the answer and passes it to the main thread. The main thread stores the CFDI with its status
 * text via ConectorDB and shows it in a MessageDialog tagged CFDI. Reading stays paused after each
 * result until the dialog's positive button, or a failed request, resumes the preview.
 */
package com.prisatec.validacfdi.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.prisatec.validacfdi.codigo.ConectorDB;
import com.prisatec.validacfdi.codigo.FormatSelectorDialogFragment;
import com.prisatec.validacfdi.codigo.MessageDialog;
import com.prisatec.validacfdi.codigo.MessageDialogFragment;
import com.prisatec.validacfdi.codigo.WebServiceSAT;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.ksoap2.serialization.SoapObject;

/**
 * Scans the QR code printed on a CFDI, checks it with SAT, saves it in the history and shows the
 * result. OK on the result resumes scanning.
 */
public class ScannerActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler,
        FormatSelectorDialogFragment.FormatSelectorDialogListener, MessageDialogFragment.MessageDialogListener {

    private ZBarScannerView mScannerView;
    /**
     * Positions in BarcodeFormat.ALL_FORMATS picked in the format dialog; null until the user
     * first saves a choice.
     */
    private ArrayList<Integer> mSelectedIndices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZBarScannerView(this);
        setupFormats();
        setContentView(mScannerView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler and camera are set on each resume and stopped in onPause, so the camera is
        // held only while this screen is in front.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_formats, 0, R.string.formats).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_formats) {
            FormatSelectorDialogFragment.newInstance(this, mSelectedIndices).show(getFragmentManager(), "format_selector");
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFormatsSaved(ArrayList<Integer> selectedIndices) {
        mSelectedIndices = selectedIndices;
        setupFormats();
    }

    /** With no choice made, every format is read. */
    private void setupFormats() {
        List<BarcodeFormat> formats = new ArrayList<>();
        if (mSelectedIndices == null || mSelectedIndices.isEmpty()) {
            formats.addAll(BarcodeFormat.ALL_FORMATS);
        } else {
            for (int index : mSelectedIndices) {
                // Indices [0, 3] select the first and fourth entries of ALL_FORMATS, in that
                // order.
                formats.add(BarcodeFormat.ALL_FORMATS.get(index));
            }
        }
        mScannerView.setFormats(formats);
    }

    /**
     * The QR text is the verification URL (…?id=UUID&re=RFC&rr=RFC&tt=TOTAL&fe=…) or the older
     * "?re=…&rr=…&tt=…&id=…"; either becomes the expression that Consulta takes.
     */
    @Override
    public void handleResult(Result rawResult) {
        // If no parameter can be read, every value is empty and the request is still sent, as
        // "?re=&rr=&tt=&id=".
        Uri qr = Uri.parse(rawResult.getContents().trim());
        String re = valor(qr, "re").toUpperCase(), rr = valor(qr, "rr").toUpperCase();
        String tt = valor(qr, "tt"), id = valor(qr, "id");
        // Fixed order whatever the QR used: re=aaa010101aaa, tt=1160.00, rr=PEGJ800101AB1, id=X
        // gives "?re=AAA010101AAA&rr=PEGJ800101AB1&tt=1160.00&id=X".
        String datos = "?re=" + re + "&rr=" + rr + "&tt=" + tt + "&id=" + id;
        WebServiceSAT sat = new WebServiceSAT(this, datos);
        sat.execute();

        // Waits for the answer off the main thread, then shows and saves it on the main thread.
        new Thread(() -> {
            SoapObject respuesta;
            try {
                // get blocks until the task ends, which is why it runs on its own thread and not
                // on the main one.
                respuesta = sat.get();
            } catch (ExecutionException | InterruptedException e) {
                throw new RuntimeException(e);
            }
            runOnUiThread(() -> {
                // A failed request stays null: nothing to show or save, and scanning goes on.
                if (respuesta == null) {
                    mScannerView.resumeCameraPreview(this);
                    return;
                }
                // Properties 1 and 2 are upper-cased into a two-line text such as "NO
                // CANCELABLE,\nESTATUS: VIGENTE". The same text is saved and shown.
                String mensaje = respuesta.getProperty(1).toString().toUpperCase() + ",\nESTATUS: "
                        + respuesta.getProperty(2).toString().toUpperCase();
                // The type is 0 only when the status is exactly "Vigente", compared before
                // upper-casing; any other status gives 2.
                int tipo = respuesta.getProperty(2).toString().equals("Vigente") ? 0 : 2;
                ConectorDB BD = ConectorDB.getInstance(this);
                BD.abrir();
                // RFCs were upper-cased for the query as well; the total is sent as scanned but
                // upper-cased only here, when saved.
                BD.EjecutarCFDI(id, re, rr, tt.toUpperCase(), mensaje);
                BD.cerrar();
                // A scanner that was left before the answer came can't show the dialog.
                if (!getSupportFragmentManager().isStateSaved())
                    MessageDialog.getInstance().buildMessageDialog(mensaje, datos, tipo, this, this)
                            .show(getSupportFragmentManager(), "CFDI");
            });
        }).start();
    }

    private static String valor(Uri qr, String nombre) {
        // getQueryParameter needs a hierarchical URI, so opaque ones such as "mailto:x" count as
        // having no parameters. A missing parameter also becomes "".
        String valor = qr.isHierarchical() ? qr.getQueryParameter(nombre) : null;
        return valor == null ? "" : valor.trim();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        mScannerView.resumeCameraPreview(this);
    }
}
