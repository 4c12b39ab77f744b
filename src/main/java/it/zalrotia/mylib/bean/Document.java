/*
 * Holds one search result's fields plus three lists that only grow (locs, locsEB and
 * BiblioMultiListe entries), and moves it between Android components as a Parcelable. The fields
 * are filled through the setters and add methods while a result is built. writeToParcel and the
 * Parcel constructor must handle the same values in the same order, because a Parcel is read back
 * by position and carries no field names. The lists are private and final, and nothing here
 * removes or replaces their entries.
 */
package it.zalrotia.mylib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Documento di un risultato di ricerca.
 */
public class Document implements Parcelable {

    private String name;
    private String title;
    private String author;
    private String publisher;
    private String genere;
    private String date;
    private String coverURL;
    private String classes;
    private String note;
    private String cdTipo;
    private String dsTipo;
    private String returnDate;
    private String dbid;
    private boolean edsDoc;
    /**
     * The three lists are created empty with the object and never reassigned, so the Parcel
     * constructor can read straight into them.
     */
    private final List<String> locs = new ArrayList<>();
    private final List<String> locsEB = new ArrayList<>();
    private final List<BiblioMultiListe> biblioMultiListe = new ArrayList<>();

    public Document() {
    }

    /**
     * Reads back in writeToParcel's order: thirteen strings, the flag as an int, the two string
     * lists, then a count followed by that many entries. A mismatch does not fail; it puts values
     * into the wrong fields.
     */
    protected Document(Parcel in) {
        name = in.readString();
        title = in.readString();
        author = in.readString();
        publisher = in.readString();
        genere = in.readString();
        date = in.readString();
        coverURL = in.readString();
        classes = in.readString();
        note = in.readString();
        cdTipo = in.readString();
        dsTipo = in.readString();
        returnDate = in.readString();
        dbid = in.readString();
        // Any non-zero int reads back as true.
        edsDoc = in.readInt() != 0;
        // Reads into the empty list created with the field, so the list ends up holding exactly
        // what was written.
        in.readStringList(locs);
        in.readStringList(locsEB);
        // n is the size written before the entries; with 0 the loop is skipped and the list stays
        // empty.
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            BiblioMultiListe lista = new BiblioMultiListe();
            // Each entry is three values in the order writeToParcel writes them: the getTit
            // string, the getId int, then the getColor string.
            lista.setTit(in.readString());
            lista.setId(in.readInt());
            lista.setColor(in.readString());
            biblioMultiListe.add(lista);
        }
    }

    /**
     * Used by the Android framework to rebuild Documents, and arrays of them, from a Parcel.
     */
    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    /**
     * 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Il costruttore da Parcel legge nello stesso ordine.
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(publisher);
        dest.writeString(genere);
        dest.writeString(date);
        dest.writeString(coverURL);
        dest.writeString(classes);
        dest.writeString(note);
        dest.writeString(cdTipo);
        dest.writeString(dsTipo);
        dest.writeString(returnDate);
        dest.writeString(dbid);
        // true is written as 1 and false as 0, matching the read side.
        dest.writeInt(edsDoc ? 1 : 0);
        dest.writeStringList(locs);
        dest.writeStringList(locsEB);
        // The size goes first so the reader knows how many entries follow. Changing what an entry
        // holds means changing both this loop and the constructor's loop.
        dest.writeInt(biblioMultiListe.size());
        for (BiblioMultiListe lista : biblioMultiListe) {
            dest.writeString(lista.getTit());
            dest.writeInt(lista.getId());
            dest.writeString(lista.getColor());
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setGenere(String genere) {
        this.genere = genere;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCdTipo(String cdTipo) {
        this.cdTipo = cdTipo;
    }

    public void setDsTipo(String dsTipo) {
        this.dsTipo = dsTipo;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public boolean isEdsDoc() {
        return edsDoc;
    }

    public void setEdsDoc(boolean edsDoc) {
        this.edsDoc = edsDoc;
    }

    /**
     * Appends with no check for duplicates or null. The order of the calls is the order written to
     * the Parcel.
     */
    public void addLoc(String loc) {
        locs.add(loc);
    }

    public void addLocEB(String loc) {
        locsEB.add(loc);
    }

    public void addBiblioMultiListe(BiblioMultiListe lista) {
        biblioMultiListe.add(lista);
    }
}
