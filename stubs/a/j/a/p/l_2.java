// Stand-in for the consent (GDPR) dialog library: the location check run before asking. It runs the
// setup's checks off the main thread; outside the EEA consent is automatic and handed to c.b.d(...),
// otherwise the activity is told through c.b.i(...) to ask.
package a.j.a.p;

import a.j.a.c;
import a.j.a.d;
import a.j.a.j_2;
import a.j.a.k_2;
import a.j.a.m_2;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class l_2<T extends Activity & c.b> extends AsyncTask<Void, Void, j_2> {
    private final WeakReference<T> activity;
    private final Context context;
    private final m_2 setup;

    public l_2(T activity, m_2 setup) {
        this.activity = new WeakReference<>(activity);
        this.context = activity.getApplicationContext();
        this.setup = setup;
    }

    @Override
    protected j_2 doInBackground(Void... params) {
        for (k_2 check : setup.j) {
            j_2 location = check.check(context);
            if (location != j_2.UNDEFINED) {
                return location;
            }
        }
        return j_2.UNDEFINED;
    }

    @Override
    protected void onPostExecute(j_2 location) {
        c gdpr = c.a();
        gdpr.e = null;
        T host = activity.get();
        if (host == null || host.isFinishing()) {
            return;
        }
        if (location == j_2.NOT_IN_EEA) {
            host.d(gdpr.save(d.AUTOMATIC_PERSONAL, location), true);
        } else {
            host.i(new h(location));
        }
    }
}
