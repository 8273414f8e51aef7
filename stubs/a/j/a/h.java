// Stand-in for the consent (GDPR) dialog library: the consent dialog, registered under this class's name.
// It names the ad networks and privacy links and offers personalised ads, non-personalised ads or
// declining; the answer is stored and handed to the activity's c.b.d(...).
package a.j.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class h extends DialogFragment {

    static h newDialog(m_2 setup, j_2 location) {
        StringBuilder message = new StringBuilder("This app shows ads");
        for (l_2 network : setup.networks) {
            message.append("\n\n").append(network.b).append(" (").append(network.d).append("): ").append(network.c);
        }
        if (setup.b != null) {
            message.append("\n\nPrivacy policy: ").append(setup.b);
        }
        message.append("\n\nMay the ads be personalised?");
        Bundle args = new Bundle();
        args.putString("message", message.toString());
        args.putInt("location", location.ordinal());
        h dialog = new h();
        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        j_2 location = j_2.values()[getArguments().getInt("location")];
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Ads and your data")
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("Personalised", (dialog, which) -> answer(d.PERSONAL, location))
                .setNeutralButton("Non-personalised", (dialog, which) -> answer(d.NON_PERSONAL_ONLY, location))
                .setNegativeButton("Decline", (dialog, which) -> answer(d.NO_CONSENT, location))
                .create();
    }

    private void answer(d consent, j_2 location) {
        e state = c.a().save(consent, location);
        if (getActivity() instanceof c.b) {
            ((c.b) getActivity()).d(state, true);
        }
    }
}
