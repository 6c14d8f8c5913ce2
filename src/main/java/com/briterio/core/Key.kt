package com.briterio.core

/** The keys of the values the app keeps in its Storage. */
enum class Key {
    EDITION_DATA,
    SELECTED_EDITION
}
