/*
 * An immutable, Parcelable snapshot of playback: the stream state, the data id, the position and
 * an optional track. writeToParcel and CREATOR must keep the same field order: the state's enum
 * name, the id, the position as an int, then the track as a Serializable.
 */
package com.briterio.musicplayer.player.service

import android.os.Parcel
import android.os.Parcelable

import com.briterio.base.model.model.MusicTrack

data class PlayerState(
        val state: StreamState,
        val dataId: String,
        val currentPosition: Int,
        val track: MusicTrack?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(state.name)
        parcel.writeString(dataId)
        parcel.writeInt(currentPosition)
        parcel.writeSerializable(track)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PlayerState> = object : Parcelable.Creator<PlayerState> {
            // The !! calls expect non-null strings, and valueOf throws for any name that is not a
            // StreamState.
            override fun createFromParcel(source: Parcel): PlayerState =
                    PlayerState(StreamState.valueOf(source.readString()!!), source.readString()!!, source.readInt(), source.readSerializable() as MusicTrack?)

            override fun newArray(size: Int): Array<PlayerState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
