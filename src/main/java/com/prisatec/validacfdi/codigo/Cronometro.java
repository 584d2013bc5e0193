package com.prisatec.validacfdi.codigo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Background thread that has the main thread rewrite the dialog message with the remaining wait
 * once per second. It stops on "00:00", on stopConsulta or on interrupt.
 */
public class Cronometro extends Thread {

    private Context mContext;
    private AlertDialog mAlertDialog;
    private volatile boolean mIsRunning = false;

    public Cronometro(Context context, AlertDialog alertDialog) {
        mContext = context;
        mAlertDialog = alertDialog;
    }

    @Override
    public void run() {
        mIsRunning = true;
        while (mIsRunning) {
            try {
                String time = Utilerias.getInstance().getTiempoEsperaVideosGratis(mContext);
                // Only the main thread may change the dialog's views.
                new Handler(Looper.getMainLooper()).post(() -> mAlertDialog.setMessage("¡PARA OBTENER MÁS CRÉDITOS ESPERE "+time+"!"));
                Thread.sleep(1000);
                // Checked after the sleep, so "00:00" stays on screen for one second before the
                // loop ends.
                if (time.equals("00:00")) {
                    stopConsulta();
                }
            } catch(InterruptedException e) {
                mIsRunning = false;
            }
        }
    }

    public void stopConsulta() {
        mIsRunning = false;
    }

}
