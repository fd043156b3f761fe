/*
 * Converts a Serializable to text and back by combining Java object serialization with Base64.
 * fromString reverses toString and returns Any for the caller to cast.
 */
package com.mellator.basketball.util

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object Serializer {

    @Throws(IOException::class)
    internal fun toString(o: Serializable): String {
        val baos = ByteArrayOutputStream()
        val oos = ObjectOutputStream(baos)
        oos.writeObject(o)
        oos.close()
        // Base64.DEFAULT wraps the output with line breaks; decoding with the same flag accepts
        // them.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    internal fun fromString(s: String): Any {
        val data = Base64.decode(s, Base64.DEFAULT)
        val ois = ObjectInputStream(ByteArrayInputStream(data))
        val o = ois.readObject()
        ois.close()
        return o
    }
}
