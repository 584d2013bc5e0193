/*
 * Shared helper with no state of its own. It turns web-service XML replies into model objects,
 * builds ksoap2 request properties, and reads and updates the free-video credit counter in the
 * VideosGratis table. Each database method opens the shared ConectorDB, runs one statement or
 * query, closes any cursor and then closes the helper, so the methods can be called one after
 * another from any screen. The credit, date and wait-time readers loop over every row and return
 * the last row's value, or a default when the table is empty.
 */
package com.prisatec.validacfdi.codigo;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.prisatec.validacfdi.adapters.RegimenFiscal;
import com.prisatec.validacfdi.adapters.ResponseValidacionEmisor;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Utilerias {

    private static Utilerias instance = null;

    private Utilerias(){

    }

    public static Utilerias getInstance() {
        if (instance == null){
            instance = new Utilerias();
        }
        return instance;
    }

    /**
     * Walks every start tag and makes one RegimenFiscal for each element named RegimenFiscal, from
     * its idRegimenFiscal and regimenFiscal attributes; a missing attribute becomes null. On a
     * parse or read error the error is logged and the entries parsed so far are returned, so bad
     * input gives a partial or empty list rather than an exception.
     */
    public List<RegimenFiscal> convertXMLRF(String mensaje)
    {
        List<RegimenFiscal> regimenesFiscales = new ArrayList<>();

        try{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace-aware, so getName returns the local name and a prefixed tag still matches.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader (mensaje));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("RegimenFiscal")) {
                    String idRegimenFiscal = xpp.getAttributeValue(null, "idRegimenFiscal");
                    String regimenFiscal = xpp.getAttributeValue(null, "regimenFiscal");
                    regimenesFiscales.add(new RegimenFiscal(idRegimenFiscal, regimenFiscal));
                }
                eventType = xpp.next();
            }
        }
        catch(XmlPullParserException ex){
            Log.i("TAG", ex.getMessage());
        }
        catch(IOException e){
            Log.i("TAG", e.getMessage());
        }
        return regimenesFiscales;
    }

    /**
     * Copies html, title and type from ValidarEmisor elements. If there are several, the last one
     * wins, and if there is none the response keeps its default values. Errors are logged, and the
     * response filled so far is returned.
     */
    public ResponseValidacionEmisor convertXMResponse(String carga)
    {
        ResponseValidacionEmisor Response = new ResponseValidacionEmisor();

        try{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader (carga));
            int eventType = xpp.getEventType();
            String name;
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = xpp.getName();
                        if (name.equals("ValidarEmisor")) {
                            String html = xpp.getAttributeValue(null, "html");
                            String title = xpp.getAttributeValue(null, "title");
                            String type = xpp.getAttributeValue(null, "type");
                            Response.setType(type);
                            Response.setHTML(html);
                            Response.setTitle(title);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        }
        catch(XmlPullParserException ex){
            Log.i("TAG", ex.getMessage());
        }
        catch(IOException e){
            Log.i("TAG", e.getMessage());
        }
        return Response;
    }

    /**
     * Bundles a name, a value and a type into one ksoap2 property for a SOAP request.
     */
    public PropertyInfo getPropertyInfo(String name, String value, Object type){
        PropertyInfo propertieInfo    = new PropertyInfo();
        propertieInfo.setName(name);
        propertieInfo.setValue(value);
        propertieInfo.setType(type);
        return propertieInfo;
    }


    /**
     * Reads Creditos as an integer, and returns 0 when the table has no rows.
     */
    public int getVideosGratis(Context context){
        ConectorDB db   = ConectorDB.getInstance(context);
        db.abrir();
        Cursor fila     = db.Consultar("select Creditos from VideosGratis");
        int cred = 0;
        for(fila.moveToFirst(); !fila.isAfterLast(); fila.moveToNext()){
            cred = fila.getInt(fila.getColumnIndex("Creditos"));
        }
        fila.close();
        db.cerrar();
        return cred;
    }

    /**
     * Same result as getVideosGratis, but the column is read as text and parsed with
     * Integer.valueOf, which throws NumberFormatException on text that is not a whole number.
     */
    public int getVideosGratisInt(Context context){
        ConectorDB db   = ConectorDB.getInstance(context);
        db.abrir();
        Cursor fila     = db.Consultar("select Creditos from VideosGratis");
        int cred = 0;
        for(fila.moveToFirst(); !fila.isAfterLast(); fila.moveToNext()){
            cred = Integer.valueOf(fila.getString(fila.getColumnIndex("Creditos")));
        }
        fila.close();
        db.cerrar();
        return cred;
    }

    public void delVideoGratis(Context context){
        ConectorDB db   = ConectorDB.getInstance(context);
        db.abrir();
        // Updates every row of VideosGratis. Resetting Fecha restarts the 60-minute wait computed
        // in getTiempoEsperaVideosGratis.
        db.Ejecutar("update VideosGratis set Creditos = Creditos -1, Fecha = datetime('now','localtime')");
        db.cerrar();
    }

    public void addVideoGratis(Context context, String cantidad){
        ConectorDB db   = ConectorDB.getInstance(context);
        db.abrir();
        // cantidad is placed into the SQL text as it is, so it must be a number; for example, "3"
        // adds three credits. Fecha is reset as in delVideoGratis.
        db.Ejecutar("update VideosGratis set Creditos = Creditos +"+cantidad+", Fecha = datetime('now','localtime')");
        db.cerrar();
    }

    public String getFechaVideosGratis(Context context){
        ConectorDB db   = ConectorDB.getInstance(context);
        db.abrir();
        Cursor fila     = db.Consultar("select Fecha from VideosGratis");
        // "0" is returned when the table has no rows.
        String cadena = "0";
        for(fila.moveToFirst(); !fila.isAfterLast(); fila.moveToNext()){
            cadena = fila.getString(fila.getColumnIndex("Fecha"));
        }
        fila.close();
        db.cerrar();
        return cadena;
    }

    public String getTiempoEsperaVideosGratis(Context context){
        ConectorDB db   = ConectorDB.getInstance(context);
        db.abrir();
        // Time left until Fecha plus 60 minutes, both in local time. Example: Fecha 10:00:00 and
        // now 10:45:30 give 870 s, that is 14 min and 30 s, so "14:30". Once the hour is over
        // the time left is 0, so "00:00".
        Cursor fila     = db.Consultar("select max(strftime('%s', datetime(Fecha,'+60 minutes')) - strftime('%s', datetime('now','localtime')), 0) / 60 Minutos, max(strftime('%s', datetime(Fecha,'+60 minutes')) - strftime('%s', datetime('now','localtime')), 0) % 60 Segundos from VideosGratis");
        // Stays "" when the table has no rows.
        String cad = "";
        for(fila.moveToFirst(); !fila.isAfterLast(); fila.moveToNext()){
            String m = fila.getString(fila.getColumnIndex("Minutos"));
            String s = fila.getString(fila.getColumnIndex("Segundos"));
            // Pads each part to two digits; for example, 5 minutes and 7 seconds give "05:07".
            if(Integer.valueOf(m) < 10) {
                m = "0"+m;
            }
            if(Integer.valueOf(s) < 10) {
                s = "0"+s;
            }
            cad = m+":"+s;
        }
        fila.close();
        db.cerrar();
        return cad;
    }
}
