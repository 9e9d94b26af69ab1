/*
 * Models one row of the printer_config table: the constants name the table and its ten columns,
 * and onBind copies the cursor's current row into the matching fields through the setters. One
 * column is text and nine are integers, covering paper size and gap, barcode height and position,
 * and label size and position. The cursor must be positioned on a row and its query must select
 * every column.
 */
package dev.ttx.data;

import android.database.Cursor;

import dev.ttx.db.DbCursorHolder;

/**
 * No constructor is declared, so instances start with a null model and zero integers until onBind
 * or the setters fill them.
 */
public class PrinterConfig implements DbCursorHolder {
    public static final String TABLE_NAME = "printer_config";
    public static final String COLUMN_MODEL = "model";

    public static final String COLUMN_PAPER_WIDTH = "paper_width";
    public static final String COLUMN_PAPER_HEIGHT = "paper_height";
    public static final String COLUMN_PAPER_GAP = "paper_gap";

    public static final String COLUMN_BARCODE_HEIGHT = "barcode_height";
    public static final String COLUMN_BARCODE_POS_X = "barcode_pos_x";
    public static final String COLUMN_BARCODE_POS_Y = "barcode_pos_y";

    public static final String COLUMN_LABEL_SIZE = "label_size";
    public static final String COLUMN_LABEL_POS_X = "label_pos_x";
    public static final String COLUMN_LABEL_POS_Y = "label_pos_y";


    /**
     * Fields are package-private, so other code in this package can set them without the setters.
     */
    String model;
    int paperWidth;
    int paperHeight;
    int paperGap;
    int barcodeHeight;
    int barcodePosX;
    int barcodePosY;
    int labelSize;
    int labelPosX;
    int labelPosY;

    /**
     * Reads the model with getString and the rest with getInt; getColumnIndex gives -1 for a
     * column missing from the query, and on an SQLite cursor a NULL integer column reads as 0 and
     * a NULL model as null.
     */
    @Override
    public void onBind(Cursor cursor) {
        setModel(cursor.getString(cursor.getColumnIndex(COLUMN_MODEL)));
        setPaperWidth(cursor.getInt(cursor.getColumnIndex(COLUMN_PAPER_WIDTH)));
        setPaperHeight(cursor.getInt(cursor.getColumnIndex(COLUMN_PAPER_HEIGHT)));
        setPaperGap(cursor.getInt(cursor.getColumnIndex(COLUMN_PAPER_GAP)));
        setBarcodeHeight(cursor.getInt(cursor.getColumnIndex(COLUMN_BARCODE_HEIGHT)));
        setBarcodePosX(cursor.getInt(cursor.getColumnIndex(COLUMN_BARCODE_POS_X)));
        setBarcodePosY(cursor.getInt(cursor.getColumnIndex(COLUMN_BARCODE_POS_Y)));
        // Label position is read before label size, which does not matter because each setter only
        // assigns its own field.
        setLabelPosX(cursor.getInt(cursor.getColumnIndex(COLUMN_LABEL_POS_X)));
        setLabelPosY(cursor.getInt(cursor.getColumnIndex(COLUMN_LABEL_POS_Y)));
        setLabelSize(cursor.getInt(cursor.getColumnIndex(COLUMN_LABEL_SIZE)));
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    public int getPaperHeight() {
        return paperHeight;
    }

    public void setPaperHeight(int paperHeight) {
        this.paperHeight = paperHeight;
    }

    public int getPaperGap() {
        return paperGap;
    }

    public void setPaperGap(int paperGap) {
        this.paperGap = paperGap;
    }

    public int getBarcodeHeight() {
        return barcodeHeight;
    }

    public void setBarcodeHeight(int barcodeHeight) {
        this.barcodeHeight = barcodeHeight;
    }

    public int getBarcodePosX() {
        return barcodePosX;
    }

    public void setBarcodePosX(int barcodePosX) {
        this.barcodePosX = barcodePosX;
    }

    public int getBarcodePosY() {
        return barcodePosY;
    }

    public void setBarcodePosY(int barcodePosY) {
        this.barcodePosY = barcodePosY;
    }

    public int getLabelSize() {
        return labelSize;
    }

    public void setLabelSize(int labelSize) {
        this.labelSize = labelSize;
    }

    public int getLabelPosX() {
        return labelPosX;
    }

    public void setLabelPosX(int labelPosX) {
        this.labelPosX = labelPosX;
    }

    public int getLabelPosY() {
        return labelPosY;
    }

    public void setLabelPosY(int labelPosY) {
        this.labelPosY = labelPosY;
    }
}
