/*
 * Reads every row of the CFDIS table into ItemHistorial objects and shows them through
 * AdapterHistorial. A long press opens a Si/No dialog. Si deletes that CFDI by its UUID and then
 * rebuilds the list from the table with setCFDIs, so after a delete the list matches the database.
 * Each use of ConectorDB's shared instance is wrapped in abrir and cerrar.
 */
package com.prisatec.validacfdi.view;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prisatec.validacfdi.adapters.AdapterHistorial;
import com.prisatec.validacfdi.adapters.ItemHistorial;
import com.prisatec.validacfdi.codigo.ConectorDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the CFDIs saved in the CFDIS table. Each row can ask SAT again through AdapterHistorial; a
 * long press asks to delete that CFDI, then the list is reloaded.
 */
public class HistorialCFDI extends AppCompatActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityhistorial);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(R.id.list);
        listView.setOnItemLongClickListener((adapterView, view, i, l) -> {
            // The item is taken from the adapter at the pressed position, and its UUID is later
            // the only key the delete uses.
            EliminarCFDI((ItemHistorial) adapterView.getAdapter().getItem(i));
            return false;
        });
        setCFDIs();
    }

    /**
     * Builds a new list and a new adapter each time; it runs on creation and after each delete. On
     * an empty table moveToFirst leaves the cursor after the last row, so the loop never runs and
     * the list is empty.
     */
    private void setCFDIs() {
        List<ItemHistorial> CFDIs = new ArrayList<>();
        ConectorDB database = ConectorDB.getInstance(this);
        database.abrir();

        Cursor c = database.Consultar("SELECT * FROM CFDIS");
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            ItemHistorial item = new ItemHistorial();
            item.setUuid(c.getString(c.getColumnIndex("Uuid")));
            item.setRfcE(c.getString(c.getColumnIndex("Rfce")));
            item.setRfcR(c.getString(c.getColumnIndex("Rfcr")));
            item.setTotal(c.getString(c.getColumnIndex("Total")));
            item.setEstatus(c.getString(c.getColumnIndex("Estatus")), this);
            CFDIs.add(item);
        }
        // The items hold strings already read from the cursor, so the cursor and then the
        // connection can be closed before the adapter is built.
        c.close();
        database.cerrar();

        listView.setAdapter(new AdapterHistorial(this, CFDIs));
    }

    private void EliminarCFDI(ItemHistorial item) {
        new AlertDialog.Builder(this)
                .setTitle("Eliminar Registro")
                .setMessage("¿Desea Eliminar este Registro?")
                .setPositiveButton("Si", (dialogInterface, i) -> {
                    ConectorDB database = ConectorDB.getInstance(HistorialCFDI.this);
                    database.abrir();
                    database.EliminarCFDI(item.getUuid());
                    database.cerrar();
                    // Reloading from the table, not removing the item from the adapter, keeps the
                    // list equal to what the delete left.
                    setCFDIs();
                    dialogInterface.dismiss();
                })
                .setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss())
                .create()
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
