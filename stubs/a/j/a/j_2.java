// Stand-in for the consent (GDPR) dialog library: where the user is found to be, stored by ordinal.
package a.j.a;

public enum j_2 {
    UNDEFINED, IN_EEA, NOT_IN_EEA
}
