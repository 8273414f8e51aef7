// Stand-in for the consent (GDPR) dialog library: a network that consent is asked for (name, privacy
// link, type of data use); the dialog names it. The flags and list are carried as the callers set them.
package a.j.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class l_2 {
    public String b;
    public String c;
    public String d;
    public boolean e;
    public boolean f;
    public final List<String> g = new ArrayList<>();
    public boolean h;

    public l_2(Context context, String name, String link, int typeRes, boolean f) {
        this(name, link, context.getString(typeRes), f);
    }

    public l_2(String name, String link, String type, boolean f) {
        this.b = name;
        this.c = link;
        this.d = type;
        this.f = f;
    }
}
