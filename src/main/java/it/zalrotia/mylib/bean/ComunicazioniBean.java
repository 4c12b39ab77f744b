package it.zalrotia.mylib.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Le comunicazioni dell'utente (risposta di getPDAMessage). Solo campi semplici, perché viene
 * salvata con Kryo.
 */
public class ComunicazioniBean {

    private ArrayList<Comunicazioni> comunicazioni = new ArrayList<>();

    public ComunicazioniBean() {
    }

    /**
     * Legge l'array MESSAGES; senza MESSAGES la lista resta vuota.
     */
    public ComunicazioniBean(JSONObject jResponse) throws JSONException {
        JSONArray jMessages = jResponse.optJSONArray("MESSAGES");
        if (jMessages == null)
            return;

        for (int i = 0; i < jMessages.length(); i++) {
            JSONObject jMsg = jMessages.getJSONObject(i);

            Comunicazioni comu = new Comunicazioni();
            comu.setDsStato(jMsg.optString("DS_STATO"));
            comu.setDsBreve(jMsg.optString("DS_BREVE"));
            comu.setTesto(jMsg.optString("DS_TESTO"));
            comu.setData(jMsg.optString("DT"));
            comunicazioni.add(comu);
        }
    }

    public ArrayList<Comunicazioni> getComunicazioni() {
        return comunicazioni;
    }
}
