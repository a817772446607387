package com.bralavo.progati.login;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;

/**
 * The cell event of the receipt's fee rows, which have no border: their padding is blank space,
 * so the event draws nothing.
 */
public class CellPadding implements PdfPCellEvent {
    private final int padding;

    public CellPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
    }
}
