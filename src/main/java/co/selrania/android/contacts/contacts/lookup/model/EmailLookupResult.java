package co.selrania.android.contacts.contacts.lookup.model;

/**
 * The outcome of looking up one contact by email address.
 */
public class EmailLookupResult {
}
