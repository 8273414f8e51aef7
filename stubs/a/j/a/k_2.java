// Stand-in for the consent (GDPR) dialog library: the ways to find whether the user is in the EEA. Only an
// offline check is kept: the country of the mobile network or SIM card.
package a.j.a;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

public enum k_2 {
    TELEPHONY;

    public static final k_2[] f = {TELEPHONY};

    private static final List<String> EEA = Arrays.asList("at", "be", "bg", "cy", "cz", "de", "dk", "ee", "es",
            "fi", "fr", "gr", "hr", "hu", "ie", "is", "it", "li", "lt", "lu", "lv", "mt", "nl", "no", "pl", "pt",
            "ro", "se", "si", "sk");

    /** The location this check finds, UNDEFINED when it finds no country. */
    public j_2 check(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = telephony == null ? null : telephony.getSimCountryIso();
        }
        if (country == null || country.isEmpty()) {
            return j_2.UNDEFINED;
        }
        return EEA.contains(country.toLowerCase()) ? j_2.IN_EEA : j_2.NOT_IN_EEA;
    }
}
