// Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter (iText 5 is AGPL): OpenPDF's PdfWriter
// writes the document to the stream.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

import java.io.OutputStream;

public class PdfWriter
{
    private final com.lowagie.text.pdf.PdfWriter writer;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer)
    {
        this.writer = writer;
    }

    public static PdfWriter getInstance(Document document, OutputStream output)
    {
        return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document, output));
    }
}
