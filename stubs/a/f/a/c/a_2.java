// Stand-in for the task info of an obfuscated download library that the root-package
// DownloadActivity reads (served by no registry here); a.f.a.a.a_2 fills it from the app's
// download manager.
package a.f.a.c;

public final class a_2 {
    /** Id. */
    public int a;
    /** File name. */
    public String b_3;
    /** Status: 0 initializing, 1 ready, 2 downloading, 3 paused, anything else failed. */
    public int c;
    /** Mime type. */
    public String d;
    /** Total length in bytes, -1 while unknown. */
    public long e;
    /** Whether the task can be resumed. */
    public boolean f;
    /** Where the file is written. */
    public String g;
    /** Progress in percent. */
    public double h;
    /** Bytes downloaded. */
    public long i_3;
}
