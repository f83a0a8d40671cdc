/*
 * Wraps a private SharedPreferences file in a process-wide singleton. init must run once with a
 * Context before getInstance is called. Later calls read or write string and boolean values by
 * key, and writes are applied asynchronously.
 */
package com.belraria.bluirays.ui.common

import android.content.Context

class PreferenceUtil private constructor(context : Context){

    companion object {
        private  var preferenceUtil: PreferenceUtil? = null

        /**
         * Only the first call creates the instance, so contexts passed in later calls are ignored.
         */
        fun init(context: Context){
            if(preferenceUtil == null){
                preferenceUtil = PreferenceUtil(context)
            }
        }

        fun getInstance(): PreferenceUtil{
            // Throws RuntimeException if init has not been called yet.
            return preferenceUtil?:throw RuntimeException("Preference not initialized")
        }

        const val KEY_IS_USER_LOGGEDIN = "key_is_user_loggedin"
        const val KEY_USER_NAME = "key_user_name"
    }

    private val mPreference = context.getSharedPreferences("BluiraysPrefence", Context.MODE_PRIVATE)

    fun putString(key:String, value : String){
        mPreference.edit().putString(key,value).apply()
    }

    fun putBoolean(key : String, value : Boolean){
        mPreference.edit().putBoolean(key,value).apply()
    }
    
    fun getString(key : String, defValue:String) : String?{
        return mPreference.getString(key,defValue)
    }

    fun getBoolean(key : String, defValue:Boolean) : Boolean{
        return mPreference.getBoolean(key,defValue)
    }

    fun remove(key : String){
        mPreference.edit().remove(key).apply()
    }
}
