package co.selrania.android.contacts.phone;

/**
 * Conversions between raw, international and national forms for one numbering plan, plus a
 * validity check against that plan.
 */
public interface PhoneNumberFormat {

    /** Convert the given MSISDN to international format */
    public String toInternationalFormat(String msisdn);

    /** Convert the given MSISDN to a pretty international format */
    public String toPrettyInternationalFormat(String msisdn);

    /** Convert the given MSISDN to national format */
    public String toNationalFormat(String msisdn);

    /** Convert the given MSISDN to a pretty national format */
    public String toPrettyNationalFormat(String msisdn);

    /** See if this is a valid number based on this phone format definition */
    public boolean isValid(String msisdn);


}
