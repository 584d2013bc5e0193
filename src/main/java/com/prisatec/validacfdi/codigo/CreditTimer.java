/*
 * Counts down once and, when it ends, adds one credit to every VideosGratis row, restarts that
 * row's wait and records the time of the grant.
 */
package com.prisatec.validacfdi.codigo;

import android.os.CountDownTimer;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.Date;

public class CreditTimer extends CountDownTimer {

    private Fragment selectedFragment;
    private Date lastCreditDate;

    public CreditTimer(long millisInFuture, long countDownInterval, Date lastCreditDate) {
        super(millisInFuture, countDownInterval);
        this.lastCreditDate = lastCreditDate;
    }

    @Override
    public void onTick(long millisUntilFinished) {}

    @Override
    public void onFinish() {
        // setSelectedFragment must be called before the countdown finishes, because the database
        // lookup and the argument reset both use that fragment.
        ConectorDB db = ConectorDB.getInstance(selectedFragment.getContext());
        db.abrir();
        // Fecha is reset too, so the 60-minute wait in getTiempoEsperaVideosGratis starts over.
        db.Ejecutar("update VideosGratis set Creditos = Creditos +1, Fecha = datetime('now','localtime')");
        db.cerrar();
        lastCreditDate = new Date();
        Log.i("TAG", lastCreditDate.toString());
        selectedFragment.setArguments(null);
    }

    public Date getLastCreditDate() {
        return lastCreditDate;
    }

    public void setSelectedFragment(Fragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }
}
