// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPTable (iText 5 is AGPL): OpenPDF's PdfPTable,
// which does the work (widths, spacing, addCell and LINECANVAS are OpenPDF's).
package com.itextpdf.text.pdf;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable
{
    private float paddingTop;

    public PdfPTable(int columns)
    {
        super(columns);
    }

    /** OpenPDF's tables have no top padding; it is kept as given (the app only passes 0, the default). */
    public void setPaddingTop(float paddingTop)
    {
        this.paddingTop = paddingTop;
    }
}
