/*
 * Hosts the app's two screens, CFDI validation and issuer validation, behind a bottom navigation
 * bar, and prepares local data. onCreate asks for the camera permission, fills the RegimenFiscal
 * table from the web service when it is empty, gives VideosGratis a first row of 3 credits when it
 * has none, and shows the CFDI screen. The public tiempoEspera starts a countdown toward one hour
 * after a stored date once the free credits reach zero. It hands that countdown the fragment held
 * in selectedFragment.
 */
package com.prisatec.validacfdi.view;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.prisatec.validacfdi.adapters.RegimenFiscal;
import com.prisatec.validacfdi.codigo.ConectorDB;
import com.prisatec.validacfdi.codigo.CreditTimer;
import com.prisatec.validacfdi.codigo.Utilerias;
import com.prisatec.validacfdi.codigo.WebServiceRY;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MainActivity extends AppCompatActivity {

    /**
     * tiempoEspera creates this once and never resets it, so each activity starts at most one
     * countdown.
     */
    private CreditTimer creditTimer;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private Fragment selectedFragment;

    private final NavigationBarView.OnItemSelectedListener navListener =
            item -> {
                // Unknown item ids leave selectedFragment null and return false, so the bar does
                // not mark the item selected.
                selectedFragment = null;
                String FragmentTag = "";
                int itemId = item.getItemId();
                if (itemId == R.id.page_1) {
                    FragmentTag = "ValidarCFDIFragmentTag";
                    // A new fragment is built on each tap, even when loadFragment ends up reusing
                    // one already shown under the same tag.
                    selectedFragment = new ValidarCFDIFragment(MainActivity.this);
                } else if (itemId == R.id.page_2) {
                    FragmentTag = "ValidarRFCFragmentTag";
                    selectedFragment = new ValidarEmisorFragment(MainActivity.this);
                }

                if(selectedFragment != null) {
                    loadFragment(selectedFragment, FragmentTag);

                    return true;
                }

                return false;
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView bottomNav = findViewById(R.id.nav_view);
        bottomNav.setOnItemSelectedListener(navListener);

        checkPermission();
        setRegimenFiscalAll();
        setVideosGratis();

        // Starts on the CFDI screen, with the same tag that page_1 uses, so tapping that item
        // again does not rebuild it.
        selectedFragment = new ValidarCFDIFragment(MainActivity.this);
        loadFragment(selectedFragment, "ValidarCFDIFragmentTag");
    }

    private void loadFragment(Fragment fragment, String tag) {
        // replace removes the previous fragment, so only the one currently shown is found by tag.
        // Selecting the current tab again keeps that fragment, and the new instance is dropped.
        Fragment fragmentIns = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragmentIns == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.nav_host_fragment_activity_main, fragment, tag);
            transaction.commit();
        }else{
            selectedFragment = fragmentIns;
        }
    }

    private void checkPermission(){
        // Runtime permissions exist only from API 23. Older versions grant the camera at install.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = checkSelfPermission(Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The camera request made in checkPermission carries this code, and other codes go to the
        // superclass.
        if (REQUEST_CODE_ASK_PERMISSIONS == requestCode) {
            // An interrupted request (a second one while the first is open, as after a rotation)
            // gives no results.
            int res = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED; //can be multiple in some cases
        }
        else { super.onRequestPermissionsResult(requestCode, permissions, grantResults); }
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, the home screen is brought up, which leaves the app in
        // the background.
        super.onBackPressed();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private  void setRegimenFiscalAll(){
        ConectorDB database = ConectorDB.getInstance(this);
        database.abrir();
        int count=0;
        // The count(*) column is aliased as count so it can be read by name below, and the query
        // returns one row.
        String q = "select count(*) count from RegimenFiscal";
        Cursor cursor = database.Consultar(q);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
            cursor.moveToNext();
        }
        cursor.close();

        if(count==0)
        {
            // Created here on the main thread, as its loading dialog requires. A null parameter
            // list sends the method with no arguments.
            WebServiceRY ry = new WebServiceRY(this,  "getRegimenFiscalAll", null);
            ry.execute();

            // Created on the main thread so the insert runs there
            Handler handler = new Handler();
            // A separate thread waits on the task, because get() blocks and would freeze the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean wait = true;

                    while (wait) {
                        String respuesta;
                        try {
                            // get() blocks until doInBackground returns.
                            respuesta = ry.get();
                        } catch (ExecutionException e) {
                            // Rethrown unchecked, which ends this thread with an uncaught
                            // exception.
                            throw new RuntimeException(e);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }

                        // A failed request stays null: nothing to insert, and the next start asks
                        // again.
                        if(respuesta == null)
                            return;
                        wait = false;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The task has finished by now, so get() returns the same reply at
                                // once.
                                String fila = ry.get();
                                // convertXMLRF turns the raw XML reply into RegimenFiscal items,
                                // and both fields are stored as text.
                                List<RegimenFiscal> data = Utilerias.getInstance().convertXMLRF(fila);
                                ContentValues values;
                                for (RegimenFiscal item : data)
                                {
                                    values = new ContentValues();
                                    values.put("IdRegimenFiscal", String.valueOf(item.getIdRegimenFiscal()));
                                    values.put("RegimenFiscal", String.valueOf(item.getRegimenFiscal()));

                                    database.Insert("RegimenFiscal", values);
                                }
                            } catch (ExecutionException e) {
                                throw new RuntimeException(e);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }).start();
        }
        // Runs as soon as the thread starts, not after the download. The inserts come later from
        // the posted runnable.
        database.cerrar();
    }

    private void setVideosGratis(){
        ContentValues cv;
        ConectorDB database = ConectorDB.getInstance(this);
        database.abrir();
        int count=0;
        String q = "select count(*) count from VideosGratis";
        Cursor cursor = database.Consultar(q);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            count = cursor.getInt(cursor.getColumnIndex("count"));
            cursor.moveToNext();
        }
        cursor.close();

        // Seeds the table with one row of 3 credits only when it is empty, so later starts keep
        // the stored count.
        if(count==0)
        {
            cv = new ContentValues();
            cv.put("Creditos", "3");
            database.Insert("VideosGratis", cv);
        }
        database.cerrar();
    }

    public void tiempoEspera(){
        if(Utilerias.getInstance().getVideosGratisInt(this) == 0 && creditTimer == null) {
            try {
                String FechaGratis = Utilerias.getInstance().getFechaVideosGratis(this);
                // The stored date is parsed at minute precision, in the device's default time
                // zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date fecha = format.parse(FechaGratis);
                // The rest of one hour (3600000 ms) after that date. With a stored 10:00 and a
                // current 10:20, this gives 3600000 - 1200000 = 2400000 ms, or 40 minutes. Past
                // the hour the value is negative.
                long tiempoEspera = 3600000 - (new Date().getTime() - fecha.getTime());

                creditTimer = new CreditTimer(tiempoEspera, 1000, fecha);
                // The timer gets the fragment shown at this moment, not any fragment selected
                // later.
                creditTimer.setSelectedFragment(selectedFragment);
                creditTimer.start();
            }catch (ParseException ex)
            {
                Log.i("TAG", ex.getMessage());
            }
        }
    }
}
