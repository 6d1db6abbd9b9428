/*
 * Pairs a type with an optional subtype and makes the pair Parcelable by hand, writing and reading
 * the two strings in the same order.
 */
package recommendations

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class RecommendationObjectType(
        val type: String,
        val subtype: String?
) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(type)
    dest.writeString(subtype)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<RecommendationObjectType> =
        object : Parcelable.Creator<RecommendationObjectType> {
          // Reads type and then subtype, matching the write order; a null type fails the non-null
          // assertion.
          override fun createFromParcel(source: Parcel): RecommendationObjectType =
                  RecommendationObjectType(source.readString()!!, source.readString())

          override fun newArray(size: Int): Array<RecommendationObjectType?> = arrayOfNulls(size)
        }
  }
}
