// Stand-in for iText 5's com.itextpdf.text.Element (iText 5 is AGPL): OpenPDF's Element, whose
// alignment constants (ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT, ALIGN_MIDDLE) have iText's values.
package com.itextpdf.text;

public interface Element extends com.lowagie.text.Element
{
}
