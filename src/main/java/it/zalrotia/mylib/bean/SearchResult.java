/*
 * Wraps one search web-service response. The constructor parses the "FACCETTE" array into facet
 * groups and the "RESULT" array into documents, picking the document parser from the active
 * profile. Facet-group failures are only printed and leave the groups null, while JSON failures in
 * the documents propagate out of the constructor. The raw response is kept so getKoFacets can
 * re-read "koFacet" on each call, store it in a list shared by all instances and announce it with
 * a local "facets-updated" broadcast. FacetGroup and Facet are Parcelable, writing and reading
 * their fields in a fixed order, and facets sort by occurrence count.
 */
package it.zalrotia.mylib.bean;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.zalrotia.andlib.SLog;
import it.zalrotia.andlib.util.Strings;
import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.bean.parsers.DocumentParser;
import it.zalrotia.mylib.bean.parsers.DocumentParserOpac;
import it.zalrotia.mylib.bean.parsers.DocumentParserSY;
import it.zalrotia.mylib.control.Profile;
import it.zalrotia.mylib.interfaces.WSConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attributi di un risultato
 */
public class SearchResult implements WSConstants {

    public static final String FACET_GROUPS_KEY = "facetGroups";
    /**
     * Static, so the latest koFacet list parsed by any instance replaces the one seen by all the
     * others.
     */
    private static List<String> koFacets;
    JSONObject jResponse;
    /**
     * Null when RESULT is present but is empty or not an array, because parseDocuments returns
     * null then; single entries may also be null where a parser rejected a document.
     */
    private Document[] docs;
    /**
     * Stays null when FACCETTE is absent, empty or malformed, so callers rely on facetSize or the
     * null check in getFacetGroup.
     */
    private FacetGroup[] facetGroups;

    public SearchResult(JSONObject jResponse) throws Exception {
        this.jResponse = jResponse;

        if (jResponse == null)
            throw new IllegalArgumentException("jResponse is null");

        if (jResponse.has("FACCETTE")) {
            try {
                // Failures here are only printed, so a bad facet block does not stop the documents
                // below from loading.
                parseFacetGroups(jResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without a RESULT key the result is an empty array rather than null.
        if (jResponse.has("RESULT"))
            docs = parseDocuments(jResponse);
        else
            docs = new Document[0];
    }

    public Document[] get() {
        return docs;
    }

    public FacetGroup[] getFacets() {
        return facetGroups;
    }

    public FacetGroup getFacetGroup(int index) {
        // Only the null case is guarded; an index outside 0..facetSize()-1 still throws
        // ArrayIndexOutOfBoundsException.
        return facetGroups != null ? facetGroups[index] : null;
    }

    public static Document[] parseDocuments(JSONObject jResponse) throws Exception {
        DocumentParser parser = null;

        if (Profile.isZalrotiaYOU())
            parser = new DocumentParserSY();
        else
            parser = new DocumentParserOpac();

        try {
            JSONArray jDocs = jResponse.optJSONArray("RESULT");

            if (jDocs == null || jDocs.length() == 0)
                return null;

            Document aDocs[] = new Document[jDocs.length()];
            for (int i = 0; i < jDocs.length(); i++)
                aDocs[i] = parser.fromJSON(jDocs.getJSONObject(i));

            return aDocs;

        } catch (JSONException e) {
            SLog.e("Error parsing documents");
            throw e;
        }
    }

    private void parseFacetGroups(JSONObject jResponse) throws Exception {
        try {
            // getJSONArray throws when FACCETTE is not an array; the catch below resets
            // facetGroups to null and rethrows to the constructor.
            JSONArray jFacets = jResponse.getJSONArray("FACCETTE");

            // An empty array keeps facetGroups null instead of a zero-length array.
            if (jFacets.length() == 0)
                return;

            facetGroups = new FacetGroup[jFacets.length()];

            for (int i = 0; i < jFacets.length(); i++)
                facetGroups[i] = new FacetGroup(jFacets.getJSONObject(i));

        } catch (JSONException e) {
            facetGroups = null;
            SLog.e("Error parsing facet groups");
            throw e;
        }
    }

    public void parseKOFacets(JSONObject jResponse) {
        JSONArray koFacetsJson = jResponse.optJSONArray("koFacet");
        // A new list is assigned on every call, so a response without koFacet clears the list
        // shared by all instances.
        koFacets = new ArrayList<>();

        if (koFacetsJson == null || koFacetsJson.length() == 0)
            return;

        for (int i = 0; i < koFacetsJson.length(); ++i)
            koFacets.add(koFacetsJson.optString(i));

        Log.d("parseKOFacets", "KO FACETS: " + Arrays.toString(koFacets.toArray()));

       // Sent only when at least one KO facet was found, using the activity returned by
       // MSActivity.getWActivity() as the Context.
       LocalBroadcastManager.getInstance(MSActivity.getWActivity().get())
                .sendBroadcast(new Intent("facets-updated"));
    }

    public List<String> getKoFacets() {
        // Re-parses, and may broadcast again, on every call instead of caching the list.
        parseKOFacets(jResponse);
        return koFacets;
    }

    public int size() {
        return docs != null ? docs.length : 0;
    }

    public int facetSize() {
        return facetGroups != null ? facetGroups.length : 0;
    }

    public static class FacetGroup implements Parcelable {
        public String cd;
        public String ds;
        public String name;

        public Parcelable[] facets;

        public FacetGroup(Parcel in) {
            readFromParcel(in);
        }

        public FacetGroup(JSONObject jFacetGroup) throws JSONException {
            if (jFacetGroup == null)
                throw new IllegalArgumentException("jFacetGroup is null");

            // GROUP, DS and NAME are required: getString throws JSONException if any is missing,
            // which fails parseFacetGroups for the whole array.
            cd = jFacetGroup.getString("GROUP");
            ds = jFacetGroup.getString("DS");
            name = jFacetGroup.getString("NAME");

            JSONArray jValues = jFacetGroup.optJSONArray("VAL");

            // With no VAL entries, facets stays null rather than empty.
            if (jValues == null || jValues.length() == 0)
                return;

            facets = new Facet[jValues.length()];

            for (int i = 0; i < jValues.length(); i++)
                facets[i] = new Facet(jValues.getJSONObject(i));
        }

        public static final Parcelable.Creator<FacetGroup> CREATOR = new Parcelable.Creator<FacetGroup>() {
            public FacetGroup createFromParcel(Parcel in) {
                return new FacetGroup(in);
            }

            public FacetGroup[] newArray(int size) {
                return new FacetGroup[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match readFromParcel exactly: cd, ds, name, then facets.
            dest.writeString(cd);
            dest.writeString(ds);
            dest.writeString(name);
            dest.writeParcelableArray(facets, flags);
        }

        private void readFromParcel(Parcel in) {
            cd = in.readString();
            ds = in.readString();
            name = in.readString();
            // The FacetGroup class loader is passed so the stored Facet entries can be recreated.
            facets = in.readParcelableArray(FacetGroup.class.getClassLoader());
        }
    }

    public static class Facet implements Comparable<Facet>, Parcelable {
        public String cd;
        public String ds;
        public int occurrences;
        public int idTerm;

        public Facet(Parcel in) {
            readFromParcel(in);
        }

        public Facet(JSONObject jFacet) throws JSONException {
            if (jFacet == null)
                throw new IllegalArgumentException("jFacet is null");

            // The keys differ from FacetGroup's: the label comes from NOME and the count from
            // COUNT; getInt throws if COUNT or IDTERM is missing or not numeric.
            ds = jFacet.getString("NOME");
            cd = jFacet.getString("CD");
            occurrences = jFacet.getInt("COUNT");
            idTerm = jFacet.getInt("IDTERM");
        }

        public static final Parcelable.Creator<Facet> CREATOR = new Parcelable.Creator<Facet>() {
            public Facet createFromParcel(Parcel in) {
                return new Facet(in);
            }

            public Facet[] newArray(int size) {
                return new Facet[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here (ds, cd, occurrences, idTerm) must match readFromParcel.
            dest.writeString(ds);
            dest.writeString(cd);
            dest.writeInt(occurrences);
            dest.writeInt(idTerm);
        }

        private void readFromParcel(Parcel in) {
            ds = in.readString();
            cd = in.readString();
            occurrences = in.readInt();
            idTerm = in.readInt();
        }

        @Override
        public int compareTo(Facet another) {
            // Sorts ascending by occurrences: counts 3 and 5 give -1, so the rarer facet comes
            // first; equal counts fall back to comparing ds with Strings.compareTo.
            int res = Integer.valueOf(occurrences).compareTo(another.occurrences);
            return res == 0 ? Strings.compareTo(ds, another.ds, true) : res;
        }
    }
}
