// Stand-in for iText 5's com.itextpdf.text.pdf.PdfContentByte (iText 5 is AGPL): hands the
// drawing on to one of OpenPDF's PdfContentByte canvases.
package com.itextpdf.text.pdf;

public class PdfContentByte
{
    private final com.lowagie.text.pdf.PdfContentByte canvas;

    private PdfContentByte(com.lowagie.text.pdf.PdfContentByte canvas)
    {
        this.canvas = canvas;
    }

    static PdfContentByte[] wrap(com.lowagie.text.pdf.PdfContentByte[] canvases)
    {
        PdfContentByte[] wrapped = new PdfContentByte[canvases.length];
        for (int i = 0; i < canvases.length; i++)
        {
            wrapped[i] = new PdfContentByte(canvases[i]);
        }
        return wrapped;
    }

    public void moveTo(float x, float y)
    {
        canvas.moveTo(x, y);
    }

    public void lineTo(float x, float y)
    {
        canvas.lineTo(x, y);
    }

    public void stroke()
    {
        canvas.stroke();
    }
}
