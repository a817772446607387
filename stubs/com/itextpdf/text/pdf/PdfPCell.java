// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPCell (iText 5 is AGPL): OpenPDF's PdfPCell,
// which does the work (border, alignment, padding and height setters are OpenPDF's).
package com.itextpdf.text.pdf;

import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell
{
    public PdfPCell()
    {
    }

    public PdfPCell(Phrase phrase)
    {
        super(phrase);
    }

    /** Like iText, each call adds an event; OpenPDF runs them all when the cell is drawn. */
    public void setCellEvent(PdfPCellEvent event)
    {
        super.setCellEvent((cell, position, canvases) -> event.cellLayout(this, new Rectangle(position), PdfContentByte.wrap(canvases)));
    }
}
