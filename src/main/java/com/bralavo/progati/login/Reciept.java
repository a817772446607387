/*
 * Shows one fee money receipt for the student whose details sit in TeacherPreferences, and can
 * save that receipt as a PDF and open it in a viewer. onCreate fills the header from the session
 * and the intent, then starts a chain of calls: fetchInstituteInfo, onInstituteResponse,
 * fetchReceiptDetails, onReceiptResponse and finally buildReceiptViews, which dismisses the
 * blocking progress dialog. The receipt data lives in parallel string lists and three running
 * totals that buildReceiptViews fills and createPdf later reads again. A network error shows a
 * Retry snackbar that restarts the chain at the institute request. The save button goes from the
 * name dialog to the storage permission check, then to createPdf and openPdf.
 */
package com.bralavo.progati.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bralavo.android.login.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity instance does a single load pass. The shown code only appends to the lists and
 * totals and never clears them, so anything that runs the load again adds to what is already
 * there.
 */
public class Reciept extends AppCompatActivity
{
    /**
     * These are filled from the last object of the institute array. logoPath is appended to the
     * base server url to form the logo download address.
     */
    String logoPath,district,villageName,pinCode;
    /**
     * filterInput rejects an insertion when the whole inserted text appears inside this string.
     * Typing "#" is dropped because "#" occurs here, typing "a" is kept, and pasting "#a" is kept
     * because "#a" is not a substring.
     */
    private String invalidChars = "~`@#%[]{}();:.<,>/?^|$%&*!";
    /**
     * Applied only to the name field in showNameDialog.
     */
    private InputFilter inputFilter = (source,start,end,dest,dstart,dend) -> filterInput(source,start,end,dest,dstart,dend);
    TeacherPreferences session;
    /**
     * These come from the session in onCreate and go as form parameters with both server requests.
     */
    private String userDb,userSl,hashString;
    /**
     * Shared by two flows. onCreate assigns the loading dialog and onSaveNameConfirmed replaces it
     * with the download dialog. Each flow's end and error paths dismiss whichever dialog is
     * current.
     */
    ProgressDialog progressDialog;

    private String className,sectionName,rollNumber,sessionId,studentId,sectionId,classId;
    /**
     * receiptNumber comes from the intent. The other three are overwritten for each data1 row, so
     * they hold the last row's values.
     */
    String receiptNumber,paymentDate,transactionFee,paymentMode;
    /**
     * The lists from here to previousPaidAmounts run in parallel: index j in each one describes
     * the same data1 row, because onReceiptResponse appends to all of them in one pass.
     */
    ArrayList<String> feeCollectionNames = new ArrayList<String>();
    ArrayList<String> feeCategoryNames = new ArrayList<String>();
    ArrayList<String> categoryIdList   = new ArrayList<String>();
    ArrayList<String> typeDueList      = new ArrayList<String>();
    ArrayList<String> particularNames  = new ArrayList<String>();
    ArrayList<String> particularAmounts = new ArrayList<String>();
    ArrayList<String> paidAmounts       = new ArrayList<String>();
    ArrayList<String> discountAmounts  = new ArrayList<String>();
    /**
     * The fine lists run in parallel in the same way, one index per data2 row.
     */
    ArrayList<String> fineNames         = new ArrayList<String>();
    ArrayList<String> daysCounts        = new ArrayList<String>();
    ArrayList<String> fineAmounts       = new ArrayList<String>();
    ArrayList<String> finePaidAmounts  = new ArrayList<String>();
    ArrayList<String> fineDiscounts    = new ArrayList<String>();
    ArrayList<String> previousPaidAmounts = new ArrayList<String>();
    TextView feeCollectionText;
    /**
     * The three totals are summed in buildReceiptViews. discountTotal gets amount minus discount
     * minus paid for each current row, so it holds what is still owed. It is shown, and printed in
     * the PDF, on the "Due amount" row.
     */
    int totalPaid      = 0;
    int discountTotal  = 0;
    int totalPayable   = 0;
    TextView schoolNameText,studentNameText,studentIdText,classText,sectionText,rollText,receiptNumberText,dateText,totalPaidText,discountText,totalPayableText,transactionFeeText;
    /**
     * Holds one id per data1 row until buildReceiptViews replaces it with the distinct ids.
     * createPdf walks the replaced array, so its tables follow the on-screen order.
     */
    String[] feeCategoryIds;
    /**
     * One adapter for each distinct category id, each holding that category's current (type_due
     * "0") rows.
     */
    ReceiptAdapter[] adapters;
    LayoutInflater inflater;
    LinearLayout container;
    ArrayList<LinearLayout> layoutList;
    ImageView instituteLogoView;
    /**
     * Written by LogoLoader on its background thread and read by createPdf. It stays null until a
     * download decodes.
     */
    Bitmap logoBitmap;
    TextView instituteInfoText;
    /**
     * Set by createPdf and read by openPdf right after.
     */
    private File pdfFile;
    /**
     * The 12-point bold font used for every table cell in the PDF.
     */
    Font boldFont;
    /**
     * Comes from the name dialog. createPdf saves the file as this name plus ".pdf".
     */
    private String receiptName;
    /**
     * When this equals "1", back navigation opens the fee screen instead of just popping this
     * activity.
     */
    String backTarget;
    CoordinatorLayout coordinatorLayout;
    /**
     * Asks for the PDF file name. Nothing is saved until Save is pressed.
     */
    private void showNameDialog(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reciept Name");
        final EditText input = new EditText(this);
        input.setBackgroundResource(R.drawable.edit);
        input.setFilters(new InputFilter[]{inputFilter});
        input.setText("reciept");
        // The default name is selected, so the first keystroke replaces it.
        input.setSelection(0,input.length());
        input.setPadding(15,15,10,15);
        input.setSelected(true);
        // Back and outside touches do not close the dialog, so only Save or Cancel end it.
        builder.setCancelable(false);
        builder.setView(input,35,30,35,10);
        builder.setIcon(R.drawable.downloading);

        // Passes the EditText itself so the handler reads its text at click time.
        builder.setPositiveButton("Save",(dialog,id)->onSaveNameConfirmed(input,dialog,id));

        builder.setNegativeButton("Cancel",(dialog,id)->dialog.cancel());


        builder.show();
    }
    /**
     * Hands the finished PDF to any app that views PDFs, then ends the download dialog on both
     * success and failure.
     */
    private void openPdf()
    {
        try
        {
            Intent target = new Intent();
            target.setAction(Intent.ACTION_VIEW);
            target.setDataAndType(Uri.fromFile(pdfFile),"application/pdf");
            // reset the VM policy so a file:// Uri can be handed to the viewer
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivity(target);
            // The dialog is dismissed only after startActivity returns, so it stays up during the
            // hand-off.
            progressDialog.dismiss();
        }
        catch (Exception e)
        {
            // If no installed app handles application/pdf, startActivity throws
            // ActivityNotFoundException and control lands here. The dialog still closes.
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Request code 111 is the value onRequestPermissionsResult matches before it retries the save.
     */
    private void requestStoragePermission(DialogInterface dialog, int which2)
    {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},111);
    }
    /**
     * The Cancel button has no listener, so it only closes the alert and no permission request is
     * made.
     */
    private void showAlert(String message,DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK",listener);
        builder.setNegativeButton("Cancel",null);
        builder.create().show();
    }
    /**
     * Writes the receipt PDF top to bottom: logo, school name, address, title, receipt number and
     * date, student details, one table for each fee category, the previous dues and fines tables,
     * the summary and a closing note. Most header and summary text is copied from the on-screen
     * TextViews, so the PDF matches what buildReceiptViews displayed.
     */
    private void createPdf() throws DocumentException, FileNotFoundException
    {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Progati");
        if (!folder.exists())
        {
            // mkdir creates only this one folder level under external storage.
            folder.mkdir();
        }
        pdfFile = new File(folder.getAbsolutePath(),receiptName + ".pdf");
        // FileOutputStream truncates an existing file, so saving under the same name replaces the
        // earlier PDF.
        FileOutputStream output = new FileOutputStream(pdfFile);
        // A4 page with 30-point left and right margins and 10-point top and bottom margins.
        Document documents = new Document(PageSize.A4,30.0f,30.0f,10.0f,10.0f);
        // getInstance binds the document to the output stream. It has to run before open, or the
        // document has nowhere to write.
        PdfWriter writer = PdfWriter.getInstance(documents,output);
        documents.open();


        // The PDF goes without the logo while its download has failed or not yet finished.
        if (logoBitmap != null)
        {
            try
            {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 has no effect. The bitmap is
                // re-encoded only so iText can read it as bytes.
                logoBitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                Image image = Image.getInstance(stream.toByteArray());
                // scaleToFit keeps the aspect ratio inside an 850 by 78 point box. A 400 by 200
                // logo becomes 156 by 78, because the height limit binds first. Only a logo wider
                // than about 10.9:1 is limited by width.
                image.scaleToFit(850.0f,78.0f);
                image.setAlignment(Image.MIDDLE);
                documents.add(image);
            }
            catch(IOException w)
            {
                w.printStackTrace();
            }
        }

        Font font = new Font(Font.FontFamily.HELVETICA,25.0f,Font.BOLD,BaseColor.BLACK);
        Paragraph s1 = new Paragraph(schoolNameText.getText().toString(),font);
        s1.setAlignment(Element.ALIGN_CENTER);
        s1.setSpacingAfter(10);
        documents.add(s1);

        Paragraph s2 = new Paragraph(instituteInfoText.getText().toString());
        s2.setAlignment(Element.ALIGN_CENTER);
        s2.setSpacingAfter(10);
        documents.add(s2);


        font = new Font(Font.FontFamily.HELVETICA,15.0f,Font.BOLD,BaseColor.BLACK);
        Paragraph s22  = new Paragraph("Money Reciept",font);
        s22.setAlignment(Element.ALIGN_CENTER);
        s22.setSpacingAfter(10);
        documents.add(s22);

        font = new Font(Font.FontFamily.HELVETICA,15.0f,Font.NORMAL,BaseColor.BLACK);
        // A two-column borderless row with the receipt number on the left and the date on the
        // right.
        PdfPTable       table = new PdfPTable(2);
        table.setSpacingBefore(10);
        PdfPCell cell = new PdfPCell(new Phrase(receiptNumberText.getText().toString(),font));
        cell.setPadding(5.0f);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase(dateText.getText().toString(),font));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(5.0f);
        table.addCell(cell);
        documents.add(table);

        font = new Font(Font.FontFamily.HELVETICA,18.0f,Font.BOLD,BaseColor.BLACK);
        s22  = new Paragraph(studentNameText.getText().toString(),font);
        s22.setSpacingBefore(51.0f);
        s22.setSpacingAfter(10.0f);
        documents.add(s22);

        font = new Font(Font.FontFamily.HELVETICA,15.0f,Font.NORMAL,BaseColor.BLACK);
        s22  = new Paragraph(studentIdText.getText().toString(),font);
        s22.setSpacingBefore(51.0f);
        s22.setSpacingAfter(10.0f);
        documents.add(s22);

        // No widths are set, so class, section and roll each get a third of the table width.
        table = new PdfPTable(3);
        table.setSpacingBefore(10);
        cell = new PdfPCell(new Phrase(classText.getText().toString(),font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(10.0f);
        cell.setPaddingBottom(10.0f);
        table.addCell(cell);


        cell = new PdfPCell(new Phrase(sectionText.getText().toString(),font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(10.0f);
        cell.setPaddingBottom(10.0f);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase(rollText.getText().toString(),font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(10.0f);
        cell.setPaddingBottom(10.0f);
        table.addCell(cell);

        documents.add(table);

        font = new Font(Font.FontFamily.HELVETICA,18.0f,Font.NORMAL,BaseColor.BLACK);
        s22  = new Paragraph(feeCollectionText.getText().toString(),font);
        s22.setAlignment(Element.ALIGN_CENTER);
        // setLeading(0,1) makes the line height equal to the font size, which is 18 points here.
        s22.setLeading(0,1);
        table = new PdfPTable(1);
        table.setWidthPercentage(100);
        cell = new PdfPCell();
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setFixedHeight(25.0f);

        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.addElement(s22);


        table.addCell(cell);
        documents.add(table);


        // Each distinct category gets its own five-column table: a header row with the category
        // name, then one row per current fee in that category.
        for(int i = 0;i < feeCategoryIds.length;i++)
        {
            table = new PdfPTable(5);
            table.setWidthPercentage(100);
            // The relative widths give the name column 3/6.2 of the width, about 48%, and each
            // amount column 0.8/6.2, about 13%.
            table.setWidths(new float[]{3, 0.8f, 0.8f, 0.8f, 0.8f});
            table.setSpacingBefore(100);
            cell = null;
            // The category name comes from the first row whose id matches. categoryIdList and
            // feeCategoryNames share that index j.
            for (int j = 0; j < particularNames.size(); j++)
            {
                if (feeCategoryIds[i].equals(categoryIdList.get(j)))
                {
                    cell = new PdfPCell(new Phrase(feeCategoryNames.get(j),boldFont));
                    break;
                }
            }
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setBorder(Rectangle.NO_BORDER);
            // In iText each setCellEvent call after the first is combined with the earlier events
            // rather than replacing them, so all three CellBorder events apply to this cell.
            cell.setCellEvent(new CellBorder(Rectangle.TOP));
            cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));
            cell.setCellEvent(new CellBorder(Rectangle.LEFT));
            cell.setMinimumHeight(40.0f);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Amount",boldFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setCellEvent(new CellBorder(Rectangle.TOP));
            cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Discount",boldFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setCellEvent(new CellBorder(Rectangle.TOP));
            cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Paid",boldFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setCellEvent(new CellBorder(Rectangle.TOP));
            cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Due",boldFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setCellEvent(new CellBorder(Rectangle.TOP));
            cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));
            cell.setCellEvent(new CellBorder(Rectangle.RIGHT));
            table.addCell(cell);

            for (int j = 0; j < particularNames.size(); j++)
            {
                if (feeCategoryIds[i].equals(categoryIdList.get(j)))
                {
                    // Only type_due "0" rows belong in the category tables. "1" rows go to the
                    // previous dues table below, and other values appear in neither.
                    if("0".equals(typeDueList.get(j)))
                    {
                        cell = new PdfPCell(new Phrase(particularNames.get(j), boldFont));
                        cell.setBorder(Rectangle.NO_BORDER);
                        cell.setCellEvent(new CellPadding(2));
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setMinimumHeight(30.0f);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        table.addCell(cell);

                        cell = new PdfPCell(new Phrase(particularAmounts.get(j),boldFont));
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setBorder(Rectangle.NO_BORDER);
                        cell.setCellEvent(new CellPadding(2));
                        table.addCell(cell);

                        cell = new PdfPCell(new Phrase(discountAmounts.get(j),boldFont));
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setBorder(Rectangle.NO_BORDER);
                        cell.setCellEvent(new CellPadding(2));
                        table.addCell(cell);

                        cell = new PdfPCell(new Phrase(paidAmounts.get(j),boldFont));
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setBorder(Rectangle.NO_BORDER);
                        cell.setCellEvent(new CellPadding(2));
                        table.addCell(cell);

                        // Due is computed rather than read from the response. With amount 500,
                        // discount 50 and paid 300 the cell shows 150. parseInt throws on a
                        // non-integer string such as "500.00".
                        cell = new PdfPCell(new Phrase(String.valueOf(Integer.parseInt(particularAmounts.get(j)) - Integer.parseInt(discountAmounts.get(j)) - Integer.parseInt(paidAmounts.get(j))),boldFont));
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setBorder(Rectangle.NO_BORDER);
                        cell.setCellEvent(new CellPadding(2));
                        table.addCell(cell);
                    }

                }

            }
            documents.add(table);
        }


        //PREVIOUS DUES

        table = new PdfPTable(5);
        table.setWidthPercentage(100);
        table.setWidths(new float[]{3,0.8f,0.8f,0.8f,0.8f});
        table.setSpacingBefore(25);
        table.setPaddingTop(0);
        table.setSpacingAfter(0);

        cell = new PdfPCell(new Phrase("Previous Dues",boldFont));
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setCellEvent(new CellBorder(Rectangle.TOP));
        cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));
        cell.setCellEvent(new CellBorder(Rectangle.LEFT));
        cell.setPaddingLeft(10.0f);
        cell.setMinimumHeight(40f);

        table.addCell(cell);

        cell = new PdfPCell(new Phrase("Amount",boldFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setCellEvent(new CellBorder(Rectangle.TOP));
        cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));

        table.addCell(cell);

        cell = new PdfPCell(new Phrase("Discount",boldFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setCellEvent(new CellBorder(Rectangle.TOP));
        cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));

        table.addCell(cell);

        cell = new PdfPCell(new Phrase("Perv Amt",boldFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setCellEvent(new CellBorder(Rectangle.TOP));
        cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));

        table.addCell(cell);

        cell = new PdfPCell(new Phrase("Paid",boldFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setCellEvent(new CellBorder(Rectangle.TOP));
        cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));
        cell.setCellEvent(new CellBorder(Rectangle.RIGHT));

        table.addCell(cell);

        // The header row is built up front, but the table goes into the document only if at least
        // one type_due "1" row set this flag.
        int flag = 0;
        for (int i = 0; i < particularNames.size(); i++)
        {
            if("1".equals(typeDueList.get(i)))
            {
                flag = 1;
                cell = new PdfPCell(new Phrase(particularNames.get(i),boldFont));
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setCellEvent(new CellPadding(2));
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setMinimumHeight(30.0f);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(particularAmounts.get(i),boldFont));
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setCellEvent(new CellPadding(2));
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(discountAmounts.get(i),boldFont));
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setCellEvent(new CellPadding(2));
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(previousPaidAmounts.get(i),boldFont));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setCellEvent(new CellPadding(2));
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(paidAmounts.get(i),boldFont));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setCellEvent(new CellPadding(2));
                table.addCell(cell);


            }
        }

        if(flag==1)
        {
            documents.add(table);
        }


        //FINE COLLECTION DETAILS

        if(fineNames.size()!=0)
        {
            table = new PdfPTable(5);
            table.setWidthPercentage(100);
            table.setWidths(new float[]{3, 0.8f, 0.8f, 0.8f, 0.8f});
            table.setSpacingBefore(25);
            table.setPaddingTop(0);
            table.setSpacingAfter(0);

            cell = new PdfPCell(new Phrase("Fine Name", boldFont));
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setCellEvent(new CellBorder(Rectangle.TOP));
            cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));
            cell.setCellEvent(new CellBorder(Rectangle.LEFT));
            cell.setPaddingLeft(10.0f);
            cell.setMinimumHeight(40.0f);


            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Days", boldFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setCellEvent(new CellBorder(Rectangle.TOP));
            cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));

            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Amount", boldFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setCellEvent(new CellBorder(Rectangle.TOP));
            cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));

            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Discount", boldFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setCellEvent(new CellBorder(Rectangle.TOP));
            cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));

            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Paid", boldFont));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setCellEvent(new CellBorder(Rectangle.TOP));
            cell.setCellEvent(new CellBorder(Rectangle.BOTTOM));
            cell.setCellEvent(new CellBorder(Rectangle.RIGHT));

            table.addCell(cell);

            // Each fine row shows name, days, amount, discount and paid, taken from the same index
            // of the five fine lists.
            for (int i = 0; i < fineNames.size(); i++)
            {
                cell = new PdfPCell(new Phrase(fineNames.get(i), boldFont));
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setCellEvent(new CellPadding(2));
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setMinimumHeight(30.0f);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(daysCounts.get(i), boldFont));
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setCellEvent(new CellPadding(2));
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(fineAmounts.get(i), boldFont));
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setCellEvent(new CellPadding(2));
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(fineDiscounts.get(i), boldFont));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setCellEvent(new CellPadding(2));
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(finePaidAmounts.get(i), boldFont));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setCellEvent(new CellPadding(2));
                table.addCell(cell);
            }

            documents.add(table);
        }


        //SUMMARY


        font = new Font(Font.FontFamily.HELVETICA,20.0f,Font.BOLD,BaseColor.BLACK);
        s22  = new Paragraph("Summary",font);
        s22.setSpacingAfter(10.0f);
        documents.add(s22);


        font = new Font(Font.FontFamily.HELVETICA,15.0f,Font.BOLD,BaseColor.BLACK);
        table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setSpacingBefore(10);
        cell = new PdfPCell(new Phrase("Total Fee Amount",font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(10.0f);
        cell.setMinimumHeight(25.0f);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cell);

        // This is the totalPayable figure that buildReceiptViews computed and displayed.
        cell = new PdfPCell(new Phrase(totalPayableText.getText().toString(),font));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(10.0f);
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
        documents.add(table);



        table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setSpacingBefore(10);
        cell = new PdfPCell(new Phrase("Due amount",font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(10.0f);
        cell.setMinimumHeight(25.0f);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cell);

        // discountText holds discountTotal, the remaining owed amount. The row is added only when
        // that total is non-zero, which matches the screen hiding discountlayout at zero.
        cell = new PdfPCell(new Phrase(discountText.getText().toString(),font));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(10.0f);
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);

        if(discountTotal!=0)
        {
            documents.add(table);
        }
        // The "Total Fee Paid" table is started here but finished and added after the charges
        // table. That order puts the transaction charges line above the total paid line.
        table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setSpacingBefore(10);
        cell = new PdfPCell(new Phrase("Total Fee Paid",font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(10.0f);
        cell.setMinimumHeight(25.0f);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cell);

        PdfPTable chargesTable = new PdfPTable(2);
        chargesTable.setWidthPercentage(100);
        chargesTable.setSpacingBefore(10);
        cell = new PdfPCell(new Phrase("Transaction Charges",font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPadding(10.0f);
        cell.setMinimumHeight(25.0f);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        chargesTable.addCell(cell);

        cell = new PdfPCell(new Phrase(transactionFeeText.getText().toString(),font));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(10.0f);
        cell.setBorder(Rectangle.NO_BORDER);
        chargesTable.addCell(cell);
        // The fee is compared as a number, so "0" and "0.00" both leave the charges row out. A
        // non-numeric string makes Float.valueOf throw NumberFormatException.
        if(Float.valueOf(transactionFee)!=0)
        {
            documents.add(chargesTable);
        }


        // This completes the "Total Fee Paid" row begun above.
        cell = new PdfPCell(new Phrase(totalPaidText.getText().toString(),font));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPadding(10.0f);
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
        documents.add(table);
        final String signature = "\n\nNot valid without Seal and Signature";

        Paragraph s3;
        // The same payment-mode test as in buildReceiptViews picks the closing note. Online
        // payments get the computer-generated wording and every other mode gets the seal line.
        if(paymentMode.equals("Online Payment"))
        {
            s3 = new Paragraph("\n\nThis is a computer generated receipt, hence no seal or signature required");
        }
        else
        {
            s3 = new Paragraph(signature);
        }
        s3.setSpacingAfter(50.0f);
        s3.setAlignment(Element.ALIGN_CENTER);
        documents.add(s3);

        // close finishes writing the PDF structure and the file. It has to come before openPdf, or
        // the viewer would read an incomplete file.
        documents.close();
        openPdf();
    }
    /**
     * Creates the PDF only when write access to storage is already granted. Otherwise it starts a
     * permission request, and onRequestPermissionsResult calls this method again after a grant.
     */
    private void ensureStorageThenCreatePdf() throws DocumentException, FileNotFoundException
    {
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // Before Android M the permission cannot be requested at run time, so this branch only
            // closes the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // The rationale check returns false both on the first request and after "don't ask
                // again". In that case an explanation alert appears first, and its OK button makes
                // the request.
                if(!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    showAlert("You need to allow access to Storage",(dialog,which)->requestStoragePermission(dialog,which));
                }
                else
                {requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},111);}
            }
            // The dialog closes while the user is asked, so a refusal or a cancelled alert leaves the
            // receipt usable.
            progressDialog.dismiss();
            return;
        }
        else
        {createPdf();}
    }

    /**
     * Static helper that needs no activity state.
     */
    public static class ListUtils
    {
        /**
         * Sizes a ListView to show every row at once so it can sit inside a scrolling parent. It
         * measures each row and sets the height to their sum plus one divider between each pair of
         * rows.
         */
        public static void fitListViewHeight(ListView listView)
        {

            ListAdapter adapter = listView.getAdapter();
            // With no adapter the list keeps its layout height.
            if (adapter == null)
            {return;}
            // Rows are measured with no width limit, since the width passes as UNSPECIFIED.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++)
            {
                // A null convertView makes the adapter build a fresh view for each row that is
                // measured.
                View itemView = adapter.getView(i,null,listView);
                itemView.measure(widthMeasureSpec,View.MeasureSpec.UNSPECIFIED);
                totalHeight += itemView.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }


    /**
     * Groups the parsed rows into views and computes the totals. Current fees are grouped per
     * category, previous dues and fines are listed separately, and the summary texts are set from
     * the totals. It ends by dismissing the loading dialog.
     */
    private void buildReceiptViews()
    {
        // The set drops repeated category ids, and the new array follows the set's iteration order
        // rather than the response order.
        HashSet<String> distinctIds = new HashSet<String>(Arrays.asList(feeCategoryIds));
        feeCategoryIds = distinctIds.toArray(new String[distinctIds.size()]);
        List<ReceiptRow>[] categoryRows = new List[feeCategoryIds.length];
        adapters = new ReceiptAdapter[feeCategoryIds.length];

        for (int i = 0; i < feeCategoryIds.length; i++)
        {
            categoryRows[i] = new ArrayList<>();
            for (int j = 0; j < particularNames.size(); j++)
            {
                if (feeCategoryIds[i].equals(categoryIdList.get(j)))
                {
                    if ("0".equals(typeDueList.get(j)))
                    {
                        Log.i("show1",particularNames.get(j));
                        ReceiptRow row = new ReceiptRow(particularNames.get(j),particularAmounts.get(j),discountAmounts.get(j),paidAmounts.get(j));
                        // For a current fee with amount 500, discount 50 and paid 300: totalPaid
                        // goes up by 300, totalPayable by 450 and discountTotal by 150.
                        totalPaid += Integer.parseInt(paidAmounts.get(j));
                        totalPayable += (Integer.parseInt(particularAmounts.get(j)) - Integer.parseInt(discountAmounts.get(j)));
                        discountTotal += Integer.parseInt(particularAmounts.get(j)) - Integer.parseInt(discountAmounts.get(j)) - Integer.parseInt(paidAmounts.get(j));
                        categoryRows[i].add(row);
                    }
                }
            }
            // Mode 0 is the adapter layout used for the per-category lists.
            adapters[i] = new ReceiptAdapter(getApplicationContext(),(ArrayList<ReceiptRow>) categoryRows[i],0);
        }

        ArrayList<ReceiptRow> previousDueRows = new ArrayList<>();
        LinearLayout layout = (LinearLayout) findViewById(R.id.PreviousDuesLayout);
        // Previous dues are collected from every category. The section becomes visible only when
        // at least one type_due "1" row exists.
        for (int i = 0; i < particularNames.size(); i++)
        {
            if ("1".equals(typeDueList.get(i)))
            {
                layout.setVisibility(View.VISIBLE);
                ReceiptRow row = new ReceiptRow(particularNames.get(i),particularAmounts.get(i),discountAmounts.get(i),previousPaidAmounts.get(i),paidAmounts.get(i));
                // For a previous due with amount 400, discount 0, previous paid 100 and paid 200:
                // totalPaid rises by 200 and totalPayable by 300. discountTotal is not changed by
                // previous dues.
                totalPaid += Integer.parseInt(paidAmounts.get(i));
                // A previous due still owes its amount less its discount and what earlier receipts paid.
                totalPayable += (Integer.parseInt(particularAmounts.get(i)) - Integer.parseInt(discountAmounts.get(i)) - Integer.parseInt(previousPaidAmounts.get(i)));
                previousDueRows.add(row);
            }
        }
        // Mode 2 is the layout for previous dues, whose rows carry five values.
        ReceiptAdapter adapter1 = new ReceiptAdapter(getApplicationContext(),previousDueRows,2);
        ListView listView = (ListView) findViewById(R.id.PreviousDueListVIew);
        listView.setAdapter(adapter1);
        ListUtils.fitListViewHeight(listView);

        container = (LinearLayout) findViewById(R.id.layoutPosition);
        inflater = getLayoutInflater();
        layoutList = new ArrayList<>();
        for (int i = 0; i < adapters.length; i++)
        {
            // The view is inflated without attaching, then added at index i, so the category
            // blocks keep array order ahead of the container's existing children.
            View view = inflater.inflate(R.layout.reciept_layout,container,false);
            ListView listView_1 = (ListView) view.findViewById(R.id.listView1_pr);
            TextView textView = (TextView) view.findViewById(R.id.feeNameTextView);
            // The block's heading is the category name of the first row with this id.
            for (int j = 0; j < particularNames.size(); j++)
            {
                if (feeCategoryIds[i].equals(categoryIdList.get(j)))
                {
                    textView.setText(feeCategoryNames.get(j));
                    break;
                }
            }
            listView_1.setAdapter(adapters[i]);

            ListUtils.fitListViewHeight(listView_1);

            layoutList.add(layout);
            container.addView(view,i);
        }
        ArrayList<ReceiptRow> fineRows = new ArrayList<>();

        // With no fines the section is hidden, but its list still gets an empty adapter below.
        if (fineNames.size()==0)
        {
            LinearLayout layout1 = (LinearLayout) findViewById(R.id.finelayout);
            layout1.setVisibility(View.GONE);
        }
        for (int i = 0; i < fineNames.size(); i++)
        {

            ReceiptRow row = new ReceiptRow(fineNames.get(i),daysCounts.get(i),fineAmounts.get(i),fineDiscounts.get(i),finePaidAmounts.get(i));

            // For a fine with amount 20, discount 5 and paid 15, both totalPaid and totalPayable
            // rise by 15.
            totalPaid += Integer.parseInt(finePaidAmounts.get(i));
            totalPayable += (Integer.parseInt(fineAmounts.get(i)) - Integer.parseInt(fineDiscounts.get(i)));
            fineRows.add(row);

        }
        ReceiptAdapter adapter2 = new ReceiptAdapter(getApplicationContext(),fineRows,1);
        ListView listView2 =(ListView) findViewById(R.id.fineListView);
        listView2.setAdapter(adapter2);
        ListUtils.fitListViewHeight(listView2);

        totalPaidText = (TextView) findViewById(R.id.totalpaid);
        totalPaidText.setText(String.valueOf(totalPaid));

        totalPayableText = (TextView) findViewById(R.id.totalpayableAmount);
        totalPayableText.setText(String.valueOf(totalPayable));

        discountText = (TextView) findViewById(R.id.discountamount);

        // A zero remaining amount hides the due row. Otherwise it shows the figure summed above.
        if(discountTotal==0)
        {findViewById(R.id.discountlayout).setVisibility(View.GONE);}
        else
        {discountText.setText(String.valueOf(discountTotal));}

        // This is a string comparison, so only the exact text "0" hides the fee row. A null
        // transactionFee, as after an empty data1 array, throws here.
        if(transactionFee.equals("0"))
        {findViewById(R.id.transaction_feeLayout).setVisibility(View.GONE);}
        else
        {
            transactionFeeText.setText(String.valueOf(transactionFee));
        }

        if(paymentMode.equals("Online Payment"))
        {
            // The app's own id, on the receipt layout's message text.
            TextView t1 = (TextView) findViewById(R.id.message);
            t1.setText("This is a computer generated receipt, hence no seal or signature required");
        }
        // The progress dialog shown in onCreate is dismissed here, or by onReceiptResponse when
        // building the views fails.
        progressDialog.dismiss();
    }
    /**
     * Requests the fee lines of this receipt number for the session's class, session, student and
     * section. The reply goes to onReceiptResponse, and a failure goes to showReceiptError.
     */
    private void fetchReceiptDetails()
    {
        String url;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The fee_collection parameter is sent empty.
        url = getResources().getString(R.string.url) + "studentAdmissionFeeMoneyRecieptGenarate/getRecieptNoWisePaidFeeDetails" + "?class_id=" + classId + "&session_id=" + sessionId + "&student_id=" + studentId + "&section=" + sectionId + "&reciept_no=" + receiptNumber + "&fee_collection=";
        // With DEPRECATED_GET_OR_POST, Volley sends a POST whenever getParams yields a body. That
        // is the case here, so the credentials travel as form fields while the ids stay in the
        // URL.
        Request<String> stringRequest = new StringRequest(Request.Method.DEPRECATED_GET_OR_POST,url,response -> onReceiptResponse(response),error -> showReceiptError(error))
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key", session.getApiKey());
                params.put("user_db", userDb);
                params.put("user_sl", userSl);
                params.put("hash_string",hashString);

                return params;
            }
        };
        // A 5-second first timeout and one retry. Volley adds timeout × multiplier, so the retry
        // waits 10 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1f));
        requestQueue.add(stringRequest);
    }
    /**
     * Shows an indefinite offline notice. Its Retry action goes through onRetryFetch, which
     * restarts at the institute request.
     */
    private void showReceiptError(VolleyError error)
    {
        // The loading dialog would cover the Retry action and, not cancelable, keep the screen blocked.
        progressDialog.dismiss();
        Snackbar snackbar = Snackbar.make(coordinatorLayout,"No network connection",Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Retry", view -> onRetryFetch(view));
        snackbar.show();
    }
    /**
     * Parses the receipt reply into the parallel lists and then builds the views. data1 holds the
     * fee lines and data2 the fines.
     */
    private void onReceiptResponse(String response)
    {
        try
        {
            Log.i("show1",response);
            JSONObject jsonObject = new JSONObject(response);
            // Android's getString returns the JSON text of the value, so this works whether data1
            // is a nested array or a string that holds one. The text is then parsed as an array.
            String JsonData1 = jsonObject.getString("data1");
            JSONArray jsonArrayDetails = new JSONArray(JsonData1);
            // One slot per data1 row. If parsing stops partway, the remaining slots stay null.
            feeCategoryIds = new String[jsonArrayDetails.length()];
            for (int i = 0; i < jsonArrayDetails.length(); i++)
            {
                JSONObject jo1 = jsonArrayDetails.getJSONObject(i);
                // The date, fee and payment mode are rewritten by each row, so the last row's
                // values are used.
                paymentDate = jo1.getString("payment_date");

                feeCategoryIds[i] = jo1.getString("fee_category_id");
                categoryIdList.add(jo1.getString("fee_category_id"));
                feeCategoryNames.add(jo1.getString("fee_category_name"));

                feeCollectionNames.add(jo1.getString("fee_collection_name"));
                particularNames.add(jo1.getString("fee_particular_name"));
                particularAmounts.add(jo1.getString("particular_amount"));
                discountAmounts.add(jo1.getString("discount_amount"));
                paidAmounts.add(jo1.getString("paid_amount"));
                typeDueList.add(jo1.getString("type_due"));
                previousPaidAmounts.add(jo1.getString("previous_paid_amount"));
                transactionFee = jo1.getString("transaction_fee");
                paymentMode = jo1.getString("payment_mode");

            }


            String JsonData2 = jsonObject.getString("data2");
            jsonArrayDetails = new JSONArray(JsonData2);

            // If data2 is missing, getString throws after the fee lists are filled. The catch
            // leaves the fine lists empty and the views are still built.
            for (int i = 0; i < jsonArrayDetails.length(); i++)
            {
                JSONObject jo1 = jsonArrayDetails.getJSONObject(i);
                fineNames.add(jo1.getString("fee_fines_name"));
                daysCounts.add(jo1.getString("days_count"));
                fineAmounts.add(jo1.getString("fine_amount"));
                finePaidAmounts.add(jo1.getString("paid_amount"));
                fineDiscounts.add(jo1.getString("discount_amount"));

            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // This runs even after a parse failure. Exceptions from building the views, such as a
        // non-integer amount, stop here and close the progress dialog.
        try
        {
            // The first row's collection name heads the receipt. With no rows, the heading keeps
            // its layout text.
            if(feeCollectionNames.size()!=0)
            {

                feeCollectionText.setText(feeCollectionNames.get(0));
            }
            dateText.setText("Date :- " + paymentDate);
            buildReceiptViews();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Both retry handlers restart at the institute request, so a failed receipt fetch also repeats
     * the institute fetch before the receipt request.
     */
    private void onRetryInstitute(View view)
    {
        fetchInstituteInfo();
    }
    private void onRetryFetch(View view)
    {
        fetchInstituteInfo();
    }

    /**
     * First request of the load chain. It asks for the institute's logo path and address, and
     * onInstituteResponse starts the receipt request only after this reply.
     */
    private void fetchInstituteInfo()
    {
        String url;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        url = getResources().getString(R.string.url) + "studentAdmissionFeeMoneyRecieptGenarate/getInstituteInfo";
        Request<String> stringRequest = new StringRequest(Request.Method.DEPRECATED_GET_OR_POST,url,response -> onInstituteResponse(response),error -> showInstituteError(error)){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key",session.getApiKey());
                params.put("institute_database",userDb);
                // The same userDb value goes as both institute_database and user_db.
                params.put("user_db",userDb);
                params.put("user_sl",userSl);
                params.put("hash_string",hashString);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,1,1f));
        requestQueue.add(stringRequest);
    }
    /**
     * Downloads and decodes the logo off the main thread, then shows it in the given ImageView.
     */
    private class LogoLoader extends AsyncTask<String,Void,Bitmap>
    {
        ImageView imageView;
        public LogoLoader(ImageView imageView)
        {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... strings)
        {
            // Stays null if the stream cannot be opened or decoded, and the exception is only
            // printed.
            Bitmap image = null;
            String url = strings[0];
            try
            {
                InputStream inputStream = new URL(url).openStream();
                image = BitmapFactory.decodeStream(inputStream);
                // Also stored on the activity so createPdf can add the logo. It stays null until
                // this assignment runs.
                logoBitmap = image;
            }
            catch (Exception e)
            {e.printStackTrace();}
            return image;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            // Runs on the main thread. A null bitmap after a failed download clears the image.
            imageView.setImageBitmap(bitmap);
        }
    }
    private void showInstituteError(VolleyError error)
    {
        // The loading dialog would cover the Retry action and, not cancelable, keep the screen blocked.
        progressDialog.dismiss();
        Snackbar snackbar = Snackbar.make(coordinatorLayout,"No network connection",Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Retry", view -> onRetryInstitute(view));
        snackbar.show();
    }
    /**
     * Reads the institute address and logo path, starts the logo download, shows the address line
     * and then requests the receipt. That request keeps the loading dialog up until
     * onReceiptResponse.
     */
    private void onInstituteResponse(String response)
    {

        try
        {

            JSONArray jsonArrayDetails = new JSONArray(response);

            // When the array has several objects, the last one's values are kept.
            for (int i = 0; i < jsonArrayDetails.length(); i++)
            {
                JSONObject jo1 = jsonArrayDetails.getJSONObject(i);
                logoPath = jo1.getString("logo");
                district = jo1.getString("district");
                villageName = jo1.getString("village_name");
                pinCode = jo1.getString("pin_code");
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        //SET LOGO HERE
        instituteLogoView = (ImageView) findViewById(R.id.Institutelogo);

        LogoLoader logoLoader = new LogoLoader(instituteLogoView);

        // The download runs in the background while the receipt request goes out, so the logo can
        // arrive before or after the receipt.
        logoLoader.execute(getResources().getString(R.string.url) + logoPath);

        instituteInfoText = (TextView) findViewById(R.id.instituteInfo);
        // Produces text such as "Village,District(123456)" from the three parsed fields.
        instituteInfoText.setText(villageName + "," + district + "(" + pinCode + ")");


        fetchReceiptDetails();
    }

    /**
     * Returns "" to drop the inserted text or null to accept it unchanged, following the
     * InputFilter contract.
     */
    private CharSequence filterInput(CharSequence source,int start,int end,Spanned dest,int dstart,int dend) {
        if (source != null && invalidChars.contains(""+source)) {
            return "";
        }
        return null;
    }
    /**
     * An empty name only shows a toast, and the dialog still closes. A non-empty name shows a
     * progress dialog that openPdf dismisses, or the permission check when it has to ask.
     */
    private void onSaveNameConfirmed(EditText input, DialogInterface dialog, int id2) {
        if (input.length() <= 0) {
            Toast toast = Toast.makeText(getApplicationContext(), "Failed Download", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP,0,0);
            toast.show();
        } else {
            receiptName = input.getText().toString();
            // Replaces the shared progressDialog reference with the download dialog that openPdf
            // or the permission check dismisses.
            progressDialog = ProgressDialog.show(this,"Download Reciept","Please wait",true);
            try
            {
                ensureStorageThenCreatePdf();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }



    @Override
    @SuppressLint({"SetTextI18n", "RestrictedApi"})
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reciept);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(v -> onBackClick(v));
        // The dialog is indeterminate and cannot be cancelled, so it covers the screen, including
        // the save button, until the receipt's response has been handled.
        progressDialog = ProgressDialog.show(this,"","Please wait",true);
        Bundle bundle = new Bundle();
        // The extras carry reciept_number, type and back. back selects the navigation in
        // onBackClick and onBackPressed.
        bundle = getIntent().getExtras();
        receiptNumber = bundle.getString("reciept_number");
        String receiptType = bundle.getString("type");
        backTarget = bundle.getString("back");
        boldFont = new Font(Font.FontFamily.HELVETICA,12.0f,Font.BOLD,BaseColor.BLACK);
        feeCollectionText = (TextView) findViewById(R.id.feecollection);
        session = new TeacherPreferences(this);
        className = session.getClassName();
        sectionName = session.getSection();
        rollNumber = session.getRoll();
        classId = session.getClassId();
        sessionId = session.getSessionId();
        studentId = session.getStudentId();
        // The section sent to the server as sectionId is the same session value shown as the
        // section name.
        sectionId = session.getSection();
        userDb = session.getUserDb();
        userSl = session.getUserSl();
        hashString = session.getHashString();
        schoolNameText = (TextView) findViewById(R.id.schoolName);
        studentNameText = (TextView) findViewById(R.id.studentName);
        studentIdText = (TextView) findViewById(R.id.studentId);
        studentIdText.setText("ID / Adm Sl :-" + session.getStudentId() + " / " + session.getAdmissionSl());
        studentNameText.setText(session.getStudentName());
        classText = (TextView) findViewById(R.id.studentRecieptClass);
        classText.setText("Class :- " + className);
        sectionText = (TextView)findViewById(R.id.studentRecieptSection);
        sectionText.setText("Section :- " + sectionName);
        rollText = (TextView) findViewById(R.id.studentRecieptRoll);
        rollText.setText("Roll :- " + rollNumber);

        schoolNameText.setText(session.getSchoolName());

        receiptNumberText = (TextView) findViewById(R.id.recieptNumber);
        receiptNumberText.setText("Reciept No :- " + receiptNumber);

        dateText = (TextView) findViewById(R.id.dateReciept);

        transactionFeeText = (TextView) findViewById(R.id.transactionFeeAmount);


        // Starts the load chain that ends in buildReceiptViews.
        fetchInstituteInfo();

        Toolbar toolBar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);

        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
        // The save button opens the name dialog. The loading dialog covers it until the receipt
        // has been handled.
        fab.setOnClickListener(v -> showNameDialog(v));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.receipt_menu,menu);
        return true;
    }

    /**
     * Does the same as onBackPressed for the toolbar back arrow. When backTarget is "1" it opens
     * the fee screen as a parent with mode "0", and otherwise it pops this activity.
     */
    private void onBackClick(View view)
    {
        if("1".equals(backTarget))
        {
            Intent intent = new Intent();
            intent.setClass(this,fee.class);
            Bundle bundle = new Bundle();
            bundle.putString("mode","0");
            bundle.putString("type","PARENT");
            intent.putExtras(bundle);
            // This activity is not finished here, so it stays in the back stack beneath the fee
            // screen.
            startActivity(intent);
        }
        else
        {
            super.onBackPressed();
        }
        // The slide animation applies in both branches.
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the answer to the storage request made with code 111. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
    {
        switch(requestCode)
        {
            case 111:
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    try
                    {
                        // The permission is now granted, so this call goes straight to createPdf.
                        ensureStorageThenCreatePdf();
                    }
                    catch(FileNotFoundException | DocumentException f)
                    {
                        f.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(this,"WRITE_EXTERNAL Permission Denied",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onBackPressed()
    {
        if("1".equals(backTarget))
        {
            Intent intent = new Intent();
            intent.setClass(this,fee.class);
            Bundle bundle = new Bundle();
            bundle.putString("mode","0");
            bundle.putString("type","PARENT");
            intent.putExtras(bundle);
            startActivity(intent);
        }
        else
        {
            super.onBackPressed();
        }
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }
}
