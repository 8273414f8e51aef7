// Stand-in for the consent (GDPR) dialog library: one consent state as stored in its preferences file.
package a.j.a;

public class e {
    public final d a;
    public final j_2 location;
    public final long date;
    public final int appVersion;

    public e(d consent, j_2 location, long date, int appVersion) {
        this.a = consent;
        this.location = location;
        this.date = date;
        this.appVersion = appVersion;
    }

    /** A readable form for logs. */
    public String a() {
        return a + " (location " + location + ", date " + date + ", app version " + appVersion + ")";
    }
}
