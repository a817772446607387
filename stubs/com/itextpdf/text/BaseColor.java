// Stand-in for iText 5's com.itextpdf.text.BaseColor (iText 5 is AGPL): a java.awt.Color, the
// colour type of OpenPDF, which does the work.
package com.itextpdf.text;

public class BaseColor extends java.awt.Color
{
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);

    private BaseColor(int red, int green, int blue)
    {
        super(red, green, blue);
    }
}
