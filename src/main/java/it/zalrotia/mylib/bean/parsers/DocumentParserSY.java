/*
 * Builds a Document from one RESULT entry in either of two shapes. Entries without an "elements"
 * array are flat records read like the standard catalogue parser. They also carry classes, notes,
 * the locsEB locations and, when the BIBLIOMULTIPLE module is active, the lists the item belongs
 * to. Entries with "elements" are marked as EDS documents and filled from group/value pairs.
 * Either branch returns null when it catches a parsing exception.
 */
package it.zalrotia.mylib.bean.parsers;

import it.zalrotia.andlib.SLog;
import it.zalrotia.mylib.bean.BiblioMultiListe;
import it.zalrotia.mylib.bean.Document;
import it.zalrotia.mylib.control.Profile;
import it.zalrotia.mylib.interfaces.WSConstants;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentParserSY
        implements DocumentParser, WSConstants {

    @Override
    public Document fromJSON(JSONObject jobj) {
        Document doc = null;
        JSONObject jEl = null;

        JSONArray jEls = jobj.optJSONArray("elements");

        if (jEls == null) {
            doc = new Document();
            try {
                // source and title are required here, and any exception in this branch discards
                // the whole document.
                doc.setName(jobj.getString("source"));
                doc.setTitle(jobj.getString("title"));
                doc.setAuthor(jobj.optString("descrizione"));
                doc.setPublisher(jobj.optString("publisher"));
                doc.setGenere(jobj.optString("primoGenere"));
                doc.setDate(jobj.optString("date"));
                doc.setCoverURL(jobj.optString("cover"));
                doc.setClasses(jobj.optString("classes"));
                doc.setNote(jobj.optString("note"));

                JSONArray jLocs = jobj.optJSONArray("locs");

                if (jLocs != null)
                    for (int j = 0; j < jLocs.length(); j++)
                        doc.addLoc(jLocs.getString(j));

                JSONArray jLocsEB = jobj.optJSONArray("locsEB");

                if (jLocsEB != null)
                    for (int j = 0; j < jLocsEB.length(); j++)
                        doc.addLocEB(jLocsEB.getString(j));

                // Lists are read only with the module on, so with it off any liste in the response
                // are ignored; each entry must be an object, and a missing id becomes 0.
                if (Profile.isModActive(Profile.Module.BIBLIOMULTIPLE)) {
                    JSONArray jListe = jobj.optJSONArray("liste");

                    if (jListe != null) {
                        for (int j = 0; j < jListe.length(); j++) {
                            JSONObject jLista = jListe.getJSONObject(j);

                            BiblioMultiListe lista = new BiblioMultiListe();

                            lista.setTit(jLista.optString("tit"));
                            lista.setId(jLista.optInt("id"));
                            lista.setColor(jLista.optString("color"));

                            doc.addBiblioMultiListe(lista);

                        }
                    }
                }

                doc.setCdTipo(jobj.optString("tdoc"));
                doc.setDsTipo(jobj.optString("tdocds"));

                if (jobj.has("returnDate"))
                    doc.setReturnDate(jobj.optString("returnDate"));

            } catch (Exception e) {
                SLog.e("Error parsing document", e);
                doc = null;
            }
        } else {
            doc = new Document();
            doc.setEdsDoc(true);
            // In this branch source is optional and becomes an empty string when missing.
            doc.setName(jobj.optString("source"));
            doc.setDbid(jobj.optString("DB_ID"));

            try {
                for (int i = 0; i < jEls.length(); i++) {
                    jEl = jEls.getJSONObject(i);

                    // group and value are required in every element; a missing one throws
                    // JSONException and the whole document becomes null.
                    String group = jEl.getString("group");
                    String value = jEl.getString("value");

                    // Empty values are skipped, so they never clear a field set earlier, while a
                    // later non-empty element of the same group overwrites it.
                    if (StringUtils.isEmpty(value))
                        continue;

                    if (group.equalsIgnoreCase("Ti"))
                        doc.setTitle(value);
                    else if (group.equalsIgnoreCase("Au")) {
                        // Only author elements labelled Autore are used, and label is read only
                        // for Au elements; other Au labels are ignored.
                        if (jEl.getString("label").equalsIgnoreCase("Autore")) {
                            if (Pattern
                                    .compile("<searchLink.*</searchLink>")
                                    .matcher(value).find()) {
                                String authors = "";
                                // For "<searchLink x>Rossi</searchLink>, <searchLink
                                // y>Bianchi</searchLink>" the split gives "", "
                                // x>Rossi</searchLink>, " and " y>Bianchi</searchLink>". The first
                                // piece has no closing tag and is skipped, and the others yield
                                // "Rossi; " and "Bianchi; ". The author becomes "Rossi; Bianchi;
                                // ", and text outside the tags is dropped.
                                String[] parts = value.split("<searchLink");
                                for (String s : parts) {
                                    int labelInizio = s.indexOf(">") + 1;
                                    int labelFine = s.indexOf("</searchLink>");
                                    // labelInizio is indexOf plus one and so at least 0; in
                                    // practice the closing-tag check decides which pieces are
                                    // kept.
                                    if (labelInizio >= 0 && labelFine >= 0)
                                        authors += s.substring(labelInizio, labelFine) + "; ";
                                }
                                value = authors;
                            }
                            doc.setAuthor(value);
                        }
                    } else if (group.equalsIgnoreCase("Date"))
                        doc.setDate(value);
                }
            } catch (JSONException e) {
                doc = null;
                SLog.e("Error parsing document", e);
            }
        }

        return doc;
    }

}
