/*
 * Converts org.json values into instances of T by turning each value into its JSON text and
 * parsing that text with one shared Gson.
 */
package com.pelmeria.freeoldmovie.utils

import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps org.json values to model objects with Gson.
 */
class GsonHelper<T> {
    private val mGson = Gson()

    fun fromJson(array: JSONArray, clazz: Class<T>): ArrayList<T> {
        val list = ArrayList<T>()
        for (i in 0 until array.length()) list.add(mGson.fromJson(array.get(i).toString(), clazz))
        return list
    }

    fun fromJson(obj: JSONObject, clazz: Class<T>): T = mGson.fromJson(obj.toString(), clazz)
}
