// Stand-in for iText 5's com.itextpdf.text.Document (iText 5 is AGPL): OpenPDF's Document, which
// does the work (open, add, close are OpenPDF's).
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document
{
    public Document(Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom)
    {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }
}
