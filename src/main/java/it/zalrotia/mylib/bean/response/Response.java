package it.zalrotia.mylib.bean.response;

import org.json.JSONObject;

/**
 * Risposta del web service. Usata anche come callback: run(boolean, String) viene chiamato a fine
 * operazione.
 */
public class Response {

    private JSONObject content;

    public Response() {
    }

    public Response(JSONObject content) {
        this.content = content;
    }

    /**
     * Restituisce una KOResponse se la risposta contiene ERROR, altrimenti una Response; null se
     * la risposta è null.
     */
    public static Response get(JSONObject jResponse) {
        if (jResponse == null)
            return null;

        if (jResponse.has("ERROR"))
            return new KOResponse(jResponse);

        return new Response(jResponse);
    }

    public JSONObject getContent() {
        return content;
    }

    /**
     * Codice dell'errore (ERROR.CD), null se la risposta non è un errore.
     */
    public String getReturnCode() {
        JSONObject jError = getError();
        return jError != null ? jError.optString("CD", null) : null;
    }

    /**
     * Messaggio dell'errore (ERROR.MSG) o, se manca, il MSG della risposta.
     */
    public String getMessage() {
        if (content == null)
            return null;

        JSONObject jError = getError();
        if (jError != null && jError.has("MSG"))
            return jError.optString("MSG");

        return content.optString("MSG", null);
    }

    /**
     * Callback di fine operazione.
     */
    public void run(boolean success, String msg) {
    }

    private JSONObject getError() {
        return content != null ? content.optJSONObject("ERROR") : null;
    }
}
