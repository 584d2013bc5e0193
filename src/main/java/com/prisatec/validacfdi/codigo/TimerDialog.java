/*
 * Shows a dialog that cannot be cancelled, offering free credits through a rewarded video or a
 * premium purchase, and counts down the wait until the next free credit. The buttons call back
 * into whichever validation screen created or hosts the dialog. A Timer refreshes the countdown
 * text every second from getTiempoEsperaVideosGratis; it starts once the activity is created and
 * stops in onDestroy. The last message is saved in the state bundle, so a recreated dialog shows
 * it before the first tick.
 */
package com.prisatec.validacfdi.codigo;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisatec.validacfdi.view.R;
import com.prisatec.validacfdi.view.ValidarCFDIFragment;
import com.prisatec.validacfdi.view.ValidarEmisorFragment;

import java.util.Timer;
import java.util.TimerTask;

public class TimerDialog extends DialogFragment {

    /**
     * Bundle key for the last countdown message.
     */
    private static final String TIME = "sec";
    private TextView mTime;
    /**
     * Written on the Timer's thread and read on the main thread.
     */
    private String Mensaje;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Each constructor with an argument sets one of these two screens, and the buttons act on
     * whichever is non-null.
     */
    private ValidarCFDIFragment cfdifragment;
    private ValidarEmisorFragment emisorFragment;


    public TimerDialog(ValidarCFDIFragment validarCFDIFragment) {
        cfdifragment = validarCFDIFragment;
    }

    public TimerDialog(ValidarEmisorFragment validarEmisorFragment) {
        emisorFragment = validarEmisorFragment;
    }

    /**
     * Android recreates the dialog with this constructor; onCreateDialog then takes the screen
     * that shows it.
     */
    public TimerDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both screens are null only when the dialog was built with the no-argument constructor.
        // The parent fragment is then used, and if it is neither type the buttons do nothing.
        if (cfdifragment == null && emisorFragment == null) {
            if (getParentFragment() instanceof ValidarCFDIFragment)
                cfdifragment = (ValidarCFDIFragment) getParentFragment();
            if (getParentFragment() instanceof ValidarEmisorFragment)
                emisorFragment = (ValidarEmisorFragment) getParentFragment();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        // A DialogFragment sets its dialog's cancelable flag from its own.
        setCancelable(false);
        builder.setTitle("CRÉDITOS GRATIS")
                .setNeutralButton("VER ANUNCIO", (dialog, which) -> {
                    if(cfdifragment != null)
                        cfdifragment.showRewardedVideo();
                    if(emisorFragment != null)
                        emisorFragment.showRewardedVideo();
                })
                .setNegativeButton("VERSIÓN PREMIUM", (dialog, which) -> {
                    if(cfdifragment != null)
                        cfdifragment.showItemsCompras();
                    if(emisorFragment != null) {
                        emisorFragment.showItemsCompras();
                    }
                })
                .setPositiveButton("CANCELAR", (dialog, which) -> { });
        View view = View.inflate(getActivity(), R.layout.timer_dialog, null);
        mTime   = view.findViewById(R.id.time);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the last message so the text is not blank during the first second, because the
        // timer's first run is one second away.
        if (savedInstanceState != null) {
            Mensaje = savedInstanceState.getString(TIME);
            mTime.setText(String.valueOf(Mensaje));
        }
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TIME, Mensaje);
    }

    private void startTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                String time = Utilerias.getInstance().getTiempoEsperaVideosGratis(getContext());
                Mensaje = "¡PARA OBTENER MÁS CRÉDITOS ESPERE "+time+"!";
                // The task runs on the Timer's own thread, so the TextView is changed on the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTime.setText(String.valueOf(Mensaje));
                        Log.i("TAG", Mensaje);
                    }
                });
            }
        };
        // The first run comes after 1 s and then every 1 s at a fixed rate; for example, it ticks
        // at 1 s, 2 s and 3 s after start.
        mTimer.scheduleAtFixedRate(mTimerTask, 1000, 1000);
    }

    private void stopTimer() {
        // Stops future runs of this task, and the Timer's thread.
        mTimerTask.cancel();
        mTimer.cancel();
    }
}
