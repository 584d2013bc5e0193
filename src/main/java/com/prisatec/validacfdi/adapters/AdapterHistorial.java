/*
 * Shows each saved CFDI query as a card row and lets the user check it again. The search button in
 * a row builds a query from that item's RFCs, total and UUID and runs it through WebServiceSAT.
 * The reply is awaited off the main thread. Back on the UI thread, showMessageDialog updates the
 * status of every list entry with that UUID, redraws the rows, shows the result dialog and saves
 * the new status with ConectorDB. The adapter keeps the same list object it was given, so these
 * status changes also appear in the caller's list.
 */
package com.prisatec.validacfdi.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.prisatec.validacfdi.codigo.ConectorDB;
import com.prisatec.validacfdi.codigo.MessageDialog;
import com.prisatec.validacfdi.codigo.WebServiceSAT;
import com.prisatec.validacfdi.view.HistorialCFDI;
import com.prisatec.validacfdi.view.R;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.ksoap2.serialization.SoapObject;

public class AdapterHistorial extends BaseAdapter {

    /**
     * Same list object the caller passed in; showMessageDialog changes its items in place.
     */
    private List<ItemHistorial> list;
    /**
     * Serves as the inflater source, the target of runOnUiThread, the dialog host and the
     * ConectorDB context.
     */
    private HistorialCFDI context;

    public AdapterHistorial(HistorialCFDI context, List<ItemHistorial> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
      final  ItemHistorial item = (ItemHistorial) getItem(pos);

        // A recycled row is reused as is; only a null convertView is inflated, with no parent
        // attached.
        if (convertView == null)
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.itemhistorial, null);

        CardView card = convertView.findViewById(R.id.card);
        // Returning false leaves the long click unconsumed, so it passes on to other handlers.
        card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        ((TextView) convertView.findViewById(R.id.RfcE)).setText(item.getRfcE());
        ((TextView) convertView.findViewById(R.id.RfcR)).setText(item.getRfcR());
        ((TextView) convertView.findViewById(R.id.Total)).setText(item.getTotal());
        ((TextView) convertView.findViewById(R.id.UUID)).setText(item.getUuid());
        ((TextView) convertView.findViewById(R.id.Estatus)).setText(item.getEstatus());
        ((ImageView) convertView.findViewById(R.id.ImgEstatus)).setImageResource(item.getImg());
        // The listener is set again on every bind, so a recycled row acts on its current item and
        // not on the one it showed before.
        convertView.findViewById(R.id.buscar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultarCFDI(item);
            }
        });
        return convertView;
    }


    private void ConsultarCFDI(ItemHistorial item) {
        // The RFCs are uppercased here but the total is sent as stored; for example rfcE "abc"
        // gives "?re=ABC&rr=...".
        WebServiceSAT webService = new WebServiceSAT(context, "?re=" + item.getRfcE().toUpperCase() + "&rr=" + item.getRfcR().toUpperCase() + "&tt=" + item.getTotal() + "&id=" + item.getUuid());
        webService.execute();
        // get() waits for the task to finish, so it waits on a thread of its own and the answer
        // is shown on the main thread.
        new Thread(() -> {
            try {
                // Property 1 and property 2 are joined as "X,\nESTATUS: Y", the format that
                // ItemHistorial.setEstatus splits on.
                SoapObject soapObject = webService.get();
                // A failed request stays null: there is nothing to show or save.
                if (soapObject == null)
                    return;
                context.runOnUiThread(() -> {
                    // The match is case-sensitive, so only the exact text "Vigente" selects type
                    // 0; any other status uses type 2.
                    if (soapObject.getProperty(2).toString().equals("Vigente")) {
                        showMessageDialog(soapObject.getProperty(1).toString().toUpperCase() + ",\nESTATUS: " + soapObject.getProperty(2).toString().toUpperCase(), "?re=" + item.getRfcE().toUpperCase() + "&rr=" + item.getRfcR().toUpperCase() + "&tt=" + item.getTotal().toUpperCase() + "&id=" + item.getUuid(), 0,item);
                    }
                    else {
                        showMessageDialog(soapObject.getProperty(1).toString().toUpperCase() + ",\nESTATUS: " + soapObject.getProperty(2).toString().toUpperCase(), "?re=" + item.getRfcE().toUpperCase() + "&rr=" + item.getRfcR().toUpperCase() + "&tt=" + item.getTotal().toUpperCase() + "&id=" + item.getUuid(), 2,item);
                    }
                });
            } catch (ExecutionException e) {
                // Failures are only logged, so the user sees no dialog and nothing is saved.
                Log.e("TAG", e.getMessage());
            } catch (InterruptedException e) {
                Log.e("TAG", e.getMessage());
            }
        }).start();
    }
    /**
     * The message must contain ",\nESTATUS: ", or setEstatus throws when it takes the part after
     * it. The in-memory update comes before the dialog and the database write.
     */
    public void showMessageDialog(String message, String param, final int tipo,ItemHistorial item) {
        item.setEstatus(message,context);
        // Every entry with the same UUID gets the status, including items that are separate
        // objects from the one whose button was tapped.
        for (int i = 0; i<list.size();i++)
        {
            if (list.get(i).getUuid().equals(item.getUuid())){
                list.get(i).setEstatus(message,context);
            }
        }
        // The rows on screen are bound again with the new status.
        notifyDataSetChanged();
        MessageDialog.getInstance().showMessageDialog(message, param, tipo, context);

        ConectorDB db = ConectorDB.getInstance(this.context);
        // The connection is opened just for this write and closed right after it.
        db.abrir();
        db.EjecutarCFDI(item.getUuid(),item.getRfcE().toUpperCase(),item.getRfcR().toUpperCase(),item.getTotal().toUpperCase(),message);
        db.cerrar();

    }

}
