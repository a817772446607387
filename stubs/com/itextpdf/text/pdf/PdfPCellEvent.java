// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPCellEvent (iText 5 is AGPL); PdfPCell hands
// it on to OpenPDF's cell events.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Rectangle;

public interface PdfPCellEvent
{
    void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases);
}
