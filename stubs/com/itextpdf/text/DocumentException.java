// Stand-in for iText 5's com.itextpdf.text.DocumentException (iText 5 is AGPL). OpenPDF reports
// its failures with its own unchecked com.lowagie.text.DocumentException.
package com.itextpdf.text;

public class DocumentException extends Exception
{
}
