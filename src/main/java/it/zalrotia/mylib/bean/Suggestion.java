/*
 * Carries one purchase suggestion's ten text values and a boolean flag across Android components
 * as a Parcelable, with a getter and a setter for each value. writeToParcel and the Parcel
 * constructor must list the values in the same order, because a Parcel is read back by position:
 * ten strings, then the flag as an int.
 */
package it.zalrotia.mylib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Suggerimento d'acquisto dell'utente.
 */
public class Suggestion implements Parcelable {

    private String id;
    private String loc;
    private String titolo;
    private String autore;
    private String editore;
    private String anno;
    /**
     * prezzo and anno are held as text, so any formatting or number parsing is left to whoever
     * reads them.
     */
    private String prezzo;
    private String notaUtente;
    private String stato;
    private String data;
    private boolean cancellabile;

    public Suggestion() {
    }

    /**
     * Reads in writeToParcel's order. Because all ten values are strings, swapping two lines on
     * either side fails silently and puts values into the wrong fields.
     */
    protected Suggestion(Parcel in) {
        id = in.readString();
        loc = in.readString();
        titolo = in.readString();
        autore = in.readString();
        editore = in.readString();
        anno = in.readString();
        prezzo = in.readString();
        notaUtente = in.readString();
        stato = in.readString();
        data = in.readString();
        // Any non-zero int reads back as true.
        cancellabile = in.readInt() != 0;
    }

    /**
     * Lets the framework rebuild Suggestions, and arrays of them, from a Parcel.
     */
    public static final Creator<Suggestion> CREATOR = new Creator<Suggestion>() {
        @Override
        public Suggestion createFromParcel(Parcel in) {
            return new Suggestion(in);
        }

        @Override
        public Suggestion[] newArray(int size) {
            return new Suggestion[size];
        }
    };

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as null and read back as null.
        dest.writeString(id);
        dest.writeString(loc);
        dest.writeString(titolo);
        dest.writeString(autore);
        dest.writeString(editore);
        dest.writeString(anno);
        dest.writeString(prezzo);
        dest.writeString(notaUtente);
        dest.writeString(stato);
        dest.writeString(data);
        // true is written as 1 and false as 0.
        dest.writeInt(cancellabile ? 1 : 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    public String getAutore() {
        return autore;
    }

    public void setAutore(String autore) {
        this.autore = autore;
    }

    public String getEditore() {
        return editore;
    }

    public void setEditore(String editore) {
        this.editore = editore;
    }

    public String getAnno() {
        return anno;
    }

    public void setAnno(String anno) {
        this.anno = anno;
    }

    public String getPrezzo() {
        return prezzo;
    }

    public void setPrezzo(String prezzo) {
        this.prezzo = prezzo;
    }

    public String getNotaUtente() {
        return notaUtente;
    }

    public void setNotaUtente(String notaUtente) {
        this.notaUtente = notaUtente;
    }

    public String getStato() {
        return stato;
    }

    public void setStato(String stato) {
        this.stato = stato;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The flag comes only from setCancellabile or from the Parcel; nothing here derives it from
     * stato.
     */
    public boolean isCancellabile() {
        return cancellabile;
    }

    public void setCancellabile(boolean cancellabile) {
        this.cancellabile = cancellabile;
    }
}
