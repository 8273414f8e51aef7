// Stand-in for the consent (GDPR) dialog library, under the obfuscated names its callers use: the consent
// a user gave, stored by ordinal. MainBrowser.d(...) acts on ordinals 1 (declined), 2 (non-personalised
// ads only) and 3 / 4 (personalised ads, chosen or automatic outside the EEA).
package a.j.a;

public enum d {
    UNKNOWN, NO_CONSENT, NON_PERSONAL_ONLY, PERSONAL, AUTOMATIC_PERSONAL
}
