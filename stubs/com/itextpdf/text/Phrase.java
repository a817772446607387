// Stand-in for iText 5's com.itextpdf.text.Phrase (iText 5 is AGPL): OpenPDF's Phrase.
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase
{
    public Phrase(String text, Font font)
    {
        super(text, font);
    }
}
