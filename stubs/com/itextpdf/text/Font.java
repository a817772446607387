// Stand-in for iText 5's com.itextpdf.text.Font (iText 5 is AGPL): OpenPDF's Font, which does the
// work (Font.BOLD is OpenPDF's).
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font
{
    public enum FontFamily
    {
        HELVETICA(com.lowagie.text.Font.HELVETICA);

        final int family;

        FontFamily(int family)
        {
            this.family = family;
        }
    }

    public Font(FontFamily family, float size, int style, BaseColor color)
    {
        super(family.family, size, style, color);
    }
}
