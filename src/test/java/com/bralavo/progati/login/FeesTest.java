package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import com.bralavo.android.login.R;
import com.google.android.material.tabs.TabLayout;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Fees, receipts and finance reports against the backend replacement. Seed: parent 9800000002's
 * child Kabir Khan (student 3) paid receipt 1003 (3000, 40 days ago) and 1001 today (Tuition April
 * 1000 after a 200 discount, Sports April 200 of 300, Admission's previous due 2000, a fine of 50,
 * online, charge 20); Arjun Sen (student 1, transport) paid 1002 today (Admission 3000, Bus 600).
 */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {
    private static final long WAIT = 30000;

    /** Job 1: the Finance tab offers Receipt, Fee Status and the payment statement with its total. */
    @Test
    public void financeTabOffersReceiptsFeeStatusAndStatement() throws Exception {
        Activity menu = parentFeeMenu();
        assertTrue(open(menu, R.id.list_view, 0) instanceof feeCollection);
        assertTrue(open(menu, R.id.list_view, 1) instanceof fee);
        Activity statement = open(menu, R.id.list_view, 2);
        assertTrue(statement instanceof ParentFeeStatement);
        waitFor(statement, "6250");
        List<String> texts = Screens.texts(statement);
        assertTrue(texts.toString(), texts.containsAll(List.of("1003", LocalDate.now().minusDays(40).toString(), "3000",
                "1001", LocalDate.now().toString(), "3250", "6250")));
    }

    /** Job 2: Fee Status shows what the child's class asks, what is paid and due; a receipt row opens Reciept with its due amount. */
    @Test
    public void feeStatusShowsPaidAndDueAndOpensAReceipt() throws Exception {
        Activity fee = open(parentFeeMenu(), R.id.list_view, 1);
        waitFor(fee, "Due : 100");
        waitFor(fee, "1003");
        assertTrue(Screens.texts(fee).toString(), Screens.texts(fee).containsAll(List.of("Payable : 6500", "Paid : 6400", "1001", "1003")));
        Activity receipt = openReceipt(fee, "1003");
        assertTrue(receipt instanceof Reciept);
        TextView due = receipt.findViewById(R.id.discountamount);
        for (int i = 0; i < 300 && due.length() == 0; i++) Screens.settle(100);
        ViewGroup row = receipt.findViewById(R.id.discountlayout);
        assertEquals("Due amount 2000", ((TextView) row.getChildAt(0)).getText() + " " + due.getText());
    }

    /**
     * Job 3: the receipt shows its rows and totals; Save asks a name and the storage permission
     * (rationale of storage, not contacts), writes a PDF holding the figures and opens it; Back
     * returns to the fee screen.
     */
    @Test
    public void receiptIsSavedAsPdfAndBackReturnsToFee() throws Exception {
        Activity fee = open(parentFeeMenu(), R.id.list_view, 1);
        waitFor(fee, "1001");
        Reciept receipt = (Reciept) openReceipt(fee, "1001");
        waitFor(receipt, "Late payment");
        List<String> texts = Screens.texts(receipt);
        assertTrue(texts.toString(), texts.containsAll(List.of("Sunrise Public School", "Kabir Khan", "Reciept No :- 1001",
                "Date :- " + LocalDate.now(), "Tuition", "Tuition April", "Activities", "Sports April", "Admission",
                "3250", "3350", "100", "20")));
        for (int i = 0; i < 300 && receipt.logoBitmap == null; i++) Screens.settle(100);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        receipt.findViewById(R.id.fab).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = Login.find(name.getWindow().getDecorView(), EditText.class);
        field.setText("kabir");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(500);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(receipt).getLastRequestedPermission().requestedPermissions[0]);
        receipt.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse("a refused permission leaves no progress dialog", receipt.progressDialog.isShowing());
        receipt.findViewById(R.id.fab).performClick();
        name = ShadowAlertDialog.getLatestAlertDialog();
        Login.find(name.getWindow().getDecorView(), EditText.class).setText("kabir");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        receipt.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        File pdf = new File(view.getData().getPath());
        assertEquals("Progati/kabir.pdf", pdf.getParentFile().getName() + "/" + pdf.getName());
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) text.append(new PdfTextExtractor(reader).getTextFromPage(page));
        for (String figure : new String[]{"Reciept No :- 1001", "Tuition April", "1200", "Sports April", "Previous Dues",
                "Late payment", "Total Fee Amount", "3350", "Total Fee Paid", "3250", "Transaction Charges", "computer generated"})
            assertTrue(figure + " in " + text, text.toString().contains(figure));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) continue;
        receipt.findViewById(R.id.back).performClick();
        assertTrue(receipt.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Parent 9800000001's second child Priya Sen paid Admission (5500, discount 500) 3000 on
     * receipt 1004, then 1000 of it as a previous due on 1005, and a fine alone on 1006: Fee Status
     * counts the discount once (Payable 7500, Paid 4500, Due 3000),
     * 1005's total is what was still owed, 1006 shows its fine and closes its progress dialog.
     */
    @Test
    public void receiptsOfAPreviousDueAndOfAFineAlone() throws Exception {
        Activity choose = Login.parent("9800000001");
        ((ListView) choose.findViewById(R.id.studentSelectionList)).performItemClick(null, 1, 1);
        ParentDashboard dashboard = (ParentDashboard) Screens.next(WAIT);
        for (int i = 0; i < 300 && dashboard.dialog.isShowing(); i++) Screens.settle(100); // the child's details
        Activity fee = open(financeMenu(dashboard), R.id.list_view, 1);
        waitFor(fee, "1006");
        waitFor(fee, "Due : 3000");
        assertTrue(Screens.texts(fee).toString(), Screens.texts(fee).containsAll(List.of("Payable : 7500", "Paid : 4500")));
        Reciept receipt = (Reciept) openReceipt(fee, "1005");
        TextView payable = receipt.findViewById(R.id.totalpayableAmount);
        for (int i = 0; i < 300 && payable.length() == 0; i++) Screens.settle(100);
        assertEquals("5500 - 500 - 3000", "2000", payable.getText().toString());
        receipt.findViewById(R.id.back).performClick();
        Reciept fine = (Reciept) openReceipt(fee, "1006");
        waitFor(fine, "Library late return");
        assertFalse(fine.progressDialog.isShowing());
    }

    /** Job 4: the Finance hub (Front Office), as list and as grid, opens Fee Submission, Student Wallet, Reports and Settings. */
    @Test
    public void financeHubOpensItsScreensAsListOrGrid() throws Exception {
        Activity finance = finance();
        assertTrue(open(finance, R.id.list_view, 0) instanceof studentFeeCollection);
        assertTrue(open(finance, R.id.list_view, 2) instanceof studentWallet);
        ((Toolbar) finance.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.viewtype, 0);
        assertTrue(finance.findViewById(R.id.gridView).isShown());
        assertTrue(open(finance, R.id.gridView, 3) instanceof FeeReport);
        ((Toolbar) finance.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertTrue(Screens.next(WAIT) instanceof SettingActivity);
    }

    /** Job 5: the daily report lists today's receipts, each with paid − discount + fines; each expands to its own details. */
    @Test
    public void dailyReportListsTodaysReceiptsWithTheirTotals() throws Exception {
        Activity reports = open(finance(), R.id.list_view, 3);
        Activity daily = open(reports, R.id.list_view, 0);
        assertTrue(daily instanceof DaliyReport);
        waitFor(daily, "Total: 3600");
        assertTrue(Screens.texts(daily).containsAll(List.of("Kabir Khan", "Receipt no: 1001", "Total: 3250",
                "Arjun Sen", "Receipt no: 1002", "Total: 3600")));
        ((ExpandableListView) daily.findViewById(R.id.daliyReport)).performItemClick(null, 1, 1); // the second receipt
        waitFor(daily, "Arjun Sen (1)");
        assertTrue(Screens.texts(daily).containsAll(List.of("Class V / A / 2025-2026", "Collected by: Anita Sharma")));
        assertTrue(open(reports, R.id.list_view, 2) instanceof StudentDefaulterList);
    }

    /**
     * On a device a spinner tells its listener of a new selection after laying out the chosen
     * row; Robolectric's own shadow calls it at once with no row, which the app's listeners do not
     * take. This one keeps the framework's way.
     */
    @Implements(Spinner.class)
    public static class ShadowSpinnerSelection extends ShadowAbsSpinner {
        @RealObject Spinner spinner;

        @Implementation
        @Override
        protected void setSelection(int position) {
            reflector(Framework.class, spinner).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface Framework {
            @Direct
            void setSelection(int position);
        }
    }

    /** Job 6: the defaulter list of a class, section, session and fee collection gives each student its own due. */
    @Test
    @Config(shadows = ShadowSpinnerSelection.class)
    public void defaulterListGivesEachStudentItsDetailsAndDue() throws Exception {
        Activity list = open(open(finance(), R.id.list_view, 3), R.id.list_view, 2);
        select(list, R.id.classList, "Class V");
        select(list, R.id.sessionList, "2025-2026");
        select(list, R.id.sectionList, "A");
        Activity show = open(list, R.id.collectionList, 0);
        assertTrue(show instanceof StudentDefaulterListShow);
        waitFor(show, "Kabir Khan (3)");
        List<String> texts = Screens.texts(show);
        assertTrue(texts.toString(), texts.containsAll(List.of("Arjun Sen (1)", "Father: Bikash Sen", "Mobile: 9800000001",
                "Admission: 3000", "Due: 2000", "Kabir Khan (3)", "Mobile: 9800000003", "Admission: 2000, Admission: 3000", "Due: 0")));
    }

    /** Parent 9800000002 logs in, opens the Finance tab: ParentStudentFeeStatus. */
    private static Activity parentFeeMenu() throws Exception {
        return financeMenu(Login.parent("9800000002"));
    }

    /** Opens a ParentDashboard's Finance tab: ParentStudentFeeStatus. */
    static Activity financeMenu(Activity dashboard) throws Exception {
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        for (int i = 0; i < 300 && ((ParentDashboard) dashboard).getViewPager().getAdapter() == null; i++) Screens.settle(100);
        tabs.getTabAt(2).select();
        Screens.settle(500);
        TextView open = findText(dashboard.getWindow().getDecorView(), "Open Finance");
        open.performClick();
        Activity menu = Screens.next(WAIT);
        assertTrue(menu instanceof ParentStudentFeeStatus);
        return menu;
    }

    /** The admin logs in and opens Finance from the Front Office tile. */
    private static Activity finance() throws Exception {
        DashboardTest.tap(DashboardTest.dashboard("9000000001"), "Front Office");
        Activity frontOffice = Screens.next(WAIT);
        Login.find(frontOffice.getWindow().getDecorView(), Button.class).performClick();
        return Screens.next(WAIT);
    }

    /** Clicks an item of a list or grid and returns the screen it opens. */
    static Activity open(Activity screen, int listId, int position) throws Exception {
        AdapterView<?> list = screen.findViewById(listId);
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() <= position); i++) Screens.settle(100);
        list.performItemClick(null, position, position);
        return Screens.next(WAIT);
    }

    private static Activity openReceipt(Activity fee, String number) throws Exception {
        ViewGroup rows = fee.findViewById(R.id.moduleContent);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView receipt = rows.getChildAt(i).findViewById(R.id.receipt);
            if (receipt != null && number.contentEquals(receipt.getText())) rows.getChildAt(i).performClick();
        }
        return Screens.next(WAIT);
    }

    /** Picks the spinner entry with this text once the spinner offers it. */
    private static void select(Activity screen, int spinnerId, String text) throws Exception {
        Spinner spinner = screen.findViewById(spinnerId);
        Screens.settle(2000);
        for (int i = 0; i < 300; i++) {
            for (int j = 0; spinner.getAdapter() != null && j < spinner.getAdapter().getCount(); j++) {
                if (text.equals(String.valueOf(spinner.getAdapter().getItem(j)))) {
                    spinner.setSelection(j);
                    Screens.settle(1000);
                    return;
                }
            }
            Screens.settle(100);
        }
        throw new AssertionError("no " + text + " on " + Screens.texts(screen));
    }

    private static void waitFor(Activity screen, String text) throws Exception {
        for (int i = 0; i < 300 && !Screens.texts(screen).contains(text); i++) Screens.settle(100);
        assertTrue(text + " not in " + Screens.texts(screen), Screens.texts(screen).contains(text));
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
