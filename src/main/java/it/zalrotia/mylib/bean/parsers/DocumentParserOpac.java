/*
 * Maps one RESULT entry of the standard catalogue response onto a Document, copying the string
 * fields and the location list.
 */
package it.zalrotia.mylib.bean.parsers;

import it.zalrotia.andlib.SLog;
import it.zalrotia.mylib.bean.Document;
import it.zalrotia.mylib.interfaces.WSConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentParserOpac
        implements DocumentParser, WSConstants {

    @Override
    public Document fromJSON(JSONObject jobj) {
        Document doc = new Document();

        try {
            // source and title are required: if either is missing, the catch returns null for the
            // whole document. The other keys fall back to empty strings.
            doc.setName(jobj.getString("source"));
            doc.setTitle(jobj.getString("title"));
            doc.setAuthor(jobj.optString("descrizione"));
            doc.setPublisher(jobj.optString("publisher"));
            doc.setGenere(jobj.optString("primoGenere"));
            doc.setDate(jobj.optString("date"));
            doc.setCoverURL(jobj.optString("cover"));

            JSONArray jLocs = jobj.optJSONArray("locs");

            if (jLocs != null)
                for (int j = 0; j < jLocs.length(); j++)
                    doc.addLoc(jLocs.getString(j));

            doc.setCdTipo(jobj.optString("tdoc"));
            doc.setDsTipo(jobj.optString("tdocds"));

            // returnDate is set only when the key is present; otherwise the Document keeps its own
            // default.
            if (jobj.has("returnDate"))
                doc.setReturnDate(jobj.optString("returnDate"));
        } catch (Exception e) {
            SLog.e(e);
            doc = null;
        }

        return doc;
    }

}
