/*
 * Value holder for one personal time, with six nullable fields whose private setters leave outside
 * code read-only access. equals and hashCode use the same six fields, so equal instances always
 * share a hash code.
 */
package app.welrotia.dto

import java.util.Date

/**
 * Model of a personal time
 */
class PersonalTimeDto {
    var id: String? = null
        private set
    var name: String? = null
        private set
    var description: String? = null
        private set
    var location: String? = null
        private set
    var startTime: Date? = null
        private set
    var endTime: Date? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Fields are compared with ==, so nulls match nulls; two freshly created instances compare
        // equal.
        if (other is PersonalTimeDto) {
            if (description == other.description &&
                endTime == other.endTime &&
                id == other.id &&
                location == other.location &&
                startTime == other.startTime &&
                name == other.name) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Folds the fields with a multiplier of 31, counting null as 0; an instance with every
        // field null hashes to 0.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PersonalTimeDTO(id=$id, name=$name, description=$description, location=$location, startTime=$startTime, endTime=$endTime)"
    }
}
