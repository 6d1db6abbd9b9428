/*
 * Declares the mutable, nullable profile fields that UserProfile implements for an account.
 */
package app.attendee.sync

interface AccountInfo {
    var firstName: String?
    var lastName: String?
    var fullName: String?
    var pictureUrl: String?
    var pictureBigUrl: String?
    var email: String?
    var extras: Map<String, String>?
    var active: Boolean?
    var displayType: String?
}
