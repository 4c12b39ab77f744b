/*
 * Plain data holder for one of the user's lists: a title, a numeric id and a colour string, all
 * read and written through getters and setters with no checks.
 */
package it.zalrotia.mylib.bean;

/**
 * Lista dell'utente (biblioteca multipla) in cui si trova un documento.
 */
public class BiblioMultiListe {

    private String tit;
    private int id;
    private String color;

    public String getTit() {
        return tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
