/*
 * Wraps four named private SharedPreferences files in Prefs instances, which are created together
 * when PrefsProvider is first used. Each instance offers typed getters and chainable setters.
 * Every write goes through one Editor held by the instance and is committed synchronously before
 * the method returns. Whole objects are stored by Java-serializing them, Base64-encoding the bytes
 * and saving the text as a string, and getObject reverses those steps.
 */
package com.zalratec.hailiangxs.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.zalratec.hailiangxs.MainApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object PrefsProvider {
    @JvmField
    val prefs: Prefs = Prefs("pzzs_prefs")
    @JvmField
    val prefs2: Prefs = Prefs("pzzs_prefs2")
    @JvmField
    val mainCache: Prefs = Prefs("pzzs_main_cache")
    @JvmField
    val pushCache = Prefs("pzzs_push_cache")

    class Prefs(name: String){
        // Taken from MainApplication.getInstance() at construction, so the application instance
        // must exist before PrefsProvider is first touched.
        val context: MainApplication = MainApplication.getInstance()
        val prefs: SharedPreferences = context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        )
        // This one editor is reused by every put, remove and clear, and each of those commits at
        // once, so no edits stay pending between calls.
        val editor: SharedPreferences.Editor = prefs.edit()

        fun getAll(): Map<String, *> {
            return prefs.all
        }

        fun contains(key: String): Boolean {
            return prefs.contains(key)
        }

        // Returns null both when the key is absent and when the stored text cannot be
        // deserialized, so callers cannot tell the two cases apart.
        fun <T : Any?> getObject(key: String, clazz: Class<T>): T? {
            return if (prefs.contains(key)) {
                val bs = prefs.getString(key, null)
                val base64 = Base64.decode(bs, Base64.DEFAULT)
                var value: T? = null
                try {
                    ObjectInputStream(ByteArrayInputStream(base64)).use {
                        // The cast is unchecked at runtime because T is erased, so a stored object
                        // of another type fails only where the caller uses it.
                        @Suppress("UNCHECKED_CAST")
                        value = it.readObject() as T
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
                value
            } else {
                null
            }
        }

        // Java serialization needs obj and everything it references to be Serializable. Otherwise
        // writeObject throws an IOException, which is caught here before putString runs, so the
        // key is left unchanged.
        fun putObject(key: String, obj: Any) {
            try {
                val target = ByteArrayOutputStream()
                ObjectOutputStream(target).use { it.writeObject(obj) }
                // DEFAULT inserts line breaks into the Base64 text. getObject also decodes with
                // DEFAULT, which accepts those breaks.
                val b = Base64.encode(target.toByteArray(),Base64.DEFAULT)
                editor.putString(key, String(b, Charsets.UTF_8))
                editor.commit()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        fun getStringOrDefault(key: String, defaultVal: String):String {
            // The !! holds because getString returns the non-null default when the key is missing.
            return prefs.getString(key, defaultVal)!!
        }

        fun getBoolean(key: String, default: Boolean): Boolean {
            return prefs.getBoolean(key, default)
        }

        fun getBoolean(key: String): Boolean {
            return prefs.getBoolean(key, false)
        }

        fun getFloat(key: String): Float {
            return prefs.getFloat(key, 0f);
        }

        fun getFloatOrDefault(key: String, f: Float): Float {
            return prefs.getFloat(key, f)
        }

        fun getInt(key: String): Int {
            return prefs.getInt(key, 0)
        }

        fun getIntOrDefault(key: String, i: Int): Int {
            return prefs.getInt(key, i)
        }

        fun getLong(key: String): Long {
            return prefs.getLong(key, 0L)
        }

        fun getLongOrDefault(key: String, l: Long): Long {
            return prefs.getLong(key, l)
        }

        fun getString(key: String): String {
            // A missing key yields an empty string, not null.
            return prefs.getString(key, "")!!
        }
        // Returns this so calls can be chained, e.g. remove(a).putInt(b, 1), and each step is
        // committed separately.
        fun remove(key: String):Prefs{
            editor.remove(key)
            editor.commit()
            return this
        }

        fun clear():Prefs{
            editor.clear()
            editor.commit()
            return this
        }



        fun putString(key: String, value: String):Prefs {
            editor.putString(key, value)
            editor.commit()
            return this
        }
        fun putInt(key: String, i: Int):Prefs {
            editor.putInt(key, i)
            editor.commit()
            return this
        }
        fun putFloat(key: String, f: Float):Prefs {
            editor.putFloat(key, f)
            editor.commit()
            return this
        }

        fun putLong(key: String, l: Long):Prefs {
            editor.putLong(key, l)
            editor.commit()
            return this
        }

        fun putBoolean(key: String, boolean: Boolean):Prefs {
            editor.putBoolean(key, boolean)
            editor.commit()
            return this
        }

        // A null value is stored as an empty string, so a later getString cannot tell null apart
        // from an explicit empty value.
        fun put(key: String, value: String?): Prefs = putString(key, value ?: "")
        fun put(key: String, value: Int): Prefs = putInt(key, value)
        fun put(key: String, value: Long): Prefs = putLong(key, value)
        fun put(key: String, value: Float): Prefs = putFloat(key, value)
        fun put(key: String, value: Boolean): Prefs = putBoolean(key, value)
        // These overloads only forward to the OrDefault variants.
        fun getInt(key: String, i: Int): Int = getIntOrDefault(key, i)
        fun getLong(key: String, l: Long): Long = getLongOrDefault(key, l)
        fun getFloat(key: String, f: Float): Float = getFloatOrDefault(key, f)
        fun getString(key: String, defaultVal: String): String = getStringOrDefault(key, defaultVal)
    }
}
