// Stand-in for iText 5's com.itextpdf.text.Image (iText 5 is AGPL): an OpenPDF Image, read by
// OpenPDF (scaleToFit, setAlignment are OpenPDF's).
package com.itextpdf.text;

import java.io.IOException;

public class Image extends com.lowagie.text.Image
{
    private Image(com.lowagie.text.Image image)
    {
        super(image);
    }

    public static Image getInstance(byte[] imageBytes) throws IOException
    {
        return new Image(com.lowagie.text.Image.getInstance(imageBytes));
    }
}
