package it.zalrotia.mylib.bean.response;

import org.json.JSONObject;

/**
 * Risposta di errore del web service; il contenuto è null quando la richiesta non ha avuto
 * risposta.
 */
public class KOResponse extends Response {

    public KOResponse(JSONObject content) {
        super(content);
    }
}
