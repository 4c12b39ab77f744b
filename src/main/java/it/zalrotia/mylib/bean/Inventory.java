/*
 * Holds the details of one copy of a document in a library as seventeen strings, each filled
 * through its own setter. Every setter stores its value exactly as passed, null included, with no
 * check or conversion.
 */
package it.zalrotia.mylib.bean;

/**
 * Inventario (copia) di un documento in una biblioteca.
 */
public class Inventory {

    /**
     * Every field is a string, including those with date or number-like names, so no parsing
     * happens when the object is filled.
     */
    private String biblioteca;
    private String serie;
    private String numero;
    private String dispCD;
    private String note;
    private String appendice;
    private String dispDS;
    /**
     * dataFine is kept as text, so its format is whatever the caller passes.
     */
    private String dataFine;
    private String prenoNumDs;
    /**
     * prenoNum and prenoNumDs are separate values set independently, and nothing keeps them
     * consistent with each other.
     */
    private String prenoNum;
    private String richNum;
    private String azione;
    private String azioneDs;
    /**
     * azioneUrl is stored as a plain string, and nothing checks that it forms a valid URL.
     */
    private String azioneUrl;
    private String collocazione;
    private String notaSezione;
    private String sezioneTransitoria;

    public void setBiblioteca(String biblioteca) {
        this.biblioteca = biblioteca;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setDispCD(String dispCD) {
        this.dispCD = dispCD;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAppendice(String appendice) {
        this.appendice = appendice;
    }

    public void setDispDS(String dispDS) {
        this.dispDS = dispDS;
    }

    public void setDataFine(String dataFine) {
        this.dataFine = dataFine;
    }

    public void setPrenoNumDs(String prenoNumDs) {
        this.prenoNumDs = prenoNumDs;
    }

    public void setPrenoNum(String prenoNum) {
        this.prenoNum = prenoNum;
    }

    public void setRichNum(String richNum) {
        this.richNum = richNum;
    }

    public void setAzione(String azione) {
        this.azione = azione;
    }

    public void setAzioneDs(String azioneDs) {
        this.azioneDs = azioneDs;
    }

    public void setAzioneUrl(String azioneUrl) {
        this.azioneUrl = azioneUrl;
    }

    public void setCollocazione(String collocazione) {
        this.collocazione = collocazione;
    }

    public void setNotaSezione(String notaSezione) {
        this.notaSezione = notaSezione;
    }

    public void setSezioneTransitoria(String sezioneTransitoria) {
        this.sezioneTransitoria = sezioneTransitoria;
    }
}
