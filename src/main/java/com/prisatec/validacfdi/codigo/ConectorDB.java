/*
 * Keeps one shared SQLite helper for the "CFDIs" database. The database holds four tables:
 * validated CFDIs keyed by Uuid, fiscal regimes, validated issuers and the free-video credit
 * counter. Callers get the helper through getInstance, open it with abrir, run statements or
 * queries, and close it with cerrar. Because the instance is shared, a later request for the
 * database opens it again after cerrar.
 */
package com.prisatec.validacfdi.codigo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConectorDB extends SQLiteOpenHelper {

    /**
     * The single instance keeps the Context passed to the first getInstance call, and contexts
     * passed later are ignored.
     */
    private static ConectorDB db;
    private String TabCFDI = "CREATE TABLE CFDIS(Uuid text PRIMARY KEY, Rfce text, Rfcr text, Total text, Estatus text)";
    private String TabRegimenFiscal = "CREATE TABLE RegimenFiscal(IdRegimenFiscal text, RegimenFiscal text)";
    /**
     * FechaValidacion defaults to the local time of the insert, not UTC.
     */
    private String TabEmisoresValidados = "CREATE TABLE EmisorValidado(IdEmisorValidado INTEGER primary key autoincrement NOT NULL, RazonSocial text, RFC text, CP text, RegimenFiscal text, Estatus text, Resultado text, Type text, FechaValidacion DATETIME DEFAULT (datetime('now','localtime')))";
    private String TabVideosGratis = "CREATE TABLE VideosGratis(Creditos INTEGER, Fecha DATETIME DEFAULT (datetime('now','localtime')))";

    private ConectorDB(Context context){
        // Schema version 9; raising it runs onUpgrade on databases already created.
        super(context,"CFDIs",null, 9);
    }

    public static ConectorDB getInstance(Context context){
        if (db == null) {
            db = new ConectorDB(context);
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(TabCFDI);
        sqLiteDatabase.execSQL(TabRegimenFiscal);
        sqLiteDatabase.execSQL(TabEmisoresValidados);
        sqLiteDatabase.execSQL(TabVideosGratis);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops all four tables and recreates them empty, so stored CFDIs,
        // issuers, regimes and credits are lost.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS CFDIS");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS RegimenFiscal");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS EmisorValidado");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS VideosGratis");
        sqLiteDatabase.execSQL(TabCFDI);
        sqLiteDatabase.execSQL(TabRegimenFiscal);
        sqLiteDatabase.execSQL(TabEmisoresValidados);
        sqLiteDatabase.execSQL(TabVideosGratis);
    }

    public void EjecutarCFDI(String uuid, String rfce, String rfcr, String total, String estatus){
        // Uuid is the primary key, so saving a CFDI whose Uuid is already stored replaces that row
        // instead of failing.
        String strSQL = "INSERT OR REPLACE INTO CFDIS VALUES (?, ?, ?, ?, ?)";
        getWritableDatabase().execSQL(strSQL, new Object[]{uuid, rfce, rfcr, total, estatus});
    }

    public void Ejecutar(String sql){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
    }

    public void Insert(String tabla, ContentValues contentvalues){
        SQLiteDatabase db = getWritableDatabase();
        db.insert(tabla, null, contentvalues);
    }

    /**
     * The caller owns the returned cursor and must close it; Utilerias closes each cursor before
     * calling cerrar.
     */
    public Cursor Consultar(String consulta){
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(consulta, null);
    }

    public void abrir(){
        getWritableDatabase();
    }

    public void cerrar(){
        close();
    }

    public void EliminarCFDI(String uuid){
        String strSQL = "DELETE FROM CFDIS WHERE Uuid = ?";
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(strSQL, new Object[]{uuid});
    }
}
