/*
 * Holds one queried CFDI with its RFCs, total, UUID and status. setTotal cuts the total to at most
 * two decimals. setEstatus stores the status in uppercase and picks the icon from the part after
 * ",\nESTATUS: ", so the text must follow that format.
 */
package com.prisatec.validacfdi.adapters;

import android.content.Context;
import android.util.Log;

import com.prisatec.validacfdi.view.R;

public class ItemHistorial {

    private String RfcE,RfcR,Total,Uuid,Estatus;
    /**
     * Stays 0 until setEstatus is called.
     */
    private int Img;

    public void setTotal(String total) {
        Log.i("TAG",total);
        //reemplazar valor cuando tenga mas de dos decimales
        String[] tot = total.split("\\.");
        Log.i("TAG",tot.length+" - Length");
        // This truncates and does not round: "123.4567" becomes "123.45", while "10" and "10.5"
        // stay as they are.
        if (tot.length > 1)
            if (tot[1].length() > 2)
                total=tot[0] + "." + tot[1].substring(0, 2);
        this.Total = total;
    }
    public void setEstatus(String Estatus, Context context)
    {
        this.Estatus=Estatus.toUpperCase();
        // "X,\nESTATUS: Vigente" becomes "...VIGENTE" and gets the ok icon. Any other status gets
        // the cancel icon, and text without the separator throws ArrayIndexOutOfBoundsException.
        if (this.Estatus.split(",\nESTATUS: ")[1].equals("VIGENTE"))
            this.Img= R.drawable.ok_104;
       else
            this.Img =R.drawable.cancel_26;

    }
    public String getEstatus() {
        return Estatus;
    }

    public int getImg() {
        return Img;
    }

    public String getRfcE() {

        return RfcE;
    }

    public String getRfcR() {
        return RfcR;
    }

    public String getTotal() {
        return Total;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setRfcE(String rfcE) {
        this.RfcE = rfcE;
    }

    public void setRfcR(String rfcR) {
        this.RfcR = rfcR;
    }

    public void setUuid(String uuid) {
        this.Uuid = uuid;
    }
}
