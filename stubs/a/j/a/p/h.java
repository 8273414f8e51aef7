// Stand-in for the consent (GDPR) dialog library: what the location check found, handed to c.b.i(...).
package a.j.a.p;

import a.j.a.j_2;

public class h {
    public final j_2 a_5;

    public h(j_2 location) {
        this.a_5 = location;
    }
}
