package com.briterio.base

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle

import com.briterio.base.view.CoreFragment
import com.briterio.intake.IntakeStep
import com.briterio.settings.SettingsItem

interface IModule {

    fun onCreate(context: Context){
        // To be overwritten
    }

    fun onCreateWithUi(context: Context){
        // To be overwritten by modules who perform additional initialization that requires access to the activity context
        // To be used by implementations, but should not be used in your feature code
    }

    /**
     * Returns null for every key unless a module overrides it.
     */
    fun <T> getData(context: Context, key: String): T? {
        return null
    }

    /**
     * Ignores the data by default.
     */
    fun handleData(context: Context, key: String?, data: Map<String, Any?>) {

    }

    fun getModuleSharedPrefs(context: Context): SharedPreferences {
        // The file is named after the implementing class's fully qualified name, so each module
        // gets its own file. Renaming or moving the class switches to a new, empty file.
        return context.getSharedPreferences(javaClass.name, Context.MODE_PRIVATE)
    }

    fun getSettingItems(context: Context): List<SettingsItem> = emptyList()

    fun getIntakeSteps(context: Context): List<IntakeStep> = emptyList()

    /**
     * Do not imply a fragment type that you are going to return. This function should not open any activities.
     * It should return a fragment that is ready to be opened with the a:openFragment instruction.
     */
    fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? { return null }

    companion object {
        const val PARAM_FILTER = "filter"
        const val PARAM_FILTER_MODE = "mode"

        const val MUSIC_LOGIN_STATUS = "musicloginstatus"
        const val MUSIC_PREMIUM_STATUS = "musicpremiumstatus"

        const val BEATSWITCH_SEND_ACCESSTOKEN = "beatswitchsendaccesstoken"
    }
}
