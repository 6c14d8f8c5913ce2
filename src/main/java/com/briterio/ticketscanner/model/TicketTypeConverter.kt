/*
 * Translates between the API's lowercase type strings, the TicketType enum and ZXing's
 * BarcodeFormat. fromApiType reads strings from server responses, asApiType writes them for
 * requests, and asBarcodeFormat maps a type to the scanner library's formats. The two string
 * tables are inverses, except that fromApiType also accepts "qrcode", which asApiType never
 * produces.
 */
package com.briterio.ticketscanner.model

import com.briterio.dataconnector.ticket.TicketType
import com.google.zxing.BarcodeFormat

object TicketTypeConverter {
    /**
     * Matching is exact and case-sensitive, so "QR" or " qr" returns null, and any unknown string
     * also returns null rather than throwing.
     */
    fun fromApiType(type: String): TicketType? {
        return when (type) {
            "qr", "qrcode" -> TicketType.QR_CODE
            "aztec" -> TicketType.AZTEC
            "datamatrix" -> TicketType.DATA_MATRIX
            "maxicode" -> TicketType.MAXICODE
            "codabar" -> TicketType.CODABAR
            "itf" -> TicketType.ITF
            "code39" -> TicketType.CODE_39
            "code93" -> TicketType.CODE_93
            "code128" -> TicketType.CODE_128
            "ean8" -> TicketType.EAN_8
            "ean13" -> TicketType.EAN_13
            "pdf417" -> TicketType.PDF_417
            "rss14" -> TicketType.RSS_14
            "rssexpanded" -> TicketType.RSS_EXPANDED
            "upca" -> TicketType.UPC_A
            "upce" -> TicketType.UPC_E
            "upceanextension" -> TicketType.UPC_EAN_EXTENSION
            "custom" -> TicketType.CUSTOM
            else -> null
        }
    }
}

/**
 * The when lists every enum constant with no else branch, so adding a TicketType constant stops
 * compilation until a mapping is added here and in asApiType.
 */
fun TicketType.asBarcodeFormat(): BarcodeFormat? {
    return when (this) {
        TicketType.QR_CODE -> BarcodeFormat.QR_CODE
        TicketType.AZTEC -> BarcodeFormat.AZTEC
        TicketType.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
        TicketType.MAXICODE -> BarcodeFormat.MAXICODE
        TicketType.CODABAR -> BarcodeFormat.CODABAR
        TicketType.ITF -> BarcodeFormat.ITF
        TicketType.CODE_39 -> BarcodeFormat.CODE_39
        TicketType.CODE_93 -> BarcodeFormat.CODE_93
        TicketType.CODE_128 -> BarcodeFormat.CODE_128
        TicketType.EAN_8 -> BarcodeFormat.EAN_8
        TicketType.EAN_13 -> BarcodeFormat.EAN_13
        TicketType.PDF_417 -> BarcodeFormat.PDF_417
        TicketType.RSS_14 -> BarcodeFormat.RSS_14
        TicketType.RSS_EXPANDED -> BarcodeFormat.RSS_EXPANDED
        TicketType.UPC_A -> BarcodeFormat.UPC_A
        TicketType.UPC_E -> BarcodeFormat.UPC_E
        TicketType.UPC_EAN_EXTENSION -> BarcodeFormat.UPC_EAN_EXTENSION
        // CUSTOM has no barcode counterpart, which is why the return type is nullable and callers
        // must handle null.
        TicketType.CUSTOM -> null
    }
}

/**
 * Round trip: for each constant, asApiType then fromApiType gives back the same constant; for
 * example QR_CODE gives "qr", which maps back to QR_CODE.
 */
fun TicketType.asApiType(): String {
    return when (this) {
        TicketType.QR_CODE -> "qr"
        TicketType.AZTEC -> "aztec"
        TicketType.DATA_MATRIX -> "datamatrix"
        TicketType.MAXICODE -> "maxicode"
        TicketType.CODABAR -> "codabar"
        TicketType.ITF -> "itf"
        TicketType.CODE_39 -> "code39"
        TicketType.CODE_93 -> "code93"
        TicketType.CODE_128 -> "code128"
        TicketType.EAN_8 -> "ean8"
        TicketType.EAN_13 -> "ean13"
        TicketType.PDF_417 -> "pdf417"
        TicketType.RSS_14 -> "rss14"
        TicketType.RSS_EXPANDED -> "rssexpanded"
        TicketType.UPC_A -> "upca"
        TicketType.UPC_E -> "upce"
        TicketType.UPC_EAN_EXTENSION -> "upceanextension"
        TicketType.CUSTOM -> "custom"
    }
}
