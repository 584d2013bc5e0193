/*
 * Holds one issuer validation result: the raw Type, Title, HTML, date and issuer fields, which are
 * set through constructors or setters. getType turns the Type string into a code, 1 for "error"
 * and 0 for anything else. getImage uses that code to pick the cancel or ok icon. getTypeString
 * returns the raw value. AdapterHistorialEmisor reads the title, date, issuer fields and icon to
 * fill its cards.
 */
package com.prisatec.validacfdi.adapters;

import com.prisatec.validacfdi.view.R;

public class ResponseValidacionEmisor {
    private String CP;
    private String FechaValidacion;
    private String HTML;
    private String Id;
    private String RFC;
    private String RazonSocial;
    private String RegimenFiscal;
    private String Title;
    private String Type;

    /**
     * Every field stays null. getType and getImage throw a NullPointerException until setType is
     * called.
     */
    public ResponseValidacionEmisor() {
    }

    /**
     * Sets only HTML, Title and Type; the issuer fields and the date stay null until their setters
     * are called.
     */
    public ResponseValidacionEmisor(String HTML, String Title, String Type) {
        this.HTML = HTML;
        this.Title = Title;
        this.Type = Type;
    }

    public ResponseValidacionEmisor(String HTML, String Title, String Type, String FechaValidacion) {
        this.HTML = HTML;
        this.Title = Title;
        this.Type = Type;
        this.FechaValidacion = FechaValidacion;
    }

    public int getType() {
        // Exact, case-sensitive match: "error" gives 1, while "Error" or "ok" give 0.
        if (this.Type.equals("error")) {
            return 1;
        }
        return 0;
    }

    public int getImage() {
        // Goes through getType, so a null Type throws here as well.
        if (getType() == 1) {
            return R.drawable.cancel_26;
        }
        return R.drawable.ok_104;
    }

    public String getCP() {
        return this.CP;
    }

    public String getFechaValidacion() {
        return this.FechaValidacion;
    }

    public String getHTML() {
        return this.HTML;
    }

    public String getId() {
        return this.Id;
    }

    public String getRFC() {
        return this.RFC;
    }

    public String getRazonSocial() {
        return this.RazonSocial;
    }

    public String getRegimenFiscal() {
        return this.RegimenFiscal;
    }

    public String getTitle() {
        return this.Title;
    }

    /**
     * The unmapped value, for callers that need more than the 0/1 code.
     */
    public String getTypeString() {
        return this.Type;
    }

    public void setCP(String CP) {
        this.CP = CP;
    }

    public void setFechaValidacion(String FechaValidacion) {
        this.FechaValidacion = FechaValidacion;
    }

    public void setHTML(String HTML) {
        this.HTML = HTML;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setRFC(String RFC) {
        this.RFC = RFC;
    }

    public void setRazonSocial(String RazonSocial) {
        this.RazonSocial = RazonSocial;
    }

    public void setRegimenFiscal(String RegimenFiscal) {
        this.RegimenFiscal = RegimenFiscal;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setType(String Type) {
        this.Type = Type;
    }
}
