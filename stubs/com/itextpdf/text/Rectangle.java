// Stand-in for iText 5's com.itextpdf.text.Rectangle (iText 5 is AGPL): OpenPDF's Rectangle
// (getLeft, getTop, the side constants and the rest are OpenPDF's).
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle
{
    public Rectangle(com.lowagie.text.Rectangle rectangle)
    {
        super(rectangle);
    }
}
