/*
 * Plain mutable holder for the result of checking a scanned barcode: the found and scanned flags,
 * an index, and the matched product as either a PacJobProduct or a PacJobLineHaulProduct. Fields
 * that are never set keep their defaults of null, false and 0.
 */
package dev.ttx.data;

import dev.ttx.api.model.PacJobLineHaulProduct;
import dev.ttx.api.model.PacJobProduct;

public class ResultCheckScanBarcode {
    private PacJobProduct pacJobProduct;
    private boolean isFound;
    private boolean isScanned;
    /**
     * Starts at 0 when never set, the same value as a real first position, so it cannot by itself
     * show that a match was recorded.
     */
    private int index;
    private PacJobLineHaulProduct pacJobLineHaulProduct;

    public PacJobProduct getPacJobProduct() {
        return pacJobProduct;
    }

    public void setPacJobProduct(PacJobProduct pacJobProduct) {
        this.pacJobProduct = pacJobProduct;
    }

    public boolean isFound() {
        return isFound;
    }

    public void setFound(boolean found) {
        isFound = found;
    }

    public boolean isScanned() {
        return isScanned;
    }

    public void setScanned(boolean scanned) {
        isScanned = scanned;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public PacJobLineHaulProduct getPacJobLineHaulProduct() {
        return pacJobLineHaulProduct;
    }

    public void setPacJobLineHaulProduct(PacJobLineHaulProduct pacJobLineHaulProduct) {
        this.pacJobLineHaulProduct = pacJobLineHaulProduct;
    }
}
