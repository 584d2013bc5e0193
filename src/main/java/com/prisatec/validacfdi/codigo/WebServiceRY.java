/*
 * Runs a SOAP call against the validation service off the main thread and returns the raw reply
 * text. The constructor shows a loading dialog that the user cannot cancel, so the object must be
 * built on the UI thread. doInBackground builds and sends the request from the method name and
 * parameter list it was given, and onPostExecute closes the dialog. Callers read the reply through
 * get(), which gives null when the call failed.
 */
package com.prisatec.validacfdi.codigo;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.prisatec.validacfdi.view.R;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceRY extends AsyncTask<String, Boolean, String> {
    private static final String NAMESPACE = "http://app.validacion.example/";
    private static final String URL = "http://validacion.example:8090/WSValidacion/Validacion?wsdl";
    private static final String SOAP_ACTION ="http://app.validacion.example/WSValidacion";
    /**
     * Parameters are added to the request in list order. A null list sends the method with no
     * arguments.
     */
    private List<PropertyInfo> Properties;
    private String METHOD_NAME;
    private ProgressDialog dialog;

    public WebServiceRY(Context context,  String MethodName, List<PropertyInfo> list ) {
        this.Properties = list;
        this.METHOD_NAME = MethodName;
        dialog = new ProgressDialog(context);
        dialog.show();
        // The dialog's content becomes the cargando layout on a transparent window background, so
        // only that layout is visible.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cargando, null);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
    }

    private String Consultar() {
        String bodyMensaje = null;

        //SE CONSTRUYE LA PETICIÓN SOAP
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        //SE AGREGAN LOS PARAMETROS A LA PETICIÓN
        if (Properties != null) {
            for (PropertyInfo propertyInfo : Properties)
                request.addProperty(propertyInfo);
        }

        // Relaxes the thread policy of the thread running this, the task's worker thread, so
        // StrictMode does not flag the blocking network call.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // SE CONSTRUYE EL ENVELOPE SOAP VERSIÓN 110
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = false;

        envelope.setOutputSoapObject(request);

        //PETICIÓN
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        // ksoap2 fills responseDump only in debug mode, and the reply is read from it as text
        // rather than parsed from the envelope.
        androidHttpTransport.debug = true;

        try {
            // The action is SOAP_ACTION with the method name appended and no separator, so
            // getRegimenFiscalAll gives an action ending in WSValidaciongetRegimenFiscalAll.
            androidHttpTransport.call(SOAP_ACTION+METHOD_NAME, envelope);
            bodyMensaje = androidHttpTransport.responseDump;

        } catch ( Exception ex ) {
            // Failures are only logged, and bodyMensaje stays null. Some exceptions have no
            // message, which Log does not take.
            Log.i("TAG", String.valueOf(ex.getMessage()));
        }

        return bodyMensaje;

    }


    @Override
    protected String doInBackground(String... strings) {
        return Consultar();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        dialog.cancel();
    }

    private void showMensaje(String str) {
        Log.i("TAG", "["+str+"]");
    }
}
