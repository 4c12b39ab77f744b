package it.zalrotia.mylib.bean.parsers;

import it.zalrotia.mylib.bean.Document;

import org.json.JSONObject;

/**
 * Costruisce un Document dal JSON di un risultato di ricerca; null se il JSON non è valido.
 */
public interface DocumentParser {

    Document fromJSON(JSONObject jobj);
}
