/*
 * Turns one library's holdings response into inventory beans. getInventoriesContainer parses the
 * INV array through getInventories, which calls getInventory for each entry. It then adds the SEGN
 * and SINT strings from a SINTESI object or, when that is absent, from the top level. Every
 * Inventory also receives the library code passed in by the caller.
 */
package it.zalrotia.mylib.bean.parsers;

import android.util.Log;

import it.zalrotia.andlib.SLog;
import it.zalrotia.mylib.bean.InventoriesContainer;
import it.zalrotia.mylib.bean.Inventory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryParser {

    public static final String AZIONE_RPE = "PREST";
    public static final String AZIONE_RPI = "PREST:NO-CIRC";
    public static final String AZIONE_PRENO = "PRENO";
    private static final String INV_TAG = "INV";
    private static final String SEGN = "SEGN";
    private static final String SINT = "SINT";
    // chiavi
    private static final String SERIE = "SERIE";
    private static final String NUMERO = "NR";
    private static final String DISP_CD = "DISP";
    private static final String NOTE = "NOTE";
    private static final String APPENDICE = "APP";
    private static final String DT_FINE = "DT_FINE";
    private static final String PREN_NUM = "PREN_NUM";
    private static final String PREN_NUM_DS = "PREN_NUM_DS";
    private static final String DISP_DS = "DISP_DS";
    private static final String AZIONE = "AZIONE";
    private static final String AZIONE_DS = "AZIONE_DS";
    private static final String AZIONE_URL = "AZIONE_URL";
    private static final String RICH_NUM = "RICH_NUM";
    private static final String COLL = "COLL";
    private static final String NOTA_SEZIONE = "NOTA_SEZIONE";
    private static final String SEZTRANS = "SEZTRANS";

    public static InventoriesContainer getInventoriesContainer(JSONObject jObj, String biblioteca) throws JSONException {
        InventoriesContainer container = new InventoriesContainer();

        // Inventories are set first, so a missing INV array leaves them null while SEGN and SINT
        // are still attempted.
        container.setInventories(getInventories(jObj, biblioteca));

        try {
            JSONObject jSintesi = jObj.optJSONObject("SINTESI");

            // SINTESI takes priority; the top-level SEGN and SINT are read only when it is absent,
            // so keys missing inside SINTESI are not looked up at the top level.
            if (jSintesi != null) {
                container.setSegn(jSintesi.getString(SEGN));
                container.setSint(jSintesi.getString(SINT));
            } else {
                container.setSegn(jObj.getString(SEGN));
                container.setSint(jObj.getString(SINT));
            }

        } catch (Exception e) {
            // Missing keys are not fatal: SEGN is stored before SINT is read, so a response with
            // SEGN but no SINT keeps SEGN and leaves SINT unset.
            Log.d("getInventoriesContainer", "No SEGN and/or SINT");
        }

        return container;
    }

    public static Inventory[] getInventories(JSONObject jRes, String biblioteca) throws JSONException {
        JSONArray jInventories = jRes.optJSONArray(INV_TAG);

        // A missing or non-array INV gives null, not an empty array.
        if (jInventories == null) {
            SLog.e("Wrong JSON");
            return null;
        }

        Inventory[] aInventories = new Inventory[jInventories.length()];

        for (int i = 0; i < jInventories.length(); i++) {
            try {
                // An entry that is not an object leaves a null slot and the loop goes on, so
                // callers must skip nulls.
                aInventories[i] = getInventory(jInventories.getJSONObject(i), biblioteca);
            } catch (JSONException e) {
                SLog.e("Error parsing inventory", e);
            }
        }

        return aInventories;
    }

    public static Inventory getInventory(JSONObject jInventory, String biblioteca) throws JSONException {
        // Every field uses optString, so missing keys become empty strings and absent data never
        // makes this method fail.
        Inventory inv = new Inventory();

        inv.setBiblioteca(biblioteca);
        inv.setSerie(jInventory.optString(SERIE));
        inv.setNumero(jInventory.optString(NUMERO));
        inv.setDispCD(jInventory.optString(DISP_CD));
        inv.setNote(jInventory.optString(NOTE));
        inv.setAppendice(jInventory.optString(APPENDICE));
        inv.setDispDS(jInventory.optString(DISP_DS));
        inv.setDataFine(jInventory.optString(DT_FINE));
        inv.setPrenoNumDs(jInventory.optString(PREN_NUM_DS));
        inv.setPrenoNum(jInventory.optString(PREN_NUM));
        inv.setRichNum(jInventory.optString(RICH_NUM));
        inv.setAzione(jInventory.optString(AZIONE));
        inv.setAzioneDs(jInventory.optString(AZIONE_DS));
        inv.setAzioneUrl(jInventory.optString(AZIONE_URL));
        inv.setCollocazione(jInventory.optString(COLL));
        inv.setNotaSezione(jInventory.optString(NOTA_SEZIONE));
        inv.setSezioneTransitoria(jInventory.optString(SEZTRANS));

        return inv;
    }
}
