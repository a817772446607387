/*
 * A PDF table cell event that strokes one border line of a receipt cell after iText has laid the
 * cell out, so a cell gets one event for each side it should show.
 */
package com.bralavo.progati.login;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;

/**
 * Draws one side of a receipt table cell: 1 top, 2 bottom, 4 left, 8 right (Rectangle's TOP,
 * BOTTOM, LEFT, RIGHT).
 */
public class CellBorder implements PdfPCellEvent {
    private final int side;

    public CellBorder(int side) {
        this.side = side;
    }

    @Override
    public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
        // The table's line layer, which is drawn above cell backgrounds.
        PdfContentByte canvas = canvases[PdfPTable.LINECANVAS];
        float left = position.getLeft(), right = position.getRight();
        float top = position.getTop(), bottom = position.getBottom();
        // Only the four single-side values match; a combined mask such as TOP | LEFT (5) matches
        // no branch, and no line is drawn.
        if (side == Rectangle.TOP) {
            canvas.moveTo(left, top);
            canvas.lineTo(right, top);
        } else if (side == Rectangle.BOTTOM) {
            canvas.moveTo(left, bottom);
            canvas.lineTo(right, bottom);
        } else if (side == Rectangle.LEFT) {
            canvas.moveTo(left, top);
            canvas.lineTo(left, bottom);
        } else if (side == Rectangle.RIGHT) {
            canvas.moveTo(right, top);
            canvas.lineTo(right, bottom);
        }
        canvas.stroke();
    }
}
