// Stand-in for the consent (GDPR) dialog library: the setup of one consent request. b is the app's privacy
// policy link, j the location checks to run before asking, o further location sources (this stand-in makes
// no network calls, so none of these is queried); the flags are carried as the callers set them.
package a.j.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class m_2 {
    public final List<l_2> networks;
    public String b;
    public boolean d;
    public boolean e;
    public boolean h;
    public boolean l;
    public boolean n;
    public k_2[] j = new k_2[0];
    public final List<String> o = new ArrayList<>();

    public m_2(l_2... networks) {
        this.networks = Arrays.asList(networks);
    }
}
