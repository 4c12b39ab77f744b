package it.zalrotia.mylib.bean;

/**
 * Inventari di un documento in una biblioteca, con segnatura e sintesi.
 */
public class InventoriesContainer {

    private Inventory[] inventories;
    private String segn;
    private String sint;

    public void setInventories(Inventory[] inventories) {
        this.inventories = inventories;
    }

    public void setSegn(String segn) {
        this.segn = segn;
    }

    public void setSint(String sint) {
        this.sint = sint;
    }
}
