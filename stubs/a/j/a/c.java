// Stand-in for the consent (GDPR) dialog library, under the obfuscated names its callers use: the
// process-wide consent manager. App sets a (the context) and b (the preferences file named by
// R.string.gdpr_preference_file); MainLayoutBinder reads the stored state from b into d, or runs the
// location check e; c(...) shows the dialog h. The state is stored under the keys the app's strings
// gdpr_preference, gdpr_preference_is_in_eea_or_unknown, gdpr_preference_date and
// gdpr_preference_app_version hold, looked up by name as a library does with the app's merged resources.
package a.j.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentManager;

public class c {
    private static final c INSTANCE = new c();

    public Context a;
    public SharedPreferences b;
    public e d;
    public a.j.a.p.l_2<?> e;

    /** Implemented by the activity that asks for consent. */
    public interface b {
        /** A consent state is known: loaded (isNew false) or just chosen (isNew true). */
        void d(e state, boolean isNew);

        /** The location check is done and the user must be asked. */
        void i(a.j.a.p.h info);
    }

    public static c a() {
        return INSTANCE;
    }

    public void c(FragmentManager fm, m_2 setup, j_2 location) {
        h.newDialog(setup, location).show(fm, h.class.getName());
    }

    /** Stores a new consent state with the current date and app version, and caches it. */
    public e save(d consent, j_2 location) {
        int version = 0;
        try {
            version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        e state = new e(consent, location, System.currentTimeMillis(), version);
        b.edit()
                .putInt(key("gdpr_preference"), consent.ordinal())
                .putInt(key("gdpr_preference_is_in_eea_or_unknown"), location.ordinal())
                .putLong(key("gdpr_preference_date"), state.date)
                .putInt(key("gdpr_preference_app_version"), version)
                .apply();
        d = state;
        return state;
    }

    private String key(String name) {
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }
}
