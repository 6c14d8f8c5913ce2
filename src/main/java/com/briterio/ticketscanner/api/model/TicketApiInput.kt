/*
 * Carries an input's type and text as a Parcelable so it can be passed in Bundles or Intents.
 */
package com.briterio.ticketscanner.api.model

import android.os.Parcel
import android.os.Parcelable

class TicketApiInput(val type: String?, val text: String?) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.type)
        out.writeString(this.text)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TicketApiInput> =
            object : Parcelable.Creator<TicketApiInput> {
                // Reads type, then text, in the same order writeToParcel writes them; swapping
                // either side would mix up the two fields.
                override fun createFromParcel(parcel: Parcel) = TicketApiInput(parcel.readString(), parcel.readString())
                override fun newArray(size: Int) = arrayOfNulls<TicketApiInput>(size)
            }
    }
}
