/*
 * Normalises Belgian mobile numbers written in several styles to digits starting with 32, and
 * derives national and spaced display forms from that. Each formatting method starts from
 * toInternationalFormat, while isValid checks its own list of patterns.
 */
package co.selrania.android.contacts.phone;

public class BelgianMsisdnFormat implements PhoneNumberFormat {

    @Override
    public String toInternationalFormat(String msisdnIn) {
        // Strips every non-digit, so spaces, slashes and a leading plus disappear; a null input
        // throws NullPointerException here.
        String msisdn = msisdnIn.replaceAll("[^\\d]", "");

        // Optional trunk zero after the country code: "320475123456" becomes "32475123456".
        if (msisdn.startsWith("320")) {
            msisdn = msisdn.replaceFirst("320", "32");
        }

        // Example: "0475 12 34 56" becomes "0475123456" above and "32475123456" here.
        if (msisdn.startsWith("04")) {
            msisdn = msisdn.replaceFirst("04", "324");
        }

        if (msisdn.startsWith("0032")) {
            msisdn = msisdn.replaceFirst("0032", "32");
        }

        return msisdn;
    }

    @Override
    public String toPrettyInternationalFormat(String msisdn) {
        String formatted = toInternationalFormat(msisdn);

        // Needs at least nine digits or substring throws; "32475123456" gives "+32 (0)475 12 34
        // 56".
        String areacode = formatted.substring(2, 5);
        String nr 		= formatted.substring(5, 7);
        String nr2 		= formatted.substring(7, 9);
        String nr3 		= formatted.substring(9);

        return "+32 (0)" + areacode + " " + nr + " " + nr2 + " " + nr3;
    }

    @Override
    public String toNationalFormat(String msisdn) {
        String intln = toInternationalFormat(msisdn);
        // Only a leading 324 is rewritten: "32475123456" becomes "0475123456".
        return intln.replaceFirst("^324","04");
    }

    @Override
    public String toPrettyNationalFormat(String msisdn) {
        String formatted = toNationalFormat(msisdn);

        // "0475123456" gives "0475/12 34 56"; fewer than eight digits makes substring throw.
        String areacode = formatted.substring(0, 4);
        String nr 		= formatted.substring(4, 6);
        String nr2 		= formatted.substring(6, 8);
        String nr3 		= formatted.substring(8);

        return areacode + "/" + nr + " " + nr2 + " " + nr3;
    }


    @Override
    public boolean isValid(String msisdnIn) {
        if (msisdnIn == null)
            return false;

        String msisdn = msisdnIn.replaceAll("[^\\d]", "");


        // Each accepted form has exactly eight digits after the mobile prefix 4, for example the
        // eleven digits of "32475123456" or the ten digits of "0475123456".
        return msisdn.matches("324\\d{8}") ||
                msisdn.matches("3204\\d{8}") ||
                msisdn.matches("00324\\d{8}") ||
                msisdn.matches("04\\d{8}") ||
                msisdn.matches("\\+324\\d{8}");
    }
}
