/*
 * Queries the SAT CFDI status service for one printed expression and returns the parsed reply as a
 * SoapObject. The constructor shows a loading dialog that the user cannot cancel, so the object
 * must be built on the UI thread. doInBackground makes the call and onPostExecute dismisses the
 * dialog. A failed call yields null as the task's result.
 */
package com.prisatec.validacfdi.codigo;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;

import com.prisatec.validacfdi.view.R;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class WebServiceSAT extends AsyncTask<String, Boolean, SoapObject> {
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "https://consultaqr.facturaelectronica.sat.gob.mx/ConsultaCFDIService.svc?wsdl";
    private static final String METHOD_NAME = "Consulta";
    private static final String SOAP_ACTION ="http://tempuri.org/IConsultaCFDIService/Consulta";
    /**
     * The expression, sent as given as the single expresionImpresa argument of Consulta.
     */
    private String Expresion;
    private ProgressDialog dialog;
    private Context context;

    public WebServiceSAT(Context context,  String Expresion ) {
        this.Expresion = Expresion;

        dialog = new ProgressDialog(context);
        dialog.show();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cargando, null);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
    }

    private SoapObject Consultar() {
        SoapObject result = null;

        //SE CONSTRUYE LA PETICIÓN SOAP
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        //SE AGREGAN LOS PARAMETROS A LA PETICIÓN
        PropertyInfo propertyInfo = new PropertyInfo();
        // Sent as a typed String element named expresionImpresa.
        propertyInfo.setName("expresionImpresa");
        propertyInfo.setValue(Expresion);
        propertyInfo.setType(String.class);
        request.addProperty(propertyInfo);

        // Relaxes the worker thread's policy so StrictMode does not flag the blocking network
        // call.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // SE CONSTRUYE EL ENVELOPE SOAP VERSIÓN 110
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // With dotNet set to true, ksoap2 serializes the request in the form .NET services accept,
        // unlike the false used for the validation service.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        //PETICIÓN
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(URL);

        try {
            // This uses the fixed full action, and the envelope parses the reply rather than it
            // being read as raw text.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // getResponse gives the first element of the reply body. The cast fails, and the catch
            // below takes it, if that element is a primitive instead of a structure.
            result = (SoapObject) envelope.getResponse();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    protected SoapObject doInBackground(String... strings) {
        return Consultar();
    }

    @Override
    protected void onPostExecute(SoapObject Response) {
        // The loading dialog shown in the constructor stays up until the answer is in.
        dialog.cancel();
        super.onPostExecute(Response);
    }
}
