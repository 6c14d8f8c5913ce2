package com.briterio.dataconnector.ticket

/**
 * Ticket persists these constant names, so renaming one makes stored rows unreadable.
 */
enum class TicketType {
    AZTEC, // 2D Aztec barcode format.
    CODABAR, // 1D format used in libraries and blood banks.
    CODE_39, // 1D format. It can encode text.
    CODE_93, // 1D format. It is used mainly in the Canadian postal system.
    CODE_128, // 1D format used in alphabet barcodes.
    DATA_MATRIX, // 2D matrix format.
    EAN_8, // Standard 1D format. It is a shorter version of EAN-13.
    EAN_13, // Standard 1D format.
    ITF, // 1D. Used to encode a pair of digits. Always encodes an even number of digits.
    MAXICODE, // 2D format used by United Parcel Service (UPS). Encodes a fixed-length string.
    PDF_417, // 2D stacked linear barcode format used for transport and identification.
    QR_CODE, // 2D format. It can encode text, URL, or binary data.
    RSS_14, // 1D RSS-14 barcode format.
    RSS_EXPANDED, // 1D RSS-14 extended format. Its used to encode AI, prices in coupons, or weight.
    UPC_A, // Standard 1D format.
    UPC_E, // It is a shorter version of the UPC-A barcode.
    UPC_EAN_EXTENSION,
    CUSTOM // Other formats
    ;

    companion object {

        /**
         * Null or unknown names fall back to CODE_39 instead of throwing.
         */
        fun from(value: String?): TicketType {

            TicketType.values().forEach {
                // Matching is case-sensitive, so "qr_code" yields CODE_39.
                if (it.name == value) {
                    return it
                }
            }

            return CODE_39
        }
    }
}
