/*
 * Pairs one LookupResult with one EmailLookupResult; the constructor sets both once and they are
 * only read afterwards, and either may be null because nothing checks them.
 */
package co.selrania.android.contacts.contacts.lookup.model;

public class ContactLookupResult {

    private LookupResult mLookupResult;
    private EmailLookupResult mEmailLookupResult;

    public ContactLookupResult(LookupResult lookupResult, EmailLookupResult emailLookupResult) {
        mLookupResult = lookupResult;
        mEmailLookupResult = emailLookupResult;
    }

    public EmailLookupResult getEmailLookupResult() {
        return mEmailLookupResult;
    }

    public LookupResult getLookupResult() {
        return mLookupResult;
    }
}
