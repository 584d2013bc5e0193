/*
 * Shows the saved issuer validations from the EmisorValidado table as a list and lets the user
 * delete one by long-pressing it. onCreate wires up the list and then fills it. Each fill reads
 * all rows into ResponseValidacionEmisor items and sets a fresh adapter, and a confirmed delete
 * removes the row and refills the list the same way. Each database use opens the shared ConectorDB
 * instance and closes it when done.
 */
package com.prisatec.validacfdi.view;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prisatec.validacfdi.adapters.AdapterHistorialEmisor;
import com.prisatec.validacfdi.adapters.ResponseValidacionEmisor;
import com.prisatec.validacfdi.codigo.ConectorDB;

import java.util.ArrayList;
import java.util.List;

public class HistorialEmisor extends AppCompatActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityhistorial);

        Init();
        setEmisoresValidados();
    }

    /**
     * Needs an action bar from the theme. The up arrow is handled in onOptionsItemSelected.
     */
    private void Init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(R.id.list);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from the adapter, so its id is the IdEmisorValidado read when the
                // list was last filled.
                ResponseValidacionEmisor item = (ResponseValidacionEmisor) adapterView.getAdapter().getItem(i);
                EliminarEmisor(item);
                return false;
            }
        });

    }

    private void setEmisoresValidados() {
        List<ResponseValidacionEmisor> Emisores = new ArrayList<>();
        ConectorDB database = ConectorDB.getInstance(this);
        database.abrir();

        Cursor c = database.Consultar("SELECT * FROM EmisorValidado");
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and the list stays empty.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Four columns go to the constructor and the rest through setters, each looked up by
            // column name.
            ResponseValidacionEmisor item = new ResponseValidacionEmisor(
                    c.getString(c.getColumnIndex("Resultado")),
                    c.getString(c.getColumnIndex("Estatus")),
                    c.getString(c.getColumnIndex("Type")),
                    c.getString(c.getColumnIndex("FechaValidacion")));

            item.setCP(c.getString(c.getColumnIndex("CP")));
            item.setRazonSocial(c.getString(c.getColumnIndex("RazonSocial")));
            item.setRegimenFiscal(c.getString(c.getColumnIndex("RegimenFiscal")));
            item.setRFC(c.getString(c.getColumnIndex("RFC")));
            // The id is kept as text, and the delete statement later matches on it.
            item.setId(c.getString(c.getColumnIndex("IdEmisorValidado")));

            Emisores.add(item);

            c.moveToNext();
        }

        c.close();
        // A new adapter is built on each fill, so a refill replaces the whole list instead of
        // updating the old one.
        AdapterHistorialEmisor adapter = new AdapterHistorialEmisor(this, Emisores);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        database.cerrar();
    }

    private void EliminarEmisor(ResponseValidacionEmisor item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Eliminar Registro");
        builder.setMessage("¿Desea Eliminar este Registro?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ConectorDB database = ConectorDB.getInstance(HistorialEmisor.this);
                database.abrir();
                // Deletes by the item's stored id. The list is then rebuilt from the table, so the
                // removed row disappears.
                database.Ejecutar("delete from EmisorValidado where IdEmisorValidado = " + item.getId());
                database.cerrar();

                setEmisoresValidados();
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
