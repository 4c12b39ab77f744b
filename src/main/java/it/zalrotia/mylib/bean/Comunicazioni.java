/*
 * Mutable bean for one communication, with four string fields: state, short description, text and
 * date. AComunicazioni shows the short description as the title, bold when the state equals "N"
 * ignoring case, with the text and date below it.
 */
package it.zalrotia.mylib.bean;

/**
 * Comunicazione della biblioteca all'utente. dsStato vale "N" (non letta) o "L" (letta).
 */
public class Comunicazioni {

    private String dsStato;
    private String dsBreve;
    private String testo;
    private String data;

    public Comunicazioni() {
    }

    public String getDsStato() {
        return dsStato;
    }

    public void setDsStato(String dsStato) {
        this.dsStato = dsStato;
    }

    public String getDsBreve() {
        return dsBreve;
    }

    public void setDsBreve(String dsBreve) {
        this.dsBreve = dsBreve;
    }

    public String getTesto() {
        return testo;
    }

    public void setTesto(String testo) {
        this.testo = testo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
