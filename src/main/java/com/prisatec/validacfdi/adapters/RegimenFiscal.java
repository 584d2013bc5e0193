/*
 * Pairs a tax regime id with its description, with plain getters and setters and no checks.
 */
package com.prisatec.validacfdi.adapters;

public class RegimenFiscal {
    private String IdRegimenFiscal, RegimenFiscal;

    /**
     * Leaves both fields null until the setters are called.
     */
    public RegimenFiscal() {

    }

    public RegimenFiscal(String IdRegimenFiscal, String RegimenFiscal) {
        this.IdRegimenFiscal = IdRegimenFiscal;
        this.RegimenFiscal = RegimenFiscal;
    }

    public String getIdRegimenFiscal() {
        return IdRegimenFiscal;
    }

    public String getRegimenFiscal() {
        return RegimenFiscal;
    }

    public void setIdRegimenFiscal(String IdRegimenFiscal) {
        this.IdRegimenFiscal = IdRegimenFiscal;
    }

    public void setRegimenFiscal(String RegimenFiscal) {
        this.RegimenFiscal = RegimenFiscal;
    }
}
