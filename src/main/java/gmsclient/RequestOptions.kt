/*
 * Written into a Parcel as a single int: the code.
 */
package gmsclient

import android.os.Parcel

class RequestOptions(@JvmField val code: Int) {
    fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }
}
