// Stand-in for androidx.fragment.app.DialogFragment (AndroidX fragment, not served): a fragment
// shown in a Dialog that holds its view; the dialog shows while the fragment is started.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

public class DialogFragment extends Fragment {
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    public int show(FragmentTransaction transaction, String tag) {
        return transaction.add(this, tag).commit();
    }

    public void dismiss() {
        if (isAdded()) getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    void performCreateView() {
        // onCreateDialog always gets null here, where the library passes the saved instance state.
        dialog = onCreateDialog(null);
        super.performCreateView();
        View view = getView();
        if (view != null) dialog.setContentView(view);
        dialog.setOnDismissListener(d -> dismiss());
    }

    @Override
    void performStart() {
        super.performStart();
        dialog.show();
    }

    @Override
    void performStop() {
        dialog.hide();
        super.performStop();
    }

    @Override
    void performDestroyView() {
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        super.performDestroyView();
        dialog = null;
    }
}
