package tv.wizzard.podcastapp.Widgets;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Indeterminate "Working" spinner, at most one per tag in a FragmentManager.
 */
public class WorkingDialogFragment extends DialogFragment {

   public static void startCancellableWorkingFragment(Fragment targetFragment, String tag) {
      FragmentManager fm = targetFragment.getFragmentManager();
      // A fragment already under this tag means one is shown or pending, so none is added. A
      // different fragment class under the tag throws ClassCastException.
      WorkingDialogFragment frag = (WorkingDialogFragment)fm.findFragmentByTag(tag);
      if (frag == null) {
         // Create an instance of the dialog fragment and show it
         frag = new WorkingDialogFragment();
         frag.setCancelable(true);

         // Show the dialog fragment
         frag.show(fm, tag);
      }
   }

   public static void startWorkingFragment(Fragment targetFragment, String tag) {

      FragmentManager fm = targetFragment.getFragmentManager();
      WorkingDialogFragment frag = (WorkingDialogFragment)fm.findFragmentByTag(tag);
      if (frag == null) {
         // Create an instance of the dialog fragment and show it
         frag = new WorkingDialogFragment();
         // Back and outside taps do not dismiss it; only stopWorkingFragment does.
         frag.setCancelable(false);

         // Show the dialog fragment
         frag.show(fm, tag);
      }
   }

   public static boolean stopWorkingFragment(Fragment targetFragment, String tag) {
      FragmentManager fm = targetFragment.getFragmentManager();
      // Runs a pending show, and dismisses the fragment even before its dialog exists.
      fm.executePendingTransactions();
      WorkingDialogFragment frag = (WorkingDialogFragment)fm.findFragmentByTag(tag);
      if (frag != null) {
         frag.dismissAllowingStateLoss();
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {

      ProgressDialog dialog = new ProgressDialog(getActivity());
      dialog.setTitle("Working");
      dialog.setMessage("Please Wait...");
      // Mirrors the flag set on the fragment before show.
      dialog.setCancelable(isCancelable());
      dialog.setIndeterminate(true);
      dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      return dialog;
   }
}
