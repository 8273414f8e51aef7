// Stand-in for the consent (GDPR) dialog library: the ad network that the app registers once at start.
package a.j.a;

public class g {
    public static l_2 a;
}
