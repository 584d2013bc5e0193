/*
 * Binds a list of ResponseValidacionEmisor results to cards that show the issuer data, the status
 * title, the validation date and a status icon. The icon comes from getImage, so a result typed
 * "error" shows the cancel image. The adapter holds the list object it was given, so the caller
 * owns any change to it.
 */
package com.prisatec.validacfdi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisatec.validacfdi.view.R;

import java.util.List;

public class AdapterHistorialEmisor extends BaseAdapter {
    private Context context;
    /**
     * Read by reference. The caller must call notifyDataSetChanged after changing it.
     */
    private List<ResponseValidacionEmisor> lstHistorial;

    public AdapterHistorialEmisor(Context context, List<ResponseValidacionEmisor> lstHistorial) {
        this.context = context;
        this.lstHistorial = lstHistorial;
    }

    @Override
    public int getCount() {
        return this.lstHistorial.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lstHistorial.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The row id is the position, the same as getItemId.
        ResponseValidacionEmisor item = (ResponseValidacionEmisor) getItem(position);
        // Only a null view is inflated; a recycled row is filled again with the new values.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.itemhistorialemisor, null);
        }
        // Returning false leaves the long click unconsumed.
        view.findViewById(R.id.card).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        ((TextView) view.findViewById(R.id.razonsocial)).setText(item.getRazonSocial());
        ((TextView) view.findViewById(R.id.rfc)).setText(item.getRFC());
        ((TextView) view.findViewById(R.id.cp)).setText(item.getCP());
        ((TextView) view.findViewById(R.id.regimenfiscal)).setText(item.getRegimenFiscal());
        ((TextView) view.findViewById(R.id.estatusValidacion)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.fechavalidacion)).setText("FECHA VALIDACIÓN: " + item.getFechaValidacion());
        ((ImageView) view.findViewById(R.id.imgEstatus)).setImageResource(item.getImage());
        return view;
    }
}
